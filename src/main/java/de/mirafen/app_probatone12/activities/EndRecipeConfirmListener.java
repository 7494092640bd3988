/*
 * Handles the confirm button of the end-of-recipe dialog: closes the dialog, sets orientation to
 * sensor portrait, and starts cooling when the box is ticked and no cooling task is running.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.widget.CheckBox;

import de.mirafen.app_probatone12.AppUtils;

final class EndRecipeConfirmListener implements DialogInterface.OnClickListener {
    EndRecipeConfirmListener(RoastTask roastTask, CheckBox checkBox) {
        this.task = roastTask;
        this.box = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int which) {
        this.task.activity.recipeEndDialog.dismiss();
        this.task.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        if (this.box.isChecked() && RoastingActivity.coolingTask.getStatus() != AsyncTask.Status.RUNNING) {
            // An AsyncTask can run only once, so a finished cooling task is replaced by a new one
            // before it is executed; one not yet started is executed as it is.
            if (RoastingActivity.coolingTask.getStatus() == AsyncTask.Status.FINISHED)
                RoastingActivity.coolingTask = new CoolingTask(this.task.activity, (byte) 0);
            this.task.activity.coolingPending = true;
            AppUtils.executeTask(RoastingActivity.coolingTask);
        }
    }

    final RoastTask task;
    private final CheckBox box;
}
