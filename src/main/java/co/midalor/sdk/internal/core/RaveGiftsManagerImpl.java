/*
 * Implements the SDK's gifting API on top of internal managers. Gift types come from the
 * application manager, and received gifts and gift requests are read from a cache held by the me
 * manager. Sends, requests and attachments are handed to manager operations, whose results arrive
 * through an operation callback set just before each call. Accepting, rejecting, granting and
 * ignoring queue JSON PUT or DELETE requests on /me/gifts or /me/requests after first removing the
 * matching cache entry. The contact-and-share methods chain three asynchronous steps: share, send
 * the gift to the contacts the share reached, then attach the gift key to the share requests.
 */
package co.midalor.sdk.internal.core;

import android.content.Context;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveGift;
import co.midalor.sdk.core.RaveGiftRequest;
import co.midalor.sdk.core.RaveGiftType;
import co.midalor.sdk.core.RaveGiftsManager;
import co.midalor.sdk.core.RaveSharingManager;
import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.internal.IOperationManager;
import co.midalor.sdk.internal.cache.RaveMeCache;
import co.midalor.sdk.internal.dao.Gift;
import co.midalor.sdk.internal.dao.GiftRequest;
import co.midalor.sdk.internal.dao.GiftType;
import co.midalor.sdk.internal.net.RaveServerGateway;
import co.midalor.sdk.internal.net.action.v2.me.pojo.ContainerForSendExternalGiftResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.ContainerForSendOrRequestGiftResponseEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.ContainerForGetAndDeleteGiftContentResponseEntity;
import co.midalor.util.logger.RaveLog;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RaveGiftsManagerImpl extends RaveCoreSupport
        implements RaveGiftsManager {
    /**
     * Maximum recipients for one send or request. The checks use size() > GIFT_LIMIT, so 20
     * recipients pass and 21 are rejected through the listener without any manager or server call.
     */
    private static final int GIFT_LIMIT = 20;
    /**
     * Filled with String.format; a gift id of "abc" yields "/me/gifts/abc", used as both the
     * accept (PUT) and reject (DELETE) target.
     */
    private static final String PATH_ME_GIFTS = "/me/gifts/%s";
    /**
     * Filled the same way with a request id; grant uses it with PUT and ignore uses it with
     * DELETE.
     */
    private static final String PATH_ME_REQUESTS = "/me/requests/%s";
    protected static final String TAG = "RaveGiftsManager";

    /**
     * Reports a send or request outcome. A null listener is skipped, and any Throwable from the
     * listener is caught and logged so it cannot escape into the code that reported the result.
     */
    protected void callSafely(String tag, List<String> sentUserIds, List<String> refusedUserIds, List<String> errorMessages, RaveGiftResultListener listener, RaveException exception) {
        if (listener != null) {
            try {
                listener.onComplete(sentUserIds, refusedUserIds, errorMessages, exception);
            } catch (Throwable t) {
                RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), t);
            }
        }
    }

    /**
     * Same guarded call for gift content results, passing the gift key together with the external
     * id it was looked up by.
     */
    protected void callSafely(String tag, String giftKey, String externalId, RaveGiftContentListener listener, RaveException exception) {
        if (listener != null) {
            try {
                listener.onComplete(giftKey, externalId, exception);
            } catch (Throwable t) {
                RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), t);
            }
        }
    }

    /**
     * Guarded call for per-contact send results; used for the over-limit rejection in
     * sendGiftWithKeyToContacts.
     */
    protected void callSafely(String tag, List<RaveContactGiftResult> contactResults, RaveContactsGiftResultListener listener, RaveException exception) {
        if (listener != null) {
            try {
                listener.onComplete(contactResults, exception);
            } catch (Throwable t) {
                RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), t);
            }
        }
    }

    /**
     * Guarded call for the combined share-and-gift flows; shareRequests may be filled while
     * contactResults is null when the share step itself failed.
     */
    protected void callSafely(String tag, List<RaveSharingManager.RaveShareRequest> shareRequests, List<RaveContactGiftResult> contactResults, RaveGiftAndShareResultListener listener, RaveException exception) {
        if (listener != null) {
            try {
                listener.onComplete(shareRequests, contactResults, exception);
            } catch (Throwable t) {
                RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), t);
            }
        }
    }

    public RaveGiftsManagerImpl(Context context) {
        super(context);
    }

    @Override
    public List<RaveGiftType> getGiftTypes() {
        assertInitialized();

        List<RaveGiftType> raveGiftTypes = new ArrayList<RaveGiftType>();
        List<GiftType> types = MidaLor.getManager().getApplicationManager().getGiftsTypeList();
        for (GiftType t: types) {
            raveGiftTypes.add(new RaveGiftTypeImpl(t));
        }
        return raveGiftTypes;
    }

    @Override
    public RaveGiftType getGiftTypeByName(final String name) {
        assertInitialized();

        final GiftType t = MidaLor.getManager().getApplicationManager().getGiftsTypeByName(name);
        if (t != null) {
            return new RaveGiftTypeImpl(t);
        }
        return null;
    }

    @Override
    public RaveGiftType getGiftTypeByKey(final String key) {
        assertInitialized();

        final GiftType t = MidaLor.getManager().getApplicationManager().getGiftsTypeByKey(key);
        if (t != null) {
            return new RaveGiftTypeImpl(t);
        }
        return null;
    }

    @Override
    public void updateGiftTypes(RaveCompletionListener completionListener) {
        assertInitialized();

        // The completion callback is set before the fetch is started so that the fetch's
        // completion is routed to completionListener.
        MidaLor.getManager().getApplicationManager().setOperationCallback(createCompletionCallback(TAG, completionListener));
        MidaLor.getManager().getApplicationManager().getGiftTypes();
    }

    @Override
    public List<RaveGift> getGifts() {
        assertInitialized();

        final RaveMeCache cache = MidaLor.getManager().getMeManager().getCache();
        List<Gift> gifts = cache.loadGifts();
        List<RaveGift> retval = new ArrayList<RaveGift>();
        for (Gift gift: gifts) {
            retval.add(new RaveGiftImpl(gift));
        }
        return retval;
    }

    @Override
    public void updateGifts(RaveCompletionListener completionListener) {
        assertInitialized();

        // Sets the callback, then triggers the me manager's gift fetch, which is expected to
        // refresh the cache that getGifts reads.
        MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, completionListener));
        MidaLor.getManager().getMeManager().getGifts();
    }

    @Override
    public RaveGift getGiftById(final String giftId) {
        assertInitialized();

        final Gift gift = MidaLor.getManager().getMeManager().getCache().loadGiftByUuid(giftId);
        if (gift == null) {
            return null;
        }
        return new RaveGiftImpl(gift);
    }

    @Override
    public RaveGiftRequest getGiftRequestById(final String giftRequestId) {
        assertInitialized();

        final GiftRequest giftRequest = MidaLor.getManager().getMeManager().getCache().loadGiftRequestByUuid(giftRequestId);
        if (giftRequest == null) {
            return null;
        }
        return new RaveGiftRequestImpl(giftRequest);
    }

    /**
     * Adapts a send or request outcome to RaveGiftResultListener. Each failure entry is split into
     * two parallel lists, so index i of the refused ids matches index i of the messages. For
     * example, failed [{uuid:"u2", msg:"m"}] gives refused ["u2"] and messages ["m"], while
     * succeeded is passed through as is. A result of any other type does not reach the listener.
     */
    private IOperationManager.IOperationCallback createCallback(final RaveGiftResultListener listener) {
        return new IOperationManager.IOperationCallback() {
            @Override
            public void publishResult(int operationCode, Object resultObj) {
                if (listener == null)
                    return;
                if (resultObj instanceof ContainerForSendOrRequestGiftResponseEntity) {
                    final ContainerForSendOrRequestGiftResponseEntity response = (ContainerForSendOrRequestGiftResponseEntity) resultObj;
                    final List<String> failedIds = new ArrayList<String>();
                    final List<String> messages = new ArrayList<String>();
                    for (ContainerForSendOrRequestGiftResponseEntity.SendGiftFailure f : response.failed) {
                        failedIds.add(f.uuid);
                        messages.add(f.msg);
                    }
                    try {
                        listener.onComplete(response.succeeded, failedIds, messages, null);
                    } catch (Throwable t) {
                        RaveLog.e(TAG, "Error calling onComplete for listener " + listener.getClass().getName(), t);
                    }
                }
            }

            @Override
            public void error(int errorCode, String message) {
                if (listener == null)
                    return;
                try {
                    // On error the three lists are all null, and the exception is built from the
                    // manager's error code and message.
                    listener.onComplete(null, null, null, RaveCoreSupport.createException(errorCode, message));
                } catch (Throwable t) {
                    RaveLog.e(TAG, "Error calling onComplete for listener " + listener.getClass().getName(), t);
                }
            }
        };
    }

    /**
     * Adapts an external send response into exactly two results, always in the order Facebook then
     * Google+, each carrying the uid list the response held for that network.
     */
    private IOperationManager.IOperationCallback createCallback(final RaveContactsGiftResultListener listener) {
        return new IOperationManager.IOperationCallback() {
            @Override
            public void publishResult(int operationCode, Object resultObj) {
                if (listener == null)
                    return;
                if (resultObj instanceof ContainerForSendExternalGiftResponseEntity) {
                    final ContainerForSendExternalGiftResponseEntity response = (ContainerForSendExternalGiftResponseEntity) resultObj;
                    final List<RaveContactGiftResult> results = new ArrayList<RaveContactGiftResult>();
                    results.add(new RaveContactGiftResult("Facebook", response.facebook_uids));
                    results.add(new RaveContactGiftResult("Google+", response.gplus_uids));
                    try {
                        listener.onComplete(results, null);
                    } catch (Throwable t) {
                        RaveLog.e(TAG, "Error calling onComplete for listener " + listener.getClass().getName(), t);
                    }

                }
            }

            @Override
            public void error(int errorCode, String message) {
                if (listener == null)
                    return;
                try {
                    listener.onComplete(null, RaveCoreSupport.createException(errorCode, message));
                } catch (Throwable t) {
                    RaveLog.e(TAG, "Error calling onComplete for listener " + listener.getClass().getName(), t);
                }
            }
        };
    }

    /**
     * Adapts a gift-content response to RaveGiftKeyListener by passing only its gift_key; the
     * fetch and detach methods both use this adapter.
     */
    private IOperationManager.IOperationCallback createCallback(final RaveGiftKeyListener listener) {
        return new IOperationManager.IOperationCallback() {
            @Override
            public void publishResult(int operationCode, Object resultObj) {
                if (listener == null)
                    return;
                if (resultObj instanceof ContainerForGetAndDeleteGiftContentResponseEntity) {
                    final ContainerForGetAndDeleteGiftContentResponseEntity response =
                            (ContainerForGetAndDeleteGiftContentResponseEntity) resultObj;
                    try {
                        listener.onComplete(response.gift_key, null);
                    } catch (Throwable t) {
                        RaveLog.e(TAG, "Error calling onComplete for listener " + listener.getClass().getName(), t);
                    }
                }
            }

            @Override
            public void error(int errorCode, String message) {
                if (listener == null)
                    return;
                try {
                    listener.onComplete(null, RaveCoreSupport.createException(errorCode, message));
                } catch (Throwable t) {
                    RaveLog.e(TAG, "Error calling onComplete for listener " + listener.getClass().getName(), t);
                }
            }
        };
    }

    @Override
    public void sendGiftToUsersById(final String giftTypeId, final List<String> userIds, RaveGiftResultListener listener) {
        assertInitialized();

        if (giftTypeId == null) {
            RaveLog.e(TAG, "Required parameter giftTypeId null for sendGiftToUsersById");
            return;
        }

        if (userIds == null) {
            RaveLog.e(TAG, "Required parameter userIds null for sendGiftToUsersById");
            return;
        }

        if (userIds.size() > GIFT_LIMIT) {
            callSafely(TAG, null, null, null, listener, new RaveException("Number of gift recipients is greater than max (" + GIFT_LIMIT + ")"));
            return;
        }



        // A result callback is only built when there is a listener to report to; otherwise null is
        // set before the send starts.
        if (listener != null) {
            MidaLor.getManager().getMeManager().setOperationCallback(createCallback(listener));
        } else {
            MidaLor.getManager().getMeManager().setOperationCallback(null);
        }
        MidaLor.getManager().getMeManager().sendGiftById(giftTypeId, userIds);
    }

    @Override
    public void sendGiftWithKeyToUsers(String giftTypeKey, List<String> userIds, RaveGiftResultListener listener) {
        assertInitialized();

        if (giftTypeKey == null) {
            RaveLog.e(TAG, "Required parameter giftTypeKey null for sendGiftToUsersWithKey");
            return;
        }

        if (userIds == null) {
            RaveLog.e(TAG, "Required parameter userIds null for sendGiftToUsersWithKey");
            return;
        }

        if (userIds.size() > GIFT_LIMIT) {
            callSafely(TAG, null, null, null, listener, new RaveException("Number of gift recipients is greater than max (" + GIFT_LIMIT + ")"));
            return;
        }

        if (listener != null) {
            MidaLor.getManager().getMeManager().setOperationCallback(createCallback(listener));
        } else {
            MidaLor.getManager().getMeManager().setOperationCallback(null);
        }
        MidaLor.getManager().getMeManager().sendGiftByKey(giftTypeKey, userIds);
    }

    @Override
    public void sendGiftToUsers(final RaveGiftType giftType, final List<RaveUser> users, final RaveGiftResultListener listener) {
        assertInitialized();

        if (giftType == null) {
            RaveLog.e(TAG, "Required parameter giftType should not be null in sendGiftToUsers");
            return;
        }

        // A type that cannot be gifted is only logged; the listener is not told.
        if (!giftType.canGift()) {
            RaveLog.e(TAG, "Gift type " + giftType.getName() + " cannot be gifted");
            return;
        }

        if (users == null) {
            RaveLog.e(TAG, "Required parameter users should not be null in sendGiftToUsers");
            return;
        }

        if (users.size() > GIFT_LIMIT) {
            callSafely(TAG, null, null, null, listener, new RaveException("Number of gift recipients is greater than max (" + GIFT_LIMIT + ")"));
            return;
        }

        final List<String> userIds = new ArrayList<String>(users.size());
        for (RaveUser user: users) {
            userIds.add(user.getRaveId());
        }
        sendGiftToUsersById(giftType.getId(), userIds, listener);
    }

    @Override
    public void acceptGift(final RaveGift gift, RaveCompletionListener listener) {
        assertInitialized();

        if (gift == null) {
            RaveLog.e(TAG, "Required parameter giftRequest is null for acceptGift");
            return;
        }
        acceptGiftById(gift.getGiftId(), listener);
    }

    @Override
    public void acceptGiftById(final String giftId, final RaveCompletionListener listener) {
        assertInitialized();

        if (giftId == null) {
            RaveLog.e(TAG, "Required parameter giftId is null for acceptGiftById");
            return;
        }

        // The cache entry is removed before the request is queued, so getGifts stops returning the
        // gift at once. This code does not restore it if the PUT later fails.
        MidaLor.getManager().getMeManager().getCache().deleteGift(giftId);

        final String putUri = String.format(PATH_ME_GIFTS, giftId);
        final JsonObjectRequest putRequest = getServerGateway().createJSONPUTRequest(putUri, null,
                new RaveServerGateway.RaveServerJSONResponseHandler() {

                    @Override
                    public void onResponse(JSONObject response, RaveException exception) {
                        callSafely(TAG, listener, exception);
                    }
                });
        // Uses the persistent retry policy from the support class instead of the request's default
        // one.
        putRequest.setRetryPolicy(getPersistentRetryPolicy());
        MidaLor.getManager().getServerGateway().queueRequest(putRequest);
    }

    @Override
    public void rejectGift(final RaveGift gift, RaveCompletionListener listener) {
        assertInitialized();

        if (gift == null) {
            RaveLog.e(TAG, "Required parameter giftRequest is null for rejectGift");
            return;
        }
        rejectGiftById(gift.getGiftId(), listener);
    }

    @Override
    public void rejectGiftById(final String giftId, final RaveCompletionListener listener) {
        assertInitialized();

        if (giftId == null) {
            RaveLog.e(TAG, "Required parameter giftId is null for rejectGiftById");
            return;
        }

        MidaLor.getManager().getMeManager().getCache().deleteGift(giftId);

        final String deleteUri = String.format(PATH_ME_GIFTS, giftId);
        final JsonObjectRequest deleteRequest = getServerGateway().createJSONDELETERequest(deleteUri, null,
                new RaveServerGateway.RaveServerJSONResponseHandler() {

                    @Override
                    public void onResponse(JSONObject response, RaveException exception) {
                        callSafely(TAG, listener, exception);
                    }
                });
        deleteRequest.setRetryPolicy(getPersistentRetryPolicy());
        MidaLor.getManager().getServerGateway().queueRequest(deleteRequest);
    }

    @Override
    public List<RaveGiftRequest> getGiftRequests() {
        assertInitialized();

        final RaveMeCache cache = MidaLor.getManager().getMeManager().getCache();
        List<GiftRequest> giftRequests = cache.loadGiftRequests();

        List<RaveGiftRequest> raveGiftRequests = new ArrayList<RaveGiftRequest>();
        for (GiftRequest req: giftRequests) {
            raveGiftRequests.add(new RaveGiftRequestImpl(req));
        }
        return raveGiftRequests;
    }

    @Override
    public void updateGiftRequests(RaveCompletionListener completionListener) {
        assertInitialized();

        // Sets the completion callback first, then asks the me manager to fetch gift requests.
        MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, completionListener));
        MidaLor.getManager().getMeManager().getGiftRequests();
    }

    @Override
    public void requestGiftFromUsersById(final String giftTypeId, final List<String> userIds, final RaveGiftResultListener listener) {
        assertInitialized();

        if (giftTypeId == null) {
            RaveLog.e(TAG, "Required parameter giftTypeId null for requestGiftFromUsersById");
            return;
        }

        if (userIds == null) {
            RaveLog.e(TAG, "Required parameter userIds is null for requestGiftFromUsersById");
            return;
        }

        if (userIds.size() > GIFT_LIMIT) {
            callSafely(TAG, null, null, null, listener, new RaveException("Number of gift recipients is greater than max (" + GIFT_LIMIT + ")"));
            return;
        }

        // The callback is built even for a null listener; the adapter then returns early from both
        // publishResult and error.
        MidaLor.getManager().getMeManager().setOperationCallback(createCallback(listener));
        MidaLor.getManager().getMeManager().requestGiftById(giftTypeId, userIds);
    }

    @Override
    public void requestGiftWithKeyFromUsers(String giftTypeKey, List<String> userIds, RaveGiftResultListener listener) {
        assertInitialized();

        if (giftTypeKey == null) {
            RaveLog.e(TAG, "Required parameter giftTypeId null for requestWithKeyGiftFromUsers");
            return;
        }

        if (userIds == null) {
            RaveLog.e(TAG, "Required parameter userIds is null for requestGiftFromUsersWithKey");
            return;
        }

        if (userIds.size() > GIFT_LIMIT) {
            callSafely(TAG, null, null, null, listener, new RaveException("Number of gift recipients is greater than max (" + GIFT_LIMIT + ")"));
            return;
        }

        MidaLor.getManager().getMeManager().setOperationCallback(createCallback(listener));
        MidaLor.getManager().getMeManager().requestGiftByKey(giftTypeKey, userIds);
    }

    @Override
    public void requestGiftFromUsers(final RaveGiftType giftType, final List<RaveUser> users, final RaveGiftResultListener listener) {
        assertInitialized();

        if (giftType == null) {
            RaveLog.e(TAG, "Required parameter giftType should not be null in requestGiftFromUsers");
            return;
        }

        if (!giftType.canRequest()) {
            RaveLog.e(TAG, "Gift Type " + giftType.getName() + " cannot be requested");
            return;
        }

        if (users == null) {
            RaveLog.e(TAG, "Require parameter users should not be null in requestGiftFromUsers");
            return;
        }

        if (users.size() > GIFT_LIMIT) {
            callSafely(TAG, null, null, null, listener, new RaveException("Number of gift recipients is greater than max (" + GIFT_LIMIT + ")"));
            return;
        }

        final List<String> userIds = new ArrayList<String>(users.size());
        for (RaveUser user: users) {
            userIds.add(user.getRaveId());
        }
        requestGiftFromUsersById(giftType.getId(), userIds, listener);
    }

    @Override
    public void grantGiftRequest(final RaveGiftRequest giftRequest, final RaveCompletionListener listener) {
        assertInitialized();

        if (giftRequest == null) {
            RaveLog.e(TAG, "Required parameter giftRequest is null for grantGiftRequest");
            return;
        }

        grantGiftRequestById(giftRequest.getRequestId(), listener);
    }

    @Override
    public void grantGiftRequestById(final String requestId, final RaveCompletionListener listener) {
        assertInitialized();

        if (requestId == null) {
            RaveLog.e(TAG, "Required parameter requestId is null for grantGiftRequestById");
            return;
        }

        MidaLor.getManager().getMeManager().getCache().deleteGiftRequest(requestId);

        // The body is read from settings on each call, e.g. {"add_gifts":true} when
        // AutoSendGiftOnGrantedRequest is set.
        final boolean addGift = RaveSettings.getAsBoolean(RaveSettings.General.AutoSendGiftOnGrantedRequest);
        JSONObject reqData;
        try {
            reqData = new JSONObject()
                            .put("add_gifts", addGift);
        } catch (JSONException e) {
            // If building the body fails, the listener gets the wrapped exception and nothing is
            // queued, but the cache entry has already been deleted.
            callSafely(TAG, listener, new RaveException(e));
            return;
        }
        final String putUri = String.format(PATH_ME_REQUESTS, requestId);
        final JsonObjectRequest putRequest = getServerGateway().createJSONPUTRequest(putUri, reqData,
                new RaveServerGateway.RaveServerJSONResponseHandler() {

                    @Override
                    public void onResponse(JSONObject response, RaveException exception) {
                        callSafely(TAG, listener, exception);
                    }
                });
        putRequest.setRetryPolicy(getPersistentRetryPolicy());
        MidaLor.getManager().getServerGateway().queueRequest(putRequest);
    }

    @Override
    public void ignoreGiftRequest(final RaveGiftRequest giftRequest, RaveCompletionListener listener) {
        assertInitialized();

        if (giftRequest == null) {
            RaveLog.e(TAG, "Required parameter giftRequest is null for ignoreGiftRequest");
            return;
        }

        ignoreGiftRequestById(giftRequest.getRequestId(), listener);
    }

    @Override
    public void ignoreGiftRequestById(final String requestId, final RaveCompletionListener listener) {
        assertInitialized();

        if (requestId == null) {
            RaveLog.e(TAG, "Required parameter requestId is null for ignoreGiftRequestById");
            return;
        }

        MidaLor.getManager().getMeManager().getCache().deleteGiftRequest(requestId);

        final String deleteUri = String.format(PATH_ME_REQUESTS, requestId);
        final JsonObjectRequest deleteRequest = getServerGateway()
                .createJSONDELETERequest(deleteUri, null,
                        new RaveServerGateway.RaveServerJSONResponseHandler() {

                    @Override
                    public void onResponse(JSONObject response, RaveException exception) {
                        callSafely(TAG, listener, exception);
                    }
                });
        deleteRequest.setRetryPolicy(getPersistentRetryPolicy());
        MidaLor.getManager().getServerGateway().queueRequest(deleteRequest);
    }

    @Override
    public void sendGiftWithKeyToContacts(final String giftTypeKey, final List<RaveContact> contacts, final RaveContactsGiftResultListener listener) {
        assertInitialized();

        if (giftTypeKey == null) {
            RaveLog.e(TAG, "Required parameter giftTypeKey null for sendGiftToContactsWithKey");
            return;
        }

        if (contacts == null) {
            RaveLog.e(TAG, "Required parameter userIds null for sendGiftToContactsWithKey");
            return;
        }

        if (contacts.size() > GIFT_LIMIT) {
            // Over-limit input yields a null result list plus the exception.
            callSafely(TAG, null, listener, new RaveException("Number of gift recipients is greater than max (" + GIFT_LIMIT + ")"));
            return;
        }

        if (listener != null) {
            MidaLor.getManager().getMeManager().setOperationCallback(createCallback(listener));
        } else {
            MidaLor.getManager().getMeManager().setOperationCallback(null);
        }

        MidaLor.getManager().getMeManager().sendGiftExternalByKey(giftTypeKey, contacts);
    }

    @Override
    public void sendGiftWithKeyToContactsAndShare(
            final String giftTypeKey,
            final List<RaveContact> contacts,
            final String subject,
            final String body,
            final RaveGiftAndShareResultListener listener) {

        assertInitialized();

        MidaLor.sharingManager.share(contacts, subject, body, new RaveSharingManager.RaveShareRequestsListener() {

            @Override
            public void onComplete(final List<RaveSharingManager.RaveShareRequest> outRequests, RaveException shareException) {

                // A share failure ends the chain; the listener still gets whatever share requests
                // were returned, with null contact results.
                if (shareException != null) {
                    callSafely(TAG, outRequests, null, listener, shareException);
                    return;
                }

                // A contact is kept when its external id for a request's provider is among that
                // request's user ids. For example, a request from provider P with user ids [a, b]
                // keeps a contact whose id under P is b. A contact matching several requests is
                // added once per match.
                final List<RaveContact> filteredContacts = new ArrayList<RaveContact>();
                for (RaveSharingManager.RaveShareRequest request : outRequests) {
                    String provider = request.getPluginKeyName();
                    for (RaveContact contact : contacts) {
                        Map<String, String> externalIds = contact.getExternalIds();
                        String externalId = externalIds.get(provider);

                        if (request.getUserIds() != null && request.getUserIds().contains(externalId)) {
                            filteredContacts.add(contact);
                        }

                    }
                }

                // If more than 20 contacts pass the filter, the send reports the limit exception
                // and the else branch forwards it.
                sendGiftWithKeyToContacts(giftTypeKey, filteredContacts, new RaveContactsGiftResultListener() {

                    @Override
                    public void onComplete(final List<RaveContactGiftResult> contactResults,
                                           RaveException giftException) {
                        // Attaching runs only after a successful send; the final callback carries
                        // the send's contact results together with the attach step's exception.
                        if (giftException == null) {
                            attachGiftWithKey(giftTypeKey, outRequests, new RaveCompletionListener() {

                                @Override
                                public void onComplete(RaveException attachException) {
                                    callSafely(TAG, outRequests, contactResults, listener, attachException);
                                }

                            });
                        } else {
                            callSafely(TAG, outRequests, contactResults, listener, giftException);
                        }
                    }

                });

            }

        });
    }

    @Override
    public void sendGiftWithKeyToContactsAndShareVia(final String giftTypeKey,
            final List<RaveContact> contacts,
            final String providerFilter,
            final String subject,
            final String body,
            final RaveGiftAndShareResultListener listener) {

        assertInitialized();

        MidaLor.sharingManager.shareVia(providerFilter, contacts, subject, body, new RaveSharingManager.RaveShareRequestsListener() {

            @Override
            public void onComplete(final List<RaveSharingManager.RaveShareRequest> outRequests,
                                   RaveException shareException) {

                if (shareException != null) {
                    callSafely(TAG, outRequests, null, listener, shareException);
                } else {
                    final List<RaveContact> filteredContacts = new ArrayList<RaveContact>();
                    for (RaveSharingManager.RaveShareRequest request : outRequests) {

                        String provider = request.getPluginKeyName();

                        // Requests from other providers, or with no user ids, add no contacts,
                        // though all share requests are still passed on to attachGiftWithKey.
                        if (request.getUserIds() != null && providerFilter.equals(provider)) {

                            for (RaveContact contact : contacts) {

                                Map<String, String> externalIds = contact.getExternalIds();
                                String externalId = externalIds.get(provider);

                                if (request.getUserIds().contains(externalId)) {
                                    filteredContacts.add(contact);
                                }

                            }
                        }

                    }

                    sendGiftWithKeyToContacts(giftTypeKey, filteredContacts, new RaveContactsGiftResultListener() {

                        @Override
                        public void onComplete(final List<RaveContactGiftResult> contactResults,
                                               RaveException giftException) {
                            if (giftException == null) {
                                attachGiftWithKey(giftTypeKey, outRequests, new RaveCompletionListener() {

                                    @Override
                                    public void onComplete(RaveException attachException) {
                                        callSafely(TAG, outRequests, contactResults, listener, attachException);
                                    }

                                });
                            } else {
                                callSafely(TAG, outRequests, contactResults, listener, giftException);
                            }
                        }

                    });

                }

            }

        });
    }

    @Override
    public void attachGiftWithKey(String giftTypeKey, List<RaveSharingManager.RaveShareRequest> shareRequests,
                                  final RaveCompletionListener listener) {
        assertInitialized();

        // A completion callback is set up front; the loop below sets a new callback before each
        // attach call.
        if (listener != null) {
            MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
        } else {
            MidaLor.getManager().getMeManager().setOperationCallback(null);
        }

        // Completion flags per share request; the listener fires once all are set
        final List<Boolean> requestsProcessed = new ArrayList<Boolean>();
        for (int i = 0; i < shareRequests.size(); i++) {
            requestsProcessed.add(Boolean.valueOf(false));
        }

        int requestIdxCounter = 0;
        for (final RaveSharingManager.RaveShareRequest req: shareRequests) {
            final int requestIdx = requestIdxCounter++;
            // Both counts are read with size(), so every share request here must have non-null
            // request id and user id lists.
            final int reqIdCount = req.getRequestIds().size();
            final int userIdCount = req.getUserIds().size();
            final List<Boolean> innerRequestsProcessed = new ArrayList<Boolean>();
            for (int i = 0; i < reqIdCount; i++) {
                innerRequestsProcessed.add(Boolean.valueOf(false));
            }

            // Skip requests whose request ids don't map to the user ids
            if (reqIdCount != 1 && reqIdCount != userIdCount) {
                // One lock on the outer list guards both the outer flags and every inner list, so
                // the "all done" check and the listener call happen at most once per completed
                // set. If the last share request is a skipped one, the listener fires here.
                synchronized (requestsProcessed) {
                    requestsProcessed.set(requestIdx, Boolean.valueOf(true));
                    if (!requestsProcessed.contains(Boolean.valueOf(false))) {
                        callSafely(TAG, listener, null);
                    }
                }
                continue;
            }

            // A request with one request id makes a single attach call; one with a request id per
            // user makes one call per request id.
            for (int i = 0; i < reqIdCount; i++) {
                final int innerIdx = i;
                // The callback for attach call i is set immediately before that call, and it marks
                // inner flag i when that call completes.
                MidaLor.getManager().getMeManager().setOperationCallback(
                        createCompletionCallback(TAG, new RaveCompletionListener() {

                    @Override
                    public void onComplete(RaveException exception) {
                        // The attach exception is not passed on: once all inner flags, and then
                        // all outer flags, are set, the listener receives null.
                        synchronized (requestsProcessed) {
                            innerRequestsProcessed.set(innerIdx, Boolean.valueOf(true));
                            if (!innerRequestsProcessed.contains(Boolean.valueOf(false))) {
                                requestsProcessed.set(requestIdx, Boolean.valueOf(true));
                                if (!requestsProcessed.contains(Boolean.valueOf(false))) {
                                    callSafely(TAG, listener, null);
                                }
                            }
                        }
                    }

                }));
                // The count sent is userIdCount when a single request id covers everyone, and 1
                // otherwise. For example, 1 request id with 3 user ids sends one call with 3,
                // while 3 request ids with 3 user ids send three calls with 1 each.
                MidaLor.getManager().getMeManager().
                        attachGiftTypeForExternalIdsWithKey( giftTypeKey,  req.getRequestIds().get(i),
                        ((reqIdCount == 1) ? userIdCount : 1), toServerSource(req.getPluginKeyName()));
            }
        }
    }

    @Override
    public void fetchGiftKeyForExternalId(String externalId, String source, RaveGiftKeyListener listener) {
        assertInitialized();

        MidaLor.getManager().getCommonManager().setOperationCallback(createCallback(listener));

        MidaLor.getManager().getCommonManager().fetchGiftTypeForExternalId(externalId, toServerSource(source));
    }

    @Override
    public void detachGiftKeyForExternalId(String externalId, String source, RaveGiftKeyListener listener) {
        assertInitialized();

        MidaLor.getManager().getCommonManager().setOperationCallback(createCallback(listener));

        MidaLor.getManager().getCommonManager().detachGiftTypeForExternalId(externalId, toServerSource(source));
    }

    @Override
    public void fetchGiftContentForShareInstall(final String source, final RaveGiftContentListener listener) {
        assertInitialized();

        final String requestId = MidaLor.sharingManager.getExternalIdForShareInstall(source);

        if (requestId != null) {

            MidaLor.giftsManager.fetchGiftKeyForExternalId(requestId, source, new RaveGiftKeyListener() {

                @Override
                public void onComplete(String key, RaveException exception) {
                    callSafely(TAG, key, requestId, listener, exception);
                }

            });
        } else {
            // When the sharing manager has no external id for the source, the listener is called
            // with a null key, a null id and no exception, rather than an error.
            callSafely(TAG, null, null, listener, null);
        }
    }

}
