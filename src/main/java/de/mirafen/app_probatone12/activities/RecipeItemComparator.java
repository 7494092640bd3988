package de.mirafen.app_probatone12.activities;

import de.mirafen.app_probatone12.model.RoastPoint;

import java.util.Comparator;

final class RecipeItemComparator implements Comparator<Object> {
	final RecipeChangeNewActivity activity;

	RecipeItemComparator(final RecipeChangeNewActivity recipeChangeNewActivity) {
		this.activity = recipeChangeNewActivity;
	}

	@Override
	public final int compare(final Object obj1, final Object obj2) {
		final RoastPoint rItem1 = (RoastPoint) obj1;
		final RoastPoint rItem2 = (RoastPoint) obj2;
		// Orders roast points by ascending time. Equal times compare as 0, so Collections.sort
		// keeps such points in their existing order.
		return rItem1.getTime() == rItem2.getTime() ? 0 : rItem1.getTime() < rItem2.getTime() ? -1 : 1;
	}

}
