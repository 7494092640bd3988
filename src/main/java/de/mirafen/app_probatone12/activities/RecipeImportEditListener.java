/*
 * Click handler on the import screen that replaces its content with the table-data layout and then
 * calls showTableData.
 */
package de.mirafen.app_probatone12.activities;

import android.view.View;

import de.mirafen.app_probatone12.R;

final class RecipeImportEditListener implements View.OnClickListener
{
    final RecipeImportActivity activity;
    
    RecipeImportEditListener(RecipeImportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        this.activity.setContentView(R.layout.recipe_new_change_listdata);
        this.activity.showTableData();
    }
}
