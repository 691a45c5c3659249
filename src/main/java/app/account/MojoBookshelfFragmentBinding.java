/*
 * Declares typed, public references to the bookshelf screen's views: app bar, toolbar with back
 * and search controls, profile container, swipe-to-refresh list and content frames. It also
 * provides the static entry points that inflate R.layout.mojo_bookshelf_fragment into a binding.
 * The constructor only stores the views it is handed; MojoBookshelfFragmentBindingImpl finds them
 * in the inflated tree and passes them in. inflate supplies the default data binding component and
 * delegates to inflateWithComponent, which asks ViewDataBinding.inflateInternal to build the
 * binding and casts the result to this type.
 */
package app.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.melvivik.android.readerplus.R;

/**
 * Every view field is final and set once in the constructor, so the references stay fixed for the
 * binding's lifetime.
 */
public abstract class MojoBookshelfFragmentBinding extends ViewDataBinding {

    /**
     * The constructor stores whatever it receives without checking, so this NonNull annotation
     * holds only if the subclass passes a real view for every parameter.
     */
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final ImageView appTitle;
    @NonNull
    public final ImageView backButton;
    /**
     * A ConstraintLayout Group, which applies visibility changes to all the views it references at
     * once.
     */
    @NonNull
    public final Group backContainer;
    @NonNull
    public final TextView backLabel;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final FrameLayout homeBody;
    @NonNull
    public final ImageView homeBackgroundHelper;
    @NonNull
    public final RecyclerView homeList;
    @NonNull
    public final FrameLayout linksContainer;
    @NonNull
    public final FrameLayout profileContainer;
    @NonNull
    public final ImageView profileIcon;
    @NonNull
    public final FrameLayout searchBarContainer;
    @NonNull
    public final TextView searchClearButton;
    @NonNull
    public final EditText searchEditText;
    @NonNull
    public final ImageView searchIcon;
    @NonNull
    public final SwipeRefreshLayout swipeContainer;
    @NonNull
    public final ConstraintLayout toolbar;

    /**
     * Parameters come in a different order from the field declarations; subclasses must pass views
     * by position, for example with toolbar second and appTitle second to last. localFieldSize
     * goes straight to ViewDataBinding as the count of observed fields.
     */
    protected MojoBookshelfFragmentBinding(Object component, View view, int localFieldSize,
                                           AppBarLayout appBarLayout,
                                           ConstraintLayout toolbar,
                                           ImageView backButton,
                                           Group backContainer,
                                           FrameLayout contentFrame,
                                           FrameLayout homeBody,
                                           FrameLayout searchBarContainer,
                                           FrameLayout profileContainer,
                                           ImageView homeBackgroundHelper,
                                           RecyclerView homeList,
                                           TextView searchClearButton,
                                           FrameLayout linksContainer,
                                           ImageView profileIcon,
                                           EditText searchEditText,
                                           ImageView searchIcon,
                                           SwipeRefreshLayout swipeContainer,
                                           ImageView appTitle,
                                           TextView backLabel) {
        super(component, view, localFieldSize);
        this.appBarLayout = appBarLayout;
        this.toolbar = toolbar;
        this.backButton = backButton;
        this.backContainer = backContainer;
        this.contentFrame = contentFrame;
        this.homeBody = homeBody;
        this.searchBarContainer = searchBarContainer;
        this.profileContainer = profileContainer;
        this.homeBackgroundHelper = homeBackgroundHelper;
        this.homeList = homeList;
        this.searchClearButton = searchClearButton;
        this.linksContainer = linksContainer;
        this.profileIcon = profileIcon;
        this.searchEditText = searchEditText;
        this.searchIcon = searchIcon;
        this.swipeContainer = swipeContainer;
        this.appTitle = appTitle;
        this.backLabel = backLabel;
    }

    @NonNull
    public static MojoBookshelfFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Same as inflateWithComponent, with the library's default component.
        return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MojoBookshelfFragmentBinding inflateWithComponent(@NonNull LayoutInflater inflater,
                                                                    @Nullable ViewGroup parent,
                                                                    boolean attachToParent,
                                                                    @Nullable Object component) {
        // If the layout yields a binding of another type, this cast throws ClassCastException. A
        // null parent is allowed, in which case attachToParent has no parent to attach to.
        return (MojoBookshelfFragmentBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.mojo_bookshelf_fragment, parent, attachToParent, component);
    }
}
