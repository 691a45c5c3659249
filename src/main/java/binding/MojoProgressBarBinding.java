/*
 * Binds the mojo progress bar header, a ConstraintLayout holding a close button, title and
 * subtitle, a count text, a progress bar, a shuffle control and previous/next navigation. inflate
 * builds the tree detached, optionally attaches it to parent, then calls bind. bind resolves nine
 * required children by ID in order, leaving a labelled block at the first one absent and reporting
 * its resource name in a NullPointerException. The root is cast and stored as both root and
 * containerLayout only after every child is found.
 */
package binding;

import com.dratetia.aquila.basics.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for <code>view_mojo_progress_bar</code>.
 */
public final class MojoProgressBarBinding implements ViewBinding
{
	@NonNull
	private final ConstraintLayout root;

	@NonNull
	public final ImageView closeView;

	@NonNull
	public final AppCompatTextView countTextView;

	@NonNull
	public final LinearLayout navigationContainer;

	@NonNull
	public final ImageView nextItemView;

	@NonNull
	public final ImageView prevItemView;

	@NonNull
	public final ProgressBar progressBar;

	@NonNull
	public final ImageView shuffleView;

	@NonNull
	public final MathMlTextView subTitleView;

	@NonNull
	public final MathMlTextView titleView;

	/**
	 * Identical to root; both come from the single cast in bind.
	 */
	@NonNull
	public final ConstraintLayout containerLayout;

	/**
	 * Private; the only way to get an instance is bind, which supplies every argument non-null.
	 */
	private MojoProgressBarBinding(
			@NonNull ConstraintLayout root,
			@NonNull ImageView closeView,
			@NonNull AppCompatTextView countTextView,
			@NonNull LinearLayout navigationContainer,
			@NonNull ImageView nextItemView,
			@NonNull ImageView prevItemView,
			@NonNull ProgressBar progressBar,
			@NonNull ImageView shuffleView,
			@NonNull MathMlTextView subTitleView,
			@NonNull MathMlTextView titleView,
			@NonNull ConstraintLayout containerLayout)
	{
		this.root = root;
		this.closeView = closeView;
		this.countTextView = countTextView;
		this.navigationContainer = navigationContainer;
		this.nextItemView = nextItemView;
		this.prevItemView = prevItemView;
		this.progressBar = progressBar;
		this.shuffleView = shuffleView;
		this.subTitleView = subTitleView;
		this.titleView = titleView;
		this.containerLayout = containerLayout;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot()
	{
		return root;
	}

	@NonNull
	public static MojoProgressBarBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent)
	{
		// With attachToParent true, parent must be non-null or addView throws.
		final View root = inflater.inflate(R.layout.view_mojo_progress_bar, parent, false);
		if (attachToParent)
		{
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static MojoProgressBarBinding bind(@NonNull View root)
	{
		// Reassigned before each of the nine lookups, so a break leaves the ID of the missing
		// view.
		int id;
		missingId:
		{
			id = R.id.close;
			ImageView closeView = (ImageView) ViewBindings.findChildViewById(root, id);
			if (closeView == null)
			{
				break missingId;
			}

			id = R.id.countText;
			// An explicit cast: a view found under countText that is not an AppCompatTextView
			// throws ClassCastException rather than being reported as missing.
			AppCompatTextView countTextView = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
			if (countTextView == null)
			{
				break missingId;
			}

			id = R.id.navigationContainer;
			LinearLayout navigationContainer = (LinearLayout) ViewBindings.findChildViewById(root, id);
			if (navigationContainer == null)
			{
				break missingId;
			}

			id = R.id.nextItem;
			ImageView nextItemView = (ImageView) ViewBindings.findChildViewById(root, id);
			if (nextItemView == null)
			{
				break missingId;
			}

			id = R.id.prevItem;
			ImageView prevItemView = (ImageView) ViewBindings.findChildViewById(root, id);
			if (prevItemView == null)
			{
				break missingId;
			}

			id = R.id.progressBar;
			ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(root, id);
			if (progressBar == null)
			{
				break missingId;
			}

			id = R.id.shuffle;
			ImageView shuffleView = (ImageView) ViewBindings.findChildViewById(root, id);
			if (shuffleView == null)
			{
				break missingId;
			}

			id = R.id.subTitle;
			MathMlTextView subTitleView = (MathMlTextView) ViewBindings.findChildViewById(root, id);
			if (subTitleView == null)
			{
				break missingId;
			}

			id = R.id.title;
			MathMlTextView titleView = (MathMlTextView) ViewBindings.findChildViewById(root, id);
			if (titleView == null)
			{
				break missingId;
			}

			// The root is cast last, so a root of the wrong type is detected only once all nine
			// children exist.
			ConstraintLayout containerLayout = (ConstraintLayout) root;
			return new MojoProgressBarBinding(containerLayout, closeView, countTextView, navigationContainer, nextItemView, prevItemView, progressBar, shuffleView, subTitleView, titleView, containerLayout);
		}
		// Reached only by a break; e.g. if shuffle is missing, id holds R.id.shuffle and its
		// resource name completes the message.
		final String missingId = root.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
