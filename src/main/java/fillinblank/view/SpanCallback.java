/*
 * Callbacks that bind span content to a matching choice and show its text or image span as
 * selected or not.
 */
package fillinblank.view;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.dratetia.aquila.quiz.fillinblank.data.Choices;
import com.dratetia.aquila.quiz.fillinblank.data.SpanContent;

public interface SpanCallback {
    void bindChoice(Choices foundChoice, TextView textView, SpanContent objects);

    void setTextState(TextView textView, SpanContent objects, boolean isSelected);

    void setImageState(Bitmap bitmap, SpanContent objects, boolean isSelected);
}
