package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Click listener for the eula accept button.
 */
final class AcceptEulaListener implements DialogInterface.OnClickListener {
	// save eula state to preferences
	private final SharedPreferences preferences;
	private final Activity activity;

	/**
	 * Once this flag is committed, showEula returns true without showing the dialog again.
	 */
	AcceptEulaListener(SharedPreferences preferences, Activity activity) {
		this.preferences = preferences;
		this.activity = activity;
	} // <init>

	// the accept was clicked
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// store accept state in preferences 
		preferences.edit().putBoolean("eula.accepted", true).commit();
		// the host interface declares no callback, so nothing is notified
		if (activity instanceof EulaHost) {
		} // if
	} // onClick
}
