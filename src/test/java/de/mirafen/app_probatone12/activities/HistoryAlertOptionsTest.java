/*
 * Robolectric tests for the history list and detail screens, the alert log and the options screen.
 * Each test first places data where the app reads it: an asset copied into the history or recipe
 * folder, a history written with HistoryWriter, or alerts written with AlertLogWriter. It then
 * opens a screen, usually from the intent the main menu would start, drives taps, menus and
 * dialogs, and checks widgets, files on disk and stored preferences. Screens that load in the
 * background are polled with RoastersTest.await. In optionsAreStoredShownAgainAndUsed, the history
 * detail opened at the end depends on the preferences saved earlier in that same test.
 */
package de.mirafen.app_probatone12.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.DatabaseHelper;
import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.graph.DrawView;
import de.mirafen.app_probatone12.model.AlertEntry;
import de.mirafen.app_probatone12.model.RoastHistory;
import de.mirafen.app_probatone12.model.RoastPoint;
import de.mirafen.app_probatone12.parser.AlertLogWriter;
import de.mirafen.app_probatone12.parser.HistoryParser;
import de.mirafen.app_probatone12.parser.HistoryWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import static de.mirafen.app_probatone12.activities.RoastersTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 to J22: history manager and detail, alert log, options; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAlertOptionsTest {

    /**
     * The detail title checked later, "15.03.2024 09:30 Espresso.1", is shown for this file, and
     * picking 15 March in the manager lists it.
     */
    private static final String BUNDLED = "20240315_09-30_Espresso_1.xml";
    /**
     * On a fresh options screen all four toggles are checked; the options test flips each one and
     * expects all four unchecked after a restart.
     */
    private static final int[] TOGGLES = {R.id.options_tB_tempunit, R.id.options_tB_roastbytemp,
            R.id.options_tB_roasttime, R.id.options_tB_burnerreduction};
    /**
     * There are seven colour swatches; swatch i is given palette tile i + 8, so the stored colours
     * must equal AppUtils.colors[8] to AppUtils.colors[14].
     */
    private static final int[] COLOURS = {R.id.options_iV_color_temp, R.id.options_iV_color_rise,
            R.id.options_iV_color_burner, R.id.options_iV_color_background, R.id.options_iV_color_axis,
            R.id.options_iV_color_divisions, R.id.options_iV_color_grids};

    /** Copies a bundled asset where CopyAssetsTask puts it on the first start. */
    private static void copyAsset(String dir, String asset) throws Exception {
        // mkdirs is harmless when the folder already exists, but Files.copy throws
        // FileAlreadyExistsException if the target file is already there.
        new File(dir).mkdirs();
        File from = new File("src/main/assets/" + asset);
        Files.copy(from.toPath(), new File(dir, from.getName()).toPath());
    }

    /**
     * Building the main menu and clicking one of its buttons checks the menu's wiring; the result
     * is null if the click started nothing.
     */
    private static Intent fromMainMenu(int button) {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(button).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    private static void clickPositive(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the click before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The screen is opened by file name through the "HistoryFileName" extra; loading is finished
     * once the progress view is GONE.
     */
    private static HistoryDetailActivity openDetail(String fileName) throws Exception {
        Intent intent = new Intent().putExtra("HistoryFileName", fileName);
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class, intent).setup().get();
        await(() -> detail.waitProgress.getVisibility() == View.GONE);
        return detail;
    }

    /**
     * DatePicker months are zero based, so month 2 is March; for example, day 16 selects
     * 16.03.2024.
     */
    private static void pickDate(HistoryManagerActivity manager, int opener, int day) {
        manager.findViewById(opener).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.updateDate(2024, 2, day);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void historyManagerListsAllOrOneDateAndOpensOne() throws Exception {
        // The list then holds one 2024 entry plus one dated today, which gives the count of 2 and
        // puts today's entry at index 0.
        copyAsset(AppUtils.historyDir, "history/" + BUNDLED);
        ArrayList<RoastPoint> points = new ArrayList<RoastPoint>();
        points.add(new RoastPoint(0, 200, 90, false, true));
        // Today's date is formatted with the app's own dateFormat so that, once the only-date box
        // is ticked, the list keeps exactly this entry.
        RoastHistory todays = new RoastHistory(AppUtils.dateFormat.format(new Date()), "10:05", null, -1, 0, "", true, points);
        HistoryWriter.saveHistory(todays);

        HistoryManagerActivity manager = Robolectric.buildActivity(HistoryManagerActivity.class,
                fromMainMenu(R.id.mainmenu_iB_history)).setup().get();
        await(() -> manager.listView.getAdapter() != null);
        assertEquals(2, manager.historyAdapter.getCount());
        assertEquals(todays.fileName(), manager.historyAdapter.getItem(0));

        // Ticking the box reloads the list in the background, so the check waits for an adapter
        // that holds one row.
        manager.onlyDateCheckBox.performClick();
        await(() -> manager.listView.getAdapter() != null && manager.historyAdapter.getCount() == 1);
        assertEquals(todays.fileName(), manager.historyAdapter.getItem(0));

        // 16 March has no history, so the adapter holds a single placeholder row with the
        // no_history_found text, and clicking that row starts no activity.
        pickDate(manager, R.id.historymanager_tV_date, 16);
        String none = manager.getString(R.string.no_history_found);
        await(() -> manager.listView.getAdapter() != null && none.equals(manager.historyAdapter.getItem(0)));
        assertEquals(none, text(manager.historyAdapter.getView(0, null, manager.listView), R.id.listitem_onetextview_tV_text));
        shadowOf(manager.listView).performItemClick(0);
        assertNull(shadowOf(manager).getNextStartedActivity());

        // Picking through the image button instead of the text view must work too; 15 March lists
        // only the bundled file, and the date view shows it as dd.MM.yyyy.
        pickDate(manager, R.id.historymanager_iB_date, 15);
        await(() -> manager.listView.getAdapter() != null && BUNDLED.equals(manager.historyAdapter.getItem(0)));
        assertEquals("15.03.2024", manager.dateView.getText().toString());
        assertEquals(1, manager.historyAdapter.getCount());
        shadowOf(manager.listView).performItemClick(0);
        Intent detail = shadowOf(manager).getNextStartedActivity();
        assertEquals(HistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(BUNDLED, detail.getStringExtra("HistoryFileName"));
    }

    @Test
    public void historyDetailShowsCurveAndTableSavesChangesMakesRecipeAndDeletes() throws Exception {
        copyAsset(AppUtils.historyDir, "history/" + BUNDLED);
        copyAsset(AppUtils.recipeDirectory, "recipe/Espresso_1.xml");
        HistoryDetailActivity detail = openDetail(BUNDLED);
        assertEquals("15.03.2024 09:30 Espresso.1", detail.getTitle().toString());
        assertEquals("12:30", text(detail, R.id.historydetail_tV_roasttime));
        assertEquals("10.0 kg", detail.chargingCapacityView.getText().toString());
        assertEquals("8.4 kg", detail.dischargingCapacityView.getText().toString());
        assertEquals("Brazil Santos", detail.coffeeTypeView.getText().toString());
        DrawView curve = detail.findViewById(R.id.historydetail_dV_curve);
        // The bundled history yields 51 curve points; the curve's second data set is the same
        // switch-point list that the parsed history holds.
        assertEquals(51, curve.getArrayListDataStaticFirst().size());
        assertEquals(detail.roastCurveData.getSwitchPoints(), curve.getArrayListDataStaticSecond());
        assertTrue(curve.getArrayListDataStaticSecond().size() > 0);

        // The table replaces the curve with a 51-row list; the back button brings the curve view
        // back.
        detail.findViewById(R.id.historydetail_iB_tabledata).performClick();
        assertEquals(51, ((ListView) detail.findViewById(R.id.recipenewchange_lV_list)).getAdapter().getCount());
        detail.findViewById(R.id.recipenewchange_b_back).performClick();
        assertTrue(detail.findViewById(R.id.historydetail_dV_curve) != null);

        // In the edit dialog, the emptied discharging field is saved as -1, as the check on the
        // parsed file below shows.
        shadowOf(detail).clickMenuItem(R.id.menu_history_changedata);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.dialog_historydata_eT_chargingcapacity)).setText("12.5");
        ((TextView) edit.findViewById(R.id.dialog_historydata_eT_dischargingcapacity)).setText("");
        ((TextView) edit.findViewById(R.id.dialog_historydata_eT_coffeetype)).setText("Kenya");
        clickPositive(edit);
        assertEquals("12.5 kg", detail.chargingCapacityView.getText().toString());
        assertEquals("Kenya", detail.coffeeTypeView.getText().toString());
        RoastHistory[] read = new RoastHistory[1];
        // Saving happens off the main thread, so the file is parsed again until its coffee type
        // reads Kenya; the one-element array carries the parsed result out of the lambda.
        await(() -> (read[0] = HistoryParser.parseHistory(BUNDLED)) != null && "Kenya".equals(read[0].coffeeType));
        RoastHistory saved = read[0];
        assertEquals(12.5f, saved.chargingCapacity, 0f);
        assertEquals(-1f, saved.dischargingCapacity, 0f);

        // The make-recipe intent carries BuildFromHistory and the file name; the editor it opens
        // needs the database initialised first.
        shadowOf(detail).clickMenuItem(R.id.menu_history_makerecipe);
        Intent make = shadowOf(detail).getNextStartedActivity();
        assertEquals(RecipeChangeNewActivity.class.getName(), make.getComponent().getClassName());
        assertTrue(make.getBooleanExtra("BuildFromHistory", false));
        assertEquals(BUNDLED, make.getStringExtra("HistoryFileName"));
        DatabaseHelper.getInstance().initialize();
        RecipeChangeNewActivity editor = Robolectric.buildActivity(RecipeChangeNewActivity.class, make).setup().get();
        assertEquals("Kenya", text(editor, R.id.recipenewchange_eT_coffeetype));
        assertEquals("12.5", text(editor, R.id.recipenewchange_eT_charge));
        // All 51 history points become diagram points of the new recipe, and the edited coffee
        // type and charge carry over.
        assertEquals(51, editor.recipe.getDiagramPoints().size());

        // Delete asks first; the positive answer removes the file and closes the screen.
        shadowOf(detail).clickMenuItem(R.id.menu_history_delete);
        clickPositive((AlertDialog) ShadowDialog.getLatestDialog());
        assertFalse(new File(AppUtils.historyDir, BUNDLED).exists());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void alertLogListsShowsOneAndDeletesAll() throws Exception {
        ArrayList<AlertEntry> log = new ArrayList<AlertEntry>();
        // Each AlertEntry takes date, time, description and code; the row shows "date time" on the
        // left and the code, for example "200", on the right.
        log.add(new AlertEntry("15.03.2024", "09:41", "Drum drive", AlertEntry.ALERT_CODE_110));
        log.add(new AlertEntry("16.03.2024", "10:02", "Maximum temperature", AlertEntry.ALERT_CODE_200));
        AlertLogWriter.saveAlerts(log);
        AlertManagerActivity alerts = Robolectric.buildActivity(AlertManagerActivity.class,
                fromMainMenu(R.id.mainmenu_iB_alerts)).setup().get();
        ListView list = alerts.findViewById(R.id.alertmanager_lV_alertlist);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("16.03.2024 10:02", text(row, R.id.listitem_twotextview_tV_left));
        assertEquals("200", text(row, R.id.listitem_twotextview_tV_right));

        // Tapping a row opens a dialog titled with that row's date and time and holding its
        // description; OK closes it.
        shadowOf(list).performItemClick(1);
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("16.03.2024 10:02", shadowOf(details).getTitle().toString());
        assertTrue(shadowOf(details).getMessage().toString().contains("Maximum temperature"));
        clickPositive(details);
        assertFalse(details.isShowing());

        // A RoboMenu runs the activity's own create and prepare methods, so the enabled state
        // checked here is the one the app sets.
        RoboMenu menu = new RoboMenu(alerts);
        alerts.onCreateOptionsMenu(menu);
        alerts.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_alert_deleteall).isEnabled());
        shadowOf(alerts).clickMenuItem(R.id.menu_alert_deleteall);
        // Confirming deletes alert_log.xml and leaves a single no_alerts row; tapping that row
        // opens no new dialog, so the latest dialog is still the closed confirmation.
        clickPositive((AlertDialog) ShadowDialog.getLatestDialog());
        assertFalse(new File(AppUtils.alertDir, "alert_log.xml").exists());
        assertEquals(alerts.getString(R.string.no_alerts), text(list.getAdapter().getView(0, null, list), R.id.listitem_twotextview_tV_left));
        shadowOf(list).performItemClick(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void optionsAreStoredShownAgainAndUsed() throws Exception {
        Intent intent = fromMainMenu(R.id.mainmenu_iB_options);
        ActivityController<OptionsActivity> controller = Robolectric.buildActivity(OptionsActivity.class, intent).setup();
        OptionsActivity options = controller.get();
        // Each toggle starts checked, and one click turns it off.
        for (int toggle : TOGGLES) {
            assertTrue(((ToggleButton) options.findViewById(toggle)).isChecked());
            options.findViewById(toggle).performClick();
        }
        for (int i = 0; i < COLOURS.length; i++) {
            options.findViewById(COLOURS[i]).performClick();
            AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
            // Colour tiles are looked up by resource name, dialog_colorchoice_fL_ followed by a
            // number; choosing a tile must also close the dialog.
            choice.findViewById(options.getResources().getIdentifier("dialog_colorchoice_fL_" + (i + 8), "id",
                    options.getPackageName())).performClick();
            assertFalse(choice.isShowing());
        }
        ((TextView) options.findViewById(R.id.options_eT_historysave)).setText("30");
        ((TextView) options.findViewById(R.id.options_eT_tdiFilter)).setText("1");
        ((TextView) options.findViewById(R.id.options_eT_tdiScale)).setText("3");
        // Running through pause, stop and destroy makes the screen store its settings; a second
        // instance built from the same intent must show them again.
        controller.pause().stop().destroy();

        OptionsActivity again = Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
        for (int toggle : TOGGLES) {
            assertFalse(((ToggleButton) again.findViewById(toggle)).isChecked());
        }
        for (int i = 0; i < COLOURS.length; i++) {
            int colour = ((ColorDrawable) again.findViewById(COLOURS[i]).getBackground()).getColor();
            // Each swatch background is a ColorDrawable whose colour must equal the parsed palette
            // entry the test picked for it.
            assertEquals(android.graphics.Color.parseColor(AppUtils.colors[i + 8]), colour);
        }
        assertEquals("30", text(again, R.id.options_eT_historysave));
        assertEquals("1", text(again, R.id.options_eT_tdiFilter));
        assertEquals("3", text(again, R.id.options_eT_tdiScale));

        // Unit, rise filter, rise scale and interval in the history screen: 200 °C is 392 °F, the
        // 15 s step to 358 °F keeps its raw rise with filter 1, and every other row is kept.
        copyAsset(AppUtils.historyDir, "history/" + BUNDLED);
        HistoryDetailActivity detail = openDetail(BUNDLED);
        DrawView curve = detail.findViewById(R.id.historydetail_dV_curve);
        // After the toggles were turned off, the curve gets no switch-point data set.
        assertNull(curve.getArrayListDataStaticSecond());
        RoastPoint first = (RoastPoint) curve.getArrayListDataStaticFirst().get(0);
        RoastPoint second = (RoastPoint) curve.getArrayListDataStaticFirst().get(1);
        assertEquals(392, first.getTemperature());
        // The rise is (358 - 392) / 15 = -34 / 15, about -2.27 °/s; with filter 1 the raw value
        // stands.
        assertEquals((358 - 392) / 15.0, second.getRiseRate(), 1e-9);
        // scaleFactor is private, so it is read by reflection; it must equal the stored scale of
        // 3.
        Field scale = DrawView.class.getDeclaredField("scaleFactor");
        scale.setAccessible(true);
        assertEquals(3, scale.getInt(curve));
        detail.findViewById(R.id.historydetail_iB_tabledata).performClick();
        // With interval 30 the table keeps every other row, which turns 51 rows into 26 (rows 0,
        // 2, ..., 50).
        assertEquals(26, ((ListView) detail.findViewById(R.id.recipenewchange_lV_list)).getAdapter().getCount());
    }

    @Test
    public void optionFieldsAreClampedAndRiseFilterSmooths() {
        ActivityController<OptionsActivity> controller = Robolectric.buildActivity(OptionsActivity.class).setup();
        OptionsActivity options = controller.get();
        TextView interval = options.findViewById(R.id.options_eT_historysave);
        TextView scale = options.findViewById(R.id.options_eT_tdiScale);
        interval.setText("75");
        // Losing focus clamps the interval, so 75 becomes 60.
        interval.getOnFocusChangeListener().onFocusChange(interval, false);
        assertEquals("60", interval.getText().toString());
        scale.setText("9");
        // The scale is clamped on a focus gain as well, so 9 becomes 6.
        scale.getOnFocusChangeListener().onFocusChange(scale, true);
        assertEquals("6", scale.getText().toString());

        interval.setText("abc");
        ((TextView) options.findViewById(R.id.options_eT_tdiFilter)).setText("250");
        scale.setText("-2");
        // Pausing and stopping stores the fields. The text "abc" is saved as 1, 250 as 100 and -2
        // as 1, so out-of-range and unreadable input end up inside the allowed range.
        controller.pause().stop();
        SharedPreferences prefs = options.getSharedPreferences("Prefs", 0);
        assertEquals(1, prefs.getInt("historySaveInterval", 0));
        assertEquals(100, prefs.getInt("tdiFilter", 0));
        assertEquals(1, prefs.getInt("tdiScaleInt", 0));

        // Filter 100 keeps 99 % of the earlier rate: 10 °/s raw after a rate of 0 gives 0.1.
        ArrayList<RoastPoint> samples = new ArrayList<RoastPoint>();
        // RoastPoint times are in ms, so these two samples are 10 s apart with a 100° step, a raw
        // rise of 10 °/s; updateRiseRate uses the filter of 100 stored just above.
        samples.add(new RoastPoint(0, 100, 50, true, true));
        samples.add(new RoastPoint(10000, 200, 50, true, true));
        AppUtils.updateRiseRate(samples);
        assertEquals(0.1, samples.get(1).getRiseRate(), 1e-9);
    }
}
