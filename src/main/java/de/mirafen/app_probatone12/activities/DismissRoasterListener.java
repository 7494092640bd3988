/*
 * Closes the roaster dialog and nothing else, because onClick never reads the stored activity.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

final class DismissRoasterListener implements DialogInterface.OnClickListener {
	final CommunicationActivity activity;

	DismissRoasterListener(CommunicationActivity activity) {
		this.activity = activity;
	} // <init>

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// close the dialog
		dialog.dismiss();
	} // onClick
}
