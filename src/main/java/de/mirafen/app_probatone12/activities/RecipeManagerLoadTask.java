/*
 * Reloads the recipe manager list. It shows the wait layout, lists the recipe files, then builds a
 * new adapter and wires the ListView's click and long-click handlers to the activity. The flag
 * array is reset, so the new adapter allocates it again for the new item count.
 */
package de.mirafen.app_probatone12.activities;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import de.mirafen.app_probatone12.FileListing;
import de.mirafen.app_probatone12.R;

final class RecipeManagerLoadTask extends AsyncTask
{
    final RecipeManagerActivity activity;
    
    RecipeManagerLoadTask(RecipeManagerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object ... params)
    {
        this.activity.recipeNames = FileListing.listRecipeFiles();
        return null;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        RecipeManagerActivity.checkedItems = null;
        // The files are listed again here on the UI thread, and this second listing is the one
        // handed to the adapter.
        this.activity.recipeNames = FileListing.listRecipeFiles();
        this.activity.adapter = new RecipeManagerListAdapter(this.activity, this.activity, this.activity.recipeNames);
        this.activity.recipeList = (ListView)this.activity.findViewById(R.id.recipemanager_lV_list);
        // Rows do not take focus, so taps reach the list's item click and long-click listeners.
        this.activity.recipeList.setItemsCanFocus(false);
        this.activity.recipeList.setOnItemClickListener(this.activity);
        this.activity.recipeList.setOnItemLongClickListener(this.activity);
        this.activity.recipeList.setAdapter(this.activity.adapter);
        // The wait layout shown in onPreExecute is hidden once the list is wired.
        this.activity.waitLayout.setVisibility(View.GONE);
    }

    @Override
    protected final void onPreExecute()
    {
        this.activity.waitLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the one-argument
     * constructor.
     */
    RecipeManagerLoadTask(RecipeManagerActivity activity, byte unused)
    {
        this(activity);
    }
}
