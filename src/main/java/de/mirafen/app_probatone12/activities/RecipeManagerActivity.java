/*
 * Lists the stored recipe file names and switches between a browsing mode and a selection mode
 * used for deleting or sharing. RecipeManagerLoadTask runs on every onResume. An empty list is
 * marked by a single placeholder entry equal to the no_recipe_found string; taps, long presses and
 * the menu check the first entry for it. In selection mode taps toggle entries of the static
 * checkedItems array instead of opening RecipeDetailActivity, and the share button sends the
 * checked names to RecipeSendActivity.
 */
package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.ViewUnbinder;
import de.mirafen.app_probatone12.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RecipeManagerActivity extends Activity implements
        android.view.View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
        
    /**
     * Null until loaded. Position i in the list view corresponds to entry i here and to
     * checkedItems[i].
     */
    List recipeNames;
    ListView recipeList;
    ArrayAdapter adapter;

    /**
     * Static, so it is shared by every instance of this activity; one flag per list position, and
     * it is set to null when share selection is cancelled.
     */
    public static boolean[] checkedItems;

    private Button deleteButton;
    private Button cancelButton;
    private Button shareButton;
    private Button cancelShareButton;

    FrameLayout deleteButtonLayout;
    FrameLayout waitLayout;

    private FrameLayout shareButtonLayout;

    private AlertDialog deleteDialog;
    private AlertDialog cancelDialog;

    /**
     * Holds a View visibility constant: GONE in browsing mode and VISIBLE in selection mode,
     * redrawn through adapter.notifyDataSetChanged().
     */
    int selectionVisibility = View.GONE;

    // Leaves the selection mode:
    final void hideSelection() {
        selectionVisibility = View.GONE;
    }

    @Override
    public void onClick(View view) {
        // Each of the four buttons is registered in onCreate with this activity as listener.
        switch (view.getId()) {
            case R.id.recipemanager_b_delete:
                // Delete selected Recipes:
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.delete));
                builder.setMessage(getString(R.string.delete_multiple_recipes));
                // Confirming deletes the selected recipes; declining goes to the selection-cancel
                // listener. The dialog is stored so that onStop can dismiss it.
                builder.setPositiveButton(getString(R.string.ok), new RecipeManagerDeleteSelectedListener(this));
                builder.setNegativeButton(getString(R.string.cancel), new RecipeManagerSelectionCancelListener(this));
                deleteDialog = builder.create();
                deleteDialog.show();
                break;
            case R.id.recipemanager_b_cancel:
                // Cancel Selection:
                final AlertDialog.Builder cancelBuilder = new AlertDialog.Builder(this);
                cancelBuilder.setTitle(getString(R.string.cancel));
                cancelBuilder.setMessage(getString(R.string.delete_cancel));
                // Yes runs the refresh listener, no only dismisses.
                cancelBuilder.setPositiveButton(getString(R.string.yes), new RecipeManagerRefreshListener(this));
                cancelBuilder.setNegativeButton(getString(R.string.no), new RecipeManagerDismissListener(this));
                cancelDialog = cancelBuilder.create();
                cancelDialog.show();
                break;
            case R.id.recipemanager_b_share:

                // Get all selected files for sharing:
                final ArrayList<String> filesToSend = new ArrayList<>();
                // Collects the names at checked positions, e.g. flags {false, true, true} send the
                // names at positions 1 and 2. checkedItems must be allocated and no longer than
                // recipeNames.
                for (int i = 0; i < checkedItems.length; i++) {
                    if (checkedItems[i])
                        filesToSend.add((String) recipeNames.get(i));
                }

                // Share Recipe:
                final Intent recipeSendIntent = new Intent(this, RecipeSendActivity.class);
                recipeSendIntent.putStringArrayListExtra("filesToSend", filesToSend);
                startActivity(recipeSendIntent);
                break;
            case R.id.recipemanager_b_cancel_share:
                // Cancel Selection in Menu:
                checkedItems = null;
                // Cancelling a share clears the selection and the mode, and the redraw hides the
                // checkboxes.
                shareButtonLayout.setVisibility(View.GONE);
                selectionVisibility = View.GONE;
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the buttons and layouts are bound here; the list is left to the load task started
        // in onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_manager);
        setTitle(getString(R.string.title_recipe_man));

        deleteButton = (Button) findViewById(R.id.recipemanager_b_delete);
        deleteButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.recipemanager_b_cancel);
        cancelButton.setOnClickListener(this);
        shareButton = (Button) findViewById(R.id.recipemanager_b_share);
        shareButton.setOnClickListener(this);
        cancelShareButton = (Button) findViewById(R.id.recipemanager_b_cancel_share);
        cancelShareButton.setOnClickListener(this);
        deleteButtonLayout = (FrameLayout) findViewById(R.id.recipemanager_fL_deletebutton);
        shareButtonLayout = (FrameLayout) findViewById(R.id.recipemanager_fL_sharebutton);
        waitLayout = (FrameLayout) findViewById(R.id.recipemanager_fL_waitprogress);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu: adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.recipemanager_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbind views:
        ViewUnbinder.unbind(this, R.id.recipemanager_layout);
    }

    //
    // ActionListener for ShortClick on List Item
    //

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // List not empty:
        if (!((String) recipeNames.get(0)).equals(getString(R.string.no_recipe_found))) {

            // Selection Mode:
            if (selectionVisibility == View.VISIBLE) {
                // A tap stores the opposite of the row's current checkbox state and shows it.
                final RecipeListViewHolder holder = (RecipeListViewHolder) view.getTag();
                final boolean check_status = !(holder.checkBox.isChecked());
                // Needs checkedItems allocated for the current list while in selection mode, since
                // the tapped position indexes it.
                checkedItems[position] = check_status;
                holder.checkBox.setChecked(check_status);
            } else {

                // Start ActionListener for Show  on Click
                final Intent intent = new Intent(this, RecipeDetailActivity.class);

                // Set the current clicked Recipe Name
                intent.putExtra("RecipeFileName", (String) recipeNames.get(position));

                // Only the file name is sent; RecipeDetailActivity treats the missing
                // "IsCalledFromRecipeManager" extra as true.
                startActivity(intent);
            }
        }
    }

    //
    // ActionListener for LongClick on List Item
    //

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Returning false for the placeholder leaves the long press unconsumed; otherwise a dialog
        // of long-press options receives the pressed position.
        if (((String) recipeNames.get(0)).equals(getString(R.string.no_recipe_found))) {
            return false;
        } else {

            // Create AlertDialog with the options from the string array
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // Set the AlertDialog Options:
            builder.setItems(R.array.recipemanager_longclick, new RecipeManagerItemListener(this, position));

            // Allow cancelling the AlertDialog show
            builder.setCancelable(true);

            // AlertDialog will be shown:
            builder.show();

            // Returning true consumes the long press, so no short click follows it.
            return true;
        }
    }

    /**
     * Three items open other activities; delete and share both enter selection mode and differ
     * only in which button layout they show.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection:
        switch (item.getItemId()) {

            // Create New Recipe:
            case R.id.menu_recipemanager_new:

                // Open RecipeNewActivity:
                final Intent recipeNewIntent = new Intent(this, RecipeChangeNewActivity.class);
                startActivity(recipeNewIntent);
                break;

            // Start Recording:
            case R.id.menu_recipemanager_record:
                
                // Call RecordRoastingActivity:
                final Intent recordIntent = new Intent(this, RecipeRecordRoastingActivity.class);
                startActivity(recordIntent);
                break;
                
            // Import recipe:
            case R.id.menu_recipemanager_import:
                final Intent importIntent = new Intent(this, RecipeImportActivity.class);
                startActivity(importIntent);
                break;

            // delete recipes:
            case R.id.menu_recipemanager_delete:

                // Enable Recipe "Selection Mode:"
                deleteButtonLayout.setVisibility(View.VISIBLE);
                // Setting the flag before notifyDataSetChanged lets the redrawn rows show their
                // checkboxes.
                selectionVisibility = View.VISIBLE;
                adapter.notifyDataSetChanged();
                break;
            // share selected recipes:
            case R.id.menu_recipemanager_share:

                // Enable Recipe "Selection Mode:"
                shareButtonLayout.setVisibility(View.VISIBLE);
                selectionVisibility = View.VISIBLE;
                adapter.notifyDataSetChanged();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Returning false before the names are loaded keeps the menu from showing. Otherwise the item
     * at index 3 is enabled only when the list holds real recipes.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // If List is not loaded, return false:
        if (recipeNames == null) {
            return false;

            // No items in list, disable the fourth menu item:
        } else if (((String) recipeNames.get(0)).equals(getString(R.string.no_recipe_found))) {
            menu.getItem(3).setEnabled(false);
            return true;
        } else {
            menu.getItem(3).setEnabled(true);
            return true;
        }
    }

    @Override
    protected void onRestart() {
        // Only forwards to the framework.
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so recipes added, changed or deleted in other activities appear
        // on return.
        super.onResume();
        AppUtils.executeTask(new RecipeManagerLoadTask(this));
    }
    
    @Override
    protected void onStop() {
        // Open delete or cancel dialogs are dismissed when the activity stops.
        super.onStop();
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
    }
}
