/*
 * Declares read-only accessors for a received gift: its ids, type, send time, sender, and whether
 * it came from a request or a gift.
 */
package co.midalor.sdk.core;

import java.util.Date;

public interface RaveGift {
	public String getId();
	public String getGiftTypeKey();
	public Date getTimeSent();
	public RaveUser getSender();
	public RaveGiftType getType();
	public String getGiftId();
	public RaveGiftType getGiftType();
	public String getSenderRaveId();
    public boolean isFromRequest();
    public boolean isFromGift();
}
