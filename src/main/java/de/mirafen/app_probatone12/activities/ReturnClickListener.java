/*
 * Handles the return choice of a roasting dialog with the same steps as ExitClickListener: an
 * optional fixed four-value request while RoastingActivity.controlTaken is set, followed by
 * finishRoast.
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
 * Leaves the roast. If controlTaken is set, it first sends the same request as after saving a
 * recipe.
 */
final class ReturnClickListener
    implements DialogInterface.OnClickListener
{

    final RoastingActivity activity;

    ReturnClickListener(RoastingActivity roastingactivity) {
        activity = roastingactivity;
    }

    public final void onClick(DialogInterface dialogInterface, int which)
    {
        try
        {
            // The request result is written back into controlTaken; any of the five caught
            // exceptions leaves the flag as it was and is dropped without logging.
            if(RoastingActivity.controlTaken)
                RoastingActivity.controlTaken = Commands.sendFourValueRequest(21, 0x3000, 252, 3);
        }
        catch(NetworkException networkexception) { }
        catch(ConfigurationException configurationexception) { }
        catch(ParseFailureException parsefailureexception) { }
        catch(ChecksumException checksumexception) { }
        catch(TimeoutException timeoutexception) { }
        // Runs whether or not the request was sent or succeeded.
        activity.finishRoast();
    }
}
