/*
 * Selection listener whose two callbacks both do nothing, so picking an item or losing the
 * selection has no side effect. Code that needs the choice must read it from the view.
 */
package de.mirafen.app_probatone12.activities;

import android.view.View;
import android.widget.AdapterView;

final class NoOpItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final RecipeChangeNewActivity activity;

	NoOpItemSelectedListener(final RecipeChangeNewActivity recipeChangeNewActivity) {
		this.activity = recipeChangeNewActivity;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// No op
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {
		// No op
	}
}
