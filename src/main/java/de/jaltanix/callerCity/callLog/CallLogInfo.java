package de.jaltanix.callerCity.callLog;

/**
 * Eine Zeile aus dem Anrufsprotokoll.
 */
public class CallLogInfo {
	public String name;
	public String number;
	/**
	 * Holds formatted date text for display, not epoch millis.
	 */
	public String date;
	public String dateFormatted;
	public String area;
}
