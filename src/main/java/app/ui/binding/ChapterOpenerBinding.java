/*
 * Binds the chapter opener layout, whose FrameLayout root holds the number, title and subtitle
 * text views plus a LinearLayout container. inflate builds the view detached, attaches it only on
 * request, then calls bind. bind resolves four required children in order and throws with the name
 * of the first one missing. The root FrameLayout is stored twice, privately as rootView and
 * publicly as rootFrame, and both are one object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.util.MathMlTextView;

public final class ChapterOpenerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final SelectableTextView chapterNumber;

    @NonNull
    public final LinearLayout chapterOpenerContainer;

    @NonNull
    public final SelectableTextView chapterSubTitle;

    @NonNull
    public final MathMlTextView chapterTitle;

    @NonNull
    public final FrameLayout rootFrame;

    /**
     * Private; only bind calls it, after checking every looked-up argument for null.
     */
    private ChapterOpenerBinding(@NonNull FrameLayout rootView, @NonNull SelectableTextView chapterNumber,
            @NonNull LinearLayout chapterOpenerContainer,
            @NonNull SelectableTextView chapterSubTitle,
            @NonNull MathMlTextView chapterTitle, @NonNull FrameLayout rootFrame) {
        this.rootView = rootView;
        this.chapterNumber = chapterNumber;
        this.chapterOpenerContainer = chapterOpenerContainer;
        this.chapterSubTitle = chapterSubTitle;
        this.chapterTitle = chapterTitle;
        this.rootFrame = rootFrame;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChapterOpenerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the parent only shapes layout params; addView does the
        // attaching, so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.view_chapter_opener, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChapterOpenerBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up, so the error after the block names exactly the view that
        // was not found.
        int id;
        missingId:
        {
            id = R.id.chapterNumber;
            SelectableTextView chapterNumber = ViewBindings.findChildViewById(rootView, id);
            if (chapterNumber != null) {
                id = R.id.chapterOpenerContainer;
                LinearLayout chapterOpenerContainer = ViewBindings.findChildViewById(rootView, id);
                if (chapterOpenerContainer != null) {
                    id = R.id.chapterSubTitle;
                    SelectableTextView chapterSubTitle = ViewBindings.findChildViewById(rootView, id);
                    if (chapterSubTitle != null) {
                        id = R.id.chapterTitle;
                        MathMlTextView chapterTitle = ViewBindings.findChildViewById(rootView, id);
                        if (chapterTitle != null) {
                            // The root is cast here and again in the constructor call, so a root
                            // that is not a FrameLayout fails with ClassCastException only after
                            // all four lookups succeed.
                            FrameLayout rootFrame = (FrameLayout) rootView;
                            return new ChapterOpenerBinding((FrameLayout) rootView, chapterNumber, chapterOpenerContainer, chapterSubTitle, chapterTitle, rootFrame);
                        }
                    }
                }
            }
        }
        // Example: if chapterNumber and chapterOpenerContainer exist but chapterSubTitle does not,
        // id holds R.id.chapterSubTitle and its resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
