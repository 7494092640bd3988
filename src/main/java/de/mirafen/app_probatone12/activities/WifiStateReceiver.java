/*
 * Reacts to Wi-Fi broadcasts for the roasting screen. A signal at the low end shows a weak-signal
 * alert; Wi-Fi switched off shows a no-Wi-Fi alert, disables the controls and clears roast and
 * recipe state, and Wi-Fi switched back on dismisses that alert. Both alerts are non-cancelable,
 * send key events to the activity's searchKeyListener and lock orientation to the current one. All
 * the state it changes lives on the activity or in static RoastingActivity fields.
 */
package de.mirafen.app_probatone12.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;

import de.mirafen.app_probatone12.model.AlertEntry;

public final class WifiStateReceiver extends BroadcastReceiver {
    public WifiStateReceiver(RoastingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // calculateSignalLevel spreads the RSSI over 10 levels, 0 to 9, and levels 0, 1 and 2
        // count as weak; actions other than the two checked here are ignored.
        if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION) && WifiManager.calculateSignalLevel(manager.getConnectionInfo().getRssi(), 10) <= 2) {
            // Shown at most once while alertShown stays set, and never while the dialog is
            // already up.
            if (!(this.activity.weakWlanDialog != null && this.activity.weakWlanDialog.isShowing()) && !RoastingActivity.alertShown) {
                this.activity.weakWlanDialog = this.activity.createAlertDialog(context, AlertEntry.ALERT_CODE_101);
                this.activity.weakWlanDialog.setCancelable(false);
                this.activity.weakWlanDialog.setOnKeyListener(this.activity.searchKeyListener);
                // The orientation is locked to the current one while the alert shows.
                if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                else if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                this.activity.weakWlanDialog.show();
                RoastingActivity.alertShown = true;
            }
        }

        if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // Only the fully disabled state counts; in-between states such as disabling do nothing
            // here.
            if (manager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
                // The alert is skipped while fromRecipeEnd is set or the dialog is already up;
                // markRecipeEnd is called only after it is shown.
                if (!(this.activity.noWlanDialog != null && this.activity.noWlanDialog.isShowing()) && !RoastingActivity.fromRecipeEnd) {
                    this.activity.noWlanDialog = this.activity.createAlertDialog(context, AlertEntry.ALERT_CODE_100);
                    this.activity.noWlanDialog.setCancelable(false);
                    this.activity.noWlanDialog.setOnKeyListener(this.activity.searchKeyListener);
                    if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    else if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    this.activity.noWlanDialog.show();
                    RoastingActivity.markRecipeEnd();
                }
                // The reset runs on every disabled broadcast, even when no alert is shown;
                // clearing resumeFlag ends RoastTask's loop at its next check, and onPostExecute
                // then takes its ended-roast branch.
                this.activity.disableControls();
                this.activity.resumeFlag = false;
                this.activity.wasStopped = false;
                this.activity.tempTaskPending = false;
                this.activity.wifiTaskPending = false;
                this.activity.recordRecipe = null;
                RoastingActivity.clearRecipe(this.activity);
            } else if (manager.isWifiEnabled() && this.activity.noWlanDialog != null && this.activity.noWlanDialog.isShowing()) {
                this.activity.noWlanDialog.dismiss();
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
    }

    final RoastingActivity activity;
}
