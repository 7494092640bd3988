/*
 * Dialog button listener whose click does nothing, so pressing that button has only the effect the
 * dialog itself applies.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
	final RecipeChangeNewActivity activity;

	NoOpDialogListener(final RecipeChangeNewActivity recipeChangeNewActivity) {
		this.activity = recipeChangeNewActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// No op
	}
}
