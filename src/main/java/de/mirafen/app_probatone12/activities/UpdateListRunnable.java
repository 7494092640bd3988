/*
 * Runs on the UI thread to replace the history adapter's contents with the loaded names and
 * refresh the list. Item clicks are routed to the activity only when at least one name was loaded;
 * an empty result detaches the click listener.
 */
package de.mirafen.app_probatone12.activities;

import java.util.List;

final class UpdateListRunnable implements Runnable {
    final HistoryManagerLoadTask task;
    private final List<String> items;

    UpdateListRunnable(HistoryManagerLoadTask historyManagerLoadTask, List<String> list) {
        task = historyManagerLoadTask;
        items = list;
    }

    @Override
    public final void run() {
        task.activity.historyAdapter.clear();
        for (String s : items) {
            task.activity.historyAdapter.add(s);
        }
        task.activity.historyAdapter.notifyDataSetChanged();
        if (items.isEmpty()) {
            task.activity.listView.setOnItemClickListener(null);
        } else {
            task.activity.listView.setOnItemClickListener(task.activity);
        }
    }
}
