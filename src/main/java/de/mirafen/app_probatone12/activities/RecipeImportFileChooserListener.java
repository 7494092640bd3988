/*
 * Focus listener on the import screen's file name field. When the field gains focus, it asks the
 * system for any openable file through an ACTION_GET_CONTENT chooser. If no app can handle that
 * intent, it shows an alert whose OK button only dismisses it. The chooser is started for result
 * with request code 1, so the picked file comes back to the activity's onActivityResult under that
 * code.
 */
package de.mirafen.app_probatone12.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import de.mirafen.app_probatone12.R;

final class RecipeImportFileChooserListener implements View.OnFocusChangeListener
{
    final RecipeImportFocusClickListener clickListener;
    
    RecipeImportFileChooserListener(RecipeImportFocusClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        // Only gaining the focus picks a file.
        if (!hasFocus) return;
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // isIntentAvailable decides the branch: either the chooser or the no-application alert.
        boolean resolvable = this.clickListener.activity.isIntentAvailable(intent);

        if (resolvable)
        {
            this.clickListener.activity.startActivityForResult(Intent.createChooser(intent, ""), 1);
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.clickListener.activity);
            builder.setTitle(this.clickListener.activity.getString(R.string.no_application_title));
            builder.setMessage(this.clickListener.activity.getString(R.string.no_application));
            builder.setPositiveButton(this.clickListener.activity.getString(R.string.ok), new FileChooserDismissListener(this));
            // The alert is kept in the activity's cancelDialog field instead of in a local
            // variable.
            this.clickListener.activity.cancelDialog = builder.create();
            this.clickListener.activity.cancelDialog.show();
        }
    }
}
