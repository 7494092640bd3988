/*
 * Saves an imported recipe into the recipe directory in the background, and asks a question
 * partway through when a file with the same name already exists. doInBackground lists the
 * directory's XML files. On a name clash it publishes progress code 1; the UI thread then shows a
 * yes/no dialog while the worker spins until one of that dialog's listeners sets overwrite and
 * clears waiting. The worker returns a result code, which onPostExecute turns into a toast and, on
 * success, an OK result for the caller.
 */
package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.model.Recipe;
import de.mirafen.app_probatone12.parser.RecipeWriter;

import java.io.File;
import java.util.Arrays;
import java.util.List;

final class RecipeImportSaveTask extends AsyncTask
{
    /**
     * Answer from the index-exists dialog. IndexExistsYesListener or IndexExistsNoListener writes
     * it on the UI thread, and the worker reads it after waiting clears.
     */
    boolean overwrite;
    final RecipeImportActivity activity;
    /**
     * True while the worker waits for the dialog answer. Because it is volatile, the UI thread's
     * write that clears it, made after overwrite is set, also makes the overwrite answer visible
     * to the worker.
     */
    volatile boolean waiting;

    RecipeImportSaveTask(RecipeImportActivity activity)
    {
        this.overwrite = false;
        this.waiting = false;
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object ... params)
    {
        Integer result;
        // When the activity has no recipe, the result is code 11, the same error-saving toast as a
        // failed write.
        if (this.activity.recipe != null)
        {
            File recipeDir = new File(AppUtils.recipeDirectory);
            // File.list returns null when the path is not a readable directory; that case gives
            // code 12, the filesystem error toast.
            String[] fileNames = recipeDir.list(AppUtils.xmlFilter);

            if (fileNames != null)
            {
                List fileNameList = Arrays.asList(fileNames);
                // The clash test compares exact file names: a recipe whose fileName() equals any
                // listed XML name triggers the question.
                if (fileNameList.contains(this.activity.recipe.fileName()))
                {
                    Integer[] progress = new Integer[1];
                    Integer existsCode = Integer.valueOf(1);
                    progress[0] = existsCode;
                    this.publishProgress(progress);

                    // block until the user answered the "index exists" dialog
                    this.waiting = true;
                    // The loop has no pause. It exits once a dialog listener clears waiting; the
                    // dialog is made non-cancelable, so its yes or no button ends it.
                    while (this.waiting)
                    {
                    }

                    if (this.overwrite)
                    {
                        // On 'yes', the recipe is given a value from Recipe.allocateIndex for its
                        // name before it is written.
                        this.activity.recipe.setIndex(Recipe.allocateIndex(this.activity.recipe.getName()));
                        boolean saved = RecipeWriter.saveRecipe(this.activity.recipe);
                        if (saved)
                        {
                            result = Integer.valueOf(10);
                        }
                        else
                        {
                            result = Integer.valueOf(11);
                        }
                    }
                    else
                    {
                        // Code 20 has no branch in onPostExecute, so no toast appears and the
                        // import screen stays open.
                        result = Integer.valueOf(20);
                    }
                }
                else
                {
                    // No clash: the recipe is written with its current index.
                    boolean saved = RecipeWriter.saveRecipe(this.activity.recipe);
                    if (saved)
                    {
                        result = Integer.valueOf(10);
                    }
                    else
                    {
                        result = Integer.valueOf(11);
                    }
                }
            }
            else
            {
                result = Integer.valueOf(12);
            }
        }
        else
        {
            result = Integer.valueOf(11);
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Object resultObject)
    {
        Integer result = (Integer)resultObject;
        // Codes: 10 saved, 11 save error or no recipe, 12 directory listing failed, 20 overwrite
        // declined. For example, a clash answered 'yes' whose write fails returns 11 and shows a
        // long error toast.
        if (result.intValue() == 10)
        {
            Toast.makeText(this.activity.context, this.activity.getString(R.string.saved), Toast.LENGTH_SHORT).show();
            Intent data = new Intent();
            // The caller receives the file name and an imported flag.
            data.putExtra("intent_extra_filename", this.activity.fileName);
            data.putExtra("intent_extra_imported", true);
            // RESULT_OK with these extras goes back to the activity that started the import for
            // result; finish then closes the import screen.
            this.activity.setResult(Activity.RESULT_OK, data);
            this.activity.finish();
        }
        else if (result.intValue() == 11)
        {
            String message = this.activity.getString(R.string.error_saving);
            // Errors use Toast.LENGTH_LONG; success uses LENGTH_SHORT.
            Toast errorToast = Toast.makeText(this.activity.context, message, Toast.LENGTH_LONG);
            errorToast.show();
        }
        else if (result.intValue() == 12)
        {
            String message = this.activity.getString(R.string.error_filesystem);
            Toast errorToast = Toast.makeText(this.activity.context, message, Toast.LENGTH_LONG);
            errorToast.show();
        }
    }

    @Override
    protected final void onProgressUpdate(Object ... values)
    {
        // doInBackground sends a single-element Integer array, and code 1 is the only code it
        // publishes.
        int code = ((Integer[])values)[0].intValue();
        if (code == 1)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(this.activity.getString(R.string.index_exists_title));
            builder.setMessage(this.activity.getString(R.string.index_exists));
            builder.setPositiveButton(this.activity.getString(R.string.yes), new IndexExistsYesListener(this));
            builder.setNegativeButton(this.activity.getString(R.string.no), new IndexExistsNoListener(this));
            // The dialog is stored in the activity's saveDialog field.
            this.activity.saveDialog = builder.create();
            // Only yes or no ends the worker's wait, so back and outside taps do not close it.
            this.activity.saveDialog.setCancelable(false);
            this.activity.saveDialog.show();
        }

    }

    /**
     * The byte argument is ignored; this constructor only delegates to the one-argument
     * constructor.
     */
    RecipeImportSaveTask(RecipeImportActivity activity, byte unused)
    {
        this(activity);
    }
}
