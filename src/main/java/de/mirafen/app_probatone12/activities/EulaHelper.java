package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import de.mirafen.app_probatone12.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Shows the EULA dialog until it is accepted. Acceptance is stored as "eula.accepted" in the
 * "eula" preferences.
 */
final class EulaHelper {
	
	/**
	 * Closes the specified stream.
	 *
	 * @param stream The stream to close.
	 */
	private static void closeQuietly(Closeable stream) {
		// try to close if parameter is not null 
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			// swallow the exception
		}
	} // closeQuietly
	
	/**
	 * Displays the EULA if it was not accepted yet.
	 *
	 * @param activity The Activity showing the dialog.
	 * @return true if the EULA was already accepted.
	 */
	static boolean showEula(final Activity activity) {

		// true lets the caller go on. false means the dialog is now showing and acceptance is
		// still pending.
		boolean shouldAccept = true;

		// get preferences
		final SharedPreferences preferences = activity.getSharedPreferences("eula", Activity.MODE_PRIVATE);
		// check if accepted
		if (!preferences.getBoolean("eula.accepted", false)) {

			// create modal dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.eula_title);
			// dialog cancelable
			builder.setCancelable(true);
			// set button listeners
			builder.setPositiveButton(R.string.eula_accept, new AcceptEulaListener(preferences, activity));
			// Refuse and cancel both reopen the dialog, so it only goes away for good after
			// accept.
			builder.setNegativeButton(R.string.eula_refuse, new RefuseEulaListener(activity));
			builder.setOnCancelListener(new EulaCancelListener(activity));
			// show dialog
			builder.setMessage(readEula(activity));
			builder.create().show();

			shouldAccept = false;
		}

		return shouldAccept;
	} // showEula

	/**
	 * Read the EULA from the assets.
	 *
	 * @param activity The activity.
	 * @return The EULA text.
	 */
	private static CharSequence readEula(Activity activity) {
		// buffered reader
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(activity.getAssets().open("eula/"+activity.getString(R.string.eula_assets)),
					"UTF-8"));
			// here we append the EULA
			StringBuilder buffer = new StringBuilder();
			// read EULA line by line
			String line;
			while ((line = in.readLine()) != null) {
				buffer.append(line).append('\n');
			}
			// Each line gets a trailing '\n' because readLine drops line ends. On IOException the
			// dialog shows an empty message.
			return buffer;
		} catch (IOException e) {
			return "";
		} finally {
			// Runs on both paths. in is still null when opening the asset failed.
			closeQuietly(in);
		}
	}
}
