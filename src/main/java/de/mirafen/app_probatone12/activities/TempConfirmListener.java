/*
 * Confirms the roast-end dialog. It reads the minute and second pickers and the temperature box,
 * then checks the temperature against the range for the unit chosen in the preferences. On success
 * it stores the end temperature and end time in the recipe, updates roastEndText and dismisses
 * roastEndDialog. On failure it only shows a toast naming the allowed range.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.TimeFormat;

import net.simonvt.numberpicker.NumberPicker;

final class TempConfirmListener implements DialogInterface.OnClickListener {
	final CoolTimeFocusListener parent;
	private final NumberPicker secondsPicker;
	private final NumberPicker minutesPicker;
	private final EditText temperatureText;
	private final SharedPreferences prefs;

	TempConfirmListener(final CoolTimeFocusListener coolTimeFocusListener,
			final SharedPreferences prefs, final NumberPicker minutesPicker,
			final NumberPicker secondsPicker, final EditText temperatureText) {
		this.parent = coolTimeFocusListener;
		this.prefs = prefs;
		this.minutesPicker = minutesPicker;
		this.secondsPicker = secondsPicker;
		this.temperatureText = temperatureText;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final boolean tempunit = prefs.getBoolean("tbOptionsTempunit", true);
		final int min = minutesPicker.getValue();
		final int sec = secondsPicker.getValue();
		// An empty box leaves temp at -1, so in Celsius mode it fails the temp >= 0 check.
		int temp = -1;
		if (!temperatureText.getText().toString().isEmpty()) {
			temp = Integer.parseInt(temperatureText.getText().toString());
		}

		if (tempunit) { // Celsius
			if (temp >= 0 && !(temp > 250)) {
				parent.activity.recipe.setEndTemperature(temp);
				// The end time is formed by formatting the picked minutes and seconds as clock
				// text and parsing that text back to milliseconds.
				parent.activity.recipe.setEndTime(TimeFormat.parseTimeToMillis(TimeFormat.formatClock(min, sec)));
				parent.activity.roastEndText.setText(parent.activity.recipe.displayTemperatureTime());
				parent.activity.roastEndDialog.dismiss();
			} else {
				Toast.makeText(
						parent.activity.context,
						String.format(
								parent.activity.getResources().getString(R.string.specify_value)
										+ " (0 - 250.0)", parent.activity.getString(R.string.temp_s)),
						Toast.LENGTH_SHORT).show();
			}
		} else { // Fahrenheit
			// Here temp is compared with the unrounded converted bounds, while the toast shows
			// them truncated to int.
			if (temp < AppUtils.celsiusToFahrenheit(0.0) || temp > AppUtils.celsiusToFahrenheit(250.0)) {
				Toast.makeText(
						parent.activity.context,
						String.format(
								parent.activity.getResources().getString(R.string.specify_value) + " ("
										+ (int) AppUtils.celsiusToFahrenheit(0.0) + " - "
										+ (int) AppUtils.celsiusToFahrenheit(250.0) + ")",
								parent.activity.getString(R.string.temp_s)), Toast.LENGTH_SHORT).show();
			} else {
				parent.activity.recipe.setEndTemperature(temp);
				parent.activity.recipe.setEndTime(TimeFormat.parseTimeToMillis(TimeFormat.formatClock(min, sec)));
				parent.activity.roastEndText.setText(parent.activity.recipe.displayTemperatureTime());
				parent.activity.roastEndDialog.dismiss();
			}
		}
	}
}
