/*
 * Contract for a journal screen that controls leaving and back presses.
 */
package app.journal;

public interface JournalHost {

    boolean canLeave();

    boolean onBackPressed();

}
