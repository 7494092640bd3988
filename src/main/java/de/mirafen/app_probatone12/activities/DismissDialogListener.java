/*
 * Closes whatever dialog the activity currently holds in its dialog field, not the DialogInterface
 * passed to the click.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final RecipeChangeNewActivity activity;

	DismissDialogListener(final RecipeChangeNewActivity recipeChangeNewActivity) {
		this.activity = recipeChangeNewActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.dialog.dismiss();
	}
}
