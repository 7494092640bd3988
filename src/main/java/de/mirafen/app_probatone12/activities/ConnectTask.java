/*
 * Connects to the roaster off the UI thread while a non-cancelable progress dialog is shown.
 * doInBackground calls activity.connect and maps its result to 1 or 2. onPostExecute then closes
 * the progress dialog and either shows a non-cancelable no-connection dialog or starts the
 * follow-up tasks. When connected, recipeEditable chooses between starting wifiTask with controls
 * enabled and disabling controls; tempTask starts in both connected cases. onProgressUpdate
 * toggles the controls from a Boolean flag.
 */
package de.mirafen.app_probatone12.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.R;

final class ConnectTask extends AsyncTask
{

    final RoastingActivity activity;

    private ConnectTask(RoastingActivity roastingactivity) {
        activity = roastingactivity;
    }

    /**
     * The byte argument is ignored; it only selects this package-visible constructor over the
     * private one.
     */
    ConnectTask(RoastingActivity roastingactivity, byte accessMarker) {
        this(roastingactivity);
    }

    // 1: connection failed, 2: connected
    protected final Integer doInBackground(Object... params)
    {
        // The result is kept in the static connectionOk as well as being turned into the returned
        // code.
        RoastingActivity.connectionOk = activity.connect();
        if(!RoastingActivity.connectionOk)
            return Integer.valueOf(1);
        else
            return Integer.valueOf(2);
    }

    protected final void onPostExecute(Object result)
    {
        activity.progressDialog.dismiss();
        // Orientation is set to sensor portrait before either branch; the failure branch below may
        // request landscape again.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        switch((Integer) result)
        {
        case 1:
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.no_connection_title));
            builder.setMessage(activity.getString(R.string.no_connection));
            builder.setPositiveButton(activity.getString(R.string.ok), new NoConnectionOkListener(this));
            activity.connectionErrorDialog = builder.create();
            // Stored on the activity and not cancelable with back, so only the OK button closes
            // it.
            activity.connectionErrorDialog.setCancelable(false);
            activity.connectionErrorDialog.setOnKeyListener(activity.searchKeyListener);
            // Keeps the current orientation while the error dialog is up; for example, a device in
            // landscape requests sensor landscape, replacing the portrait request above.
            if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            else
            if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            activity.connectionErrorDialog.show();
            break;

        case 2:
            // The warning dialog's yes, no and dismiss listeners set recipeEditable just before
            // they start this task.
            if(RoastingActivity.recipeEditable)
            {
                AppUtils.executeTask(RoastingActivity.wifiTask);
                activity.enableControls();
            } else
            {
                activity.disableControls();
            }
            AppUtils.executeTask(RoastingActivity.tempTask);
            break;

        default:
            break;
        }
    }

    protected final void onPreExecute()
    {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.connect), activity.getString(R.string.connect_wait), true);
        // The search key goes to searchKeyListener while connecting.
        activity.progressDialog.setOnKeyListener(activity.searchKeyListener);
    }

    protected final void onProgressUpdate(Object values[])
    {
        // values[0] must be a Boolean: true enables the controls, false disables them.
        if(((Boolean[])values)[0].booleanValue())
            activity.enableControls();
        else
            activity.disableControls();
    }
}
