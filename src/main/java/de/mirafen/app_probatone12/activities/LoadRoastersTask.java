package de.mirafen.app_probatone12.activities;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import de.mirafen.app_probatone12.AddressValidator;
import de.mirafen.app_probatone12.R;

/**
 * Reloads the registered roasters into the list. Nothing runs in the background; all work happens
 * in onPostExecute on the UI thread.
 */
final class LoadRoastersTask extends AsyncTask {
	final CommunicationActivity activity;
	
	LoadRoastersTask(CommunicationActivity activity) {
		this.activity = activity;
	} // <init>
	
	@Override
	protected Object doInBackground(Object... params) {
		// nothing to do here
		return null;
	} // doInBackground

	@Override
	protected void onPreExecute() {
		// show loading layout
		activity.loadingLayout.setVisibility(View.VISIBLE);
	} // onPreExecute

	@Override
	protected void onProgressUpdate(Object... values) {
		// no progress here
	} // onProgressUpdate

	@Override
	protected void onPostExecute(Object result) {
		// A new adapter is built on each reload, replacing the previous one along with its list.
		activity.roasterList = AddressValidator.getRoasters();

		activity.adapter = new RoasterListAdapter(activity, activity, activity.roasterList);
		activity.roasterListView = (ListView) activity.findViewById(R.id.communication_lV_registeredroaster);
		activity.roasterListView.setAdapter(activity.adapter);
		activity.roasterListView.setItemsCanFocus(false);

		// the activity handles clicks on the registered roasters
		activity.roasterListView.setOnItemClickListener(activity);
		// refresh view
		activity.adapter.notifyDataSetChanged();
		// hide loading layout
		activity.loadingLayout.setVisibility(View.GONE);
	} // onPostExecute
}
