package de.mirafen.app_probatone12.activities;

import android.os.Bundle;

import de.mirafen.app_probatone12.R;

/**
 * Help screen, opened from the help hub.
 */
public class HelpRecipeManagerActivity extends android.support.v7.a.f {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HelpMainActivity.showHelp(this, R.string.help_recipe_manager);
	}
}
