package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import de.mirafen.app_probatone12.AddressValidator;
import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.QrScanner;
import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.ViewUnbinder;
import de.mirafen.app_probatone12.exceptions.ChecksumException;
import de.mirafen.app_probatone12.exceptions.ConfigurationException;
import de.mirafen.app_probatone12.exceptions.NetworkException;
import de.mirafen.app_probatone12.exceptions.ParseFailureException;
import de.mirafen.app_probatone12.exceptions.TimeoutException;
import de.mirafen.app_probatone12.model.Roaster;
import de.mirafen.app_probatone12.protocol.Commands;

import java.net.InetAddress;
import java.util.List;

/**
 * Manages known roasters. It adds one by typed address or QR scan, stores the selected list
 * position in the "Prefs" preferences and deletes the selected entry.
 */
public class CommunicationActivity extends Activity
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	//Data
	Context context;
	List roasterList;
    /* package */ Roaster roasterStore;
	ArrayAdapter adapter;
	//View
	ListView roasterListView;
	FrameLayout loadingLayout;
	ProgressBar progressBar;
	Button addButton;
	ImageButton qrScanButton;
    /* package */ EditText ipEditText;
	Dialog currentDialog;
	private AlertDialog deleteDialog;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.roaster_menu, menu);
		return true;
	}

    /**
     * Returns the type from query 10, asked over a socket opened to the address and closed
     * afterwards. It returns -1 if the address fails both checks, the query throws, or the reply
     * is not an accepted type.
     */
    static int detectRoasterType(InetAddress address){
        int type = -1;
        try {
            AppUtils.openSocket(address);
            // try to load the data from the roaster
            if (AddressValidator.isValidHostname(address.getHostName())) {
                byte[] buffer = Commands.sendQuery(10, 12389);
                // The first two reply bytes form a big-endian 16-bit value, so bytes 0x12 and 0x67
                // give 4608 + 103 = 4711. Masking with 0xFF stops sign extension, and rotating a
                // value below 256 left by 8 equals shifting it.
                type = Integer.rotateLeft((buffer[0] & 0xFF), 8);
                type += buffer[1] & 0xFF;
                if (!(type == 0 || type == 1 || type == 2 || type == 3 || type == 4 || type == 4711))
                type = -1;
            }
            else if (AddressValidator.isValidIpAddress(address.getHostAddress())) {
                byte[] buffer = Commands.sendQuery(10, 12389);
                type = Integer.rotateLeft((buffer[0] & 0xFF), 8);
                type += buffer[1] & 0xFF;
                if (!(type == 0 || type == 1 || type == 2 || type == 3 || type == 4 || type == 4711))
                type = -1;
            }
        } catch (NetworkException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (ConfigurationException e) {
            e.printStackTrace();
        } catch (ParseFailureException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (java.net.SocketException e) {
            e.printStackTrace();
        } finally {
            if (AppUtils.socket != null) AppUtils.socket.close();
        }
        return type;
    }

    /**
	 * Methode, um entsprechende Reaktion auf die Items im Menü zu erzeigen
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        prefs = this.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        // -1 means no roaster has been selected yet.
        int positionToDelete = prefs.getInt("currentSelectedRoaster", -1);
        editor = prefs.edit();
		switch (item.getItemId()) {
		case R.id.menu_roaster_delete:
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(this);
			builder.setTitle(this.getString(R.string.delete));
			builder.setMessage(this.getString(R.string.delete_roaster));
			// The position is read when the menu item is chosen, not when OK is pressed.
			builder.setPositiveButton(this.getString(R.string.ok),  new DeleteRoasterListener(this,positionToDelete,editor));
			builder.setNegativeButton(this.getString(R.string.cancel), new DismissRoasterListener(this));
			deleteDialog = builder.create();
			deleteDialog.show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

    /**
     * Preparing menu
     */
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Assumes the delete entry is the first item of roaster_menu.
		MenuItem deleteRoaster = menu.getItem(0);
        SharedPreferences prefs = this.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        int positionToDelete = prefs.getInt("currentSelectedRoaster", -1);
		// Delete is enabled only with a loaded list, a non-null first entry and a stored
		// selection.
		deleteRoaster.setEnabled(!(roasterList == null || roasterList.get(0) == null || positionToDelete < 0));
		return true;
	}
	
	/** 
	 * onCreate method of the CommunicationActivity
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.communication);
		this.setTitle(this.getString(R.string.communication));
		context = this;
		//View
		progressBar = (ProgressBar) findViewById(R.id.communication_pB_waitaddroaster);
		loadingLayout = (FrameLayout) findViewById(R.id.communication_fL_waitfillroasterlist);		
		addButton = (Button) this.findViewById(R.id.communication_b_add); 
		addButton.setOnClickListener(this);
		qrScanButton = (ImageButton) this.findViewById(R.id.communication_iB_qrscan);
		qrScanButton.setOnClickListener(this);
		ipEditText = (EditText) findViewById(R.id.communication_eT_iporname);
	}
	
	/**
	 * Method to removes all GUI elements from memory
	 */
	@Override
	protected void onDestroy() {
        super.onDestroy();
        ViewUnbinder.unbind(this, R.id.communication_layout);
	}
	
	/**
	 * onActivityResult method will be called when the result of the QR-Code scanner
	 * will be arrive. Method look at the result and put it in the editText.
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
		// The field is cleared first, so a recognised result with no intent leaves it empty.
		if (QrScanner.handleResult(requestCode, resultCode, intent) != null){
			ipEditText.setText("");
			if (intent != null) {
				String scanResult = intent.getStringExtra("SCAN_RESULT");
				ipEditText.setText(scanResult);
			}
		}
    }
	
	/**
	 * Event listener method for all GUI elements
	 * 
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.communication_b_add){ // add new roaster button has been pressed
			// Empty input never starts ResolveAddressTask and shows a toast instead.
			if (!ipEditText.getText().toString().isEmpty())
			{
                AppUtils.executeTask(new ResolveAddressTask(this));
			} 
			else { Toast.makeText(this, this.getString(R.string.no_iporname), Toast.LENGTH_LONG).show();}
		}
		if (view.getId() == R.id.communication_iB_qrscan) { // qr code scan button has been pressed

           QrScanner scanner = new QrScanner(this);
           scanner.scan();

		}
	}
	
	/**
	 * onResume method of the CommunicationActivity, it starts a task to load the roasters.
	 */
	@Override
	protected void onResume() {
		super.onResume();
        // The list is reloaded on every resume, so it reflects changes made while the activity was
        // hidden.
        AppUtils.executeTask(new LoadRoastersTask(this));

	}

	/**
	 * onStop method of the CommunicationActivity
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Dialogs are dismissed in onStop so none outlives the activity's visible window.
		if (deleteDialog != null && deleteDialog.isShowing()) deleteDialog.dismiss();
		if(currentDialog != null && currentDialog.isShowing()) currentDialog.dismiss();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Listener for clicks on the roaster list
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		SharedPreferences prefs = this.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// commit() writes synchronously, so the next read of currentSelectedRoaster in the menu
		// sees this position.
		roasterListView.setItemChecked(position, true);
		editor.putInt("currentSelectedRoaster", position);
		editor.commit();
		adapter.notifyDataSetChanged();
	}
}
