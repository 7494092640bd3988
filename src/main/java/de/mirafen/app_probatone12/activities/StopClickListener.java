/*
 * Dialog button handler that switches the roast button to its stop state, copies that state into
 * RoastingActivity's static roastState, closes the roast-by-time dialog and sets sensor-portrait
 * orientation.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

final class StopClickListener
    implements DialogInterface.OnClickListener
{

    final RoastingActivity activity;

    StopClickListener(RoastingActivity roastingactivity) {
        activity = roastingactivity;
    }

    public final void onClick(DialogInterface dialogInterface, int which)
    {
        activity.roastButton.setStopState();
        RoastingActivity.roastState = activity.roastButton.getState();
        activity.roastByTimeDialog.dismiss();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
