package de.jaltanix.callerCity.callLog;

import java.util.ArrayList;

/**
 * Container zur Übergabe mehrerer Listen vom CallLogTask an die Activity.
 */
public class CallLogContainer {
	/**
	 * CallLogTask always fills both lists, though either may be empty.
	 */
	public ArrayList<CallLogInfo> incomingList;
	public ArrayList<CallLogInfo> outgoingList;
}
