package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

import de.mirafen.app_probatone12.AppUtils;

import java.io.File;

final class DeleteHistoryListener implements DialogInterface.OnClickListener {
	final HistoryDetailActivity activity;
	
	/**
	 * Deletes historyDir + historyFileName. The activity finishes whether or not the file was
	 * removed.
	 */
	DeleteHistoryListener(HistoryDetailActivity activity) {
		this.activity = activity;
	} // <init>
	
	// close dialog and delete history
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// delete file
		new File(AppUtils.historyDir+activity.historyFileName).delete();
		// close dialog
		dialog.dismiss();
        // finish activity
        activity.finish();
	} // onClick
} // DeleteHistoryListener
