package de.mirafen.app_probatone12.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.R;

/**
 * Connects off the UI thread behind a progress dialog. It then shows a no-connection dialog or
 * starts the background tasks.
 */
final class ConnectTask extends AsyncTask
{

    final RoastingActivity activity;

    private ConnectTask(RoastingActivity roastingactivity) {
        activity = roastingactivity;
    }

    ConnectTask(RoastingActivity roastingactivity, byte byte0) {
        this(roastingactivity);
    }

    // 1: connection failed, 2: connected
    protected final Integer doInBackground(Object... aobj)
    {
        // Stored in the shared static field; this runs on a worker thread.
        RoastingActivity.connectionOk = activity.connect();
        if(!RoastingActivity.connectionOk)
            return Integer.valueOf(1);
        else
            return Integer.valueOf(2);
    }

    protected final void onPostExecute(Object obj)
    {
        Integer result = (Integer)obj;
        // The progress dialog from onPreExecute is closed in every outcome.
        activity.progressDialog.dismiss();
        activity.setRequestedOrientation(7);
        // The result is never null, because doInBackground returns only 1 or 2.
        switch(result)
        {
        case 1:
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.no_connection_title));
            builder.setMessage(activity.getString(R.string.no_connection));
            // OK does not reconnect: it turns editing off, marks the roast done and disables the
            // controls.
            builder.setPositiveButton(activity.getString(R.string.ok), new RetryClickListener(this));
            activity.connectionErrorDialog = builder.create();
            activity.connectionErrorDialog.setCancelable(false);
            activity.connectionErrorDialog.setOnKeyListener(activity.backKeyListener);
            if(activity.getResources().getConfiguration().orientation == 1)
                activity.setRequestedOrientation(7);
            else
            if(activity.getResources().getConfiguration().orientation == 2)
                activity.setRequestedOrientation(6);
            activity.connectionErrorDialog.show();
            break;

        case 2:
            // wifiTask runs and the controls are enabled only when editing was granted. tempTask
            // runs in both cases.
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
        RoastingActivity roastingactivity = activity;
        String s = activity.getString(R.string.connect);
        String s1 = activity.getString(R.string.connect_wait);
        boolean flag = true;
        // The last argument makes the dialog indeterminate; this dialog replaces the one created
        // above.
        activity.progressDialog = ProgressDialog.show(roastingactivity, s, s1, flag);
        // The back key goes to backKeyListener while connecting.
        activity.progressDialog.setOnKeyListener(activity.backKeyListener);
    }

    /**
     * Expects one Boolean: true enables the controls, false disables them.
     */
    protected final void onProgressUpdate(Object aobj[])
    {
        if(((Boolean[])aobj)[0].booleanValue())
            activity.enableControls();
        else
            activity.disableControls();
    }
}
