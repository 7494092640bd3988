/*
 * Receives network broadcasts for the recipe-send screen and updates it according to the integer
 * network.type extra. Type 3 removes the device named in value, type 2 adds the ServiceInfo in
 * value to the list adapter, and type 11 closes the activity's dialog and shows a short
 * transfer_finished toast. Intents without extras and all other types are ignored.
 */
package de.mirafen.app_probatone12.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.network.ServiceInfo;

final class TransferReceiver extends BroadcastReceiver
{
    final RecipeSendActivity activity;

    TransferReceiver(RecipeSendActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        if(bundle != null)
        {
            // A missing network.type reads as 0, which matches no case.
            switch(bundle.getInt("network.type"))
            {
            case 3:
                String name = bundle.getString("value");
                activity.removeDevice(name);
                break;

            case 2:
                ServiceInfo serviceinfo = 
                (ServiceInfo)bundle.getSerializable("value");
                activity.adapter.add(serviceinfo);
                break;

            case 11:
                activity.dialog.dismiss();
                Toast.makeText(activity, R.string.transfer_finished, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
