package de.mirafen.app_probatone12.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.customViews.CustomButtonRoasting;
import de.mirafen.app_probatone12.model.Recipe;
import de.mirafen.app_probatone12.model.RoastPoint;
import de.mirafen.app_probatone12.model.RoastType;
import de.mirafen.app_probatone12.parser.HistoryParser;
import de.mirafen.app_probatone12.parser.RecipeParser;
import de.mirafen.app_probatone12.parser.RecipeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static de.mirafen.app_probatone12.activities.RoastingTest.*;
import static de.mirafen.app_probatone12.activities.RoastersTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9 and J11: roasting by a recipe and recording one, against the in-process roaster stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoastingTest.PacedSleep.class)
public class RecipeRoastTest {
    @Before
    public void setUp() throws Exception {
        // Each test gets its own roaster, and stopRoaster in tearDown ends it so none carries into
        // the next test.
        startRoaster();
    }

    @After
    public void tearDown() throws Exception {
        stopRoaster();
    }

    /** Keeps the roaster at this temperature until the condition holds. */
    private static void hold(int celsius, BooleanSupplier condition) throws InterruptedException {
        // The assignment sits inside the condition, so the temperature is set again each time
        // await evaluates it, not just once before waiting.
        await(() -> {
            // The roaster takes hundredths of a degree, so 200 °C is written as 20000, as at the
            // start of the first test.
            roaster.temperature = celsius * 100;
            return condition.getAsBoolean();
        });
    }

    @Test
    public void roastByRecipeFromItsDetailStepsByTemperatureEndsAndSavesHistory() throws Exception {
        copyRecipe("Espresso_1.xml");
        select("127.0.0.1");
        RecipeManagerActivity manager = Robolectric.buildActivity(RecipeManagerActivity.class).setup().get();
        ListView list = manager.findViewById(R.id.recipemanager_lV_list);
        // The copied recipe is the manager's only row, so the list must show exactly one child
        // before row 0 is tapped.
        await(() -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The detail screen is built from the intent the manager started, so it opens the tapped
        // recipe.
        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        // The roast button is pressed right after this, so the test waits until the detail screen
        // holds its recipe.
        await(() -> detail.recipe != null);
        detail.findViewById(R.id.recipedetail_b_roast).performClick();
        RoastingActivity activity = open(shadowOf(detail).getNextStartedActivity());
        takeControl(activity);
        // A recipe with steps gives an "Automatic" subtitle; the step-less recipe in a later test
        // shows "Manual" instead.
        assertEquals("Automatic: Espresso.1", activity.getActionBar().getSubtitle().toString());

        // Steps: 200 °C 90 % held 5 s, falling to 105 °C 100 %, rising to 150 °C 80 %, 185 °C 60 %, 205 °C 40 %.
        roaster.temperature = 20000;
        button(activity, R.id.roasting_tB_roasting).performClick();
        // Burner values are in tenths of a percent: the first step's 90 % reads as 900.
        hold(200, () -> roaster.burner == 900);
        // At 150 °C the first step's 5 s hold runs out and the index moves to 1, so roastTime is
        // at least 5000 ms.
        hold(150, () -> RoastingActivity.recipePointIndex == 1);
        assertTrue(activity.roastTime >= 5000);
        // 100 °C is below the falling target of 105 °C, which brings in the 100 % step.
        hold(100, () -> roaster.burner == 1000);
        hold(150, () -> roaster.burner == 800);
        hold(185, () -> roaster.burner == 600);
        // 210 °C passes the last step's 205 °C and gives it 40 %, then the end-temperature warning
        // follows.
        hold(210, () -> roaster.burner == 400);
        awaitDialog(activity.getString(R.string.endtemperature_almost_reached_title));
        answer(AlertDialog.BUTTON_POSITIVE);
        // Raising to 216 °C goes on until the recipe end dialog exists, and by then the burner is
        // 0.
        hold(216, () -> activity.recipeEndDialog != null);
        assertEquals(0, roaster.burner);
        CheckBox cooling = activity.recipeEndDialog.findViewById(R.id.dialog_endroasting_recipe_cB_starttimer);
        // The cooling-timer box starts checked and is unchecked before the dialog is confirmed.
        assertTrue(cooling.isChecked());
        cooling.setChecked(false);
        // answer returns the title of the dialog it answered, here the end-roast one, after which
        // roasting has stopped.
        assertEquals(activity.getString(R.string.end_roast_title), answer(AlertDialog.BUTTON_POSITIVE));
        assertFalse(activity.isRoasting);

        // A fresh history screen opened from the main menu finds one history, named after the
        // recipe file.
        HistoryManagerActivity histories = Robolectric.buildActivity(HistoryManagerActivity.class, fromMainMenu(R.id.mainmenu_iB_history)).setup().get();
        await(() -> histories.listView.getAdapter() != null);
        assertEquals(1, histories.historyAdapter.getCount());
        assertTrue(String.valueOf(histories.historyAdapter.getItem(0)).endsWith("_Espresso_1.xml"));
    }

    /**
     * Same preferences file that holds tbOptionsRoastByTemp for the app: the tests write it before
     * a roast and read back the app's change.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", 0);
    }

    /** Writes a recipe with these steps (s, °C, burner %, 1 if rising) and takes control of the roaster with it. */
    private static RoastingActivity roast(long endTime, int endTemperature, int... steps) throws Exception {
        // Example: steps 0,100,30,1, 60,150,50,1 give two points, 0 ms at 100 °C 30 % rising and
        // 60000 ms at 150 °C 50 % rising.
        select("127.0.0.1");
        Recipe recipe = new Recipe("Test", 1, RoastType.Default);
        recipe.setCelsius(true);
        ArrayList<RoastPoint> points = new ArrayList<>();
        // Seconds become milliseconds; a steps length that is not a multiple of four runs past the
        // array and throws.
        for (int i = 0; i < steps.length; i += 4) points.add(new RoastPoint(steps[i] * 1000L, steps[i + 1], steps[i + 2], steps[i + 3] == 1, true));
        recipe.setDiagramPoints(points);
        recipe.setEndTime(endTime);
        recipe.setEndTemperature(endTemperature);
        // Name Test and number 1 go with the file name Test_1.xml that the intent below passes.
        RecipeWriter.saveRecipe(recipe);
        RoastingActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), RoastingActivity.class)
                .putExtra("RecipeForRoast", true).putExtra("RecipeFileName", "Test_1.xml"));
        takeControl(activity);
        return activity;
    }

    @Test
    public void withRoastByTemperatureOffStepsAndEndGoByTime() throws Exception {
        // With roasting by temperature off, steps change at their times instead of their
        // temperatures.
        prefs().edit().putBoolean("tbOptionsRoastByTemp", false).commit();
        RoastingActivity activity = roast(120000, 0, 0, 100, 30, 1, 60, 150, 50, 1);
        button(activity, R.id.roasting_tB_roasting).performClick();
        // Burner 30 % at 0 s, then 50 % once the 60 s step is due, so roastTime is past 60000 ms
        // by then.
        await(() -> roaster.burner == 300);
        await(() -> roaster.burner == 500);
        assertTrue(activity.roastTime >= 60000);
        // The warning comes before the 120 s end time: roastTime lies between 110000 and 119999
        // ms.
        awaitDialog(activity.getString(R.string.endtime_almost_reached_title));
        assertTrue(activity.roastTime >= 110000 && activity.roastTime < 120000);
        answer(AlertDialog.BUTTON_POSITIVE);
        await(() -> activity.recipeEndDialog != null);
        // Confirming the warning leads to the recipe end dialog with the burner already off.
        assertEquals(0, roaster.burner);
        assertFalse(((CheckBox) activity.recipeEndDialog.findViewById(R.id.dialog_endroasting_recipe_cB_starttimer)).isEnabled());
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void withoutStepsOrEndTimeTheRecipeFallsBackAndTheCapEndsTheRoast() throws Exception {
        // No steps and no end time: pressing roast only shows the no-recipe-data toast, and the
        // button stays in state 0 without roasting.
        RoastingActivity manual = roast(0, 0);
        assertEquals("Manual: Test.1", manual.getActionBar().getSubtitle().toString());
        CustomButtonRoasting roast = button(manual, R.id.roasting_tB_roasting);
        roast.performClick();
        assertEquals(manual.getString(R.string.no_redcipedata), ShadowToast.getTextOfLatestToast());
        assertTrue(roast.getState() == 0 && !manual.isRoasting);
        leave();

        // No end time to roast by: roasting by temperature, where the second step is never reached.
        prefs().edit().putBoolean("tbOptionsRoastByTemp", false).commit();
        // Steps: 0 s at 100 °C 20 % not rising, then 30 s at 240 °C 40 % rising; the end time is
        // 0.
        RoastingActivity activity = roast(0, 0, 0, 100, 20, 0, 30, 240, 40, 1);
        button(activity, R.id.roasting_tB_roasting).performClick();
        // Without an end time the app asks about roasting by time; the negative answer sets
        // roasting by temperature back to true, as the next check shows.
        assertEquals(activity.getString(R.string.roasting_by_time_title), answer(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(prefs().getBoolean("tbOptionsRoastByTemp", false));
        await(() -> roaster.burner == 200);
        // Each pass moves the main looper 2 s ahead, so 700 passes allow up to 1400 s of roast
        // time, and the 5 ms real sleep gives other threads time between passes.
        for (int i = 0; i < 700 && activity.roastingTimeDialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(5);
        }
        // The maximum-time dialog ends the roast: the end dialog is hidden, the state is standby
        // and the burner is 0.
        assertEquals(activity.getString(R.string.time_max_reached_title), answer(AlertDialog.BUTTON_POSITIVE));
        assertFalse(activity.endRoastDialog.isShowing() || activity.isRoasting);
        assertEquals(RoastingActivity.ROASTING_STANDBY, RoastingActivity.roastState);
        assertEquals(0, roaster.burner);
        // The history file ends with the recipe's file name, and its roast time is over 1190000
        // ms, almost the 20 minutes looped above.
        String[] histories = new File(AppUtils.historyDir).list((dir, name) -> name.endsWith("_Test_1.xml"));
        assertEquals(1, histories.length);
        assertTrue(HistoryParser.parseHistory(histories[0]).roastTime > 1190000L);
        // The next roast by the recipe starts again from its first step.
        button(activity, R.id.roasting_tB_roasting).performClick();
        // Burner 20 % again shows the new roast starts at the first step, not where the last one
        // stopped.
        await(() -> roaster.burner == 200);
    }

    @Test
    public void recordFormRoastInRecordModeAndSaveTheRecordingAsARecipe() throws Exception {
        select("127.0.0.1");
        RecipeManagerActivity manager = Robolectric.buildActivity(RecipeManagerActivity.class).setup().get();
        shadowOf(manager).clickMenuItem(R.id.menu_recipemanager_record);
        RecipeRecordRoastingActivity form = Robolectric.buildActivity(RecipeRecordRoastingActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        // A charge of ".", a cool time of "5:60" and no name: the toasts below show name and cool
        // time rejected, and no activity starts.
        int[] fields = {R.id.reciperecord_eT_charge, R.id.reciperecord_eT_coffeetype, R.id.reciperecord_eT_cooltime, R.id.reciperecord_eT_notes};
        String[] typed = {".", "AA", "5:60", "bright"};
        for (int i = 0; i < fields.length; i++) ((EditText) form.findViewById(fields[i])).setText(typed[i]);
        form.findViewById(R.id.reciperecord_b_record).performClick();
        assertTrue(ShadowToast.showedToast(form.getString(R.string.specify_value, form.getString(R.string.name)))
                && ShadowToast.showedToast(form.getString(R.string.specify_value, form.getString(R.string.cooltime))));
        assertNull(shadowOf(form).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.reciperecord_eT_recipename)).setText("Kenya");
        ((EditText) form.findViewById(R.id.reciperecord_eT_charge)).setText("8.5");
        ((EditText) form.findViewById(R.id.reciperecord_eT_cooltime)).setText("05:30");
        form.findViewById(R.id.reciperecord_b_record).performClick();
        // The valid form finishes, but no recipe file exists yet.
        assertTrue(form.isFinishing() && !new File(AppUtils.recipeDirectory, "Kenya_.xml").exists());

        RoastingActivity activity = open(shadowOf(form).getNextStartedActivity());
        takeControl(activity);
        assertEquals("Kenya", ((TextView) activity.findViewById(R.id.title_middle_text)).getText().toString());
        CustomButtonRoasting roast = button(activity, R.id.roasting_tB_roasting);
        roast.performClick();
        // Record mode: recording is on and automatic mode is off.
        assertTrue(RoastingActivity.recording && !RoastingActivity.autoMode);
        await(() -> RoastingActivity.samples.size() >= 2);
        // Tapping the burner value opens the burner dialog, where 60 is typed and confirmed.
        activity.findViewById(R.id.roasting_tV_burner).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_burner_eT_value)).setText("60");
        answer(AlertDialog.BUTTON_POSITIVE);
        int changed = RoastingActivity.samples.size();
        // Waits for more than two samples after the change, with the second-to-last at 60 %.
        await(() -> RoastingActivity.samples.size() > changed + 2 && RoastingActivity.samples.get(RoastingActivity.samples.size() - 2).getBurnerCapacity() == 60);
        roast.performClick();
        CheckBox cooling = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_endroasting_button_cB_starttimer);
        assertTrue(cooling.isChecked());
        cooling.setChecked(false);
        answer(AlertDialog.BUTTON_POSITIVE);
        // After the end dialog a save-recipe dialog follows; confirming it starts the recipe
        // editor and finishes the roasting screen.
        assertEquals(activity.getString(R.string.save_recipe_title), answer(AlertDialog.BUTTON_POSITIVE));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("RecipeChange", false) && activity.isFinishing());
        Recipe saved = RecipeParser.parseRecipe(edit.getStringExtra("RecipeFileName"));
        // Cool time 05:30 is 5 × 60 + 30 = 330 s, stored as 330000 ms.
        assertEquals("Kenya 8.5 AA 330000 bright", saved.getName() + " " + saved.getCharge() + " " + saved.getCoffeeType() + " "
                + saved.getCoolingTime() + " " + saved.getNotes());
        StringBuilder steps = new StringBuilder();
        for (RoastPoint step : saved.getDiagramPoints()) steps.append(step.getBurnerCapacity()).append(' ');
        // The recording gives three steps: 0 % at the start, then 60 % twice after the change.
        assertEquals("0 60 60 ", steps.toString());
        RecipeChangeNewActivity editor = Robolectric.buildActivity(RecipeChangeNewActivity.class, edit).setup().get();
        assertEquals("Kenya", ((TextView) editor.findViewById(R.id.recipenewchange_eT_recipename)).getText().toString());
    }
}
