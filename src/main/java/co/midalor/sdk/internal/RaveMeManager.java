/*
 * Operations on the current user's own data. Each public request method forwards its arguments to
 * the MeApiController held by the session mediator and returns at once. The server's answer
 * arrives later at a MyResponseProcessor callback. Callbacks whose data the cache keeps first
 * store it in the RaveMeCache this manager owns, then publish it with DEF_OP_ID; the other
 * callbacks only publish. No request method returns data itself: results and errors go out only
 * through RaveBaseManager's publish methods.
 */
package co.midalor.sdk.internal;

import android.os.Bundle;

import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.internal.cache.RaveMeCache;
import co.midalor.sdk.internal.dao.Achievement;
import co.midalor.sdk.internal.dao.Application;
import co.midalor.sdk.internal.dao.Gift;
import co.midalor.sdk.internal.dao.GiftRequest;
import co.midalor.sdk.internal.dao.Leaderboard;
import co.midalor.sdk.internal.dao.User;
import co.midalor.sdk.internal.net.action.v2.IAction;
import co.midalor.sdk.internal.net.action.v2.enums.ContactsPostField;
import co.midalor.sdk.internal.net.action.v2.enums.ContactsSource;
import co.midalor.sdk.internal.net.action.v2.enums.UserKind;
import co.midalor.sdk.internal.net.action.v2.me.GetFriendsForApplication;
import co.midalor.sdk.internal.net.action.v2.me.IMeApiResponseProcessor;
import co.midalor.sdk.internal.net.action.v2.me.MeApiController;
import co.midalor.sdk.internal.net.action.v2.me.pojo.Contact;
import co.midalor.sdk.internal.net.action.v2.me.pojo.ContainerForGetContactsResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.FacebookContact;
import co.midalor.sdk.internal.net.action.v2.me.pojo.FacebookResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetAchievementNextContactsResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetAchievementsResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetActivitiesByQueryResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetContactsResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetFacebookContactsResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetFriendsForApplicationResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetGiftRequestsResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetGiftsCountResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetGiftsResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetIdentitiesResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetLeaderboardResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetLeaderboardScoresResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetLeaderboardsResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetMeGameRecommendationsResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetMeResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetNextAchievementResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetUsersByAppUuidResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.PostMeFacebookContactsResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.PutMeResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.RequestGiftResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.SendGiftExternalResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.SendGiftResponseEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.ErrorEntity;
import co.midalor.sdk.internal.net.action.v2.users.pojo.ContainerForUserEntity;
import co.midalor.util.logger.RaveLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The current user's own data: sends the "me" requests and, when their results come back, stores
 * them through RaveMeCache before publishing them to the operation callback.
 */
public class RaveMeManager extends RaveBaseManager<IMeApiResponseProcessor, MeApiController> {

    /**
     * Tag for every RaveLog line written by this manager and its response processor.
     */
    private static final String TAG = RaveMeManager.class.getSimpleName();

    /**
     * Every result is published with this same id.
     */
    private static final int DEF_OP_ID = -1;

    /**
     * Keys of the external ids a RaveContact carries for the two networks an external gift can go
     * to.
     */
    private static final String FACEBOOK_ID_KEY = "Facebook";
    private static final String GPLUS_ID_KEY = "Google+";

    /**
     * Created once in the constructor and never replaced; the response callbacks and
     * RaveCachePolicy reach this same instance through getCache.
     */
    private RaveMeCache cache;

    public RaveMeManager(RaveSessionMediator mediator) {
        // The base constructor runs before the cache below exists. This does no harm to the
        // processor, because its callbacks fetch the cache through getCache only when a response
        // is handled, not when the processor is built.
        super(mediator);

        cache = new RaveMeCache(mediator);
    }

    /**
     * RaveCachePolicy calls clear and clearExcept on the object returned here on logout or when
     * another user becomes current.
     */
    public RaveMeCache getCache() {
        return cache;
    }

    /**
     * Looked up from the mediator on every call rather than kept in a field, so each request goes
     * to whatever MeApiController the mediator holds at that moment.
     */
    private MeApiController getController() {
        return mMediator.getApiController(MeApiController.class);
    }

    /**
     * Read from RaveSettings on each call; postContacts and getGameRecommendations add it to their
     * requests, so callers never pass it.
     */
    private static String getApplicationId() {
        return RaveSettings.get(RaveSettings.General.ApplicationID);
    }

    @Override
    public Class<MeApiController> getApiController() {
        return MeApiController.class;
    }

    @Override
    public IMeApiResponseProcessor getResponseProcessor() {
        // Returns a new processor on each call; the RaveBaseManager constructor registers it with
        // the controller.
        return new MyResponseProcessor();
    }

    /**
     * Like every request method here, this returns before the server answers; the achievements
     * reach the listener only through the GetAchievements callback below.
     */
    public void getAchievements() {
        getController().getAchievements();
    }

    public void getLeaderboards() {
        getController().getLeaderboards();
    }

    public void getLeaderboard(String key) {
        getController().getLeaderboard(key);
    }

    /**
     * Arguments go to the controller unchanged; the answer is cached by GetLeaderboardScores,
     * keyed by the query that the action in the response bundle carries.
     */
    public void getLeaderboardScores(String key, int page, int pageSize, boolean friends) {
        getController().getLeaderboardScores(key, page, pageSize, friends);
    }

    public void getLeaderboardScoresForUser(String key, String userUuid, int pageSize, boolean friends) {
        getController().getLeaderboardScoresForUser(key, userUuid, pageSize, friends);
    }

    public void getLeaderboardScoresForUserAdjacent(String key, String userUuid, int adjacent, boolean friends) {
        getController().getLeaderboardScoresForUserAdjacent(key, userUuid, adjacent, friends);
    }

    public void getLeaderboardScoresForScore(String key, int score, int pageSize) {
        getController().getLeaderboardScoresForScore(key, score, pageSize);
    }

    public void getLeaderboardScoresForScoreAdjacent(String key, int score, int adjacent) {
        getController().getLeaderboardScoresForScoreAdjacent(key, score, adjacent);
    }

    public void getContacts() {
        getController().getContacts(null);
    }

    /**
     * Only the contacts that came from the given third-party source.
     */
    public void getContacts(String thirdPartySource) {
        getController().getThirdPartyContacts(thirdPartySource);
    }

    public void getFriendsForApplication(String appUuid) {
        // The callback files the friends under the appUuid it reads back from the
        // GetFriendsForApplication action in the response bundle, not from this argument directly.
        getController().getFriendsListForApplication(appUuid);
    }

    public void getFacebookContacts() {
        getController().getFacebookContacts();
    }

    /**
     * The contact leaves the local cache at once, the way gifts do on accept or reject; the
     * callback reports the server's answer.
     */
    public void deleteContact(String uuid) {
        // Removed locally before the request is sent, so a reader of the cache no longer sees the
        // contact while the delete is still in flight.
        getCache().deleteContact(uuid);
        getController().deleteContact(uuid);
    }

    /**
     * With null data the server syncs the friends of the source (Facebook, Google+) itself.
     */
    public void postContacts(ContactsSource source, ContactsPostField field, List<String> data) {
        getController().postContacts(getApplicationId(), source, field, data);
    }

    public void postFbBrag(String message) {
        getController().postFbBrag(message, null);
    }

    public void postFacebookMessageWithImage(String message, String imagePath) {
        getController().postFacebookMessageWithMedia(message, imagePath, null);
    }

    /**
     * Asks for the page of recommendations that starts at offset, pages being limit long and
     * counted from 1.
     */
    public void getGameRecommendations(int offset, int limit) {
        // Integer division maps any offset inside a page to that page: offset 0 with limit 10
        // gives page 1, and offset 25 with limit 10 gives 25 / 10 + 1 = 3. A limit of zero or less
        // would divide by zero, so it falls back to page 1, and that limit is still sent
        // unchanged.
        int page = limit > 0 ? offset / limit + 1 : 1;
        getController().getMeGameRecommendations(getApplicationId(), page, limit);
    }

    public void getGifts() {
        getController().getGifts();
    }

    public void getGiftRequests() {
        getController().getGiftRequests();
    }

    public void sendGiftById(String giftTypeId, List<String> userIds) {
        // Exactly one of id or key is sent and the other goes as null; sendGiftByKey below is the
        // same call keyed the other way.
        getController().sendGift(giftTypeId, null, userIds);
    }

    public void sendGiftByKey(String giftTypeKey, List<String> userIds) {
        getController().sendGift(null, giftTypeKey, userIds);
    }

    public void requestGiftById(String giftTypeId, List<String> userIds) {
        // Same id-or-key split as the send methods, but for gift requests.
        getController().requestGift(giftTypeId, null, userIds);
    }

    public void requestGiftByKey(String giftTypeKey, List<String> userIds) {
        getController().requestGift(null, giftTypeKey, userIds);
    }

    /**
     * Sends the gift to each contact's Facebook and Google+ ids; a contact with both gets it on
     * both networks, one with neither is skipped.
     */
    public void sendGiftExternalByKey(String giftTypeKey, List<RaveContact> contacts) {
        // Both lists start empty and are sent even if they stay empty. The contacts list itself
        // must not be null, since the loop walks it. A contact listed twice adds its ids twice,
        // because nothing removes duplicates.
        List<String> facebookUids = new ArrayList<String>();
        List<String> gplusUids = new ArrayList<String>();
        for (RaveContact contact : contacts) {
            Map<String, String> externalIds = contact.getExternalIds();
            // A contact without an external id map has no network id to send to, so it adds
            // nothing to either list.
            if (externalIds == null) {
                continue;
            }
            // Keys are matched exactly, so an id stored under any other spelling is not picked up.
            String facebookId = externalIds.get(FACEBOOK_ID_KEY);
            if (facebookId != null) {
                facebookUids.add(facebookId);
            }
            String gplusId = externalIds.get(GPLUS_ID_KEY);
            if (gplusId != null) {
                gplusUids.add(gplusId);
            }
        }
        // Example: contact A with both ids and contact B with only a Google+ id give one Facebook
        // id and two Google+ ids, all in this single call.
        getController().sendGiftToExternalContacts(giftTypeKey, facebookUids, gplusUids);
    }

    public void attachGiftTypeForExternalIdsWithKey(String giftKey, String externalId, int count, String source) {
        // Forwarded unchanged; unlike the method above, no external id lookup is done here.
        getController().attachGiftTypeForExternalIdsWithKey(giftKey, externalId, count, source);
    }

    /**
     * Returns the given list itself when present, otherwise a new empty ArrayList. As a result,
     * the list callbacks never hand null to the cache or to the published result.
     */
    private static <T> List<T> listOrEmpty(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    private static List<Contact> contactsOf(ContainerForGetContactsResponseEntity container) {
        // Guards both levels: a missing container and a container without a users list each give
        // an empty list.
        return container == null ? new ArrayList<Contact>() : listOrEmpty(container.getUsers());
    }

    /**
     * Stores each result in the cache, then publishes it. A publish made here reaches the callback
     * that was set when the request was sent.
     */
    public class MyResponseProcessor implements IMeApiResponseProcessor {

        @Override
        public void Error(ErrorEntity error) {
            // The entity must carry an inner error, because its code and message are read without
            // a null check; they become the published error.
            RaveLog.i(TAG, "error:" + error);
            publishError(error.getError().getCode(), error.getError().getMessage());
        }

        private void saveCurrentUser(ContainerForUserEntity data) {
            // A missing data container and a container without a user both leave the cached user
            // as it was; the callers still publish the container exactly as it came.
            User user = data == null ? null : data.getUser();
            if (user != null) {
                getCache().saveUser(UserKind.ACTIVE, user);
            }
        }

        @Override
        public void GetMe(GetMeResponseEntity result) {
            RaveLog.d(TAG, "GetMe:" + result);
            // The user is cached before publishing, so a listener reacting to the result can
            // already read the fresh user from the cache.
            saveCurrentUser(result.getData());
            // The published value is the whole container, not the extracted user.
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void PutMe(PutMeResponseEntity result) {
            RaveLog.d(TAG, "PutMe:" + result);
            // The updated user in the answer is saved the same way GetMe saves it, again before
            // publishing.
            saveCurrentUser(result.getData());
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void GetAchievements(GetAchievementsResponseEntity result) {
            RaveLog.d(TAG, "GetAchievements:" + result);
            List<Achievement> achievements = listOrEmpty(result.getData());
            // Saved before publishing, like the user in GetMe; this callback always passes true as
            // the second argument.
            getCache().saveAchievements(achievements, true);
            publishOperationResult(DEF_OP_ID, achievements);
        }

        @Override
        public void DeleteAchievement(BaseResponseEntity result) {
            RaveLog.d(TAG, "DeleteAchievement:" + result);
            // A deleted achievement changes nothing in the cache; only the server's data is
            // published.
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void GetLeaderboard(GetLeaderboardResponseEntity result) {
            RaveLog.d(TAG, "GetLeaderboard:" + result);
            // Unlike the list callbacks, this single leaderboard goes to the cache as received,
            // with no null substitute.
            Leaderboard leaderboard = result.getData();
            getCache().saveLeaderboard(leaderboard);
            publishOperationResult(DEF_OP_ID, leaderboard);
        }

        @Override
        public void GetLeaderboards(GetLeaderboardsResponseEntity result) {
            RaveLog.d(TAG, "GetLeaderboards:" + result);
            List<Leaderboard> leaderboards = listOrEmpty(result.getData());
            getCache().saveLeaderboards(leaderboards);
            publishOperationResult(DEF_OP_ID, leaderboards);
        }

        /**
         * The action in the bundle carries the query the cached page is keyed by.
         */
        @Override
        public void GetLeaderboardScores(GetLeaderboardScoresResponseEntity result, Bundle bundle) {
            RaveLog.d(TAG, "GetLeaderboardScores:" + result);
            // The bundle must not be null. The cache gets the whole response entity plus the
            // action, while listeners get only its data.
            getCache().saveLeaderboardView(result, bundle.get(IAction.ACTION_PARAM));
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void PostFacebookToken(FacebookResponseEntity result) {
            RaveLog.d(TAG, "PostFacebookToken:" + result);
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void GetNextAchievement(GetNextAchievementResponseEntity result) {
            RaveLog.d(TAG, "GetNextAchievement:" + result);
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void GetActivities(GetActivitiesByQueryResponseEntity result) {
            RaveLog.d(TAG, "GetActivities:" + result);
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void GetAchievementNextContacts(GetAchievementNextContactsResponseEntity result) {
            RaveLog.d(TAG, "GetAchievementNextContacts:" + result);
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        /**
         * The application the friends use comes from the action in the bundle.
         */
        @Override
        public void GetFriendsForApplication(GetFriendsForApplicationResponseEntity result, Bundle bundle) {
            RaveLog.d(TAG, "GetFriendsForApplication:" + result);
            List<Contact> friends = contactsOf(result.getData());
            // A missing entry gives null, which fails the instanceof test below just as an action
            // of another type would.
            Object action = bundle.get(IAction.ACTION_PARAM);
            if (action instanceof GetFriendsForApplication) {
                // Without that action the friends are still published but not cached, since there
                // is no appUuid to file them under.
                getCache().saveFriends(friends, ((GetFriendsForApplication) action).getAppUuid());
            }
            publishOperationResult(DEF_OP_ID, friends);
        }

        @Override
        public void PostFbBrag(BaseResponseEntity result) {
            RaveLog.d(TAG, "PostFbBrag:" + result);
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void PostActivityBrags(BaseResponseEntity result) {
            RaveLog.d(TAG, "PostActivityBrags:" + result);
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void PostContacts(BaseResponseEntity result) {
            RaveLog.d(TAG, "PostContacts:" + result);
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void GetContacts(GetContactsResponseEntity result) {
            RaveLog.d(TAG, "GetContacts:" + result);
            List<Contact> contacts = contactsOf(result.getData());
            getCache().saveContacts(contacts);
            publishOperationResult(DEF_OP_ID, contacts);
        }

        @Override
        public void DeleteContact(BaseResponseEntity result) {
            RaveLog.d(TAG, "DeleteContact:" + result);
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void GetFacebookContacts(GetFacebookContactsResponseEntity result) {
            RaveLog.d(TAG, "GetFacebookContacts:" + result);
            List<FacebookContact> contacts = listOrEmpty(result.getData());
            getCache().saveFacebookContacts(contacts);
            publishOperationResult(DEF_OP_ID, contacts);
        }

        @Override
        public void GetMeGameRecommendations(GetMeGameRecommendationsResponseEntity result) {
            RaveLog.d(TAG, "GetMeGameRecommendations:" + result);
            // The recommended apps come from getApplications on the response, not getData as in
            // the other callbacks.
            List<Application> apps = listOrEmpty(result.getApplications());
            // Saved through RaveMeCache before publishing, so a later cache read returns the same
            // page the listener received.
            getCache().saveApps(apps);
            publishOperationResult(DEF_OP_ID, apps);
        }

        @Override
        public void GetGifts(GetGiftsResponseEntity result) {
            RaveLog.d(TAG, "GetGifts:" + result);
            List<Gift> gifts = listOrEmpty(result.getData());
            getCache().saveGifts(gifts);
            publishOperationResult(DEF_OP_ID, gifts);
        }

        @Override
        public void GetGiftsCount(GetGiftsCountResponseEntity result) {
            RaveLog.d(TAG, "GetGiftsCount:" + result);
            // The count is only published; nothing in this callback stores it.
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void SendGift(SendGiftResponseEntity result) {
            RaveLog.d(TAG, "SendGift:" + result);
            // Send and request answers only publish; the cached gift lists change only when
            // GetGifts or GetGiftRequests next stores a fetched list.
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void SendGiftExternal(SendGiftExternalResponseEntity result) {
            RaveLog.d(TAG, "SendGiftExternal:" + result);
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void RequestGift(RequestGiftResponseEntity result) {
            RaveLog.d(TAG, "RequestGift:" + result);
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void GetGiftRequests(GetGiftRequestsResponseEntity result) {
            RaveLog.d(TAG, "GetGiftRequests:" + result);
            List<GiftRequest> giftRequests = listOrEmpty(result.getData());
            getCache().saveGiftRequests(giftRequests);
            publishOperationResult(DEF_OP_ID, giftRequests);
        }

        @Override
        public void PostFacebookMessageWithMedia(BaseResponseEntity result) {
            RaveLog.d(TAG, "PostFacebookMessageWithMedia:" + result);
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void PostTwitterMessageWithMedia(BaseResponseEntity result) {
            RaveLog.d(TAG, "PostTwitterMessageWithMedia:" + result);
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void PostMeProfileImageUpload(PutMeResponseEntity result) {
            RaveLog.d(TAG, "PostMeProfileImageUpload:" + result);
            // The upload answer has the PutMe entity type, so the user it returns is saved to the
            // cache just as after PutMe.
            saveCurrentUser(result.getData());
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void PostTwitterMessage(BaseResponseEntity result) {
            RaveLog.d(TAG, "PostTwitterMessage:" + result);
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void PostMeFacebookContacts(PostMeFacebookContactsResponseEntity result) {
            RaveLog.d(TAG, "PostMeFacebookContacts:" + result);
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void GetMeUsersByAppUuid(GetUsersByAppUuidResponseEntity result) {
            RaveLog.d(TAG, "GetMeUsersByAppUuid:" + result);
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void PostGiftContent(BaseResponseEntity result) {
            RaveLog.d(TAG, "PostGiftContent:" + result);
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        /**
         * Both identity callbacks share one entity type and publish without caching.
         */
        @Override
        public void GetIdentities(GetIdentitiesResponseEntity result) {
            RaveLog.d(TAG, "GetIdentities:" + result);
            publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void GetApplicationIdentities(GetIdentitiesResponseEntity result) {
            RaveLog.d(TAG, "GetApplicationIdentities:" + result);
            publishOperationResult(DEF_OP_ID, result.getData());
        }
    }
}
