/*
 * Selects the whole text of the given field on each click, so typing replaces the old value
 * instead of adding to it.
 */
package de.mirafen.app_probatone12.activities;

import android.view.View;
import android.widget.EditText;

final class SelectAllClickListener2 implements View.OnClickListener {
	final RecipeChangeNewActivity activity;
	private final EditText editText;

	SelectAllClickListener2(final RecipeChangeNewActivity recipeChangeNewActivity,
			final EditText editText) {
		this.activity = recipeChangeNewActivity;
		this.editText = editText;
	}

	@Override
	public final void onClick(final View v) {
		editText.selectAll();
	}
}
