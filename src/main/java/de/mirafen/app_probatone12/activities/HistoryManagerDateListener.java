/*
 * Date picker callback that copies the chosen year, month and day into the activity's fields,
 * shows them formatted in dateView and reloads the history list. month is the picker's zero-based
 * value and is passed on unchanged.
 */
package de.mirafen.app_probatone12.activities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.TimeFormat;

final class HistoryManagerDateListener implements DatePickerDialog.OnDateSetListener {

    final HistoryManagerActivity activity;

    HistoryManagerDateListener(HistoryManagerActivity historyManagerActivity) {
        activity = historyManagerActivity;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The fields must be set before the load task starts, because it reads them on its
        // background thread.
        activity.year = year;
        activity.month = month;
        activity.day = day;
        activity.dateView.setText(TimeFormat.formatDate(activity.day, activity.month, activity.year));
        AppUtils.executeTask(new HistoryManagerLoadTask(activity, (byte) 0));
    }
}
