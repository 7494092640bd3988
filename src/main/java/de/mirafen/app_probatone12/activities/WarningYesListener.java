/*
 * Yes button of the warning_control dialog. It sets recipeEditable before starting a new
 * ConnectTask, so a successful connection enables the controls and starts wifiTask. It then clears
 * showRoasterDialog, dismisses the dialog and sets sensor-portrait orientation.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

import de.mirafen.app_probatone12.AppUtils;

final class WarningYesListener
    implements DialogInterface.OnClickListener
{

    final WarningControlListener owner;

    WarningYesListener(WarningControlListener warningcontrollistener) {
        owner = warningcontrollistener;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        RoastingActivity.recipeEditable = true;
        // A new task each time, since an AsyncTask instance can run only once.
        AppUtils.executeTask(new ConnectTask(owner.activity, (byte)0));
        RoastingActivity.showRoasterDialog = false;
        dialogInterface.dismiss();
        owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
