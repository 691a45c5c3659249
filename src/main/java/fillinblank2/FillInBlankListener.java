/*
 * Receives a loaded fill-in-blank exercise; errors arrive through ErrorListener.
 */
package fillinblank2;

import com.dratetia.aquila.quiz.fillinblank.data.FillInBlank;

import reader.ErrorListener;

public interface FillInBlankListener extends ErrorListener{
    void showFillInBlank(FillInBlank fillInBlank);
}
