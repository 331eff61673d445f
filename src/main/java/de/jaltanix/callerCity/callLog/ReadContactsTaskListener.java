package de.jaltanix.callerCity.callLog;

import java.util.List;

/**
 * Listener for contacts events.
 */
public interface ReadContactsTaskListener {
	/**
	 * Gets the contacts with their phone numbers and areas.
	 * @param result the loaded contacts
	 */
	public void onReadContactsTaskComplete(final List<ContactsInfo> result);
}
