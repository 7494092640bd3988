/*
 * Handles the OK button of an alert dialog on the roasting screen. For four specific alert codes
 * it first sends a fixed four-value request through Commands. It prints the stack trace of any of
 * the five protocol or network exceptions, so a failed send still lets the dialog close. The
 * dialog is then dismissed and the activity's requested orientation is set to sensor portrait.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

import de.mirafen.app_probatone12.model.AlertEntry;
import de.mirafen.app_probatone12.protocol.Commands;
import de.mirafen.app_probatone12.exceptions.ChecksumException;
import de.mirafen.app_probatone12.exceptions.ConfigurationException;
import de.mirafen.app_probatone12.exceptions.NetworkException;
import de.mirafen.app_probatone12.exceptions.ParseFailureException;
import de.mirafen.app_probatone12.exceptions.TimeoutException;

final class AlertOkListener
    implements DialogInterface.OnClickListener
{

    final RoastingActivity activity;
    /**
     * Code of the alert shown in the dialog; it decides whether the request is sent.
     */
    private final String alertCode;

    AlertOkListener(RoastingActivity roastingactivity, String alertCode) {
        activity = roastingactivity;
        this.alertCode = alertCode;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // alertCode is compared with equals, so it must not be null.
        if(alertCode.equals(AlertEntry.ALERT_CODE_110) || alertCode.equals(AlertEntry.ALERT_CODE_113) || alertCode.equals(AlertEntry.ALERT_CODE_112) || alertCode.equals(AlertEntry.ALERT_CODE_111))
            try
            {
                // The boolean result is not used here; each failure type is only logged below.
                Commands.sendFourValueRequest(55, 0x300a, 191, 64);
            }
            catch(NetworkException networkexception)
            {
                networkexception.printStackTrace();
            }
            catch(ConfigurationException configurationexception)
            {
                configurationexception.printStackTrace();
            }
            catch(ParseFailureException parsefailureexception)
            {
                parsefailureexception.printStackTrace();
            }
            catch(ChecksumException checksumexception)
            {
                checksumexception.printStackTrace();
            }
            catch(TimeoutException timeoutexception)
            {
                timeoutexception.printStackTrace();
            }
        // Runs for every alert code, after the request if one was sent.
        dialog.dismiss();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
