package de.mirafen.app_probatone12.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import de.mirafen.app_probatone12.DatabaseHelper;
import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.model.Roaster;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Checks the address typed into ipEditText: resolves it, probes it for a roaster and looks for a
 * duplicate. Then it either asks for a name or shows a toast.
 */
final class ResolveAddressTask extends AsyncTask {
	InetAddress address;
	final CommunicationActivity activity;

	ResolveAddressTask(CommunicationActivity activity) {
		this.activity = activity;
	} // <init>

	/**
	 * Runs on the background thread because name lookup and the roaster probe block. The returned
	 * code is read by onPostExecute.
	 */
	private Integer resolveAddress() {
		try {
			// Eingabe überprüfen Regex auf iprange beschränkt auf 4 byte
			String iprange = "((2[0-5][0-5])|(1[0-9][0-9])|([1-9]?[0-9]))\\.((2[0-5][0-5])|(1[0-9][0-9])|([1-9]?[0-9]))\\.((2[0-5][0-5])|(1[0-9][0-9])|([1-9]?[0-9]))\\.((2[0-5][0-5])|(1[0-9][0-9])|([1-9]?[0-9]))";
			// Dotted text is turned into bytes directly, so getByAddress does no lookup. Any other
			// text goes to getByName, which may resolve a host name.
			if (activity.ipEditText.getText().toString().matches(iprange)) {
				String[] split = activity.ipEditText.getText().toString().split("\\.");
				byte[] ip = new byte[4];
				// The pattern demands four groups, so split yields exactly four parts. The byte
				// cast keeps the low 8 bits: 200 becomes -56, which getByAddress reads back as
				// 200.
				for (int i = 0; i < split.length; i++) {
					// store each octet as a (signed) byte
					ip[i] = (byte) (Integer.parseInt(split[i]) & 0xff);
				}
				// try to create a InetAddress from byte array
				address = InetAddress.getByAddress(ip);
			} else {
				// try to create a InetAddress from string
				address = InetAddress.getByName(activity.ipEditText.getText().toString());
			}

			// ip or hostname exists
			if(address == null) {
				// ip/hostname not exixts
				return 2;
			} // if
			
			// -1 means no roaster answered. The connection is closed after the probe in every
			// case.
			int type = activity.detectRoasterType(address);
			// close connection
			AppUtils.socket.disconnect();
			
			if(type == -1) {
				// no roaster detected
				return 3;
			} // if
			activity.roasterStore = new Roaster();
			activity.roasterStore.ipAddress = address.getHostAddress();
			// getHostName may do a reverse lookup. When none is found it returns the address text,
			// so dnsName can equal ipAddress.
			activity.roasterStore.dnsName = address.getHostName();
			activity.roasterStore.roasterType = type;

			// 0 new roaster
			// 1 entry exist
			// 2 database error or unknown host
			// 3 not a roaster
			SQLiteDatabase db = null;
			Cursor result = null;
			try {
				DatabaseHelper database = DatabaseHelper.getInstance();
				db = database.openDatabase();
				// check if entry with ip or hostname exists
				String where = "dnsname = ?";
				where += " OR ipaddress = ?";

				// A row matching either the DNS name or the IP counts as already registered.
				result = db.query("roaster", null, where,
						new String[] {activity.roasterStore.dnsName, activity.roasterStore.ipAddress},
						null, null, null);
				result.moveToFirst();
				if ((result != null) && (result.getCount() != 0)) { // existing
					// entry
					return 1;
				}
			} catch (Exception e) {
				// Any database error is reported as code 2, the same toast as an unknown host.
				return 2;
			} finally {
				if (db != null) {
					db.close();
				}
				if (result != null) {
					result.close();
				}
			}

			// everythings ok
			return 0;
		} catch (UnknownHostException e) {
			// exception retry for new ip/hostname
			return 2;
		}
	} // resolveAddress

	@Override
	protected Object doInBackground(Object... params) {
		// call the real meat method
		return resolveAddress();
	} // doInBackground

	@Override
	protected void onPreExecute() {
		// disable controls
		activity.addButton.setEnabled(false);
		activity.qrScanButton.setEnabled(false);
		activity.ipEditText.setEnabled(false);
		// show "loading..."
		activity.progressBar.setVisibility(View.VISIBLE);
	} // onPreExecute

	@Override
	protected void onProgressUpdate(Object... values) {
		// currently unused
	} // onProgressUpdate

	@Override
	protected void onPostExecute(Object result) {
		// Code 0: the resolved data stays in activity.roasterStore until SaveRoasterListener
		// writes it with the chosen name.
		if((Integer)result == 0) {
			// everthing ok we can save the roaster now
			// raise modal dialog
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			// inflate custom view instead of label and edittext
			View view = activity.getLayoutInflater().inflate(R.layout.dialog_communication, null);
			alert.setView(view);
			alert.setTitle(activity.getString(R.string.specify_roastername));

			// iP in der Textbox anzeigen
			EditText nameInput = (EditText) view.findViewById(R.id.dialog_communication_eT_name);
			nameInput.setText(activity.ipEditText.getText());

			// Text in der Eingabezeile selektieren (einfachere Eingabe eines neuen Namens)
			nameInput.selectAll();

			// OK-Button
			alert.setPositiveButton(R.string.ok, new SaveRoasterListener(this, nameInput));
			alert.setNegativeButton(R.string.cancel, new CancelRoasterListener(this));

			// Kept so the save and cancel listeners can dismiss this dialog.
			activity.currentDialog = alert.show();

			// Show keyboard
			InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			keyboard.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);

			// reset adressfield
			activity.ipEditText.setText("");
		} else {
			// Codes outside 0 to 3 show no message.
			if((Integer)result == 1) {
				// roaster is already registered
				Toast.makeText(activity.context, activity.getString(R.string.roaster_already_exist), Toast.LENGTH_LONG).show();
			} // if
			if((Integer)result == 2) {
				// no hostname and no ip was found or a database error occurred
				Toast.makeText(activity.context, activity.getString(R.string.wrong_iporname), Toast.LENGTH_LONG).show();
			} // if
			if((Integer)result == 3) {
				// the host is not a roaster
				Toast.makeText(activity.context, activity.getString(R.string.not_a_roaster), Toast.LENGTH_LONG).show();
			} // if
		} // else

		// hide "loading..."
		activity.progressBar.setVisibility(View.GONE);
		// reenable controls
		activity.addButton.setEnabled(true);
		// Controls are reenabled for every result code.
		activity.qrScanButton.setEnabled(true);
		activity.ipEditText.setEnabled(true);
	} // onPostExecute

}
