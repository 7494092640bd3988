/*
 * Confirm handler for deleting the recipe shown on the detail screen: removes its file, closes the
 * dialog and finishes the activity.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

import de.mirafen.app_probatone12.AppUtils;

import java.io.File;

final class RecipeDetailDeleteListener implements DialogInterface.OnClickListener
{
    final RecipeDetailActivity activity;

    RecipeDetailDeleteListener(RecipeDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The path is joined by plain concatenation, so recipeDirectory has to end with a
        // separator.
        File recipeFile = new File(AppUtils.recipeDirectory + this.activity.recipeFileName);
        recipeFile.delete();
        dialog.dismiss();
        this.activity.finish();
    }
}
