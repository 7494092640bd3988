/*
 * Loads one roast history record and its recipe off the UI thread for the detail screen.
 * doInBackground parses activity.historyFileName and stores the result straight into
 * activity.historyRecord, which the UI-thread callbacks then read. If the record has a date,
 * publishProgress triggers updateHeader, and a recipe is looked up by the record's name and index.
 * onPostExecute hands that recipe to the activity and redraws the curve, or shows a toast when no
 * record was parsed.
 */
package de.mirafen.app_probatone12.activities;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.model.Recipe;
import de.mirafen.app_probatone12.model.RoastType;
import de.mirafen.app_probatone12.parser.HistoryParser;
import de.mirafen.app_probatone12.parser.RecipeParser;

final class HistoryDetailLoadTask extends AsyncTask {
    final HistoryDetailActivity activity;

    HistoryDetailLoadTask(HistoryDetailActivity historyDetailActivity) {
        activity = historyDetailActivity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        Recipe recipe = null;
        activity.historyRecord = HistoryParser.parseHistory(activity.historyFileName);
        // A record without historyDate gets no header update and no recipe lookup.
        if (activity.historyRecord != null && activity.historyRecord.historyDate != null) {
            publishProgress(activity.historyRecord);
            if (activity.historyRecord.recipeName != null && !activity.historyRecord.recipeName.equals("")) {
                // The Recipe built here only serves to derive the file name from the record's
                // recipe name and index.
                recipe = RecipeParser.parseRecipe(new Recipe(activity.historyRecord.recipeName, activity.historyRecord.recipeIndex, RoastType.Default).fileName());
            }
        }
        return recipe;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Recipe recipe = (Recipe) result;
        // If the detail view is no longer visible, the result is dropped with no curve update and
        // no toast.
        if (activity.detailVisible) {
            if (activity.historyRecord != null) {
                // When no recipe was found, any roastCurveData already set is kept and the curve
                // is redrawn with it.
                if (recipe != null) {
                    activity.roastCurveData = recipe;
                }
                activity.updateCurve();
                return;
            }
            Toast.makeText(activity.activityContext, activity.getString(R.string.no_valid_history), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected final void onPreExecute() {
        // The progress view is shown only in portrait.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.waitProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        activity.updateHeader();
    }

    HistoryDetailLoadTask(HistoryDetailActivity historyDetailActivity, byte b) {
        this(historyDetailActivity);
    }
}
