/*
 * Saves the edited recipe on a worker thread. It first copies the roaster and roast-type spinner
 * choices into the recipe. If there are changes to an existing recipe that has a file name, it
 * raises a progress update so that the UI thread can ask whether to save under a new index, and it
 * spins until SaveYesListener or SaveNoListener sets answered. The answer, held in overwrite,
 * decides whether a new index is allocated before RecipeWriter writes the file. onPostExecute then
 * shows the result, opens the detail screen, resets the recipe state and finishes the activity.
 */
package de.mirafen.app_probatone12.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.model.Recipe;
import de.mirafen.app_probatone12.model.RoastType;
import de.mirafen.app_probatone12.parser.RecipeWriter;

final class SaveRecipeTask extends AsyncTask<Object, Object, Object> {
	final RecipeChangeNewActivity activity;
	/**
	 * Both flags are written on the UI thread by the yes/no listeners and read by the worker.
	 * volatile makes those writes visible to the wait loop. overwrite starts as true.
	 */
	volatile boolean answered = false, overwrite = true;

	SaveRecipeTask(final RecipeChangeNewActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		final Recipe recipe = activity.recipe;
		// The roaster entry's text is split on tabs and only the part before the first tab is
		// kept. With no selection the roaster becomes an empty string.
		if (activity.roasterSpinner.getSelectedItemPosition() != -1) {
			final String splitString[] = (activity.roasterSpinner.getSelectedItem().toString()
					.split("\t"));
			recipe.setRoaster(splitString[0]);
		} else {
			recipe.setRoaster("");
		}
		recipe.setRoastType((RoastType) activity.roastTypeSpinner.getSelectedItem());
		Boolean result;
		if (activity.hasChanges()) {
			if (activity.dataChanged) {
				recipe.setSwitchPoints(null);
				activity.dataChanged = false;
			}
			if (activity.recipeChange) {
				// The question is asked only for an existing recipe with a file name. Otherwise
				// overwrite keeps its initial true.
				if (activity.recipeFileName != null) {
					publishProgress();
					while (!answered) {
						// Busy-wait until the user answers the dialog
					}
				}
			} else {
				overwrite = true;
			}
			if (overwrite) {
				final int newIndex = Recipe.allocateIndex(recipe.getName());
				// -1 means no index could be allocated. The error toast is shown, but the recipe
				// is still saved with its current index.
				if (newIndex != -1) {
					recipe.setIndex(newIndex);
				} else {
					// This runs on the worker thread, so the toast is shown on the UI thread.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity.context, activity.getString(R.string.error),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				result = RecipeWriter.saveRecipe(recipe);
			} else {
				result = RecipeWriter.saveRecipe(recipe);
			}
		} else {
			// With no changes nothing is written, but onPostExecute still shows the no_changes
			// toast and leaves the editor.
			result = false;
		}
		return result;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		if ((Boolean) result) {
			Toast.makeText(activity.context, activity.getString(R.string.saved), Toast.LENGTH_SHORT)
					.show();
			// The file name is taken from the recipe only after a successful save, so the detail
			// screen opens the file that was just written.
			activity.recipeFileName = activity.recipe.fileName();
		} else {
			Toast.makeText(activity.context, activity.getString(R.string.no_changes),
					Toast.LENGTH_SHORT).show();
		}
		final Intent intent = new Intent(activity.context, RecipeDetailActivity.class);
		intent.putExtra("RecipeFileName", activity.recipeFileName);
		activity.startActivity(intent);
		RecipeChangeNewActivity.resetRecipeState(activity);
		activity.finish();
	}

	@Override
	protected final void onProgressUpdate(final Object... values) {
		// onProgressUpdate runs on the UI thread, so the dialog can be shown here while
		// doInBackground keeps waiting for answered.
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setTitle(activity.getString(R.string.save));
		builder.setMessage(activity.getString(R.string.saved_under_new_index));
		builder.setPositiveButton(activity.getString(R.string.yes), new SaveYesListener(this));
		builder.setNegativeButton(activity.getString(R.string.no), new SaveNoListener(this));
		builder.show();
	}
}
