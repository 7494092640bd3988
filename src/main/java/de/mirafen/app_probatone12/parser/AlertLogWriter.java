package de.mirafen.app_probatone12.parser;

import android.util.Xml;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.model.AlertEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes received alerts to a file
 */
public final class AlertLogWriter {

	/**
	 * saves the specified alerts to the [AppUtils.alertDir]alert_log.xml file.
	 * If it does already exist, the alerts will be written to this file.
	 * If it doesn't exist yet, it will be created and filled with the alerts
	 */
	public static boolean saveAlerts(ArrayList alerts) {
		new File(AppUtils.alertDir).mkdirs();
		File xmlFile = new File(AppUtils.alertDir + "alert_log.xml");
		try {
			xmlFile.createNewFile();
		} catch (IOException e) { 
			return false; 
		}
		
		FileOutputStream output;
		try {
			// Opening the stream truncates the file, so it ends up holding exactly the given
			// alerts. Earlier entries survive only if they are in the list.
			output = new FileOutputStream(xmlFile);
		} catch (FileNotFoundException e) { 
			return false; 
		}
		
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(output, "UTF-8");
			serializer.startDocument(null, true);
			
			serializer.startTag(null, "encounteredalerts");
			// Every element has to be an AlertEntry. Any other type throws inside the try, and the
			// method returns false.
			for(AlertEntry alert : (ArrayList<AlertEntry>)alerts) {
				serializer.startTag(null, "alert");
				serializer.startTag(null, "date"); serializer.text(alert.getDate()); serializer.endTag(null, "date");
				serializer.startTag(null, "time"); serializer.text(alert.getTime()); serializer.endTag(null, "time");
				serializer.startTag(null, "alertcode"); serializer.text(alert.getCode()); serializer.endTag(null, "alertcode");
				serializer.startTag(null, "info"); serializer.text(alert.getInfo()); serializer.endTag(null, "info");
				serializer.endTag(null, "alert");
			}
			serializer.endTag(null, "encounteredalerts");
			
			serializer.endDocument();
			// Flushes before closing so the serializer's buffered output reaches the file.
			serializer.flush();
			output.close();
		} catch (Exception e) { 
			try { output.close(); } catch (IOException closeError) { }
			return false; 
		}
		
		return true;
	}
}
