/*
 * Dialog button handler that puts the roast button back into its run state, copies that state into
 * RoastingActivity's static roastState, closes the end-roast dialog and sets sensor-portrait
 * orientation.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

final class ResetStateListener
    implements DialogInterface.OnClickListener
{

    final RoastingActivity activity;

    ResetStateListener(RoastingActivity roastingactivity) {
        activity = roastingactivity;
    }

    public final void onClick(DialogInterface dialogInterface, int which)
    {
        activity.roastButton.setRunState();
        // Read back from the button, so the static copy matches whatever state setRunState
        // produced.
        RoastingActivity.roastState = activity.roastButton.getState();
        activity.endRoastDialog.dismiss();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
