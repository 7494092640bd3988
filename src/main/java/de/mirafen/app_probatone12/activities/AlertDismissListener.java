/*
 * Dialog button listener that closes the dialog stored in the activity's currentDialog field,
 * whatever dialog and button index onClick receives.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

final class AlertDismissListener implements DialogInterface.OnClickListener {

    final AlertManagerActivity activity;

    AlertDismissListener(AlertManagerActivity alertManagerActivity) {
        activity = alertManagerActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.currentDialog.dismiss();
    }
}
