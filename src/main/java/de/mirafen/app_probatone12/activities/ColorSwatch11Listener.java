package de.mirafen.app_probatone12.activities;

import android.graphics.Color;
import android.view.View;

import de.mirafen.app_probatone12.AppUtils;

/**
 * Bound to AppUtils.colors[11]. It paints the given view, passes 11 and the stored
 * colorDialogType to saveColor, then closes colorDialog.
 */
final class ColorSwatch11Listener implements View.OnClickListener {

    final OptionsActivity activity;
    private final View view;
    private final int colorDialogType;

    ColorSwatch11Listener(OptionsActivity optionsActivity, View view, int colorDialogType) {
        this.activity = optionsActivity;
        this.view = view;
        this.colorDialogType = colorDialogType;
    }

    @Override
    public final void onClick(View view) {
        this.view.setBackgroundColor(Color.parseColor(AppUtils.colors[11]));
        OptionsActivity.saveColor(activity, 11, colorDialogType);
        activity.colorDialog.dismiss();
    }
}
