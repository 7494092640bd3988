package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens the soft keyboard for the input field once its dialog is shown.
 */
final class ShowKeyboardListener
    implements DialogInterface.OnShowListener
{

    private final EditText input;
    final RoastingActivity activity;

    ShowKeyboardListener(RoastingActivity roastingactivity, EditText edittext) {
        activity = roastingactivity;
        input = edittext;
    }

    public final void onShow(DialogInterface dialoginterface) {
        InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService("input_method");
        // Called on show, when the field is in a visible window; flag 1 is SHOW_IMPLICIT.
        inputmethodmanager.showSoftInput(input, 1);
    }
}
