/*
 * Runs one roast on a worker thread: every pass, about 400 ms apart, it recomputes the elapsed
 * time from RoastingActivity.startTime, asks the UI thread to refresh, steps through the recipe's
 * points by temperature or by time, and once a second appends a RoastPoint to the shared samples
 * list. Recipe progress lives in static RoastingActivity fields, which resetRecipeProgress clears
 * after each end. The loop runs while the activity stays, resumeFlag stays set and the elapsed
 * time is at most about 1,200,000 ms. onPostExecute then tells a finished or stopped roast
 * (resumeFlag cleared) from one that hit the time limit (resumeFlag still set).
 */
package de.mirafen.app_probatone12.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.TimeFormat;
import de.mirafen.app_probatone12.exceptions.ChecksumException;
import de.mirafen.app_probatone12.exceptions.ConfigurationException;
import de.mirafen.app_probatone12.exceptions.NetworkException;
import de.mirafen.app_probatone12.exceptions.ParseFailureException;
import de.mirafen.app_probatone12.exceptions.TimeoutException;
import de.mirafen.app_probatone12.model.RoastPoint;
import de.mirafen.app_probatone12.model.RoastType;
import de.mirafen.app_probatone12.protocol.Commands;
import de.mirafen.app_probatone12.parser.RecipeWriter;

import java.util.ArrayList;

/**
 * Background roast loop that records RoastPoint samples and drives recipe automation.
 */
 final class RoastTask extends AsyncTask
{
	private RoastTask(RoastingActivity roastingActivity)
	{
		this.activity = roastingActivity;
	}

	RoastTask(RoastingActivity roastingActivity, byte ignored)
	{
		this(roastingActivity);
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		// Read once per run; its temperature-unit option is looked up again for every sample, so a
		// change applies from the next sample on.
		SharedPreferences options = activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE);

        Thread.currentThread().setName("ThreadRoasting");
        // The task's result is this formatted elapsed time, taken before the loop; onPreExecute
        // has just set roastTime to 0.
        String logName = TimeFormat.formatMillis(activity.roastTime);
		// A sample is taken once roastTime is at least 1000 ms past this mark, so the first one
		// comes about a second into the roast.
		long lastRegistrationTime = activity.roastTime;
		// 0 stands for no sample taken yet; see the direction check further down.
		int previousTemperature = 0;

		try
		{
			// Sent once before the loop, and only when the recipe is editable, the socket is open,
			// the start signal is enabled and no roast is pending.
			if(RoastingActivity.recipeEditable && AppUtils.socket != null && !AppUtils.socket.isClosed() && RoastingActivity.startSignalEnabled && !RoastingActivity.pendingFlag) Commands.sendFourValueRequest(30, 12318, 254,  1);
			// The elapsed milliseconds are compared as a float, so the limit is about 1,200,000
			// ms, 20 minutes; clearing resumeFlag or setting leaving ends the loop at its next
			// check.
			while(!activity.leaving && !(System.currentTimeMillis() - RoastingActivity.startTime > 1.200001E06F) && activity.resumeFlag)
			{
				// Recomputed from the shared start time on every pass, so the sleeps and the work
				// between them never add up to drift.
				activity.roastTime = System.currentTimeMillis() - RoastingActivity.startTime;

                // Code 2 refreshes the time and rise-rate labels on the UI thread.
                publishProgress(new Integer[]{2});
				if(activity.fromRecipe && RoastingActivity.recipeEditable)
				{
					// Options are read again on every pass, so toggling one mid-roast takes effect
					// within about 400 ms.
					SharedPreferences prefs = activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
					boolean roastByTemp = prefs.getBoolean("tbOptionsRoastByTemp", true);
					boolean burnerReduction = prefs.getBoolean("tbOptionsBurnerreduction", true);
					RoastType type = activity.recipe.getRoastType();
					// Temperature mode serves a Temp recipe, or a Default one while roastByTemp is
					// on; a Default recipe with the option off goes to the time mode below.
					if((roastByTemp && type == RoastType.Default) || type == RoastType.Temp)
					{
						// Direction of the temperature since the last pass: a 0 previous value
						// first clears the flag, but a positive reading then sets it on the next
						// line; an equal reading keeps the last direction.
						if(RoastingActivity.previousRecipeTemperature == 0) RoastingActivity.temperatureRising = false;
						if(RoastingActivity.previousRecipeTemperature < RoastingActivity.temperature) RoastingActivity.temperatureRising = true;
						if(RoastingActivity.previousRecipeTemperature > RoastingActivity.temperature) RoastingActivity.temperatureRising = false;
						if(RoastingActivity.recipePointIndex < savedPoints.size())
						{
							RoastingActivity.previousRecipeTemperature = RoastingActivity.temperature;
							// Point 0 takes at least two passes: the first sets its burner,
							// whatever autoMode says, and stamps firstPointTime; a pass 5000 ms or
							// more later marks it done and moves on to point 1.
							if(RoastingActivity.recipePointIndex == 0)
							{
								// the first point's burner setting is held for five seconds
								if(RoastingActivity.firstPointTime != 0)
								{
									if(System.currentTimeMillis() - RoastingActivity.firstPointTime >= 5000L)
									{
										RoastingActivity.firstPointDone = true;
										RoastingActivity.firstPointTime = 0L;
										RoastingActivity.recipePointIndex++;
									}
								}
								else
								{
									RoastingActivity.newBurner = savedPoints.get(RoastingActivity.recipePointIndex).getBurnerCapacity();
									RoastingActivity.burnerChanged = true;
									RoastingActivity.firstPointDone = false;
									RoastingActivity.firstPointTime = System.currentTimeMillis();
								}
							}
							else
							{
								// Later points wait until the first point's hold is over.
								if(RoastingActivity.firstPointDone)
								{
									// A rising point fires once the temperature rises to at least
									// its target, a falling one once it falls to at most its
									// target; a point whose direction differs from the current
									// trend waits. A rising point at 200 fires on a rising reading
									// of 201.
									if(RoastingActivity.temperatureRising && savedPoints.get(RoastingActivity.recipePointIndex).isRising())
									{
										if(savedPoints.get(RoastingActivity.recipePointIndex).getTemperature() <= RoastingActivity.temperature)
										{
											// autoMode only decides whether the burner follows the
											// point; the index advances either way, so progress is
											// tracked without it too.
											if(RoastingActivity.autoMode)
											{
												RoastingActivity.newBurner = savedPoints.get(RoastingActivity.recipePointIndex).getBurnerCapacity();
												RoastingActivity.burnerChanged = true;
											}
											RoastingActivity.recipePointIndex++;
										}
									}
									else if(!RoastingActivity.temperatureRising && !savedPoints.get(RoastingActivity.recipePointIndex).isRising())
									{
										if(savedPoints.get(RoastingActivity.recipePointIndex).getTemperature() >= RoastingActivity.temperature)
										{
											if(RoastingActivity.autoMode)
											{
												RoastingActivity.newBurner = savedPoints.get(RoastingActivity.recipePointIndex).getBurnerCapacity();
												RoastingActivity.burnerChanged = true;
											}
											RoastingActivity.recipePointIndex++;
										}
									}
								}
							}
						}
						else
						{
							// All points passed: the end comes by end temperature when one is set,
							// else by end time.
							if(activity.recipe.getEndTemperature() > 0)
							{
								// Finishes within 1 degree of the end; for an end of 210, readings
								// from 209 to 211 count.
								if(RoastingActivity.temperature <= activity.recipe.getEndTemperature() + 1 && RoastingActivity.temperature >= activity.recipe.getEndTemperature() - 1)
								{
									RoastingActivity.roastFinished = true;
								}
								else
								{
                                    // The last diagram point tells which side the end is
                                    // approached from: from below, the warning comes at end minus
                                    // 10 (200 for 210); from above, at end plus 10; with equal
                                    // values no warning. endWarningShown keeps it to one.
                                    int lastPoint = (activity.recipe.getDiagramPoints()).get(activity.recipe.getDiagramPoints().size() - 1).getTemperature();
									if(lastPoint < activity.recipe.getEndTemperature())
									{
										if(RoastingActivity.temperature >= activity.recipe.getEndTemperature() - 10 && !RoastingActivity.endWarningShown)
										{
											RoastingActivity.endWarningShown = true;
											publishProgress(new Integer[]{5});
										}
									}
									else if(lastPoint > activity.recipe.getEndTemperature())
									{
										if(RoastingActivity.temperature <= activity.recipe.getEndTemperature() + 10 && !RoastingActivity.endWarningShown)
										{
											RoastingActivity.endWarningShown = true;
											publishProgress(new Integer[]{5});
										}
									}
								}
							}
							else
							{
								// Finishes at once unless the end time lies after the last point
								// and has not passed yet; the warning comes in the last 10,000 ms,
								// e.g. from 590,000 ms for an end of 600,000 ms.
								if(activity.recipe.getEndTime() > (savedPoints.get(savedPoints.size() - 1)).getTime() && activity.roastTime < activity.recipe.getEndTime())
								{
									if(activity.roastTime >= activity.recipe.getEndTime() - 10000L && !RoastingActivity.endWarningShown)
									{
										RoastingActivity.endWarningShown = true;
										publishProgress(new Integer[]{6});
									}
								}
								else{
                                    RoastingActivity.roastFinished = true;
                                }
							}
							// On finish the burner is set to 0 when burner reduction is on, the
							// end request is sent, and clearing resumeFlag stops the loop and
							// sends onPostExecute down its first branch.
							if(RoastingActivity.roastFinished)
							{
								if(burnerReduction)
								{
									RoastingActivity.newBurner = 0;
									RoastingActivity.burnerChanged = true;
								}
								Commands.sendFourValueRequest(40, 12318, 253,  2);
								activity.resumeFlag = false;
							}
						}
					}
					else
					{
						// Time mode: a point fires once roastTime reaches its time, at most one
						// per pass; with points at 30,000 and 60,000 ms, a pass at 30,400 ms moves
						// from point 0 to point 1.
						if(RoastingActivity.recipePointIndex < savedPoints.size())
						{
							if(activity.roastTime >= savedPoints.get(RoastingActivity.recipePointIndex).getTime())
							{
								if(RoastingActivity.autoMode)
								{
									RoastingActivity.newBurner = savedPoints.get(RoastingActivity.recipePointIndex).getBurnerCapacity();
									RoastingActivity.burnerChanged = true;
								}
								RoastingActivity.recipePointIndex++;
							}
						}
						else
						{
							// Here the end time is checked before the end temperature, the reverse
							// of temperature mode, and with neither set the roast finishes at
							// once.
							if(activity.recipe.getEndTime() > (savedPoints.get(savedPoints.size() - 1)).getTime())
							{
								if(activity.roastTime < activity.recipe.getEndTime())
								{
									if(activity.roastTime >= activity.recipe.getEndTime() - 10000L && !RoastingActivity.endWarningShown)
									{
										RoastingActivity.endWarningShown = true;
										publishProgress(new Integer[]{6});
									}
								}
								else
								{
									RoastingActivity.roastFinished = true;
								}
							}
							else if(activity.recipe.getEndTemperature() > 0)
							{
								if(RoastingActivity.temperature <= activity.recipe.getEndTemperature() + 1 && RoastingActivity.temperature >= activity.recipe.getEndTemperature() - 1)
								{
									RoastingActivity.roastFinished = true;
								}
								else
								{
                                    int lastPoint = (activity.recipe.getDiagramPoints()).get(activity.recipe.getDiagramPoints().size() - 1).getTemperature();
									if(lastPoint < activity.recipe.getEndTemperature())
									{
										if(RoastingActivity.temperature >= activity.recipe.getEndTemperature() - 10 && !RoastingActivity.endWarningShown)
										{
											RoastingActivity.endWarningShown = true;
											publishProgress(new Integer[]{5});
										}
									}
									else if(lastPoint > activity.recipe.getEndTemperature())
									{
										if(RoastingActivity.temperature <= activity.recipe.getEndTemperature() + 10 && !RoastingActivity.endWarningShown)
										{
											RoastingActivity.endWarningShown = true;
											publishProgress(new Integer[]{5});
										}
									}
								}
							}
							else
							{
								RoastingActivity.roastFinished = true;
							}
							// Unlike temperature mode, the burner is left as it is on finish.
							if(RoastingActivity.roastFinished)
							{
								Commands.sendFourValueRequest(40, 12318, 253,  2);
								activity.resumeFlag = false;
							}
						}
					}
				}

				// register one sample per second
				if(activity.roastTime - lastRegistrationTime >= 1000L)
				{
					// Direction per sample: a 0 previous value clears the flag, but a positive
					// reading then sets it, so a first sample of 180 counts as rising; an equal
					// reading keeps the last direction.
					if(previousTemperature == 0) RoastingActivity.temperatureRising = false;
					if(previousTemperature > RoastingActivity.temperature){ RoastingActivity.temperatureRising = false; }
					else if(previousTemperature < RoastingActivity.temperature){ RoastingActivity.temperatureRising = true; };
					boolean tempUnitOption = options.getBoolean("tbOptionsTempunit", true);
					RoastingActivity.samples.add(new RoastPoint(activity.roastTime, RoastingActivity.temperature, RoastingActivity.burner, RoastingActivity.temperatureRising, tempUnitOption));
					// The rise rate is recomputed over the whole list, and the newest sample's
					// value becomes the tdi that code 2 displays.
					AppUtils.updateRiseRate(RoastingActivity.samples);

					RoastingActivity.tdi = RoastingActivity.samples.get(RoastingActivity.samples.size() - 1).getRiseRate();
					// Set to the current time rather than the last mark plus 1000, so with the 400
					// ms sleep the gaps between samples run from 1000 to about 1400 ms.
					lastRegistrationTime = activity.roastTime;
					previousTemperature = RoastingActivity.temperature;
				}
				SystemClock.sleep(400);
			}
			// Ended or stopped roast: the samples are resampled and, for an editable recipe that
			// has no switch points yet, stored on it and saved.
			if(!activity.resumeFlag)
			{
				RoastingActivity.samples = RoastingActivity.resampleSamples();
				if(RoastingActivity.recipeEditable)
				{
					if(activity.recipe != null && (activity.recipe.getSwitchPoints() == null || activity.recipe.getSwitchPoints().size() == 0))
					{
						activity.recipe.setSwitchPoints(RoastingActivity.samples);
						RecipeWriter.saveRecipe(activity.recipe);
					}
					// Same first three values as the request sent before the loop, with 0 as the
					// last.
					Commands.sendFourValueRequest(30, 12318, 254,  0);
				}
			}
			// Time limit reached with the activity still open: the same resampling and saving, but
			// without the editable check, then the end request that the finish paths send.
			if(activity.resumeFlag && !activity.leaving)
			{
				RoastingActivity.samples = RoastingActivity.resampleSamples();
				if(activity.recipe != null && (activity.recipe.getSwitchPoints() == null || activity.recipe.getSwitchPoints().size() == 0))
				{
					activity.recipe.setSwitchPoints(RoastingActivity.samples);
					RecipeWriter.saveRecipe(activity.recipe);
				}
				Commands.sendFourValueRequest(40, 12318, 253,  2);
				if(RoastingActivity.recipeEditable)
				{
					Commands.sendFourValueRequest(30, 12318, 254,  0);
				}
			}
		}
		catch (NetworkException | ConfigurationException | ParseFailureException | ChecksumException | TimeoutException ex)
		{
			// Network, configuration, parse, checksum and timeout failures reset the time and send
			// code 1 to the UI thread; onPostExecute still runs afterwards.
			activity.roastTime = 0L;
			publishProgress(new Integer[]{1});
		}
		return logName;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		// resumeFlag false means the loop ended by a finish or a stop rather than by the time
		// limit.
		if(!activity.resumeFlag)
		{
			RoastingActivity.pendingFlag = false;
			// The history save and the end-of-recipe dialog follow only a finished roast.
			if(RoastingActivity.roastFinished)
			{
				if(RoastingActivity.recipeEditable) RoastingActivity.saveRoastHistory(activity);
				activity.roastTime = 0L;
				RoastingActivity.recipePointIndex = 0;
				RoastingActivity.previousRecipeTemperature = 0;

				if(activity.fromRecipe)
				{
					// If the button is still in the roasting state it is pressed in code to end
					// the roast, and an open end-roast dialog is closed.
					if(activity.roastButton.getState() == RoastingActivity.ROASTING_ROASTING)
					{
						activity.roastButton.performClick();
						if (activity.endRoastDialog != null && activity.endRoastDialog.isShowing())
						{
							activity.endRoastDialog.dismiss();
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
						}
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					View layout = activity.getLayoutInflater().inflate(R.layout.dialog_endroasting_endrecipe, null);
					builder.setView(layout);
					builder.setTitle(activity.getString(R.string.end_roast_title));
					CheckBox checkBox = layout.findViewById(R.id.dialog_endroasting_recipe_cB_starttimer);
					// Cooling can be preselected only for a recipe with a positive duration. It is
					// disabled while coolingTask is already running.
					if(((activity.recordFromRecipe && activity.recordRecipe != null && activity.recordRecipe.getCoolingTime() > 0) || (activity.fromRecipe && activity.recipe != null && activity.recipe.getCoolingTime() > 0)))
					{
						if(RoastingActivity.coolingTask.getStatus() == Status.RUNNING)
						{
							checkBox.setChecked(false);
							checkBox.setEnabled(false);
						}
						else{
                            checkBox.setChecked(true);
                        }
					}
					else
					{
						checkBox.setChecked(false);
						checkBox.setEnabled(false);
					}
					// Read after that press, so it holds the state the press left.
					RoastingActivity.roastState = activity.roastButton.getState();
					// EndRecipeConfirmListener closes this dialog and starts cooling when the box
					// stays ticked.
					builder.setPositiveButton(R.string.yes, new EndRecipeConfirmListener(this, checkBox));
					// The dialog can be left only by its button; key events go to the activity's
					// searchKeyListener.
					builder.setCancelable(false);
					builder.setOnKeyListener(activity.searchKeyListener);
					// Orientation is locked to the current one while the dialog is up; the
					// listener sets sensor portrait when it closes.
					if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					else if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					// Kept on the activity so the listener can dismiss it.
					activity.recipeEndDialog = builder.show();
				}
			}
			// These flags are reset so the next roast starts with no recipe point, warning, start
			// time or finish left over.
			activity.curveView.setDrawThreadRun(false);
			activity.isRoasting = false;
			resetRecipeProgress();
			RoastingActivity.resetStartTime();
		}
		// Time limit reached while the activity stays: the history is saved, the roast button is
		// pressed in code and a max-time dialog is shown.
		if(activity.resumeFlag && !activity.leaving)
		{
			if(RoastingActivity.recipeEditable) RoastingActivity.saveRoastHistory(activity);
			activity.roastTime = 0L;
			activity.roastButton.performClick();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getString(R.string.time_max_reached_title));
			builder.setMessage(activity.getString(R.string.time_max_reached));
			builder.setPositiveButton(activity.getString(R.string.ok), new TimeMaxReachedListener(this));
			activity.roastingTimeDialog = builder.create();
			if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			else if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			activity.roastingTimeDialog.show();
			if(activity.endRoastDialog != null && activity.endRoastDialog.isShowing()) activity.extraButton.performClick();
			activity.curveView.setDrawThreadRun(false);
			activity.isRoasting = false;
			RoastingActivity.pendingFlag = false;
			resetRecipeProgress();
		}
		if(activity.resumeFlag);
	}

	/** Clears the recipe point, first-point hold, end warning and finish of the roast that ended. */
	private static void resetRecipeProgress()
	{
		RoastingActivity.endWarningShown = false;
		RoastingActivity.firstPointDone = false;
		RoastingActivity.roastFinished = false;
		RoastingActivity.firstPointTime = 0L;
		RoastingActivity.recipePointIndex = 0;
		RoastingActivity.previousRecipeTemperature = 0;
	}

	@Override
	protected final void onPreExecute()
	{
		// Runs on the UI thread before doInBackground.
		boolean tempUnitOption = activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getBoolean("tbOptionsTempunit", true);
		// The recipe's points are copied into the task's own list once; the loop reads
		// savedPoints, so for a recipe roast it must be filled here.
		if(activity.fromRecipe && (savedPoints == null || savedPoints.isEmpty())) savedPoints = new ArrayList<RoastPoint>(activity.recipe.getDiagramPoints());
		// The loop condition needs resumeFlag set, so it is set before doInBackground starts.
		activity.resumeFlag = true;
		activity.curveView.setTempUnitCelsius(tempUnitOption);
		activity.curveView.setDrawThreadRun(true);
		activity.curveView.startDrawing();
		activity.isRoasting = true;
		activity.roastTime = 0L;
	}

	@Override
	protected final void onProgressUpdate(Object... values)
	{
		// publishProgress hands its Integer[] over as the varargs array itself, so values is that
		// array and the cast holds.
		Integer[] progress = (Integer[])values;
		SharedPreferences prefs = activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
		boolean roastTimeOption = prefs.getBoolean("tbOptionsRoastTime", true);
		prefs.getBoolean("tbOptionsTempunit", true);
		// Multiplier for the displayed rise rate, 1 by default.
		int tdiTimeOption = prefs.getInt("tdiSeconds", 1);
		// Code 1, a communication failure: presses the roast button when it is in standby and
		// closes the end-roast dialog.
		if(progress[0] == 1)
		{
			if(activity.roastButton.getState() == RoastingActivity.ROASTING_STANDBY) activity.roastButton.performClick();
			if(activity.endRoastDialog != null && activity.endRoastDialog.isShowing())
			{
				activity.endRoastDialog.dismiss();
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

			}
		}
		// Code 2: elapsed time, or with the roast-time option off the time left to the recipe's
		// last point, e.g. 600,000 − 120,000 = 480,000 ms; without a recipe the countdown runs
		// from 1,200,000 ms.
		if(progress[0] == 2)
		{
			if(activity.timeText != null)
			{
				if(roastTimeOption)
				{
					activity.timeText.setText(TimeFormat.formatMillis(activity.roastTime));
				}
				else
				{
					long endTime = -1L;
					if(activity.recipe != null && (activity.recipe.getDiagramPoints()).get(activity.recipe.getDiagramPoints().size() - 1) != null)
					{
						endTime = (activity.recipe.getDiagramPoints()).get(activity.recipe.getDiagramPoints().size() - 1).getTime();
					}
					if(endTime != -1L)
					{
						activity.timeText.setText(TimeFormat.formatMillis(endTime - activity.roastTime));
					}
					else
					{
						activity.timeText.setText(TimeFormat.formatMillis(1200000L - activity.roastTime));
					}
				}
			}
			if(activity.tdiText != null)
			{
				// tdi times tdiSeconds, so 0.5 with tdiSeconds at 60 shows 30, as tdiFormat
				// formats it.
				activity.tdiText.setText(activity.getString(R.string.tdi_value, activity.tdiFormat.format(RoastingActivity.tdi * tdiTimeOption)));
			}
		}
		// Code 5 warns that the end temperature is near and code 6 below that the end time is;
		// both dialogs are modal and go into endPointDialog, which their listeners dismiss.
		if(progress[0] == 5)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getString(R.string.endtemperature_almost_reached_title));
			builder.setMessage(activity.getString(R.string.endtemperature_almost_reached));
			builder.setPositiveButton(activity.getString(R.string.ok), new TempAlmostReachedListener(this));
			activity.endPointDialog = builder.create();
			activity.endPointDialog.setCancelable(false);
			activity.endPointDialog.setOnKeyListener(activity.searchKeyListener);
			if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			else if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			activity.endPointDialog.show();
		}
		if(progress[0] == 6)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getString(R.string.endtime_almost_reached_title));
			builder.setMessage(activity.getString(R.string.endtime_almost_reached));
			builder.setPositiveButton(activity.getString(R.string.ok), new TimeAlmostReachedListener(this));
			activity.endPointDialog = builder.create();
			activity.endPointDialog.setCancelable(false);
			activity.endPointDialog.setOnKeyListener(activity.searchKeyListener);
			if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			else if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			activity.endPointDialog.show();
		}
	}

	/**
	 * Recipe points for this run, filled in onPreExecute and indexed by
	 * RoastingActivity.recipePointIndex.
	 */
	ArrayList<RoastPoint> savedPoints;
    /**
     * The dialog listeners reach the activity through this field.
     */
    final RoastingActivity activity;
}
