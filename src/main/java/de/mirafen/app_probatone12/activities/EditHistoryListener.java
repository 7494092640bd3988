package de.mirafen.app_probatone12.activities;

import android.view.View;

import de.mirafen.app_probatone12.R;

// switches the history detail to the recipe list data view
final class EditHistoryListener implements View.OnClickListener {
	final HistoryDetailActivity activity;
	
	/**
	 * setContentView replaces every view, so showTableData has to run after it to find the new
	 * layout's widgets.
	 */
	EditHistoryListener(HistoryDetailActivity activity) {
		this.activity = activity;
	} // <init>
	
	// the button was pushed
	@Override
	public void onClick(View v) {
		// inflate the new history view
		activity.setContentView(R.layout.recipe_new_change_listdata);
		
		// get all widgets from the new view
		HistoryDetailActivity.showTableData(activity);
	} // onClick
} // EditHistoryListener
