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

    // consumes the first press of the search key so it cannot close the dialog
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Repeats and all other keys return false and get the dialog's normal handling.
        if(keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
            return true;
        else
            return false;
    }
}
