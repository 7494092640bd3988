/*
 * Confirms the end of a roast. It clears resumeFlag, resets the static start time, copies the
 * roast button's state into roastState, closes the end-roast dialog and sets reloading. If the
 * checkbox is checked, it marks cooling as pending and starts the static coolingTask unless that
 * task is already running. If a recording is in progress, it then shows a non-cancelable
 * save-recipe dialog. The dialog's yes and no buttons are SaveRecipeYesListener and
 * SaveRecipeNoListener, which reach the activity through this listener's activity field.
 */
package de.mirafen.app_probatone12.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.widget.CheckBox;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.R;

final class SaveRecipeClickListener
    implements DialogInterface.OnClickListener
{
    final RoastingActivity activity;
    private final CheckBox checkBox;
    /**
     * Temperature-unit flag passed on to SaveRecipeYesListener, which stores it in the recorded
     * recipe.
     */
    private final boolean celsius;

    SaveRecipeClickListener(RoastingActivity roastingactivity, CheckBox checkbox, boolean celsius)
    {
        activity = roastingactivity;
        checkBox = checkbox;
        this.celsius = celsius;
    }

    public final void onClick(DialogInterface dialogInterface, int which)
    {
        activity.resumeFlag = false;
        RoastingActivity.resetStartTime();
        RoastingActivity.roastState = activity.roastButton.getState();
        activity.endRoastDialog.dismiss();
        // Orientation is released to sensor portrait here and held again below if the save dialog
        // is shown.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        RoastingActivity.reloading = true;
        if(checkBox.isChecked())
        {
            activity.coolingPending = true;
            // An AsyncTask runs only once, so a finished log task is replaced by a new instance.
            // A running one is left as it is.
            if(RoastingActivity.coolingTask.getStatus() != AsyncTask.Status.RUNNING)
            {
                // A PENDING task has not run yet and is executed as it is; only a FINISHED one
                // needs a new instance.
                if(RoastingActivity.coolingTask.getStatus() == AsyncTask.Status.FINISHED)
                    RoastingActivity.coolingTask = new CoolingTask(activity, (byte)0);
                AppUtils.executeTask(RoastingActivity.coolingTask);
            }
        }
        if(RoastingActivity.recording)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.save_recipe_title));
            builder.setMessage(activity.getString(R.string.save_recipe));
            builder.setPositiveButton(activity.getString(R.string.yes), new SaveRecipeYesListener(this, celsius));
            builder.setNegativeButton(activity.getString(R.string.no), new SaveRecipeNoListener(this));
            activity.saveDialog = builder.create();
            // Not cancelable, and the search key goes to searchKeyListener, so the user must
            // answer yes or no.
            activity.saveDialog.setCancelable(false);
            activity.saveDialog.setOnKeyListener(activity.searchKeyListener);
            // Keeps rotation within the current orientation while the dialog is up.
            if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            else
            if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            activity.saveDialog.show();
            activity.setActionBarBackground(false);
            // Cleared as soon as the question is shown, so a later confirmation does not show the
            // save dialog again.
            RoastingActivity.recording = false;
        }
    }
}
