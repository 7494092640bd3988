/*
 * Deletes the roaster at a list position from the roaster table when the dialog button is clicked,
 * clears the stored selection, and then reloads the roaster list through LoadRoastersTask.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.DatabaseHelper;
import de.mirafen.app_probatone12.model.Roaster;

final class DeleteRoasterListener implements DialogInterface.OnClickListener {
	final CommunicationActivity activity;
	
	private final SharedPreferences.Editor editor;
	private final int position;

	DeleteRoasterListener(CommunicationActivity activity, int position, SharedPreferences.Editor editor) {
		this.activity = activity;
		this.position = position;
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SQLiteDatabase db = null;
		// The position indexes the list that LoadRoastersTask last stored on the activity, so it
		// has to match the rows the adapter shows.
		Roaster roaster = (Roaster) activity.roasterList.get(position);
		
		try {
			// get database instance
			DatabaseHelper database = DatabaseHelper.getInstance();
			db = database.openDatabase();
			
			// remove specified roaster
			String condition = "roastername=? AND "+
					"ipaddress=? AND "+
					"dnsname=?";
			// Name, IP address and DNS name must all match, so every row sharing those three
			// values is removed.
			db.delete("roaster", condition, new String[] {
					String.valueOf(roaster.name), String.valueOf(roaster.ipAddress), String.valueOf(roaster.dnsName)});
			
			// clear selected preferences
			editor.putInt("currentSelectedRoaster", -1);
			// -1 is also the default that RoasterListAdapter reads, so no row stays checked.
			editor.commit();
			// close dialog
			dialog.dismiss();
		} catch (Exception e) {
			// swallow the exception
		} finally {
			// The finally block reloads the list whether or not the delete worked, but after an
			// exception the dialog is not dismissed here.
			if(db != null) {
				db.close();
			}
			
			// update listview
			AsyncTask asyncTask = new LoadRoastersTask(activity);
			AppUtils.executeTask(asyncTask);
		}
	}
}
