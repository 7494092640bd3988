/*
 * Click handler on the recipe detail screen that replaces its content with the table-data layout
 * and then calls showTableData.
 */
package de.mirafen.app_probatone12.activities;

import android.view.View;

import de.mirafen.app_probatone12.R;

final class RecipeDetailEditListener implements View.OnClickListener
{
    final RecipeDetailActivity activity;

    RecipeDetailEditListener(RecipeDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        this.activity.setContentView(R.layout.recipe_new_change_listdata);
        // Runs after setContentView, so the views of the table-data layout exist when
        // showTableData is called.
        this.activity.showTableData();
    }
}
