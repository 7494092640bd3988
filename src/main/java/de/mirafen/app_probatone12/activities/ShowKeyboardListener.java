/*
 * Opens the soft keyboard for a dialog's input field as soon as the dialog appears. It asks the
 * input method manager with SHOW_IMPLICIT, so the request counts as implicit rather than forced.
 */
package de.mirafen.app_probatone12.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardListener
    implements DialogInterface.OnShowListener
{

    private final EditText input;
    final RoastingActivity activity;

    ShowKeyboardListener(RoastingActivity roastingactivity, EditText edittext) {
        activity = roastingactivity;
        input = edittext;
    }

    public final void onShow(DialogInterface dialog) {
        InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Called on show, when the field is in a visible window.
        inputmethodmanager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }
}
