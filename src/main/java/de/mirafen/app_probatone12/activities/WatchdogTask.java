/*
 * Takes control of the roaster and then watches a counter on the device. runWatchdog runs a
 * handshake unless controlTaken is already set, then publishes true so onProgressUpdate enables
 * the controls. Every 1.5 s it reads the counter, echoes each new value back, and gives up once
 * the value stays unchanged for more than 10 s. The loop runs while sessionActive and the
 * activity's wifiTaskPending hold; on a requested stop it sends a closing request and clears
 * controlTaken. The Integer result selects in onPostExecute between nothing (0), a no-token dialog
 * (1), a control error (2) and a connection error (3).
 */
package de.mirafen.app_probatone12.activities;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.SystemClock;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.exceptions.ChecksumException;
import de.mirafen.app_probatone12.exceptions.ConfigurationException;
import de.mirafen.app_probatone12.exceptions.NetworkException;
import de.mirafen.app_probatone12.exceptions.ParseFailureException;
import de.mirafen.app_probatone12.exceptions.TimeoutException;
import de.mirafen.app_probatone12.model.AlertEntry;
import de.mirafen.app_probatone12.protocol.Commands;

/**
 * Watchdog-Task: liest zyklisch einen Wert vom Geraet, meldet ihn zurueck und meldet einen Ausfall,
 * wenn er sich mehr als 10 Sekunden nicht aendert.
 * Beinhaltet basierend auf den Flags unterschiedliche Ablaeufe.
 */

final class WatchdogTask extends AsyncTask {

    /**
     * Shared with NoTokenDialogListener, which reads it to reach the activity. A screen recreated
     * by a rotation sets itself here in onStart.
     */
    RoastingActivity activity;


    private WatchdogTask(final RoastingActivity activity) {

        this.activity = activity;

    }


    WatchdogTask(final RoastingActivity activity, final byte accessMarker) {

        this(activity);

    }


    @Override
    protected final void onPreExecute() {

        // Set before the loop starts; clearing it from outside stops the watchdog and leads to the
        // closing request.
        activity.wifiTaskPending = true;

    }


    @Override
    protected final Object doInBackground(final Object... arg) {

        return runWatchdog();

    }


    @Override
    protected final void onProgressUpdate(final Object... values) {

        // runWatchdog publishes only true, once control is held, whether from this run's handshake
        // or an earlier one.
        if (((Boolean[]) values)[0])
            activity.enableControls();
        else activity.disableControls();

    }


    @Override
    protected final void onPostExecute(final Object result) {

        switch ((Integer) result) {

            case 0:
                break;

            case 1:
                // Result 1 means bit 0 of the handshake reply was clear or the take-control
                // request returned false.
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setTitle(activity.getString(R.string.no_token_title));
                alert.setMessage(activity.getString(R.string.no_token));
                alert.setPositiveButton(activity.getString(R.string.ok), new NoTokenDialogListener(this));
                activity.errorDialog = alert.create();

                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

                else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                activity.errorDialog.show();
                activity.errorDialog.setCancelable(false);
                activity.errorDialog.setOnKeyListener(activity.searchKeyListener);

                activity.disableControls();
                break;

            case 2:
                // Setting roastDone makes StatusUpdateTask publish 30 on each pass, which sets the
                // roast button to state 2.
                RoastingActivity.roastDone = true;
                if (activity.controlErrorDialog == null || !activity.controlErrorDialog.isShowing()) {
                    activity.controlErrorDialog = activity.createAlertDialog(activity, AlertEntry.ALERT_CODE_102);
                    activity.controlErrorDialog.setCancelable(false);
                    activity.controlErrorDialog.setOnKeyListener(activity.searchKeyListener);
                    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

                    else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                    activity.controlErrorDialog.show();
                }
                // Clearing tempTaskPending ends the status loop of a StatusUpdateTask on the same
                // activity, and clearing wifiTaskPending marks this watchdog as stopped.
                activity.tempTaskPending = false;
                activity.resumeFlag = false;
                activity.wifiTaskPending = false;
                activity.disableControls();
                break;

            case 3:
                RoastingActivity.roastDone = true;
                // connectionErrorDialog is shared with StatusUpdateTask, so whichever task fails
                // first shows it, and the other leaves it alone while it is showing.
                if (activity.connectionErrorDialog != null && activity.connectionErrorDialog.isShowing()) {

                } else {
                    activity.connectionErrorDialog = activity.createAlertDialog(activity, AlertEntry.ALERT_CODE_103);
                    activity.connectionErrorDialog.setCancelable(false);
                    activity.connectionErrorDialog.setOnKeyListener(activity.searchKeyListener);
                    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

                    else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                    activity.connectionErrorDialog.show();
                }
                activity.disableControls();
                break;

            default:
                break;
        }

    }

    private Integer runWatchdog() {

        Thread.currentThread().setName("ThreadWatchdog");

        byte[] reply;

        try {


            // The handshake runs only while controlTaken is false. Bit 0 of the second byte of
            // 0x3064 must be set, otherwise the result is 1.
            if (!RoastingActivity.controlTaken) {

                reply = Commands.sendQuery(20, 0x3064);


                // The take-control request's result becomes controlTaken; a false result is caught
                // after the try block and returns 1.
                if ((reply[1] & 0x1) != 0)
                    RoastingActivity.controlTaken = Commands.sendFourValueRequest(21, 0x3000, 0xFC, 2);

                else {
                    RoastingActivity.controlTaken = false;
                    return 1;
                }

            }

        } catch (NetworkException | TimeoutException | ConfigurationException | ChecksumException | ParseFailureException e) {

            e.printStackTrace();

            // Any protocol failure during the handshake yields 2, the control-error result.
            return 2;
        }


        if (!RoastingActivity.controlTaken)
            return 1;


        publishProgress(new Boolean[]{true});


        // lastCounter starts at 0, so a device counter already at 0 counts as unchanged on the
        // first read and starts the 10 s clock.
        int lastCounter = 0;
        long unchangedSince = 0;

        while (RoastingActivity.sessionActive && activity.wifiTaskPending) {

            try {
                // With no open socket the pass only sleeps: unchangedSince is neither set nor
                // checked, so a closed socket alone does not lead to result 3.
                if (AppUtils.socket != null && !AppUtils.socket.isClosed()) {
                    // The reply bytes form a big-endian value, so bytes 0x01 and 0x2C give 300.
                    reply = Commands.sendQuery(22, 0x3066);

                    //Aenderung des Werts wird zurueckgemeldet
                    if (lastCounter != Integer.rotateLeft(reply[0] & 0xFF, 8) + (reply[1] & 0xFF)) {
                        lastCounter = Integer.rotateLeft(reply[0] & 0xFF, 8) + (reply[1] & 0xFF);
                        // Each new counter value is written back with 0x3001, and the unchanged
                        // clock is reset.
                        Commands.sendThreeValueRequest(23, 0x3001, lastCounter);
                        unchangedSince = 0;
                    } else {

                        // Zeitpunkt der ersten Meldung extrahieren
                        if (unchangedSince == 0) unchangedSince = System.currentTimeMillis();

                        else {

                            // Wert seit mehr als 10 Sekunden unveraendert
                            if (System.currentTimeMillis() > unchangedSince + 10000) return 3;

                        }

                    }

                }
            } catch (NetworkException | TimeoutException | ConfigurationException | ChecksumException | ParseFailureException e) {

                e.printStackTrace();

                return 2;
            }

            // Worked case: the counter stops changing and the first unchanged read stamps time T.
            // Reads follow about every 1.5 s, and the one near T+10.5 s is the first later than
            // T+10 s, so it returns 3.
            SystemClock.sleep(1500);
        }


        // A stop through wifiTaskPending or leaving sends the closing request with 3 in place of
        // 2. Any other loop exit, meaning sessionActive was cleared, yields 2.
        if (!activity.wifiTaskPending || activity.leaving) {


            // The closing request is sent only while control is held; otherwise the method falls
            // through to 0.
            if (RoastingActivity.controlTaken) {

                try {
                    RoastingActivity.controlTaken = Commands.sendFourValueRequest(21, 0x3000, 0xFC, 3);
                    // controlTaken is reset whatever the request returned or threw, so the next run
                    // repeats the handshake.
                    RoastingActivity.controlTaken = false;
                } catch (NetworkException | TimeoutException | ConfigurationException | ChecksumException | ParseFailureException e) {
                    RoastingActivity.controlTaken = false;
                    // A failed closing request still clears controlTaken and ends with 0, the
                    // result that onPostExecute ignores.
                    return 0;
                }
            }

        } else {

            return 2;
        }

        return 0;

    }

}
