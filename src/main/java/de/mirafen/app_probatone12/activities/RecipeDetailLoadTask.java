package de.mirafen.app_probatone12.activities;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.parser.RecipeParser;

/**
 * Parses the activity's recipe file off the UI thread. Views are touched only while showingDetails
 * is set.
 */
final class RecipeDetailLoadTask extends AsyncTask
{
    final RecipeDetailActivity activity;
    
    RecipeDetailLoadTask(RecipeDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object ... params)
    {
        this.activity.recipe = RecipeParser.parseRecipe(this.activity.recipeFileName);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // When showingDetails is cleared, the parsed recipe is only kept in the field and no view
        // is changed.
        if (this.activity.showingDetails)
        {
            if (this.activity.recipe != null)
            {
                this.activity.populateViews();
            }
            else
            {
                // A null recipe leaves the views unfilled and shows a short toast instead.
                Toast.makeText(this.activity.context, this.activity.getString(R.string.no_valid_recipe), Toast.LENGTH_SHORT).show();
            }

            // The wait overlay goes away and the table button is re-enabled
            // whether or not parsing succeeded.
            this.activity.waitLayout.setVisibility(View.GONE);
            this.activity.tableDataButton.setEnabled(true);
        }
    }

    @Override
    protected final void onPreExecute()
    {
        if (this.activity.showingDetails)
        {
            // The table button stays disabled until onPostExecute.
            this.activity.roastButton.setVisibility(View.INVISIBLE);
            this.activity.tableDataButton.setEnabled(false);
            this.activity.waitLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void onProgressUpdate(Object ... values)
    {
    }

    /**
     * The byte argument only selects this constructor; its value is ignored.
     */
    RecipeDetailLoadTask(RecipeDetailActivity activity, byte unused)
    {
        this(activity);
    }
}
