/*
 * Opens a minute and second picker when the point dialog's time field is clicked. The pickers
 * start from the two numbers in the field's current text, and they are limited to 0–20 minutes and
 * 0–59 seconds. TimePickerOkListener writes the choice back into the field. The dialog is stored
 * on the activity so that this listener can close it.
 */
package de.mirafen.app_probatone12.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.TimeFormat;

import net.simonvt.numberpicker.NumberPicker;

final class TimeFieldClickListener implements View.OnClickListener {
	final RecipeChangeNewActivity activity;
	private final EditText timeText;

	TimeFieldClickListener(final RecipeChangeNewActivity recipeChangeNewActivity,
			final EditText timeText) {
		this.activity = recipeChangeNewActivity;
		this.timeText = timeText;
	}

	@Override
	public final void onClick(final View v) {
		// Clicks on any other view that shares this listener are ignored.
		if (v.getId() == R.id.dialog_changenew_eT_time) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			final View layout = activity.getLayoutInflater().inflate(R.layout.dialog_timechange, null);
			builder.setView(layout);
			builder.setTitle(activity.getString(R.string.time));
			final NumberPicker minutesPicker = (NumberPicker) layout.findViewById(R.id.dialog_timechange_nP_minutes);
			final NumberPicker secondsPicker = (NumberPicker) layout.findViewById(R.id.dialog_timechange_nP_seconds);
			minutesPicker.setMinValue(0);
			minutesPicker.setMaxValue(20);
			secondsPicker.setMinValue(0);
			secondsPicker.setMaxValue(59);
			minutesPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
			secondsPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
			// The pickers start from the numbers in the field's current text, so reopening the
			// dialog shows the time chosen last.
			minutesPicker.setValue(TimeFormat.parseFirstNumber(timeText.getText().toString()));
			secondsPicker.setValue(TimeFormat.parseSecondNumber(timeText.getText().toString()));
			builder.setPositiveButton(R.string.ok, new TimePickerOkListener(this, minutesPicker, secondsPicker, timeText));
			// The dialog is kept in timePickerDialog so that TimePickerOkListener can dismiss it.
			activity.timePickerDialog = builder.show();
		}
	}
}
