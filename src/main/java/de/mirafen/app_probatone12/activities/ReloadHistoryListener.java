package de.mirafen.app_probatone12.activities;

import android.view.View;

import de.mirafen.app_probatone12.R;

// switches back to the default history detail view
final class ReloadHistoryListener implements View.OnClickListener {
	final HistoryDetailActivity activity;
	
	/**
	 * After the layout is replaced, setupViews runs first, then the curve and header are redrawn
	 * on the new views.
	 */
	ReloadHistoryListener(HistoryDetailActivity activity) {
		this.activity = activity;
	} // <init>
	
	// the button was pushed
	@Override
	public void onClick(View v) {
		// inflate the default history view
		activity.setContentView(R.layout.history_detail);
		
		// call this method again to load the view
		activity.setupViews();
		// update curve
		activity.updateCurve();
		// update the header
		activity.updateHeader();
	} // onClick
} // ReloadHistoryListener
