package de.mirafen.app_probatone12.activities;

import android.graphics.Color;
import android.view.View;

import de.mirafen.app_probatone12.AppUtils;

/**
 * Handles a tap on palette entry 2. It paints the preview view, records choice 2 for the stored
 * colorDialogType, then closes the colour dialog.
 */
final class ColorSwatch2Listener implements View.OnClickListener {
	private final int colorDialogType;
	private final View colorView;

	ColorSwatch2Listener(final OptionsActivity activity, final View colorView, final int colorDialogType) {
		this.activity = activity;
		this.colorView = colorView;
		this.colorDialogType = colorDialogType;
	}

	final OptionsActivity activity;

	@Override
	public final void onClick(final View v) {
		colorView.setBackgroundColor(Color.parseColor(AppUtils.colors[2]));
		OptionsActivity.saveColor(activity, 2, colorDialogType);
		activity.colorDialog.dismiss();
	}
}
