package de.mirafen.app_probatone12.activities;

import android.content.Intent;

final class OpenRecipeRunnable implements Runnable {
	final HistoryDetailActivity activity;
	
	OpenRecipeRunnable (HistoryDetailActivity activity) {
		this.activity = activity;
	} // <init>
	
	// method that goes to the new recipe change activity
	@Override
	public void run () {
		// preserve file name and open correct activity
		Intent recipeChangeNewIntent = new Intent(activity, RecipeChangeNewActivity.class);
		// The target activity gets the flag and the file name. historyFileName is read when run()
		// executes, not when this is created.
		recipeChangeNewIntent.putExtra("BuildFromHistory", true);
		recipeChangeNewIntent.putExtra("HistoryFileName", activity.historyFileName);
		activity.startActivity(recipeChangeNewIntent);
	} // run
} // OpenRecipeRunnable
