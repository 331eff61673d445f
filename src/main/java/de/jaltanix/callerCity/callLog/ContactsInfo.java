package de.jaltanix.callerCity.callLog;

/**
 * Ein Kontakt der Kontaktdatenbank.
 */
public class ContactsInfo {
	public String name;
	public String number;
	/**
	 * Null when the number lookup found no area.
	 */
	public String area;
}
