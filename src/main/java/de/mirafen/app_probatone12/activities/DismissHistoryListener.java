/*
 * Closes the history dialog and does nothing else, because onClick never reads the stored
 * activity.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

final class DismissHistoryListener implements DialogInterface.OnClickListener {
	final HistoryDetailActivity activity;
	
	DismissHistoryListener(HistoryDetailActivity activity) {
		this.activity = activity;
	} // <init>
	
	// close the dialog
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// close dialog
		dialog.dismiss();
	} // onClick
} // DismissHistoryListener
