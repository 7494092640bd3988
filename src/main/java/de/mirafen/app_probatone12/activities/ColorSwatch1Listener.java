package de.mirafen.app_probatone12.activities;

import android.graphics.Color;
import android.view.View;

import de.mirafen.app_probatone12.AppUtils;

/**
 * Handles a tap on palette entry 1. It paints the preview view, records choice 1 for the stored
 * colorDialogType, then closes the colour dialog.
 */
final class ColorSwatch1Listener implements View.OnClickListener {
	private final int colorDialogType;
	private final View colorView;

	ColorSwatch1Listener(final OptionsActivity activity, final View colorView, final int colorDialogType) {
		this.activity = activity;
		this.colorView = colorView;
		this.colorDialogType = colorDialogType;
	}

	final OptionsActivity activity;

	@Override
	public final void onClick(final View v) {
		colorView.setBackgroundColor(Color.parseColor(AppUtils.colors[1]));
		OptionsActivity.saveColor(activity, 1, colorDialogType);
		activity.colorDialog.dismiss();
	}
}
