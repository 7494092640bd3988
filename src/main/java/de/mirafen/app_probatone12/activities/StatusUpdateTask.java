/*
 * Polls the roaster from a background loop, with a 900 ms pause between passes, and turns each
 * reading into a numbered progress code that onProgressUpdate handles on the UI thread.
 * updateStatus writes a changed burner value and reads the burner, fan bits, valve bits,
 * temperature and a finish bit. It stores the readings in static fields of RoastingActivity before
 * publishing the code that redraws them (21 burner, 2 fans, 20 temperature) or raises an alert (1
 * and 10 to 16). Codes 4 and 5 act on the roast button when the finish bit changes, and 30 marks
 * the roast done. The loop runs while the activity stays, sessionActive holds and tempTaskPending
 * is set; onPostExecute shows a connection error only when an unexpected exception ended it.
 */
package de.mirafen.app_probatone12.activities;

import android.content.Context;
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
 * Task, welcher zyklisch die Statusanzeigen des Roesters (Brenner, Luefter, Temperatur) aktualisiert
 * und bei Stoerungen entsprechende Dialoge anzeigt.
 */

final class StatusUpdateTask extends AsyncTask {


    /**
     * Picks only the Celsius or Fahrenheit display string for code 20; the value itself is
     * converted in updateStatus according to the preference read on each pass.
     */
    private final boolean celsius;
    final RoastingActivity activity;


    public StatusUpdateTask(final RoastingActivity activity, final boolean celsius) {
        this.activity = activity;
        this.celsius = celsius;
    }


    @Override
    protected final void onPreExecute() {


        // This is the loop condition for updateStatus; WatchdogTask clears it on a control error,
        // which ends the loop.
        activity.tempTaskPending = true;

    }


    @Override
    protected final Object doInBackground(final Object... arg) {

        return updateStatus();

    }


    @Override
    protected final void onProgressUpdate(final Object... values) {

        // Code 1 is published on each pass while the temperature is above the limit.
        if (((Integer[]) values)[0] == 1) {


            // stopRequested allows only one over-temperature alert per episode; it is cleared when
            // the temperature is back at or below the limit and when the task ends.
            if ((activity.maxTempDialog == null || !activity.maxTempDialog.isShowing()) && !RoastingActivity.stopRequested) {

                RoastingActivity.stopRequested = true;

                // Each alert is stored on the activity so later passes can check whether it is
                // still showing.
                activity.maxTempDialog = activity.createAlertDialog(activity, AlertEntry.ALERT_CODE_200);
                activity.maxTempDialog.setCancelable(false);
                activity.maxTempDialog.setOnKeyListener(activity.searchKeyListener);
                // Limits rotation to the current orientation while the alert is open; each alert
                // below does the same.
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                activity.maxTempDialog.show();
            }
        }


        // pendingFlag is set before the click, so it is already true while the click is handled.
        // The state check keeps a repeated code 4 from clicking twice. The landscape layout has
        // no roast button, so codes 4, 5 and 30 leave it alone there.
        if (((Integer[]) values)[0] == 4 && activity.roastButton != null && activity.roastButton.getState() == RoastingActivity.ROASTING_STANDBY) {
            RoastingActivity.pendingFlag = true;
            activity.roastButton.performClick();

        }

        // Clicks only while the button is in the roasting state, so a repeated code 5 is ignored.
        if (((Integer[]) values)[0] == 5 && activity.roastButton != null && activity.roastButton.getState() == RoastingActivity.ROASTING_ROASTING) {
            activity.roastButton.performClick();

        }

        // Code 30 is published on every pass once roastDone is set, so this state is applied again
        // each time.
        if (((Integer[]) values)[0] == 30 && activity.roastButton != null) {
            activity.roastButton.setState(2);

        }

        // Code 2 redraws the fan icons from the fanStates values written just before it was
        // published.
        if (((Integer[]) values)[0] == 2)
            activity.updateFanImages();


        // Codes 20 and 21 format the stored static readings, and only when the text view exists in
        // the current layout.
        if (((Integer[]) values)[0] == 20 && activity.tempText != null)
            activity.tempText.setText(String.format(activity.getResources().getString(celsius ? R.string.temp_c_value : R.string.temp_f_value), RoastingActivity.temperature));


        if (((Integer[]) values)[0] == 21 && activity.burnerText != null)
            activity.burnerText.setText(String.format(activity.getResources().getString(R.string.burner_value), RoastingActivity.burner));


        // Codes 10 to 16 share one pattern: a new alert is built only when none of that kind is
        // showing, so a fault reported on every pass opens a single alert.
        if (((Integer[]) values)[0] == 10 && (activity.roastDrumErrorDialog == null || !activity.roastDrumErrorDialog.isShowing())) {

            activity.roastDrumErrorDialog = activity.createAlertDialog(activity, AlertEntry.ALERT_CODE_110);
            activity.roastDrumErrorDialog.setCancelable(false);
            activity.roastDrumErrorDialog.setOnKeyListener(activity.searchKeyListener);
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            activity.roastDrumErrorDialog.show();
        }

        if (((Integer[]) values)[0] == 11 && (activity.roastFanErrorDialog == null || !activity.roastFanErrorDialog.isShowing())) {

            activity.roastFanErrorDialog = activity.createAlertDialog(activity, AlertEntry.ALERT_CODE_112);
            activity.roastFanErrorDialog.setCancelable(false);
            activity.roastFanErrorDialog.setOnKeyListener(activity.searchKeyListener);
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            activity.roastFanErrorDialog.show();
        }

        if (((Integer[]) values)[0] == 12 && (activity.coolFanErrorDialog == null || !activity.coolFanErrorDialog.isShowing())) {

            activity.coolFanErrorDialog = activity.createAlertDialog(activity, AlertEntry.ALERT_CODE_113);
            activity.coolFanErrorDialog.setCancelable(false);
            activity.coolFanErrorDialog.setOnKeyListener(activity.searchKeyListener);
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            activity.coolFanErrorDialog.show();
        }

        if (((Integer[]) values)[0] == 13 && (activity.stirrerErrorDialog == null || !activity.stirrerErrorDialog.isShowing())) {

            activity.stirrerErrorDialog = activity.createAlertDialog(activity, AlertEntry.ALERT_CODE_111);
            activity.stirrerErrorDialog.setCancelable(false);
            activity.stirrerErrorDialog.setOnKeyListener(activity.searchKeyListener);
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            activity.stirrerErrorDialog.show();
        }

        if (((Integer[]) values)[0] == 14 && (activity.stokerErrorDialog == null || !activity.stokerErrorDialog.isShowing())) {

            activity.stokerErrorDialog = activity.createAlertDialog(activity, AlertEntry.ALERT_CODE_115);
            activity.stokerErrorDialog.setCancelable(false);
            activity.stokerErrorDialog.setOnKeyListener(activity.searchKeyListener);
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            activity.stokerErrorDialog.show();
        }

        if (((Integer[]) values)[0] == 15 && (activity.approvalTempDialog == null || !activity.approvalTempDialog.isShowing())) {

            activity.approvalTempDialog = activity.createAlertDialog(activity, AlertEntry.ALERT_CODE_114);
            activity.approvalTempDialog.setCancelable(false);
            activity.approvalTempDialog.setOnKeyListener(activity.searchKeyListener);
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            activity.approvalTempDialog.show();
        }

        if (((Integer[]) values)[0] == 16 && (activity.vacuumDialog == null || !activity.vacuumDialog.isShowing())) {

            activity.vacuumDialog = activity.createAlertDialog(activity, AlertEntry.ALERT_CODE_116);
            activity.vacuumDialog.setCancelable(false);
            activity.vacuumDialog.setOnKeyListener(activity.searchKeyListener);
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            activity.vacuumDialog.show();
        }

    }


    @Override
    protected final void onPostExecute(final Object result) {

        // A false result comes only from the outer catch, meaning an exception other than the five
        // protocol exceptions; the connection error alert is then shown unless one is already up.
        if (!(Boolean) result) {
            if (activity.connectionErrorDialog == null || !activity.connectionErrorDialog.isShowing()) {
                activity.connectionErrorDialog = activity.createAlertDialog(activity, AlertEntry.ALERT_CODE_103);
                activity.connectionErrorDialog.setCancelable(false);
                activity.connectionErrorDialog.setOnKeyListener(activity.searchKeyListener);
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                activity.connectionErrorDialog.show();
            }
        }
        // Both flags are cleared whenever the task ends, so a later task can raise the
        // over-temperature alert and send the state request again.
        RoastingActivity.stopRequested = false;
        RoastingActivity.stateChangePending = false;

    }

    /**
     * Returns true when the loop ends through its condition and false when any other exception
     * escapes; the protocol exceptions of the five caught types, thrown inside one pass, are
     * reported as code 3 and the loop continues.
     */
    private Boolean updateStatus() {

        Thread.currentThread().setName("ThreadUpdateStatus");

        try {

            // Stops when the activity is leaving, sessionActive is false, or tempTaskPending is cleared.
            while (!activity.leaving && RoastingActivity.sessionActive && activity.tempTaskPending) {

                try {
                    byte[] reply;
                    // The burner, fan and temperature queries run only with an open socket; the
                    // valve and finish queries are sent without this check.
                    if (AppUtils.socket != null && !AppUtils.socket.isClosed()) {
                        //Burner:
                        if (RoastingActivity.burnerChanged && RoastingActivity.recipeEditable) {
                            // A changed burner value is sent only while recipeEditable holds,
                            // scaled by 100, so 50 is sent as 5000. If either request throws,
                            // burnerChanged stays set and the send is repeated on the next pass.
                            Commands.sendThreeValueRequest(53, 0x3002, RoastingActivity.newBurner * 100);
                            Commands.sendFourValueRequest(50, 0x301E, 0xFB, 4);
                            RoastingActivity.burnerChanged = false;
                        }

                        reply = Commands.sendQuery(52, 0x3067);
                        // The two reply bytes form a big-endian value that is divided by 10 and
                        // rounded: bytes 0x01 and 0xF4 give 500, which is stored as 50.
                        RoastingActivity.burner = Math.round(((Integer.rotateLeft(reply[0] & 0xFF, 8)) + (reply[1] & 0xFF)) / 10f);

                        publishProgress(new Integer[]{21});
                    }

                    //Lüfter
                    int fanStatus = 0;
                    if (AppUtils.socket != null && !AppUtils.socket.isClosed()) {
                        reply = Commands.sendQuery(54, 0x306E);
                        fanStatus = Integer.rotateLeft(reply[0] & 0xFF, 8) + (reply[1] & 0xFF);
                        // Each fan uses two bits. The lower bit sets its 2x state, the higher bit
                        // sets its 3x state and publishes an error code, and the higher bit wins
                        // when both are set.
                        if ((fanStatus & 1) != 0 || (fanStatus & 2) != 0) {
                            if ((fanStatus & 1) != 0) RoastingActivity.fanStates[2] = 22;
                            if ((fanStatus & 2) != 0) {
                                RoastingActivity.fanStates[2] = 32;
                                publishProgress(new Integer[]{10});
                            }
                        } else RoastingActivity.fanStates[2] = 12;
                    }


                    // Worked case: fanStatus 0x0A sets fanStates[2] to 32 with code 10 and
                    // fanStates[0] to 30 with code 11, while fanStates[1] and fanStates[3] get 11
                    // and 13.
                    if ((fanStatus & 4) != 0 || (fanStatus & 8) != 0) {
                        if ((fanStatus & 4) != 0) RoastingActivity.fanStates[0] = 20;
                        if ((fanStatus & 8) != 0) {
                            RoastingActivity.fanStates[0] = 30;
                            publishProgress(new Integer[]{11});
                        }
                    } else RoastingActivity.fanStates[0] = 10;

                    if ((fanStatus & 16) != 0 || (fanStatus & 32) != 0) {
                        if ((fanStatus & 16) != 0) RoastingActivity.fanStates[1] = 21;
                        if ((fanStatus & 32) != 0) {
                            RoastingActivity.fanStates[1] = 31;
                            publishProgress(new Integer[]{12});
                        }
                    } else RoastingActivity.fanStates[1] = 11;

                    if ((fanStatus & 64) != 0 || (fanStatus & 128) != 0) {
                        if ((fanStatus & 64) != 0) RoastingActivity.fanStates[3] = 23;
                        if ((fanStatus & 128) != 0) {
                            RoastingActivity.fanStates[3] = 33;
                            publishProgress(new Integer[]{13});
                        }
                    } else RoastingActivity.fanStates[3] = 13;

                    // Published on every pass, even when the fan query was skipped.
                    publishProgress(new Integer[]{2});



                    // Fehler dieser Abfrage werden ignoriert
                    try {
                        // Valve bits 2, 4 and 8 map to codes 14, 15 and 16; a failed read is
                        // dropped so the rest of the pass still runs.
                        reply = Commands.sendQuery(56, 0x3078);
                        int magnetValveStatus = Integer.rotateLeft(reply[0] & 0xFF, 8) + (reply[1] & 0xFF);
                        if ((magnetValveStatus & 2) != 0) publishProgress(new Integer[]{14});
                        if ((magnetValveStatus & 4) != 0) publishProgress(new Integer[]{15});
                        if ((magnetValveStatus & 8) != 0) publishProgress(new Integer[]{16});
                    } catch (NetworkException | TimeoutException | ConfigurationException | ChecksumException | ParseFailureException e) {

                    }

                    //Temperatur:
                    boolean celsius = activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getBoolean("tbOptionsTempunit", true);

                    // The unit comes from the tbOptionsTempunit preference, defaulting to Celsius,
                    // and is read on each pass, so a change applies without restarting the task.
                    if (AppUtils.socket != null && !AppUtils.socket.isClosed()) {
                        reply = Commands.sendQuery(51, 0x3068);
                        int currentTemperature = Integer.rotateLeft(reply[0] & 0xFF, 8) + (reply[1] & 0xFF);

                        // The raw value is in hundredths and is rounded: a raw 4049 gives 40 and
                        // 4050 gives 41.
                        if (currentTemperature != 0)
                            currentTemperature = Math.round(currentTemperature / 100f);

                        if (!celsius)
                            currentTemperature = (int) AppUtils.celsiusToFahrenheit(currentTemperature);

                        RoastingActivity.temperature = currentTemperature;

                        // The limit is 250 in Celsius or its converted value in Fahrenheit,
                        // compared with the stored value in the same unit.
                        if (RoastingActivity.temperature > (celsius ? 250.00f : (int) AppUtils.celsiusToFahrenheit(250.00))) {

                            // stateChangePending makes this request go out only once while the
                            // temperature stays above the limit; it is cleared at or below the
                            // limit and when the task ends.
                            if (!RoastingActivity.stateChangePending) {
                                Commands.sendFourValueRequest(40, 0x301E, 0xFD, 2);
                                RoastingActivity.stateChangePending = true;

                            }

                            // Code 1 is still published on each pass; the stopRequested guard in
                            // onProgressUpdate keeps it to one alert.
                            publishProgress(new Integer[]{1});
                        }
                        if (RoastingActivity.temperature <= (celsius ? 250.00f : (int) AppUtils.celsiusToFahrenheit(250.00))) {
                            RoastingActivity.stopRequested = false;
                            RoastingActivity.stateChangePending = false;
                        }

                        // Published only after a successful read, so the display keeps its last
                        // value while the socket is closed.
                        publishProgress(new Integer[]{20});
                    }
                    // The finish check is skipped while showRoasterDialog is set. finishing tracks
                    // bit 0 of byte 1 of the 0x3082 reply, and only a change of that bit is
                    // published: a rise gives 4 and a fall gives 5. Because of short-circuiting,
                    // one query is sent per pass, in the first condition when finishing is false
                    // and in the second when it is true.
                    if (!RoastingActivity.showRoasterDialog) {
                        //Finish:
                        if (!RoastingActivity.finishing && (Commands.sendQuery(31, 0x3082)[1] & 1) != 0) {
                            publishProgress(new Integer[]{4});
                            RoastingActivity.finishing = true;
                        } else if (RoastingActivity.finishing && (Commands.sendQuery(31, 0x3082)[1] & 1) == 0) {
                            publishProgress(new Integer[]{5});
                            RoastingActivity.finishing = false;
                        }
                    }

                    // Repeats on every pass once roastDone is set, for example after a watchdog
                    // error.
                    if (RoastingActivity.roastDone) publishProgress(new Integer[]{30});


                    // Together with the time the queries take, this sets the polling period.
                    SystemClock.sleep(900);


                } catch (NetworkException | TimeoutException | ConfigurationException | ChecksumException | ParseFailureException e) {
                    // Any of the five protocol exceptions ends only the current pass: code 3 is
                    // published and the loop repeats straight away, without the 900 ms pause.
                    publishProgress(new Integer[]{3});
                }
            }

        } catch (Exception e) {

            return false;
        }

        return true;
    }


}
