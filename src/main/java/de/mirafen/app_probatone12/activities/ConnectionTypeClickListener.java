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

/**
 * Closes an alert dialog. For CODE_110 to CODE_113 it first sends a request through Commands.
 */
final class ConnectionTypeClickListener
    implements DialogInterface.OnClickListener
{

    final RoastingActivity activity;
    private final String option;

    ConnectionTypeClickListener(RoastingActivity roastingactivity, String s) {
        activity = roastingactivity;
        option = s;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // option is compared with equals, so it must not be null.
        if(option.equals(AlertEntry.ALERT_CODE_110) || option.equals(AlertEntry.ALERT_CODE_113) || option.equals(AlertEntry.ALERT_CODE_112) || option.equals(AlertEntry.ALERT_CODE_111))
            try
            {
                // Failures are only printed; the dialog closes either way.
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
        // Runs for every option, after the request if one was sent.
        dialoginterface.dismiss();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
