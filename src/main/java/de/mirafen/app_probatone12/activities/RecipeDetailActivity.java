/*
 * Shows one stored recipe read-only and, when the launch allows it, lets the user roast, change or
 * delete it. onCreate binds the views through initViews, and onStart reads the recipe file name
 * from the launching intent: with a name it starts RecipeDetailLoadTask, without one it closes.
 * The detail layout and the step table share one window, and showingDetails records which one is
 * showing. Back while the table is up rebuilds the detail layout by calling setContentView,
 * initViews and populateViews in that order. The roast button and both menu items depend on
 * fromRecipeManager, and the menu items also need a loaded recipe.
 */
package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.TimeFormat;
import de.mirafen.app_probatone12.ViewUnbinder;
import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.list.StepListAdapter;
import de.mirafen.app_probatone12.model.Recipe;
import de.mirafen.app_probatone12.model.RoastType;

public class RecipeDetailActivity extends Activity implements View.OnClickListener {

    /**
     * True while the detail layout is shown and false after showTableData swaps in the step table;
     * onKeyDown reads it to decide whether Back rebuilds the details or leaves the activity.
     */
    boolean showingDetails;

    /**
     * Read from the intent in initViews; it controls the roast button's visibility and whether the
     * change and delete menu items are enabled.
     */
    private boolean fromRecipeManager;

    /**
     * Set to this in onCreate and passed to the step adapter and to RoastType for localized names.
     */
    Context context;

    private Intent intent;

    /**
     * Taken from the "RecipeFileName" extra in each onStart; a null value finishes the activity.
     * populateViews derives the window title from it.
     */
    String recipeFileName;
    /**
     * Null until a recipe is loaded; populateViews, showTableData and the menu actions dereference
     * it, so they need it loaded, and onPrepareOptionsMenu disables the menu items while it is
     * null.
     */
    Recipe recipe;

    //
    // Views
    //

    private TextView recipeNameView;
    private TextView chargeView;
    private TextView coffeeTypeView;
    private TextView colorView;
    private TextView coolTimeView;
    private TextView roastEndView;
    private TextView roastTypeView;
    private TextView notesView;

    ImageButton tableDataButton;
    Button roastButton;
    FrameLayout waitLayout;

    private AlertDialog deleteDialog;

    ListView recipeList;

    /**
     * Looks up ids in the current content view, so it must follow setContentView with
     * activity_recipe_detail, and intent must already be assigned. It sets showingDetails to true
     * on every call, including the rebuild after Back.
     */
    final void initViews() {

        recipeNameView = (TextView) findViewById(R.id.recipedetail_tV_recipename);
        chargeView = (TextView) findViewById(R.id.recipedetail_tV_charge);
        coffeeTypeView = (TextView) findViewById(R.id.recipedetail_tV_coffeetype);
        colorView = (TextView) findViewById(R.id.recipedetail_tV_color);
        coolTimeView = (TextView) findViewById(R.id.recipedetail_tV_cooltime);
        roastEndView = (TextView) findViewById(R.id.recipedetail_tV_roastend);
        roastTypeView = (TextView) findViewById(R.id.recipedetail_tV_roastType);
        notesView = (TextView) findViewById(R.id.recipedetail_tV_notes);
        tableDataButton = (ImageButton) findViewById(R.id.recipedetail_iB_tabledata);
        roastButton = (Button) findViewById(R.id.recipedetail_b_roast);
        waitLayout = (FrameLayout) findViewById(R.id.recipedetail_fL_wait);

        // Activity called from RecipeManager?
        fromRecipeManager = intent.getBooleanExtra("IsCalledFromRecipeManager", true);

        // Roast Button only if called from RecipeManager
        if (fromRecipeManager) {
            // The extra defaults to true, so a launch without it, such as the tap in
            // RecipeManagerActivity, still gets a visible, clickable roast button.
            roastButton.setVisibility(View.VISIBLE);
            roastButton.setOnClickListener(this);
        } else roastButton.setVisibility(View.INVISIBLE);

        // OnClickListener for table data button
        tableDataButton.setOnClickListener(new RecipeDetailEditListener(this));

        // Initial Show DataTable
        showingDetails = true;
    }

    /**
     * Needs recipe and recipeFileName to be non-null. It fills every detail field and repeats the
     * roast button visibility from initViews.
     */
    final void populateViews() {

        // Title:
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        // The title is the file name without ".xml" and with underscores turned into dots, e.g.
        // "Kenya_2.xml" becomes "Kenya_2" and then "Kenya.2".
        final String title = recipeFileName.replace(".xml", "").replace("_", ".");
        this.setTitle(title);

        // Roaster:
        @SuppressWarnings("UnnecessaryLocalVariable") final String xmlRoaster = recipe.getRoaster();
        String roaster = null;
        // An empty roaster string becomes null before it reaches the RoasterDisplay singleton.
        // equals is called on the value, so getRoaster must return a non-null string.
        if (!xmlRoaster.equals("")) {
            roaster = xmlRoaster;
        }
        RoasterDisplay.getInstance().setRoaster(roaster);

        // Recipe Name:
        if (recipe.getIndex() != -1) {
            // An index of -1 means the recipe has no index; otherwise it is appended, e.g. name
            // "Kenya" with index 2 shows "Kenya.2".
            recipeNameView.setText(recipe.getName() + "." + Integer.toString(recipe.getIndex()));
        } else {
            recipeNameView.setText(recipe.getName());
        }

        // Charge:
        chargeView.setText(String.format(getResources().getString(R.string.charge_value_string) ,
                        AppUtils.decimalFormat.format(recipe.getCharge() != -1f ?
                                recipe.getCharge() : 0f)));

        // Cooling Time:
        coolTimeView.setText(TimeFormat.formatMillis(recipe.getCoolingTime()));

        // Coffee Type:
        coffeeTypeView.setText(recipe.getCoffeeType());

        // Colour:
        colorView.setText(recipe.getCoffeeColor() != -1 ? Integer.toString(recipe.getCoffeeColor()) : "");

        // End Temperature & Roast Time:
        roastEndView.setText(recipe.displayTemperatureTime());

        // Roast Type:
        roastTypeView.setText(RoastType.localizedName(context, recipe.getRoastType()));

        // Notes:
        notesView.setText(recipe.getNotes());

        // Set Button to VISIBLE if called from RecipeManager
        if (fromRecipeManager) roastButton.setVisibility(View.VISIBLE);
        else roastButton.setVisibility(View.INVISIBLE);
    }

    // Shows the step table of the recipe:
    final void showTableData() {
        // The caller must already have set a content view with the recipenewchange list, add
        // button and back button. The list gets the recipe's diagram points and does not respond
        // to taps.
        recipeList = (ListView) findViewById(R.id.recipenewchange_lV_list);
        recipeList.setClickable(false);
        recipeList.setAdapter(new StepListAdapter(context, recipe.getDiagramPoints()));
        // The add button is hidden because this table is display-only.
        findViewById(R.id.recipenewchange_iB_add).setVisibility(View.GONE);
        findViewById(R.id.recipenewchange_b_back).setOnClickListener(new RecipeDetailResetListener(this));
        // Clearing the flag makes the next Back press rebuild the detail layout instead of closing
        // the activity.
        showingDetails = false;
    }

    /**
     * This activity is registered as the click listener only on the roast button, and only that id
     * is handled.
     */
    @Override
    public void onClick(View view) {

        // ROAST Button pressed:
        if (view.getId() == R.id.recipedetail_b_roast) {

            // Open RoastActivity:
            final Intent roastIntent = new Intent(this, RoastingActivity.class);

            // Send RecipeFileName:
            if (recipeFileName != null) {
                // The intent file name and recipe.fileName() are both sent under different keys,
                // so recipe must be loaded when the roast button is pressed.
                roastIntent.putExtra("RecipeForRoast", true);
                roastIntent.putExtra("RecipeFileName", recipeFileName);
                roastIntent.putExtra("RecipeForRoasting", recipe.fileName());
            }

            // finish() follows so that Back from the roasting screen does not return to this one.
            startActivity(roastIntent);

            // Close this Activity:
            finish();
        }
    }

    /**
     * intent and context are assigned before initViews because initViews reads the intent's extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recipe_detail);
        setTitle(getString(R.string.title_recipe));

        intent = getIntent();
        context = this;

        // Bind views:
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.recipe_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Views under the root recipedetail_layout are released through ViewUnbinder after the
        // framework teardown.
        super.onDestroy();

        ViewUnbinder.unbind(this, R.id.recipedetail_layout);
    }

    /**
     * Back is consumed only while the step table is shown; in every other case it reaches the
     * default handling and closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Die Zurueck Taste wird abgefangen, falls die Tabelle angezeigt wird.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !showingDetails) {
            // The detail layout is re-inflated, so initViews has to bind the new views and
            // populateViews has to refill them from the already loaded recipe.
            setContentView(R.layout.activity_recipe_detail);
            initViews();
            populateViews();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The change item opens the editor for this recipe and closes this screen; the delete item
        // asks for confirmation first.
        switch (item.getItemId()) {

            // Change Recipe:
            case R.id.menu_recipe_change:

                // Create RecipeChangeNew Activity ...
                final Intent changeIntent = new Intent(this, RecipeChangeNewActivity.class);

                // ... with boolean Extra ...
                changeIntent.putExtra("RecipeChange", true);

                // ... and current filename:
                changeIntent.putExtra("RecipeFileName", recipe.fileName());

                // RecipeChangeNewActivity receives "RecipeChange" true and the recipe's own file
                // name; finishing here keeps a stale detail view out of the back stack.
                startActivity(changeIntent);

                // Close this Activity:
                finish();
                break;

            // Delete Recipe:
            case R.id.menu_recipe_delete:

                // Create AlertDialog:
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);

                // Set Title:
                builder.setTitle(getString(R.string.delete));
                // The dialog is kept in a field so that onStop can dismiss it.
                builder.setMessage(getString(R.string.delete_single_recipe));

                // Set Pos / Neg Buttons:
                builder.setPositiveButton(getString(R.string.ok), new RecipeDetailDeleteListener(this));
                builder.setNegativeButton(getString(R.string.cancel), new RecipeDetailCancelListener(this));

                // Create Dialog:
                deleteDialog = builder.create();
                deleteDialog.show();

                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Both items are enabled only when the activity was opened from the manager and the recipe has
     * loaded; before the load finishes they are disabled.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Change menu item:
        final MenuItem changeItem = menu.findItem(R.id.menu_recipe_change);

        // Enable change menu item only if called from RecipeManager
        // and a recipe is loaded
        if (fromRecipeManager && recipe != null) changeItem.setEnabled(true);
        else changeItem.setEnabled(false);

        // Enable delete menu item only if called from RecipeManager
        // and a recipe is loaded
        final MenuItem deleteItem = menu.findItem(R.id.menu_recipe_delete);
        if (fromRecipeManager && recipe != null) deleteItem.setEnabled(true);
        else deleteItem.setEnabled(false);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Runs on every start, so returning to this activity loads the recipe again from the intent's
     * file name.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Get RecipeFileName from Intent:
        recipeFileName = intent.getStringExtra("RecipeFileName");

        if (recipeFileName != null) {
            AppUtils.executeTask(new RecipeDetailLoadTask(this));
        } else {
            finish();
        }
    }

    /**
     * A confirmation dialog that is still open is dismissed when the activity stops.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }
}
