package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.view.View;

/**
 * Cancelling a single delete also leaves selection mode. Flags are dropped, the delete bar is
 * hidden, the selection is reset and the list is redrawn.
 */
final class RecipeManagerDeleteCancelListener implements DialogInterface.OnClickListener
{
    final RecipeManagerItemListener menuListener;

    RecipeManagerDeleteCancelListener(RecipeManagerItemListener menuListener)
    {
        this.menuListener = menuListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        RecipeManagerActivity.checkedItems = null;
        this.menuListener.activity.deleteButtonLayout.setVisibility(View.GONE);
        this.menuListener.activity.hideSelection();
        this.menuListener.activity.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
