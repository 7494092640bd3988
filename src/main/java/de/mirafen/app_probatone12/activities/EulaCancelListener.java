package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Cancel listener for the eula dialog.
 */
final class EulaCancelListener implements DialogInterface.OnCancelListener {
    // the background activity
    private final Activity activity;

    /**
     * Cancelling leaves the flag unset, so showEula builds the dialog again.
     */
    EulaCancelListener(Activity activity) {
    	this.activity = activity;
    } // <init>
    
    // the dialog was canceled
    @Override
	public void onCancel(DialogInterface dialog) {
    	// just re-show the dialog
        EulaHelper.showEula(activity);
    } // onCancel
}
