/*
 * Draws a roast graph on a background thread, frame after frame, until the view's drawThreadRun
 * flag drops. Each pass locks the surface, sets the scales from the unit setting and the visible
 * time span from whichever data lists are present, and blits a cached grid bitmap with axes, ticks
 * and labels. When the frame is ready it then overlays up to three series as temperature, rise and
 * burner curves: two stored roasts and one live list. setSize recomputes the view's layout fields
 * under the same holder lock that the render loop takes. It also moves cacheState to 1, so that a
 * later frame repaints the grid bitmap at the new size.
 */
package de.mirafen.app_probatone12.graph;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import de.mirafen.app_probatone12.Probatone;
import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.TimeFormat;
import de.mirafen.app_probatone12.model.RoastPoint;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Render loop for DrawView. Each pass locks the surface canvas, draws while holding the holder
 * lock and posts the frame. Every frame it also writes the shared static scales tempScale, riseScale and
 * timeWindow on DrawView, so other readers see the values from the latest pass.
 */
public final class GraphDrawThread extends Thread {
    /**
     * Everything drawn comes from this view: layout coordinates, paints, data lists, the cached
     * grid bitmap and its holder, whose monitor serializes layout changes against drawing.
     */
    final DrawView view;
    /**
     * Holds the canvas locked in the current pass so the finally block in run can post it after
     * the drawing code ends, even if that code throws.
     */
    private Canvas canvas;
    private final double scale = 10D;
    /**
     * Grid cache state as used below: 0 before any setSize call, 1 after setSize (grid must be
     * repainted at the new size), 2 once a repaint has consumed the request.
     */
    private byte cacheState = 0;
    private final Context context;

    /**
     * Only stores the references; nothing runs until start() is called on the thread.
     */
    public GraphDrawThread(DrawView view, Context context) {
        this.view = view;
        this.context = context;
    }

    // Logarithmic mapping of the rise value, keeping its sign
    private static double logScale(double value) {
        // Maps the magnitude through log(10·v + 1), scaled so that a value equal to riseScale maps
        // back to riseScale and zero stays zero; the sign is reapplied at the end. Example with
        // riseScale 20: log(201) ≈ 5.303, so a rise of 2 gives 20 / 5.303 · log(21) ≈ 3.771 · 3.045 ≈
        // 11.48. Small rises therefore get more vertical room than large ones.
        double scaledValue;
        int sign = 1;

        // Working on the magnitude keeps the log argument at 1 or more; a rise of -2 taken
        // directly would give log(-19), which is NaN. riseScale must be positive, since at 0 the
        // leading factor is 0 / log(1) = 0/0.
        if (value < 0) {
            sign = -1;
            scaledValue = Math.abs(value);
        } else {
            scaledValue = value;
        }
        return (DrawView.riseScale / Math.log(DrawView.riseScale * 10.0 + 1.0)) * Math.log(scaledValue * 10 + 1) * sign;
    }

    /**
     * Returns the cached background bitmap and repaints it only when none exists or rebuild is
     * true. The bitmap takes the canvas size at the moment it is rebuilt, so a size change needs a
     * rebuild to match.
     */
    private Bitmap renderGrid(Canvas canvas, boolean rebuild) {
        // With neither condition true this skips all drawing and returns the bitmap from the
        // earlier build, so each frame costs one blit.
        if (view.backgroundBitmap == null || rebuild) {
            view.backgroundBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas gridCanvas = new Canvas(view.backgroundBitmap);
            // Preferences are read only while rebuilding, so a changed tdiSeconds shows on the
            // rise labels after the next rebuild.
            Context appContext = Probatone.getInstance();
            SharedPreferences prefs = appContext.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
            // A missing key yields 1, so the rise labels then show the inverse scale value
            // unmultiplied.
            int tdiSeconds = prefs.getInt("tdiSeconds", 1);
            float tdiValue;

            // The fill sets every pixel of the new bitmap before anything is drawn over it.
            gridCanvas.drawColor(DrawView.backgroundColor);
            view.basePaint.setColor(DrawView.axisColor);
            view.basePaint.setStrokeWidth(3);
            // Axes are drawn 3 px wide: time axis, temperature axis, rise axis, burner axis. The
            // temperature and rise axes share tempAxisTop and tempAxisBottom as their vertical
            // extent.
            gridCanvas.drawLine(view.timeAxisStartX, view.timeAxisStartY, view.timeAxisEndX, view.timeAxisEndY, view.basePaint);
            gridCanvas.drawLine(view.tempAxisX, view.tempAxisTop, view.tempAxisEndX, view.tempAxisBottom, view.basePaint);
            gridCanvas.drawLine(view.riseAxisX, view.tempAxisTop, view.riseAxisEndX, view.tempAxisBottom, view.basePaint);
            gridCanvas.drawLine(view.burnerAxisX, view.burnerAxisTop, view.burnerAxisEndX, view.burnerAxisBottom, view.basePaint);
            // Grid lines use gridColor at 1 px, thinner than the axes drawn above.
            view.basePaint.setColor(DrawView.gridColor);
            view.basePaint.setStrokeWidth(1);

            // Portrait splits the time axis into timeDivisionsPortrait divisions, landscape into
            // timeDivisionsLandscape. The label loop below uses the same divisor so that labels sit on their
            // grid lines.
            if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                // Only interior lines are drawn, because split 0 and the last split fall on the
                // axis ends, so n divisions give n − 1 vertical lines spaced timeAxisLength / n
                // apart.
                for (int xSplits = 0; xSplits <= DrawView.timeDivisionsPortrait; xSplits++) {
                    if (xSplits != 0 && xSplits != DrawView.timeDivisionsPortrait) {
                        gridCanvas.drawLine(view.timeAxisStartX + (view.timeAxisLength / DrawView.timeDivisionsPortrait) * xSplits, view.timeAxisStartY, view.timeAxisStartX + (view.timeAxisLength / DrawView.timeDivisionsPortrait) * xSplits, view.tempAxisTop, view.basePaint);
                    }
                }
            } else {
                for (int xSplits = 0; xSplits <= DrawView.timeDivisionsLandscape; xSplits++) {
                    if (xSplits != 0 && xSplits != DrawView.timeDivisionsLandscape) {
                        gridCanvas.drawLine(view.timeAxisStartX + (view.timeAxisLength / DrawView.timeDivisionsLandscape) * xSplits, view.timeAxisStartY, view.timeAxisStartX + (view.timeAxisLength / DrawView.timeDivisionsLandscape) * xSplits, view.tempAxisTop, view.basePaint);
                    }
                }
            }

            // Horizontal grid rows run from the temperature axis across to the burner axis, and
            // the temperature, rise and burner labels below are placed on these same rows.
            for (int ySplits = 0; ySplits <= DrawView.valueDivisions; ySplits++) {
                if (ySplits != 0 && ySplits != DrawView.valueDivisions) {
                    gridCanvas.drawLine(view.tempAxisX, view.tempAxisBottom - (view.axisHeight / DrawView.valueDivisions) * ySplits, view.burnerAxisX, view.tempAxisBottom - (view.axisHeight / DrawView.valueDivisions) * ySplits, view.basePaint);
                }
            }
            // Tick marks and labels from here on use divisionColor at 2 px; basePaint keeps these
            // settings after the rebuild.
            view.basePaint.setColor(DrawView.divisionColor);
            view.basePaint.setStrokeWidth(2);

            if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                for (int xSplits = 0; xSplits <= DrawView.timeDivisionsPortrait; xSplits++) {
                    if (xSplits != 0 && xSplits != DrawView.timeDivisionsPortrait) {
                        // The label value is the truncated step times the index, and its x is half
                        // of timeAxisStartX plus the step offset plus 25 px. With timeWindow
                        // 1200000 and 6 divisions the step is 200000, so labels get 0, 200000, …
                        // 1200000 before formatMillis. The labels take timeWindow as it stands at
                        // rebuild time; later changes don't reach the bitmap until the next
                        // rebuild.
                        gridCanvas.drawText(TimeFormat.formatMillis((int) (DrawView.timeWindow / DrawView.timeDivisionsPortrait) * xSplits), ((view.timeAxisStartX / 2) + ((view.timeAxisLength / DrawView.timeDivisionsPortrait) * xSplits)) + 25, view.timeAxisStartY + DrawView.timeTextOffset, view.basePaint);
                        gridCanvas.drawLine(view.timeAxisStartX + (view.timeAxisLength / DrawView.timeDivisionsPortrait) * xSplits, view.timeAxisStartY - DrawView.tickSize, view.timeAxisStartX + (view.timeAxisLength / DrawView.timeDivisionsPortrait) * xSplits, view.timeAxisEndY + DrawView.tickSize, view.basePaint);
                    } else {
                        // The two end positions get a label but no tick mark.
                        gridCanvas.drawText(TimeFormat.formatMillis((int) (DrawView.timeWindow / DrawView.timeDivisionsPortrait) * xSplits), ((view.timeAxisStartX / 2) + ((view.timeAxisLength / DrawView.timeDivisionsPortrait) * xSplits)) + 25, view.timeAxisStartY + DrawView.timeTextOffset, view.basePaint);
                    }
                }
            } else {
                for (int xSplits = 0; xSplits <= DrawView.timeDivisionsLandscape; xSplits++) {
                    if (xSplits != 0 && xSplits != DrawView.timeDivisionsLandscape) {
                        gridCanvas.drawText(TimeFormat.formatMillis((int) (DrawView.timeWindow / DrawView.timeDivisionsLandscape) * xSplits), ((view.timeAxisStartX / 2) + ((view.timeAxisLength / DrawView.timeDivisionsLandscape) * xSplits)) + 25, view.timeAxisStartY + DrawView.timeTextOffset, view.basePaint);
                        gridCanvas.drawLine(view.timeAxisStartX + (view.timeAxisLength / DrawView.timeDivisionsLandscape) * xSplits, view.timeAxisStartY - DrawView.tickSize, view.timeAxisStartX + (view.timeAxisLength / DrawView.timeDivisionsLandscape) * xSplits, view.timeAxisEndY + DrawView.tickSize, view.basePaint);
                    } else {
                        gridCanvas.drawText(TimeFormat.formatMillis((int) (DrawView.timeWindow / DrawView.timeDivisionsLandscape) * xSplits), ((view.timeAxisStartX / 2) + ((view.timeAxisLength / DrawView.timeDivisionsLandscape) * xSplits)) + 25, view.timeAxisStartY + DrawView.timeTextOffset, view.basePaint);
                    }
                }
            }


            for (int ySplits = 0; ySplits <= DrawView.valueDivisions; ySplits++) {
                if (ySplits != 0 && ySplits != DrawView.valueDivisions) {
                    // The (int) cast truncates the step, not the product. With tempScale 250 and 10
                    // divisions each step is 25, labelled 25, 50, … 225.
                    gridCanvas.drawText(Integer.toString((int) (DrawView.tempScale / DrawView.valueDivisions) * ySplits), view.tempAxisX - DrawView.tempTextOffset, view.tempAxisBottom - (view.axisHeight / DrawView.valueDivisions) * ySplits, view.basePaint);
                    gridCanvas.drawLine(view.tempAxisX - DrawView.tickSize, view.tempAxisBottom - (view.axisHeight / DrawView.valueDivisions) * ySplits, view.tempAxisX + DrawView.tickSize, view.tempAxisBottom - (view.axisHeight / DrawView.valueDivisions) * ySplits, view.basePaint);
                } else {
                    // The bottom row is labelled 0. The top row gets the temperature title instead
                    // of a number, 15 px above the row, drawn with tempPaint so it matches the
                    // temperature curve.
                    if (ySplits == 0) {
                        gridCanvas.drawText(Integer.toString((int) (DrawView.tempScale / DrawView.valueDivisions) * ySplits), view.tempAxisX - DrawView.tempTextOffset, view.tempAxisBottom - (view.axisHeight / DrawView.valueDivisions) * ySplits, view.basePaint);
                    }
                    if (ySplits == DrawView.valueDivisions) {
                        if (view.tempUnitCelsius) {
                            gridCanvas.drawText(((view.getResources().getString(R.string.temp_s) + " (°C)")), view.tempAxisX - DrawView.tempTitleOffset, view.tempAxisBottom - (view.axisHeight / DrawView.valueDivisions) * ySplits - 15, view.tempPaint);
                        } else {
                            gridCanvas.drawText((view.getResources().getString(R.string.temp_s) + " (°F)"), view.tempAxisX - DrawView.tempTitleOffset, view.tempAxisBottom - (view.axisHeight / DrawView.valueDivisions) * ySplits - 15, view.tempPaint);
                        }
                    }
                }
            }


            // The number format uses the default locale, so the decimal separator on the rise
            // labels follows the device setting.
            NumberFormat nf = DecimalFormat.getNumberInstance();
            // Starting at 1 leaves the bottom row of the rise axis without a label; the top row
            // carries the rise title instead of a number.
            for (int ySplits = 1; ySplits <= DrawView.valueDivisions; ySplits++) {
                if ((ySplits == DrawView.valueDivisions)) {
                    if (view.tempUnitCelsius) {
                        gridCanvas.drawText(view.getResources().getString(R.string.rise_s), view.riseAxisX - DrawView.riseTitleOffset, view.riseAxisBottom - (view.axisHeight / DrawView.valueDivisions) * ySplits - 15, view.risePaint);
                    } else {
                        gridCanvas.drawText(view.getResources().getString(R.string.rise_s), view.riseAxisX - DrawView.riseTitleOffset, view.riseAxisBottom - (view.axisHeight / DrawView.valueDivisions) * ySplits - 15, view.risePaint);
                    }
                }
                else{
                    // tdiValue is the linear position of the tick on the rise axis, running from
                    // -riseScale at the bottom to +riseScale at the top with zero at the middle. The
                    // following lines undo logScale on its magnitude and multiply by tdiSeconds.
                    // Example with 10 divisions, riseScale 20 and tdiSeconds 1: ySplits 9 gives
                    // tdiValue 16, exp(16 · 5.303 / 20) ≈ 69.56, and (69.56 − 1) / 10 ≈ 6.86.
                    // logScale(6.86) gives about 16 again.
                    tdiValue = (ySplits-(DrawView.valueDivisions/2f))*(DrawView.riseScale*2)/DrawView.valueDivisions;
                    int sign = 1;
                    if (tdiValue<0){
                        sign = -1;
                        tdiValue= Math.abs(tdiValue);
                    }
                    // Inverse of the logarithmic rise scale, per configured TDI interval
                    double tdi = (((Math.exp((tdiValue*Math.log(DrawView.riseScale*10.0+1.0))/(DrawView.riseScale)))-1)/(10D))*tdiSeconds;

                    // The digit count is chosen from the unsigned value: 6.86 keeps two decimals,
                    // 45.3 keeps one, 150 keeps none. The same formatter is reused, so each tick
                    // sets its own limit before formatting.
                    if (tdi<10) nf.setMaximumFractionDigits(2);
                    else if (tdi<100) nf.setMaximumFractionDigits(1);
                    else nf.setMaximumFractionDigits(0);
                    // The sign removed before the inverse is put back here, so ticks below the
                    // middle row read negative and the middle row reads 0.
                    gridCanvas.drawText(nf.format(tdi*sign), view.riseAxisX - DrawView.riseTextOffset, view.riseAxisBottom - (view.axisHeight / DrawView.valueDivisions) * ySplits, view.basePaint);
                    gridCanvas.drawLine(view.riseAxisX - DrawView.tickSize, view.riseAxisBottom - (view.axisHeight / DrawView.valueDivisions) * ySplits, view.riseAxisX + DrawView.tickSize, view.riseAxisBottom - (view.axisHeight / DrawView.valueDivisions) * ySplits, view.basePaint);
                }
            }

            // The burner axis always runs 0 to 100 percent, whatever the unit setting.
            for (int ySplits = 0; ySplits <= DrawView.valueDivisions; ySplits++) {
                if (ySplits != 0 && ySplits != DrawView.valueDivisions) {
                    // The step is truncated before multiplying: with 10 divisions labels read 10,
                    // 20, … 90, but with 3 divisions 33.33 becomes 33 and labels read 33, 66.
                    gridCanvas.drawText(Integer.toString((int) (100.0F / DrawView.valueDivisions) * ySplits), view.burnerAxisX + DrawView.burnerTextOffset, view.burnerAxisBottom - (view.axisHeight / DrawView.valueDivisions) * ySplits, view.basePaint);
                    gridCanvas.drawLine(view.burnerAxisX - DrawView.tickSize, view.burnerAxisBottom - (view.axisHeight / DrawView.valueDivisions) * ySplits, view.burnerAxisX + DrawView.tickSize, view.burnerAxisBottom - (view.axisHeight / DrawView.valueDivisions) * ySplits, view.basePaint);
                } else {
                    if (ySplits == 0) {
                        gridCanvas.drawText(Integer.toString((int) (100.0F / DrawView.valueDivisions) * ySplits), view.burnerAxisX + DrawView.burnerTextOffset, view.burnerAxisBottom - (view.axisHeight / DrawView.valueDivisions) * ySplits, view.basePaint);
                    }
                    // The top row gets the burner title with " (%)" appended, drawn with
                    // burnerPaint to match the burner curve.
                    if (ySplits == DrawView.valueDivisions) {
                        gridCanvas.drawText((view.getResources().getString(R.string.burner) + " (%)"), view.burnerAxisX - DrawView.burnerTitleOffset, view.burnerAxisBottom - (view.axisHeight / DrawView.valueDivisions) * ySplits - 15, view.burnerPaint);
                    }
                }
            }
        }
        // The same bitmap object is returned on every call until the next rebuild replaces it.
        return view.backgroundBitmap;
    }

    public final void setSize(int width, int height) {
        // Holding the holder lock keeps run from drawing a frame while only some of these fields
        // are updated, because run takes the same lock around its drawing.
        synchronized (view.holder) {
            view.viewWidth = width;
            view.viewHeight = height;
            // Example: height 1000 gives axisHeight 1000 − 80 + 1 = 921.
            view.axisHeight = view.viewHeight -80 + 1;
            // Example: width 1080 gives a time axis 1080 − 130 = 950 px long.
            view.timeAxisLength = view.viewWidth - 80 - 50;
            // The time axis start must be set before timeAxisEndX below, which adds timeAxisLength
            // to it.
            view.updateTimeAxisStart();
            // Start and end Y are both 40 px above the bottom edge, so the time axis is
            // horizontal.
            view.timeAxisStartY = view.viewHeight - 40;
            view.timeAxisEndX = view.timeAxisStartX + view.timeAxisLength;
            view.timeAxisEndY = view.viewHeight - 40;
            view.updateTempAxisX();
            view.updateTempAxisTop();
            view.updateTempAxisEnd();
            // Each bottom is its top plus axisHeight, so the matching top update must run first;
            // the rise and burner axes follow the same order.
            view.tempAxisBottom = view.tempAxisTop + view.axisHeight;
            view.updateRiseAxisX();
            view.updateRiseAxisTop();
            view.updateRiseAxisEnd();
            view.riseAxisBottom = view.riseAxisTop + view.axisHeight;
            // The burner axis is vertical at 40 px from the right edge, with the same X at both
            // ends.
            view.burnerAxisX = view.viewWidth - 40;
            view.updateBurnerAxisTop();
            view.burnerAxisEndX = view.viewWidth - 40;
            view.burnerAxisBottom = view.burnerAxisTop + view.axisHeight;
            // Runs after every layout field above has its new value.
            view.finishLayout();
            // The request is consumed by the next ready frame, which rebuilds the grid and sets
            // the state to 2.
            cacheState = 1;
        }
    }

    @Override
    public final void run() {
        // The flag is re-read at the top of each pass, and there is no sleep between passes.
        while (view.drawThreadRun) {
            try {
                // A null dirty rect asks for the whole surface. lockCanvas returns null when the
                // surface cannot be locked; that pass then draws nothing and the loop tries again.
                canvas = view.holder.lockCanvas(null);
                if (canvas != null) {
                    synchronized (view.holder) {
                        // surfaceReady is read under the holder lock, the same lock that guards
                        // layout changes in setSize.
                        if (view.surfaceReady) {
                            Canvas c = canvas;
                            long roastingTime;
                            // Without a time provider roastingTime stays 0, so only the data lists
                            // and roastEndTime decide the time window.
                            if (view.timeProvider != null) {
                                roastingTime = view.timeProvider.getRoastingTime();
                            } else {
                                roastingTime = 0;
                            }

                            // Scales are reset every frame from the unit flag. In Fahrenheit the
                            // temperature scale is 250 °C converted, and riseScale is scaleFactor
                            // · 9 / 5 (20 gives 36), because a rise in °F is 9/5 of the same rise
                            // in °C.
                            if (!view.tempUnitCelsius) {
                                DrawView.tempScale = (float) AppUtils.celsiusToFahrenheit(250.0);
                                DrawView.riseScale = (view.scaleFactor * 9) / 5;
                            } else {
                                DrawView.tempScale = 250;
                                DrawView.riseScale = view.scaleFactor;
                            }

                            // Choose the visible time span from the available data
                        if (view.staticDataFirst == null && view.staticDataSecond != null && view.dynamicData != null) {
                            // This combination is a stored second roast shown together with live
                            // data.
                            view.drawingReady = true;
                            // Three tiers: if anything reaches maxTimeSpan the window is 1200000;
                            // else if anything reaches defaultTimeSpan it is maxTimeSpan;
                            // otherwise defaultTimeSpan. Here the candidates are the last stored
                            // point's time, the live roastingTime and roastEndTime. The last
                            // element is taken as the latest time, and an empty list is skipped by
                            // the size check.
                            if ((view.staticDataSecond.size() != 0 && view.staticDataSecond.get(view.staticDataSecond.size() - 1).getTime() >= DrawView.maxTimeSpan || roastingTime >= DrawView.maxTimeSpan) || (view.roastEndTime >= DrawView.maxTimeSpan)) {
                                DrawView.timeWindow = 1200000;
                            } else if ((view.staticDataSecond.size() != 0 && view.staticDataSecond.get(view.staticDataSecond.size() - 1).getTime() >= DrawView.defaultTimeSpan || roastingTime >= DrawView.defaultTimeSpan) || (view.roastEndTime >= DrawView.defaultTimeSpan)) {
                                DrawView.timeWindow = DrawView.maxTimeSpan;
                            } else {
                                DrawView.timeWindow = DrawView.defaultTimeSpan;
                            }
                        } else if (view.staticDataFirst != null && view.staticDataSecond == null && view.dynamicData == null) {
                                // When only stored data is shown, roastingTime is not consulted;
                                // only the last stored point and roastEndTime count.
                                view.drawingReady = true;
                                if ((view.staticDataFirst.size() != 0 && view.staticDataFirst.get(view.staticDataFirst.size() - 1).getTime() >= DrawView.maxTimeSpan) || view.roastEndTime >= DrawView.maxTimeSpan) {
                                    DrawView.timeWindow = 1200000;
                                } else if ((view.staticDataFirst.size() != 0 && view.staticDataFirst.get(view.staticDataFirst.size() - 1).getTime() >= DrawView.defaultTimeSpan) || view.roastEndTime >= DrawView.defaultTimeSpan) {
                                    DrawView.timeWindow = DrawView.maxTimeSpan;
                                } else {
                                    DrawView.timeWindow = DrawView.defaultTimeSpan;
                                }
                            } else if (view.staticDataFirst == null && view.staticDataSecond == null && view.dynamicData != null) {
                                // Live data alone: the last live point, roastingTime and
                                // roastEndTime decide the tier.
                                view.drawingReady = true;
                                if ((view.dynamicData.size() != 0 && view.dynamicData.get(view.dynamicData.size() - 1).getTime() >= DrawView.maxTimeSpan || roastingTime >= DrawView.maxTimeSpan) || view.roastEndTime >= DrawView.maxTimeSpan) {
                                    DrawView.timeWindow = 1200000;
                                } else if ((view.dynamicData.size() != 0 && view.dynamicData.get(view.dynamicData.size() - 1).getTime() >= DrawView.defaultTimeSpan || roastingTime >= DrawView.defaultTimeSpan) || view.roastEndTime >= DrawView.defaultTimeSpan) {
                                    DrawView.timeWindow = DrawView.maxTimeSpan;
                                } else {
                                    DrawView.timeWindow = DrawView.defaultTimeSpan;
                                }
                            } else if (view.staticDataFirst == null && view.staticDataSecond != null && view.dynamicData == null) {
                                // The stored second roast alone uses the same three tiers without
                                // roastingTime.
                                view.drawingReady = true;
                                if (view.staticDataSecond.size() != 0 && (view.staticDataSecond.get(view.staticDataSecond.size() - 1).getTime() >= DrawView.maxTimeSpan) || view.roastEndTime >= DrawView.maxTimeSpan) {
                                    DrawView.timeWindow = 1200000;
                                } else if (view.staticDataSecond.size() != 0 && (view.staticDataSecond.get(view.staticDataSecond.size() - 1).getTime() >= DrawView.defaultTimeSpan) || view.roastEndTime >= DrawView.defaultTimeSpan) {
                                    DrawView.timeWindow = DrawView.maxTimeSpan;
                                } else {
                                    DrawView.timeWindow = DrawView.defaultTimeSpan;
                                }
                            } else if (view.staticDataFirst != null && view.staticDataSecond != null && view.dynamicData == null) {
                                // With two stored roasts, either list's last point or roastEndTime
                                // can raise the tier.
                                view.drawingReady = true;
                                if (view.staticDataFirst.size() != 0 && (view.staticDataFirst.get(view.staticDataFirst.size() - 1).getTime() >= DrawView.maxTimeSpan) || view.staticDataSecond.size() != 0 && (view.staticDataSecond.get(view.staticDataSecond.size() - 1).getTime() >= DrawView.maxTimeSpan) || view.roastEndTime >= DrawView.maxTimeSpan) {
                                    DrawView.timeWindow = 1200000;
                                } else if (view.staticDataFirst.size() != 0 && (view.staticDataFirst.get(view.staticDataFirst.size() - 1).getTime() >= DrawView.defaultTimeSpan) || view.staticDataSecond.size() != 0 && (view.staticDataSecond.get(view.staticDataSecond.size() - 1).getTime() >= DrawView.defaultTimeSpan) || view.roastEndTime >= DrawView.defaultTimeSpan) {
                                    DrawView.timeWindow = DrawView.maxTimeSpan;
                                } else {
                                    DrawView.timeWindow = DrawView.defaultTimeSpan;
                                }
                            } else {
                                // Reached when all three lists are null, or when staticDataFirst
                                // and dynamicData are both set. Only the grid is then drawn.
                                view.drawingReady = false;
                                DrawView.timeWindow = DrawView.defaultTimeSpan;
                            }

                            if (view.drawingReady) {
                                // Clearing to transparent first removes what the locked buffer
                                // still holds from an earlier frame before the grid is blitted.
                                c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                // The grid is rebuilt when setSize has marked it; renderGrid
                                // itself also rebuilds when no bitmap exists yet.
                                c.drawBitmap(renderGrid(c, cacheState == 1), 0, 0, view.basePaint);
                                if (cacheState == 1) {
                                    cacheState = 2;
                                }
                                // Series are drawn in order: first stored roast, second stored
                                // roast, then live data, so later series paint over earlier ones
                                // where they cross.
                                if (view.staticDataFirst != null) {
                                    float tempPrevX = 0;
                                    float tempPrevY = 0;
                                    float risePrevX = 0;
                                    float risePrevY = 0;
                                    float burnerPrevX = 0;
                                    float burnerPrevY = 0;
                                    for (RoastPoint roastPoint :
                                            view.staticDataFirst) {
                                        float tempCurX;
                                        float tempCurY;
                                        float riseCurX;
                                        float riseCurY;
                                        float burnerCurX;
                                        float burnerCurY;
                                        // All previous coordinates start at 0, so the first point
                                        // takes the else branch. It only seeds the previous values
                                        // and draws nothing; segments start from the second point.
                                        if (tempPrevX != 0 && tempPrevY != 0 && burnerPrevX != 0 && burnerPrevY != 0) {
                                            // X grows in proportion to the point's time, and a
                                            // time equal to timeWindow reaches timeAxisStartX +
                                            // timeAxisLength.
                                            tempCurX = view.timeAxisStartX + ((view.timeAxisLength / DrawView.timeWindow) * roastPoint.getTime());
                                            // Example with axisHeight 921 and tempScale 250: 200
                                            // degrees is 921 / 250 · 200 = 736.8 px above
                                            // tempAxisBottom.
                                            tempCurY = view.tempAxisBottom - ((view.axisHeight / DrawView.tempScale) * roastPoint.getTemperature());
                                            c.drawLine(tempPrevX, tempPrevY, tempCurX, tempCurY, view.tempPaint);
                                            riseCurX = view.timeAxisStartX + ((view.timeAxisLength / DrawView.timeWindow) * roastPoint.getTime());
                                            // Zero rise sits in the middle of the rise band.
                                            // riseAxisBottom is the band's bottom, half of axisHeight
                                            // is subtracted, and each logScale unit is axisHeight /
                                            // (2 · riseScale) px. Example with axisHeight 400 and
                                            // riseScale 20: 10 px per unit, so a scaled value of
                                            // 11.48 is drawn 114.8 px above the middle.
                                            riseCurY = (float) (view.riseAxisBottom - logScale(roastPoint.getRiseRate()) * (view.axisHeight / (DrawView.riseScale * 2))) - view.axisHeight / 2;
                                            // A rise segment is drawn only when both ends lie
                                            // strictly inside the band between riseAxisTop and
                                            // riseAxisBottom. Segments that leave the band are
                                            // dropped whole, not clipped.
                                            if (riseCurY < view.riseAxisBottom && risePrevY < view.riseAxisBottom && riseCurY > view.riseAxisTop && risePrevY > view.riseAxisTop) {
                                                c.drawLine(risePrevX, risePrevY, riseCurX, riseCurY, view.risePaint);
                                            }
                                            burnerCurX = view.timeAxisStartX + ((view.timeAxisLength / DrawView.timeWindow) * roastPoint.getTime());
                                            // 100 % burner sits axisHeight px above burnerAxisBottom, and
                                            // each percent is axisHeight / 100 px.
                                            burnerCurY = view.burnerAxisBottom - (view.axisHeight / 100) * roastPoint.getBurnerCapacity();
                                            // The burner curve is drawn as steps: a horizontal run
                                            // at the previous level to the new x, then a vertical
                                            // jump to the new level.
                                            c.drawLine(burnerPrevX, burnerPrevY, burnerCurX, burnerPrevY, view.burnerPaint);
                                            c.drawLine(burnerCurX, burnerPrevY, burnerCurX, burnerCurY, view.burnerPaint);
                                        } else {
                                            // Positions for the seeding point are computed exactly
                                            // as in the drawing branch, so the first segment
                                            // starts on the first point.
                                            tempCurX = (view.timeAxisStartX + ((view.timeAxisLength / DrawView.timeWindow) * roastPoint.getTime()));
                                            tempCurY = (view.tempAxisBottom - ((view.axisHeight / DrawView.tempScale) * roastPoint.getTemperature()));
                                            riseCurX = view.timeAxisStartX + (view.timeAxisLength / (DrawView.timeWindow) * roastPoint.getTime());
                                            riseCurY = (float) (view.riseAxisBottom - logScale(roastPoint.getRiseRate()) * (view.axisHeight / (DrawView.riseScale * 2))) - view.axisHeight / 2;
                                            burnerCurX = view.timeAxisStartX + ((view.timeAxisLength / DrawView.timeWindow) * roastPoint.getTime());
                                            burnerCurY = view.burnerAxisBottom - (view.axisHeight / 100) * roastPoint.getBurnerCapacity();
                                        }
                                        tempPrevX = tempCurX;
                                        tempPrevY = tempCurY;
                                        risePrevX = riseCurX;
                                        risePrevY = riseCurY;
                                        burnerPrevX = burnerCurX;
                                        burnerPrevY = burnerCurY;
                                    }
                                }
                                // The second stored roast follows the same seed-then-draw scheme
                                // as the first, but uses the fill paints.
                                if (view.staticDataSecond != null) {
                                    float tempPrevX = 0;
                                    float tempPrevY = 0;
                                    float risePrevX = 0;
                                    float risePrevY = 0;
                                    float burnerPrevX = 0;
                                    float burnerPrevY = 0;
                                    for (RoastPoint roastPoint :
                                            view.staticDataSecond) {
                                        float tempCurX;
                                        float tempCurY;
                                        float riseCurX;
                                        float riseCurY;
                                        float burnerCurX;
                                        float burnerCurY;
                                        if (tempPrevX != 0 && tempPrevY != 0 && burnerPrevX != 0 && burnerPrevY != 0) {
                                            tempCurX = view.timeAxisStartX + ((view.timeAxisLength / DrawView.timeWindow) * roastPoint.getTime());
                                            tempCurY = view.tempAxisBottom - ((view.axisHeight / DrawView.tempScale) * roastPoint.getTemperature());
                                            // The fill paints set the second roast apart from the
                                            // first roast and the live curve.
                                            c.drawLine(tempPrevX, tempPrevY, tempCurX, tempCurY, view.tempFillPaint);
                                            riseCurX = view.timeAxisStartX + ((view.timeAxisLength / DrawView.timeWindow) * roastPoint.getTime());
                                            riseCurY = (float) (view.riseAxisBottom - logScale(roastPoint.getRiseRate()) * (view.axisHeight / (DrawView.riseScale * 2))) - view.axisHeight / 2;
                                            if (riseCurY < view.riseAxisBottom && risePrevY < view.riseAxisBottom && riseCurY > view.riseAxisTop && risePrevY > view.riseAxisTop) {
                                                c.drawLine(risePrevX, risePrevY, riseCurX, riseCurY, view.riseFillPaint);
                                            }
                                            burnerCurX = view.timeAxisStartX + ((view.timeAxisLength / DrawView.timeWindow) * roastPoint.getTime());
                                            burnerCurY = view.burnerAxisBottom - (view.axisHeight / 100) * roastPoint.getBurnerCapacity();

                                            c.drawLine(burnerPrevX, burnerPrevY, burnerCurX, burnerPrevY, view.burnerFillPaint);
                                            c.drawLine(burnerCurX, burnerPrevY, burnerCurX, burnerCurY, view.burnerFillPaint);
                                        } else {
                                            tempCurX = (view.timeAxisStartX + ((view.timeAxisLength / DrawView.timeWindow) * roastPoint.getTime()));
                                            tempCurY = (view.tempAxisBottom - ((view.axisHeight / DrawView.tempScale) * roastPoint.getTemperature()));
                                            riseCurX = view.timeAxisStartX + (view.timeAxisLength / (DrawView.timeWindow) * roastPoint.getTime());
                                            riseCurY = (float) (view.riseAxisBottom - roastPoint.getRiseRate() * (view.axisHeight / (DrawView.riseScale * 2))) - view.axisHeight / 2;
                                            burnerCurX = view.timeAxisStartX + ((view.timeAxisLength / DrawView.timeWindow) * roastPoint.getTime());
                                            burnerCurY = view.burnerAxisBottom - (view.axisHeight / 100) * roastPoint.getBurnerCapacity();
                                        }

                                        tempPrevX = tempCurX;
                                        tempPrevY = tempCurY;
                                        risePrevX = riseCurX;
                                        risePrevY = riseCurY;
                                        burnerPrevX = burnerCurX;
                                        burnerPrevY = burnerCurY;
                                    }

                                    // Extend the temperature curve to the end temperature
                                    if (view.roastEndTemp != 0 && view.roastEndTime != 0) {
                                        // With roastEndTime set, the curve ends at that time. Without
                                        // it, the curve ends 10000 time units after the last
                                        // point; with no points there is nothing to extend.
                                        c.drawLine(tempPrevX, tempPrevY, view.timeAxisStartX + ((view.timeAxisLength / DrawView.timeWindow) * view.roastEndTime), view.tempAxisBottom - ((view.axisHeight / DrawView.tempScale) * view.roastEndTemp), view.tempFillPaint);
                                    } else if (view.roastEndTemp != 0 && view.roastEndTime == 0 && view.staticDataSecond.size() != 0) {
                                        // The extension starts from tempPrevX and tempPrevY as
                                        // left by the loop, which is the last stored point.
                                        c.drawLine(tempPrevX, tempPrevY, view.timeAxisStartX + ((view.timeAxisLength / DrawView.timeWindow) * (view.staticDataSecond.get(view.staticDataSecond.size() - 1).getTime() + 10000.0F)), view.tempAxisBottom - ((view.axisHeight / DrawView.tempScale) * view.roastEndTemp), view.tempFillPaint);
                                    }
                                }

                                // Live points are not carried between iterations; each index looks
                                // up its neighbours in the list and computes their coordinates
                                // again.
                                if (view.dynamicData != null) {
                                    for (int i = 0; i < view.dynamicData.size(); i++) {
                                        RoastPoint roastPoint = i == 0 ? view.dynamicData.get(i) : view.dynamicData.get(i);
                                        // At index 0 the previous point is the point itself, so
                                        // its temperature and burner segments have zero length.
                                        RoastPoint lastPoint = i == 0 ? roastPoint : view.dynamicData.get(i - 1);
                                        // For indexes 1 and 2 this falls back to lastPoint, so
                                        // those rise segments have zero length. The first visible
                                        // rise segment comes at index 3 and runs from point 1 to
                                        // point 2.
                                        RoastPoint lastLastPoint = i > 2 ? view.dynamicData.get(i - 2) : lastPoint;

                                        float tempPrevX = view.timeAxisStartX + ((view.timeAxisLength / DrawView.timeWindow) * lastPoint.getTime());
                                        float tempCurX = view.timeAxisStartX + ((view.timeAxisLength / DrawView.timeWindow) * roastPoint.getTime());
                                        float tempPrevY = view.tempAxisBottom - ((view.axisHeight / DrawView.tempScale) * lastPoint.getTemperature());
                                        float tempCurY = view.tempAxisBottom - ((view.axisHeight / DrawView.tempScale) * roastPoint.getTemperature());
                                        float burnerPrevY = (view.burnerAxisBottom - ((view.axisHeight / 100) * lastPoint.getBurnerCapacity()));
                                        float burnerCurY = (view.burnerAxisBottom - ((view.axisHeight / 100) * roastPoint.getBurnerCapacity()));

                                        c.drawLine(tempPrevX, tempPrevY, tempCurX, tempCurY, view.tempPaint);
                                        // The burner steps reuse the temperature x positions,
                                        // since all series share the time axis.
                                        c.drawLine(tempPrevX, burnerPrevY, tempCurX, burnerPrevY, view.burnerPaint);
                                        c.drawLine(tempCurX, burnerPrevY, tempCurX, burnerCurY, view.burnerPaint);

                                        // The rise curve lags one point behind the temperature curve
                                        float risePrevX = view.timeAxisStartX + ((view.timeAxisLength / DrawView.timeWindow) * lastLastPoint.getTime());
                                        // The rise segment ends at lastPoint, not at the current
                                        // point.
                                        float riseCurX = view.timeAxisStartX + ((view.timeAxisLength / DrawView.timeWindow) * lastPoint.getTime());
                                        float risePrevY = (float) (view.riseAxisBottom - (view.axisHeight / (DrawView.riseScale * 2)) * logScale(lastLastPoint.getRiseRate())) - view.axisHeight / 2;
                                        float riseCurY = (float) (view.riseAxisBottom - (logScale(lastPoint.getRiseRate()) * (view.axisHeight / (DrawView.riseScale * 2)))) - view.axisHeight / 2;
                                        // The same in-band test as for the stored roasts drops
                                        // rise segments that reach outside the rise band.
                                        if (riseCurY < view.riseAxisBottom && risePrevY < view.riseAxisBottom && riseCurY > view.riseAxisTop && risePrevY > view.riseAxisTop) {
                                            c.drawLine(risePrevX, risePrevY, riseCurX, riseCurY, view.risePaint);
                                        }
                                    }
                                }
                            } else {
                                // When the frame is not ready, only state 0 forces a rebuild; a
                                // state 1 set by setSize stays pending until a ready frame. No
                                // clear is done before this blit.
                                c.drawBitmap(renderGrid(c, cacheState == 0), 0, 0, view.basePaint);
                                if (cacheState == 0) {
                                    cacheState = 2;
                                }
                            }
                        }
                    }
                }
            } finally {
                // Only a canvas that was actually locked is posted, and the finally block posts it
                // even when drawing throws.
                if (canvas != null) {
                    view.holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
