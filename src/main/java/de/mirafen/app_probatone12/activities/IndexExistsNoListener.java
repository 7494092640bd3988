/*
 * 'No' answer to the index-exists dialog of RecipeImportSaveTask, which makes the waiting worker
 * skip saving.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

final class IndexExistsNoListener implements DialogInterface.OnClickListener
{
    final RecipeImportSaveTask task;
    
    IndexExistsNoListener(RecipeImportSaveTask task)
    {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.task.overwrite = false;
        // Cleared after overwrite, so the worker sees the answer as soon as it stops waiting.
        this.task.waiting = false;
        dialog.dismiss();
    }
}
