package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

/**
 *  Listener fuer den OK-Button des Dialogs am Ende der Abkuehlung
 */

final class CoolingDialogListener implements DialogInterface.OnClickListener {


    final CoolingTask task;


    CoolingDialogListener(final CoolingTask task) {

        this.task = task;
    }


    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {

        // Dismisses the activity's coolingDialog rather than the dialog passed to this method.
        task.activity.coolingDialog.dismiss();
        task.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);


        // Returns the start time, the progress and coolingPending to their idle values.
        task.startTime = 0;
        RoastingActivity.coolingProgress = 0;
        task.activity.coolingPending = false;


    }

}
