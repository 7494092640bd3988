/*
 * Writes the picked minutes and seconds into the time field as clock text, then closes the dialog
 * that TimeFieldClickListener stored on the activity. RecipeSaveListener later checks this text
 * against its m:ss pattern.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import de.mirafen.app_probatone12.TimeFormat;

import net.simonvt.numberpicker.NumberPicker;

final class TimePickerOkListener implements DialogInterface.OnClickListener {
	private final NumberPicker minutesPicker;
	private final NumberPicker secondsPicker;
	private final EditText timeText;

	final TimeFieldClickListener parent;


	TimePickerOkListener(final TimeFieldClickListener timeFieldClickListener,
			final NumberPicker minutesPicker, final NumberPicker secondsPicker,
			final EditText timeText) {
		this.parent = timeFieldClickListener;
		this.minutesPicker = minutesPicker;
		this.secondsPicker = secondsPicker;
		this.timeText = timeText;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final int minutes = minutesPicker.getValue();
		final int seconds = secondsPicker.getValue();
		timeText.setText(TimeFormat.formatClock(minutes, seconds));
		parent.activity.timePickerDialog.dismiss();
	}
}
