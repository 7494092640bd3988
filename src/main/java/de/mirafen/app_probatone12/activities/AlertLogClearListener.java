/*
 * Handles the confirm button of the alert-log dialog. It empties the activity's alert list, leaves
 * a single null entry in it, deletes the stored log file, closes the dialog and refreshes the
 * list.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

import de.mirafen.app_probatone12.AppUtils;

import java.io.File;

final class AlertLogClearListener implements DialogInterface.OnClickListener {

	AlertLogClearListener(final AlertManagerActivity alertManagerActivity) {
		activity = alertManagerActivity;
	}

	final AlertManagerActivity activity;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.alerts.clear();
		activity.alerts.add(null);
		new File(AppUtils.alertDir + "alert_log.xml").delete();
		dialog.dismiss();
		activity.adapter.notifyDataSetChanged();
	}
}
