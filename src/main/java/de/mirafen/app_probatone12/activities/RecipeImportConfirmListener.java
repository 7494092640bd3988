/*
 * Confirm handler of the import dialog. When its radio button is checked, it loads the recipe file
 * whose name is typed in the activity's file name field.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.widget.RadioButton;

final class RecipeImportConfirmListener implements DialogInterface.OnClickListener
{
    private final RadioButton radioButton;
    final RecipeImportActivity activity;

    RecipeImportConfirmListener(RecipeImportActivity activity, RadioButton radioButton)
    {
        this.activity = activity;
        this.radioButton = radioButton;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // With the radio button unchecked, nothing happens here.
        if (this.radioButton.isChecked())
        {
            String fileName = this.activity.fileNameEdit.getText().toString();
            boolean loaded = this.activity.loadRecipeFile(fileName);

            // The import dialog closes only when loadRecipeFile reports success; on failure it
            // stays open.
            if (loaded)
            {
                this.activity.importDialog.dismiss();
            }
        }

    }
}
