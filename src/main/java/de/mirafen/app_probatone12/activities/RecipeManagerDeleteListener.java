/*
 * OK handler of the single-recipe delete dialog. It deletes the file at the captured list
 * position, drops the selection flags, starts a background reload of the list and closes the
 * dialog.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

import de.mirafen.app_probatone12.AppUtils;

import java.io.File;

final class RecipeManagerDeleteListener implements DialogInterface.OnClickListener
{
    final RecipeManagerItemListener menuListener;
    private final int position;

    RecipeManagerDeleteListener(RecipeManagerItemListener menuListener, int position)
    {
        this.menuListener = menuListener;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // position was fixed when the item menu was built, so it indexes recipeNames as the list
        // stood at that moment.
        String recipeName = (String)this.menuListener.activity.recipeNames.get(this.position);
        File recipeFile = new File(AppUtils.recipeDirectory + recipeName);
        recipeFile.delete();
        // The flags are cleared here, and the load task's onPostExecute clears them again.
        RecipeManagerActivity.checkedItems = null;
        AppUtils.executeTask(new RecipeManagerLoadTask(this.menuListener.activity, (byte) 0));
        dialog.dismiss();
    }
}
