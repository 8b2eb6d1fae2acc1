/*
 * Declares read-only accessors for a gift request: its ids, gift type, send time and requester.
 */
package co.midalor.sdk.core;

import java.util.Date;

public interface RaveGiftRequest {
	public String getId();
	public String getGiftTypeKey();
	public String getRequestId();
	public Date getTimeSent();
	public RaveUser getRequester();
	public RaveGiftType getGiftType();
	public String getRequesterRaveId();
}
