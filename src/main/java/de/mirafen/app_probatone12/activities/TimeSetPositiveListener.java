/*
 * Writes the picked minutes and seconds into the activity's cooling-time field as clock text and
 * closes coolTimeDialog. Unlike the roast-end path, it changes only the field's text and not the
 * recipe object.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

import net.simonvt.numberpicker.NumberPicker;

import de.mirafen.app_probatone12.TimeFormat;

final class TimeSetPositiveListener implements DialogInterface.OnClickListener {
	final CoolTimeFocusListener parent;
	private final NumberPicker secondsPicker;
	private final NumberPicker minutesPicker;

	TimeSetPositiveListener(final CoolTimeFocusListener coolTimeFocusListener,
			final NumberPicker minutesPicker, final NumberPicker secondsPicker) {
		this.parent = coolTimeFocusListener;
		this.minutesPicker = minutesPicker;
		this.secondsPicker = secondsPicker;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final String formattedTime = TimeFormat.formatClock(minutesPicker.getValue(), secondsPicker.getValue());
		parent.activity.coolTimeText.setText(formattedTime);
		parent.activity.coolTimeDialog.dismiss();
	}
}
