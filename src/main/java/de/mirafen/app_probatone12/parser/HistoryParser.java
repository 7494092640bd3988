/*
 * Reads one roast history XML file into a RoastHistory, or returns null when the file cannot be
 * read, a tag is unknown, an unguarded value fails to parse, or a required field is missing.
 * parseHistory first resets fieldsSeen, then walks the pull parser's events: START_DOCUMENT
 * creates the history and its point list, START_TAG fills a history field or the current
 * RoastPoint, and END_TAG of data or history appends the point or attaches the list. allFieldsSeen
 * is checked once the loop ends. fieldsSeen is static, so every call works on the same map, and
 * the reset at the start of each call is what clears the previous call's marks.
 */
package de.mirafen.app_probatone12.parser;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.TimeFormat;
import de.mirafen.app_probatone12.model.RoastHistory;
import de.mirafen.app_probatone12.model.RoastPoint;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class HistoryParser {
    
    /**
     * Maps each required tag name to whether it appeared in the current parse; parseHistory puts
     * all eleven keys in as false before reading.
     */
    static HashMap fieldsSeen = new HashMap();
	
	/**
	 * Returns true only if no entry is false; it checks every entry instead of stopping at the
	 * first false one.
	 */
	private static boolean allFieldsSeen(){
		boolean seen = true;
		Iterator it = fieldsSeen.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry)it.next();
			boolean fieldSeen = ((Boolean)entry.getValue()).booleanValue();
			if(!fieldSeen){
				seen = false;
			}
		}		
		return seen;
	}
   
    /**
     * histFilePath is appended to AppUtils.historyDir by plain string concatenation, so it
     * must be relative to that directory.
     */
    public static RoastHistory parseHistory(String histFilePath) {
		RoastHistory history = null;
		RoastPoint data = null;
		
		// Every field must have been seen
		fieldsSeen.put("historydate", false);
		fieldsSeen.put("historytime", false);
		fieldsSeen.put("recipename", false);
		fieldsSeen.put("recipeindex", false);
		fieldsSeen.put("roaster", false);
		fieldsSeen.put("roasttime", false);
		fieldsSeen.put("coffeetype", false);
		fieldsSeen.put("chargingcapacity", false);
		fieldsSeen.put("dischargingcapacity", false);
		fieldsSeen.put("historydata", false);
		fieldsSeen.put("temp_unit", false);
	
		FileInputStream fstr = null;
		try{
	    
	    	XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    	factory.setNamespaceAware(true);
	    	XmlPullParser xpp = factory.newPullParser();
	
	    	// The xml file representing the history is passed here!
	       	File file = new File(AppUtils.historyDir + histFilePath);
		    fstr = new FileInputStream(file); 		    
	    	xpp.setInput(new InputStreamReader(fstr));
	    	
	    	// A new parser starts on START_DOCUMENT, so the first pass creates history and
	    	// dataPoints before any tag is handled.
	    	int eventType = xpp.getEventType();
	    	ArrayList<RoastPoint> dataPoints = null;
	    	        
	    	loop: while (eventType != XmlPullParser.END_DOCUMENT) {
	    		if(eventType == XmlPullParser.START_DOCUMENT) {
	   	     	  	history = new RoastHistory();
	   	     	  	dataPoints = new ArrayList<RoastPoint>();
	   	     	 }else if(eventType == XmlPullParser.START_TAG) {
	   	     	  
	   	     	  String tagName = xpp.getName();
	   	     	  
	   	     	  if(tagName.equals("history")) {
	   	     		  	// History tag does not have to be handled!
	   	     	  }else if (tagName.equals("historydate")){
	   	     		  	fieldsSeen.put("historydate", true);
	   	     		  	// nextText leaves the parser on this element's END_TAG, so the END_TAG
	   	     		  	// branch below only sees closings whose text was not read this way, such
	   	     		  	// as data, history and historydata.
	   	     		  	history.historyDate = xpp.nextText();
	   	     	  }else if (tagName.equals("historytime")){
	   	     		  	fieldsSeen.put("historytime", true);
	   	     		  	history.historyTime = xpp.nextText();
	   	     	  }else if (tagName.equals("recipename")){
	   	     		  	fieldsSeen.put("recipename", true);
	   	     		  	history.recipeName = xpp.nextText();
	   	     	  }else if (tagName.equals("recipeindex")){
	   	     		  	fieldsSeen.put("recipeindex", true);
	   	     		  	try {
	   	     		  		// an invalid value is stored as -1
	   	     		  		history.recipeIndex =
	   	     		  				Integer.parseInt(xpp.nextText());
	   	     		  	} catch (NumberFormatException nfe) {
	   	     		  		// For example, "12" gives 12, while "" or "x" throws
	   	     		  		// NumberFormatException and ends up here.
	   	     		  		history.recipeIndex = -1;
	   	     		  	}
	   	     	  }else if (tagName.equals("roasttime")){
	   	     		  	fieldsSeen.put("roasttime", true);
	   	     		  	// Nothing here catches a failure from parseTimeToMillis; any exception it
	   	     		  	// throws reaches the outer catch, and the whole history becomes null.
	   	     		  	history.roastTime = TimeFormat.parseTimeToMillis(xpp.nextText());
	   	     	  }else if (tagName.equals("roaster")){
	   	     		  	fieldsSeen.put("roaster", true);
	   	     		  	history.roaster = xpp.nextText();
	   	     	  }else if (tagName.equals("coffeetype")){
	   	     		  	fieldsSeen.put("coffeetype", true);
	   	     		  	history.coffeeType = xpp.nextText();
	   	     	  }else if (tagName.equals("chargingcapacity")){
	   	     		  	fieldsSeen.put("chargingcapacity", true);
	   	     		  	try {
	   	     		  		// an invalid value is stored as -1
	   	     		  		history.chargingCapacity = Float.parseFloat(xpp.nextText());
	   	     		  	} catch (NumberFormatException nfe) {
	   	     		  		history.chargingCapacity = -1.0F;
	   	     		  	}
	   	     	  }else if (tagName.equals("dischargingcapacity")){   
	   	     		  	fieldsSeen.put("dischargingcapacity", true);
	   	     		  	try {
	   	     		  		// an invalid value is stored as -1
	   	     		  		history.dischargingCapacity = Float.parseFloat(xpp.nextText());	   	     		  	
	   	     		  	} catch (NumberFormatException nfe) {
	   	     		  		history.dischargingCapacity = -1.0F;
	   	     		  	}
	   	     	  }else if (tagName.equals("historydata")){
	   	     		  	fieldsSeen.put("historydata", true);
	   	     		  	int count = xpp.getAttributeCount(); 
	   	     		  	// temp_unit counts as seen only when historydata has exactly one
	   	     		  	// attribute, whatever its name; with none or two, the history is rejected
	   	     		  	// at the end. A value other than C or F leaves history.celsius unchanged.
	   	     		  	if (count == 1){
	   	     		  		fieldsSeen.put("temp_unit", true);
	   	     		  		String val = xpp.getAttributeValue(0);
	   	     		  		if (val.equals("C")){
	   	     		  			history.celsius = true;
	   	     		  		}else if(val.equals("F")){
	   	     		  			history.celsius = false;
	   	     		  		}
		   	     		  	   	     		  					
	   	     		  	}
	   	     	  }else if (tagName.equals("data")){
	   	     		  	// will be added in end tag, when <data> is closed!
	   	     		  	data = new RoastPoint();
	   	     		  	// Each point takes the unit known at this moment, so historydata must open
	   	     		  	// before the first data tag for its attribute to reach the points.
	   	     		  	data.setCelsius(history.celsius);
	   	     	  }else if (tagName.equals("time")){
	   	     		  	// These four child tags assume an open data element; outside one, data is
	   	     		  	// null, and the resulting exception ends the parse with null, as does a
	   	     		  	// non-integer temperature or burnercapacity.
	   	     		  	data.setTime(TimeFormat.parseTimeToMillis(xpp.nextText()));
	   	     	  }else if (tagName.equals("temperature")){
	   	     		  	data.setTemperature(Integer.parseInt(xpp.nextText()));
	   	     	  }else if (tagName.equals("burnercapacity")){
	   	     		  	data.setBurnerCapacity(Integer.parseInt(xpp.nextText()));
	   	     	  }else if (tagName.equals("rising")){
	   	     		  	// Boolean.parseBoolean gives true only for "true" in any letter case and
	   	     		  	// false for anything else.
	   	     		  	data.setRising(Boolean.parseBoolean(xpp.nextText()));
	   	     	  }else{
	   	     		  	// unknown Tag!!!
	   	     		  	history = null;
	   	     		  	// Any tag not named above stops reading at once; history is already null,
	   	     		  	// so the call returns null whatever fields were seen.
	   	     		  	break loop;
	   	     	  }
	   	     }else if(eventType == XmlPullParser.END_TAG) {
	   	    	 
	   	 		// Clearing data after the append means a child tag that follows a closed data
	   	 		// element fails, instead of changing a point already in the list.
	   	 		if(xpp.getName().equals("data")){
	   	 			// add the RoastPoint previousely build in START_TAG
	   	 			dataPoints.add(data);
	   	 			data = null;
	   	     	}else if(xpp.getName().equals("history")) {
	   	     		// so we got all RoastPoints, set the dataPoints
	   	     		history.setDataPoints(dataPoints);	   	     		
	   	     	}
	   	     }
	   	     eventType = xpp.next();	   	     	   	     
	   	 } 	
	    // Runs after the loop ends normally or after an unknown tag; a file without historydata,
	    // for example, is dropped here.
	    if(!allFieldsSeen()){
	    	// One of the required Fields was missing! 
	    	history = null;
	    }
	    }catch(Exception e){
	    	   // A missing file, malformed XML or any uncaught parse failure gives null.
	    	   history = null;
	    }finally{
	    	// The stream is closed on every path, and a failed close is ignored.
	    	if (fstr != null) try { fstr.close(); } catch (IOException e) { }
	    }
	    
    	return history;

    }

}
