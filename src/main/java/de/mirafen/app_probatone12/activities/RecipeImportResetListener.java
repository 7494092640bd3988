/*
 * Click handler on the import screen that switches back to the import layout and runs initViews on
 * it again.
 */
package de.mirafen.app_probatone12.activities;

import android.view.View;

import de.mirafen.app_probatone12.R;

final class RecipeImportResetListener implements View.OnClickListener
{
    final RecipeImportActivity activity;
    
    RecipeImportResetListener(RecipeImportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        this.activity.setContentView(R.layout.activity_recipe_import);
        // Runs after setContentView, so it works on the newly set import layout.
        this.activity.initViews();
    }
}
