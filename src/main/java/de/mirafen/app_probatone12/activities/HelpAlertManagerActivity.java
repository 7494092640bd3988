package de.mirafen.app_probatone12.activities;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import de.mirafen.app_probatone12.R;

/**
 * Help screen, opened from the help hub.
 */
public class HelpAlertManagerActivity extends android.support.v7.a.f {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.help_alert_manager);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
