/*
 * OK handler for the alert that appears when no app can answer the file-choosing intent; a click
 * only closes that alert.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

final class FileChooserDismissListener implements DialogInterface.OnClickListener
{
    final RecipeImportFileChooserListener focusListener;
    
    FileChooserDismissListener(RecipeImportFileChooserListener focusListener)
    {
        this.focusListener = focusListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
