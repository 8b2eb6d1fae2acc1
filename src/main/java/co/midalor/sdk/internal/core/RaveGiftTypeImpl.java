package co.midalor.sdk.internal.core;

import co.midalor.sdk.core.RaveGiftType;
import co.midalor.sdk.internal.dao.GiftType;

/**
 * Implementation of the RaveGiftType, wrapping a GiftType record. The id is the server uuid, the
 * value the application manager looks gift types up by.
 */
public class RaveGiftTypeImpl implements RaveGiftType {

	private GiftType daoGiftType;

	public RaveGiftTypeImpl(GiftType giftType) {
		this.daoGiftType = giftType;
	}

	@Override
	public String getId() {
		return daoGiftType.getUuid();
	}

	@Override
	public String getName() {
		return daoGiftType.getName();
	}

	@Override
	public boolean canGift() {
		// A flag the server did not send reads as not allowed.
		return Boolean.TRUE.equals(daoGiftType.getCanGift());
	}

	@Override
	public boolean canRequest() {
		return Boolean.TRUE.equals(daoGiftType.getCanRequest());
	}

	@Override
	public String getKey() {
		return daoGiftType.getKey();
	}
}
