/*
 * Robolectric tests that drive the app's entry screens. StartActivity runs until it hands over to
 * MainMenuActivity, and then the copied files, the two database tables and the network service's
 * start and stop are checked. The licence dialog is declined, cancelled and accepted in turn. Each
 * main menu button and each help hub button is clicked and the activity it starts is resolved.
 * awaitStarted and eulaDialog poll the shadowed main looper and the latest alert dialog, so a step
 * that posts work must be followed by an idle before its result is read.
 */
package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.DatabaseHelper;
import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.service.MirafenNetworkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 to J4: start, licence, main menu and help. */
@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {

    /** Idles the main looper until the activity has started another one. */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        // Runs up to 500 rounds, each advancing the main looper by 100 ms of looper time and
        // sleeping 10 ms of real time so work on other threads can post back; the limit gives 50 s
        // of looper time and about 5 s of sleeping before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns, so a caller sees each started
            // activity only once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no activity started");
    }

    private static AlertDialog eulaDialog() {
        // The most recent dialog must be showing and carry the licence title; callers compare
        // instances to tell a reshown dialog from the old one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.eula_title), shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void startCopiesAssetsSetsUpDatabaseAndOpensMainMenu() throws Exception {
        // setup() runs create, start and resume; the hand-over comes later, so it is awaited
        // rather than read at once.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = awaitStarted(start);

        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        // The fade-out must have ended by the time the next screen is started.
        assertTrue(start.fadeOutAnimation.hasEnded());
        // The file checks wait for the "copyFiles" flag in the "Prefs" preferences to read true
        // before looking at the copied files.
        RoastersTest.await(() -> start.getSharedPreferences("Prefs", 0).getBoolean("copyFiles", false));
        assertTrue(new File(AppUtils.recipeDirectory, "Espresso_1.xml").isFile());
        // The history directory must hold exactly one entry.
        assertEquals(1, new File(AppUtils.historyDir).list().length);
        assertTrue(new File(AppUtils.eulaDir, "EULA.txt").isFile());
        SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
        // sqlite_master lists each table once, so a count of 2 means both 'roaster' and
        // 'recipeindex' exist.
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE name IN ('roaster', 'recipeindex')", null);
        assertEquals(2, tables.getCount());
        tables.close();
        db.close();

        // The menu is built from the intent StartActivity sent, as the app would start it.
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class, next).setup();
        Intent service = shadowOf(controller.get()).getNextStartedService();
        assertEquals(MirafenNetworkService.class.getName(), service.getComponent().getClassName());
        // a turn keeps the service; leaving the menu stops it
        controller.recreate();
        assertNull(shadowOf(start.getApplication()).getNextStoppedService());
        // finish() is called before the lifecycle ends, so this destroy runs with isFinishing()
        // true, unlike the recreate above; only then must the service started on create be
        // stopped.
        controller.get().finish();
        controller.pause().stop().destroy();
        assertEquals(service.getComponent(), shadowOf(start.getApplication()).getNextStoppedService().getComponent());
    }

    @Test
    public void licenceIsShownUntilAccepted() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // The dialog shows as soon as the menu is set up, with the licence text as its message.
        AlertDialog dialog = eulaDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("LICENSE AGREEMENT"));

        // After declining and idling the looper, a new dialog instance must be showing, so saying
        // no does not get rid of the licence.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = eulaDialog();
        assertTrue(again != dialog);

        // Cancelling, as the back key would, also brings up a new dialog.
        again.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog third = eulaDialog();
        assertTrue(third != again);

        // Only the positive button ends the loop: it stores "eula.accepted" in the "eula"
        // preferences, and after that EulaHelper.showEula must return true.
        third.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.getSharedPreferences("eula", 0).getBoolean("eula.accepted", false));
        assertTrue(EulaHelper.showEula(menu));
    }

    @Test
    public void mainMenuButtonsAndHelpOpenTheirScreens() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // buttons and screens are parallel arrays: the button at index i must start the screen at
        // index i.
        int[] buttons = {R.id.mainmenu_iB_roast, R.id.mainmenu_iB_recipe, R.id.mainmenu_iB_history,
                R.id.mainmenu_iB_alerts, R.id.mainmenu_iB_options, R.id.mainmenu_iB_preferences};
        Class<?>[] screens = {RoastingActivity.class, RecipeManagerActivity.class, HistoryManagerActivity.class,
                AlertManagerActivity.class, OptionsActivity.class, CommunicationActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // Because the started intent is taken off the queue, each check sees only the intent
            // of its own click.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // The help entry sits in the options menu, not on a button.
        shadowOf(menu).clickMenuItem(R.id.menu_main_help);
        assertEquals(HelpMainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpHubOpensSixHelpScreens() {
        HelpMainActivity hub = Robolectric.buildActivity(HelpMainActivity.class).setup().get();
        // Each help button's intent is run as an activity, and its text is read from the first
        // TextView inside the ScrollView that is the content root's first child.
        int[] buttons = {R.id.helpmenu_iB_roasting, R.id.helpmenu_iB_recipe, R.id.helpmenu_iB_history,
                R.id.helpmenu_iB_alerts, R.id.helpmenu_iB_options, R.id.helpmenu_iB_preferences};
        Set<String> texts = new HashSet<String>();
        for (int button : buttons) {
            hub.findViewById(button).performClick();
            Intent intent = shadowOf(hub).getNextStartedActivity();
            Activity help = Robolectric.buildActivity(intentClass(intent), intent).setup().get();
            ScrollView scroll = (ScrollView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
            texts.add(((TextView) scroll.getChildAt(0)).getText().toString());
        }
        // The set drops equal texts, so a size of 6 means no two help screens show the same text.
        assertEquals(6, texts.size());
    }

    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            // Turns the intent's class name into an Activity class for buildActivity; an unknown
            // name fails the test through AssertionError instead of a checked exception.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
