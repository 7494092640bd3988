/*
 * Deletes the given roast point from the recipe's diagram points, refreshes the list and closes
 * the activity's dialog. remove(Object) removes the first element equal to recipeItem.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

import de.mirafen.app_probatone12.model.RoastPoint;

final class RemoveRecipeItemListener implements DialogInterface.OnClickListener {
	final RecipeChangeNewActivity activity;
	private final RoastPoint recipeItem;

	RemoveRecipeItemListener(final RecipeChangeNewActivity recipeChangeNewActivity,
			final RoastPoint recipeItem) {
		this.activity = recipeChangeNewActivity;
		this.recipeItem = recipeItem;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.recipe.getDiagramPoints().remove(recipeItem);
		activity.listAdapter.notifyDataSetChanged();
		activity.dialog.dismiss();
	}
}
