/*
 * Previews a recipe XML file and offers to save it through RecipeImportSaveTask. The file comes
 * either from intent extras, as sent by RecipeReceiveActivity, in which case the import button is
 * hidden and the file loads at once, or from an import dialog whose name field the user fills or a
 * file picker result sets. loadRecipeFile parses the file with RecipeParser, rejects a null result
 * or a recipe without a name with a toast, and then calls showRecipe. showRecipe fills either the
 * detail fields or the step list, depending on showingDetails. The save button stays hidden until
 * showRecipe fills the detail fields from a recipe.
 */
package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.TimeFormat;
import de.mirafen.app_probatone12.ViewUnbinder;
import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.list.StepListAdapter;
import de.mirafen.app_probatone12.model.Recipe;
import de.mirafen.app_probatone12.model.RoastType;
import de.mirafen.app_probatone12.parser.RecipeParser;

public class RecipeImportActivity extends Activity implements View.OnClickListener {
        
        /**
         * True while the import detail layout is shown and false while the step table is up; it
         * selects both the branch of showRecipe and the handling of Back.
         */
        boolean showingDetails;

        Context context;

        /**
         * Overwritten by every parse in loadRecipeFile, including a failed one that leaves it
         * null; a null or empty path returns before it is touched.
         */
        Recipe recipe;

        /**
         * File name from the "intent_extra_filename" extra; it stays null when the activity is
         * opened without one.
         */
        String fileName;
        
        //
        // Views
        //
        
        private TextView recipeNameView;
        private TextView chargeView;
        private TextView coolTimeView;
        private TextView coffeeTypeView;
        private TextView roastEndView;
        private TextView roastTypeView;
        private TextView colorView;
        private TextView notesView;

        private Button importButton;
        private Button saveButton;
        private ImageButton tableDataButton;
        
        /**
         * Created on each tap of the import button and dismissed in onDestroy if still showing.
         */
        Dialog importDialog;
        AlertDialog saveDialog;
        AlertDialog cancelDialog;

        ListView recipeList;

        /**
         * Rebuilt from the recipe's diagram points each time showRecipe runs in table mode.
         */
        private StepListAdapter recipeAdapter;

        /**
         * Assigned only when the import dialog is built, so onActivityResult checks it for null
         * before writing to it.
         */
        EditText fileNameEdit;

        // Checks whether an activity can handle the intent:
        final boolean isIntentAvailable(Intent intent) {
            return getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        }

        /**
         * Returns false for a null or empty path and for a file that does not parse into a named
         * recipe, and true after the recipe has been shown.
         */
        final boolean loadRecipeFile(String path) {

            // Parse file path:
            if (path == null || path.isEmpty()) {
                return false;
            } else {

                // Parse recipe file:
                final boolean isXML = path.endsWith(".xml");
                // A path without the ".xml" ending gets it appended, e.g. "recipes/kenya" is
                // parsed as "recipes/kenya.xml", while "recipes/kenya.xml" is used unchanged.
                recipe = isXML ?
                        RecipeParser.parseRecipe(path) :
                        RecipeParser.parseRecipe(path + ".xml");
            }                
            
            // Check parsing result:
            if (recipe == null) {
                Toast.makeText(context, getString(R.string.no_valid_recipe), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // A recipe without a name counts as invalid, with the same toast as a failed
                // parse.
                if (recipe.getName() == null) {
                    Toast.makeText(context, getString(R.string.no_valid_recipe), Toast.LENGTH_SHORT).show();
                    return false;
                }

                showRecipe();

                return true;
            }
        }

        // Shows the step table of the recipe:
        final void showTableData() {
            // The caller must already have switched to a layout containing the recipenewchange
            // list; the flag is cleared before showRecipe so that it takes the table branch and
            // fills this list.
            recipeList = (ListView) findViewById(R.id.recipenewchange_lV_list);
            findViewById(R.id.recipenewchange_b_back).setOnClickListener(new RecipeImportResetListener(this));
            findViewById(R.id.recipenewchange_iB_add).setVisibility(View.GONE);
            showingDetails = false;
            showRecipe();
        }

        /**
         * Must follow setContentView with activity_recipe_import. It hides the save button and
         * resets showingDetails to true; showRecipe at the end refills the fields and shows the
         * button again once a recipe is loaded.
         */
        final void initViews() {
            
            recipeNameView = (TextView) findViewById(R.id.recipeimport_tV_recipename);
            chargeView = (TextView) findViewById(R.id.recipeimport_tV_charge);
            coolTimeView = (TextView) findViewById(R.id.recipeimport_tV_cooltime);
            coffeeTypeView = (TextView) findViewById(R.id.recipeimport_tV_coffeetype);
            colorView = (TextView) findViewById(R.id.recipeimport_tV_color);
            roastEndView = (TextView) findViewById(R.id.recipeimport_tV_roastend);
            roastTypeView = (TextView) findViewById(R.id.recipeimport_tV_roastType);
            notesView = (TextView) findViewById(R.id.recipeimport_tV_notes);
            saveButton = (Button) findViewById(R.id.recipeimport_b_save);
            saveButton.setOnClickListener(this);
            saveButton.setVisibility(View.GONE);
            importButton = (Button) findViewById(R.id.recipeimport_b_import);
            importButton.setOnClickListener(this);
            tableDataButton = (ImageButton) findViewById(R.id.recipeimport_iB_tabledata);
            // OnClickListener for table data button
            tableDataButton.setOnClickListener(new RecipeImportEditListener(this));        
            
            // Initial Show DataTable
            showingDetails = true;
            
            // Show Recipe:
            showRecipe();
        }

        /**
         * Does nothing while recipe is null. In detail mode null strings and -1 numbers become
         * empty text; in table mode recipeList must already be bound.
         */
        final void showRecipe() {

            // Check for valid recipe:
            if (recipe != null) {
                    
                    // Detail mode writes the charge with Float.toString, e.g. 250 shows as
                    // "250.0", and -1 shows as empty.
                    if (showingDetails) {
                        
                        // Recipe Name:
                        if (recipe.getIndex() != -1) {
                            recipeNameView.setText(recipe.getName() + "." + recipe.getIndex());
                        } else {
                            recipeNameView.setText(recipe.getName());
                        }
                        
                        // Charge:
                        chargeView.setText(recipe.getCharge() != -1f ? Float.toString(recipe.getCharge()) : "");

                        // Coffee Type:
                        coffeeTypeView.setText(recipe.getCoffeeType() != null ? recipe.getCoffeeType() : "");
                        
                        // Colour:
                        colorView.setText(recipe.getCoffeeColor() != -1 ? Integer.toString(recipe.getCoffeeColor()) : "");

                        // Cooling Time:
                        coolTimeView.setText(TimeFormat.formatMillis(recipe.getCoolingTime()) != null ? 
                                                TimeFormat.formatMillis(recipe.getCoolingTime()) : "");

                        // Roast Time:
                        roastEndView.setText(recipe.displayTemperatureTime() != null ? recipe.displayTemperatureTime() : "");

                        // Roast Type:
                        roastTypeView.setText(RoastType.localizedName(context, recipe.getRoastType()));

                        // Notes:
                        notesView.setText(recipe.getNotes() != null ? recipe.getNotes() : "");
                        
                        // Set Button to VISIBLE
                        saveButton.setVisibility(View.VISIBLE);
                    } else {
                        // Without diagram points the list keeps its previous adapter, if any.
                        if (recipe.getDiagramPoints() != null) {

                            // Create RecipeAdapter:
                            recipeAdapter = new StepListAdapter(context, recipe.getDiagramPoints());

                            recipeList.setAdapter(recipeAdapter);
                        }
                    }
            }
            
        }
        
        /**
         * initViews runs before any recipe is loaded, so showRecipe does nothing there and the
         * save button stays hidden until loadRecipeFile succeeds.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                
                setContentView(R.layout.activity_recipe_import);
                setTitle(getString(R.string.title_import_recipe));
                
                context = this;          
                
                // Bind views:
                initViews();

                // Load the file passed with the intent:
                if (getIntent().getExtras() != null) {
                        // The path and name are joined without a separator, so the path extra must
                        // end with one, e.g. "dir/" + "kenya.xml".
                        fileName = getIntent().getExtras().getString("intent_extra_filename");
                        final String filePath = getIntent().getExtras().getString("intent_extra_path");
                        if (fileName != null) {
                                // A file handed in by the caller makes the import dialog
                                // unnecessary, so its button is hidden.
                                importButton.setVisibility(View.GONE);
                                loadRecipeFile(filePath + fileName);
                        }
                }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Handles every request code. Only picks ending in ".xml" are put into the
                // dialog's name field, and others clear it and show a toast. After a recreation
                // there is no dialog, and no field to fill or clear.
                if (data != null) {
                        // endsWith is case-sensitive, so a pick ending in ".XML" clears the field
                        // and shows the not_xml toast.
                        final String path = data.getData().getPath();
                        if (path.endsWith(".xml")) {
                                if (fileNameEdit != null) {
                                        fileNameEdit.setText(path);
                                }
                        } else {
                                if (fileNameEdit != null) {
                                        fileNameEdit.setText("");
                                }
                                Toast.makeText(context, getString(R.string.not_xml), Toast.LENGTH_SHORT).show();
                        }
                }
        }

        @Override
        protected void onDestroy() {
            // An import dialog still showing at teardown is dismissed before the views are
            // unbound.
            super.onDestroy();
            
            // release the import dialog in case app is closed
            if (importDialog != null && importDialog.isShowing()) {
                importDialog.dismiss();
            }
            
            ViewUnbinder.unbind(this, R.id.recipeimport_layout);
        }
        
        /**
         * Back in table mode rebuilds the import layout; initViews calls showRecipe, so the
         * details are refilled without a separate populate step.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                
                // Die Zurueck Taste wird abgefangen, falls die Tabelle angezeigt wird.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && showingDetails == false) {
                    // Re-inflating replaces all views, which is why initViews binds them again.
                    setContentView(R.layout.activity_recipe_import);
                    initViews();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
        }
        
        /**
         * The import button builds a new dialog on every tap, replacing importDialog and
         * fileNameEdit; the dialog has only a positive button, whose listener receives the name
         * radio button.
         */
        @Override
        public void onClick(View view) {

            // Calls Import Dialog:
            if (view.getId() == R.id.recipeimport_b_import) {
                        final AlertDialog.Builder importBuilder = new AlertDialog.Builder(this);
                        final View importView = getLayoutInflater().inflate(R.layout.dialog_import, null);
                        importBuilder.setView(importView);
                        importBuilder.setTitle(getString(R.string.import_recipe));
                        final RadioButton nameButton = (RadioButton) importView
                                        .findViewById(R.id.dialog_import_rB_name);
                        fileNameEdit = (EditText) importView.findViewById(R.id.dialog_import_eT_name);
                        nameButton.setOnClickListener(new RecipeImportFocusClickListener(this));
                        importBuilder.setPositiveButton(R.string.import_button, new RecipeImportConfirmListener(this, nameButton));
                        importDialog = importBuilder.create();
                        importDialog.show();
                }
            
            if (view.getId() == R.id.recipeimport_b_save) {
                // Saving runs as an asynchronous task started through AppUtils.
                AppUtils.executeTask(new RecipeImportSaveTask(this));
            }
        }
        
        @Override
        protected void onStop() {
                // Open save or cancel dialogs are dismissed when the activity stops.
                super.onStop();
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
                if (cancelDialog != null && cancelDialog.isShowing()) {
                    cancelDialog.dismiss();
                }
        }
}
