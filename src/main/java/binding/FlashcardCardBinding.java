/*
 * Binds the flashcard card container layout: inflate creates the view tree without attaching it,
 * optionally adds it to a parent, then hands it to bind. bind looks up seven required children by
 * ID in a fixed order inside a labelled block, casting each to its widget type. The first one that
 * is absent breaks out, and the ID held at that moment names the view in the thrown
 * NullPointerException. On success the root ConstraintLayout fills both the private root and the
 * public containerLayout.
 */
package binding;

import com.dratetia.aquila.basics.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratetia.aquila.basics.flashcard.widget.CardCoverView;
import com.dratetia.aquila.basics.flashcard.widget.CardDetailView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for <code>view_flashcard_card_container</code>.
 */
public final class FlashcardCardBinding implements ViewBinding
{
	@NonNull
	private final ConstraintLayout root;

	@NonNull
	public final CardDetailView cardDetailView;

	@NonNull
	public final CardCoverView cardCoverView;

	@NonNull
	public final CardView cardView;

	@NonNull
	public final TextView doNotKnowItView;

	@NonNull
	public final RelativeLayout flashcardFocusView;

	@NonNull
	public final TextView knowItView;

	/**
	 * Always the same instance as root, since bind passes one cast root for both.
	 */
	@NonNull
	public final ConstraintLayout containerLayout;

	@NonNull
	public final TextView tapFlipToastView;

	private FlashcardCardBinding(
			@NonNull ConstraintLayout root,
			@NonNull CardDetailView cardDetailView,
			@NonNull CardCoverView cardCoverView,
			@NonNull CardView cardView,
			@NonNull TextView doNotKnowItView,
			@NonNull RelativeLayout flashcardFocusView,
			@NonNull TextView knowItView,
			@NonNull ConstraintLayout containerLayout,
			@NonNull TextView tapFlipToastView)
	{
		this.root = root;
		this.cardDetailView = cardDetailView;
		this.cardCoverView = cardCoverView;
		this.cardView = cardView;
		this.doNotKnowItView = doNotKnowItView;
		this.flashcardFocusView = flashcardFocusView;
		this.knowItView = knowItView;
		this.containerLayout = containerLayout;
		this.tapFlipToastView = tapFlipToastView;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot()
	{
		return root;
	}

	@NonNull
	public static FlashcardCardBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent)
	{
		// With attachToParent true and a null parent, addView throws a NullPointerException.
		final View root = inflater.inflate(R.layout.view_flashcard_card_container, parent, false);
		if (attachToParent)
		{
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static FlashcardCardBinding bind(@NonNull View root)
	{
		// Set before every lookup, so after a break it still holds the ID that was not found.
		int id;
		missingId:
		{
			id = R.id.card_back;
			// findChildViewById yields null for an absent ID; a view of the wrong type fails the
			// cast with ClassCastException instead.
			CardDetailView cardDetailView = (CardDetailView) ViewBindings.findChildViewById(root, id);
			if (cardDetailView == null)
			{
				break missingId;
			}

			id = R.id.card_front;
			CardCoverView cardCoverView = (CardCoverView) ViewBindings.findChildViewById(root, id);
			if (cardCoverView == null)
			{
				break missingId;
			}

			id = R.id.card_root;
			CardView cardView = (CardView) ViewBindings.findChildViewById(root, id);
			if (cardView == null)
			{
				break missingId;
			}

			id = R.id.do_not_know_it;
			TextView doNotKnowItView = (TextView) ViewBindings.findChildViewById(root, id);
			if (doNotKnowItView == null)
			{
				break missingId;
			}

			id = R.id.flashcardFocusView;
			RelativeLayout flashcardFocusView = (RelativeLayout) ViewBindings.findChildViewById(root, id);
			if (flashcardFocusView == null)
			{
				break missingId;
			}

			id = R.id.know_it;
			TextView knowItView = (TextView) ViewBindings.findChildViewById(root, id);
			if (knowItView == null)
			{
				break missingId;
			}

			// The root is cast, not looked up; a root that is not a ConstraintLayout throws
			// ClassCastException before tap_flip_toast is checked.
			ConstraintLayout containerLayout = (ConstraintLayout) root;
			id = R.id.tap_flip_toast;
			TextView tapFlipToastView = (TextView) ViewBindings.findChildViewById(root, id);
			if (tapFlipToastView == null)
			{
				break missingId;
			}

			return new FlashcardCardBinding(containerLayout, cardDetailView, cardCoverView, cardView, doNotKnowItView, flashcardFocusView, knowItView, containerLayout, tapFlipToastView);
		}
		// Reached only by a break; e.g. if know_it is absent, id still equals R.id.know_it and its
		// full resource name ends the message.
		final String missingId = root.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
