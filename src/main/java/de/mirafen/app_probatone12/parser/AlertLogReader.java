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
	 * The path is relative to AppUtils.ALERT_DIR. Any parse or I/O error, or any unknown tag,
	 * returns null rather than a partial list.
	 */
	public static ArrayList loadAlerts(String path) {
		ArrayList alertEntries = new ArrayList();
		AlertEntry temp_entry = null;
		FileInputStream fis = null;
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// Namespace-aware parsing makes getName return the local name, which the tag checks
			// compare against.
			factory.setNamespaceAware(true); //determines whether XML namespaces will be used
			XmlPullParser xpp = factory.newPullParser();
			File xmlFile = new File(AppUtils.ALERT_DIR + path);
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
						temp_entry = new AlertEntry();
					} else if(tagName.equals("date")) {
						// A child tag outside an alert element meets a null entry. The exception
						// is caught and null is returned.
						temp_entry.setDate(xpp.nextText());
					} else if(tagName.equals("time")) {
						temp_entry.setTime(xpp.nextText());
					} else if(tagName.equals("alertcode")) {
						temp_entry.setCode(xpp.nextText());
					} else if(tagName.equals("info")) {
						temp_entry.setInfo(xpp.nextText());
					} else {
						return null;
					}
				} else if(eventType == XmlPullParser.END_TAG) {
	                String tagName = xpp.getName();
	                // An entry joins the list only at its alert end tag.
	                if (tagName.equals("alert")) {
	                	alertEntries.add(temp_entry);
	                	temp_entry = null;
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
