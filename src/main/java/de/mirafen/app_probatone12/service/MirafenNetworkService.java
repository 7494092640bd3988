/*
 * Owns a recipe server and a service discovery, registers itself as a listener on both, and starts
 * them on a background thread. Discovery events and unreceived transfer results become broadcasts
 * with a network.type code. A finished receive opens the received-recipes screen instead. Bound
 * clients get a binder built around this service.
 */
package de.mirafen.app_probatone12.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import de.mirafen.app_probatone12.activities.RecipeReceiveActivity;
import de.mirafen.app_probatone12.exceptions.DataException;
import de.mirafen.app_probatone12.network.RecipeServer;
import de.mirafen.app_probatone12.network.ServiceDiscovery;
import de.mirafen.app_probatone12.network.ServiceInfo;

/**
 * Runs while the main menu lives: the recipe server that other devices send recipes to, and the
 * discovery that finds those devices. It tells the send screen through "mirafen_broadcast"
 * intents ("network.type" 2 device found, 3 device gone, 11 files sent) and opens the received
 * list when recipes arrive.
 */
public class MirafenNetworkService extends Service implements RecipeTransferListener, DiscoveryListener {
    RecipeServer server;
    ServiceDiscovery discovery;
    private final MirafenServiceBinder binder = new MirafenServiceBinder(this);

    @Override
    public void onCreate() {
        super.onCreate();
        server = new RecipeServer(this);
        server.addListener(this);
        discovery = new ServiceDiscovery(this);
        discovery.listeners.add(this);
        new Thread("recipe server") {
            @Override
            public void run() {
                try {
                    // The value returned by server.start() is passed to discovery.start, so
                    // discovery begins only after the server has started; server.run then follows
                    // on the same thread. Any exception is only printed, and the thread ends.
                    discovery.start(server.start());
                    server.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Discovery stops before the server; a DataException from stopping the server is printed,
        // not rethrown.
        discovery.stop();
        try {
            server.stop();
        } catch (DataException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onServiceResolved(ServiceInfo serviceInfo) {
        sendBroadcast(new Intent("mirafen_broadcast").putExtra("network.type", 2).putExtra("value", serviceInfo));
    }

    @Override
    public void onServiceRemoved(String name) {
        sendBroadcast(new Intent("mirafen_broadcast").putExtra("network.type", 3).putExtra("value", name));
    }

    /**
     * Single file items are ignored; only the end of a transfer is acted on.
     */
    @Override
    public void onFileItem(String fileName) {
    }

    @Override
    public void onTransferFinished(boolean received) {
        if (received) {
            // FLAG_ACTIVITY_NEW_TASK is needed because a Service has no activity task to start the
            // screen in.
            startActivity(new Intent(this, RecipeReceiveActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            sendBroadcast(new Intent("mirafen_broadcast").putExtra("network.type", 11));
        }
    }
}
