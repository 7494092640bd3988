/*
 * Handles the no button of the save-recipe dialog. It closes the activity's save dialog, reached
 * through the owning SaveRecipeClickListener, and sets sensor-portrait orientation without saving
 * anything.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

final class SaveRecipeNoListener
    implements DialogInterface.OnClickListener
{
    final SaveRecipeClickListener owner;

    SaveRecipeNoListener(SaveRecipeClickListener saverecipeclicklistener) {
        owner = saverecipeclicklistener;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        owner.activity.saveDialog.dismiss();
        owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
