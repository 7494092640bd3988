/*
 * 'Yes' answer to the index-exists dialog of RecipeImportSaveTask, which makes the waiting worker
 * save under a newly allocated index.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

final class IndexExistsYesListener implements DialogInterface.OnClickListener
{
    final RecipeImportSaveTask task;
    
    IndexExistsYesListener(RecipeImportSaveTask task)
    {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.task.overwrite = true;
        // Set after overwrite, because the worker reads overwrite as soon as this turns false.
        this.task.waiting = false;
        dialog.dismiss();
    }
}
