/*
 * Opens an editing dialog when one of two recipe fields gains focus. For the cooling-time field it
 * shows minute and second pickers filled from the recipe's cooling time, and
 * TimeSetPositiveListener confirms them. For the roast-end field it shows the same pickers plus a
 * temperature box filled from the recipe's end time and end temperature, and TempConfirmListener
 * confirms them. Each dialog is stored on the activity so that its confirm listener can close it
 * later.
 */
package de.mirafen.app_probatone12.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.TimeFormat;

import net.simonvt.numberpicker.NumberPicker;

final class CoolTimeFocusListener implements View.OnFocusChangeListener {
	final RecipeChangeNewActivity activity;

	CoolTimeFocusListener(final RecipeChangeNewActivity recipeChangeNewActivity) {
		this.activity = recipeChangeNewActivity;
	}

	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		// Preferences are read on every focus change, but only the roast-end branch uses them, so
		// its confirm listener can check the temperature unit.
		final SharedPreferences prefs = activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
		// Only gaining focus opens a dialog. Losing focus on either field does nothing.
		if (v.getId() == R.id.recipenewchange_eT_cooltime && hasFocus) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			final View layout = activity.getLayoutInflater().inflate(R.layout.dialog_timechange, null);

			// Set view
			builder.setTitle(activity.getString(R.string.cooltime));
			builder.setView(layout);
			final NumberPicker minutesPicker = (NumberPicker) layout.findViewById(R.id.dialog_timechange_nP_minutes);
			final NumberPicker secondsPicker = (NumberPicker) layout.findViewById(R.id.dialog_timechange_nP_seconds);
			// Both pickers only produce values from 00:00 to 20:59, which keeps the result within
			// the time pattern that the point dialog accepts.
			minutesPicker.setMinValue(0);
			minutesPicker.setMaxValue(20);
			secondsPicker.setMinValue(0);
			secondsPicker.setMaxValue(59);
			minutesPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
			secondsPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
			// The pickers start from the recipe's stored cooling time, split into a minutes part
			// and a seconds part by TimeFormat.
			minutesPicker.setValue(TimeFormat.minutesOfMillis(activity.recipe.getCoolingTime()));
			secondsPicker.setValue(TimeFormat.secondsOfMinute(activity.recipe.getCoolingTime()));

			// Set button and listener
			builder.setPositiveButton(R.string.ok,
					new TimeSetPositiveListener(this, minutesPicker, secondsPicker));

			// The dialog is kept in coolTimeDialog so that TimeSetPositiveListener can dismiss
			// it.
			activity.coolTimeDialog = builder.show();
		}

		// The two field ids are different, so on a single call at most one of the two blocks runs.
		if (v.getId() == R.id.recipenewchange_eT_roastend && hasFocus) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			final View layout = activity.getLayoutInflater().inflate(R.layout.dialog_roastendvalues, null);

			// Set view
			builder.setTitle(activity.getString(R.string.roastend));
			builder.setView(layout);
			final NumberPicker minutesPicker = (NumberPicker) layout
					.findViewById(R.id.dialog_roastendvalues_nP_minutes);
			final NumberPicker secondsPicker = (NumberPicker) layout
					.findViewById(R.id.dialog_roastendvalues_nP_seconds);
			minutesPicker.setMinValue(0);
			minutesPicker.setMaxValue(20);
			secondsPicker.setMinValue(0);
			secondsPicker.setMaxValue(59);
			minutesPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
			secondsPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
			minutesPicker.setValue(TimeFormat.minutesOfMillis(activity.recipe.getEndTime()));
			secondsPicker.setValue(TimeFormat.secondsOfMinute(activity.recipe.getEndTime()));
			final EditText temperatureText = (EditText) layout
					.findViewById(R.id.dialog_roastendvalues_eT_temperature);
			// An end temperature of -1 means no value and shows as an empty box.
			// TempConfirmListener reads an empty box back as -1, and in Celsius mode that fails
			// its range check.
			temperatureText.setText(activity.recipe.getEndTemperature() != -1 ? Integer.toString(activity.recipe
					.getEndTemperature()) : "");

			// Set button and listener
			builder.setPositiveButton(R.string.ok, new TempConfirmListener(this, prefs, minutesPicker,
					secondsPicker, temperatureText));

			// The dialog is kept in roastEndDialog, which TempConfirmListener dismisses only after
			// it stores the end values.
			activity.roastEndDialog = builder.show();
		}
	}
}
