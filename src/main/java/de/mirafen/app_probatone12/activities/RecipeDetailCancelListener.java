/*
 * Dialog button handler on the recipe detail screen that only dismisses its dialog, leaving the
 * recipe file and the activity untouched.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

final class RecipeDetailCancelListener implements DialogInterface.OnClickListener
{
    final RecipeDetailActivity activity;

    RecipeDetailCancelListener(RecipeDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
