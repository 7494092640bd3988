/*
 * Handles the exit choice of a roasting dialog. When RoastingActivity.controlTaken is set, it
 * sends a fixed four-value request and stores the boolean result back in controlTaken, then calls
 * finishRoast. Each of the five protocol and network exceptions is caught without logging, so a
 * failed request with any of them does not keep the roast from finishing.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

import de.mirafen.app_probatone12.protocol.Commands;
import de.mirafen.app_probatone12.exceptions.ChecksumException;
import de.mirafen.app_probatone12.exceptions.ConfigurationException;
import de.mirafen.app_probatone12.exceptions.NetworkException;
import de.mirafen.app_probatone12.exceptions.ParseFailureException;
import de.mirafen.app_probatone12.exceptions.TimeoutException;

/**
 * Same steps as ReturnClickListener: sends the request when controlTaken is set, then finishes the
 * roast.
 */
final class ExitClickListener
    implements DialogInterface.OnClickListener
{

    final RoastingActivity activity;

    ExitClickListener(RoastingActivity roastingactivity) {
        activity = roastingactivity;
    }

    public final void onClick(DialogInterface dialogInterface, int which)
    {
        try
        {
            // Request failures are ignored and leave controlTaken set; finishRoast runs
            // regardless.
            if(RoastingActivity.controlTaken)
                RoastingActivity.controlTaken = Commands.sendFourValueRequest(21, 0x3000, 252, 3);
        }
        catch(NetworkException networkexception) { }
        catch(ConfigurationException configurationexception) { }
        catch(ParseFailureException parsefailureexception) { }
        catch(ChecksumException checksumexception) { }
        catch(TimeoutException timeoutexception) { }
        // Runs after the request has returned or thrown, so finishRoast sees any updated
        // controlTaken.
        activity.finishRoast();
    }
}
