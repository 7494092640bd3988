package de.mirafen.app_probatone12.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;

/**
 * Drives the splash screen: fade in, hold, fade out, hide the layout, then open the main menu.
 */
final class SplashTask extends AsyncTask {
	final StartActivity activity;
	
	SplashTask(StartActivity activity) {
		this.activity = activity;
	} // <init>

	@Override
	protected Object doInBackground(Object... params) {
		// wait for the animation end
		while(!activity.fadeInAnimation.hasEnded());

		// Holds the faded-in frame for 3 seconds before the fade-out is requested.
		SystemClock.sleep(3000);
		// "fire" event
		publishProgress(new Boolean[]{true});
		
		// wait until the animation was starting
		while (!activity.fadeOutAnimation.hasStarted());
		// wait for the fade out animation end
		while (!activity.fadeOutAnimation.hasEnded());

		// "fire" the event
		publishProgress(new Boolean[]{false});
		// short pause before the next activity is started
		SystemClock.sleep(1000);

		return null;
	} // doInBackground

	@Override
	protected void onPreExecute() {
		// reset animations
		activity.fadeInAnimation.reset();
		// Both animations are reset so the hasStarted/hasEnded polling in doInBackground sees only
		// this run.
		activity.fadeOutAnimation.reset();
		// start the fade in on the baseframe 
		activity.layout.startAnimation(activity.fadeInAnimation);
	} // onPreExecute

	/**
	 * Runs on the UI thread, where animations must be started and views hidden. true starts the
	 * fade-out, false hides the layout.
	 */
	@Override
	protected void onProgressUpdate(Object... values) {
		// true: start fade out, false: hide the baseframe
		if(((Boolean[])values)[0]) {
			activity.layout.startAnimation(activity.fadeOutAnimation);
		} else {
			activity.layout.setVisibility(View.GONE);
		} // else
	} // onProgressUpdate

	@Override
	protected void onPostExecute(Object result) {
		// start main menu activity
		Intent mainMenu = new Intent (activity.context, MainMenuActivity.class);
		// The start activity is finished afterwards, so back does not return to the splash.
		activity.startActivity(mainMenu);
		
		// destroy start activity
		activity.finish();
	} // onPostExecute
}
