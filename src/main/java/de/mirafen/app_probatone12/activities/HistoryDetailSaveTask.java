/*
 * Writes the activity's current historyRecord to storage with HistoryWriter on a background thread
 * and does no UI work before or after. The record is read when doInBackground runs, not when the
 * task is created, so edits made before then are saved too.
 */
package de.mirafen.app_probatone12.activities;

import android.os.AsyncTask;

import de.mirafen.app_probatone12.parser.HistoryWriter;

final class HistoryDetailSaveTask extends AsyncTask {
    final HistoryDetailActivity activity;

    /**
     * Being private, this constructor is reached only through the byte overload below.
     */
    private HistoryDetailSaveTask(HistoryDetailActivity historyDetailActivity) {
        activity = historyDetailActivity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        HistoryWriter.saveHistory(activity.historyRecord);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
    }

    HistoryDetailSaveTask(HistoryDetailActivity historyDetailActivity, byte b) {
        this(historyDetailActivity);
    }
}
