/*
 * Dialog button handler for the alert manager screen; a click only dismisses the dialog it belongs
 * to and leaves the activity untouched.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

final class AlertManagerDismissListener implements DialogInterface.OnClickListener
{
    final AlertManagerActivity activity;
    
    AlertManagerDismissListener(AlertManagerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
