/*
 * Shows the history manager help text by passing this activity and its string resource to
 * HelpMainActivity.showHelp.
 */
package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.os.Bundle;

import de.mirafen.app_probatone12.R;

/**
 * Help screen, opened from the help hub.
 */
public class HelpHistoryManagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HelpMainActivity.showHelp(this, R.string.help_history_manager);
	}
}
