/*
 * Converts a LabelInfo question into a ChoicesData widget model. The id is always copied. When
 * label data exists, its prompt, selected index and options are carried over, and each option
 * becomes one ChoiceItemData. A shared instance is reached through getInstance.
 */
package assessment.choices;

import com.dratetia.assessment.common.widget.model.ChoiceItemData;
import com.dratetia.assessment.common.widget.model.ChoicesData;
import com.dratetia.assessment.common.widget.model.LabelData;
import com.dratetia.assessment.common.widget.model.LabelInfo;
import com.dratetia.assessment.common.widget.model.LabelOptions;

public class ChoicesMapper {
    public ChoicesData toChoicesData(LabelInfo labelInfo) {
        ChoicesData data = new ChoicesData();
        data.setQuestionId(labelInfo.getId());

        LabelData labelData = labelInfo.getData();
        if (labelData != null) {
            data.setChoiceTitle(labelData.getPrompt());
            data.setChoiceSelectIndex(labelData.getSelectedIndex());

            LabelOptions[] options = labelData.getOptions();
            if (options != null) {
                int count = options.length;
                ChoiceItemData[] items = new ChoiceItemData[count];

                for (int idx = 0; idx < count; idx++) {
                    ChoiceItemData item = new ChoiceItemData();
                    item.setChoiceLabel(options[idx].getLabel());
                    // The formula flag belongs to the whole label, so every item gets the same
                    // type: "eqlabel" when it is set, otherwise "text". Items keep the options'
                    // order and count.
                    if (labelData.isDisplayAsFormulas()) item.setChoiceType("eqlabel");
                    else item.setChoiceType("text");
                    items[idx] = item;
                }

                data.setChoiceItemData(items);
            }
        }

        return data;
    }

    /**
     * The holder class delays creating the shared mapper until getInstance first runs, and JVM
     * class initialization guarantees there is only one.
     */
    private static class InstanceHolder {
        public static final ChoicesMapper INSTANCE = new ChoicesMapper();
    }

    public static ChoicesMapper getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
