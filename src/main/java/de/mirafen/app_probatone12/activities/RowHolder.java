/*
 * Holds a row's label and radio button so RoasterListAdapter can reuse recycled rows without
 * another findViewById.
 */
package de.mirafen.app_probatone12.activities;

import android.widget.RadioButton;
import android.widget.TextView;

final class RowHolder {
	final RadioButton radio;
	final TextView label;
	
	public RowHolder(TextView label, RadioButton radio) {
		this.radio = radio;
		this.label = label;
	} // <init>
}
