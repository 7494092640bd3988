/*
 * OK handler for deleting every checked recipe. It walks recipeNames alongside the shared
 * checkedItems flags and deletes each checked file. It then clears the flags, reloads the list in
 * the background and leaves selection mode.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.view.View;

import de.mirafen.app_probatone12.AppUtils;

import java.io.File;

final class RecipeManagerDeleteSelectedListener implements DialogInterface.OnClickListener
{
    final RecipeManagerActivity activity;

    RecipeManagerDeleteSelectedListener(RecipeManagerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Precondition: checkedItems is non-null and at least as long as recipeNames. In selection
        // mode the adapter creates it with the list's size.
        for (int index = 0; index < this.activity.recipeNames.size(); ++index)
        {
            boolean checked = RecipeManagerActivity.checkedItems[index];

            // Example: names [a, b, c] with flags [true, false, true] delete files a and c.
            if (checked)
            {
                String recipeName = (String)this.activity.recipeNames.get(index);
                File recipeFile = new File(AppUtils.recipeDirectory + recipeName);
                recipeFile.delete();
            }
        }

        // The flags are dropped before the reload because they belong to the old list's positions.
        RecipeManagerActivity.checkedItems = null;
        AppUtils.executeTask(new RecipeManagerLoadTask(this.activity, (byte) 0));
        this.activity.deleteButtonLayout.setVisibility(View.GONE);
        this.activity.hideSelection();
        dialog.dismiss();
    }
}
