package com.dratetia.assessment.common.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.ClickEventData;

import java.util.HashMap;

/**
 * Table contract controlling the table's internal view.
 */
public interface TableContract {
    void setCellClickListener(TableView.TableHighlight selectedHighlight, boolean allowHighlightErasure);

    void setLocked(boolean isLocked);

    void setShowAnswers(boolean showAnswers);

    void setHighlighted(boolean isHighlighted);

    void reset();

    /**
     * The table data must be non-null; a null String-keyed interactions map means the table has none.
     */
    void loadTable(@NonNull TableData tableData, @Nullable HashMap<String, InteractionData> interactions);

    /**
     * Never null, per the annotation.
     */
    @NonNull
    TableData getTableData();

    void setInteractive(boolean interactionEnabled);

    void setInteractions(@NonNull HashMap<String, InteractionData> interactions);

    /**
     * Handle click event.
     */
    void handleClickEvent(@NonNull ClickEventData clickEventData, boolean validate);

    /**
     * @return whether table is editable.
     */
    boolean isEditable();

    /**
     * @return whether table is in a complete state or not.
     */
    boolean isComplete();

    /**
     * Listener for cell interactions and table changes. It is registered through
     * setOnTableContentChangeListener, which also accepts null, and triggerView is the view that
     * raised the interaction.
     */
    interface TableContentListener {
        void onCellInteraction(String sourceId, ClickEventData.InteractionType interactionType, View triggerView);
        void onTableChanged();
    }

    boolean hasChanges();

    /**
     * Sets a listener for table content changes.
     */
    void setOnTableContentChangeListener(@Nullable TableContentListener listener);
}
