package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Click listener for the eula refuse button. Currently, we just re-display the EULA.
 */
final class RefuseEulaListener implements DialogInterface.OnClickListener {
    // the background activity
    private final Activity activity;

    /**
     * Refusing stores nothing, so showEula finds the flag still false and builds a new dialog.
     */
    RefuseEulaListener(Activity activity) {
    	this.activity = activity;
    } // <init>

    // the refuse was clicked
    @Override
	public void onClick(DialogInterface dialog, int which) {
    	// just re-show the dialog
        EulaHelper.showEula(activity);
    } // onClick
}
