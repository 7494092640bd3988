/*
 * Handles OK on the failed-connection dialog. It sets the roasting screen's flags, disables the
 * controls of the task's activity, closes the dialog and restores sensor portrait orientation.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

/**
 * Gives up after a failed connection: editing off, roast marked done, controls disabled.
 */
final class NoConnectionOkListener
    implements DialogInterface.OnClickListener
{

    final ConnectTask owner;

    NoConnectionOkListener(ConnectTask connecttask) {
        owner = connecttask;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        // These flags are static, so they apply across RoastingActivity instances.
        RoastingActivity.recipeEditable = false;
        RoastingActivity.roastDone = true;
        owner.activity.disableControls();
        dialogInterface.dismiss();
        owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
