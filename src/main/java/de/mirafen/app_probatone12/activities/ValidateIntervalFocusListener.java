/*
 * When the history save field loses focus, its value is clamped to 1..60: "75" becomes "60", "0"
 * becomes "1", and empty or non-integer text becomes "1". Gaining focus does nothing.
 */
package de.mirafen.app_probatone12.activities;

import android.view.View;

final class ValidateIntervalFocusListener implements View.OnFocusChangeListener {

    final OptionsActivity activity;

    ValidateIntervalFocusListener(OptionsActivity optionsActivity) {
        activity = optionsActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            try {
                int interval = Integer.parseInt(activity.historySaveField.getText().toString());
                if (interval <= 0) {
                    activity.historySaveField.setText(Integer.toString(1));
                } else if (interval > 60) {
                    activity.historySaveField.setText(Integer.toString(60));
                }
            } catch (NumberFormatException e) {
                activity.historySaveField.setText(Integer.toString(1));
            }
        }
    }
}
