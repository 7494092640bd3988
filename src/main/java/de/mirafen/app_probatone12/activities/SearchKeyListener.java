package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Lets a dialog swallow the search key.
 */
final class SearchKeyListener
    implements DialogInterface.OnKeyListener
{
    final RoastingActivity activity;

    SearchKeyListener(RoastingActivity roastingactivity) {
        activity = roastingactivity;
    }

    // consumes the first press of the search key (84) so it cannot close the dialog
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyevent)
    {
        // Repeats and all other keys return false and get the dialog's normal handling.
        if(i == 84 && keyevent.getRepeatCount() == 0)
            return true;
        else
            return false;
    }
}
