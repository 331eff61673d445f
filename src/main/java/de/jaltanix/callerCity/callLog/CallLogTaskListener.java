package de.jaltanix.callerCity.callLog;

/**
 * Listener for call log events.
 */
public interface CallLogTaskListener {
	/**
	 * Gets the call log containing an incoming list and an outgoing list.
	 * @param result the loaded call log lists
	 */
	public void onCallLogTaskComplete(final CallLogContainer result);
}
