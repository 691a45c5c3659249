/*
 * Wraps a RecyclerView of quiz summary items. setupViews inflates the layout, attaches a
 * McqSummaryAdapter and spaces rows with CardDividerDecoration. setCallback and bindQuiz only
 * forward to that adapter.
 */
package app.quiz.mcq;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.telrera.McqSummaryAdapter;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;

import java.util.Map;
import java.util.Set;

@Deprecated
public class VideoMcqSummaryView extends FrameLayout {

    /**
     * Implement to receive events from the summary view
     */
    public interface SummaryCallback {
        /** Called by the summary view when its action has been triggered. */
        void onAction();
    }

    private RecyclerView list;
    private McqSummaryAdapter adapter;

    private SummaryCallback callback;

    public VideoMcqSummaryView(Context context) {
        super(context);

        setupViews(context);
    }

    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_video_mcq_summary, this, true);
        list = (RecyclerView) findViewById(R.id.list);
        adapter = new McqSummaryAdapter();
        list.setAdapter(adapter);
        list.addItemDecoration(new CardDividerDecoration(context));

    }
    /**
     * The same callback is also handed to the adapter as its listener.
     */
    public void setCallback(SummaryCallback callback) {
        this.callback = callback;
        adapter.setListener(callback);
    }

    /**
     * Passes the quiz and the selection map straight to the adapter; this view keeps neither.
     */
    public void bindQuiz(VideoQuiz videoQuiz, Map<String, Set<String>> selections) {
        adapter.setQuizAndSelections(videoQuiz, selections);
    }
}
