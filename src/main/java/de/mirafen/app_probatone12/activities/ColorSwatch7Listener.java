package de.mirafen.app_probatone12.activities;

import android.graphics.Color;
import android.view.View;

import de.mirafen.app_probatone12.AppUtils;

/**
 * Bound to AppUtils.colors[7]. It paints the given view, passes 7 and the stored
 * colorDialogType to saveColor, then closes colorDialog.
 */
final class ColorSwatch7Listener implements View.OnClickListener {

    final OptionsActivity activity;
    private final View view;
    private final int colorDialogType;

    ColorSwatch7Listener(OptionsActivity optionsActivity, View view, int colorDialogType) {
        activity = optionsActivity;
        this.view = view;
        this.colorDialogType = colorDialogType;
    }

    @Override
    public final void onClick(View view) {
        this.view.setBackgroundColor(Color.parseColor(AppUtils.colors[7]));
        OptionsActivity.saveColor(activity, 7, colorDialogType);
        activity.colorDialog.dismiss();
    }
}
