/*
 * Presents a stored GiftRequest as the public RaveGiftRequest. Plain fields pass straight through,
 * while the gift type and requester are looked up on each call, yielding null when the record is
 * absent. getId and getRequestId return the same uuid.
 */
package co.midalor.sdk.internal.core;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveGiftRequest;
import co.midalor.sdk.core.RaveGiftType;
import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.internal.dao.GiftRequest;
import co.midalor.sdk.internal.dao.GiftType;
import co.midalor.sdk.internal.dao.User;

import java.util.Date;

public class RaveGiftRequestImpl implements RaveGiftRequest {
    private GiftRequest daoGiftRequest;

    public RaveGiftRequestImpl( GiftRequest giftRequest ) {
        this.daoGiftRequest = giftRequest;
    }
    
    @Override
    public RaveGiftType getGiftType() {
        GiftType gt = MidaLor.getManager().getApplicationManager().getGiftsTypeById(daoGiftRequest.getType());
        if( gt== null ) {
            return null;
        } else {
            return new RaveGiftTypeImpl(gt);
        }
    }

    @Override
    public String getId() {
        return daoGiftRequest.getUuid();
    }
	
	@Override
	public String getRequestId() {
		return daoGiftRequest.getUuid();
	}

    @Override
    public RaveUser getRequester() {
        // The requester comes only from the local user cache, so an uncached requester gives null
        // while getRequesterRaveId still returns the id.
        User u = MidaLor.getManager().getMeManager().getCache().loadUserByUuid(daoGiftRequest.getUser());
        if( u != null ) {
            return new RaveUserImpl(u);
        } else {
            return null;
        }
    }
	
	@Override
	public String getRequesterRaveId() {
        return daoGiftRequest.getUser();
	}
	
	@Override
	public Date getTimeSent() {
	    return daoGiftRequest.getTimeSent();
	}

    @Override
    public String getGiftTypeKey() {
        return daoGiftRequest.getTypeKey();
    }
}
