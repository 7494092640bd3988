/*
 * Closes the no-token dialog when its button is clicked and returns the activity to sensor
 * portrait, reaching the activity through the WatchdogTask that created this listener.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

/**
 *  Listener fuer den Dialog, dass kein Token vorliegt
 */

final class NoTokenDialogListener implements DialogInterface.OnClickListener {


    final WatchdogTask task;

    NoTokenDialogListener(WatchdogTask task){

        this.task = task;
    }


    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {

        dialog.dismiss();
        task.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

    }

}
