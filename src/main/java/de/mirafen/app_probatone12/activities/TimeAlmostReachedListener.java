/*
 * Handles the OK button of the end-time warning: dismisses the dialog held in the activity's
 * endPointDialog and sets orientation to sensor portrait in place of the lock set when it opened.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

final class TimeAlmostReachedListener implements DialogInterface.OnClickListener {
    TimeAlmostReachedListener(RoastTask roastTask) {
        this.task = roastTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int which) {
        this.task.activity.endPointDialog.dismiss();
        this.task.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    final RoastTask task;
}
