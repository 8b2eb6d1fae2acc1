/*
 * Declares the gifting workflow. Callers list gift types, received gifts and gift requests; send
 * and request gifts; and accept, reject, grant or ignore them. Getters return lists or single
 * objects directly, while update methods refresh them asynchronously and report through
 * RaveCompletionListener. Send and request calls accept a gift type as an object, an id or a key,
 * and recipients as users or Rave ids, and they report per-recipient outcomes through
 * RaveGiftResultListener. Contact-based sends return RaveContactGiftResult values, and the share
 * variants also return RaveSharingManager.RaveShareRequest values.
 */
package co.midalor.sdk.core;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;

import java.util.List;

public interface RaveGiftsManager {
	
	/**
	 * Ids come back split into sent and failed lists, plus the server's message for each failed id,
	 * alongside any exception.
	 */
	public static interface RaveGiftResultListener {
		public void onComplete(List<String> sentIds, List<String> failedIds, List<String> failureMessages, RaveException exception);
	}
	
	public static interface RaveGiftTypeListener {
		public void onComplete(List<RaveGiftType> giftTypes, RaveException exception);
	}

    public static interface RaveGiftKeyListener {
        public void onComplete(String externalId, RaveException exception);
    }

    public static interface RaveGiftContentListener {
        public void onComplete(String content, String target, RaveException exception);
    }

	/**
	 * Mutable holder that pairs a plugin key name with the external ids a contact gift went to;
	 * the constructor and the setters store the given list reference as is.
	 */
	public static class RaveContactGiftResult {
		private String pluginKeyName;
		private List<String> externalIds;

        public RaveContactGiftResult(String pluginKeyName, List<String> externalIds) {
            this.pluginKeyName = pluginKeyName;
            this.externalIds = externalIds;
        }

		public void setPluginKeyName(String pluginKeyName) {
			this.pluginKeyName = pluginKeyName;
		}

		public String getPluginKeyName() {
			return pluginKeyName;
		}

		public List<String> getExternalIds() {
			return externalIds;
		}
		
		public void setExternalIds(List<String> externalIds) {
			this.externalIds = externalIds;
		}
	}

	public static interface RaveContactsGiftResultListener {
		public void onComplete(List<RaveContactGiftResult> results, RaveException exception);
	}

    /**
     * Returns share requests and gift results together, because the share variants below gift and
     * share in one call.
     */
    public static interface RaveGiftAndShareResultListener {
        public void onComplete(List<RaveSharingManager.RaveShareRequest> shareRequests, List<RaveContactGiftResult> results, RaveException exception);
    }
	
	public List<RaveGiftType> getGiftTypes();
	public RaveGiftType getGiftTypeByName(String name);
	public RaveGiftType getGiftTypeByKey(String giftKey);
	public void updateGiftTypes(RaveCompletionListener completionListener);
	
	public List<RaveGift> getGifts();
	public void updateGifts(RaveCompletionListener completionListener);
	
	public RaveGift getGiftById(String giftId);
	
	public RaveGiftRequest getGiftRequestById(String giftId);
	
	/**
	 * Gifts can be sent three ways: by gift type id with Rave ids, by formatted gift key with Rave
	 * ids, or by RaveGiftType with RaveUser objects. All three report through
	 * RaveGiftResultListener.
	 */
	public void sendGiftToUsersById(String giftId, List<String> raveIds, RaveGiftResultListener completionListener);

    /* *
     * Sends a gift with a properly formatted key, e.g. ${GIFT-KEY}-A43BX238
     * */
    public void sendGiftWithKeyToUsers(String giftKey, List<String> raveIds, RaveGiftResultListener completionListener);
	
	public void sendGiftToUsers(RaveGiftType giftType, List<RaveUser> users, RaveGiftResultListener completionListener);
	
	/**
	 * Each accept, reject, grant and ignore action has an object form and an id form.
	 */
	public void acceptGift(RaveGift gift, RaveCompletionListener completionListener);
	
	public void acceptGiftById(String giftId, RaveCompletionListener completionListener);
	
	public void rejectGift(RaveGift gift, RaveCompletionListener completionListener);
	
	public void rejectGiftById(String giftId, RaveCompletionListener completionListener);
	
	
	public List<RaveGiftRequest> getGiftRequests();
	public void updateGiftRequests(RaveCompletionListener completionListener);
	
	/**
	 * The request variants mirror the send variants, taking a type id, a key or a RaveGiftType.
	 */
	public void requestGiftFromUsersById(String giftTypeId, List<String> raveIds, RaveGiftResultListener completionListener);

    public void requestGiftWithKeyFromUsers(String giftKey, List<String> raveIds, RaveGiftResultListener completionListener);
	
	public void requestGiftFromUsers(RaveGiftType giftType, List<RaveUser> users, RaveGiftResultListener completionListener);

	public void grantGiftRequest(RaveGiftRequest request, RaveCompletionListener completionListener);

	public void grantGiftRequestById(String requestId, RaveCompletionListener completionListener);

	public void ignoreGiftRequest(RaveGiftRequest request, RaveCompletionListener completionListener);
	
	public void ignoreGiftRequestById(String requestId, RaveCompletionListener completionListener);

    /**
     * Sends to RaveContact recipients instead of Rave ids and reports per-plugin results as
     * RaveContactGiftResult values.
     */
    public void sendGiftWithKeyToContacts(String giftKey, List<RaveContact> externalIds, RaveContactsGiftResultListener listener);

    public void sendGiftWithKeyToContactsAndShare(String giftKey, List<RaveContact> externalIds, String message, String title,
            RaveGiftAndShareResultListener listener);
	
	/**
	 * Sends a gift to the given contacts and shares it via the given service.
	 */
	public void sendGiftWithKeyToContactsAndShareVia(String giftKey, List<RaveContact> externalIds, String service,
            String message, String title, RaveGiftAndShareResultListener listener);

    /**
     * Attaches a gift key to share requests that already exist, such as those returned through
     * RaveSharingManager.
     */
    public void attachGiftWithKey(String giftKey, List<RaveSharingManager.RaveShareRequest> shareRequests, RaveCompletionListener listener);

    /**
     * Fetch and detach both take an external id and a service name, and both answer with a String
     * through RaveGiftKeyListener.
     */
    public void fetchGiftKeyForExternalId(String externalId, String service, RaveGiftKeyListener completionListener);

    public void detachGiftKeyForExternalId(String externalId, String service, RaveGiftKeyListener completionListener);

    /**
     * Answers with content and target strings through RaveGiftContentListener.
     */
    public void fetchGiftContentForShareInstall(String externalId, RaveGiftContentListener completionListener);

}
