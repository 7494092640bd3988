/*
 * Help menu screen with six image buttons, each starting its own help activity for roasting,
 * recipes, history, alerts, options or preferences. onCreate makes this activity the click
 * listener of every button, and onClick compares the clicked view's id with the six ids. showHelp
 * is a static helper that replaces any activity's content with a scrollable text resource.
 */
package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.ViewUnbinder;

public class HelpMainActivity extends Activity
		implements View.OnClickListener {

	private ImageButton roastingButton;
	private ImageButton recipeButton;
	private ImageButton historyButton;
	private ImageButton alertsButton;
	private ImageButton optionsButton;
	private ImageButton preferencesButton;

	/**
	 * Shows a help screen's text, scrollable, as the activity's content.
	 */
	static void showHelp(Activity activity, int textId) {
		// The text view is wrapped in a ScrollView so long help text can scroll, and it replaces
		// whatever content the activity had.
		TextView text = new TextView(activity);
		text.setText(textId);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(text);
		activity.setContentView(scroll);
	}

	@Override
	public void onClick(View view) {
		// Each id is tested with a separate if rather than else-if, but a view has one id, so at
		// most one activity starts per click.
		if(view.getId() == R.id.helpmenu_iB_roasting)
		{
			Intent intent = new Intent(this, HelpRoastingActivity.class);
			startActivity(intent);
		}
		if(view.getId() == R.id.helpmenu_iB_recipe)
		{
			Intent intent = new Intent(this, HelpRecipeManagerActivity.class);
			startActivity(intent);
		}
		if(view.getId() == R.id.helpmenu_iB_history)
		{
			Intent intent = new Intent(this, HelpHistoryManagerActivity.class);
			startActivity(intent);
		}
		if(view.getId() == R.id.helpmenu_iB_alerts)
		{
			Intent intent = new Intent(this, HelpAlertManagerActivity.class);
			startActivity(intent);
		}
		if(view.getId() == R.id.helpmenu_iB_options)
		{
			Intent intent = new Intent(this, HelpOptionsActivity.class);
			startActivity(intent);
		}
		if(view.getId() == R.id.helpmenu_iB_preferences)
		{
			Intent intent = new Intent(this, HelpPreferencesActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * onCreate method of HelpMainActivity
	 * 
	 * @param savedInstanceState savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because findViewById looks up the six buttons in it and a
		// missing one would be null, making setOnClickListener throw.
		this.setContentView(R.layout.help_menu_main);

		roastingButton = (ImageButton) this.findViewById(R.id.helpmenu_iB_roasting);
		roastingButton.setOnClickListener(this);
		recipeButton = (ImageButton) this.findViewById(R.id.helpmenu_iB_recipe);
		recipeButton.setOnClickListener(this);
		historyButton = (ImageButton) this.findViewById(R.id.helpmenu_iB_history);
		historyButton.setOnClickListener(this);
		alertsButton = (ImageButton) this.findViewById(R.id.helpmenu_iB_alerts);
		alertsButton.setOnClickListener(this);
		optionsButton = (ImageButton) this.findViewById(R.id.helpmenu_iB_options);
		optionsButton.setOnClickListener(this);
		preferencesButton = (ImageButton) this.findViewById(R.id.helpmenu_iB_preferences);
		preferencesButton.setOnClickListener(this);
	}
	
	/**
	 * Method to removes all GUI elements from memory
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Passes the root layout id to ViewUnbinder.unbind after the superclass teardown.
        ViewUnbinder.unbind(this, R.id.help_main_layout);
	}
	
	@Override
	protected void onPause() {
		// The remaining lifecycle overrides only call through to the superclass.
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
