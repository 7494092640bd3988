/*
 * Handles the entry picked from one recipe's item menu in the manager list; the row position is
 * captured at construction. Entry 0 opens a confirm dialog: its OK deletes that recipe and its
 * Cancel leaves selection mode. Entry 1 starts RecipeSendActivity for that single file. The menu
 * dialog is dismissed after either entry.
 */
package de.mirafen.app_probatone12.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import de.mirafen.app_probatone12.R;

import java.util.ArrayList;

final class RecipeManagerItemListener implements DialogInterface.OnClickListener
{
    final RecipeManagerActivity activity;
    private final int position;

    RecipeManagerItemListener(RecipeManagerActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        AlertDialog.Builder builder;

        // which is the index of the tapped menu entry; any other value skips both cases and goes
        // straight to the dismiss.
        switch (which)
        {
            case 0:
                builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(this.activity.getString(R.string.delete));
                builder.setMessage(this.activity.getString(R.string.delete_multiple_recipes));
                builder.setPositiveButton(this.activity.getString(R.string.ok), new RecipeManagerDeleteListener(this, this.position));
                builder.setNegativeButton(this.activity.getString(R.string.cancel), new RecipeManagerDeleteCancelListener(this));
                builder.show();
                break;

            // Case 1 is last, so it needs no break.
            case 1:
                ArrayList<String> filesToSend = new ArrayList<String>();
                String recipeName = (String)this.activity.recipeNames.get(this.position);
                filesToSend.add(recipeName);
                Intent intent = new Intent(this.activity, RecipeSendActivity.class);
                // Even a single file is passed as an ArrayList under the filesToSend key.
                intent.putStringArrayListExtra("filesToSend", filesToSend);
                this.activity.startActivity(intent);
        }

        dialog.dismiss();
    }
}
