/*
 * Validates the point dialog's time, temperature and burner fields and writes each valid value
 * into the given roast point. Each field is checked in turn, and every failure shows its own
 * toast. A field that passes is written to recipeItem even when another field fails. Only when all
 * three pass does it set the rising flag from the toggle, re-sort the recipe's diagram points,
 * refresh the list and dismiss the activity's dialog.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.TimeFormat;
import de.mirafen.app_probatone12.model.RoastPoint;

import java.util.Collections;

final class RecipeSaveListener implements DialogInterface.OnClickListener {
	final RecipeChangeNewActivity activity;
	private final SharedPreferences prefs;
	private final EditText timeText;
	private final RoastPoint recipeItem;
	private final EditText temperatureText;
	private final EditText burnerText;
	private final ToggleButton toggle;

	RecipeSaveListener(final RecipeChangeNewActivity recipeChangeNewActivity,
			final SharedPreferences prefs, final EditText timeText,
			final RoastPoint recipeItem, final EditText temperatureText,
			final EditText burnerText, final ToggleButton toggle) {
		this.activity = recipeChangeNewActivity;
		this.prefs = prefs;
		this.timeText = timeText;
		this.recipeItem = recipeItem;
		this.temperatureText = temperatureText;
		this.burnerText = burnerText;
		this.toggle = toggle;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Only a valid time sets this flag to true, and any later failure sets it back to false,
		// so it ends true only when all three fields pass.
		boolean input_valid = false;
		// True means Celsius, and an unset preference also counts as Celsius.
		final boolean tempunit = prefs.getBoolean("tbOptionsTempunit", true);
		// The time must look like m:ss or mm:ss with seconds from 00 to 59, for example "7:05" or
		// "12:30". "12:60" and "123:00" are rejected.
		if (timeText.getText().toString().isEmpty()
				|| !timeText.getText().toString().matches("[0-9]?[0-9]:[0-5][0-9]")) {
			input_valid = false;
			android.widget.Toast
					.makeText(
							activity.context,
							String.format(activity.getResources().getString(R.string.specify_value),
									activity.getString(R.string.time)), Toast.LENGTH_SHORT).show();
		} else {
			input_valid = true;
			recipeItem.setTime(TimeFormat.parseTimeToMillis(timeText.getText().toString()));
		}
		if (temperatureText.getText().toString().isEmpty()) {
			input_valid = false;
			android.widget.Toast.makeText(
					activity.context,
					String.format(activity.getResources().getString(R.string.specify_value),
							activity.getString(R.string.temp_s)), Toast.LENGTH_SHORT).show();
		} else {
			final int temp = Integer.parseInt(temperatureText.getText().toString());
			// In Celsius the accepted range is 0 to 250 inclusive, for example 250 passes and 251
			// fails.
			if (tempunit) { // Celsius
				if (temp < 0 || temp > 250) {
					android.widget.Toast.makeText(
							activity.context,
							String.format(activity.getResources().getString(R.string.specify_value)
									+ " (0 - 250.0)", activity.getString(R.string.temp_s)),
							Toast.LENGTH_SHORT).show();
					input_valid = false;
				} else {
					recipeItem.setTemperature(Integer.parseInt(temperatureText.getText().toString()));
				}
			} else { // Fahrenheit
				// In Fahrenheit the bounds are the Celsius range 0 to 250 converted and truncated
				// to int, the same numbers the toast shows.
				if (temp < (int) AppUtils.celsiusToFahrenheit(0.0) || temp > (int) AppUtils.celsiusToFahrenheit(250.0)) {
					android.widget.Toast.makeText(
							activity.context,
							String.format(activity.getResources().getString(R.string.specify_value)
									+ " (" + (int) AppUtils.celsiusToFahrenheit(0.0) + " - "
									+ (int) AppUtils.celsiusToFahrenheit(250.0) + ")",
									activity.getString(R.string.temp_s)), Toast.LENGTH_SHORT).show();
					input_valid = false;
				} else {
					recipeItem.setTemperature(Integer.parseInt(temperatureText.getText().toString()));
				}
			}
		}
		if (burnerText.getText().toString().isEmpty()) {
			input_valid = false;
			android.widget.Toast.makeText(
					activity.context,
					String.format(activity.getResources().getString(R.string.specify_value),
							activity.getString(R.string.burner)), Toast.LENGTH_SHORT).show();
		} else {
			final int burner = Integer.parseInt(burnerText.getText().toString());
			// The burner value must lie within 0 to 100 inclusive.
			if (burner < 0 || burner > 100) {
				input_valid = false;
				android.widget.Toast.makeText(
						activity.context,
						String.format(activity.getResources().getString(R.string.specify_value)
								+ " (0 - 100)", activity.getString(R.string.burner)),
						Toast.LENGTH_SHORT).show();
			} else {
				recipeItem.setBurnerCapacity(Integer.parseInt(burnerText.getText().toString()));
			}
		}
		// Nothing below runs after any failure, so the dialog stays open for correction.
		if (input_valid) {
			recipeItem.setRising(toggle.isChecked());
			// The edited time can move the point, so the list is re-sorted by time before the
			// adapter redraws it.
			Collections.sort(activity.recipe.getDiagramPoints(), activity.comparator);
			activity.listAdapter.notifyDataSetChanged();
			activity.dialog.dismiss();
		}
	}
}
