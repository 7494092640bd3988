/*
 * Serializes one Recipe into an XML file under AppUtils.recipeDirectory, named by Recipe.fileName.
 * saveRecipe writes the scalar settings first, each in its own element, then a recipedata element
 * with a temperature unit attribute and two point lists. Unset markers in the Recipe are turned
 * into the values this format expects: 0 for charge and end temperature, an empty element for
 * coffee color and for null or empty strings. Failure at any step returns false; true means the
 * document was flushed and closed.
 */
package de.mirafen.app_probatone12.parser;

import android.util.Xml;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.TimeFormat;
import de.mirafen.app_probatone12.model.Recipe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes {@link de.mirafen.app_probatone12.model.Recipe} data to an XML file for saving
 */
public final class RecipeWriter {

	/**
	 * saves the specified recipe to an XML file, named like defined by {@link Recipe#fileName()}.
	 */
	public static boolean saveRecipe(Recipe recipe) {
		new File(AppUtils.recipeDirectory).mkdirs();
		// Recipe.fileName yields [name]_[index].xml, or [name]_.xml when the index is -1, so
		// recipes with the same name and index share one file.
		File xmlFile = new File(AppUtils.recipeDirectory + recipe.fileName());
		try {
			xmlFile.createNewFile();
		} catch (IOException e) { 
			return false;
		}
		
		FileOutputStream output;
		try {
			// An existing file is truncated here, so saving overwrites the previous recipe file.
			output = new FileOutputStream(xmlFile);
		} catch (FileNotFoundException e) { 
			return false; 
		}
		
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(output, "UTF-8");
			serializer.startDocument(null, true);
			
			serializer.startTag(null, "recipe");
			serializer.startTag(null, "charge"); 
			//write 0 instead of the unset value -1
			float charge = recipe.getCharge();
			// Float.toString on the chosen value gives, for example, 0.0 for an unset charge and
			// 250.5 for a charge of 250.5.
			serializer.text(Float.toString(charge == -1 ? 0 : charge)); 
			serializer.endTag(null, "charge");
			serializer.startTag(null, "coffeetype");
			if(recipe.getCoffeeType() != null && !recipe.getCoffeeType().isEmpty()) serializer.text(recipe.getCoffeeType()); 
			serializer.endTag(null, "coffeetype");
			serializer.startTag(null, "coffeecolor");
			// The unset color -1 leaves the element empty rather than writing -1.
			if(recipe.getCoffeeColor() != -1) serializer.text(Integer.toString(recipe.getCoffeeColor())); 
			serializer.endTag(null, "coffeecolor");
			serializer.startTag(null, "endtemperature");
			//write 0 instead of the unset value -1
            int endTemperature = recipe.getEndTemperature();
            serializer.text(Integer.toString(endTemperature == -1?0: endTemperature));
			serializer.endTag(null, "endtemperature");
			serializer.startTag(null, "endtime"); 
			// If TimeFormat.formatMillis returns null, 00:00 is written instead; the call is made
			// twice, once for the test and once for the value.
			serializer.text(TimeFormat.formatMillis(recipe.getEndTime()) != null ? TimeFormat.formatMillis(recipe.getEndTime()) : "00:00");   //recipe endtime
			serializer.endTag(null, "endtime");
			serializer.startTag(null, "coolingtime"); 
			serializer.text(TimeFormat.formatMillis(recipe.getCoolingTime()) != null ? TimeFormat.formatMillis(recipe.getCoolingTime()) : "00:00"); //recipe cooling time
			serializer.endTag(null, "coolingtime");
			serializer.startTag(null, "roaster");
			if(recipe.getRoaster() != null && !recipe.getRoaster().isEmpty())serializer.text(recipe.getRoaster()); 
			serializer.endTag(null, "roaster");
			serializer.startTag(null, "notes");
			if(recipe.getNotes() != null && !recipe.getNotes().isEmpty()) serializer.text(recipe.getNotes()); 
			serializer.endTag(null, "notes");
			serializer.startTag(null, "roasttype");
			// The enum ordinal is stored, so Default is 0, Time 1 and Temp 2; the order of
			// RoastType constants is part of the file format. A null roast type throws and the
			// save returns false.
			serializer.text(Integer.toString(recipe.getRoastType().ordinal()));
			serializer.endTag(null, "roasttype");
			serializer.startTag(null, "recipedata");
			// One unit attribute covers the temperatures of both point lists below.
			serializer.attribute(null, "temp_unit", recipe.isCelsius() ? "C" : "F");

			serializer.startTag(null, "diagrampoints");
            // A null list still writes its element, just with no data children.
            if(recipe.getSwitchPoints() != null) {
                // Each point is written with time, temperature, burner capacity and rising. Rise
                // rate and the Celsius flag are not saved.
                for(int i = 0; i < recipe.getSwitchPoints().size(); i++) {
                    serializer.startTag(null, "data");
                    serializer.startTag(null, "time"); serializer.text(TimeFormat.formatMillis(recipe.getSwitchPoints().get(i).getTime())); serializer.endTag(null, "time");
                    serializer.startTag(null, "temperature"); serializer.text(Integer.toString(recipe.getSwitchPoints().get(i).getTemperature())); serializer.endTag(null, "temperature");
                    serializer.startTag(null, "burnercapacity"); serializer.text(Integer.toString(recipe.getSwitchPoints().get(i).getBurnerCapacity())); serializer.endTag(null, "burnercapacity");
                    serializer.startTag(null, "rising"); serializer.text(Boolean.toString(recipe.getSwitchPoints().get(i).isRising())); serializer.endTag(null, "rising");
                    serializer.endTag(null, "data");
                }
            }
            serializer.endTag(null, "diagrampoints");

			// The second list is written in the same data layout as the first, one data element
			// per point in list order.
			serializer.startTag(null, "switchpoints");
            if(recipe.getDiagramPoints() != null) {
                for(int i = 0; i < recipe.getDiagramPoints().size(); i++) {
                    serializer.startTag(null, "data");
                    serializer.startTag(null, "time"); serializer.text(TimeFormat.formatMillis(recipe.getDiagramPoints().get(i).getTime())); serializer.endTag(null, "time");
                    serializer.startTag(null, "temperature"); serializer.text(Integer.toString(recipe.getDiagramPoints().get(i).getTemperature())); serializer.endTag(null, "temperature");
                    serializer.startTag(null, "burnercapacity"); serializer.text(Integer.toString(recipe.getDiagramPoints().get(i).getBurnerCapacity())); serializer.endTag(null, "burnercapacity");
                    serializer.startTag(null, "rising"); serializer.text(Boolean.toString(recipe.getDiagramPoints().get(i).isRising())); serializer.endTag(null, "rising");
                    serializer.endTag(null, "data");
                }
            }
			serializer.endTag(null, "switchpoints");
			serializer.endTag(null, "recipedata");
			serializer.endTag(null, "recipe");
			
			serializer.endDocument();
			serializer.flush();
			output.close();
		} catch (Exception e) { 
			// After a failure the stream is closed and false returned; the file already created or
			// truncated keeps whatever was written before the error.
			try { output.close(); } catch (IOException closeError) { }
			return false;
		}
		return true;
	}
}
