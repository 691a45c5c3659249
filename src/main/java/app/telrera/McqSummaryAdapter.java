/*
 * Shows a video quiz's results as a list: a header with the quiz title and a count of correct
 * answers out of the total, one row per timed interaction, and a trailing try-again button.
 * setQuizAndSelections stores the quiz and a map from interaction id to selected choice ids,
 * counts the correct answers once, and triggers a full rebind. onBindViewHolder then reads those
 * fields for each row. getItemViewType, onCreateViewHolder and the position arithmetic in
 * onBindViewHolder share one layout: position 0 is the header, the last position is the button,
 * and each position between them maps to interaction index position minus one.
 */
package app.telrera;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media3.MediaHelper;
import app.quiz.mcq.InteractionContentUtil;
import app.quiz.mcq.VideoMcqSummaryView;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.video.data.Interaction;
import com.dratetia.aquila.quiz.video.data.TimedInteraction;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;
import com.dratetia.aquila.quiz.widget.ArcProgressTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Deprecated
public class McqSummaryAdapter extends RecyclerView.Adapter {
    /**
     * Holds the try-again button. The inflated root view is itself the TextView, so it is cast
     * directly rather than looked up by id.
     */
    private static class ActionButtonViewHolder extends RecyclerView.ViewHolder {
        TextView tryAgainView;

        ActionButtonViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            tryAgainView = (TextView) itemView;
            tryAgainView.setText(R.string.try_again);
            tryAgainView.setOnClickListener(listener);
        }

        static ActionButtonViewHolder create(ViewGroup parent, View.OnClickListener listener) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_mcq_action_button, parent, false);
            return new ActionButtonViewHolder(view, listener);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ArcProgressTextView progressView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            progressView = (ArcProgressTextView) itemView.findViewById(R.id.progress);

            progressView.setStarVisible(false);
        }

        static HeaderViewHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_mcq_summary_header, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    private static class SummaryItemViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        MathMlTextView questionView;
        MathMlTextView selectionView;
        MathMlTextView hintView;
        ImageView markerView;

        SummaryItemViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.time);
            questionView = (MathMlTextView) itemView.findViewById(R.id.question);
            selectionView = (MathMlTextView) itemView.findViewById(R.id.selection);
            hintView = (MathMlTextView) itemView.findViewById(R.id.hint);
            markerView = (ImageView) itemView.findViewById(R.id.marker);
        }

        static SummaryItemViewHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_mcq_summary_item, parent, false);
            return new SummaryItemViewHolder(view);
        }

        /**
         * Fills one result row from an interaction and its chosen ids. The marker icon and the
         * correct or incorrect style apply only when the interaction has validation. A hint
         * showing the correct answer, prefixed by a label, appears only when the chosen answer
         * evaluated as wrong and a correct choice was found.
         */
        void bind(int ordinal, TimedInteraction timedInteraction, Set<String> selectedChoices) {
            Context context = itemView.getContext();
            int style = R.style.Aquila_TelreRa_Summary;
            // -1 means no icon, which hides the marker further down.
            int icon = -1;
            String selectedChoice = null;
            List<Content> correctPromptContent = null;
            // Fallback time text, also passed to formatDurationClock as its default.
            String time = context.getString(com.dratetia.aquila.media.R.string.video_default_time);
            List<Content> promptContent = null;
            List<Content> choiceContent = null;
            Interaction interaction = timedInteraction != null ? timedInteraction.interaction : null;
            if (interaction != null) {
                time = MediaHelper.formatDurationClock(itemView.getContext(), timedInteraction.time, time);
                promptContent = InteractionContentUtil.getPromptContent(interaction);
                if (selectedChoices != null) {
                    // Only the first element of the selection set is shown.
                    selectedChoice = (String) selectedChoices.toArray()[0];
                }

                // Looked up before selectedChoice is reused for the correct choice below, so this
                // row shows what was actually picked.
                choiceContent = InteractionContentUtil.findChoiceContent(interaction, selectedChoice);
                if (interaction.validation != null) {
                    boolean isCorrectAnswer = interaction.evaluate(selectedChoices);
                    style = (isCorrectAnswer ? R.style.Aquila_TelreRa_Summary_Selection_Correct : R.style.Aquila_TelreRa_Summary_Selection_Incorrect);
                    if (!isCorrectAnswer) {
                        // show correct answer
                        List<String> correctChoices = interaction.getCorrectChoices();

                        // Only the first correct choice is used for the hint.
                        selectedChoice = (correctChoices != null) ? correctChoices.get(0) : null;
                        correctPromptContent = InteractionContentUtil.findChoiceContent(interaction, selectedChoice);
                    }
                    icon = isCorrectAnswer ? R.drawable.ic_correct_green_24dp : R.drawable.ic_incorrect_red_24dp;
                }
            }

            List<Content> indicatedContent = new ArrayList<>();
            // The label is always added, but the hint view stays hidden unless correct-answer
            // content was found.
            indicatedContent.add(Content.from(context.getResources().getString(R.string.video_mcq_correct_answer_label)));
            if (correctPromptContent != null) {
                indicatedContent.addAll(correctPromptContent);
            }

            timeView.setText(time);
            questionView.setContent(promptContent);
            selectionView.setContent(choiceContent);
            hintView.setContent(indicatedContent);

            selectionView.setTextAppearance(context, style);

            selectionView.setVisibility((choiceContent != null ? View.VISIBLE : View.GONE));
            hintView.setVisibility((correctPromptContent != null ? View.VISIBLE : View.GONE));

            if (icon != -1) {
                markerView.setImageResource(icon);
                markerView.setVisibility(View.VISIBLE);
            } else {
                markerView.setVisibility(View.GONE);
            }
        }
    }

    private VideoQuiz quiz;
    private Map<String, Set<String>> selections;
    private VideoMcqSummaryView.SummaryCallback listener;

    /**
     * Both counts are computed in setQuizAndSelections and only read while binding.
     * interactionCount also sets the number of rows.
     */
    private int interactionCount = 0;
    private int correctCount = 0;

    /**
     * Disables the tapped view before calling back, so repeated taps cannot call onAction again.
     * If no listener is set, a tap does nothing.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (McqSummaryAdapter.this.listener != null) {
                v.setEnabled(false);
                McqSummaryAdapter.this.listener.onAction();
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // interactionCount is positive only when quiz is non-null, so this check also avoids
            // reading the title from a null quiz.
            String title = (interactionCount > 0 ? quiz.title : "");
            headerViewHolder.titleView.setText(title);
            headerViewHolder.progressView.updateProgressText(correctCount, interactionCount);

        } else if (holder instanceof SummaryItemViewHolder) {
            SummaryItemViewHolder summaryItemHolder = (SummaryItemViewHolder) holder;
            // Position 0 is the header, so row 1 shows interaction 0. For example, with three
            // interactions, positions 1 to 3 read indices 0 to 2.
            TimedInteraction timedInteraction = (quiz != null ? quiz.getInteractionAt(position - 1) : null);
            Interaction interaction = (timedInteraction != null ? timedInteraction.interaction : null);
            Set<String> selection = (selections != null && interaction != null ? selections.get(interaction.id) : null);
            summaryItemHolder.bind(position - 1, timedInteraction, selection);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // These type numbers must match getItemViewType. Any other value returns null.
        switch (viewType) {
            case 0:
                holder = HeaderViewHolder.create(parent);
                break;
            case 1:
                holder = SummaryItemViewHolder.create(parent);
                break;
            case 2:
                holder = ActionButtonViewHolder.create(parent, retryClickListener);
                break;
        }

        return holder;
    }

    public void setQuizAndSelections(VideoQuiz pQuiz, Map<String, Set<String>> pSelections) {
        // Compares references, so passing the same map again after changing its contents neither
        // recounts nor refreshes the list.
        if (quiz != pQuiz || selections != pSelections) {
            quiz = pQuiz;
            selections = pSelections;

            interactionCount = (quiz != null) ? quiz.size() : 0;
            correctCount = 0;
            if (quiz != null && selections != null && selections.size() > 0) {
                for (TimedInteraction ti : quiz.interactions) {
                    String id = (ti.interaction != null ? ti.interaction.id : null);
                    // Interactions without an id are skipped and never add to correctCount.
                    if (!TextUtils.isEmpty(id)) {
                        Set<String> selection = selections.get(id);
                        boolean correct = ti.interaction.evaluate(selection);
                        correctCount += correct ? 1 : 0;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount() {
        // For example, three interactions give five rows, with the header at position 0 and the
        // button at position 4.
        return interactionCount + 1 /* header */ + 1 /* action button */;
    }

    @Override
    public int getItemViewType(int position) {
        // With no quiz the count is 2, so position 0 is the header and position 1 is the button.
        return (position == 0 ? 0 : (position == getItemCount() - 1 ? 2 : 1));
    }

    public void setListener(VideoMcqSummaryView.SummaryCallback listener) {
        this.listener = listener;
    }
}
