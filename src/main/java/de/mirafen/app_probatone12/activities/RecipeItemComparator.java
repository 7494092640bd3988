/*
 * Compares roast points by time, earliest first, and returns 0 for equal times, so a stable sort
 * keeps such points in their existing order.
 */
package de.mirafen.app_probatone12.activities;

import de.mirafen.app_probatone12.model.RoastPoint;

import java.util.Comparator;

final class RecipeItemComparator implements Comparator<Object> {
	final RecipeChangeNewActivity activity;

	RecipeItemComparator(final RecipeChangeNewActivity recipeChangeNewActivity) {
		this.activity = recipeChangeNewActivity;
	}

	@Override
	public final int compare(final Object lhs, final Object rhs) {
		// Arguments that are not RoastPoint objects fail here with ClassCastException.
		final RoastPoint point1 = (RoastPoint) lhs;
		final RoastPoint point2 = (RoastPoint) rhs;
		return point1.getTime() == point2.getTime() ? 0 : point1.getTime() < point2.getTime() ? -1 : 1;
	}

}
