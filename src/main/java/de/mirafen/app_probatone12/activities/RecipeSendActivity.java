/*
 * On create it starts an empty device list, reads the file names to send and binds to the service.
 * Tapping a device, once bound, shows a dialog with the file count and the device address and
 * starts SendRecipeTask with the files, address and port. removeDevice drops a device from the
 * list by name. onDestroy unbinds only if bound is set.
 */
package de.mirafen.app_probatone12.activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.network.ServiceInfo;
import de.mirafen.app_probatone12.service.MirafenNetworkService;
import de.mirafen.app_probatone12.service.MirafenServiceBinder;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Lists devices and sends the files named in the "filesToSend" extra to the one tapped. It binds
 * to MirafenNetworkService and listens for "mirafen_broadcast" only while resumed.
 */
public class RecipeSendActivity extends ListActivity {
    /**
     * Starts empty in onCreate; entries are ServiceInfo objects, cast back by removeDevice and
     * onListItemClick.
     */
    ServiceListAdapter adapter;
    /**
     * Shown when a send starts and left open once the task has been launched.
     */
    AlertDialog dialog;
    protected boolean bound;
    /**
     * Taken from the launching Intent; a device tap reads its size, so the extra must be supplied.
     */
    private ArrayList filesToSend;
    protected MirafenServiceBinder service;
    private BroadcastReceiver receiver = new TransferReceiver(this);
    private ServiceConnection serviceConnection = new RecipeServiceConnection(this);

    /**
     * Removes only the first entry whose name equals the argument, then stops. If no entry
     * matches, the list is left unchanged.
     */
    protected final void removeDevice(String name) {
        for (int i = 0; i < this.adapter.getCount(); i++) {
            ServiceInfo si = (ServiceInfo) this.adapter.getItem(i);
            if (si.getName().equals(name)) {
                this.adapter.remove(si);
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_share);
        this.adapter = new ServiceListAdapter(this, this, new ArrayList());
        setListAdapter(this.adapter);
        Intent intent = getIntent();
        this.filesToSend = intent.getStringArrayListExtra("filesToSend");
        Intent serviceIntent = new Intent(this, MirafenNetworkService.class);
        // BIND_AUTO_CREATE starts the service if it is not running.
        bindService(serviceIntent, this.serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Taps are ignored until bound is true.
        if (this.bound) {
            ServiceInfo si = (ServiceInfo) l.getItemAtPosition(position);
            InetAddress address = si.getAddress();
            int port = si.getPort();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.send_dialog_title);
            builder.setMessage(getString(R.string.send_dialog_message, new Object[]{Integer.valueOf(this.filesToSend.size()), address.getHostAddress()}));
            this.dialog = builder.create();
            this.dialog.show();
            // The task receives the file list, address and boxed port as positional parameters in
            // this order.
            new SendRecipeTask(this, (byte) 0).execute(this.filesToSend, address, Integer.valueOf(port));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume; broadcasts sent while paused are not received.
        unregisterReceiver(this.receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(this.receiver, new IntentFilter("mirafen_broadcast"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bound from onCreate to here, so the screen stays bound while it is stopped and comes
        // back. The bound flag keeps unbindService from being called twice.
        if (this.bound) {
            unbindService(this.serviceConnection);
            this.bound = false;
        }
    }
}
