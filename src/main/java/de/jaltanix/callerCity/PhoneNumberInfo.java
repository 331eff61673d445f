/*
 * Holds one lookup result; NotificationService displays its code and area.
 */
package de.jaltanix.callerCity;

public class PhoneNumberInfo {

	public String number;
	public String code;
	public String area;

}
