/*
 * Turns the cool time field into a picker. When that field gains focus, a dialog opens with two
 * two-digit pickers for minutes and seconds, each limited to 0 to 59 and seeded from the field's
 * current text. On OK, CooltimePickerConfirmListener writes the chosen time back. The shown dialog
 * is kept in the activity's dialog field, so that listener can close it.
 */
package de.mirafen.app_probatone12.activities;

import android.app.AlertDialog;
import android.view.View;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.TimeFormat;

import net.simonvt.numberpicker.NumberPicker;

final class RoastingCooltimeFocusListener implements View.OnFocusChangeListener
{
    final RecipeRecordRoastingActivity activity;

    RoastingCooltimeFocusListener(RecipeRecordRoastingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        // The view id check means only the cool time field reacts, and only when it gains focus.
        if (view.getId() == R.id.reciperecord_eT_cooltime && hasFocus)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            View dialogView = this.activity.getLayoutInflater().inflate(R.layout.dialog_timechange, null);
            builder.setView(dialogView);
            builder.setTitle(this.activity.getString(R.string.cooltime));
            NumberPicker minutesPicker = (NumberPicker)dialogView.findViewById(R.id.dialog_timechange_nP_minutes);
            NumberPicker secondsPicker = (NumberPicker)dialogView.findViewById(R.id.dialog_timechange_nP_seconds);
            minutesPicker.setMinValue(0);
            minutesPicker.setMaxValue(59);
            secondsPicker.setMinValue(0);
            secondsPicker.setMaxValue(59);
            // The two-digit formatter shows values such as 5 as 05.
            minutesPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
            secondsPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
            // -1 means the current text could not be parsed
            int minutes = TimeFormat.parseFirstNumber(this.activity.cooltimeInput.getText().toString());
            int invalid = -1;
            int fallback = 0;
            // Example: for text whose first number cannot be read, the minutes picker starts at 0.
            if (minutes == invalid)
            {
                minutes = fallback;
            }

            minutesPicker.setValue(minutes);
            int seconds = TimeFormat.parseSecondNumber(this.activity.cooltimeInput.getText().toString());
            // Seconds fall back on their own, so a readable first number is kept even when the
            // second number falls back to 0.
            if (seconds == invalid)
            {
                seconds = fallback;
            }

            secondsPicker.setValue(seconds);
            // The confirm listener gets both pickers, so it reads their values at the moment OK is
            // pressed.
            builder.setPositiveButton(R.string.ok, new CooltimePickerConfirmListener(this, minutesPicker, secondsPicker));
            // builder.show() returns the created dialog, which is stored so the confirm listener
            // can dismiss it.
            this.activity.dialog = builder.show();
        }
    }
}
