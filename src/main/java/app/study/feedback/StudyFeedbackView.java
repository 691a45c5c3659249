/*
 * Shows study feedback entries keyed by string across pages, reacts to page changes and selection,
 * and opens a chosen study item.
 */
package app.study.feedback;

import com.dratetia.aquila.common.data.StudyFeedback;

import java.util.Map;

public interface StudyFeedbackView {
    void showFeedback(Map<String, StudyFeedback> studyFeedbackMap, int homePage, int totalPages);

    void onPageChanged(int currentPage, int pageSelected);

    void openStudyItem(String studyItemId, int revelPageId, int pageTag, int lastPagerNum);

    void onPageSelected(int position);
}
