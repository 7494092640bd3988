/*
 * From a button of an earlier dialog, it shows a non-cancelable warning_control dialog and stores
 * it in the activity's warningDialog field. Its yes and no buttons are WarningYesListener and
 * WarningNoListener. Both start a ConnectTask and differ only in setting recipeEditable to true or
 * false. That flag decides whether ConnectTask enables controls and starts wifiTask after
 * connecting, or disables the controls.
 */
package de.mirafen.app_probatone12.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import de.mirafen.app_probatone12.R;

final class WarningControlListener
    implements DialogInterface.OnClickListener
{

    final RoastingActivity activity;

    WarningControlListener(RoastingActivity roastingactivity) {
        activity = roastingactivity;
    }

    public final void onClick(DialogInterface dialogInterface, int which)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.warning_control_title));
        builder.setMessage(activity.getString(R.string.warning_control));
        builder.setPositiveButton(activity.getString(R.string.yes), new WarningYesListener(this));
        builder.setNegativeButton(activity.getString(R.string.no), new WarningNoListener(this));
        activity.warningDialog = builder.create();
        // Not cancelable, and the search key goes to searchKeyListener, so one of the two
        // buttons must be chosen.
        activity.warningDialog.setCancelable(false);
        activity.warningDialog.setOnKeyListener(activity.searchKeyListener);
        // Locks rotation to the current orientation.
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Shown after the orientation request, so rotation stays held while the dialog is up.
        activity.warningDialog.show();
    }
}
