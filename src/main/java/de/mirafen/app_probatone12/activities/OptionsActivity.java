/*
 * Options screen that loads settings from the private "Prefs" SharedPreferences in onStart and
 * shows them in toggles, text fields and color swatch views, then writes changes back. Toggle
 * changes are committed as soon as they are clicked, while the three numeric fields are parsed,
 * clamped and saved only in onStop. Clicking a swatch opens a palette dialog; the integer
 * colorDialogType (0 to 6) ties the dialog title in showColorDialog to the preference key in
 * saveColor. The open color dialog is kept in a field so that onStop can dismiss it.
 */
package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.ViewUnbinder;

/**
 * The activity is its own click listener, so a single onClick handles the four toggles and the
 * seven swatch views and tells them apart by view id.
 */
public class OptionsActivity extends Activity implements View.OnClickListener {
    EditText scaleField;
    EditText historySaveField;
    /**
     * Holds the dialog returned by the most recent showColorDialog call, replaced on each call, so
     * onStop can dismiss whichever one is open.
     */
    Dialog colorDialog;
    private ToggleButton tempUnitToggle;
    private ToggleButton roastByTempToggle;
    private ToggleButton roastTimeToggle;
    private ToggleButton burnerReductionToggle;
    private EditText filterField;
    private Dialog pendingDialog;
    /**
     * Each swatch view shows the current palette color as its background and opens the color
     * dialog for its graph element when clicked.
     */
    private View tempColorView;
    private View riseColorView;
    private View burnerColorView;
    private View backgroundColorView;
    private View axisColorView;
    private View divisionsColorView;
    private View gridColorView;

    /**
     * Type codes map to titles as 0 temp, 1 burner, 2 background, 3 axis, 4 divisions, 5 grid and
     * 6 rise. These must stay in step with the keys in saveColor and the codes passed from
     * onClick. Any other code leaves the dialog without a title.
     */
    private void showColorDialog(View colorView, int colorDialogType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (colorDialogType) {
            case 0:
                builder.setTitle(R.string.temp_graph);
                break;
            case 1:
                builder.setTitle(R.string.burner_graph);
                break;
            case 2:
                builder.setTitle(R.string.background);
                break;
            case 3:
                builder.setTitle(R.string.axis);
                break;
            case 4:
                builder.setTitle(R.string.divisions);
                break;
            case 5:
                builder.setTitle(R.string.grid);
                break;
            case 6:
                builder.setTitle(R.string.rise_graph);
                break;
            default:
                break;

        }


        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent because the AlertDialog hosts the view, so layout params on
        // the XML root are not applied.
        View dialogLayout = inflater.inflate(R.layout.dialog_colorchoice, null);
        builder.setView(dialogLayout);

        // Set up one swatch per palette color
        FrameLayout fl0 = (FrameLayout) dialogLayout.findViewById(R.id.dialog_colorchoice_fL_0);
        // Swatches 0 to 15 index AppUtils.colors directly. The array needs at least 16 entries,
        // each a string Color.parseColor accepts, or building the dialog throws before it is
        // shown.
        fl0.setBackgroundColor(Color.parseColor(AppUtils.colors[0]));
        // Each listener gets the activity, the swatch view that opened the dialog, and the type
        // code, so a choice can be tied back to the right element.
        fl0.setOnClickListener(new ColorSwatch0Listener(this, colorView, colorDialogType));

        FrameLayout fl1 = (FrameLayout) dialogLayout.findViewById(R.id.dialog_colorchoice_fL_1);
        fl1.setBackgroundColor(Color.parseColor(AppUtils.colors[1]));
        fl1.setOnClickListener(new ColorSwatch1Listener(this, colorView, colorDialogType));

        FrameLayout fl2 = (FrameLayout) dialogLayout.findViewById(R.id.dialog_colorchoice_fL_2);
        fl2.setBackgroundColor(Color.parseColor(AppUtils.colors[2]));
        fl2.setOnClickListener(new ColorSwatch2Listener(this, colorView, colorDialogType));

        FrameLayout fl3 = (FrameLayout) dialogLayout.findViewById(R.id.dialog_colorchoice_fL_3);
        fl3.setBackgroundColor(Color.parseColor(AppUtils.colors[3]));
        fl3.setOnClickListener(new ColorSwatch3Listener(this, colorView, colorDialogType));

        FrameLayout fl4 = (FrameLayout) dialogLayout.findViewById(R.id.dialog_colorchoice_fL_4);
        fl4.setBackgroundColor(Color.parseColor(AppUtils.colors[4]));
        fl4.setOnClickListener(new ColorSwatch4Listener(this, colorView, colorDialogType));

        FrameLayout fl5 = (FrameLayout) dialogLayout.findViewById(R.id.dialog_colorchoice_fL_5);
        fl5.setBackgroundColor(Color.parseColor(AppUtils.colors[5]));
        fl5.setOnClickListener(new ColorSwatch5Listener(this, colorView, colorDialogType));

        FrameLayout fl6 = (FrameLayout) dialogLayout.findViewById(R.id.dialog_colorchoice_fL_6);
        fl6.setBackgroundColor(Color.parseColor(AppUtils.colors[6]));
        fl6.setOnClickListener(new ColorSwatch6Listener(this, colorView, colorDialogType));

        FrameLayout fl7 = (FrameLayout) dialogLayout.findViewById(R.id.dialog_colorchoice_fL_7);
        fl7.setBackgroundColor(Color.parseColor(AppUtils.colors[7]));
        fl7.setOnClickListener(new ColorSwatch7Listener(this, colorView, colorDialogType));

        FrameLayout fl8 = (FrameLayout) dialogLayout.findViewById(R.id.dialog_colorchoice_fL_8);
        fl8.setBackgroundColor(Color.parseColor(AppUtils.colors[8]));
        fl8.setOnClickListener(new ColorSwatch8Listener(this, colorView, colorDialogType));

        FrameLayout fl9 = (FrameLayout) dialogLayout.findViewById(R.id.dialog_colorchoice_fL_9);
        fl9.setBackgroundColor(Color.parseColor(AppUtils.colors[9]));
        fl9.setOnClickListener(new ColorSwatch9Listener(this, colorView, colorDialogType));

        FrameLayout fl10 = (FrameLayout) dialogLayout.findViewById(R.id.dialog_colorchoice_fL_10);
        fl10.setBackgroundColor(Color.parseColor(AppUtils.colors[10]));
        fl10.setOnClickListener(new ColorSwatch10Listener(this, colorView, colorDialogType));

        FrameLayout fl11 = (FrameLayout) dialogLayout.findViewById(R.id.dialog_colorchoice_fL_11);
        fl11.setBackgroundColor(Color.parseColor(AppUtils.colors[11]));
        fl11.setOnClickListener(new ColorSwatch11Listener(this, colorView, colorDialogType));

        FrameLayout fl12 = (FrameLayout) dialogLayout.findViewById(R.id.dialog_colorchoice_fL_12);
        fl12.setBackgroundColor(Color.parseColor(AppUtils.colors[12]));
        fl12.setOnClickListener(new ColorSwatch12Listener(this, colorView, colorDialogType));

        FrameLayout fl13 = (FrameLayout) dialogLayout.findViewById(R.id.dialog_colorchoice_fL_13);
        fl13.setBackgroundColor(Color.parseColor(AppUtils.colors[13]));
        fl13.setOnClickListener(new ColorSwatch13Listener(this, colorView, colorDialogType));

        FrameLayout fl14 = (FrameLayout) dialogLayout.findViewById(R.id.dialog_colorchoice_fL_14);
        fl14.setBackgroundColor(Color.parseColor(AppUtils.colors[14]));
        fl14.setOnClickListener(new ColorSwatch14Listener(this, colorView, colorDialogType));

        FrameLayout fl15 = (FrameLayout) dialogLayout.findViewById(R.id.dialog_colorchoice_fL_15);
        fl15.setBackgroundColor(Color.parseColor(AppUtils.colors[15]));
        fl15.setOnClickListener(new ColorSwatch15Listener(this, colorView, colorDialogType));

        // builder.show() creates and displays the dialog and returns it in one step.
        colorDialog = builder.show();
    }

    // Stores the chosen palette index under the preference key for the given graph element
    static void saveColor(OptionsActivity activity, int colorIndex, int colorDialogType) {
        // Each case commits synchronously, and an unknown type writes nothing. The stored value is
        // a palette index, not a color: choosing swatch 7 for the grid stores 7 under colorGrid,
        // and onStart later resolves it through AppUtils.colors[7].
        SharedPreferences.Editor editor = activity.getSharedPreferences("Prefs", MODE_PRIVATE).edit();
        switch (colorDialogType) {
            case 0:
                editor.putInt("colorTemp", colorIndex);
                editor.commit();
                break;
            case 1:
                editor.putInt("colorBurner", colorIndex);
                editor.commit();
                break;
            case 2:
                editor.putInt("colorBackground", colorIndex);
                editor.commit();
                break;
            case 3:
                editor.putInt("colorAxis", colorIndex);
                editor.commit();
                break;
            case 4:
                editor.putInt("colorDivision", colorIndex);
                editor.commit();
                break;
            case 5:
                editor.putInt("colorGrid", colorIndex);
                editor.commit();
                break;
            case 6:
                editor.putInt("colorRise", colorIndex);
                editor.commit();
                break;
            default:
                break;
        }
    }

    /**
     * The checks are separate ifs, but view ids are distinct, so at most one branch runs per
     * click. A toggle's isChecked already reflects the click by the time this runs, so the new
     * state is what gets saved.
     */
    @Override
    public void onClick(View v) {

        // The editor is created on every click, even for swatch clicks that write nothing here.
        SharedPreferences settings = getSharedPreferences("Prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Temp Unit Toggle
        if (v.getId() == R.id.options_tB_tempunit) {
            boolean bTempUnit = tempUnitToggle.isChecked();
            editor.putBoolean("tbOptionsTempunit", bTempUnit);
            editor.commit();
        }

        if (v.getId() == R.id.options_tB_roastbytemp) {
            boolean bRoastByTemp = roastByTempToggle.isChecked();
            editor.putBoolean("tbOptionsRoastByTemp", bRoastByTemp);
            editor.commit();

        }

        if (v.getId() == R.id.options_tB_roasttime) {
            boolean bRoastTime = roastTimeToggle.isChecked();
            editor.putBoolean("tbOptionsRoastTime", bRoastTime);
            editor.commit();
        }

        if (v.getId() == R.id.options_tB_burnerreduction) {
            boolean bBurnerReduction = burnerReductionToggle.isChecked();
            editor.putBoolean("tbOptionsBurnerreduction", bBurnerReduction);
            editor.commit();
        }

        if (v.getId() == R.id.options_iV_color_temp) {

            // Swatch clicks pass the view itself and its type code; the codes here must match the
            // switch cases in showColorDialog and saveColor.
            showColorDialog(tempColorView, 0);


        }

        if (v.getId() == R.id.options_iV_color_rise) {

            showColorDialog(riseColorView, 6);


        }


        if (v.getId() == R.id.options_iV_color_burner) {

            showColorDialog(burnerColorView, 1);


        }

        if (v.getId() == R.id.options_iV_color_background) {

            showColorDialog(backgroundColorView, 2);


        }

        if (v.getId() == R.id.options_iV_color_axis) {
            showColorDialog(axisColorView, 3);


        }

        if (v.getId() == R.id.options_iV_color_divisions) {
            showColorDialog(divisionsColorView, 4);


        }

        if (v.getId() == R.id.options_iV_color_grids) {
            showColorDialog(gridColorView, 5);


        }
    }

    /**
     * Only finds views and wires listeners. Values are loaded in onStart, so they are re-read each
     * time the screen becomes visible again, for example after returning from another activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_options);

        setTitle(getString(R.string.title_options));

        tempUnitToggle = (ToggleButton) findViewById(R.id.options_tB_tempunit);
        tempUnitToggle.setOnClickListener(this);

        roastByTempToggle = (ToggleButton) findViewById(R.id.options_tB_roastbytemp);
        roastByTempToggle.setOnClickListener(this);

        roastTimeToggle = (ToggleButton) findViewById(R.id.options_tB_roasttime);
        roastTimeToggle.setOnClickListener(this);

        burnerReductionToggle = (ToggleButton) findViewById(R.id.options_tB_burnerreduction);
        burnerReductionToggle.setOnClickListener(this);

        // The three text fields get no click listener; their contents are read back only in
        // onStop.
        historySaveField = (EditText) findViewById(R.id.options_eT_historysave);

        filterField = (EditText) findViewById(R.id.options_eT_tdiFilter);
        scaleField = (EditText) findViewById(R.id.options_eT_tdiScale);


        tempColorView = findViewById(R.id.options_iV_color_temp);
        tempColorView.setOnClickListener(this);

        riseColorView = findViewById(R.id.options_iV_color_rise);
        riseColorView.setOnClickListener(this);

        burnerColorView = findViewById(R.id.options_iV_color_burner);
        burnerColorView.setOnClickListener(this);

        backgroundColorView = findViewById(R.id.options_iV_color_background);
        backgroundColorView.setOnClickListener(this);

        axisColorView = findViewById(R.id.options_iV_color_axis);
        axisColorView.setOnClickListener(this);

        divisionsColorView = findViewById(R.id.options_iV_color_divisions);
        divisionsColorView.setOnClickListener(this);

        gridColorView = findViewById(R.id.options_iV_color_grids);
        gridColorView.setOnClickListener(this);

    }


    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Called after super.onDestroy, with the root layout id of activity_options.
        ViewUnbinder.unbind(this, R.id.options_layout);

    }


    @Override
    protected void onStart() {

        super.onStart();


        SharedPreferences settings = getSharedPreferences("Prefs", MODE_PRIVATE);
        // Every toggle defaults to true until a click has stored a value.
        boolean bTempUnit = settings.getBoolean("tbOptionsTempunit", true);

        boolean bRoastByTemp = settings.getBoolean("tbOptionsRoastByTemp", true);

        boolean bRoastTime = settings.getBoolean("tbOptionsRoastTime", true);

        boolean bBurnerReduction = settings.getBoolean("tbOptionsBurnerreduction", true);

        // Numeric defaults are filter 80, history interval 15 and scale 5, shown until onStop has
        // saved parsed values.
        int iTdiFilter = settings.getInt("tdiFilter", 80);
        settings.getInt("tdiSeconds", 1);

        int iHistorySaveInterval = settings.getInt("historySaveInterval", 15);

        // Color preferences are palette indices with per-element defaults. A stored index outside
        // AppUtils.colors would throw ArrayIndexOutOfBoundsException when applied below.
        int temp_color = settings.getInt("colorTemp", 4);
        int rise_color = settings.getInt("colorRise", 6);
        int burner_color = settings.getInt("colorBurner", 9);
        int bg_color = settings.getInt("colorBackground", 0);
        int axis_color = settings.getInt("colorAxis", 11);
        int division_color = settings.getInt("colorDivision", 14);
        int grid_color = settings.getInt("colorGrid", 3);

        int iTdiScale = settings.getInt("tdiScaleInt", 5);


        tempUnitToggle.setChecked(bTempUnit);

        // The temperature unit cannot be changed while a roast is running
        Intent intent = getIntent();
        // Without the IsRoasting extra the default false applies and the toggle is enabled. The
        // else branch re-enables it on a later start of the same activity.
        boolean bIsRoasting = intent.getBooleanExtra("IsRoasting", false);
        if (bIsRoasting)
            tempUnitToggle.setEnabled(false);
        else
            tempUnitToggle.setEnabled(true);

        roastByTempToggle.setChecked(bRoastByTemp);

        roastTimeToggle.setChecked(bRoastTime);

        burnerReductionToggle.setChecked(bBurnerReduction);

        // Integers are shown as plain decimal text, which onStop parses back with
        // Integer.parseInt.
        historySaveField.setText(Integer.toString(iHistorySaveInterval));
        filterField.setText(Integer.toString(iTdiFilter));
        scaleField.setText(Integer.toString(iTdiScale));

        // Each swatch shows the palette color for its stored index, so a color saved through the
        // dialog appears here on the next onStart.
        tempColorView.setBackgroundColor(Color.parseColor(AppUtils.colors[temp_color]));
        riseColorView.setBackgroundColor(Color.parseColor(AppUtils.colors[rise_color]));
        burnerColorView.setBackgroundColor(Color.parseColor(AppUtils.colors[burner_color]));
        backgroundColorView.setBackgroundColor(Color.parseColor(AppUtils.colors[bg_color]));
        axisColorView.setBackgroundColor(Color.parseColor(AppUtils.colors[axis_color]));
        divisionsColorView.setBackgroundColor(Color.parseColor(AppUtils.colors[division_color]));
        gridColorView.setBackgroundColor(Color.parseColor(AppUtils.colors[grid_color]));

        // New focus listeners are attached on every start, each built with the activity; the
        // filter field gets none.
        historySaveField.setOnFocusChangeListener(new ValidateIntervalFocusListener(this));

        scaleField.setOnFocusChangeListener(new ValidateCountFocusListener(this));

    }


    /**
     * Dialogs are dismissed first so they do not outlive the stopped activity. Then the numeric
     * fields are saved, so leaving the screen by any route stores what was typed.
     */
    @Override
    protected void onStop() {

        super.onStop();

        SharedPreferences settings = getSharedPreferences("Prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        if (colorDialog != null)
            if (colorDialog.isShowing()) {
                colorDialog.dismiss();

            }
        if (pendingDialog != null)
            if (pendingDialog.isShowing()) {
                pendingDialog.dismiss();
            }

        try {
            // Clamped to 1..60: 0 or -5 becomes 1, and 90 becomes 60. Empty or non-numeric text
            // throws NumberFormatException and stores 1, not the earlier value.
            int iHistorySaveInterval = Integer.parseInt(historySaveField.getText().toString());
            if (iHistorySaveInterval <= 0) {
                iHistorySaveInterval = 1;

            } else if (iHistorySaveInterval > 60) {
                iHistorySaveInterval = 60;

            }
            editor.putInt("historySaveInterval", iHistorySaveInterval);

        } catch (NumberFormatException e) {
            editor.putInt("historySaveInterval", 1);

        }

        try {
            // Clamped to 1..100, so 150 saves 100 and 0 saves 1. A parse failure, including an
            // empty field, stores 1.
            int iTdiFilter = Integer.parseInt(filterField.getText().toString());
            if (iTdiFilter <= 0) {
                iTdiFilter = 1;

            } else if (iTdiFilter > 100) {
                iTdiFilter = 100;

            }
            editor.putInt("tdiFilter", iTdiFilter);

        } catch (NumberFormatException e) {
            editor.putInt("tdiFilter", 1);

        }


        // tdiSeconds is written as 1 on every stop, independent of any field.
        editor.putInt("tdiSeconds", 1);


        try {
            // Clamped to 1..6, so 8 saves 6 and -2 saves 1. Text that is not a number stores 1.
            int iTdiScale = Integer.parseInt(scaleField.getText().toString());

            if (iTdiScale <= 0) {
                iTdiScale = 1;

            } else if (iTdiScale > 6) {
                iTdiScale = 6;

            }
            editor.putInt("tdiScaleInt", iTdiScale);

        } catch (NumberFormatException e) {
            editor.putInt("tdiScaleInt", 1);

        }

        // None of the puts above reach storage until this commit, which writes all of them
        // together.
        editor.commit();
        editor.apply();

    }


}
