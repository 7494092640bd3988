/*
 * Saves the roaster that ResolveAddressTask built on the activity under the name typed into the
 * dialog. It then reloads the list through LoadRoastersTask and dismisses the activity's current
 * dialog. An empty name saves nothing and only shows a toast.
 */
package de.mirafen.app_probatone12.activities;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import de.mirafen.app_probatone12.DatabaseHelper;
import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.AppUtils;

final class SaveRoasterListener implements DialogInterface.OnClickListener {
	final ResolveAddressTask task;
	
	private final EditText nameInput;

	SaveRoasterListener(ResolveAddressTask task, EditText nameInput) {
		this.task = task;
		this.nameInput = nameInput;
	} // <init>

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// if the name is not empty let's go on
		if (!nameInput.getText().toString().isEmpty()) {
			// store the entered name
			task.activity.roasterStore.name = nameInput.getText().toString();

			// db starts as null so that the finally block closes the database only if openDatabase
			// returned it.
			SQLiteDatabase db = null;
			// Eigentliches Speichern
			try {
				// get instance of database helper
				DatabaseHelper database = DatabaseHelper.getInstance();
				// insert into database
				db = database.openDatabase();
				ContentValues cv = new ContentValues();

				cv.put("roastername", task.activity.roasterStore.name);
				cv.put("dnsname", task.activity.roasterStore.dnsName);
				cv.put("ipaddress", task.activity.roasterStore.ipAddress);
				cv.put("roastertype", task.activity.roasterStore.roasterType);
				// insertOrThrow raises SQLException when the row can't be inserted, and that is
				// turned into the cant_save_roaster toast.
				db.insertOrThrow("roaster", null, cv);
			} catch (SQLException e) {
				Toast.makeText(task.activity.context, task.activity.getString(R.string.cant_save_roaster), Toast.LENGTH_SHORT).show();
			} finally {
				if (db != null) {
					db.close();
				}
			}
			// update the listview
			AsyncTask asyncTask = new LoadRoastersTask(task.activity);
			AppUtils.executeTask(asyncTask);
			// close the current dialog
			task.activity.currentDialog.dismiss();
		} else {
			// For an empty name the dialog is not dismissed by this code, and the hint reuses the
			// dialog's title string.
			Toast.makeText(task.activity.context, task.activity.getString(R.string.specify_roastername), Toast.LENGTH_SHORT).show();
		} // else
	} // onClick
}
