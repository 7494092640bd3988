/*
 * Sends a list of recipe files to a chosen network service in the background. The execute
 * arguments are the file list, the target InetAddress and the port as an Integer, in that order.
 * sendRecipes runs on the worker thread, and any exception it throws is stored in error.
 * onPostExecute acts only on failure: it prints the trace, closes the activity's dialog and shows
 * a connection-error alert.
 */
package de.mirafen.app_probatone12.activities;

import android.app.AlertDialog;
import android.os.AsyncTask;

import de.mirafen.app_probatone12.R;

import java.net.InetAddress;
import java.util.ArrayList;

final class SendRecipeTask extends AsyncTask
{
    private Exception error;
    final RecipeSendActivity activity;

    private SendRecipeTask(RecipeSendActivity recipesendactivity) {
        activity = recipesendactivity;
    }

    /**
     * The byte argument is ignored; it only selects this constructor over the private one.
     */
    SendRecipeTask(RecipeSendActivity recipesendactivity, byte accessMarker)
    {
        this(recipesendactivity);
    }

    private Void sendRecipe(Object[] params)
    {
        // Wrong argument types or fewer than three arguments throw here, outside the try, so they
        // are not stored in error.
        ArrayList files = (ArrayList)params[0];
        InetAddress address = (InetAddress)params[1];
        int port = ((Integer)params[2]).intValue();
        try
        {
            activity.service.sendRecipes(files, address, port);
        }
        catch(Exception exception)
        {
            error = exception;
        }
        return null;
    }

    protected final Object doInBackground(Object... params)
    {
        return sendRecipe(params);
    }

    protected final void onPostExecute(Object result)
    {
        // On success the dialog stays open; TransferReceiver closes it when its type 11 broadcast
        // arrives.
        if(error != null)
        {
            error.printStackTrace();
            activity.dialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.error);
            builder.setMessage(R.string.alert_connection_error);
            builder.create().show();
        }
    }
}
