/*
 * Lists logged alerts read from "alert_log.xml" and lets the user open one or clear them all.
 * onCreate loads the list, falls back to an empty one, and hands it to an AlertItemAdapter. The
 * same list drives the menu check in onPrepareOptionsMenu and the tap handler. Tapping an alert
 * and choosing delete-all each open an AlertDialog, and each dialog is kept in a field so onStop
 * can dismiss whichever one is showing.
 */
package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.ViewUnbinder;
import de.mirafen.app_probatone12.model.AlertEntry;
import de.mirafen.app_probatone12.parser.AlertLogReader;

import java.util.ArrayList;

public class AlertManagerActivity extends Activity
		implements AdapterView.OnItemClickListener {
	
	//Data
	ArrayList alerts;
	ArrayAdapter adapter;
	//View
	private ListView alertListView;
	/**
	 * Holds the latest alert detail dialog so that onStop can dismiss it.
	 */
	Dialog currentDialog;
	private AlertDialog deleteDialog;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.alert_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_alert_deleteall:
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(this);
			builder.setTitle(this.getString(R.string.delete));
			builder.setMessage(this.getString(R.string.delete_alerts));
			// Confirming runs AlertLogClearListener and cancelling runs
			// AlertManagerDismissListener, and each is given this activity.
			builder.setPositiveButton(this.getString(R.string.ok), new AlertLogClearListener(this));
			builder.setNegativeButton(this.getString(R.string.cancel), new AlertManagerDismissListener(this));
			deleteDialog = builder.create();
			deleteDialog.show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Assumes delete-all is the first menu item, and keeps it disabled while no alerts are
		// loaded.
		MenuItem clearAlerts = menu.getItem(0);
		clearAlerts.setEnabled(alerts.size() > 0);
		return true;
	}
	
	/**
	 * onCreate method of the AlertManagerActivity
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.alert_manager);
		this.setTitle(this.getString(R.string.title_alert));
		//Data
		this.alerts = AlertLogReader.loadAlerts("alert_log.xml");
		// A null result from the reader becomes an empty list, so the later size() and get() calls
		// never hit null.
		if (alerts == null) {
			this.alerts = new ArrayList<AlertEntry>();
		}
		adapter = new AlertItemAdapter(this, this, alerts);
		//View
		alertListView = (ListView) this.findViewById(R.id.alertmanager_lV_alertlist);
		alertListView.setItemsCanFocus(false);
		alertListView.setOnItemClickListener(this);
		alertListView.setAdapter(adapter);
		alertListView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ViewUnbinder.unbind(this, R.id.alertmanager_layout);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The "no alerts" row has no entry, and a tap on it does nothing.
		if (this.alerts.get(position) == null) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title is the alert's date and time joined by a space, and the message shows the
        // error label with the code, then the info in bold.
        builder.setTitle(((AlertEntry) this.alerts.get(position)).getDate() + " " + ((AlertEntry) this.alerts.get(position)).getTime());
        builder.setMessage(Html.fromHtml(this.getString(R.string.error) + " " + ((AlertEntry) this.alerts.get(position)).getCode() +
        						"<p>&nbsp; <b>" + ((AlertEntry) this.alerts.get(position)).getInfo() + "</b></p>"));
        builder.setPositiveButton(R.string.ok, new AlertDismissListener(this));
        // show() builds and displays the dialog in one step, and the returned reference is kept
        // for onStop.
        currentDialog = builder.show();
	}
	@Override
	protected void onStop() {
		super.onStop();
        // Both dialogs are dismissed here, so neither is still showing once the activity stops.
        if (currentDialog != null && currentDialog.isShowing())
        {
        	currentDialog.dismiss();
        }
        if (deleteDialog != null && deleteDialog.isShowing())  deleteDialog.dismiss();
	}

}
