package de.mirafen.app_probatone12.graph;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.Probatone;
import de.mirafen.app_probatone12.model.RoastPoint;

import java.util.ArrayList;

/**
 * SurfaceView drawn by a GraphDrawThread. The thread starts when the surface is created and is
 * joined when the surface is destroyed.
 */
public class DrawView extends SurfaceView implements SurfaceHolder.Callback {
	
	static float leftMargin = 20;
	static float timeTextOffset = 30;
	static float riseTextOffset = 35;
	static float burnerTextOffset = 10;
	static float tempTitleOffset = 15;
	static float riseTitleOffset = 40;
	
	static float burnerTitleOffset = 35;
	static float timeDivisionsPortrait = 10;
	static float timeDivisionsLandscape = 20;
	static float valueDivisions = 10;
	static float tickSize = 7;
	static float tempTextOffset = 30;
	/**
	 * Time spans are in milliseconds: 600 * 1000 is 10 minutes, and 900 * 1000 is 15 minutes.
	 */
	static float defaultTimeSpan = 600 * 1000;
	
	static float maxTimeSpan = 900 * 1000;
	
	
	float viewHeight = 0;
	float viewWidth = 0;
	float axisHeight = 0;
	float timeAxisLength = 0;

	float timeAxisStartX = 0;
	float timeAxisStartY = 0;
	float timeAxisEndX = 0;
	float timeAxisEndY = 0;
	float tempAxisX = 0;
	float tempAxisTop = 0;
	float tempAxisEndX = 0;
	float riseLabelY = 0;
    float riseAxisX = 0;
    float riseAxisTop = 0;
    float riseAxisEndX = 0;
    float riseAxisBottom = 0;
	float burnerAxisX = 0;
	float burnerAxisTop = 0;
	float tempAxisBottom = 0;
	
	/**
	 * Static fields are shared by all DrawView instances. startDrawing overwrites timeWindow and
	 * the colors for every view.
	 */
	static float tempScale;
	static float riseScale;
	float burnerAxisEndX = 0;
	static float timeWindow = 0;
	float burnerAxisBottom = 0;
	
	ArrayList<RoastPoint> staticDataFirst = null;
    ArrayList<RoastPoint> staticDataSecond = null;
	ArrayList<RoastPoint> dynamicData = null;
    
	SurfaceHolder holder;
	private final Context context;
	private GraphDrawThread drawThread;
	boolean drawingReady = false;
	boolean surfaceReady = false;
	boolean tempUnitCelsius = true;
	int roastEndTemp;

	static int backgroundColor;
	static int axisColor;
	static int divisionColor;
	static int gridColor;
	private static int tempColor;
	private static int riseColor;
	private static int burnerColor;

    long roastEndTime;
    final int scaleFactor;
	
	Bitmap backgroundBitmap;	
	Paint basePaint;
	Paint tempPaint;
	Paint risePaint;
	Paint burnerPaint;
	Paint tempFillPaint;
	Paint riseFillPaint;
	Paint burnerFillPaint;
	
	RoastingTimeProvider timeProvider;
	
	public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    	// The layout editor has no app preferences, so the default scale of 5 is used there.
    	if (isInEditMode()) {
    		scaleFactor = 5;
        }else{
        	scaleFactor = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).
            		getInt("tdiScaleInt", 5);
        }
            
        
        holder = getHolder();
        holder.addCallback(this);
        
    	this.context = context;
    	
    	// Created unstarted so that surfaceChanged and surfaceDestroyed always have a thread to
    	// call. startDrawing replaces it before starting.
    	drawThread = new GraphDrawThread(this, context);
    	holder = getHolder();
    	holder.addCallback(this);

    	basePaint = new Paint();
    	tempPaint = new Paint();
    	risePaint = new Paint();
    	burnerPaint = new Paint();
    	tempFillPaint = new Paint();
    	riseFillPaint = new Paint();
    	burnerFillPaint = new Paint();
    	
		
	}
    
    public final void startDrawing(){
    	// A Thread can be started only once, so a new GraphDrawThread is created each time. While
    	// the current one is alive, this call does nothing.
    	if (!drawThread.isAlive()){
			
			SharedPreferences prefs = Probatone.getInstance().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
			// Stored values are indices into AppUtils.colors. An index outside that array
			// throws.
			int colorT = prefs.getInt("colorTemp", 4);
			int colorR = prefs.getInt("colorRise", 6);
			int colorB = prefs.getInt("colorBurner", 9);
			int colorBG = prefs.getInt("colorBackground", 0);
			int colorA = prefs.getInt("colorAxis", 11);
			int colorD = prefs.getInt("colorDivision", 14);
			int colorG = prefs.getInt("colorGrid", 3);

			DrawView.backgroundColor = Color.parseColor(AppUtils.colors[colorBG]);
			DrawView.axisColor = Color.parseColor(AppUtils.colors[colorA]);
			DrawView.divisionColor = Color.parseColor(AppUtils.colors[colorD]);
			DrawView.gridColor = Color.parseColor(AppUtils.colors[colorG]);
			DrawView.tempColor = Color.parseColor(AppUtils.colors[colorT]);
			DrawView.riseColor = Color.parseColor(AppUtils.colors[colorR]);
			DrawView.burnerColor = Color.parseColor(AppUtils.colors[colorB]);
	
			// Initialize Default TimeWindow;
			DrawView.timeWindow = DrawView.defaultTimeSpan;
			
			basePaint.setAntiAlias(true);
			
			// the Temperature graph is drawn with this line
			tempPaint.setColor(tempColor);
			tempPaint.setStrokeWidth(3);
			
			// the Temperatur Fill Color in the background (same as tempColor, with lower alpha)
			tempFillPaint.setColor(tempColor);
			tempFillPaint.setStrokeWidth(3);
			// 0x82 is 130 of 255, about 51% opacity, so the fill shows lighter than the line.
			tempFillPaint.setAlpha(0x82);
			
			// the rising graph is drawn with this line
			risePaint.setColor(riseColor);
			risePaint.setStrokeWidth(3);
		
			// the Rising Fill Color in the background (same as riseColor, with some alpha)
			riseFillPaint.setColor(riseColor);
			riseFillPaint.setStrokeWidth(3);
			riseFillPaint.setAlpha(0x82);

			// the burner graph is drawn with this line
			burnerPaint.setColor(burnerColor);
			burnerPaint.setStrokeWidth(3);
			
			// the Burner Fill Color in the background (same as burnerColor, with some alpha)
			burnerFillPaint.setColor(burnerColor);
			burnerFillPaint.setStrokeWidth(3);
			burnerFillPaint.setAlpha(0x82);
			
			drawThread = new GraphDrawThread(this, context);
			// Set before start(), so the new thread sees true. surfaceDestroyed clears this flag.
			drawThreadRun = true;
			drawThread.start();
		}
    }
    
    /*
     * Sets the "static" data, which is not updated while a roast is running (the recipe roastgraph data),
     * and the dynamic data set. The second static data set is cleared.
     */
    public final void setRoastData(ArrayList staticDataSetFirst, ArrayList dynDataSet){
    	staticDataFirst = staticDataSetFirst;
    	staticDataSecond = null;
		this.dynamicData = dynDataSet;
    }
    
    /*
     * Sets both "static" data sets, which are not updated while a roast is running,
     * the dynamic data set, the end temperature of the roast recipe and its end time.
     */
    public final void setRoastDataWithTimes(ArrayList staticDataSetFirst, ArrayList staticDataSetSecond, ArrayList dynDataSet, int lastRoastRecipeEndTemp, long roastEndTime){
    	staticDataFirst = staticDataSetFirst;
    	staticDataSecond = staticDataSetSecond;
		dynamicData = dynDataSet;
		roastEndTemp = lastRoastRecipeEndTemp;
        this.roastEndTime = roastEndTime;
    }
    
    public ArrayList getArrayListDataDynamic(){
    	return dynamicData;
    }
    
    public ArrayList getArrayListDataStaticFirst(){
    	return staticDataFirst;
    }
    
    public ArrayList getArrayListDataStaticSecond(){
    	return staticDataSecond;
    }
    
    public int getRoastEndTemp(){
    	return roastEndTemp;
    }
    
    public GraphDrawThread getThread(){
    	return drawThread;
    }
    
    public void setCurrentRoastingTimeProvider(RoastingTimeProvider timeProvider){
    	this.timeProvider = timeProvider;
    }
    
    volatile boolean drawThreadRun = false;
    
    public void setDrawThreadRun(boolean drawThreadrun){
    	drawThreadRun = drawThreadrun;
    }
    
    public void setRoastEndTemp(int roastEndTemperature){
    	roastEndTemp = roastEndTemperature;
    }

    public void setTempUnitCelsius(boolean tempUnitCelsius){
    	this.tempUnitCelsius = tempUnitCelsius;
    }

    /*
     * Layout steps of GraphDrawThread.setSize, called in this order. The time axis runs along
     * timeAxisStartY and ends under the burner axis, 40 px from the right edge. The temperature axis
     * stands at its start and the rise axis halfway between that and the left edge; all three
     * value axes are axisHeight high and end on the time axis.
     */
    final void updateTimeAxisStart(){
    	timeAxisStartX = viewWidth - 40 - timeAxisLength;
    }

    final void updateTempAxisX(){
    	tempAxisX = timeAxisStartX;
    }

    final void updateTempAxisTop(){
    	tempAxisTop = timeAxisStartY - axisHeight;
    }

    final void updateTempAxisEnd(){
    	tempAxisEndX = tempAxisX;
    }

    final void updateRiseAxisX(){
    	riseAxisX = timeAxisStartX / 2;
    }

    final void updateRiseAxisTop(){
    	riseAxisTop = timeAxisStartY - axisHeight;
    }

    final void updateRiseAxisEnd(){
    	riseAxisEndX = riseAxisX;
    }

    final void updateBurnerAxisTop(){
    	burnerAxisTop = timeAxisStartY - axisHeight;
    }

    // the layout is complete, so the draw loop may render
    final void finishLayout(){
    	surfaceReady = true;
    }
    
    /*
     * The Surface is the area where this View is drawn
     * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    	surfaceReady = false;
    	// pass the new surface size to the draw thread
    	drawThread.setSize(width, height);
    }

    
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		startDrawing();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// The join is repeated after each interruption, so this returns only once the draw thread
		// has ended.
		drawThreadRun = false;
		boolean retry = true;
	    while (retry) {
	          try {
	            drawThread.join();
	            retry = false;
	          } catch (InterruptedException e) {
	            //we will try it again and again...
	          }
	    }

	}

}
