/*
 * Checkbox click handler for recipe manager rows that flips the shared checkedItems flag at the
 * row's list position.
 */
package de.mirafen.app_probatone12.activities;

import android.view.View;
import android.view.ViewParent;

final class RecipeManagerCheckClickListener implements View.OnClickListener
{
    final RecipeManagerListAdapter adapter;    

    RecipeManagerCheckClickListener(RecipeManagerListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view)
    {
        ViewParent parent = view.getParent();
        // The checkbox's parent is the row view, and the ListView maps that row back to the
        // adapter position that indexes checkedItems.
        int position = this.adapter.activity.recipeList.getPositionForView((View)parent);
        boolean checked = RecipeManagerActivity.checkedItems[position];

        // Plain toggle: false becomes true and true becomes false.
        boolean toggled;
        if (!checked)
            toggled = true;
        else
            toggled = false;

        RecipeManagerActivity.checkedItems[position] = toggled;
    }
}
