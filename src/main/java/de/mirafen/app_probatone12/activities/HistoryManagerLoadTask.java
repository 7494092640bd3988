/*
 * Reloads the history list in three steps. onPreExecute shows the wait frame and detaches the
 * adapter. The background step then picks the file names: either those for the activity's chosen
 * date, if onlyDateCheckBox is ticked, or all of them. It posts an UpdateListRunnable to refill
 * the adapter on the UI thread. onPostExecute reattaches the adapter and hides the wait frame.
 */
package de.mirafen.app_probatone12.activities;

import android.os.AsyncTask;
import android.view.View;

import de.mirafen.app_probatone12.FileListing;

import java.util.List;

final class HistoryManagerLoadTask extends AsyncTask {
    final HistoryManagerActivity activity;

    HistoryManagerLoadTask(HistoryManagerActivity historyManagerActivity) {
        activity = historyManagerActivity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        List<String> historyNames;
        if (activity.onlyDateCheckBox.isChecked()) {
            historyNames = FileListing.listHistoryByDate(activity.day, activity.month, activity.year);
        } else {
            historyNames = FileListing.listHistoryNames();
        }
        // Adapter contents may change only on the UI thread, so the list is passed to a runnable
        // there; it is queued before onPostExecute reattaches the adapter.
        activity.runOnUiThread(new UpdateListRunnable(this, historyNames));
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        activity.listView.setAdapter(activity.historyAdapter);
        activity.waitFrame.setVisibility(View.GONE);
    }

    @Override
    protected final void onPreExecute() {
        activity.waitFrame.setVisibility(View.VISIBLE);
        activity.listView.setAdapter(null);
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
    }

    HistoryManagerLoadTask(HistoryManagerActivity historyManagerActivity, byte b) {
        this(historyManagerActivity);
    }
}
