/*
 * Shows the results of a video quiz as a RecyclerView list: a header with the quiz type and a
 * correct-of-total progress arc, one row per timed interaction, and a final try-again button.
 * setData stores the quiz and the user's answers, which are sets of answer ids keyed by
 * interaction id. It counts the correct interactions and refreshes the whole list. Binding then
 * finds each row's interaction by its position minus the header, and its answer set by interaction
 * id. Taps on the button go to the listener passed to setRetryListener.
 */
package cysarix;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.solbevo.data.Content;
import com.dratetia.assessment.mediashare.solbevo.data.Interaction;
import com.dratetia.assessment.mediashare.solbevo.data.TimedInteraction;
import com.dratetia.assessment.mediashare.solbevo.data.VideoQuiz;
import com.dratetia.assessment.mediashare.solbevo.widget.ArcProgressTextView;
import com.dratetia.assessment.mediashare.solbevo.widget.InteractionContentHelper;
import com.dratetia.assessment.mediashare.solbevo.widget.MathMlTextView;
import com.dratetia.assessment.mediashare.solbevo.widget.VideoQuizSummaryView;

import app.assessment.TimeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoQuizAdapter extends RecyclerView.Adapter {

    private VideoQuiz video;
    /**
     * Answer ids chosen by the user, keyed by interaction id. This may be null, in which case rows
     * bind with no selection.
     */
    private Map<String, Set<String>> userAnswers;
    private VideoQuizSummaryView.SummaryCallback retryListener;
    /**
     * Interaction count of the current quiz, or 0 with no quiz. It sizes the list and is the
     * header's denominator.
     */
    private int totalCount = 0;
    /**
     * Number of interactions whose answer set matches, recomputed on every setData call that is
     * not skipped.
     */
    private int correctCount = 0;

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (VideoQuizAdapter.this.retryListener != null) {
                // The button is disabled before the callback runs, so further taps on it are
                // ignored. With no listener set, taps do nothing and the button stays enabled.
                view.setEnabled(false);
                VideoQuizAdapter.this.retryListener.onSummaryClicked();
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // The title stays empty when the quiz has no interactions.
            headerHolder.titleView.setText(totalCount > 0 ? video.quizType : "");
            headerHolder.progressView.setProgressWithText(correctCount, totalCount);
        }
        else if (holder instanceof InteractionViewHolder) {
            InteractionViewHolder interactionHolder = (InteractionViewHolder) holder;
            // Row positions are offset by one for the header, so position 1 binds interaction
            // index 0. The button row is neither holder type and is not bound here.
            TimedInteraction ti = video != null ? video.getTimedInteraction(position -1) : null;
            Interaction interaction = ti != null ? ti.interaction : null;
            Set<String> answers = userAnswers != null && interaction != null ? userAnswers.get(interaction.interactionId) : null;
            interactionHolder.bind(position -1, ti, answers);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // View type numbers match getItemViewType: 0 is the header, 1 an interaction row, 2
            // the try-again button.
            case 0: return HeaderHolder.create(parent);
            case 1: return InteractionViewHolder.create(parent);
            case 2: return ActionButtonHolder.create(parent, clickListener);
            default: return null;
        }
    }

    public void setData(VideoQuiz videoQuiz, Map<String, Set<String>> data) {
        // Skips the reset and refresh when both the quiz and the answer map are the same
        // references as before. A map changed in place is therefore not recounted.
        if (video == videoQuiz && userAnswers == data) return;

        video = videoQuiz;
        userAnswers = data;
        totalCount = videoQuiz != null ? videoQuiz.getInteractionCount() : 0;
        correctCount = 0;

        // Correct answers are counted only when there is a quiz and at least one answer; otherwise
        // the header shows 0 of totalCount. For example, three interactions where two answer sets
        // match give 2 of 3.
        if (video != null && data != null && data.size() > 0) {
            for (TimedInteraction ti : video.timedInteractions) {

                String interactionId = ti.interaction != null ? ti.interaction.interactionId : null;
                // Interactions without an id can't be looked up in the answer map, so they are
                // left out of the count.
                if (TextUtils.isEmpty(interactionId)) continue;

                Set<String> ids = data.get(interactionId);
                // A missing entry passes null to matchesAnswers, whose result decides whether the
                // interaction counts.
                correctCount += ti.interaction.matchesAnswers(ids) ? 1 : 0;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // header + interactions + button
        return 1 + totalCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With no interactions the list still has two rows: the header at 0 and the button at 1.
        if (position == 0) {
            return 0;   // header
        }
        if (position == getItemCount() - 1) {
            return 2;   // retry button
        }
        return 1;   // interaction summary
    }

    public void setRetryListener(VideoQuizSummaryView.SummaryCallback listener) {
        this.retryListener = listener;
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ArcProgressTextView progressView;

        HeaderHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            progressView = (ArcProgressTextView) view.findViewById(R.id.progress);
            progressView.setShowStar(false);
        }

        static HeaderHolder create(ViewGroup parent) {
            Context context = parent.getContext();
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.tdx_view_video_mcq_summary_header, parent, false);
            return new HeaderHolder(view);
        }
    }

    /**
     * Represents each of the Summary Interaction rows
     */
    private static class InteractionViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        MathMlTextView questionView;
        MathMlTextView selectionView;
        MathMlTextView hintView;
        ImageView markerView;

        InteractionViewHolder(View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.time);
            questionView = (MathMlTextView) view.findViewById(R.id.question);
            selectionView = (MathMlTextView) view.findViewById(R.id.selection);
            hintView = (MathMlTextView) view.findViewById(R.id.hint);
            markerView = (ImageView) view.findViewById(R.id.marker);
        }

        static InteractionViewHolder create(ViewGroup parent) {
            Context context = parent.getContext();
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.tdx_view_video_mcq_summary_item, parent, false);
            return new InteractionViewHolder(view);
        }

        void bind(int position, TimedInteraction ti, Set<String> answers) {
            Context context = itemView.getContext();

            // ensure bindable defaults for empty interactions
            String time = context.getString(R.string.video_default_time);
            List<Content> questionContents = null;
            List<Content> hintContents = null;
            List<Content> selectionContents = null;
            int selectionAppearance = R.style.Aquila_TelreRa_Summary;
            int markerResource = -1;

            // prepare interaction data if available.
            Interaction interaction = ti != null ? ti.interaction : null;
            if (interaction != null) {
                time = TimeFormatter.format(itemView.getContext(), ti.timecode, time);
                questionContents = InteractionContentHelper.getRootContents(interaction);

                String uuid = null;
                if (answers != null && !answers.isEmpty()) {
                    // Only one selection is shown: the first element of the set's array, which
                    // follows the set's iteration order. With no answers the uuid stays null.
                    Object first = answers.toArray()[0];
                    uuid = (String) first;
                }

                selectionContents = InteractionContentHelper.findChildContents(interaction, uuid);

                // Provide additional feedback for a verifiable interaction
                if (interaction.validation != null) {
                    boolean correct = interaction.matchesAnswers(answers);
                    selectionAppearance = correct ? R.style.Aquila_TelreRa_Summary_Selection_Correct : R.style.Aquila_TelreRa_Summary_Selection_Incorrect;
                    if (!correct) {
                        // The hint shows the content of the first correct answer id, and only when
                        // the user's answer does not match.
                        List<String> ids = interaction.getAnswerIds();
                        hintContents = InteractionContentHelper.findChildContents(interaction,
                                ids != null ? ids.get(0): null);
                    }
                    markerResource = correct ? R.drawable.ic_correct_green_24dp :
                            R.drawable.ic_incorrect_red_24dp;
                }
            }

            // prepare "correct answer" label and answer content separately.
            List<Content> answerContents = new ArrayList<>();
            Resources res = context.getResources();
            String label = res.getString(R.string.video_mcq_correct_answer_label);
            answerContents.add(Content.ofText(label));
            if (hintContents != null) {
                answerContents.addAll(hintContents);
            }

            timeView.setText(time);
            questionView.setContents(questionContents, context);
            selectionView.setContents(selectionContents, context);
            hintView.setContents(answerContents, context);
            // The text appearance is set on every bind, so a recycled row does not keep an earlier
            // row's correct or incorrect style.
            selectionView.setTextAppearance(context, selectionAppearance);
            selectionView.setVisibility(selectionContents != null ? View.VISIBLE : View.GONE);
            hintView.setVisibility(hintContents != null ? View.VISIBLE : View.GONE);

            // A value of -1 means the interaction has no validation. In that case a recycled row's
            // marker is hidden rather than left showing.
            if (markerResource != -1) {
                markerView.setImageResource(markerResource);
                markerView.setVisibility(View.VISIBLE);
            }
            else {
                markerView.setVisibility(View.GONE);
            }
        }
    }

    private static class ActionButtonHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ActionButtonHolder(View view, OnClickListener listener) {
            super(view);
            // The inflated layout's root is the button's text view itself.
            textView = (TextView) view;
            textView.setText(R.string.try_again);
            textView.setOnClickListener(listener);
        }

        static ActionButtonHolder create(ViewGroup parent, OnClickListener listener) {
            Context context = parent.getContext();
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.tdx_view_video_mcq_action_button, parent, false);
            return new ActionButtonHolder(view, listener);
        }
    }

}
