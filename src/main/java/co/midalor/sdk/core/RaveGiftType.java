/*
 * Declares a gift type's ids and name, and whether it can be gifted or requested.
 */
package co.midalor.sdk.core;

public interface RaveGiftType {
	public String getId();
	public String getName();
	public boolean canGift();
	public boolean canRequest();
    public String getKey();
}
