/*
 * Dialog button handler that sets RoastingActivity's static stopping flag, disables the controls,
 * clears showRoasterDialog, dismisses the clicked dialog and returns orientation to sensor
 * portrait.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

final class ResumeClickListener
    implements DialogInterface.OnClickListener
{

    final RoastingActivity activity;

    ResumeClickListener(RoastingActivity roastingactivity) {
        activity = roastingactivity;
    }

    public final void onClick(DialogInterface dialogInterface, int which)
    {
        RoastingActivity.stopping = true;
        activity.disableControls();
        RoastingActivity.showRoasterDialog = false;
        dialogInterface.dismiss();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
