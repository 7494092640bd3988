/*
 * Shows one saved roast history record as a curve with header values (roast time, charge and
 * discharge capacity, coffee type), and on request as a table of sampled points. onStart reads the
 * "HistoryFileName" extra and starts a HistoryDetailLoadTask unless a record with that file name
 * is already held; without the extra the activity finishes. updateHeader and updateCurve bring
 * temperatures into the unit stored under "tbOptionsTempunit" and fill the views. detailVisible
 * records which layout is showing, and Back from the table rebuilds the detail layout. The delete
 * and change-data dialogs are kept in fields so onStop can dismiss them.
 */
package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.TimeFormat;
import de.mirafen.app_probatone12.ViewUnbinder;
import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.graph.DrawView;
import de.mirafen.app_probatone12.list.StepListAdapter;
import de.mirafen.app_probatone12.model.Recipe;
import de.mirafen.app_probatone12.model.RoastHistory;
import de.mirafen.app_probatone12.model.RoastPoint;

import java.util.ArrayList;

public class HistoryDetailActivity extends Activity
{
    /**
     * Kept so onStop can dismiss the delete confirmation if it is still showing.
     */
    private AlertDialog deleteDialog;
    private TextView roastTimeView;
    private DrawView curveView;
    private Intent launchIntent;
    
    /**
     * Set to this in onCreate and used as the adapter context in showTableData.
     */
    Context activityContext;
    
    /**
     * True after setupViews and false after showTableData; onKeyDown reads it to decide whether
     * Back returns to the detail layout or goes to the default handling.
     */
    boolean detailVisible;

    /**
     * Dialog returned by show() for the change-data dialog, dismissed in onStop if still showing.
     */
    Dialog editDialog;
    
    TextView coffeeTypeView;
    TextView chargingCapacityView;
    TextView dischargingCapacityView;   
    
    ListView listView;
    /**
     * Built once from the sampled points and reused on later table views, so the table keeps the
     * samples taken the first time.
     */
    StepListAdapter historyAdapter;
    
    /**
     * Null until a record is set; onPrepareOptionsMenu disables the menu while it is null, and
     * onStart compares its fileName with the intent extra to skip a reload.
     */
    RoastHistory historyRecord;
    String historyFileName;
    
    /**
     * When non-null, updateCurve draws its switch points, end temperature and end time together
     * with the record's curve.
     */
    Recipe roastCurveData;        
    ProgressBar waitProgress;

    /**
     * Header views and the progress bar are looked up only in portrait, matching updateHeader and
     * updateCurve, which write them only in portrait. The curve view is looked up in both
     * orientations and told the preferred unit. It ends by letting the sensor choose the
     * orientation again, undoing the portrait lock that showTableData sets.
     */
    final void setupViews()
    {
        SharedPreferences prefs;
        boolean tempUnitCelsius;
        
        prefs = getSharedPreferences("Prefs", MODE_PRIVATE);
        // A missing preference counts as Celsius.
        tempUnitCelsius = prefs.getBoolean("tbOptionsTempunit", true);
        
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {            
            roastTimeView = (TextView)findViewById(R.id.historydetail_tV_roasttime);
            chargingCapacityView = (TextView)findViewById(R.id.historydetail_tV_chargincapacity);
            dischargingCapacityView = (TextView)findViewById(R.id.historydetail_tV_dischargincapacity);
            coffeeTypeView = (TextView)findViewById(R.id.historydetail_tV_coffeetype);
            waitProgress = (ProgressBar)findViewById(R.id.historydetail_pB_wait);
        }
        
        curveView = (DrawView)findViewById(R.id.historydetail_dV_curve);
        curveView.setTempUnitCelsius(tempUnitCelsius);

        // The table button is optional in the layout, so a listener is attached only when it
        // exists.
        View imageButton = findViewById(R.id.historydetail_iB_tabledata);
        
        if (imageButton != null)
        {
            imageButton.setOnClickListener(new EditHistoryListener(this));
        }
        detailVisible = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Keeps only points whose time, cut to whole seconds, is a multiple of historySaveInterval
     * (default 15), and copies each kept point. With interval 15, times 14999, 15000, 15999 and
     * 16000 give seconds 14, 15, 15 and 16, so both 15000 and 15999 are kept.
     */
    final ArrayList<RoastPoint> getSampledHistory()
    {
        ArrayList<RoastPoint> sampledList;
        int intervalSeconds;
        
        SharedPreferences prefs = getSharedPreferences("Prefs", MODE_PRIVATE);
        intervalSeconds = prefs.getInt("historySaveInterval", 15);
        sampledList = new ArrayList<RoastPoint>();
        
        for (RoastPoint point : historyRecord.dataPoints)
        {
            if (((point.getTime() / 1000) % intervalSeconds) == 0)
            {
                sampledList.add(new RoastPoint(point));            
            }
        }
        return sampledList;
    }

    // shows the sampled history points as a table in portrait mode
    static void showTableData(HistoryDetailActivity activity)
    {
        // Expects the current content view to hold the list, back button and add button ids looked
        // up here. The list is made non-clickable and its items unfocusable.
        activity.listView = (ListView)activity.findViewById(R.id.recipenewchange_lV_list);
        activity.listView.setClickable(false);
        activity.listView.setItemsCanFocus(false);
        
        // The adapter is created only on the first call; if the record has no data points, no
        // adapter is set and the list stays empty.
        if (activity.historyAdapter == null)
        {
            if (activity.historyRecord.dataPoints != null)
            {
                activity.historyAdapter = new StepListAdapter(activity.activityContext, activity.getSampledHistory());
                activity.listView.setAdapter(activity.historyAdapter);
            }
        }
        else
        {
            activity.listView.setAdapter(activity.historyAdapter);
        }
        // The back button reloads the detail through ReloadHistoryListener, and the add button is
        // hidden on this screen.
        activity.findViewById(R.id.recipenewchange_b_back).setOnClickListener(new ReloadHistoryListener(activity));
        activity.findViewById(R.id.recipenewchange_iB_add).setVisibility(View.GONE);
        // Clearing detailVisible makes the Back key in onKeyDown restore the detail layout, and
        // the table stays locked to portrait.
        activity.detailVisible = false;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Sets the custom title, the window title and the roaster shown by RoasterDisplay, converts
     * the record to the preferred unit and, in portrait, writes the header views.
     */
    final void updateHeader()
    {
        SharedPreferences prefs;
        boolean tempUnitCelsius;
        float value;
        
        
        prefs = getSharedPreferences("Prefs", MODE_PRIVATE);
        tempUnitCelsius = prefs.getBoolean("tbOptionsTempunit", true);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        
        if (historyRecord.displayName() != null)
        {
            setTitle(historyRecord.displayName());        
        }
        if (historyRecord.roaster != null)
        {
            String roasterName;
            
            roasterName = historyRecord.roaster;
            // An empty roaster name is passed on as null.
            roasterName = roasterName.equals("") ? null : roasterName;

            RoasterDisplay.getInstance().setRoaster(roasterName);
        }        
        // Converts the record's points in place and flips its celsius flag, so a later call finds
        // the flags equal and does not convert twice. Example: a Fahrenheit record with the
        // Celsius preference goes through toCelsius once and then has celsius true.
        if (historyRecord.celsius != tempUnitCelsius)
        {
            if (historyRecord.celsius == false)
            {
                historyRecord.setDataPoints(AppUtils.toCelsius(historyRecord.dataPoints));
                historyRecord.celsius = true;                
            }
            else
            {
                historyRecord.setDataPoints(AppUtils.toFahrenheit(historyRecord.dataPoints));
                historyRecord.celsius = false;
            }
        }
        
        // update the header data if in portrait mode, otherwise it must not be displayed
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {        
            // A roast time of 0 leaves the view unchanged; a capacity of -1.0F marks a missing
            // value and also leaves its view unchanged.
            if (historyRecord.roastTime != 0)
            {
                roastTimeView.setText(TimeFormat.formatMillis(historyRecord.roastTime));
            }
            if (historyRecord.chargingCapacity != -1.0F)
            {
                value = (historyRecord.chargingCapacity != -1.0F) ? historyRecord.chargingCapacity : 0;

                // The value is formatted with AppUtils.decimalFormat and put into
                // charge_value_string, which the discharge view uses too.
                chargingCapacityView.setText(String.format(getResources().getString(R.string.charge_value_string), AppUtils.decimalFormat.format(value)));
            }
            if (historyRecord.dischargingCapacity != -1.0F)
            {
                value = (historyRecord.dischargingCapacity != -1.0F) ? historyRecord.dischargingCapacity : 0;
                dischargingCapacityView.setText(String.format(getResources().getString(R.string.charge_value_string), AppUtils.decimalFormat.format(value)));
            }
            if (historyRecord.coffeeType != null)
            {
                coffeeTypeView.setText(historyRecord.coffeeType);
            }
        }        
    }
    
    // draws the roast curve, with the recipe's switch points if a recipe is loaded
    final void updateCurve()
    {
        boolean tempUnitCelsius;
        SharedPreferences prefs;
        
        // Only the recipe's switch points are converted here, with the same flag flip as in
        // updateHeader; the record's own points are drawn as they are.
        if (roastCurveData != null)
        {
            prefs = getSharedPreferences("Prefs", MODE_PRIVATE);
            tempUnitCelsius = prefs.getBoolean("tbOptionsTempunit", true);
            
            if (roastCurveData.isCelsius() != tempUnitCelsius)
            {
                if (roastCurveData.isCelsius() == false)
                {
                    roastCurveData.setSwitchPoints(AppUtils.toCelsius(roastCurveData.getSwitchPoints()));
                    roastCurveData.setCelsius(true);
                }
                else
                {
                    roastCurveData.setSwitchPoints(AppUtils.toFahrenheit(roastCurveData.getSwitchPoints()));
                    roastCurveData.setCelsius(false);
                }
            }
            curveView.setRoastDataWithTimes(historyRecord.dataPoints, roastCurveData.getSwitchPoints(), null, roastCurveData.getEndTemperature(), roastCurveData.getEndTime());
        }
        else
        {
            // Without a recipe only the recorded curve is drawn.
            curveView.setRoastData(historyRecord.dataPoints, null);
            String recipeName =  historyRecord.recipeName;
            if (recipeName != null)
            {
                recipeName.equals("");
            }            
        }
        // The progress bar is hidden only in portrait and only if setupViews found it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            if (waitProgress != null)
            {   
                waitProgress.setVisibility(View.GONE);
            }            
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
       // Only the layout and views are set up here; the record is loaded in onStart.
       super.onCreate(savedInstanceState);
       setContentView(R.layout.history_detail);
       activityContext = this;
       launchIntent = getIntent();
              
       setupViews();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater;
        
        inflater = getMenuInflater();
        inflater.inflate(R.menu.history_detail_menu, menu);
        return true;
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ViewUnbinder.unbind(this, R.id.historydetail_layout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = true;
        
        // Back while the table shows re-inflates the detail layout and returns true, so the
        // activity stays open; any other key, or Back on the detail view, goes to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && detailVisible == false)
        {
            setContentView(R.layout.history_detail);
            setupViews();
            updateCurve();
            updateHeader();
        }
        else
        {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean ret = true;
       
        switch (item.getItemId())
        {
            case R.id.menu_history_delete:

                // Confirms deletion with DeleteHistoryListener on OK and DismissHistoryListener on
                // cancel; the dialog is stored for onStop.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.delete));
                builder.setMessage(getString(R.string.delete_single_history));
                builder.setPositiveButton(getString(R.string.ok), new DeleteHistoryListener(this));
                builder.setNegativeButton(getString(R.string.cancel), new DismissHistoryListener(this));
                
                deleteDialog = builder.create();
                deleteDialog.show();               
                break;
                
            case R.id.menu_history_makerecipe:
                
                // Called on the UI thread, so runOnUiThread runs OpenRecipeRunnable at once.
                runOnUiThread(new OpenRecipeRunnable(this));
                break;
                
            case R.id.menu_history_changedata:
                
                AlertDialog.Builder editBuilder;
                View layout;
                
                editBuilder = new AlertDialog.Builder(this);
                editBuilder.setTitle(R.string.menu_changedata);
                
                LayoutInflater inflater = getLayoutInflater();
                // The dialog layout is inflated without a parent and given to the builder as its
                // view.
                layout = inflater.inflate(R.layout.dialog_historydata, null);
                editBuilder.setView(layout);
                
                EditText chargeInput = (EditText)layout.findViewById(R.id.dialog_historydata_eT_chargingcapacity);
                EditText dischargeInput = (EditText)layout.findViewById(R.id.dialog_historydata_eT_dischargingcapacity);
                EditText coffeeTypeInput = (EditText)layout.findViewById(R.id.dialog_historydata_eT_coffeetype);

                chargeInput.setOnClickListener(new SelectAllTextListener(this, chargeInput));
                dischargeInput.setOnClickListener(new SelectAllInputListener(this, dischargeInput));
                coffeeTypeInput.setOnClickListener(new SelectAllFieldListener(this, coffeeTypeInput));
                
                // A stored -1.0F shows as an empty field instead of the number.
                chargeInput.setText((historyRecord.chargingCapacity != -1.0F) ? Float.toString(historyRecord.chargingCapacity) : "");
                dischargeInput.setText((historyRecord.dischargingCapacity != -1.0F) ? Float.toString(historyRecord.dischargingCapacity) : "");
                coffeeTypeInput.setText(historyRecord.coffeeType);
                // Selecting the charge text lets typing replace it straight away.
                chargeInput.selectAll();
                editBuilder.setPositiveButton(R.string.ok, new HistoryDetailSaveListener(this, chargeInput, dischargeInput, coffeeTypeInput));                       
                editBuilder.setNegativeButton(R.string.cancel, new HistoryDetailCancelListener(this));
                editDialog = editBuilder.show();
                InputMethodManager inputMgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                // Forces the soft keyboard open for the edit fields.
                inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);                
                break;
        
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }    
        return ret;
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem deleteItem;
        
        deleteItem = menu.findItem(R.id.menu_history_delete);
        MenuItem itemRecipe = menu.findItem(R.id.menu_history_makerecipe);
        MenuItem itemData = menu.findItem(R.id.menu_history_changedata);
        
        // Delete, make-recipe and change-data are enabled only once a record is held.
        if (historyRecord != null)
        {    
            deleteItem.setEnabled(true);
            itemRecipe.setEnabled(true);
            itemData.setEnabled(true);
        }
        else
        {
            deleteItem.setEnabled(false);
            itemRecipe.setEnabled(false);
            itemData.setEnabled(false);            
        }    
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
   
    @Override
    protected void onStart()
    {
        super.onStart();
        
        // The extra is read on every start, so a restart after a stop checks it again.
        historyFileName = launchIntent.getStringExtra("HistoryFileName");
        
        if (historyFileName != null)
        {
            // avoid reloading data for the same record
            if (historyRecord == null || historyFileName.equals(historyRecord.fileName()) == false)
            {
                HistoryDetailLoadTask task = new HistoryDetailLoadTask(this);
            
                AppUtils.executeTask(task);        
            }
        }
        else
        {
            // Without a file name there is nothing to show, so the activity closes.
            finish();
        }
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        
        // A dialog still showing when the activity is destroyed leaks its window, so the delete
        // and change-data dialogs are dismissed here.
        if (deleteDialog != null)
        {    
            if (deleteDialog.isShowing())
            {
                deleteDialog.dismiss();
            }    
        }
        if (editDialog != null && editDialog.isShowing())
        {
            editDialog.dismiss();
        }
    }
}
