/*
 * Handles the OK button of the max-time dialog: dismisses the dialog it was called from and sets
 * orientation to sensor portrait in place of the earlier lock.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

final class TimeMaxReachedListener implements DialogInterface.OnClickListener {
    TimeMaxReachedListener(RoastTask roastTask) {
        this.task = roastTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int which) {
        dialog.dismiss();
        this.task.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    final RoastTask task;
}
