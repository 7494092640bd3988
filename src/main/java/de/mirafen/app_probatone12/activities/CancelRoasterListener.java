package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

/**
 * Negative button of the name dialog. Closes it, and the resolved roaster is never written.
 */
final class CancelRoasterListener implements DialogInterface.OnClickListener {
	final ResolveAddressTask task;

	CancelRoasterListener(ResolveAddressTask task) {
		this.task = task;
	} // <init>

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// just close the dialog without save the roaster
		task.activity.currentDialog.dismiss();
	} // onClick
}
