/*
 * Cancel handler for the selection dialog on the recipe manager screen. It drops the checked
 * flags, hides the delete bar and the selection, and asks the list to redraw before closing the
 * dialog.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.view.View;

final class RecipeManagerSelectionCancelListener implements DialogInterface.OnClickListener
{
    final RecipeManagerActivity activity;

    RecipeManagerSelectionCancelListener(RecipeManagerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        RecipeManagerActivity.checkedItems = null;
        this.activity.deleteButtonLayout.setVisibility(View.GONE);
        this.activity.hideSelection();
        // The redraw is requested after the delete bar and the selection are hidden.
        this.activity.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
