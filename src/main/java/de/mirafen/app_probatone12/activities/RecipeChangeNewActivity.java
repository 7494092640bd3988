package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import de.mirafen.app_probatone12.AddressValidator;
import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.TimeFormat;
import de.mirafen.app_probatone12.ViewUnbinder;
import de.mirafen.app_probatone12.list.StepListAdapter;
import de.mirafen.app_probatone12.model.Recipe;
import de.mirafen.app_probatone12.model.RoastHistory;
import de.mirafen.app_probatone12.model.RoastPoint;
import de.mirafen.app_probatone12.model.RoastType;
import de.mirafen.app_probatone12.model.Roaster;
import de.mirafen.app_probatone12.parser.HistoryParser;
import de.mirafen.app_probatone12.parser.RecipeParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * One activity serves two layouts, the metadata form and the point table, and swaps between them
 * with setContentView. inListView records which layout is showing. The view fields are bound again
 * by initViews each time the form comes back.
 */
public class RecipeChangeNewActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	boolean recipeChange;
	String recipeFileName;
	Recipe originalRecipe;
	private List roasterList;
	private EditText nameText;
	private EditText chargeText;

	private EditText coffeeTypeText;
	private EditText colorText;
	EditText coolTimeText;
	EditText roastEndText;
	private EditText notesText;
	private Button saveButton;
	private Button backButton;
	private ImageButton tableDataButton;
	private ImageButton addButton;
	private ListView listView;
	ArrayAdapter listAdapter;
	Spinner roastTypeSpinner;
	Spinner roasterSpinner;
	private boolean inListView = false;
	/**
	 * This is the working copy that every edit goes into. originalRecipe is used only for
	 * comparison. The value -1 marks charge, color, cooling time and end values as unset.
	 */
	final Recipe recipe = new Recipe();
	boolean dataChanged = false;
	Comparator comparator = new RecipeItemComparator(this);
	View.OnFocusChangeListener focusChangeListener = new CoolTimeFocusListener(this);
	private Intent intent;

	Dialog dialog;
	Dialog coolTimeDialog;
	Dialog roastEndDialog;
	Dialog timePickerDialog;
	Context context;
	
	/**
	 * Checks for the index of a specific roaster
	 * 
	 * @param roasterName
	 *            The specified roaster
	 */
	private static int findRoasterIndex(String roasterName) {
		// This returns the index of the last roaster whose name matches. It returns -1 when the
		// list is null or nothing matches. Null entries are skipped in the comparison.
		List roasters = AddressValidator.getRoasters();
		if (roasters != null) {
			int index = -1;
			for (Object o : roasters) {
				Roaster roaster = (Roaster) o;
				if (roaster != null) {
					if (roaster.name.equals(roasterName)) {
						index = roasters.indexOf(roaster);
					}
				}
			}
			return index;
		}
		return -1;
	}

	/*
	 * Used in onCreate when a new recipe is created or used when a recipe is to
	 * be changed. It Initializes the views and loads the needed data.
	 */
	private void initViews() {
		nameText = (EditText) findViewById(R.id.recipenewchange_eT_recipename);
		chargeText = (EditText) findViewById(R.id.recipenewchange_eT_charge);

		coolTimeText = (EditText) findViewById(R.id.recipenewchange_eT_cooltime);
		coolTimeText.setOnFocusChangeListener(focusChangeListener);
		
		coffeeTypeText = (EditText) findViewById(R.id.recipenewchange_eT_coffeetype);
		colorText = (EditText) findViewById(R.id.recipenewchange_eT_color);
		
		roastEndText = (EditText) findViewById(R.id.recipenewchange_eT_roastend);
		roastEndText.setOnFocusChangeListener(focusChangeListener);
		
		notesText = (EditText) findViewById(R.id.recipenewchange_eT_notes);
		saveButton = (Button) findViewById(R.id.recipenewchange_b_save);
		saveButton.setOnClickListener(this);
		tableDataButton = (ImageButton) findViewById(R.id.recipenewchange_iB_tabledata);
		tableDataButton.setOnClickListener(this);
		roasterSpinner = (Spinner) findViewById(R.id.recipenewchange_spinner_roaster);
		roastTypeSpinner = (Spinner) findViewById(R.id.recipenewchange_spinner_roasttype);

		roastTypeSpinner.setAdapter(new RecipeSpinnerAdapter(this, this, RoastType.values()));
		
		ArrayList<String> roasters = new ArrayList<>();
		for (Object o : roasterList) {
			Roaster roaster = (Roaster) o;
			if (roaster != null) {
				roasters.add(roaster.name);
			}
		}

		if (!recipeChange) {
			this.setTitle(getString(R.string.title_new_recipe));

			chargeText.setText(recipe.getCharge() != -1 ? Float.toString(recipe
					.getCharge()) : "");
			coolTimeText
					.setText(recipe.getCoolingTime() != -1 ? TimeFormat.formatMillis(recipe
							.getCoolingTime()) : "");
			nameText.setText(recipe.getName());
			nameText.requestFocus();
			coffeeTypeText.setText(recipe.getCoffeeType());
			colorText.setText(recipe.getCoffeeColor() != -1 ? Integer
					.toString(recipe.getCoffeeColor()) : "");
			roastEndText.setText(recipe.displayTemperatureTime());

			notesText.setText(recipe.getNotes());

			// A roaster that is not registered is shown at position 0 with a suffix. Registered
			// names then shift down by one.
			int roasterIndex = findRoasterIndex(recipe.getRoaster());
			if (roasterIndex != -1)
				roasterSpinner.setSelection(roasterIndex);
			else if (recipe.getRoaster() != null) {
				roasters.add(0, recipe.getRoaster() + "\t("
						+ getString(R.string.not_registered) + ")");
				roasterSpinner.setSelection(0);
			}
		} else {
			this.setTitle(getString(R.string.title_change_recipe));

			chargeText.setText(recipe.getCharge() != -1 ? Float.toString(recipe
					.getCharge()) : "");
			coolTimeText
					.setText(recipe.getCoolingTime() != -1 ? TimeFormat.formatMillis(recipe
							.getCoolingTime()) : "");
			nameText.setText(recipe.getName());
			if (recipeChange) {
				nameText.setEnabled(false);
				this.setTitle(getString(R.string.title_change_recipe));
			} else {
				nameText.setText("");
				nameText.setEnabled(true);
				this.setTitle(getString(R.string.title_new_recipe));
			}
			coffeeTypeText.setText(recipe.getCoffeeType());
			colorText.setText(recipe.getCoffeeColor() != -1 ? Integer
					.toString(recipe.getCoffeeColor()) : "");
			roastEndText.setText(recipe.displayTemperatureTime());

			notesText.setText(recipe.getNotes());

			if(recipe.getRoaster() != null) {
				int roasterIndex = findRoasterIndex(recipe.getRoaster());
				if(roasterIndex != -1)
					roasterSpinner.setSelection(roasterIndex);
				else {
					roasters.add(0, recipe.getRoaster() + "\t("
							+ getString(R.string.not_registered) + ")");
					roasterSpinner.setSelection(0);
				}
			}
		}

		// The spinner position equals the enum ordinal because its adapter is built from
		// RoastType.values() in declaration order.
		roastTypeSpinner.setSelection(recipe.getRoastType().ordinal());

		// With no roaster names, no adapter is set and the spinner cannot be clicked.
		if (!roasters.isEmpty()) {
			roasterSpinner.setClickable(true);

			ArrayAdapter<String> roasterAdapter = new ArrayAdapter<>(this,
					android.R.layout.simple_spinner_item, roasters);
			roasterAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Setting the adapter selects the first entry, so the roaster selected above is
			// selected again.
			int roasterSelection = roasterSpinner.getSelectedItemPosition();
			roasterSpinner.setAdapter(roasterAdapter);
			if (roasterSelection != Spinner.INVALID_POSITION)
				roasterSpinner.setSelection(roasterSelection);
			roasterSpinner
					.setOnItemSelectedListener(new NoOpItemSelectedListener(
							this));
		} else
			roasterSpinner.setClickable(false);
	}

	/*
	 * Ends an edit: the change flags are cleared once the recipe was saved or dropped.
	 */
	static void resetRecipeState(RecipeChangeNewActivity activity) {
		activity.dataChanged = false;
		activity.recipeChange = false;
	}

	/*
	 * Compares the edited recipe with the original one. A new recipe always
	 * counts as changed. If the diagram points differ, dataChanged is set as
	 * well.
	 */
	boolean hasChanges() {
		if (recipeChange) {
			boolean changed = recipe.getCharge() != originalRecipe.getCharge();
			if (recipe.getRoastType() != originalRecipe.getRoastType())
				changed = true;
			if (!recipe.getCoffeeType().equals(originalRecipe.getCoffeeType()))
				changed = true;
			if (recipe.getCoffeeColor() != originalRecipe.getCoffeeColor())
				changed = true;
			if (recipe.getCoolingTime() != originalRecipe.getCoolingTime())
				changed = true;
			if (!recipe.getRoaster().equals(originalRecipe.getRoaster()))
				changed = true;
			if (recipe.getDiagramPoints().size() != originalRecipe.getDiagramPoints().size())
				changed = true;
			if (!recipe.displayTemperatureTime().equals(originalRecipe.displayTemperatureTime()))
				changed = true;
			if (!(recipe.getNotes() == null && originalRecipe.getNotes() == null
					|| (recipe.getNotes() != null && recipe.getNotes().equals(originalRecipe.getNotes()))))
				changed = true;

			if (recipe.getDiagramPoints().size() == originalRecipe.getDiagramPoints().size()) {
				for (int i = 0; i < recipe.getDiagramPoints().size(); i++) {
					RoastPoint originalPoint = originalRecipe.getDiagramPoints().get(i);
					RoastPoint point = recipe.getDiagramPoints().get(i);
					if (originalPoint.getTime() != point.getTime()) {
						dataChanged = true;
						return true;
					}
					if (originalPoint.getTemperature() != point.getTemperature()) {
						dataChanged = true;
						return true;
					}
					if (originalPoint.getBurnerCapacity() != point.getBurnerCapacity()) {
						dataChanged = true;
						return true;
					}
				}
				return changed;
			}
			dataChanged = true;
		}
		return true;
	}

	/*
	 * This method handles onClick events by the user. If the recipe wasnt valid
	 * when the save button is pushed, a warning is displayed.
	 */
	@Override
	public void onClick(View clicked) {
		// The name is the only field that blocks saving. The remaining fields are still copied
		// into recipe when the name is empty.
		if (clicked.getId() == R.id.recipenewchange_b_save) {
			boolean recipeOK = false;
			if (nameText.getText().toString().isEmpty()) {
				Toast.makeText(
						context,
						String.format(getResources().getString(
								R.string.specify_value),
								getString(R.string.name).replace(":", "")),
						Toast.LENGTH_SHORT).show();
			}
			else {
				recipeOK = true;	
				recipe.setName(nameText.getText().toString());
			}
			
			// parseFloat and parseInt throw NumberFormatException on non-numeric text. An empty
			// field, or a charge that is no number such as a lone point, leaves the value already
			// held in recipe.
			if (!chargeText.getText().toString().isEmpty())
				try {
					recipe.setCharge(Float.parseFloat(chargeText.getText()
							.toString()));
				} catch (NumberFormatException e) {
				}
			if (!coffeeTypeText.getText().toString().isEmpty())
				recipe.setCoffeeType(coffeeTypeText.getText().toString());
			if (!colorText.getText().toString().isEmpty())
				recipe.setCoffeeColor(Integer.parseInt(colorText.getText()
						.toString()));
			// Cooling time is accepted only as m:ss or mm:ss with seconds from 00 to 59, for
			// example "7:30" or "12:05". Any other text is ignored and the previous value is kept.
			if (!coolTimeText.getText().toString().isEmpty() && coolTimeText.getText().toString().matches("[0-9]?[0-9]:[0-5][0-9]"))
				recipe.setCoolingTime(TimeFormat.parseTimeToMillis(coolTimeText
						.getText().toString()));
			if (!roastEndText.getText().toString().isEmpty())
				recipe.parseEndPoint(roastEndText.getText().toString());
			if (notesText.getText() != null && !notesText.getText().toString().isEmpty())
				recipe.setNotes(notesText.getText().toString());
			else recipe.setNotes("");
			
			// The save runs in the background and only when a name was given.
			if(recipeOK) AppUtils.executeTask(new SaveRecipeTask(this));
		}

		// The back button exists only in the table layout. It restores the form from the values
		// held in recipe.
		if (clicked.getId() == R.id.recipenewchange_b_back) {
			setContentView(R.layout.activity_recipe_new_change_metadata);
			initViews();
			inListView = false;
		}

		// The form values are copied into recipe because the form is about to be replaced. The
		// field references still point to the detached form views, so their text can still be read
		// after the layout swap. Empty numeric fields become -1.
		if (clicked.getId() == R.id.recipenewchange_iB_tabledata) {
			setContentView(R.layout.recipe_new_change_listdata);
			inListView = true;

			recipe.setName(
					nameText.getText().toString().isEmpty() ? ""
							: nameText.getText().toString());
			// A charge that is no number, such as a lone point, leaves the value held in recipe.
			try {
				recipe.setCharge(
						chargeText.getText().toString().isEmpty() ? -1
								: Float.parseFloat(chargeText.getText().toString()));
			} catch (NumberFormatException e) {
			}
			recipe.setRoastType((RoastType) roastTypeSpinner.getSelectedItem());
			// As on saving, only the name before a tab is kept.
			if (roasterSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION)
				recipe.setRoaster(roasterSpinner.getSelectedItem().toString().split("\t")[0]);

			recipe.setCoffeeType(
					coffeeTypeText.getText().toString().isEmpty() ? ""
							: coffeeTypeText.getText().toString());
			recipe.setCoffeeColor(
					colorText.getText().toString().isEmpty() ? -1 : Integer
							.parseInt(colorText.getText().toString()));
			// Unlike the save path, this parses the cooling time without checking its format
			// first.
			recipe.setCoolingTime(coolTimeText.getText().toString().isEmpty() ? -1
					: TimeFormat.parseTimeToMillis(coolTimeText.getText()
							.toString()));
			recipe.parseEndPoint(roastEndText.getText().toString()
					.isEmpty() ? "" : roastEndText.getText().toString());

			recipe.setNotes(
					notesText.getText().toString().isEmpty() ? ""
							: notesText.getText().toString());
			backButton = (Button) findViewById(R.id.recipenewchange_b_back);
			backButton.setOnClickListener(this);
			addButton = (ImageButton) findViewById(R.id.recipenewchange_iB_add);
			addButton.setOnClickListener(this);
			listView = (ListView) findViewById(R.id.recipenewchange_lV_list);
			
			listView.setItemsCanFocus(false);
			
			// A new recipe gets an empty point list if it has none, so the table can be filled
			// from scratch.
			if (!recipeChange) {
				/*
				 * Should the recipe NOT be changed, but an empty recipe should
				 * be built from scratch, display an empty table to put data in
				 */
				if (recipe.getDiagramPoints() == null)
					recipe.setDiagramPoints(new ArrayList<RoastPoint>());
				listAdapter = new StepListAdapter(this,
						recipe.getDiagramPoints());
				listView.setAdapter(listAdapter);
				listView.setOnItemClickListener(this);
			} else {
				/*
				 * Should the recipe be changed instead of building one from
				 * scratch, the table is only displayed if the original recipe
				 * exists.
				 */
				if (originalRecipe != null) {
					listAdapter = new StepListAdapter(this,
							recipe.getDiagramPoints());
					listView.setAdapter(listAdapter);
					listView.setOnItemClickListener(this);
				}
			}
		}

		// New points start at zero time, temperature and burner, marked rising, in the recipe's
		// unit. Transcript mode and stacking from the bottom keep the newest row in view.
		if (clicked.getId() == R.id.recipenewchange_iB_add) {
			recipe.getDiagramPoints().add(
					new RoastPoint(0, 0, 0, true, recipe.isCelsius()));
			listAdapter.notifyDataSetChanged();
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			listView.setStackFromBottom(true);
		}
	}

	/*
	 * This is definitely where the fun begins in the creation step. This method
	 * takes the intent given in where the method was called and uses the
	 * information in the intent to decide how to handle the specific recipe.
	 * Should the recipe be built from a former roast, an intent extra will
	 * determine that case and use the information from it to setup the basics
	 * of the recipe, e.g. the unit and the data points. If the recipe has to be
	 * changed, the original recipe has to be supplied, loaded from storage
	 * through another parser. All needed data will be loaded and then displayed
	 * through initViews(). Should it be a new recipe from scratch, default
	 * values are set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The unit preference defaults to Celsius when it is unset.
		boolean celsius = this.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getBoolean("tbOptionsTempunit", true);

		setContentView(R.layout.activity_recipe_new_change_metadata);

		intent = this.getIntent();
		recipeFileName = intent.getStringExtra("RecipeFileName");
		// The original recipe is parsed in every mode. Only the change path below relies on it.
		originalRecipe = RecipeParser.parseRecipe(intent
				.getStringExtra("RecipeFileName"));

		roasterList = AddressValidator.getRoasters();

		recipeChange = intent.getBooleanExtra("RecipeChange", false);

		boolean buildFromHistory = intent.getBooleanExtra("BuildFromHistory",
				false);
		context = this;
		// There are three paths: build from a roast history, change an existing recipe, or start
		// empty.
		if (buildFromHistory) {
			String historyFileName = intent.getStringExtra("HistoryFileName");

			if (historyFileName != null && !historyFileName.isEmpty()) {
				RoastHistory roastHistory = HistoryParser
						.parseHistory(historyFileName);

				// Diagram points keep the history's unit. Only the switch points are converted to
				// the preferred unit.
				recipe.setDiagramPoints(
						AppUtils.copyPoints(roastHistory.dataPoints));

				if(celsius != roastHistory.celsius) {
					if(!roastHistory.celsius) {
						recipe.setSwitchPoints(AppUtils.toCelsius(roastHistory.dataPoints));
						recipe.setCelsius(true);
					} else {
						recipe.setSwitchPoints(AppUtils.toFahrenheit(roastHistory.dataPoints));
						recipe.setCelsius(false);
					}
				} else {
					recipe.setSwitchPoints(roastHistory.dataPoints);
					recipe.setCelsius(celsius);
				}

				recipe.setCelsius(celsius);

				recipe.setCharge(roastHistory.chargingCapacity);
				recipe.setCoffeeType(roastHistory.coffeeType);

				// The end values come from the last history point, so an empty point list throws
				// IndexOutOfBoundsException here.
				recipe.setEndTemperature(
						roastHistory.dataPoints
								.get(roastHistory.dataPoints.size() - 1).getTemperature());
				recipe.setEndTime(
						roastHistory.dataPoints
								.get(roastHistory.dataPoints.size() - 1).getTime());
			} else {
				// A history request without a file name falls back to the empty-recipe defaults.
				recipe.setRoastType(RoastType.Default);
				recipe.setCharge(-1.0F);
				recipe.setCoffeeColor(-1);
				recipe.setCoolingTime(-1L);
				recipe.setEndTemperature(-1);
				recipe.setEndTime(-1L);
			}
		} else if (recipeChange && originalRecipe != null) {

			// Each point is copied into a new RoastPoint, so edits in the table do not reach
			// originalRecipe, which hasChanges compares against.
			recipe.setDiagramPoints(new ArrayList<RoastPoint>());
			for (RoastPoint point : originalRecipe.getDiagramPoints()) {
				recipe.getDiagramPoints().add(new RoastPoint(point));
			}
			// As in the history path, only the switch points are converted when the stored unit
			// differs from the preference.
			if(celsius != originalRecipe.isCelsius()) {
				if(!originalRecipe.isCelsius()) {
					recipe.setSwitchPoints(AppUtils.toCelsius(originalRecipe.getSwitchPoints()));
					recipe.setCelsius(true);
				} else {
					recipe.setSwitchPoints(AppUtils.toFahrenheit(originalRecipe.getSwitchPoints()));
					recipe.setCelsius(false);
				}
			} else {
				recipe.setSwitchPoints(originalRecipe.getSwitchPoints());
				recipe.setCelsius(celsius);
			}
			
			recipe.setName(originalRecipe.getName());
			recipe.setIndex(originalRecipe.getIndex());
			recipe.setRoastType(originalRecipe.getRoastType());
			recipe.setCharge(originalRecipe.getCharge());
			recipe.setCoffeeType(originalRecipe.getCoffeeType());
			recipe.setCoffeeColor(originalRecipe.getCoffeeColor());
			recipe.setCoolingTime(originalRecipe.getCoolingTime());
			recipe.setRoaster(originalRecipe.getRoaster());
			recipe.setEndTime(originalRecipe.getEndTime());
			recipe.setEndTemperature(originalRecipe.getEndTemperature());
			recipe.setNotes(originalRecipe.getNotes());
		} else {

			recipe.setRoastType(RoastType.Default);
			recipe.setCharge(-1.0F);
			recipe.setCoffeeColor(-1);
			recipe.setCoolingTime(-1L);
			recipe.setEndTemperature(-1);
			recipe.setEndTime(-1L);
		}

		initViews();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        ViewUnbinder.unbind(this, R.id.recipenewchange_layout);
    }

	/*
	 * This handles clicks on the display in the diagram list. Triggered when
	 * the field of a temperature, burner or time measurement is touched. It
	 * then creates a dialog and fills it with all the needed information
	 * displayed to the user. In this dialog, the time of the clicked data
	 * point is pre-selected and can therefore be immediately changed.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View row, int position,
			long id) {
		SharedPreferences prefs = this.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
		RoastPoint recipeItem = recipe.getDiagramPoints().get(position);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView = getLayoutInflater().inflate(
				R.layout.dialog_change_new, null);
		builder.setView(dialogView);

		// Rows are numbered from 1 in the dialog title.
		builder.setTitle(getString(R.string.number) + " " + (position + 1));

		ToggleButton risingFallingToggle = (ToggleButton) dialogView
				.findViewById(R.id.dialog_changenew_tB_rising);
		risingFallingToggle.setChecked(recipeItem.isRising());

		builder.setNeutralButton(R.string.delete,
				new RemoveRecipeItemListener(this, recipeItem));

		EditText timeText = (EditText) dialogView
				.findViewById(R.id.dialog_changenew_eT_time);
		
		timeText.setOnClickListener(new TimeFieldClickListener(this, timeText));
		
		EditText temperatureText = (EditText) dialogView
				.findViewById(R.id.dialog_changenew_eT_temp);
		
		temperatureText.setOnClickListener(new SelectAllClickListener(this, temperatureText));
		
		EditText burnerText = (EditText) dialogView
				.findViewById(R.id.dialog_changenew_eT_burner);

		burnerText.setOnClickListener(new SelectAllClickListener2(this, burnerText));
		timeText.setText(TimeFormat.formatMillis(recipeItem.getTime()));
		temperatureText.setText(Integer.toString(recipeItem.getTemperature()));
		burnerText.setText(Integer.toString(recipeItem.getBurnerCapacity()));
		// The time text is preselected so typing replaces it at once.
		timeText.selectAll();
		
		builder.setPositiveButton(R.string.ok,
				new RecipeSaveListener(this, prefs, timeText, recipeItem, temperatureText
						, burnerText, risingFallingToggle));
		
		builder.setNegativeButton(R.string.cancel, new DismissDialogListener(this));

		// The dialog is kept in a field so onStop can dismiss it.
		dialog = builder.show();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(timeText, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in the table returns to the form. Back in the form asks for confirmation first,
		// because unsaved edits are dropped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(inListView) {
				setContentView(R.layout.activity_recipe_new_change_metadata);
				initViews();
				inListView = false;
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setTitle(getString(R.string.back));
				builder.setMessage(getString(R.string.not_saved));

				builder.setPositiveButton(getString(R.string.ok),
						new OpenRecipeDetailListener(this));
				builder.setNegativeButton(getString(R.string.cancel), new NoOpDialogListener(this));

				builder.show();
			}
		}
		// Back is reported as handled; other keys, such as volume, get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Any dialog still showing is dismissed when the activity stops, so none stays attached to
		// a window that is no longer visible.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (coolTimeDialog != null && coolTimeDialog.isShowing()) {
			coolTimeDialog.dismiss();
		}
		if (roastEndDialog != null && roastEndDialog.isShowing()) {
			roastEndDialog.dismiss();
		}
		if (timePickerDialog != null && timePickerDialog.isShowing()) {
			timePickerDialog.dismiss();
		}
	}
}
