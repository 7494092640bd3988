/*
 * Leaves the editor: it opens the recipe detail screen for the activity's current recipeFileName,
 * resets the shared recipe state through resetRecipeState, then finishes the activity.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenRecipeDetailListener implements DialogInterface.OnClickListener {
	final RecipeChangeNewActivity activity;

	OpenRecipeDetailListener(final RecipeChangeNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final Intent intent = new Intent(activity.context, RecipeDetailActivity.class);
		intent.putExtra("RecipeFileName", activity.recipeFileName);
		activity.startActivity(intent);
		RecipeChangeNewActivity.resetRecipeState(activity);
		activity.finish();
	}
}
