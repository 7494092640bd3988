/*
 * Robolectric tests of the roaster screen. Each test initializes the DatabaseHelper singleton and
 * starts a RoasterStandIn. It opens CommunicationActivity through the intent that the main menu's
 * preferences button starts, then taps the scan, add, list and menu controls. It checks toasts,
 * the rows in the roaster table, the selection in the "Prefs" shared preferences and the labels of
 * the list rows. The static await and openRoasters helpers are also used by RoastingTest.
 */
package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import de.mirafen.app_probatone12.DatabaseHelper;
import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.model.Roaster;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import roaster.RoasterStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 and J6: adding, listing, selecting and deleting roasters, with the roaster stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoastersTest {
    /**
     * Created and started in setUp and closed in tearDown, so each test gets its own instance.
     */
    private RoasterStandIn roaster;

    @Before
    public void setUp() throws Exception {
        // The database is set up before any activity of the test queries it.
        DatabaseHelper.getInstance().initialize();
        roaster = new RoasterStandIn().start();
    }

    @After
    public void tearDown() {
        roaster.close();
    }

    /** Runs the main looper (and so the tasks' callbacks), moving the clock, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 2000 rounds. Each round adds 500 ms of looper time and about 10 ms
        // of real time, so await gives up after about 1000 s of simulated time and a little over
        // 20 s of real time.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // idleFor only runs tasks queued on the main looper, so this real pause gives
            // background threads time to finish and post their results.
            Thread.sleep(10);
        }
        // This assertion fails the test if the condition still does not hold when the loop's bound
        // is reached.
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the roaster screen from the main menu and waits for its list. */
    static CommunicationActivity openRoasters() throws InterruptedException {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // The click only records the intent. getNextStartedActivity hands it back, and the next
        // line builds the screen from it, with whatever extras the menu set.
        menu.findViewById(R.id.mainmenu_iB_preferences).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        CommunicationActivity activity = Robolectric.buildActivity(CommunicationActivity.class, intent).setup().get();
        // roasterListView stays null until the screen has finished loading, so this wait is needed
        // before any row can be read.
        await(() -> activity.roasterListView != null);
        return activity;
    }

    /** Taps add and waits until the address check has ended. */
    private static void add(CommunicationActivity activity, String address) throws InterruptedException {
        // Passing null keeps the text already in the field, such as an address filled in by a QR
        // scan.
        if (address != null) activity.ipEditText.setText(address);
        activity.addButton.performClick();
        // If the button never becomes enabled again, await fails the test after its bound.
        await(() -> activity.addButton.isEnabled());
    }

    private static View row(CommunicationActivity activity, int position) {
        // A short idle lets the list lay out its rows first. The position is the index among the
        // visible child views, not an adapter position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity.roasterListView.getChildAt(position);
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.listitem_singlechoice_tV_left)).getText().toString();
    }

    /** The delete entry of the options menu as the activity prepares it. */
    private static boolean deleteEnabled(CommunicationActivity activity) {
        // A fresh RoboMenu is built on every call, so the result reflects only what
        // onPrepareOptionsMenu decides for the current state.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.menu_roaster_delete).isEnabled();
    }

    @Test
    public void addRoasterByQrScanNamesAndStoresIt() throws Exception {
        CommunicationActivity activity = openRoasters();
        // With no stored roaster, the first row shows the no_reg_roaster placeholder text.
        assertEquals(activity.getString(R.string.no_reg_roaster), label(row(activity, 0)));

        activity.qrScanButton.performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "127.0.0.1"));
        assertEquals("127.0.0.1", activity.ipEditText.getText().toString());
        // Passing null keeps the scanned address.
        add(activity, null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) dialog.findViewById(R.id.dialog_communication_eT_name);
        // The name field of the dialog starts out holding the address.
        assertEquals("127.0.0.1", name.getText().toString());
        name.setText("Lab roaster");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> activity.roasterList.get(0) != null);

        SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
        Cursor rows = db.rawQuery("SELECT roastername, dnsname, ipaddress, roastertype FROM roaster", null);
        assertTrue(rows.moveToFirst());
        assertEquals("Lab roaster|localhost|127.0.0.1|1",
                rows.getString(0) + "|" + rows.getString(1) + "|" + rows.getString(2) + "|" + rows.getInt(3));
        // A count of one shows the add stored a single row.
        assertEquals(1, rows.getCount());
        rows.close();
        db.close();
        assertEquals("Lab roaster", label(row(activity, 0)));
        // The address field is cleared once the roaster has been saved.
        assertEquals("", activity.ipEditText.getText().toString());
    }

    @Test
    public void emptyDuplicateAndSilentAddressesAreRefused() throws Exception {
        CommunicationActivity activity = openRoasters();
        // With an empty field, the refusal comes at once as a toast, with no await.
        activity.addButton.performClick();
        assertEquals(activity.getString(R.string.no_iporname), ShadowToast.getTextOfLatestToast());

        // The test expects nothing to answer as a roaster at 127.0.0.9.
        add(activity, "127.0.0.9");
        assertEquals(activity.getString(R.string.not_a_roaster), ShadowToast.getTextOfLatestToast());

        SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("roastername", "Stored");
        values.put("ipaddress", "127.0.0.1");
        db.insert("roaster", null, values);
        db.close();
        add(activity, "127.0.0.1");
        assertEquals(activity.getString(R.string.roaster_already_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectAndDeleteRoaster() throws Exception {
        SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
        // Both rows are inserted before the screen opens. The list shows them in insert order, so
        // "Second" sits at position 1.
        for (String name : new String[] {"First", "Second"}) {
            ContentValues values = new ContentValues();
            values.put("roastername", name);
            values.put("dnsname", name.toLowerCase());
            values.put("ipaddress", name.equals("First") ? "127.0.0.1" : "127.0.0.2");
            values.put("roastertype", 1);
            db.insert("roaster", null, values);
        }
        db.close();
        CommunicationActivity activity = openRoasters();
        assertEquals("Second", label(row(activity, 1)));
        // With nothing selected, the delete item is disabled.
        assertFalse(deleteEnabled(activity));

        // The click uses position 1 and id 1 for the second row.
        activity.roasterListView.performItemClick(row(activity, 1), 1, 1);
        // The preference holds the list position of the selected roaster.
        assertEquals(1, activity.getSharedPreferences("Prefs", 0).getInt("currentSelectedRoaster", -1));
        RadioButton first = row(activity, 0).findViewById(R.id.listitem_singlechoice_cTV_roaster);
        RadioButton second = row(activity, 1).findViewById(R.id.listitem_singlechoice_cTV_roaster);
        assertFalse(first.isChecked());
        assertTrue(second.isChecked());
        assertTrue(deleteEnabled(activity));

        shadowOf(activity).clickMenuItem(R.id.menu_roaster_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> activity.roasterList.size() == 1);
        assertEquals("First", ((Roaster) activity.roasterList.get(0)).name);
        // The default here is 0, so reading -1 proves the key was set back to -1, not merely
        // removed.
        assertEquals(-1, activity.getSharedPreferences("Prefs", 0).getInt("currentSelectedRoaster", 0));
        assertEquals("First", label(row(activity, 0)));
    }
}
