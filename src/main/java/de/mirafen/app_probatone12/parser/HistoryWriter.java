/*
 * Serializes one RoastHistory into an XML file under AppUtils.historyDir, named by
 * RoastHistory.fileName. saveHistory creates the directory and file, then writes a history element
 * with the metadata tags followed by a historydata element holding one data element per point. Any
 * failure while creating, opening or writing the file makes it return false; true means the whole
 * document was flushed and the stream closed.
 */
package de.mirafen.app_probatone12.parser;

import android.util.Xml;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.TimeFormat;
import de.mirafen.app_probatone12.model.RoastHistory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes {@link de.mirafen.app_probatone12.model.RoastHistory} data to an XML file for saving
 */
public final class HistoryWriter {

	/**
	 * saves the specified history to an XML file, named like defined by {@link RoastHistory#fileName()}.
	 */
	public static boolean saveHistory(RoastHistory history) {
		new File(AppUtils.historyDir).mkdirs();
		// fileName is built from date, time and recipe, so two saves with the same values target
		// the same file.
		File xmlFile = new File(AppUtils.historyDir + history.fileName());
		try {
			xmlFile.createNewFile();
		} catch (IOException e) { 
			return false; 
		}
		
		FileOutputStream output;
		try {
			// FileOutputStream truncates an existing file, so a repeated save overwrites it rather
			// than appending.
			output = new FileOutputStream(xmlFile);
		} catch (FileNotFoundException e) { 
			return false; 
		}
		
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(output, "UTF-8");
			serializer.startDocument(null, true);
			
			serializer.startTag(null, "history");
			serializer.startTag(null, "historydate"); serializer.text(history.historyDate); serializer.endTag(null, "historydate");
			serializer.startTag(null, "historytime"); serializer.text(history.historyTime); serializer.endTag(null, "historytime");
			serializer.startTag(null, "recipename");
			// A null recipeName, roaster or coffeeType leaves its element empty instead of being
			// written.
			if(history.recipeName != null) serializer.text(history.recipeName);
			serializer.endTag(null, "recipename");
			serializer.startTag(null, "recipeindex");
			// The unset index -1 is written as an empty element; a recipeIndex of 3 becomes the
			// text 3.
			if(history.recipeIndex != -1) serializer.text(Integer.toString(history.recipeIndex)); else serializer.text("");
			serializer.endTag(null, "recipeindex");
			serializer.startTag(null, "roasttime"); serializer.text(TimeFormat.formatMillis(history.roastTime)); serializer.endTag(null, "roasttime");
			serializer.startTag(null, "roaster");
			if(history.roaster != null) serializer.text(history.roaster);
			serializer.endTag(null, "roaster");
			serializer.startTag(null, "coffeetype");
			if(history.coffeeType != null) serializer.text(history.coffeeType);
			serializer.endTag(null, "coffeetype");
			// Float.toString gives forms such as 0.0 for an unset capacity or 250.5 for a capacity
			// of 250.5.
			serializer.startTag(null, "chargingcapacity"); serializer.text(Float.toString(history.chargingCapacity)); serializer.endTag(null, "chargingcapacity");
			serializer.startTag(null, "dischargingcapacity"); serializer.text(Float.toString(history.dischargingCapacity)); serializer.endTag(null, "dischargingcapacity");
			serializer.startTag(null, "historydata");
			// The unit applies to every temperature below; celsius true writes C, false writes F.
			serializer.attribute(null, "temp_unit", history.celsius ? "C" : "F");
			// dataPoints must be non-null and hold RoastPoint objects. Rise rate and the Celsius flag
			// are not saved.
			for(int i = 0; i < history.dataPoints.size(); i++) {
				serializer.startTag(null, "data");
				serializer.startTag(null, "time"); serializer.text(TimeFormat.formatMillis(history.dataPoints.get(i).getTime())); serializer.endTag(null, "time");
				serializer.startTag(null, "temperature"); serializer.text(Integer.toString(history.dataPoints.get(i).getTemperature())); serializer.endTag(null, "temperature");
				serializer.startTag(null, "burnercapacity"); serializer.text(Integer.toString(history.dataPoints.get(i).getBurnerCapacity())); serializer.endTag(null, "burnercapacity");
                serializer.startTag(null, "rising"); serializer.text(Boolean.toString(history.dataPoints.get(i).isRising())); serializer.endTag(null, "rising");
				serializer.endTag(null, "data");
			}
			serializer.endTag(null, "historydata");
			serializer.endTag(null, "history");
			
			serializer.endDocument();
			serializer.flush();
			output.close();
		} catch (Exception e) { 
			// On a failure after opening, the stream is closed and false returned, but the file
			// already created or truncated stays on disk with whatever was written.
			try { output.close(); } catch (IOException closeError) { }
			return false; 
		}
		return true;
	}

}
