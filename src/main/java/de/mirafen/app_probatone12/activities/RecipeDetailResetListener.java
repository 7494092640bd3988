/*
 * Click handler that puts back the recipe detail layout, then runs initViews and populateViews on
 * it.
 */
package de.mirafen.app_probatone12.activities;

import android.view.View;

import de.mirafen.app_probatone12.R;

final class RecipeDetailResetListener implements View.OnClickListener
{
    final RecipeDetailActivity activity;

    RecipeDetailResetListener(RecipeDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        this.activity.setContentView(R.layout.activity_recipe_detail);
        // Both calls come after setContentView, so they act on the freshly set detail layout and
        // not on the table layout.
        this.activity.initViews();
        this.activity.populateViews();
    }
}
