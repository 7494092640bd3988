/*
 * Reads an alert log XML file back into AlertEntry objects, in the layout AlertLogWriter produces.
 * loadAlerts walks the pull parser events once: an alert start tag opens a new entry, the child
 * tags fill it, and the alert end tag adds it to the list.
 */
package de.mirafen.app_probatone12.parser;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.model.AlertEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads received alerts from file
 */
public final class AlertLogReader {

	/**
	 * The path is relative to AppUtils.alertDir. Any parse or I/O error, or any unknown tag,
	 * returns null rather than a partial list.
	 */
	public static ArrayList loadAlerts(String path) {
		ArrayList alertEntries = new ArrayList();
		AlertEntry entry = null;
		FileInputStream fis = null;
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true); //determines whether XML namespaces will be used
			XmlPullParser xpp = factory.newPullParser();
			// The path is appended to AppUtils.alertDir by plain string concatenation, as
			// AlertLogWriter does with alert_log.xml.
			File xmlFile = new File(AppUtils.alertDir + path);
            fis = new FileInputStream(xmlFile);
			xpp.setInput(new InputStreamReader(fis));
			
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_DOCUMENT) {
					alertEntries = new ArrayList();
				} else if(eventType == XmlPullParser.START_TAG) {
					String tagName = xpp.getName();
					if(tagName.equals("encounteredalerts")) {
						//do nothing
					} else if(tagName.equals("alert")) {
						// A date, time, alertcode or info tag met before any alert tag, or after
						// its end, finds entry null; the resulting NullPointerException is caught
						// below and the method returns null.
						entry = new AlertEntry();
					} else if(tagName.equals("date")) {
						entry.setDate(xpp.nextText());
					} else if(tagName.equals("time")) {
						entry.setTime(xpp.nextText());
					} else if(tagName.equals("alertcode")) {
						entry.setCode(xpp.nextText());
					} else if(tagName.equals("info")) {
						entry.setInfo(xpp.nextText());
					} else {
						return null;
					}
				} else if(eventType == XmlPullParser.END_TAG) {
	                String tagName = xpp.getName();
	                if (tagName.equals("alert")) {
	                	// Entries are added only when their alert element closes; an alert with no
	                	// child tags is added with all fields null.
	                	alertEntries.add(entry);
	                	entry = null;
	                }
	            }
				eventType = xpp.next();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (fis != null) try { fis.close(); } catch (IOException e) { }
		}
		
		return alertEntries;
	}
}
