/*
 * Robolectric tests for the recipe screens: the manager list, the detail view, the editor for new
 * and changed recipes, and the import screen. Before each test the database is initialised and the
 * manager's static selection is cleared, as the start screen would leave them. Recipe files are
 * copies of the bundled Espresso_1.xml asset, put into the recipe folder under chosen names. The
 * tests drive list clicks, long clicks, menus, pickers and dialogs, read the next started
 * activity, and check toasts, files on disk and recipes parsed back with RecipeParser. Background
 * work is waited on with RoastersTest.await and StartAndMenuTest.awaitStarted.
 */
package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.DatabaseHelper;
import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.model.Recipe;
import de.mirafen.app_probatone12.model.RoastType;
import de.mirafen.app_probatone12.parser.RecipeParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static de.mirafen.app_probatone12.activities.RoastersTest.await;
import static de.mirafen.app_probatone12.activities.StartAndMenuTest.awaitStarted;
import static de.mirafen.app_probatone12.parser.RecipeFileRulesTest.describe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 to J16: recipe manager, detail, new and changed recipes, import. */
@RunWith(RobolectricTestRunner.class)
public class RecipeJobsTest {

    /** Copies the bundled sample recipe into the recipe folder under this file name. */
    static File putRecipe(String fileName) throws Exception {
        // The copy is read through the app's asset manager; Files.copy throws if a file of that
        // name already exists, so each test puts a given name only once.
        File file = new File(AppUtils.recipeDirectory, fileName);
        file.getParentFile().mkdirs();
        Files.copy(RuntimeEnvironment.getApplication().getAssets().open("recipe/Espresso_1.xml"), file.toPath());
        return file;
    }

    /**
     * getNextStartedActivity consumes the intent, so each call sees the next start. The result is
     * the short class name, with a leading dot, followed by the extra's value when one is asked
     * for.
     */
    private static String started(Activity activity, String extra) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getShortClassName() + (extra == null ? "" : " " + intent.getExtras().get(extra));
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs work posted by the button before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickLatest(int button) {
        click(ShadowAlertDialog.getLatestAlertDialog(), button);
    }

    static String text(Activity activity, int... ids) {
        return text(activity.getWindow().getDecorView(), ids);
    }

    /**
     * Joins the texts of the given views with "|", for example "Kenya|2" for a name and index
     * pair.
     */
    static String text(View view, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(texts.length() == 0 ? "" : "|").append(((TextView) view.findViewById(id)).getText());
        }
        return texts.toString();
    }

    /**
     * Clicking a row opens that step's dialog; the three fields are filled as text and confirmed
     * with the positive button.
     */
    private static void editStep(ListView table, int row, String time, String temperature, String burner) {
        table.performItemClick(table.getChildAt(row), row, row);
        AlertDialog step = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) step.findViewById(R.id.dialog_changenew_eT_time)).setText(time);
        ((EditText) step.findViewById(R.id.dialog_changenew_eT_temp)).setText(temperature);
        ((EditText) step.findViewById(R.id.dialog_changenew_eT_burner)).setText(burner);
        click(step, AlertDialog.BUTTON_POSITIVE);
    }

    @Before
    public void startState() {
        // as the start screen leaves it
        DatabaseHelper.getInstance().initialize();
        // checkedItems is static and outlives an activity, so it is reset to keep ticks from an
        // earlier test out of this one.
        RecipeManagerActivity.checkedItems = null;
    }

    @Test
    public void managerListsOpensDeletesAndShares() throws Exception {
        ActivityController<RecipeManagerActivity> controller = Robolectric.buildActivity(RecipeManagerActivity.class).setup();
        RecipeManagerActivity manager = controller.get();
        ListView list = manager.findViewById(R.id.recipemanager_lV_list);
        // An empty recipe folder shows one placeholder row with no_recipe_found, and clicking that
        // row starts nothing.
        await(() -> list.getChildCount() == 1);
        assertEquals(manager.getString(R.string.no_recipe_found), text(list.getChildAt(0), R.id.listitem_multiplechoice_tV_left));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(manager).getNextStartedActivity());

        File espresso = putRecipe("Espresso_1.xml");
        File kenya = putRecipe("Kenya_2.xml");
        File mocca = putRecipe("Mocca_3.xml");
        // Pausing and resuming reloads the folder, which now lists three recipes; row 1 shows
        // Kenya with index 2, taken from Kenya_2.xml.
        controller.pause().resume();
        await(() -> list.getChildCount() == 3);
        assertEquals("Kenya|2", text(list.getChildAt(1), R.id.listitem_multiplechoice_tV_left, R.id.listitem_multiplechoice_tV_right));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(".activities.RecipeDetailActivity Kenya_2.xml", started(manager, "RecipeFileName"));

        // long click: 1 shares the recipe, 0 deletes it after asking
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Choosing share from the long-click menu opens the send screen with only this file in
        // filesToSend.
        assertEquals(".activities.RecipeSendActivity [Mocca_3.xml]", started(manager, "filesToSend"));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        clickLatest(AlertDialog.BUTTON_POSITIVE);
        await(() -> list.getChildCount() == 2);
        assertFalse(mocca.exists());

        // Share mode shows a checkbox on each row; the ticked Kenya row is the only file sent, and
        // cancel leaves share mode.
        shadowOf(manager).clickMenuItem(R.id.menu_recipemanager_share);
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox box = list.getChildAt(1).findViewById(R.id.listitem_multiplechoice_cB_delete);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        manager.findViewById(R.id.recipemanager_b_share).performClick();
        assertEquals(".activities.RecipeSendActivity [Kenya_2.xml]", started(manager, "filesToSend"));
        manager.findViewById(R.id.recipemanager_b_cancel_share).performClick();

        // delete selected, chosen by tapping the row
        shadowOf(manager).clickMenuItem(R.id.menu_recipemanager_delete);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // In delete mode, tapping a row ticks its checkbox instead of opening the detail.
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.listitem_multiplechoice_cB_delete)).isChecked());
        manager.findViewById(R.id.recipemanager_b_delete).performClick();
        clickLatest(AlertDialog.BUTTON_POSITIVE);
        await(() -> list.getChildCount() == 1);
        assertFalse(espresso.exists());
        assertTrue(kenya.exists());

        // Each remaining menu item opens its own screen; items[i] matches screens[i].
        int[] items = {R.id.menu_recipemanager_new, R.id.menu_recipemanager_record, R.id.menu_recipemanager_import};
        String[] screens = {".activities.RecipeChangeNewActivity", ".activities.RecipeRecordRoastingActivity", ".activities.RecipeImportActivity"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(manager).clickMenuItem(items[i]);
            assertEquals(screens[i], started(manager, null));
        }
    }

    @Test
    public void detailShowsTableRoastsChangesAndDeletes() throws Exception {
        File file = putRecipe("Espresso_1.xml");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RecipeDetailActivity.class).putExtra("RecipeFileName", "Espresso_1.xml");
        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, open).setup().get();
        await(() -> detail.recipe != null && detail.tableDataButton.isEnabled());
        // The checked texts are name with index, charge, coffee type, colour, cooling time, roast
        // end as temperature and time, and roast type.
        int[] values = {R.id.recipedetail_tV_recipename, R.id.recipedetail_tV_charge, R.id.recipedetail_tV_coffeetype,
                R.id.recipedetail_tV_color, R.id.recipedetail_tV_cooltime, R.id.recipedetail_tV_roastend, R.id.recipedetail_tV_roastType};
        String shown = "Espresso.1|10.0 kg|Brazil Santos|75|04:00|215 °C / 12:30|" + detail.getString(R.string.by_default);
        assertEquals(shown, text(detail, values));

        detail.findViewById(R.id.recipedetail_iB_tabledata).performClick();
        ListView table = detail.findViewById(R.id.recipenewchange_lV_list);
        await(() -> table.getChildCount() > 0);
        // The sample recipe has five steps; going back must show the same values again.
        assertEquals(5, table.getAdapter().getCount());
        detail.findViewById(R.id.recipenewchange_b_back).performClick();
        assertEquals(shown, text(detail, values));

        detail.findViewById(R.id.recipedetail_b_roast).performClick();
        assertEquals(".activities.RoastingActivity Espresso_1.xml", started(detail, "RecipeFileName"));
        // The change menu opens the editor with the file name and RecipeChange set to true.
        shadowOf(detail).clickMenuItem(R.id.menu_recipe_change);
        Intent change = shadowOf(detail).getNextStartedActivity();
        assertEquals(RecipeChangeNewActivity.class.getName() + " Espresso_1.xml true", change.getComponent().getClassName() + " "
                + change.getStringExtra("RecipeFileName") + " " + change.getBooleanExtra("RecipeChange", false));

        // Confirming the delete removes the file and closes the screen.
        shadowOf(detail).clickMenuItem(R.id.menu_recipe_delete);
        clickLatest(AlertDialog.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void newAndChangedRecipesWithPickersStepTableAndSave() throws Exception {
        // Two roasters are written straight into the database, so the editor's roaster spinner
        // lists them; entry 1 is Shop.
        SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
        for (String name : new String[] {"Lab", "Shop"}) {
            ContentValues roaster = new ContentValues();
            roaster.put("roastername", name);
            db.insert("roaster", null, roaster);
        }
        db.close();
        RecipeChangeNewActivity editor = Robolectric.buildActivity(RecipeChangeNewActivity.class).setup().get();
        assertEquals(editor.getString(R.string.title_new_recipe), editor.getTitle().toString());
        int[] fields = {R.id.recipenewchange_eT_recipename, R.id.recipenewchange_eT_charge, R.id.recipenewchange_eT_coffeetype,
                R.id.recipenewchange_eT_color, R.id.recipenewchange_eT_notes};
        String[] typed = {"Kenya", "8.5", "AA", "60", "bright"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) editor.findViewById(fields[i])).setText(typed[i]);
        }
        // Focusing the cooling-time field opens a minutes and seconds picker; 5 min 30 s shows as
        // "05:30" and is stored as 330000 ms.
        editor.findViewById(R.id.recipenewchange_eT_cooltime).requestFocus();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) picker.findViewById(R.id.dialog_timechange_nP_minutes)).setValue(5);
        ((NumberPicker) picker.findViewById(R.id.dialog_timechange_nP_seconds)).setValue(30);
        click(picker, AlertDialog.BUTTON_POSITIVE);
        assertEquals("05:30", text(editor, R.id.recipenewchange_eT_cooltime));
        ((Spinner) editor.findViewById(R.id.recipenewchange_spinner_roasttype)).setSelection(RoastType.Temp.ordinal());
        ((Spinner) editor.findViewById(R.id.recipenewchange_spinner_roaster)).setSelection(1);
        // The roast end is entered twice: 260 is above the 250.0 limit and only brings a toast,
        // then 218 with 12 min is accepted as 720000 ms. Focusing the notes field first lets the
        // roast-end field gain focus again, which is what opens its dialog.
        for (String temperature : new String[] {"260", "218"}) {
            editor.findViewById(R.id.recipenewchange_eT_notes).requestFocus();
            editor.findViewById(R.id.recipenewchange_eT_roastend).requestFocus();
            AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) end.findViewById(R.id.dialog_roastendvalues_eT_temperature)).setText(temperature);
            ((NumberPicker) end.findViewById(R.id.dialog_roastendvalues_nP_minutes)).setValue(12);
            click(end, AlertDialog.BUTTON_POSITIVE);
        }
        assertEquals(editor.getString(R.string.specify_value, editor.getString(R.string.temp_s)) + " (0 - 250.0)", ShadowToast.getTextOfLatestToast());
        assertEquals("218 °C / 12:00", text(editor, R.id.recipenewchange_eT_roastend));

        editor.findViewById(R.id.recipenewchange_iB_tabledata).performClick();
        ListView table = editor.findViewById(R.id.recipenewchange_lV_list);
        // Three empty steps are added and then edited in the table.
        for (int i = 0; i < 3; i++) {
            editor.findViewById(R.id.recipenewchange_iB_add).performClick();
        }
        await(() -> table.getChildCount() == 3);
        table.performItemClick(table.getChildAt(0), 0, 0);
        AlertDialog step = ShadowAlertDialog.getLatestAlertDialog();
        EditText time = step.findViewById(R.id.dialog_changenew_eT_time);
        time.performClick();
        picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) picker.findViewById(R.id.dialog_timechange_nP_minutes)).setValue(3);
        click(picker, AlertDialog.BUTTON_POSITIVE);
        assertEquals("03:00", time.getText().toString());
        ((EditText) step.findViewById(R.id.dialog_changenew_eT_temp)).setText("180");
        ((EditText) step.findViewById(R.id.dialog_changenew_eT_burner)).setText("120");
        // A burner value of 120 is outside 0 to 100, so the save is refused with a toast naming
        // that range, and row 0 is edited again with 80.
        click(step, AlertDialog.BUTTON_POSITIVE);
        assertEquals(editor.getString(R.string.specify_value, editor.getString(R.string.burner)) + " (0 - 100)", ShadowToast.getTextOfLatestToast());
        editStep(table, 0, "03:00", "180", "80");
        editStep(table, 1, "00:30", "150", "60");
        shadowOf(Looper.getMainLooper()).idle();
        // sorted by time: the untouched step, 00:30, 03:00; then the untouched one is deleted
        assertEquals("2|00:30|150 °C|60 %", text(table.getChildAt(1), R.id.listitem_fourtextview_tV_one,
                R.id.listitem_fourtextview_tV_two, R.id.listitem_fourtextview_tV_three, R.id.listitem_fourtextview_tV_four));
        // After sorting, row 0 is the untouched step; the neutral button deletes it and leaves two
        // steps.
        table.performItemClick(table.getChildAt(0), 0, 0);
        clickLatest(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(2, table.getAdapter().getCount());
        editor.findViewById(R.id.recipenewchange_b_back).performClick();
        assertEquals("Kenya", text(editor, R.id.recipenewchange_eT_recipename));
        assertEquals("Shop", ((Spinner) editor.findViewById(R.id.recipenewchange_spinner_roaster)).getSelectedItem());
        // The first recipe named Kenya gets index 1 and is saved as Kenya_1.xml; the parsed file
        // must describe the same recipe as the one held in the editor.
        editor.findViewById(R.id.recipenewchange_b_save).performClick();
        assertEquals("Kenya_1.xml", awaitStarted(editor).getStringExtra("RecipeFileName"));
        assertEquals(describe(editor.recipe), describe(RecipeParser.parseRecipe("Kenya_1.xml")));
        // Expected values: charge 8.5, cooling 330000 ms, end 720000 ms, step 1 at 180000 ms
        // (03:00, since step 0 is 00:30), roast type Temp and roaster Shop.
        assertEquals("8.5 330000 720000 180000 Temp Shop", editor.recipe.getCharge() + " " + editor.recipe.getCoolingTime() + " "
                + editor.recipe.getEndTime() + " " + editor.recipe.getDiagramPoints().get(1).getTime() + " " + editor.recipe.getRoastType()
                + " " + RecipeParser.parseRecipe("Kenya_1.xml").getRoaster());

        // change Espresso_1, made by the second of two roasters, from its detail screen: unchanged, a step changed ("No":
        // same file), charge changed ("Yes": new index)
        File espresso = putRecipe("Espresso_1.xml");
        // Setting the roaster to Shop in the copied file means the editor must select the second
        // spinner entry to show it unchanged.
        Files.writeString(espresso.toPath(), Files.readString(espresso.toPath()).replace("<roaster></roaster>", "<roaster>Shop</roaster>"));
        Intent detail = new Intent().putExtra("RecipeFileName", "Espresso_1.xml");
        // Answer 0 saves without any change and gets no question, only a no_changes toast;
        // NEGATIVE keeps the same file after a step edit; POSITIVE writes a new index after a
        // charge change. detail takes the intent each save starts, so the next round opens that
        // file.
        for (int answer : new int[] {0, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            RecipeDetailActivity shown = Robolectric.buildActivity(RecipeDetailActivity.class, detail).setup().get();
            await(() -> shown.recipe != null);
            shadowOf(shown).clickMenuItem(R.id.menu_recipe_change);
            RecipeChangeNewActivity changer = Robolectric.buildActivity(RecipeChangeNewActivity.class,
                    shadowOf(shown).getNextStartedActivity()).setup().get();
            assertEquals(changer.getString(R.string.title_change_recipe), changer.getTitle().toString());
            assertEquals("Espresso", text(changer, R.id.recipenewchange_eT_recipename));
            if (answer == AlertDialog.BUTTON_NEGATIVE) {
                changer.findViewById(R.id.recipenewchange_iB_tabledata).performClick();
                ListView steps = changer.findViewById(R.id.recipenewchange_lV_list);
                await(() -> steps.getChildCount() > 0);
                editStep(steps, 0, "00:00", "200", "50");
                changer.findViewById(R.id.recipenewchange_b_back).performClick();
            } else if (answer == AlertDialog.BUTTON_POSITIVE) {
                ((EditText) changer.findViewById(R.id.recipenewchange_eT_charge)).setText("9.5");
            }
            changer.findViewById(R.id.recipenewchange_b_save).performClick();
            if (answer != 0) {
                await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
                assertEquals(changer.getString(R.string.saved_under_new_index), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
                clickLatest(answer);
            }
            detail = awaitStarted(changer);
            assertEquals(changer.getString(answer == 0 ? R.string.no_changes : R.string.saved), ShadowToast.getTextOfLatestToast());
        }
        assertEquals("Espresso_2.xml", detail.getStringExtra("RecipeFileName"));
        // After the "No" round, Espresso_1 keeps charge 10.0 and gets burner 50 at step 0 and no
        // switch points; only the "Yes" round's file, Espresso_2, has charge 9.5.
        Recipe overwritten = RecipeParser.parseRecipe("Espresso_1.xml");
        assertEquals("10.0 50 0", overwritten.getCharge() + " " + overwritten.getDiagramPoints().get(0).getBurnerCapacity()
                + " " + overwritten.getSwitchPoints().size());
        assertEquals(9.5f, RecipeParser.parseRecipe("Espresso_2.xml").getCharge(), 0f);
        assertEquals("Shop", overwritten.getRoaster());

        // back asks before leaving, then shows the recipe
        RecipeChangeNewActivity leaving = Robolectric.buildActivity(RecipeChangeNewActivity.class, detail.putExtra("RecipeChange", true)).setup().get();
        leaving.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(leaving.isFinishing());
        assertEquals(leaving.getString(R.string.not_saved), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        clickLatest(AlertDialog.BUTTON_POSITIVE);
        assertEquals(".activities.RecipeDetailActivity Espresso_2.xml", started(leaving, "RecipeFileName"));
        assertTrue(leaving.isFinishing());

        // without the index table a new recipe is saved after an error notice
        db = DatabaseHelper.getInstance().openDatabase();
        // With the recipeindex table dropped, saving still finishes and starts the next screen,
        // and an error toast is shown.
        db.execSQL("DROP TABLE recipeindex");
        db.close();
        RecipeChangeNewActivity peru = Robolectric.buildActivity(RecipeChangeNewActivity.class).setup().get();
        ((EditText) peru.findViewById(R.id.recipenewchange_eT_recipename)).setText("Peru");
        peru.findViewById(R.id.recipenewchange_b_save).performClick();
        awaitStarted(peru);
        assertTrue(ShadowToast.showedToast(peru.getString(R.string.error)));
    }

    @Test
    public void importByTypedPathOrChooserShowsAndSaves() throws Exception {
        // The recipe is moved out of the recipe folder into the app's download folder, so the
        // folder is empty until the import writes Brazil_4.xml.
        File source = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/Brazil_4.xml");
        source.getParentFile().mkdirs();
        putRecipe("Brazil_4.xml").renameTo(source);
        RecipeImportActivity importer = Robolectric.buildActivity(RecipeImportActivity.class).setup().get();
        importer.findViewById(R.id.recipeimport_b_import).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The name option shows the path field; focusing that field tries to open a file chooser,
        // and with no app able to answer, a notice says to type the path.
        dialog.findViewById(R.id.dialog_import_rB_name).performClick();
        EditText path = dialog.findViewById(R.id.dialog_import_eT_name);
        assertEquals(View.VISIBLE, path.getVisibility());
        path.requestFocus();
        // no chooser app here: the notice tells to type the path
        assertEquals(importer.getString(R.string.no_application), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        clickLatest(AlertDialog.BUTTON_POSITIVE);
        path.setText(source.getPath());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Brazil.4|10.0|Brazil Santos|215 °C / 12:30", text(importer, R.id.recipeimport_tV_recipename,
                R.id.recipeimport_tV_charge, R.id.recipeimport_tV_coffeetype, R.id.recipeimport_tV_roastend));
        importer.findViewById(R.id.recipeimport_iB_tabledata).performClick();
        // The imported recipe's table holds its five steps; saving stores it under its own name
        // and closes the screen.
        assertEquals(5, ((ListView) importer.findViewById(R.id.recipenewchange_lV_list)).getAdapter().getCount());
        importer.findViewById(R.id.recipenewchange_b_back).performClick();
        importer.findViewById(R.id.recipeimport_b_save).performClick();
        await(importer::isFinishing);
        assertEquals("[Brazil_4.xml]", Arrays.toString(new File(AppUtils.recipeDirectory).list()));

        // with a chooser app: its result fills the path; the stored name and index bring the question
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "files";
        chooser.activityInfo.name = "files.Chooser";
        shadowOf(importer.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), chooser);
        RecipeImportActivity second = Robolectric.buildActivity(RecipeImportActivity.class).setup().get();
        second.findViewById(R.id.recipeimport_b_import).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.dialog_import_rB_name).performClick();
        path = dialog.findViewById(R.id.dialog_import_eT_name);
        path.requestFocus();
        Intent request = shadowOf(second).getNextStartedActivityForResult().intent;
        // The result's file URI is turned into a path in the field.
        shadowOf(second).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        assertEquals(source.getPath(), path.getText().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        second.findViewById(R.id.recipeimport_b_save).performClick();
        // Brazil_4.xml now exists, so saving asks index_exists; back is ignored, and the positive
        // answer saves as Brazil_5.xml.
        await(() -> second.saveDialog != null);
        assertEquals(second.getString(R.string.index_exists), shadowOf(second.saveDialog).getMessage());
        second.saveDialog.onBackPressed(); // only yes or no answers
        assertTrue(second.saveDialog.isShowing());
        Thread.sleep(20); // the worker sets its wait flag just after asking
        click(second.saveDialog, AlertDialog.BUTTON_POSITIVE);
        await(second::isFinishing);
        assertTrue(new File(AppUtils.recipeDirectory, "Brazil_5.xml").isFile());

        // a pick that reaches a screen recreated meanwhile, which has no dialog open
        RecipeImportActivity recreated = Robolectric.buildActivity(RecipeImportActivity.class).setup().get();
        // A result with request code 1 reaches a fresh screen that has no dialog open; a file
        // without the xml suffix only brings the not_xml toast.
        recreated.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("notes.txt"))));
        assertEquals(recreated.getString(R.string.not_xml), ShadowToast.getTextOfLatestToast());
    }
}
