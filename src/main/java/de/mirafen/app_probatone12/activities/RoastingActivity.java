/*
 * Runs the roasting screen for a networked roaster. It shows the temperature, TDI, roast time and
 * burner level, with either a live curve or a machine schema, and uses the RoastTask, CoolingTask,
 * StatusUpdateTask and WatchdogTask objects to do background work. Session state lives in static
 * fields, so it outlasts the activity being rebuilt on rotation. onCreate resets that state only
 * on a fresh start, onStart rebinds the views and creates any missing task, and onResume restarts
 * the tasks a session still needs. In onClick the roast button either starts a roast, which can
 * follow a recipe's curve, or opens the end-of-roast dialog. finishRoast clears the static state,
 * closes the shared socket and closes the screen, and most dialogs lock the current orientation
 * before they show.
 */
package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.mirafen.app_probatone12.AddressValidator;
import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.TimeFormat;
import de.mirafen.app_probatone12.ViewUnbinder;
import de.mirafen.app_probatone12.customViews.CustomButtonRoasting;
import de.mirafen.app_probatone12.graph.DrawView;
import de.mirafen.app_probatone12.graph.RoastingTimeProvider;
import de.mirafen.app_probatone12.model.AlertEntry;
import de.mirafen.app_probatone12.model.Recipe;
import de.mirafen.app_probatone12.model.RoastHistory;
import de.mirafen.app_probatone12.model.RoastPoint;
import de.mirafen.app_probatone12.model.RoastType;
import de.mirafen.app_probatone12.model.Roaster;
import de.mirafen.app_probatone12.parser.AlertLogReader;
import de.mirafen.app_probatone12.parser.AlertLogWriter;
import de.mirafen.app_probatone12.parser.RecipeParser;
import de.mirafen.app_probatone12.parser.HistoryWriter;
import de.mirafen.app_probatone12.protocol.Commands;

import java.net.InetAddress;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the gesture listener for swipes between curve and schema, the click listener for its
 * buttons, and RoastingTimeProvider so the curve view can ask for the elapsed roast time.
 */
public class RoastingActivity extends Activity
    implements GestureDetector.OnGestureListener, View.OnClickListener, RoastingTimeProvider
{

	/**
	 * Title and message parts of the action bar subtitle, kept so showStatus can rebuild the
	 * subtitle whenever either part changes.
	 */
	private String statusTitle;
	private String statusMessage;

	/**
	 * Keys for intent extras and for the saved-instance bundle.
	 */
	private static final String RECIPE_FILENAME = "RecipeFileName";
	private static final String RECIPE_FOR_RECORD = "RecipeForRec";
	private static final String RECIPE_ROASTING = "RecipeForRoasting";
	private static final String RECIPE_RECORD = "RecipeRecord";
	private static final String RECIPE_ROASTING_BOOLEAN = "RecipeForRoast";
	private static final String RECIPE_RECORD_BOOLEAN = "RecipeRecord";
	/**
	 * Preference keys in the private "Prefs" file; the current roaster is stored as an index into
	 * roasters, with -1 meaning none selected.
	 */
	private static final String PREF_TEMPUNIT = "tbOptionsTempunit";
	private static final String PREF_ROASTBYTEMP = "tbOptionsRoastByTemp";
	private static final String PREF_TDI_SECONDS = "tdiSeconds";
	private static final String PREF_CURRENT_ROASTER = "currentSelectedRoaster";

	/**
	 * One state code per unit, indexed 0 roast fan, 1 cool fan, 2 drum, 3 stirrer. In
	 * updateFanImages the tens digit picks stop (1x), run (2x) or error (3x) and the ones digit
	 * repeats the index, so the initial values put every unit in its stop state.
	 */
	static int[] fanStates = {
		10, 11, 12, 13
	};

	/**
	 * Values shared with the roast button's state: onStart copies roastState into the button, and
	 * onClick copies the button's state back.
	 */
	final static int ROASTING_STANDBY = 0;
	final static int ROASTING_ROASTING = 1;

	/**
	 * Static so a running roast survives the activity being recreated; onResume restarts polling
	 * when this is ROASTING_ROASTING, and finishRoast sets it back to standby.
	 */
	static int roastState = ROASTING_STANDBY;

	/**
	 * Samples of the current roast; onClick replaces this with a new empty list at each start and
	 * hands that same list to the curve view, and saveRoastHistory and resampleSamples read it.
	 */
	public static ArrayList<RoastPoint> samples;
	/**
	 * Latest readings, which onStart renders again after recreation; startTime is the wall-clock
	 * millisecond of the roast start, with 0 meaning not yet set.
	 */
	static int burner = 0;
	static int temperature = 0;
	static double tdi = 0.0;
	static long startTime;

	/**
	 * Roaster list from AddressValidator, indexed by the saved current-roaster preference.
	 */
	List roasters;
	/**
	 * Passed to the options screen as IsRoasting; resetRoastState sets it false.
	 */
	boolean isRoasting = false;

	/**
	 * Session flags kept static so they outlast a recreated screen; resetRoastState and
	 * finishRoast clear most of them.
	 */
	public static boolean roastDone = false;
	public static boolean finishing = false;
	public static boolean pendingFlag = false;
	public static boolean recording = false;
	public static boolean reloading = false;
	public static boolean burnerChanged = false;
	public static boolean autoMode = false;
	public static boolean connectionOk = true;
	public static boolean dataReceived = false;
	public static boolean dataSent = false;
	public static long lastDataTime = 0L;
	public static boolean stopping = false;
	public static boolean curveVisible = true;
	public static boolean alertShown = false;
	public static boolean recipeEditable = true;
	public static boolean controlTaken = false;
	public static int errorCount = 0;
	public static int retryCount = 0;
	/**
	 * Set by a successful connect and cleared by finishRoast.
	 */
	public static boolean sessionActive = false;
	static boolean startSignalEnabled = true;
	static int previousRecipeTemperature = 0;
	static boolean temperatureRising = false;
	static int recipePointIndex = 0;
	static long firstPointTime = 0L;
	static boolean firstPointDone = false;
	static boolean roastFinished = false;
	static boolean endWarningShown = false;

	static boolean fromRecipeEnd = false;
	/**
	 * While true, onResume asks about the roaster before anything else; finishRoast sets it back
	 * to true for the next session.
	 */
	public static boolean showRoasterDialog = true;

	private ImageView schemaImage;
	private ImageView roastFanImage;
	private ImageView coolFanImage;
	private ImageView drumImage;
	private ImageView stirrerImage;
	private CustomButtonRoasting roastFanButton;
	private CustomButtonRoasting coolFanButton;
	private CustomButtonRoasting stirrerButton;
	/**
	 * Last states of the three unit buttons, copied from the buttons on click or from fanStates in
	 * updateFanImages.
	 */
	private static int roastFanState = 0;
	private static int coolFanState = 0;
	private static int stirrerState = 0;

	private GestureDetector gestureDetector;
	private FrameLayout schemaLayout;
	private FrameLayout curveLayout;
	TextView tempText;
	TextView tdiText;
	private TextView roastSsText;
	private TextView roastFanText;
	private TextView coolerFanText;
	private TextView stirrerText;
	TextView timeText;
	TextView burnerText;
	private Button burnerPlus;
	private Button burnerMinus;
	/**
	 * Kept across recreation: onStart puts it into coolingBar, and onResume subtracts it from the
	 * current time to give a new cooling task its start.
	 */
	static long coolingProgress = 0L;
	ProgressBar coolingBar;
	static boolean stateChangePending = false;
	static boolean stopRequested = false;


	/**
	 * Dialog references kept so onStop can dismiss the ones still showing.
	 */
	private AlertDialog backDialog;
	private AlertDialog controlRoasterDialog;
	private AlertDialog noRoasterDialog;

	/**
	 * Recipe followed by a recipe roast, and the record form's recipe; both go into the saved
	 * bundle in onSaveInstanceState.
	 */
	Recipe recipe;
	Recipe recordRecipe;
	private String recipeFileName;

	AlertDialog endPointDialog;
	Dialog burnerDialog;
	/**
	 * Static and set in onCreate from the orientation; updateFanImages, disableControls and
	 * enableControls read it to decide which views to touch.
	 */
	public static boolean landscape;

	Dialog startDialog;
	AlertDialog saveDialog;
	AlertDialog coolingDialog;
	AlertDialog recordDialog;
	AlertDialog recipeEndDialog;
	AlertDialog warningDialog;
	AlertDialog errorDialog;
	AlertDialog maxTempDialog;
	AlertDialog connectionErrorDialog;
	AlertDialog roastingTimeDialog;
	AlertDialog roastDrumErrorDialog;
	AlertDialog coolFanErrorDialog;
	AlertDialog roastFanErrorDialog;
	AlertDialog stirrerErrorDialog;
	AlertDialog controlErrorDialog;
	AlertDialog noWlanDialog;
	AlertDialog weakWlanDialog;
	AlertDialog approvalTempDialog;
	AlertDialog stokerErrorDialog;
	AlertDialog vacuumDialog;
	AlertDialog stopDialog;
	AlertDialog roastByTimeDialog;
	Dialog endRoastDialog;
	boolean resumeFlag;
	boolean wasStopped;
	/**
	 * Whether the StatusUpdateTask and the WatchdogTask should run; onResume restarts the matching
	 * task when its flag is set and the task is not running.
	 */
	static boolean tempTaskPending;
	static boolean wifiTaskPending;
	/**
	 * Whether the controls were last disabled; onStart calls disableControls or enableControls
	 * from it, and resetRoastState sets it true.
	 */
	private static boolean buttonsDisabled;
	/**
	 * Static so a task started by one activity instance outlives a recreated screen; onStart
	 * creates whichever one is null, and onDestroy clears all of them but wifiTask.
	 */
	public static AsyncTask pollTask;
	public static AsyncTask coolingTask;
	public static AsyncTask tempTask;
	public static AsyncTask wifiTask;
	/**
	 * True while the screen is stopped or finishing, and set back to false by onCreate and
	 * onResume.
	 */
	boolean leaving;
	/**
	 * Both set from intent extras in onCreate: whether the roast follows a recipe, and whether it
	 * records into the record form's recipe.
	 */
	boolean fromRecipe;
	boolean recordFromRecipe;
	/**
	 * Elapsed roast time in milliseconds, formatted into timeText and returned by getRoastingTime;
	 * resetRoastState zeroes it.
	 */
	long roastTime;
	DrawView curveView;
	CustomButtonRoasting roastButton;
	/**
	 * Maps each alert code to its message text; onCreate fills it and createAlertDialog reads it.
	 */
	private final Map alertMessages = new HashMap();
	ProgressDialog progressDialog;
	/**
	 * Positive button of the last end-roast dialog, taken right after the dialog is shown.
	 */
	Button extraButton;
	/**
	 * Burner value chosen with the plus and minus buttons; burnerChanged is set together with it.
	 */
	public static int newBurner;

	/**
	 * Always shows a sign and two decimals: 1.5 gives +1.50, -0.5 gives -0.50, and 0 gives +0.00.
	 */
	final DecimalFormat tdiFormat = new DecimalFormat("+0.00;-0.00");
	/**
	 * Registered in onResume for wifi state and signal-strength changes, and unregistered in
	 * onPause.
	 */
	private final WifiStateReceiver wifiReceiver = new WifiStateReceiver(this);

	/**
	 * True when the selected roaster has a valid host name, or else a valid IP address. The saved
	 * index must point into roasters, and connect calls this before it looks the roaster up.
	 */
	static boolean isSelectedRoasterValid(RoastingActivity activity)
	{
		int currentRoaster = activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getInt(PREF_CURRENT_ROASTER, -1);
		boolean valid = AddressValidator.isValidHostname(((Roaster) activity.roasters.get(currentRoaster)).dnsName);
		return !valid ? AddressValidator.isValidIpAddress(((Roaster) activity.roasters.get(currentRoaster)).ipAddress) : valid;
	}

	static void clearRecipe(RoastingActivity activity)
	{
		activity.recipe = null;
	}

	// The subtitle always reads "<title>: <message>" where both parts are set.
	private void showStatus(boolean isMessage, String value)
	{
		String str;
		if (isMessage)
		{
			// Example: with title T already set, message M gives the subtitle "T: M"; with no
			// title yet, the subtitle is just M.
			statusMessage = value;
			if (statusTitle != null)
			{
				str = statusTitle + ": " + value;
			}
			else
			{
				str = value;
			}

			getActionBar().setSubtitle(str);
		}
		else
			if (!isMessage)
			{
				// Setting the title keeps the stored message, so a mode switch from enableControls
				// or the menu leaves the recipe name in place.
				statusTitle = value;
				if (statusMessage != null)
				{
					str = value + ": " + statusMessage;
				}
				else
				{
					str = value;
				}

				getActionBar().setSubtitle(str);
			}
	}

	// Builds one sample per full second, filling gaps with the preceding sample.
	static ArrayList resampleSamples()
	{
		ArrayList resampled = new ArrayList();
		// second is the next whole-second slot to fill, starting at 0; an empty samples list gives
		// an empty result.
		long second = 0L;
		for (int i = 0; i < samples.size(); i++)
		{
			// A sample whose time truncates to the slot is copied with its own time kept, so 2300
			// ms fills slot 2000 and stays 2300. Later samples within the same second match
			// neither branch and are dropped.
			if (samples.get(i).getTime() / 1000L * 1000L == second)
			{
				resampled.add(new RoastPoint(samples.get(i)));
				second += 1000L;
			}
			else if (samples.get(i).getTime() / 1000L * 1000L > second)
			{
				// A sample past the slot means the slot had no sample. The previous sample, or the
				// first sample itself when i is 0, is copied with its time set to the slot. i--
				// makes the loop test the same sample against the next slot. Trace for times 0,
				// 400 and 2300: 0 is kept, 400 is dropped, a copy of 400 timed 1000 is added, then
				// 2300 fills slot 2000.
				RoastPoint point;
				if (i != 0)
				{
					point = new RoastPoint(samples.get(i - 1));
				}
				else
				{
					point = new RoastPoint(samples.get(i));
				}
				point.setTime(second);
				resampled.add(point);
				second += 1000L;
				i--;
			}
		}
		return resampled;
	}

	/**
	 * Saves the roast with the current date and time, the recipe name and index when roasting from
	 * a recipe (else null and -1), roastTime, the roaster name when one is selected, the unit flag
	 * and the samples list.
	 */
	static void saveRoastHistory(RoastingActivity activity)
	{
		SharedPreferences pref = activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
		boolean tempUnitCelsius = pref.getBoolean(PREF_TEMPUNIT, true);
		int currentRoaster = pref.getInt(PREF_CURRENT_ROASTER, -1);
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		String recipeName = activity.fromRecipe ? activity.recipe.getName() : null;
		int recipeIndex = activity.fromRecipe ? activity.recipe.getIndex() : -1;
		String roasterName = currentRoaster != -1 ? ((Roaster) activity.roasters.get(currentRoaster)).name : null;
		HistoryWriter.saveHistory(new RoastHistory(AppUtils.dateFormat.format(timestamp),
				AppUtils.timeFormat.format(timestamp), recipeName, recipeIndex, activity.roastTime, roasterName,
				tempUnitCelsius, samples));
	}

	/**
	 * Sets fromRecipeEnd, which finishRoast clears again.
	 */
	static void markRecipeEnd()
	{
		fromRecipeEnd = true;
	}

	/**
	 * Zeroing startTime makes the next startPolling take a new start time.
	 */
	static void resetStartTime()
	{
		startTime = 0L;
	}

	/**
	 * Opens the socket to the selected roaster, by its IP address or else its host name, and
	 * starts the session the status and watchdog loops run in. False when none could be opened
	 * or the roaster does not answer its type query.
	 */
	final boolean connect()
	{
		if (!isSelectedRoasterValid(this))
		{
			return false;
		}
		Roaster roaster = (Roaster) roasters.get(getSharedPreferences("Prefs", Context.MODE_PRIVATE).getInt(PREF_CURRENT_ROASTER, -1));
		try
		{
			// A valid IP address wins; otherwise the DNS name is resolved, even though
			// isSelectedRoasterValid tested the host name first.
			AppUtils.openSocket(InetAddress.getByName(AddressValidator.isValidIpAddress(roaster.ipAddress) ? roaster.ipAddress : roaster.dnsName));
			Commands.sendQuery(10, 0x3065);
		}
		catch (Exception e)
		{
			// A failure in lookup, socket or query returns false and leaves sessionActive
			// unchanged.
			return false;
		}
		sessionActive = true;
		return true;
	}


	/**
	 * Attached as the key listener of the non-cancelable dialogs.
	 */
	DialogInterface.OnKeyListener searchKeyListener = new SearchKeyListener(this);

	/**
	 * Clears per-roast flags and counters. buttonsDisabled becomes true, so the next onStart
	 * disables the controls. recipeEditable becomes false, and while it stays false, starting a
	 * recipe roast in onClick takes the branch that drops the recipe.
	 */
	private void resetRoastState()
	{
		resumeFlag = false;
		wasStopped = false;
		tempTaskPending = false;
		wifiTaskPending = false;
		coolingProgress = 0;
		errorCount = 0;
		retryCount = 0;
		curveVisible = true;
		buttonsDisabled = true;
		recording = false;
		coolingPending = false;
		alertShown = false;
		isRoasting = false;
		recipeEditable = false;
		controlTaken = false;
		burner = 0;
		burnerChanged = false;
		recipeEditable = false;
		roastDone = false;
		stopping = false;
		finishing = false;
		roastTime = 0L;
	}
	/**
	 * When set, onResume restarts cooling if coolingTask is not running; resetRoastState clears
	 * it.
	 */
	static boolean coolingPending = false;
	/**
	 * An AsyncTask instance can be executed only once, so a finished RoastTask is swapped for a
	 * new one first; one still running, as after another window covered the screen, goes on.
	 * pollTask must already exist, which onStart guarantees before onResume or any click can get
	 * here.
	 */
	final void startPolling()
	{
		if (pollTask.getStatus() == AsyncTask.Status.FINISHED)
		{
			pollTask = null;
			pollTask = new RoastTask(this, (byte) 0);
		}

		// startTime is set only once per session, so a resume keeps counting from the first start;
		// finishRoast resets it through resetStartTime.
		if (startTime == 0)
		{
			startTime = System.currentTimeMillis();
		}

		// A PENDING task, whether new or never started, is executed here, and a RUNNING one is
		// left alone.
		if (pollTask.getStatus() != AsyncTask.Status.RUNNING)
		{
			AppUtils.executeTask(pollTask);
		}
	}

	/**
	 * Greys out the readouts and, in portrait, the controls that onStart looks up only in that
	 * orientation; in landscape those other fields are never assigned.
	 */
	final void disableControls()
	{
		int currentRoaster = getSharedPreferences("Prefs", Context.MODE_PRIVATE).getInt(PREF_CURRENT_ROASTER, -1);
		buttonsDisabled = true;
		tempText.setEnabled(false);
		tdiText.setEnabled(false);
		burnerText.setEnabled(false);
		timeText.setEnabled(false);
		if (!landscape)
		{
			coolingBar.setEnabled(false);
			roastSsText.setEnabled(false);
			roastFanText.setEnabled(false);
			coolerFanText.setEnabled(false);
			stirrerText.setEnabled(false);
			burnerPlus.setEnabled(false);
			burnerMinus.setEnabled(false);
			// The subtitle is cleared unless control was taken, and also whenever the roast is
			// done or stopping.
			if (!controlTaken)
			{
				getActionBar().setSubtitle((CharSequence) null);
			}
			// The roast button stays usable so a roast can still start, unless the roast is done
			// or stopping; a done roast also puts the button in state 2.
			if ((!roastDone) && (!stopping))
			{
				roastButton.setEnabled(true);
			}
			else
			{
				roastButton.setEnabled(false);
				getActionBar().setSubtitle((CharSequence) null);
				if (roastDone)
				{
					roastButton.setState(2);
					getActionBar().setSubtitle((CharSequence) null);
				}
			}
			roastFanButton.setEnabled(false);
			coolFanButton.setEnabled(false);
			stirrerButton.setEnabled(false);
			curveView.setEnabled(false);
		}
		// With no roaster selected the subtitle is cleared in either orientation.
		if (currentRoaster == -1)
		{
			getActionBar().setSubtitle((CharSequence) null);
		}
	}

	final void enableControls()
	{
		buttonsDisabled = false;
		tempText.setEnabled(true);
		tdiText.setEnabled(true);
		timeText.setEnabled(true);
		burnerText.setEnabled(true);
		if (!landscape) {
			coolingBar.setEnabled(true);
			roastSsText.setEnabled(true);
			roastFanText.setEnabled(true);
			coolerFanText.setEnabled(true);
			stirrerText.setEnabled(true);
			burnerPlus.setEnabled(true);
			burnerMinus.setEnabled(true);
			roastButton.setEnabled(true);
			curveView.setEnabled(true);
		}
		// Puts the mode name into the title part of the subtitle and keeps any recipe name as the
		// message part.
		String message;
		if (!autoMode){
			message = getString(R.string.title_mode_manual);
		}
		else {
			message = getString(R.string.title_mode_automatic);
		}

		showStatus(false, message);
	}



	/**
	 * Applies fanStates to the buttons and schema images. Each value is passed to its button's
	 * setState first, then the switch picks the stop, run or error call. Images change only while
	 * the schema is shown (curveVisible false). Button calls are null-checked because the buttons
	 * are looked up only in portrait, and the drum has an image but no button.
	 */
	final void updateFanImages()
	{
		roastFanState = fanStates[0];
		if (roastFanButton != null){
			roastFanButton.setState(fanStates[0]);
		}
		// A stop code clears the unit's image and leaves only the base schema; a value outside a
		// unit's three codes leaves its image and button calls untouched after setState.
		switch (fanStates[0])
		{
			case 10:
				if (roastFanButton != null){
					roastFanButton.setStopState();
				}
				roastFanState = 10;
				if (roastFanImage != null){
					roastFanImage.setImageDrawable(null);
				}
				break;
			case 20:
				if (!curveVisible){
					if (landscape){
						roastFanImage.setImageDrawable(null);
						roastFanImage.setImageResource(R.drawable.probatone_kuehl_land_roestabluft_an);
					}
					else{
						roastFanImage.setImageDrawable(null);
						roastFanImage.setImageResource(R.drawable.probatone_kuehl_port_roestabluft_an);
					}
				}
				if (roastFanButton != null){
					roastFanButton.setRunState();
				}
				break;
			case 30:
				if (!curveVisible){
					if (landscape){
						roastFanImage.setImageDrawable(null);
						roastFanImage.setImageResource(R.drawable.probatone_kuehl_land_roestabluft_stoerung);
					}
					else{
						roastFanImage.setImageDrawable(null);
						roastFanImage.setImageResource(R.drawable.probatone_kuehl_port_roestabluft_stoerung);
					}
				}
				if (roastFanButton != null){
					roastFanButton.setErrorState();
				}
				break;
		}

		coolFanState = fanStates[1];
		if (coolFanButton != null){
			coolFanButton.setState(fanStates[1]);
		}
		switch (fanStates[1])
		{

			case 11:
				if (coolFanButton != null){
					coolFanButton.setStopState();
				}

				if (coolFanImage != null){
					coolFanImage.setImageDrawable(null);
				}
				break;
			case 21:
				if (!curveVisible){
					if (landscape){
						coolFanImage.setImageDrawable(null);
						coolFanImage.setImageResource(R.drawable.probatone_kuehl_land_kuehlabluft_an);
					}
					else{
						coolFanImage.setImageDrawable(null);
						coolFanImage.setImageResource(R.drawable.probatone_kuehl_port_kuehlabluft_an);
					}
				}
				if (coolFanButton != null){
					coolFanButton.setRunState();
				}
				break;
			case 31:

				if (!curveVisible){
					if (landscape){
						coolFanImage.setImageDrawable(null);
						coolFanImage.setImageResource(R.drawable.probatone_kuehl_land_kuehlabluft_stoerung);
					}
					else{
						coolFanImage.setImageDrawable(null);
						coolFanImage.setImageResource(R.drawable.probatone_kuehl_port_kuehlabluft_stoerung);
					}
				}
				if (coolFanButton != null){
					coolFanButton.setErrorState();
				}
				break;
		}

		switch (fanStates[2])
		{
			//def
			case 12:
			{
				if (drumImage != null){
					drumImage.setImageDrawable(null);
				}
				break;
			}

			//run
			case 22: {
				if (!curveVisible) {
					if (landscape) {
						drumImage.setImageDrawable(null);
						drumImage.setImageResource(R.drawable.probatone_kuehl_land_trommelantrieb_an);
					} else {
						drumImage.setImageDrawable(null);
						drumImage.setImageResource(R.drawable.probatone_kuehl_port_trommelantrieb_an);
					}
				}
				break;
			}
			//error
			case 32: {
				if (!curveVisible) {
					if (landscape) {
						drumImage.setImageDrawable(null);
						drumImage.setImageResource(R.drawable.probatone_kuehl_land_trommelantrieb_stoerung);
					} else {
						drumImage.setImageDrawable(null);
						drumImage.setImageResource(R.drawable.probatone_kuehl_port_trommelantrieb_stoerung);
					}
				}
				break;
			}
		}


		stirrerState = fanStates[3];
		if (stirrerButton != null){
			stirrerButton.setState(fanStates[3]);
		}
		switch (fanStates[3])
		{
			//def
			case 13:
				if (stirrerImage != null){
					stirrerImage.setImageDrawable(null);
				}
				if (stirrerButton != null){
					stirrerButton.setStopState();
				}
				break;
			//run
			case 23:
				if (!curveVisible)
				{
					if (landscape)
					{
						stirrerImage.setImageDrawable(null);
						stirrerImage.setImageResource(R.drawable.probatone_kuehl_land_ruehrwerk_an);
					}
					else
					{
						stirrerImage.setImageDrawable(null);
						stirrerImage.setImageResource(R.drawable.probatone_kuehl_port_ruehrwerk_an);
					}
				}
				if (stirrerButton != null){
					stirrerButton.setRunState();
				}
				break;
			//error
			case 33:
				if (!curveVisible)
				{
					if (landscape)
					{
						stirrerImage.setImageDrawable(null);
						stirrerImage.setImageResource(R.drawable.probatone_kuehl_land_ruehrwerk_stoerung);
					}
					else
					{
						stirrerImage.setImageDrawable(null);
						stirrerImage.setImageResource(R.drawable.probatone_kuehl_port_ruehrwerk_stoerung);
					}
				}
				if (stirrerButton != null){
					stirrerButton.setErrorState();
				}
				break;
		}
	}

	public final AlertDialog createAlertDialog(Context context, String alertCode) {
        // Each alert is appended to alert_log.xml before its dialog is built; a missing or empty
        // log, or one whose first entry is null, starts over with just this entry.
        ArrayList alerts = AlertLogReader.loadAlerts("alert_log.xml");
        if (alerts == null) alerts = new ArrayList();
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());

        if (!alerts.isEmpty() && alerts.get(0) != null)
        {
            alerts.add(new AlertEntry(AppUtils.dateFormat.format(timestamp), AppUtils.timeFormat.format(timestamp), (String)this.alertMessages.get(alertCode), alertCode));
        }
        else
        {
            alerts.clear();
            alerts.add(new AlertEntry(AppUtils.dateFormat.format(timestamp), AppUtils.timeFormat.format(timestamp), (String)this.alertMessages.get(alertCode), alertCode));
        }
        AlertLogWriter.saveAlerts(alerts);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The code becomes the title and its mapped text the message, so a code that onCreate did
        // not put into alertMessages yields a null message; AlertOkListener receives the code for
        // the OK press.
        builder.setTitle(alertCode);
        builder.setMessage((CharSequence)this.alertMessages.get(alertCode));
        builder.setPositiveButton(context.getString(R.string.ok), new AlertOkListener(this, alertCode));
        return builder.create();
    }

	protected final void setActionBarBackground(boolean showRecordBackground)
	{
		// The record background marks recording; otherwise the normal bar drawable is used on API
		// 11 and up, and a fully transparent color below that.
		if (showRecordBackground)
		{
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.record_layers));
		}
		else if (Build.VERSION.SDK_INT >= 11){
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar));
		}
		else{
			getActionBar().setBackgroundDrawable(new ColorDrawable(0));
		}
	}


	/**
	 * Ends the session for good. It clears the static flags so the next opening starts in standby
	 * and asks about the roaster again, drops wifiTask so onStart builds a new one, zeroes
	 * startTime, closes the shared socket if it is open and finishes the activity. onDestroy
	 * clears pollTask, coolingTask and tempTask.
	 */
	public final void finishRoast()
	{
		resetRoastState();
		leaving = true;
		autoMode = false;
		wifiTask = null;
		showRoasterDialog = true;
		roastState = ROASTING_STANDBY;
		coolingProgress = 0L;
		fromRecipeEnd = false;
		sessionActive = false;
		resetStartTime();
		if (AppUtils.socket != null)
		{
			AppUtils.socket.close();
		}
		finish();
	}

	/**
	 * Called by the curve view, which onStart registers with setCurrentRoastingTimeProvider.
	 */
	@Override
	public final long getRoastingTime()
	{
		return roastTime;
	}

	@Override
	public void onClick(View view) {
		// editor is used only by the roast-by-time dialog's RoastByTempListener.
		SharedPreferences pref = this.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		boolean tempUnitCelsius = pref.getBoolean(PREF_TEMPUNIT, true);
		boolean roastByTemp = pref.getBoolean(PREF_ROASTBYTEMP, true);

		if (view.getId() == R.id.roasting_b_burnerplus)
		{
			// Plus and minus step from the current burner value within 0 to 100: with burner 40
			// they show 41 or 39 and set burnerChanged, while burner itself is not changed here.
			if (burner < 100.0F)
			{
				newBurner = burner + 1;
				burnerText.setText(String.format(getResources().getString(R.string.burner_value), new Object[] { Integer.valueOf(newBurner) }));
				burnerChanged = true;
			}
		}

		if (view.getId() == R.id.roasting_b_burnerminus)
		{
			if (burner > 0)
			{
				newBurner = burner - 1;
				burnerText.setText(String.format(getResources().getString(R.string.burner_value), new Object[] { Integer.valueOf(newBurner) }));
				burnerChanged = true;
			}
		}

		// Tapping the burner value opens an entry dialog prefilled with burner and fully selected;
		// BurnerValueListener handles OK, and ShowKeyboardListener runs when the dialog shows.
		if (view.getId() == R.id.roasting_tV_burner)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.dialog_burner, null);
			builder.setView(layout);
			builder.setTitle(getString(R.string.burner));
			final EditText value = (EditText)layout.findViewById(R.id.dialog_burner_eT_value);
			value.setText(Integer.toString(burner));
			builder.setPositiveButton(R.string.ok, new BurnerValueListener(this, value));
			burnerDialog = builder.create();
			burnerDialog.setOnShowListener(new ShowKeyboardListener(this, value));
			value.selectAll();
			// Locks the screen to its current orientation family, sensor portrait or sensor
			// landscape, before showing, so turning the device cannot recreate the activity under
			// the dialog; the other dialogs here take the same step.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
			else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			burnerDialog.show();
		}

		if (view.getId() == R.id.roasting_tB_roasting)
		{
			// Button state ROASTING_ROASTING starts a roast: the state is copied into roastState
			// and a fresh samples list is made for the curve and the history.
			if (roastButton.getState() == ROASTING_ROASTING)
			{

				roastState = roastButton.getState();
				roastButton.setRunState();
				samples = null;
				samples = new ArrayList();
				// A recipe roast follows the recipe's curve only while recipeEditable is true; a
				// recipe without diagram points falls back to manual mode and puts the button back
				// to stop.
				if (fromRecipe && recipeEditable)
				{
					recording = false;
					if (recipe != null)
					{
						if (recipe.getDiagramPoints().size() == 0)
						{
							Toast.makeText(this, getString(R.string.no_redcipedata), Toast.LENGTH_SHORT).show();
							autoMode = false;
							String str;
							if (!autoMode) {
								  str = getString(R.string.title_mode_manual);
							}
							else {
								str = getString(R.string.title_mode_automatic);
							}

							showStatus(false, str);
							roastButton.setStopState();
							roastState = roastButton.getState();
						}
						else
						{
							RoastType roastType = recipe.getRoastType();
							// Roasting is led by temperature unless it runs by time. A Default
							// type with the roast-by-temperature preference, or any type other
							// than Default and Time, comes here. A Default type without the
							// preference, or a Time type, takes the time branch.
							if (((roastByTemp) || (roastType != RoastType.Default)) && (roastType != RoastType.Time))
							{
								// With switch points the curve also shows them together with the
								// end temperature and end time; otherwise it shows only the live
								// samples.
								if ((recipe.getSwitchPoints() != null) && (recipe.getSwitchPoints().size() != 0))
								{
									curveView.setRoastDataWithTimes(null, recipe.getSwitchPoints(), samples, recipe.getEndTemperature(), recipe.getEndTime());
								}
								else
								{
									curveView.setRoastData(null, samples);
								}
								startPolling();
							}
							else
							{
								// Roasting by time needs a positive time on the last diagram point
								// and a positive end time. If either is 0 or less, a
								// non-cancelable dialog makes the user stop or switch to roasting
								// by temperature.
								if ((recipe.getDiagramPoints().get(recipe.getDiagramPoints().size() - 1).getTime() <= 0L) || (recipe.getEndTime() <= 0L))
								{
									AlertDialog.Builder builder = new AlertDialog.Builder(this);
									builder.setTitle(getString(R.string.roasting_by_time_title));
									builder.setMessage(getString(R.string.roasting_by_time));
									builder.setPositiveButton(getString(R.string.stop_roasting), new StopClickListener(this));
									builder.setNegativeButton(getString(R.string.roast_temp), new RoastByTempListener(this, editor));
									roastByTimeDialog = builder.create();
									roastByTimeDialog.setCancelable(false);
									roastByTimeDialog.setOnKeyListener(searchKeyListener);
									if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
									{
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
									}
									else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
									{
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
									}
									roastByTimeDialog.show();
								}
								else
								{
									if ((recipe.getSwitchPoints() != null) && (recipe.getSwitchPoints().size() != 0))
									{
										curveView.setRoastDataWithTimes(null, recipe.getSwitchPoints(), samples, recipe.getEndTemperature(), recipe.getEndTime());
									}
									else
									{
										curveView.setRoastData(null, samples);
									}
									startPolling();
								}
							}
						}
					}
					else
					{
						Toast.makeText(this, getString(R.string.no_redcipedata), Toast.LENGTH_SHORT).show();
						roastButton.setStopState();
						roastState = roastButton.getState();
					}
				}
				else{
					// A recipe roast while recipeEditable is false runs as a plain roast: the
					// recipe and its subtitle message are dropped, which leaves the subtitle as
					// the title followed by ": ".
					if (fromRecipe && !recipeEditable){
						curveView.setRoastData(null, samples);
						fromRecipe = false;
						showStatus(true, "");
						recipe = null;
						startPolling();
					}
					else{
						// A record-form roast records from the start and shows the record
						// background.
						if (recordFromRecipe){
							setActionBarBackground(true);
							recording = true;
							curveView.setRoastData(null, samples);
							startPolling();
						}
						else{
							curveView.setRoastData(null, samples);
							startPolling();
						}
					}
				}
			}

			else if (roastButton.getState() == ROASTING_STANDBY)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.dialog_endroasting_button, null);
				builder.setView(layout);
				builder.setTitle(getString(R.string.end_roast_title));
				final CheckBox startTimerBox = (CheckBox)layout.findViewById(R.id.dialog_endroasting_button_cB_starttimer);

				if ((((recordFromRecipe) && (recordRecipe != null) && (recordRecipe.getCoolingTime() > 0L))) || ((fromRecipe) && (recipe != null) && (recipe.getCoolingTime() > 0L)))
				{
					startTimerBox.setChecked(true);
				}
				else
				{
					startTimerBox.setChecked(false);
					startTimerBox.setEnabled(false);
				}

				// Yes goes to SaveRecipeClickListener with the checkbox and unit flag; No goes to
				// ResetStateListener.
				builder.setPositiveButton(R.string.yes, new SaveRecipeClickListener(this, startTimerBox, tempUnitCelsius));
				builder.setNegativeButton(R.string.no, new ResetStateListener(this));
				builder.setCancelable(false);
				builder.setOnKeyListener(searchKeyListener);
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
				else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
				// builder.show() returns the dialog it shows, so its positive button can be kept
				// in extraButton.
				endRoastDialog = builder.show();
				extraButton = ((AlertDialog) endRoastDialog).getButton(DialogInterface.BUTTON_POSITIVE);
			}
		}

		// The unit buttons only copy the state each button reports into the static fields.
		if (view.getId() == R.id.roasting_tB_roastfan)
		{
			roastFanState = roastFanButton.getState();
		}

		if (view.getId() == R.id.roasting_tB_coolfan)
		{
			coolFanState = coolFanButton.getState();
		}

		if (view.getId() == R.id.roasting_tB_stirrer)
		{
			stirrerState = stirrerButton.getState();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		fromRecipe = intent.getBooleanExtra(RECIPE_ROASTING_BOOLEAN, false);
		recordFromRecipe = intent.getBooleanExtra(RECIPE_RECORD_BOOLEAN, false);
		recipeFileName = intent.getStringExtra(RECIPE_FILENAME);
		// Only a fresh start parses the recipe file and takes the record form's recipe from the
		// intent. After recreation the recipes come from the bundle, so unit conversions already
		// applied in memory are kept rather than reread from the file.
		if (savedInstanceState == null)
		{
			recipe = RecipeParser.parseRecipe(recipeFileName);
			recordRecipe = (Recipe) intent.getSerializableExtra(RECIPE_FOR_RECORD);
			// Only a fresh start clears flags such as burner, recording, roastDone and stopping;
			// roastState, samples, startTime and tdi are left alone. A screen recreated by a
			// rotation keeps them all, so onResume restarts its loops for the running session.
			resetRoastState();
		}
		else
		{
			recipe = (Recipe)savedInstanceState.get(RECIPE_ROASTING);
			recordRecipe = (Recipe)savedInstanceState.get(RECIPE_RECORD);
		}
		// Roaster list used by every lookup through the current-roaster index.
		this.roasters = AddressValidator.getRoasters();
		// Keeps the display awake for the whole time the screen is open.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Message text for each alert code, looked up by createAlertDialog.
		alertMessages.put(AlertEntry.ALERT_CODE_200, getString(R.string.alert_maxTemp));
		alertMessages.put(AlertEntry.ALERT_CODE_103, getString(R.string.alert_connection_error));
		alertMessages.put(AlertEntry.ALERT_CODE_201, getString(R.string.alert_roastingtime));
		alertMessages.put(AlertEntry.ALERT_CODE_110, getString(R.string.alert_roastdrum_error));
		alertMessages.put(AlertEntry.ALERT_CODE_113, getString(R.string.alert_coolfan_error));
		alertMessages.put(AlertEntry.ALERT_CODE_112, getString(R.string.alert_roastfan_error));
		alertMessages.put(AlertEntry.ALERT_CODE_111, getString(R.string.alert_stirrer_error));
		alertMessages.put(AlertEntry.ALERT_CODE_102, getString(R.string.alert_control_error));
		alertMessages.put(AlertEntry.ALERT_CODE_100, getString(R.string.alert_no_wlansignal));
		alertMessages.put(AlertEntry.ALERT_CODE_101, getString(R.string.alert_weak_wlansignal));
		alertMessages.put(AlertEntry.ALERT_CODE_114, getString(R.string.alert_approval_temp));
		alertMessages.put(AlertEntry.ALERT_CODE_115, getString(R.string.alert_automatic_stoker_error));
		alertMessages.put(AlertEntry.ALERT_CODE_116, getString(R.string.alert_vacuum));

		setContentView(R.layout.activity_roasting);
		// Every orientation but portrait, including an undefined one, counts as landscape.
		landscape = getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
		this.leaving = false;

		// Makes the action bar's home icon clickable on API 16 and up; onOptionsItemSelected
		// handles the press.
		if (Build.VERSION.SDK_INT >= 16){
			getActionBar().setHomeButtonEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.roasting_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dropping the static references makes the next onStart build new task objects but does
		// not cancel a task that is still running; wifiTask is kept, so a recreated screen takes
		// it over in onStart.
		pollTask = null;
		coolingTask = null;
		tempTask = null;
		ViewUnbinder.unbind(this, R.id.roasting_layout);
	}

	@Override
	public boolean onDown(MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY)
	{
		try
		{
			// A swipe with more than 250 px of vertical travel is ignored.
			if (Math.abs(downEvent.getY() - upEvent.getY()) > 250F){
				return false;
			}
			// A leftward swipe of over 120 px at over 200 px/s shows the schema: the curve's draw
			// thread stops and the base schema image for the orientation is set.
			if ((downEvent.getX() - upEvent.getX() > 120F) && (Math.abs(velocityX) > 200F)){
				if ((schemaLayout != null) && (schemaLayout.getVisibility() == View.GONE))
				{
					schemaLayout.setVisibility(View.VISIBLE);
					curveLayout.setVisibility(View.GONE);
					curveView.setDrawThreadRun(false);
					if (!landscape)
					{
						schemaImage.setImageDrawable(getResources().getDrawable(R.drawable.probatone_kuehl_port_aus));
					}
					else
					{
						schemaImage.setImageDrawable(getResources().getDrawable(R.drawable.probatone_kuehl_land_aus));
					}
					curveVisible = false;
				}
			}

			// A rightward swipe of the same size brings the curve back; surfaceChanged is called
			// by hand with the view's current size before drawing restarts.
			if ((upEvent.getX() - downEvent.getX() > 120F) && (Math.abs(velocityX) > 200F) && (curveLayout != null) && (curveLayout.getVisibility() == View.GONE))
			{
				curveLayout.setVisibility(View.VISIBLE);
				schemaLayout.setVisibility(View.GONE);
				schemaImage.setImageDrawable(null);
				curveView.setDrawThreadRun(true);
				curveView.surfaceChanged(curveView.getHolder(), 1, curveView.getWidth(), curveView.getHeight());
				curveView.startDrawing();
				curveVisible = true;
			}
		}
		catch (Exception e){
		}
		// Any exception while switching is swallowed, and the fling always counts as handled.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key asks before leaving, with ExitClickListener handling yes; false is returned
		// for every key, the back key included.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.back_button_title));
			builder.setMessage(getString(R.string.back_button));
			builder.setPositiveButton(getString(R.string.yes), new ExitClickListener(this));
			builder.setNegativeButton(getString(R.string.no), new DismissClickListener(this));
			backDialog = builder.create();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
			else{
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
			}
			backDialog.show();
		}
		return false;
	}


	@Override
	public void onLongPress(MotionEvent event) {
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		boolean handled = true;
		switch (menuItem.getItemId())
		{
			default:
				handled = super.onOptionsItemSelected(menuItem);
				break;
			// Home asks the same question as the back key, but yes goes to ReturnClickListener.
			case android.R.id.home:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.back_button_title));
				builder.setMessage(getString(R.string.back_button));
				builder.setPositiveButton(getString(R.string.yes), new ReturnClickListener(this));
				builder.setNegativeButton(getString(R.string.no), new EmptyClickListener(this));
				backDialog = builder.create();
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
				else{
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
				}
				backDialog.show();
				break;
			// Toggles autoMode and shows the new mode name as the title part of the subtitle.
			case R.id.menu_roasting_mode:
				if (!autoMode) {
					autoMode = true;
				}
				else {
					autoMode = false;
				}

				if (autoMode){
					showStatus(false, getString(R.string.title_mode_automatic));
				}
				else{
					showStatus(false, getString(R.string.title_mode_manual));
				}
				break;
			case R.id.menu_roasting_recipe:
				// Opens the recipe detail screen for the running recipe's file, flagged as not
				// opened from the recipe manager.
				if (this.fromRecipe){
					Intent intent = new Intent(this, RecipeDetailActivity.class);
					intent.putExtra(RECIPE_FILENAME, recipeFileName);
					intent.putExtra("IsCalledFromRecipeManager", false);
					startActivity(intent);
				}
				else{
					Toast.makeText(this, getString(R.string.no_recipe), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.menu_roasting_options:
				Intent intent = new Intent(this, OptionsActivity.class);
				// IsRoasting is added only while isRoasting is true.
				if (this.isRoasting){
					intent.putExtra("IsRoasting", true);
				}
				startActivity(intent);
				break;
			case R.id.menu_roasting_record:
				// Recording is turned off only when the item is checked and recording is on; any
				// other combination turns it on, checks the item and shows the record background.
				if(menuItem.isChecked() && this.recording){
					if(!menuItem.isChecked() && !recording){
						break;
					}
					recording = false;
					setActionBarBackground(false);
					menuItem.setChecked(false);
					break;
				}
				recording = true;
				setActionBarBackground(true);
				menuItem.setChecked(true);
				break;
		}
		return handled;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Removes the receiver for both filters that onResume registered, and stops the curve's
		// draw thread while the screen is hidden.
		unregisterReceiver(wifiReceiver);
		curveView.setDrawThreadRun(false);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem mode = menu.findItem(R.id.menu_roasting_mode);
		MenuItem recipeItem = menu.findItem(R.id.menu_roasting_recipe);
		MenuItem record = menu.findItem(R.id.menu_roasting_record);
		MenuItem options = menu.findItem(R.id.menu_roasting_options);

		// Visibility is decided in order, with later checks winning. recipeEditable sets the base,
		// a running roast then hides recipe and options, and a done roast finally leaves only
		// options visible.
		if (recipeEditable)
		{
			if (fromRecipe)
			{
				mode.setVisible(true);
				recipeItem.setVisible(true);
			}
			else
			{
				mode.setVisible(false);
				recipeItem.setVisible(false);
			}
			record.setVisible(true);
			// The mode item offers the mode to switch to, so it reads manual while automatic mode
			// is on.
			if (autoMode){
				mode.setTitle(getString(R.string.menu_mode_manual));
			}
			else{
				mode.setTitle(getString(R.string.menu_mode_automatic));
			}
		}
		else
		{
			mode.setVisible(false);
			recipeItem.setVisible(false);
			record.setVisible(true);
		}

		if (roastState == ROASTING_ROASTING)
		{
			recipeItem.setVisible(false);
			options.setVisible(false);
		}

		if (roastDone)
		{
			mode.setVisible(false);
			recipeItem.setVisible(false);
			options.setVisible(true);
			record.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		final SharedPreferences pref = this.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
		boolean tempUnitCelsius = pref.getBoolean(PREF_TEMPUNIT, true);
		int currentRoaster = pref.getInt(PREF_CURRENT_ROASTER, -1);

		this.gestureDetector = new GestureDetector(this);
		// While showRoasterDialog is true, each resume opens a non-cancelable dialog first. With
		// no roaster saved (-1) it is a notice answered through ResumeClickListener; otherwise it
		// is a yes/no question answered through WarningControlListener and WarningDismissListener.
		if (showRoasterDialog){

			if (currentRoaster == -1){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.no_roaster_selected_title));
				builder.setMessage(getString(R.string.no_roaster_selected));
				builder.setPositiveButton(getString(R.string.ok), new ResumeClickListener(this));
				noRoasterDialog = builder.create();
				noRoasterDialog.setCancelable(false);
				noRoasterDialog.setOnKeyListener(searchKeyListener);
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				} else {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
				}
				noRoasterDialog.show();
			}
			else {
				AlertDialog.Builder warningControl = new AlertDialog.Builder(this);
				warningControl.setTitle(getString(R.string.control_roaster_title));
				warningControl.setMessage(getString(R.string.control_roaster));
				warningControl.setPositiveButton(getString(R.string.yes), new WarningControlListener(this));
				warningControl.setNegativeButton(getString(R.string.no), new WarningDismissListener(this));
				controlRoasterDialog = warningControl.create();
				controlRoasterDialog.setCancelable(false);
				controlRoasterDialog.setOnKeyListener(searchKeyListener);

				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				} else {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
				}
				controlRoasterDialog.show();
			}
		}

		// A roast in progress gets its curve data back and polling restarted; otherwise resumeFlag
		// is cleared.
		if (roastState == ROASTING_ROASTING)
		{
			if (samples != null)
			{
				if (recipe != null)
				{
					// Only diagram points are converted here, and switch points and end
					// temperature keep their unit; onStart has already converted a recipe roast
					// that has diagram points, so its unit flag then matches.
					if (tempUnitCelsius != recipe.isCelsius())
					{
						if (!recipe.isCelsius())
						{
							recipe.setDiagramPoints(AppUtils.toCelsius(recipe.getDiagramPoints()));
							recipe.setCelsius(true);
						}
						else
						{
							recipe.setDiagramPoints(AppUtils.toFahrenheit(recipe.getDiagramPoints()));
							recipe.setCelsius(false);
						}
					}
					if ((recipe.getSwitchPoints() != null) && (recipe.getSwitchPoints().size() != 0))
					{
						this.curveView.setRoastDataWithTimes(null, recipe.getSwitchPoints(), samples, recipe.getEndTemperature(), recipe.getEndTime());
					}
					else
					{
						this.curveView.setRoastData(null, samples);
					}
				}
				else
				{
					this.curveView.setRoastData(null, samples);
				}
			}
			this.startPolling();
		}
		else{
			resumeFlag = false;
		}
		leaving = false;
		// onStart has created coolingTask by now, so its status can be read.
		if (coolingPending && coolingTask.getStatus() != AsyncTask.Status.RUNNING){
			// Leaving ended the cooling loop, and a finished AsyncTask cannot run again: a new
			// CoolingTask goes on from the same start.
			if (coolingTask.getStatus() == AsyncTask.Status.FINISHED){
				long coolingStart = ((CoolingTask) coolingTask).startTime;
				coolingTask = new CoolingTask(this, (byte) 0);
				((CoolingTask) coolingTask).startTime = coolingStart;
			}
			// A screen recreated by a rotation has a new task: it goes on from the bar's progress.
			else{
				((CoolingTask) coolingTask).startTime = System.currentTimeMillis() - coolingProgress;
			}
			AppUtils.executeTask(coolingTask);
		}
		// Both filters feed the same receiver, and onPause removes them together.
		registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
		registerReceiver(wifiReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
		// A task that is not running is replaced and run, because a finished AsyncTask cannot be
		// executed again and a recreated screen's task has not started; a running one is left.
		if ((tempTaskPending) && (tempTask.getStatus() != AsyncTask.Status.RUNNING))
		{
			tempTask = null;
			tempTask = new StatusUpdateTask(this, tempUnitCelsius);
			AppUtils.executeTask(tempTask);
		}

		// Unlike tempTask, the watchdog is replaced only once it is FINISHED; a task still PENDING
		// is not started here.
		if ((wifiTaskPending) && (wifiTask.getStatus() != AsyncTask.Status.RUNNING) && (wifiTask.getStatus() == AsyncTask.Status.FINISHED))
		{
			wifiTask = null;
			wifiTask = new WatchdogTask(this, (byte) 0);
			AppUtils.executeTask(wifiTask);
		}

		// While the schema is on screen the curve's draw thread stays off.
		if (!curveVisible){
			curveView.setDrawThreadRun(false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle){
		// Read back by onCreate under the same keys when the screen is recreated.
		bundle.putSerializable(RECIPE_ROASTING, recipe);
		bundle.putSerializable(RECIPE_RECORD, recordRecipe);
		super.onSaveInstanceState(bundle);
	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
		return false;
	}


	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		final SharedPreferences pref = this.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
		boolean tempUnitCelsius = pref.getBoolean(PREF_TEMPUNIT, true);
		// tdiSeconds scales the stored tdi for display and defaults to 1: tdi 0.25 with 4 seconds
		// shows +1.00.
		int tdiSeconds = pref.getInt(PREF_TDI_SECONDS, 1);

		coolingBar = ((ProgressBar)findViewById(R.id.roasting_pB_cooling));
		// The readouts are refilled from the static values, so a recreated screen shows the last
		// readings at once.
		coolingBar.setProgress((int)coolingProgress);
		tempText = ((TextView)findViewById(R.id.roasting_tV_temp));
		tempText.setText(String.format(getResources().getString(tempUnitCelsius ? R.string.temp_c_value : R.string.temp_f_value), new Object[] { Integer.valueOf(temperature) }));
		tdiText = ((TextView)findViewById(R.id.roasting_tV_tdi));
		tdiText.setText(getString(R.string.tdi_value, new Object[] {
				this.tdiFormat.format(tdi * tdiSeconds)
		}));
		this.timeText = ((TextView)findViewById(R.id.roasting_tV_time));
		this.timeText.setText(TimeFormat.formatMillis(roastTime));
		this.burnerText = ((TextView)findViewById(R.id.roasting_tV_burner));
		this.burnerText.setText(String.format(getResources().getString(R.string.burner_value), new Object[] {
				Integer.valueOf(burner)
		}));
		this.curveLayout = ((FrameLayout)findViewById(R.id.roasting_fL_curve));
		this.schemaLayout = ((FrameLayout)findViewById(R.id.roasting_fL_schema));
		this.curveView = ((DrawView)findViewById(R.id.roasting_dV_curve));
		this.curveView.setTempUnitCelsius(tempUnitCelsius);
		this.curveView.setCurrentRoastingTimeProvider(this);
		this.schemaImage = ((ImageView)findViewById(R.id.roasting_iV_schema));
		roastFanImage = ((ImageView)findViewById(R.id.roasting_iV_schema_roastfan));
		coolFanImage = ((ImageView)findViewById(R.id.roasting_iV_schema_coolfan));
		drumImage = ((ImageView)findViewById(R.id.roasting_iV_schema_roastingdrum));
		stirrerImage = ((ImageView)findViewById(R.id.roasting_iV_schema_stirrer));

		// With the schema on screen, its base image for the orientation is set here; the unit
		// images are set separately in updateFanImages.
		if (!this.curveVisible){
			if (landscape){
				this.schemaImage.setImageResource(R.drawable.probatone_kuehl_land_aus);
			}
			else{
				this.schemaImage.setImageResource(R.drawable.probatone_kuehl_port_aus);
			}
		}

		// The burner buttons, unit texts and unit buttons are looked up only in portrait, so in
		// landscape these fields are never assigned.
		if (!landscape){
			this.burnerPlus = (Button)findViewById(R.id.roasting_b_burnerplus);
			this.burnerPlus.setOnClickListener(this);
			this.burnerMinus = (Button)findViewById(R.id.roasting_b_burnerminus);
			this.burnerMinus.setOnClickListener(this);
			this.roastButton = ((CustomButtonRoasting)findViewById(R.id.roasting_tB_roasting));
			this.roastButton.setOnClickListener(this);
			// The roast button takes roastState, so a recreated screen shows the running roast.
			this.roastButton.setState(roastState);
			this.roastFanButton = ((CustomButtonRoasting)findViewById(R.id.roasting_tB_roastfan));
			this.roastFanButton.setEnabled(false);
			this.coolFanButton = ((CustomButtonRoasting)findViewById(R.id.roasting_tB_coolfan));
			this.coolFanButton.setEnabled(false);
			this.stirrerButton = ((CustomButtonRoasting)findViewById(R.id.roasting_tB_stirrer));
			this.stirrerButton.setEnabled(false);
			this.burnerText.setOnClickListener(this);
			this.roastSsText = ((TextView)findViewById(R.id.roasting_tV_roastss));
			this.roastFanText = ((TextView)findViewById(R.id.roasting_tV_roastfan));
			this.coolerFanText = ((TextView)findViewById(R.id.roasting_tV_coolerfan));
			this.stirrerText = ((TextView)findViewById(R.id.roasting_tV_stirrer));
		}
		this.updateFanImages();
		setTitle(getString(R.string.title_roasting));
		// A recipe roast shows its name as the subtitle message, with ".index" appended when the
		// index is not -1, for example "House.3".
		if ((this.fromRecipe) && (recipe != null))
		{
			if (recipe.getIndex() != -1){
				showStatus(true, new StringBuilder(String.valueOf(recipe.getName())).append(".").append(recipe.getIndex()).toString());
			}
			else{
				showStatus(true, recipe.getName());
			}

			if ((recipe.getDiagramPoints() != null) && (recipe.getDiagramPoints().size() != 0))
			{
				// Diagram points, switch points and end temperature are converted to the preferred
				// unit together. A recipe with diagram points switches to automatic mode; without
				// them the mode is manual.
				if (tempUnitCelsius != recipe.isCelsius())
				{
					if (!recipe.isCelsius())
					{
						recipe.setDiagramPoints(AppUtils.toCelsius(recipe.getDiagramPoints()));
						recipe.setSwitchPoints(AppUtils.toCelsius(recipe.getSwitchPoints()));
						recipe.setEndTemperature((int)AppUtils.fahrenheitToCelsius(recipe.getEndTemperature()));
						recipe.setCelsius(true);
					}
					else
					{
						recipe.setDiagramPoints(AppUtils.toFahrenheit(recipe.getDiagramPoints()));
						recipe.setSwitchPoints(AppUtils.toFahrenheit(recipe.getSwitchPoints()));
						recipe.setEndTemperature((int)AppUtils.celsiusToFahrenheit(recipe.getEndTemperature()));
						recipe.setCelsius(false);
					}
				}
				autoMode = true;
			}
			else
			{
				autoMode = false;
			}

			// Only a recipe without diagram points can still differ in unit here, and then only
			// its switch points are converted; the planned curve is drawn before any samples
			// exist.
			if ((recipe.getSwitchPoints() != null) && (recipe.getSwitchPoints().size() != 0))
			{
				if (tempUnitCelsius != recipe.isCelsius())
				{
					if (!recipe.isCelsius())
					{
						recipe.setSwitchPoints(AppUtils.toCelsius(recipe.getSwitchPoints()));
						recipe.setCelsius(true);
					}
					else
					{
						recipe.setSwitchPoints(AppUtils.toFahrenheit(recipe.getSwitchPoints()));
						recipe.setCelsius(false);
					}
				}
				curveView.setRoastDataWithTimes(null, recipe.getSwitchPoints(), null, recipe.getEndTemperature(), recipe.getEndTime());
				curveView.startDrawing();
			}
		}

		// A record-form roast shows the recipe name in the title_middle_text view, uses the record
		// background and runs in manual mode.
		if ((this.recordFromRecipe) && (recordRecipe != null))
		{
			((TextView)findViewById(R.id.title_middle_text)).setText(recordRecipe.getName());
			setActionBarBackground(true);
			autoMode = false;
		}
		this.curveLayout.setVisibility(!this.curveVisible ? View.GONE : View.VISIBLE);
		this.schemaLayout.setVisibility(!this.curveVisible ? View.VISIBLE : View.GONE);
		// buttonsDisabled restores the enabled state the controls had before; after a fresh start
		// it is true, so controls start disabled.
		if (buttonsDisabled){
			disableControls();
		}
		else
		{
			enableControls();
		}
		// Tasks are only created here; they are started in startPolling or onResume.
		if (wifiTask == null){
			wifiTask = new WatchdogTask(this, (byte) 0);
		}
		// A screen recreated by a rotation takes over the watchdog, so its alerts show here.
		else{
			((WatchdogTask) wifiTask).activity = this;
		}
		if (pollTask == null){
			pollTask = new RoastTask(this, (byte) 0);
		}
		if (coolingTask == null){
			coolingTask = new CoolingTask(this, (byte) 0);
		}

		if (tempTask == null)
		{
			SharedPreferences preferences = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
			tempTask = new StatusUpdateTask(this, preferences.getBoolean(PREF_TEMPUNIT, true));
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Each listed dialog that is still showing is dismissed, so none stays attached to the
		// stopped window.
		if ((noRoasterDialog != null) && (noRoasterDialog.isShowing())){
			noRoasterDialog.dismiss();
		}
		if ((this.saveDialog != null) && (this.saveDialog.isShowing())){
			this.saveDialog.dismiss();
		}
		if ((controlRoasterDialog != null) && (controlRoasterDialog.isShowing())){
			controlRoasterDialog.dismiss();
		}
		if ((this.errorDialog != null) && (this.errorDialog.isShowing())){
			this.errorDialog.dismiss();
		}
		if ((this.warningDialog != null) && (this.warningDialog.isShowing())){
			this.warningDialog.dismiss();
		}
		if ((this.coolingDialog != null) && (this.coolingDialog.isShowing())){
			this.coolingDialog.dismiss();
		}
		if ((this.backDialog != null) && (this.backDialog.isShowing())){
			this.backDialog.dismiss();
		}
		if ((this.burnerDialog != null) && (this.burnerDialog.isShowing())){
			this.burnerDialog.dismiss();
		}
		if ((this.endPointDialog != null) && (this.endPointDialog.isShowing())){
			this.endPointDialog.dismiss();
		}
		if ((this.roastByTimeDialog != null) && (this.roastByTimeDialog.isShowing())){
			this.roastByTimeDialog.dismiss();
		}
		if ((this.recordDialog != null) && (this.recordDialog.isShowing())){
			this.recordDialog.dismiss();
		}
		if ((this.recipeEndDialog != null) && (this.recipeEndDialog.isShowing())){
			this.recipeEndDialog.dismiss();
		}
		if ((this.maxTempDialog != null) && (this.maxTempDialog.isShowing())){
			this.maxTempDialog.dismiss();
		}
		if ((this.connectionErrorDialog != null) && (this.connectionErrorDialog.isShowing())){
			this.connectionErrorDialog.dismiss();
		}
		if ((this.roastingTimeDialog != null) && (this.roastingTimeDialog.isShowing())){
			this.roastingTimeDialog.dismiss();
		}
		if ((this.roastDrumErrorDialog != null) && (this.roastDrumErrorDialog.isShowing())){
			this.roastDrumErrorDialog.dismiss();
		}
		if ((this.coolFanErrorDialog != null) && (this.coolFanErrorDialog.isShowing())){
			this.coolFanErrorDialog.dismiss();
		}
		if ((this.roastFanErrorDialog != null) && (this.roastFanErrorDialog.isShowing())){
			this.roastFanErrorDialog.dismiss();
		}
		if ((this.stirrerErrorDialog != null) && (this.stirrerErrorDialog.isShowing())){
			this.stirrerErrorDialog.dismiss();
		}
		if ((this.controlErrorDialog != null) && (this.controlErrorDialog.isShowing())){
			this.controlErrorDialog.dismiss();
		}
		if ((this.noWlanDialog != null) && (this.noWlanDialog.isShowing())){
			this.noWlanDialog.dismiss();
		}
		if ((this.weakWlanDialog != null) && (this.weakWlanDialog.isShowing())){
			this.weakWlanDialog.dismiss();
		}
		if ((this.vacuumDialog != null) && (this.vacuumDialog.isShowing())){
			this.vacuumDialog.dismiss();
		}
		if ((this.stopDialog != null) && (this.stopDialog.isShowing())){
			this.stopDialog.dismiss();
		}
		if ((this.endRoastDialog != null) && (this.endRoastDialog.isShowing())){
			this.endRoastDialog.dismiss();
		}
		if ((this.startDialog != null) && (this.startDialog.isShowing())){
			this.startDialog.dismiss();
		}
		if ((this.approvalTempDialog != null) && (this.approvalTempDialog.isShowing())){
			this.approvalTempDialog.dismiss();
		}
		if ((this.stokerErrorDialog != null) && (this.stokerErrorDialog.isShowing())){
			this.stokerErrorDialog.dismiss();
		}

		// onResume builds a new detector before touches arrive again.
		this.gestureDetector = null;
		this.leaving = true;
		// Requests sensor portrait, which replaces any landscape lock that a dialog set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Feeds each touch to the detector, which calls onFling and the other gesture callbacks of
		// this class.
		return this.gestureDetector.onTouchEvent(event);
	}
}
