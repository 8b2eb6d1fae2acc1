/*
 * Presents a stored Gift record as the public RaveGift. Plain fields are read straight through,
 * while the gift type and sender are looked up on each call in the application manager and the
 * user cache. Each lookup returns null when the referenced record is missing and otherwise builds
 * a new wrapper.
 */
package co.midalor.sdk.internal.core;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveGift;
import co.midalor.sdk.core.RaveGiftType;
import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.internal.dao.Gift;
import co.midalor.sdk.internal.dao.GiftType;
import co.midalor.sdk.internal.dao.User;

import java.util.Date;

public class RaveGiftImpl implements RaveGift {
    private Gift daoGift;
    
    public RaveGiftImpl( Gift gift ) {
        this.daoGift = gift;
    }
    
	@Override
	public Date getTimeSent() {
	    return daoGift.getTimeSent();
	}

	@Override
    public RaveGiftType getType() {
        GiftType gt = MidaLor.getManager().getApplicationManager().getGiftsTypeById(daoGift.getType());
        if( gt == null ) {
            return null;
        } else {
            return new RaveGiftTypeImpl(gt);
        }
    }
	
	@Override
    public RaveGiftType getGiftType() {
        // Performs the same lookup as getType, returning an equal result.
        GiftType gt = MidaLor.getManager().getApplicationManager().getGiftsTypeById(daoGift.getType());
        if( gt == null ) {
            return null;
        } else {
            return new RaveGiftTypeImpl(gt);
        }
    }

	@Override
    public RaveUser getSender() {
        // The sender comes only from the local user cache, so an uncached sender gives null while
        // getSenderRaveId still returns the id.
        User u = MidaLor.getManager().getMeManager().getCache().loadUserByUuid(daoGift.getUser());
        if( u == null ) {
            return null;
        } else {
            return new RaveUserImpl(u);
        }
    }
	
	@Override
	public String getSenderRaveId() {

        return daoGift.getUser();
	}
	
	@Override
	public String getId() {
		return daoGift.getUuid();
	}
	
	@Override
	public String getGiftId() {
		// Returns the same uuid as getId.
		return daoGift.getUuid();
	}

    @Override
    public String getGiftTypeKey() {
        return daoGift.getTypeKey();
    }

	@Override
	public boolean isFromGift() {
		// A gift with no recorded source counts as coming from a gift, so isFromGift and
		// isFromRequest never both return true. An unknown source makes both false.
		String source = daoGift.getSource();
		if( source == null ) {
			return true;
		} else {
			return source.equals("gift");
		}
	}

	@Override
	public boolean isFromRequest() {
		String source = daoGift.getSource();
		if( source == null ) {
			return false;
		} else {
			return source.equals("request");
		}
	}
}
