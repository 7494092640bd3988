/*
 * Dialog button handler with the same steps as WarningNoListener. It clears recipeEditable before
 * starting a new ConnectTask, so a successful connection disables the controls. It then clears
 * showRoasterDialog, closes the dialog and sets sensor-portrait orientation.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

import de.mirafen.app_probatone12.AppUtils;

final class WarningDismissListener
    implements DialogInterface.OnClickListener
{

    final RoastingActivity activity;

    WarningDismissListener(RoastingActivity roastingactivity) {
        activity = roastingactivity;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        RoastingActivity.recipeEditable = false;
        // A new task each time, since an AsyncTask instance can run only once.
        AppUtils.executeTask(new ConnectTask(activity, (byte)0));
        RoastingActivity.showRoasterDialog = false;
        dialogInterface.dismiss();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
