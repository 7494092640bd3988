package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.model.Roaster;

import java.util.List;

/**
 * Single-choice list of roasters. The checked row is the one whose position equals the
 * "currentSelectedRoaster" preference.
 */
public final class RoasterListAdapter extends ArrayAdapter {
	final CommunicationActivity activity;
	
	private final List roasters;
	private final LayoutInflater inflater;

	/**
	 * context must be an Activity, because its inflater is taken by a cast.
	 */
	public RoasterListAdapter(CommunicationActivity activity, Context context, List values) {
		super(context, R.layout.listitem_singlechoice, values);
		
		this.activity = activity;
		this.roasters = values;

		// LayoutInflater der übergebenen Activity
		this.inflater = ((Activity) context).getLayoutInflater();
	} // <init>

	/**
	 * Rows are recycled: a row is inflated only when convertView is null, and its RowHolder is
	 * kept in the view tag. The radio button is not clickable, so clicks reach the list's item
	 * listener.
	 */
	@SuppressWarnings("synthetic-access")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// saved Preferences
		SharedPreferences preferences = activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
		// position of selected roaster
		int currentSelectedRoaster = preferences.getInt("currentSelectedRoaster", -1);

		TextView labelView;
		RadioButton radioButton;
		RowHolder holder;
		// gehört der übergebene Eintrag bereits zu einer bestimmten Zeile?
		View rowView = convertView;
		if (rowView == null) {
			// wenn nicht -> neue Zeile aus dem Layout erzeugen
			rowView = inflater.inflate(R.layout.listitem_singlechoice, parent, false);
			// für bekommene Zeile Label und RB ermitteln...
			labelView = (TextView) rowView.findViewById(R.id.listitem_singlechoice_tV_left);
			radioButton = (RadioButton) rowView.findViewById(R.id.listitem_singlechoice_cTV_roaster);

			// ...und für besseren Zugriff Holder für die Zeile erstellen und
			// per setTag zum View hinzufügen
			holder = new RowHolder(labelView, radioButton);
			rowView.setTag(holder);

			// RadioButton nicht direkt anklickbar
			radioButton.setClickable(false);
		} else { // View-Objekt wurde übergeben
			// und Holder aus Tag des View-Objekts ermitteln
			holder = (RowHolder) rowView.getTag();
			labelView = holder.label;
			radioButton = holder.radio;
		}

		// Roaster-Objekt der aktuellen Zeile
		Roaster roaster = (Roaster) roasters.get(position);
		// Fügt Bezugsobjekt per setTag zum View-Objekt des RB hinzu
		radioButton.setTag(roaster);

		// wurde der Methode ein Objekt zum Anzeigen übergeben?
		if (roaster != null) {
			// Anzeigetext aus dem Objekt lesen
			String labelText = roaster.name;
			labelView.setText(labelText);

			// Selection is matched by list position, not by roaster. -1 checks no row.
			boolean isSelected = (currentSelectedRoaster == position);
			radioButton.setChecked(isSelected);
			radioButton.setVisibility(View.VISIBLE);
		} else {
			// A null entry stands for the "no registered roaster" row, with the radio button
			// hidden.
			labelView.setText(activity.getString(R.string.no_reg_roaster));
			radioButton.setVisibility(View.GONE);
		}

		return rowView;
	} // getView
	
} // RoasterListAdapter
