package de.mirafen.app_probatone12.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import de.mirafen.app_probatone12.AddressValidator;
import de.mirafen.app_probatone12.DatabaseHelper;
import de.mirafen.app_probatone12.Probatone;
import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs once per install: copies the bundled recipe, history and EULA assets into the app
 * directories, then records success in the "copyFiles" preference.
 */
final class CopyAssetsTask extends AsyncTask {
	final StartActivity activity;
	
	CopyAssetsTask(StartActivity activity) {
		this.activity = activity;
	} // <init>
	
	/**
	 * params[0] supplies the AssetManager. Returns false at the first failed file copy, which
	 * leaves "copyFiles" unset so the whole copy runs again on the next start. Files already
	 * written are then overwritten. Returns true at once when the flag is already set.
	 */
	private Boolean copyAssets(Context... params) {
		// copy all assets if this is the first start
		SharedPreferences preferences = activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
		// initialize the database helper
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(); 
		// The helper is initialized and the roasters loaded on every start, before the first-start
		// check.
		dbHelper.initialize();
		
		// load the registered roasters
		AddressValidator.getRoasters();

		
		// Only onPostExecute writes this flag, so it stays false until one full copy has
		// succeeded.
		boolean copyFiles = preferences.getBoolean("copyFiles", false);
		
		if(!copyFiles) {
			// tada, we are here for the first time
			AssetManager assetManager = params[0].getAssets();
			String[] files = null;
			
			// get all files in the recipe assets folder
			try {
			    files = assetManager.list("recipe");
			} catch (IOException e) {
				// error
			}
			
			// ensure the directory exist
			new File(AppUtils.recipeDirectory).mkdirs();
			
			// copy to folder
			for (String fileName : files) {
				try {
					// open
					InputStream in = assetManager.open("recipe/"+fileName);
					// create new file
					OutputStream out = new FileOutputStream(AppUtils.recipeDirectory+fileName);
					// copy
					StartActivity.copyStream(in, out);
					
					// close streams
					in.close();
					out.flush();
					out.close();
				} catch (Exception e) {
					// error
					return false;
				}
			} // for
			// history
			files = null;
			// get all files in the history assets folder
			try {
			    files = assetManager.list("history");
			} catch (IOException e) {
				// error
			}
			
			// ensure the directory exist
			new File(AppUtils.historyDir).mkdirs();
			
			// copy to folder
			for (String fileName : files) {
				try {
					// open
					InputStream in = assetManager.open("history/"+fileName);
					// create new file
					OutputStream out = new FileOutputStream(AppUtils.historyDir+fileName);
					// copy
					StartActivity.copyStream(in, out);
					
					// close streams
					in.close();
					out.flush();
					out.close();
				} catch (Exception e) {
					// error
					return false;
				}
			} // for
			try {
			    assetManager.list("eula");
			} catch (IOException e) {
				// error
			}
			
			// ensure the directory exist
			new File(AppUtils.eulaDir).mkdirs();
			
			// The asset name and the target name come from string resources. The target is eulaDir
			// + eula_title + ".txt".
			try {
				// copy to folder
				// open
				InputStream in = assetManager.open("eula/"+activity.getString(R.string.eula_assets));
				// create new file
				OutputStream out = new FileOutputStream(AppUtils.eulaDir+activity.getString(R.string.eula_title)+".txt");
				// copy
				StartActivity.copyStream(in, out);
				
				// close streams
				in.close();
				out.flush();
				out.close();
			} catch (Exception e) {
				// error
				return false;
			}
			// roaster
			new File(AppUtils.roasterDir).mkdirs();

		}
		// everything ok
		return true;
	} // copyAssets

	@Override
	protected Object doInBackground(Object... params) {
		// just forward to the real method
		return copyAssets((Context) params[0]);
	} // doInBackground

	@Override
	protected void onPreExecute() {
		// nothing to do here
	} // onPreExecute

	@Override
	protected void onProgressUpdate(Object... values) {
		// nothing to do here
	} // onProgressUpdate

	@Override
	protected void onPostExecute(Object result) {
		// Same "Prefs" file that copyAssets reads, opened through the application instance.
		SharedPreferences.Editor editor = Probatone.getInstance().getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit();
		// only if files was copied set the right preference
		if((Boolean) result) {
			editor.putBoolean("copyFiles", true);
			editor.commit();
		} // if
	} // onPostExecute
}
