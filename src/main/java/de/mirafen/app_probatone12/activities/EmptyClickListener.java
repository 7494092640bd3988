/*
 * Click listener for RoastingActivity dialogs whose onClick is empty, so pressing the button only
 * triggers the dialog's default closing.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

final class EmptyClickListener
    implements DialogInterface.OnClickListener
{

    final RoastingActivity activity;

    EmptyClickListener(RoastingActivity roastingactivity) {
        activity = roastingactivity;
    }

    public final void onClick(DialogInterface dialogInterface, int which)
    {
    }
}
