/*
 * Robolectric tests of RoastingActivity, run against a RoasterStandIn reached over the loopback
 * address. The static roaster and controller fields are shared with the recipe roast tests through
 * the static helpers. startRoaster runs first, select stores and selects a roaster, open builds
 * the screen, and takeControl answers the two questions and waits for control. Tests then set
 * fields on roaster to feed in readings, fan states or faults, and read back view texts, static
 * activity fields, the alert log and what the roaster received. stopRoaster calls leave, which
 * ends the session, destroys the screen and waits until no thread runs app code, so nothing from
 * one test reaches the next.
 */
package de.mirafen.app_probatone12.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.DatabaseHelper;
import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.TimeFormat;
import de.mirafen.app_probatone12.customViews.CustomButtonRoasting;
import de.mirafen.app_probatone12.graph.DrawView;
import de.mirafen.app_probatone12.model.AlertEntry;
import de.mirafen.app_probatone12.model.RoastPoint;
import de.mirafen.app_probatone12.parser.AlertLogReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roaster.RoasterStandIn;

import static de.mirafen.app_probatone12.activities.RoastersTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7, J8, J10 and J12: the roasting screen against the in-process roaster stand-in. The helpers
 * (startRoaster, select, open, takeControl, leave, stopRoaster) serve the recipe roast tests too,
 * with this class's PacedSleep in their own @Config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoastingTest.PacedSleep.class)
public class RoastingTest {
    /**
     * The roasting loops pace themselves with SystemClock.sleep, which would move Robolectric's
     * clock, and with it every protocol timeout, as fast as the loops spin. Here a loop waits a
     * hundredth of its time for real and the clock is left to the test's idleFor.
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class PacedSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                // Real waits are shortened a hundredfold. For example, sleep(1000) waits 10 ms and
                // sleep(50) waits max(1, 0) = 1 ms, so a loop never spins with no pause at all.
                Thread.sleep(Math.max(1, millis / 100));
            } catch (InterruptedException e) {
                // The interrupt status is set again so the caller can still notice it.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * This field is static so the static helpers and the recipe tests share it. startRoaster sets
     * it.
     */
    static RoasterStandIn roaster;
    /**
     * Holds the controller of the open roasting screen, or null when none is open. open sets it,
     * leave clears it, and stopRoaster checks it.
     */
    static ActivityController<RoastingActivity> controller;

    @Before
    public void setUp() throws Exception {
        startRoaster();
    }

    @After
    public void tearDown() throws Exception {
        stopRoaster();
    }

    /** Sets up the database and starts the roaster stand-in. */
    static void startRoaster() throws Exception {
        DatabaseHelper.getInstance().initialize();
        roaster = new RoasterStandIn().start();
    }

    /** Leaves a roasting screen still open and closes the stand-in. */
    static void stopRoaster() throws Exception {
        try {
            // The finally block closes the roaster even when leave fails its await.
            if (controller != null) leave();
        } finally {
            roaster.close();
        }
    }

    /** Stores a roaster at this address and selects it, as the roasters screen does. */
    static void select(String address) {
        SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("roastername", "Lab");
        // The dns name and the IP address both hold the given address.
        values.put("dnsname", address);
        values.put("ipaddress", address);
        values.put("roastertype", 1);
        db.insert("roaster", null, values);
        db.close();
        // Position 0 selects the first stored roaster, which is this one when the table was empty
        // before.
        RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", 0).edit().putInt("currentSelectedRoaster", 0).commit();
    }

    static Intent fromMainMenu(int button) {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(button).performClick();
        // The intent is only captured. Callers build the next screen from it.
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Opens the roasting screen with this intent, or from the main menu's roast button. */
    static RoastingActivity open(Intent intent) {
        // setup runs the activity through create, start and resume. The controller is kept for
        // leave and turn.
        controller = Robolectric.buildActivity(RoastingActivity.class, intent != null ? intent : fromMainMenu(R.id.mainmenu_iB_roast)).setup();
        return controller.get();
    }

    /** Presses this button of the dialog shown last and returns the dialog's title. */
    static String answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title is read before the click, because the click dismisses the dialog.
        String title = String.valueOf(shadowOf(dialog).getTitle());
        dialog.getButton(button).performClick();
        // Idling runs whatever the button's handler posted, so the next dialog or state is in
        // place before this helper returns.
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    /** Waits until the dialog shown last has this title. */
    static void awaitDialog(String title) throws InterruptedException {
        // String.valueOf turns a missing title into "null", so the comparison never throws while
        // no dialog has a title yet.
        await(() -> title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }

    /** Says yes to the control question and to the warning, then waits for the token handshake. */
    static void takeControl(RoastingActivity activity) throws InterruptedException {
        assertEquals(activity.getString(R.string.control_roaster_title), answer(AlertDialog.BUTTON_POSITIVE));
        assertEquals(activity.getString(R.string.warning_control_title), answer(AlertDialog.BUTTON_POSITIVE));
        // After the warning, a connect progress dialog is shown while the handshake runs.
        assertEquals(activity.getString(R.string.connect), shadowOf(activity.progressDialog).getTitle().toString());
        // Both the static controlTaken flag and an enabled burner plus button are needed before
        // the wait ends.
        await(() -> RoastingActivity.controlTaken && activity.findViewById(R.id.roasting_b_burnerplus).isEnabled());
        assertFalse(activity.progressDialog.isShowing());
    }

    /**
     * Ends the session as leaving the screen does, waits until no thread runs app code and runs
     * what the ended tasks posted, so none of it reaches the next screen.
     */
    static void leave() throws InterruptedException {
        // finishRoast is skipped when the screen is already finishing, for example after leaving
        // has been confirmed in a dialog.
        if (!controller.get().isFinishing()) controller.get().finishRoast();
        controller.close();
        controller = null;
        // This checks the stack of every thread except the test's own, and waits until none holds
        // a frame from a class in the de.mirafen packages.
        await(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> e.getKey() != Thread.currentThread()
                && Arrays.stream(e.getValue()).anyMatch(frame -> frame.getClassName().startsWith("de.mirafen"))));
        // Callbacks posted by the ended tasks run here, before the next screen or test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the phone as far as these qualifiers say; the screen is recreated. */
    private static RoastingActivity turn(String qualifiers) {
        // The "+" prefix adds the qualifier to the current configuration instead of replacing it.
        RuntimeEnvironment.setQualifiers(qualifiers);
        // The activity is recreated, so callers must use the returned instance from now on.
        controller.configurationChange();
        return controller.get();
    }

    static String text(RoastingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static CustomButtonRoasting button(RoastingActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static List<String> loggedCodes() {
        List<String> codes = new ArrayList<>();
        // The entries come in file order, so the tests can compare the order of the alert codes.
        for (Object entry : AlertLogReader.loadAlerts("alert_log.xml")) codes.add(((AlertEntry) entry).getCode());
        return codes;
    }

    private static void swipe(RoastingActivity activity, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Three events at y = 300, timed t, t+20 and t+40 ms. A call with fromX 500 and toX 300 is
        // a 200 px swipe to the left through x = 400.
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    private static float field(DrawView view, String name) throws Exception {
        // Reflection reads the layout's private float fields.
        Field field = DrawView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getFloat(view);
    }

    /**
     * Runs one pass of the app's draw loop on a canvas over a bitmap: Robolectric's SurfaceView
     * never hands out a canvas, so the view's holder is swapped for one that does, once.
     */
    private static ShadowCanvas drawFrame(DrawView view) throws Exception {
        // The running draw thread is stopped and joined first, so no second thread draws while
        // this frame is made.
        view.setDrawThreadRun(false);
        view.getThread().join();
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        Field holder = DrawView.class.getDeclaredField("holder");
        holder.setAccessible(true);
        // lockCanvas returns the bitmap canvas. Any other holder call, such as posting the canvas,
        // stops the loop and returns null, so exactly one pass runs.
        holder.set(view, Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) return canvas;
                    view.setDrawThreadRun(false);
                    return null;
                }));
        view.setDrawThreadRun(true);
        // run is called rather than start, so the frame is drawn on the test thread and is
        // complete when this returns.
        view.getThread().run();
        return shadowOf(canvas);
    }

    @Test
    public void connectTakesControlAndShowsLiveValues() throws Exception {
        select("127.0.0.1");
        // The later checks show the scaling: burner 400 is displayed as 40, and temperature 12000
        // as 120 °C.
        roaster.burner = 400;
        roaster.temperature = 12000;
        // For 0x15 the test expects the roast fan state 1, the cooling fan on and the stirrer off.
        roaster.fans = 0x15;
        RoastingActivity activity = open(null);
        // Before control is taken, the burner controls are disabled.
        assertFalse(activity.findViewById(R.id.roasting_b_burnerplus).isEnabled());
        takeControl(activity);
        assertEquals(activity.getString(R.string.title_mode_manual), activity.getActionBar().getSubtitle().toString());
        await(() -> text(activity, R.id.roasting_tV_temp).equals(activity.getString(R.string.temp_c_value, 120))
                && text(activity, R.id.roasting_tV_burner).equals(activity.getString(R.string.burner_value, 40))
                && button(activity, R.id.roasting_tB_roastfan).getState() == 1 && button(activity, R.id.roasting_tB_stirrer).getState() == 0);
        assertEquals(activity.getString(R.string.on), button(activity, R.id.roasting_tB_coolfan).getText().toString());
        assertEquals(activity.getString(R.string.off), button(activity, R.id.roasting_tB_stirrer).getText().toString());
    }

    @Test
    public void withoutRoasterOrAnswerThereIsNoControl() throws Exception {
        RoastingActivity activity = open(null);
        // Without a selected roaster, the first dialog reports that none is selected, and roasting
        // cannot start.
        assertEquals(activity.getString(R.string.no_roaster_selected_title), answer(AlertDialog.BUTTON_POSITIVE));
        assertFalse(activity.findViewById(R.id.roasting_tB_roasting).isEnabled());
        leave();

        select("127.0.0.9");
        activity = open(null);
        answer(AlertDialog.BUTTON_POSITIVE);
        answer(AlertDialog.BUTTON_POSITIVE);
        awaitDialog(activity.getString(R.string.no_connection_title));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(activity.findViewById(R.id.roasting_b_burnerplus).isEnabled());
        assertFalse(activity.findViewById(R.id.roasting_tB_roasting).isEnabled());
    }

    @Test
    public void refusedOrDeclinedControlOnlyWatches() throws Exception {
        select("127.0.0.1");
        // With token set to false, the roaster refuses the control handshake.
        roaster.token = false;
        RoastingActivity activity = open(null);
        answer(AlertDialog.BUTTON_POSITIVE);
        answer(AlertDialog.BUTTON_POSITIVE);
        awaitDialog(activity.getString(R.string.no_token_title));
        assertFalse(activity.findViewById(R.id.roasting_b_burnerplus).isEnabled());
        assertFalse(RoastingActivity.controlTaken);
        leave();

        roaster.token = true;
        roaster.burner = 200;
        RoastingActivity watching = open(null);
        // Saying no to the control question still shows live values, here burner 200 shown as 20,
        // but leaves the controls disabled.
        assertEquals(watching.getString(R.string.control_roaster_title), answer(AlertDialog.BUTTON_NEGATIVE));
        await(() -> text(watching, R.id.roasting_tV_burner).equals(watching.getString(R.string.burner_value, 20)));
        assertFalse(watching.findViewById(R.id.roasting_b_burnerplus).isEnabled());
        assertFalse(RoastingActivity.controlTaken);
    }

    /** The roasting menu as the activity prepares it. */
    private static Menu menu(RoastingActivity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void manualRoastSamplesDrawsAndEndsByDialog() throws Exception {
        select("127.0.0.1");
        roaster.fans = 0x55;
        RoastingActivity activity = open(null);
        takeControl(activity);
        Menu menu = menu(activity);
        // Without a recipe, the mode item stays hidden.
        assertFalse(menu.findItem(R.id.menu_roasting_mode).isVisible());
        assertTrue(menu.findItem(R.id.menu_roasting_options).isVisible());
        shadowOf(activity).clickMenuItem(R.id.menu_roasting_options);
        assertEquals(OptionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.roasting_b_burnerplus).performClick();
        // One plus tap shows 1 at once, and the roaster receives 10, which is ten times the
        // displayed value.
        assertEquals(activity.getString(R.string.burner_value, 1), text(activity, R.id.roasting_tV_burner));
        await(() -> roaster.burner == 10);
        activity.findViewById(R.id.roasting_tV_burner).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_burner_eT_value)).setText("60");
        assertEquals(activity.getString(R.string.burner), answer(AlertDialog.BUTTON_POSITIVE));
        await(() -> roaster.burner == 600 && text(activity, R.id.roasting_tV_burner).equals(activity.getString(R.string.burner_value, 60)));

        CustomButtonRoasting roast = button(activity, R.id.roasting_tB_roasting);
        roast.performClick();
        // Once the roast starts, the button reads run and the options item is hidden.
        assertEquals(activity.getString(R.string.run), roast.getText().toString());
        assertFalse(menu(activity).findItem(R.id.menu_roasting_options).isVisible());
        shadowOf(activity).clickMenuItem(R.id.menu_roasting_record);
        assertTrue(RoastingActivity.recording);
        await(() -> RoastingActivity.samples.size() >= 5 && RoastingActivity.tdi > 0
                && text(activity, R.id.roasting_tV_time).equals(TimeFormat.formatMillis(activity.getRoastingTime()))
                && text(activity, R.id.roasting_tV_tdi).equals(activity.getString(R.string.tdi_value, activity.tdiFormat.format(RoastingActivity.tdi))));
        List<RoastPoint> samples = new ArrayList<>(RoastingActivity.samples);
        // Consecutive samples are at least 1000 ms apart.
        for (int i = 1; i < samples.size(); i++) assertTrue(samples.get(i).getTime() - samples.get(i - 1).getTime() >= 1000);
        assertTrue(samples.get(samples.size() - 1).getTemperature() > samples.get(0).getTemperature());

        // The curve: swipe to the schema (the draw loop stops, state images show) and back.
        DrawView curve = activity.curveView;
        assertTrue(curve.getThread().isAlive());
        // The curve holds the same list object as the activity, so it draws the samples as they
        // arrive.
        assertSame(RoastingActivity.samples, curve.getArrayListDataDynamic());
        // A left swipe from 500 to 300 switches to the schema.
        swipe(activity, 500, 300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.roasting_fL_schema).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.roasting_fL_curve).getVisibility());
        await(() -> !curve.getThread().isAlive());
        ImageView fan = activity.findViewById(R.id.roasting_iV_schema_roastfan);
        await(() -> fan.getDrawable() != null && shadowOf(fan.getDrawable()).getCreatedFromResId() == R.drawable.probatone_kuehl_port_roestabluft_an);
        swipe(activity, 300, 500);
        assertEquals(View.VISIBLE, curve.getVisibility());
        assertTrue(curve.getThread().isAlive());

        // The layout places the three value axes side by side on the time axis inside the view.
        int width = curve.getWidth();
        int height = curve.getHeight();
        float bottom = field(curve, "timeAxisStartY");
        float top = field(curve, "tempAxisTop");
        float timeStart = field(curve, "timeAxisStartX");
        float timeEnd = field(curve, "timeAxisEndX");
        // The rise axis lies left of the time axis start, the temperature axis at that start, and
        // the burner axis at its end.
        assertTrue(0 < field(curve, "riseAxisX") && field(curve, "riseAxisX") < timeStart);
        assertEquals(timeStart, field(curve, "tempAxisX"), 0);
        assertTrue(timeStart < timeEnd && timeEnd == field(curve, "burnerAxisX") && timeEnd < width);
        assertTrue(0 < top && top < bottom && bottom < height);
        assertEquals(bottom, field(curve, "tempAxisBottom"), 0);
        assertEquals(bottom, field(curve, "burnerAxisBottom"), 0);
        assertEquals(top, field(curve, "burnerAxisTop"), 0);
        // One pass of the draw loop draws the live curve between the axes.
        ShadowCanvas frame = drawFrame(curve);
        // Each pair of consecutive samples gives at least three lines. With 5 samples, that means
        // at least 12.
        assertTrue(frame.getLinePaintHistoryCount() >= 3 * (samples.size() - 1));
        for (int i = 0; i < frame.getLinePaintHistoryCount(); i++) {
            ShadowCanvas.LinePaintHistoryEvent line = frame.getDrawnLine(i);
            assertTrue(timeStart <= Math.min(line.startX, line.stopX) && Math.max(line.startX, line.stopX) <= timeEnd);
            assertTrue(top <= Math.min(line.startY, line.stopY) && Math.max(line.startY, line.stopY) <= bottom);
        }
        // a recipe curve without points, with an end temperature and no end time, draws too
        curve.setRoastDataWithTimes(null, new ArrayList<RoastPoint>(), RoastingActivity.samples, 215, 0);
        drawFrame(curve);

        // The end dialog: no goes on roasting, yes ends the roast and stops the roaster's burner.
        roast.performClick();
        CheckBox cooling = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_endroasting_button_cB_starttimer);
        // Without a recipe, the cooling box is neither checked nor enabled.
        assertFalse(cooling.isChecked() || cooling.isEnabled());
        assertEquals(activity.getString(R.string.end_roast_title), answer(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(1, roast.getState());
        // Saying no keeps the roast running in state 1 and sets resumeFlag.
        assertTrue(activity.resumeFlag);
        roast.performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // The save-recipe question follows the end of the roast and is answered no.
        assertEquals(activity.getString(R.string.save_recipe_title), answer(AlertDialog.BUTTON_NEGATIVE));
        await(() -> roaster.burner == 0 && !activity.isRoasting);
        // After the end, each sample's time in whole seconds equals its index. For example, sample
        // 3 lies between 3000 and 3999 ms.
        for (int i = 0; i < RoastingActivity.samples.size(); i++) assertEquals(i, RoastingActivity.samples.get(i).getTime() / 1000);
    }

    @Test
    public void turningThePhoneDuringARoastKeepsReadingsControlAndAlerts() throws Exception {
        select("127.0.0.1");
        RoastingActivity activity = open(null);
        takeControl(activity);
        activity.findViewById(R.id.roasting_tV_burner).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_burner_eT_value)).setText("70");
        answer(AlertDialog.BUTTON_POSITIVE);
        button(activity, R.id.roasting_tB_roasting).performClick();
        await(() -> roaster.burner == 700 && RoastingActivity.samples.size() >= 2);
        // another window covers the screen for a moment: the roast's loop goes on
        controller.pause().resume();

        RoastingActivity land = turn("+land");
        // The temperature shown at the turn is kept, so the wait below only ends once the new
        // instance shows a fresh reading.
        String atTurn = text(land, R.id.roasting_tV_temp);
        await(() -> !text(land, R.id.roasting_tV_temp).equals(atTurn)
                && text(land, R.id.roasting_tV_burner).equals(land.getString(R.string.burner_value, 70)));

        RoastingActivity port = turn("+port");
        // Control survives the turn: a plus tap on the recreated screen raises the roaster's
        // burner from 700 to 710.
        port.findViewById(R.id.roasting_b_burnerplus).performClick();
        await(() -> roaster.burner == 710);
        button(port, R.id.roasting_tB_roasting).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        answer(AlertDialog.BUTTON_NEGATIVE);
        await(() -> roaster.burner == 0);
        RoastingActivity again = turn("+land");
        // Even after the roast has ended and another turn, a stalled watchdog still raises the
        // connection error on the newest instance.
        roaster.watchdogStalled = true;
        await(() -> again.connectionErrorDialog != null && again.connectionErrorDialog.isShowing());
    }

    @Test
    public void backAndHomeAskBeforeLeavingWhichEndsEveryLoop() throws Exception {
        select("127.0.0.1");
        RoastingActivity activity = open(null);
        takeControl(activity);
        activity.findViewById(R.id.roasting_tB_roasting).performClick();
        await(() -> RoastingActivity.samples.size() >= 2);

        // Back asks first. No keeps the screen open, and yes on the home item finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.back_button_title), answer(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(activity.getString(R.string.back_button_title), answer(AlertDialog.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
        // Confirming closes the shared socket and clears the static sessionActive flag.
        assertTrue(AppUtils.socket.isClosed());
        assertFalse(RoastingActivity.sessionActive);
        leave();
    }

    @Test
    public void roasterFaultsRaiseLoggedAlertsAndOkResetsTheFans() throws Exception {
        select("127.0.0.1");
        RoastingActivity activity = open(null);
        takeControl(activity);
        // For 0xAA the test expects four alerts logged in the order 110, 112, 113, 111.
        roaster.fans = 0xAA;
        await(() -> new File(AppUtils.alertDir, "alert_log.xml").exists() && loggedCodes().size() == 4);
        assertEquals(Arrays.asList("110", "112", "113", "111"), loggedCodes());
        assertTrue(activity.roastFanErrorDialog.isShowing());
        assertEquals(activity.getString(R.string.alert_roastfan_error), shadowOf(activity.roastFanErrorDialog).getMessage().toString());
        // The OK button sets the roaster's fan bits back to 0.
        activity.roastFanErrorDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, roaster.fans);

        // A fault reported before the reset may still raise its alert once more.
        roaster.valves = 0x0E;
        await(() -> loggedCodes().containsAll(Arrays.asList("115", "114", "116")));
        roaster.burner = 300;
        // A temperature of 26000 is 260 °C. It logs alert 200, shows the max-temperature and
        // vacuum dialogs, and turns the roaster's burner off.
        roaster.temperature = 26000;
        await(() -> loggedCodes().contains("200"));
        assertTrue(activity.maxTempDialog.isShowing() && activity.vacuumDialog.isShowing());
        assertEquals(0, roaster.burner);

        // The alert manager lists one row per entry in the log.
        AlertManagerActivity alerts = Robolectric.buildActivity(AlertManagerActivity.class, fromMainMenu(R.id.mainmenu_iB_alerts)).setup().get();
        ListView list = alerts.findViewById(R.id.alertmanager_lV_alertlist);
        assertEquals(loggedCodes().size(), list.getAdapter().getCount());
    }

    @Test
    public void eachOvertemperatureInFahrenheitTurnsTheBurnerOff() throws Exception {
        // Setting tbOptionsTempunit to false selects Fahrenheit for this test.
        RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", 0).edit().putBoolean("tbOptionsTempunit", false).commit();
        select("127.0.0.1");
        takeControl(open(null));
        // Two rounds check that the burner cut-off happens again after the first one.
        for (int i = 0; i < 2; i++) {
            roaster.burner = 300;
            roaster.temperature = 26000;
            await(() -> roaster.burner == 0);
            // cools to 200 °C (392 °F), still above 250 °F
            await(() -> roaster.temperature < 20000);
        }
    }

    @Test
    public void wifiLossAndStalledWatchdogRaiseLoggedAlerts() throws Exception {
        select("127.0.0.1");
        RoastingActivity activity = open(null);
        takeControl(activity);
        // A 10 % signal level plus the broadcast shows the weak-network dialog. The level is set
        // back to full before the connection checks that follow.
        ShadowWifiManager.setSignalLevelInPercent(0.1f);
        activity.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWifiManager.setSignalLevelInPercent(1f);
        assertTrue(activity.weakWlanDialog.isShowing());

        roaster.watchdogStalled = true;
        await(() -> activity.connectionErrorDialog != null && activity.connectionErrorDialog.isShowing());
        // After the connection error, the roast button reaches state 2.
        await(() -> button(activity, R.id.roasting_tB_roasting).getState() == 2);

        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.noWlanDialog.isShowing());
        assertFalse(activity.findViewById(R.id.roasting_b_burnerplus).isEnabled());
        // Losing the network clears tempTaskPending and disables the controls.
        assertFalse(activity.tempTaskPending);
        // The expected log order is 101 for the weak signal, 103 for the stalled watchdog and 100
        // for the lost network.
        assertEquals(Arrays.asList("101", "103", "100"), loggedCodes());
    }

    /** Copies a bundled recipe into the recipe folder, as the first start does. */
    static void copyRecipe(String name) throws Exception {
        // The recipe folder is created first, since the copy fails if it does not exist.
        new File(AppUtils.recipeDirectory).mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("recipe/" + name);
             FileOutputStream out = new FileOutputStream(new File(AppUtils.recipeDirectory, name))) {
            in.transferTo(out);
        }
    }

    @Test
    public void coolingRunsAfterARecipeRoastWithTheBoxChecked() throws Exception {
        copyRecipe("Espresso_1.xml");
        select("127.0.0.1");
        // These extras open the screen in recipe mode with the named file.
        RoastingActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), RoastingActivity.class)
                .putExtra("RecipeForRoast", true).putExtra("RecipeFileName", "Espresso_1.xml"));
        takeControl(activity);
        MenuItem mode = menu(activity).findItem(R.id.menu_roasting_mode);
        assertTrue(mode.isVisible());
        assertEquals(activity.getString(R.string.menu_mode_manual), mode.getTitle().toString());
        // In recipe mode the mode item is shown. Clicking it switches to manual and clears
        // autoMode.
        shadowOf(activity).clickMenuItem(R.id.menu_roasting_mode);
        assertFalse(RoastingActivity.autoMode);
        assertTrue(activity.getActionBar().getSubtitle().toString().startsWith(activity.getString(R.string.title_mode_manual)));

        CustomButtonRoasting roast = button(activity, R.id.roasting_tB_roasting);
        roast.performClick();
        await(() -> RoastingActivity.samples.size() >= 2);
        roast.performClick();
        CheckBox cooling = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_endroasting_button_cB_starttimer);
        // After a recipe roast, the cooling box starts out checked.
        assertTrue(cooling.isChecked());
        answer(AlertDialog.BUTTON_POSITIVE);
        ProgressBar bar = activity.findViewById(R.id.roasting_pB_cooling);
        // The cooling time is 240000 ms, which is four minutes.
        assertEquals(240000, bar.getMax());
        // One minute of looper time advances the bar by at least 60000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        await(() -> bar.getProgress() >= 60000);
        assertFalse(activity.coolingDialog != null && activity.coolingDialog.isShowing());
        // Away (Options or Home) and back, then a turn: the bar goes on and ends when the cooling
        // time is over.
        controller.pause().stop();
        // The cooling task ends while the screen is stopped.
        await(() -> RoastingActivity.coolingTask.getStatus() == AsyncTask.Status.FINISHED);
        controller.restart().resume();
        RoastingActivity turned = turn("+land");
        long back = SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        await(() -> turned.coolingDialog != null && turned.coolingDialog.isShowing());
        // About a minute had already passed, so the remaining three minutes end within the three
        // idled here, well under 200 s after coming back. A bar restarted from zero would still be
        // running.
        assertTrue(SystemClock.uptimeMillis() - back < 200000);
        assertEquals(activity.getString(R.string.end_cooling), shadowOf(turned.coolingDialog).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        // Confirming the end of cooling sets the static coolingProgress back to 0.
        assertEquals(0, RoastingActivity.coolingProgress);
    }
}
