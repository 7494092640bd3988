/*
 * Binds RecipeSendActivity to its service. On connection it keeps the binder as a
 * MirafenServiceBinder, adds each ServiceInfo from getServices to the activity's adapter and then
 * sets bound. On disconnection only bound is cleared; the adapter entries and the binder reference
 * stay in place.
 */
package de.mirafen.app_probatone12.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import de.mirafen.app_probatone12.network.ServiceInfo;
import de.mirafen.app_probatone12.service.MirafenServiceBinder;

final class RecipeServiceConnection
    implements ServiceConnection
{

    final RecipeSendActivity activity;

    RecipeServiceConnection(RecipeSendActivity recipesendactivity) {
        activity = recipesendactivity;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // The bound service must return a MirafenServiceBinder; any other binder type throws
        // ClassCastException here.
        activity.service = (MirafenServiceBinder)ibinder;
        for(ServiceInfo serviceinfo : activity.service.getServices())
            activity.adapter.add(serviceinfo);

        activity.bound = true;
    }

    public final void onServiceDisconnected(ComponentName componentname) {
        activity.bound = false;
    }
}
