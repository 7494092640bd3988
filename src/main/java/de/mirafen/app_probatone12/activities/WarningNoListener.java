/*
 * No button of the warning_control dialog. It clears recipeEditable before starting a new
 * ConnectTask, so after a successful connection the controls are disabled and wifiTask is not
 * started. It then clears showRoasterDialog, dismisses the dialog and sets sensor-portrait
 * orientation.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

import de.mirafen.app_probatone12.AppUtils;

final class WarningNoListener
    implements DialogInterface.OnClickListener
{

    final WarningControlListener owner;

    WarningNoListener(WarningControlListener warningcontrollistener) {
        owner = warningcontrollistener;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        // Must be set before the task starts, because its onPostExecute reads the flag.
        RoastingActivity.recipeEditable = false;
        AppUtils.executeTask(new ConnectTask(owner.activity, (byte)0));
        RoastingActivity.showRoasterDialog = false;
        dialogInterface.dismiss();
        owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
