/*
 * Runs the cooling countdown: onPreExecute sizes the cooling bar from the active recipe and fixes
 * the start time, and the background loop publishes the elapsed milliseconds every 200 ms. The
 * loop ends when the bar's maximum is passed, the activity is leaving, or wasStopped is cleared.
 * onPostExecute then shows a non-cancelable end-of-cooling dialog, and its button, handled by
 * CoolingDialogListener, resets the shared cooling state.
 */
package de.mirafen.app_probatone12.activities;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.SystemClock;

import de.mirafen.app_probatone12.R;

/**
 * Task, der den Fortschritt des Kuehlvorgangs anzeigt.
 * Nach Ablauf des Kuehlvorgangs wird ein Dialog angezeigt.
 */

final class CoolingTask extends AsyncTask {

    final RoastingActivity activity;
    /**
     * Zero means not started; a nonzero value is kept by onPreExecute, so a new run resumes the
     * cooling, and CoolingDialogListener sets it back to 0.
     */
    long startTime = 0;


    private CoolingTask(final RoastingActivity activity) {
        this.activity = activity;
    }


    CoolingTask(final RoastingActivity activity, final byte accessMarker) {
        this(activity);
    }


    @Override
    protected final void onPreExecute() {


        activity.wasStopped = true;

        if (activity.fromRecipe && activity.recipe != null)
            activity.coolingBar.setMax((int) activity.recipe.getCoolingTime());
        // When both flags hold, the record recipe's cooling time wins because it is applied
        // second.
        if (activity.recordFromRecipe && activity.recordRecipe != null)
            activity.coolingBar.setMax((int) activity.recordRecipe.getCoolingTime());

        if (startTime == 0) startTime = System.currentTimeMillis();

    }


    @Override
    protected final Object doInBackground(final Object... arg) {

        Thread.currentThread().setName("ThreadCooling");

        // The bar maximum is treated as milliseconds: with a maximum of 60000 the loop stops once
        // more than 60 s have passed since startTime.
        while (!activity.leaving && (System.currentTimeMillis() - startTime <= activity.coolingBar.getMax()) && activity.wasStopped) {
            RoastingActivity.coolingProgress = System.currentTimeMillis() - startTime;
            publishProgress(new Integer[]{(int) RoastingActivity.coolingProgress});
            SystemClock.sleep(200);
        }

        return null;

    }


    @Override
    protected final void onProgressUpdate(final Object... values) {

        activity.coolingBar.setProgress(((Integer[]) values)[0]);

    }


    @Override
    protected final void onPostExecute(final Object result) {


        if (activity.wasStopped && !activity.leaving) {

            AlertDialog.Builder alert = new AlertDialog.Builder(activity);

            alert.setMessage(activity.getString(R.string.end_cooling));

            alert.setPositiveButton(activity.getString(R.string.ok), new CoolingDialogListener(this));


            activity.coolingDialog = alert.create();
            activity.coolingDialog.setCancelable(false);
            activity.coolingDialog.setOnKeyListener(activity.searchKeyListener);
            // Limits rotation to the current orientation while the dialog is open; the dialog's
            // listener later requests sensor portrait.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            activity.coolingDialog.show();
        }

    }

}
