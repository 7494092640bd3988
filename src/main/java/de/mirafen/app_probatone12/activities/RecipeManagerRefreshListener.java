/*
 * Dialog handler that leaves selection mode on the recipe manager screen. It clears the checked
 * flags, asks the list to redraw, hides the delete bar and the selection, then closes the dialog.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.view.View;

final class RecipeManagerRefreshListener implements DialogInterface.OnClickListener
{
    final RecipeManagerActivity activity;

    RecipeManagerRefreshListener(RecipeManagerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        RecipeManagerActivity.checkedItems = null;
        this.activity.adapter.notifyDataSetChanged();
        this.activity.deleteButtonLayout.setVisibility(View.GONE);
        this.activity.hideSelection();
        dialog.dismiss();
    }
}
