/*
 * Declares the calls an assignment screen accepts for setting its title, opening an asset or
 * another screen, going back and refreshing.
 */
package app.assignment;

import android.os.Bundle;

import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

public interface AssignmentView {
    void setTitle(String title);
    void openAsset(AssignmentAsset assignmentAsset, CharSequence title, Bundle errorInstance);

    void openScreen(CharSequence title, Bundle errorInstance);

    void goBack();

    void refresh();
}
