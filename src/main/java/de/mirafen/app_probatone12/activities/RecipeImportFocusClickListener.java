package de.mirafen.app_probatone12.activities;

import android.view.View;

/**
 * Shows the file name field and attaches the file chooser listener to its
 * focus changes.
 */
final class RecipeImportFocusClickListener implements View.OnClickListener
{
    final RecipeImportActivity activity;

    RecipeImportFocusClickListener(RecipeImportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        this.activity.fileNameEdit.setVisibility(View.VISIBLE);
        this.activity.fileNameEdit.setOnFocusChangeListener(new RecipeImportFileChooserListener(this));
    }
}
