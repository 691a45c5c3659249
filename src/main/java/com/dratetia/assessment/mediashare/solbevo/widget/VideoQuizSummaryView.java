/*
 * Inflates a summary layout and shows a quiz's summary in its RecyclerView through a
 * VideoQuizAdapter spaced by SummaryItemDecoration. Callers supply the data with setQuiz and a
 * click callback with setCallback, and both are passed on to the adapter.
 */
package com.dratetia.assessment.mediashare.solbevo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.solbevo.data.VideoQuiz;

import cysarix.VideoQuizAdapter;

import java.util.Map;
import java.util.Set;

public class VideoQuizSummaryView extends FrameLayout {

    public interface SummaryCallback {
        void onSummaryClicked();
    }

    private VideoQuizAdapter adapter;

    private SummaryCallback callback;

    private RecyclerView recyclerView;

    public VideoQuizSummaryView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is attached to this frame, so root is this view and the list is found inside
        // it.
        View root = LayoutInflater.from(context).inflate(R.layout.tdx_view_video_mcq_summary, this, true);
        recyclerView = (RecyclerView) root.findViewById(R.id.list);
        adapter = new VideoQuizAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SummaryItemDecoration(context));
    }

    public void setCallback(SummaryCallback callback) {
        this.callback = callback;
        // The same callback object also serves as the adapter's retry listener.
        this.adapter.setRetryListener(callback);
    }

    public void setQuiz(VideoQuiz quiz, Map<String, Set<String>> answeredOptions) {
        adapter.setData(quiz, answeredOptions);
    }

}
