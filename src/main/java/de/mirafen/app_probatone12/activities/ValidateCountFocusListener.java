/*
 * Clamps the scale field to 1..6 on every focus change, both gaining and losing: "0" becomes 1,
 * "9" becomes 6, text that is not an integer becomes 1, and "4" is left as it is.
 */
package de.mirafen.app_probatone12.activities;

import android.view.View;

final class ValidateCountFocusListener implements View.OnFocusChangeListener {

    final OptionsActivity activity;

    ValidateCountFocusListener(OptionsActivity optionsActivity) {
        activity = optionsActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        try {
            int scale = Integer.parseInt(activity.scaleField.getText().toString());
            if (scale <= 0) {
                activity.scaleField.setText(Integer.toString(1));
            } else if (scale > 6) {
                activity.scaleField.setText(Integer.toString(6));
            }
        } catch (NumberFormatException e) {
            activity.scaleField.setText(Integer.toString(1));
        }
    }
}
