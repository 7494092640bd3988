/*
 * Dialog button handler on the recipe manager screen that only dismisses its dialog and changes no
 * list or selection state.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

final class RecipeManagerDismissListener implements DialogInterface.OnClickListener
{
    final RecipeManagerActivity activity;

    RecipeManagerDismissListener(RecipeManagerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
