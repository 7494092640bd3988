/*
 * Dialog button listener that dismisses the activity's editDialog, leaving the history record and
 * its views exactly as they were before editing began.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

final class HistoryDetailCancelListener implements DialogInterface.OnClickListener {

    final HistoryDetailActivity activity;

    HistoryDetailCancelListener(HistoryDetailActivity historyDetailActivity) {
        activity = historyDetailActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.editDialog.dismiss();
    }
}
