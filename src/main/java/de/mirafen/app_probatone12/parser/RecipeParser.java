/*
 * Reads one recipe XML file into a Recipe and returns null when the file cannot be opened or
 * parsed, an unguarded value fails, or a required field is missing. parseRecipe resets the static
 * fieldsSeen map, opens the file, and on START_DOCUMENT names the recipe from the last path
 * segment. START_TAG events fill recipe fields or build a RoastPoint, and on each data END_TAG the
 * two static flags route the finished point into the list of the section opened last. Unknown tags
 * are skipped, not rejected. allFieldsSeen decides the result once the document ends without an
 * exception.
 */
package de.mirafen.app_probatone12.parser;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.TimeFormat;
import de.mirafen.app_probatone12.model.Recipe;
import de.mirafen.app_probatone12.model.RoastPoint;
import de.mirafen.app_probatone12.model.RoastType;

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

public final class RecipeParser {
    
    /**
     * Set by the switchpoints and diagrampoints opening tags: opening one section sets its flag
     * and clears the other. A data point is kept only while exactly one of them is true.
     */
    static boolean inSwitchPoints = false;
    static boolean inDiagramPoints = false;
    /**
     * Maps required tag names to whether they appeared; diagrampoints is not among the eleven
     * keys, so that section is optional.
     */
    static HashMap fieldsSeen = new HashMap();
	
	/**
	 * Returns true only if no entry is false, which is the condition for parseRecipe to return its
	 * recipe.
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
    
    public static Recipe parseRecipe(String recipeFilePath) {
    	Recipe recipe = null;

		ArrayList<RoastPoint> switchPoints = null;
		ArrayList<RoastPoint> diagramPoints = null;
		RoastPoint data = null;
		
		// Reset before each parse because the map is static and would otherwise keep the marks of
		// the previous call.
		fieldsSeen.put("charge", false);
		fieldsSeen.put("coffeetype", false);
		fieldsSeen.put("coffeecolor", false);
		fieldsSeen.put("coolingtime", false);
		fieldsSeen.put("notes", false);
		fieldsSeen.put("roaster", false);
		fieldsSeen.put("switchpoints", false);
		fieldsSeen.put("endtemperature", false);
		fieldsSeen.put("endtime", false);
		fieldsSeen.put("recipedata", false);
		fieldsSeen.put("temp_unit", false);
	
		FileInputStream fstr = null;
		try{
	    
	    	XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    	factory.setNamespaceAware(true);
	    	XmlPullParser xpp = factory.newPullParser();
	    	
	    	File file = null;
	
	    	// A path containing a slash is opened as given; a bare file name is joined to
	    	// AppUtils.recipeDirectory by string concatenation.
	    	if (recipeFilePath.contains("/")){
	    		file = new File(recipeFilePath);
	    	}else{
	    		// in this case, only the filename is passed here.
	    		// So, create a File pointing to the recipes directory
	    		file = new File(AppUtils.recipeDirectory
	    				+ recipeFilePath);
	    	}	    	
		    fstr = new FileInputStream(file); 		    
	    	xpp.setInput(new InputStreamReader(fstr));
	    	
	    	int eventType = xpp.getEventType();
	    	        
	    	while (eventType != XmlPullParser.END_DOCUMENT) {
	    		if(eventType == XmlPullParser.START_DOCUMENT) {

	   	     	  	recipe = new Recipe();
	   	     	  	// The name and index come from the last segment: "a/b/x.xml" splits into three
	   	     	  	// parts and gives "x.xml", and a bare name is its own single part.
	   	     	  	String[] parts = recipeFilePath.split("/");
	   	     	  	String fileName = parts[parts.length-1];
	   	     	  	recipe.setName(Recipe.recipeNameOf(fileName));
	   	     	  	recipe.setIndex(Recipe.recipeIndexOf(fileName));
	   	     	  
	   	     	 }else if(eventType == XmlPullParser.START_TAG) {
	   	     	  
	   	     	  String tagName = xpp.getName();
	   	     	  
	   	     	  if(tagName.equals("recipe")) {
	   	     		  	// Recipe tag does not have to be handled!
	   	     	  }else if (tagName.equals("charge")){
	   	     		  	fieldsSeen.put("charge", true);
	   	     		  	try {
		   	     		  	float charge = Float.parseFloat(xpp.nextText());
		   	     		  	// Example: "0" and "abc" both end as -1, while "2.5" is stored as 2.5.
		   	     		  	if (charge == 0){
		   	     		  		// a charge of 0 is stored as -1, like an invalid value
		   	     		  		charge = -1;
		   	     		  	}
		   	     			recipe.setCharge(charge);
	   	     		  	} catch (NumberFormatException nfe) {
	   	     		  		recipe.setCharge(-1);
	   	     		  	}
	   	    	  }else if (tagName.equals("roasttype")){
  	     		  		fieldsSeen.put("coffeetype", true);
		   	     		  
		   	     	  	// The text is an index into RoastType.values(); a non-integer or
		   	     	  	// out-of-range index throws past this block, and the outer catch returns
		   	     	  	// null.
		   	     	  	recipe.setRoastType(
			   	     		  	RoastType.values()[Integer.parseInt(xpp.nextText())]);
	   	     	  }else if (tagName.equals("coffeetype")){
	   	     		  	fieldsSeen.put("coffeetype", true);
	   	     		  	recipe.setCoffeeType(xpp.nextText());
	   	     	  }else if (tagName.equals("coffeecolor")){
	   	     		  	fieldsSeen.put("coffeecolor", true);
	   	     		  	try {
	   	     		  		recipe.setCoffeeColor(
	   	     		  				Integer.parseInt(xpp.nextText()));
		  	     		} catch (NumberFormatException nfe) {
		  	     			recipe.setCoffeeColor(-1);
		  	     		}
	   	     	  }else if (tagName.equals("endtemperature")){   
	   	     		  	fieldsSeen.put("endtemperature", true);
	   	     		  	try {
	   	     		  		int endTemperature = Integer.parseInt(xpp.nextText());
	   	     		  		// As with charge, 0 becomes -1, so afterwards it cannot be told apart
	   	     		  		// from an unparsable value.
	   	     		  		if (endTemperature == 0){ endTemperature = -1; }
	   	     		  		
	   	     		  		recipe.setEndTemperature(endTemperature);
	   	     		  	} catch (NumberFormatException nfe) {
	   	     		  		recipe.setEndTemperature(-1);
	   	     		  	}
	   	     	  }else if (tagName.equals("endtime")){
	   	     		  	fieldsSeen.put("endtime", true);
	   	     		  	// A failure from parseTimeToMillis is not caught here and ends the parse
	   	     		  	// with null; the same holds for coolingtime and time below.
	   	     		  	recipe.setEndTime(TimeFormat.parseTimeToMillis(xpp.nextText()));
	   	     	  }else if (tagName.equals("coolingtime")){
	   	     		  	fieldsSeen.put("coolingtime", true);
	   	     		  	recipe.setCoolingTime(TimeFormat.parseTimeToMillis(xpp.nextText()));
	   	     	  }else if (tagName.equals("notes")){
	   	     		  	fieldsSeen.put("notes", true);
	   	     		  	String notes = xpp.nextText();
	   	     		  	if (notes == null){ notes = "";}
	   	     		  	recipe.setNotes(notes);
	   	     	  }else if (tagName.equals("roaster")){
	   	     		  	fieldsSeen.put("roaster", true);
	   	     		  	recipe.setRoaster(xpp.nextText());
	   	     	  }else if (tagName.equals("recipedata")){
	   	     		  	fieldsSeen.put("recipedata", true);
	   	     		  	
	   	     		  	int count = xpp.getAttributeCount(); 
	   	     		  	// temp_unit is marked only when recipedata has exactly one attribute,
	   	     		  	// whatever its name; with none or more, the recipe is rejected at the end.
	   	     		  	// A value other than C or F leaves the unit unchanged.
	   	     		  	if (count == 1){
	   	     		  		fieldsSeen.put("temp_unit", true);
	   	     		  		String val = xpp.getAttributeValue(0);
	   	     		  		if (val.equals("C")){
	   	     		  			recipe.setCelsius(true);
	   	     		  		}else if(val.equals("F")){
	   	     		  			recipe.setCelsius(false);
	   	     		  		}
		   	     		  	   	     		  					
	   	     		  	}
	   	     	  }else if (tagName.equals("switchpoints")){
	   	     		  	fieldsSeen.put("switchpoints", true);
	   	     		  	// Each opening tag starts a fresh list, so a repeated section replaces the
	   	     		  	// points collected for the earlier one.
	   	     		  	switchPoints = new ArrayList<RoastPoint>();
	   	     		  	inSwitchPoints = true;
	   	     		  	inDiagramPoints = false;
	   	     	  }else if (tagName.equals("diagrampoints")){
	   	     		  	diagramPoints = new ArrayList<RoastPoint>();
	   	     		  	inSwitchPoints = false;
	   	     		  	inDiagramPoints = true;
	   	     	  }else if (tagName.equals("data")){
	   	     		  	// will be added in end tag, when <data> is closed!
	   	     		  	data = new RoastPoint();
	   	     		  	// The point takes the unit set so far, so recipedata must open before the
	   	     		  	// first data element for its attribute to apply.
	   	     		  	data.setCelsius(recipe.isCelsius());
	   	     	  }else if (tagName.equals("time")){
	   	     		  	// time is not guarded: outside a data element, data is null, and the
	   	     		  	// exception ends the parse with null.
	   	     		  	data.setTime(TimeFormat.parseTimeToMillis(xpp.nextText()));
	   	     	  }else if (tagName.equals("temperature")){
	   	     		  	try {
	   	     		  		data.setTemperature(Integer.parseInt(xpp.nextText()));
	   	     		  	} catch (NumberFormatException nfe) {
		   	     		  	// an invalid value is stored as -1
	   	     		  		data.setTemperature(-1);
	   	     		  	}
	   	     	  }else if (tagName.equals("burnercapacity")){
	   	     		  	try {
		   	     		  	data.setBurnerCapacity(Integer.parseInt(xpp.nextText()));
	  	     		  	} catch (NumberFormatException nfe) {
	   	     		  		// an invalid value is stored as -1
		  	     			data.setBurnerCapacity(-1);  	     			
	  	     		  	}
	   	     	  }else if (tagName.equals("rising")){
	   	     		  	try {
	   	     		  		// Text other than "true", in any letter case, gives false.
	   	     		  		data.setRising(Boolean.parseBoolean(xpp.nextText()));
	   	     		  	} catch (NumberFormatException nfe) {
	   	     		  		// an invalid value for rising is ignored
	   	     		  	}
	   	     	  }
	   	     }else if(eventType == XmlPullParser.END_TAG) {
	   	    	 
	   	 		if(xpp.getName().equals("data")){
	   	 			// add the RoastPoint previousely build in START_TAG
	   	 			if ((inSwitchPoints) && (!inDiagramPoints)){
	   	 				switchPoints.add(data);
	   	 			}
	   	 			else if ((!inSwitchPoints) && (inDiagramPoints)){
	   	 				diagramPoints.add(data);
	   	 			}  		
	   	     		
	   	 			data = null;
	   	     	}else if(xpp.getName().equals("switchpoints")) {
	   	     		// all points of <switchpoints> have been read
	   	     		recipe.setDiagramPoints(switchPoints);
	   	     	}else if(xpp.getName().equals("diagrampoints")) {
	   	     		// all points of <diagrampoints> have been read
	   	     		recipe.setSwitchPoints(diagramPoints);
	   	     	}else if(xpp.getName().equals("recipe")) {
	   	     		// nothing left to collect
	   	     	}
	   	     }
	   	     eventType = xpp.next();	   	     	   	     
	   	 } 	
	    	// Reached only when the document ended without an exception; a recipe missing, for
	    	// example, endtime is discarded here.
	    	if(allFieldsSeen()){
	    		return recipe;
	    	}else{
	    		return null;
	    	}
	    	

	    }catch(Exception e){
	    	   // A missing file, malformed XML or any uncaught parse failure, such as a bad
	    	   // roasttype index, gives null.
	    	   recipe = null;
	    }finally{
	    	// the file is closed on every path, the returns above included
	    	if (fstr != null) try { fstr.close(); } catch (IOException e) { }
	    }
	    

    	// Reached only after an exception, so recipe is null here.
    	return recipe;

    }

}
