package co.midalor.sdk.internal.net.action.v2.me;

import android.os.Handler;
import android.text.TextUtils;

import co.midalor.sdk.internal.net.action.IActionController;
import co.midalor.sdk.internal.net.action.v2.IAction;
import co.midalor.sdk.internal.net.action.v2.enums.ContactsPostField;
import co.midalor.sdk.internal.net.action.v2.enums.ContactsSource;
import co.midalor.sdk.internal.net.action.v2.enums.FeedType;
import co.midalor.sdk.internal.net.action.v2.me.pojo.PostContactsRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.PostGiftContentRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.PostGplusContactsRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.RequestGiftRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.SendGiftExternalRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.SendGiftRequestEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.App;
import co.midalor.sdk.internal.net.controllers.AbsApiController;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the actions of the "me" API (the current user's own data) and hands them to initAction;
 * each call returns what initAction returns.
 */
public class MeApiController extends AbsApiController<IMeApiResponseProcessor> implements IMeApiController {

    private static final String PATH_SEGMENT = "me";

    /**
     * Scheduled id of a delayed Google+ contacts sync. The Google+ plugin removes it on logout.
     */
    public static final int GPLUS_CONTACTS_SCHEDULED_ID = -101;

    /**
     * Query values of a feed query, such as offset and limit; getFeedsByQuery adds them to the
     * query map of the request.
     */
    public static class GetFeedsRequestBuilder extends IAction.RequestEntityBuilder<HashMap<String, String>> {

        private static final long serialVersionUID = 6617262564937521117L;

        @Override
        public HashMap<String, String> initRequestEntityBuilder() {
            return new HashMap<String, String>();
        }
    }

    public MeApiController(final Handler pHandler, final IActionController pActionController) {
        super(pHandler, pActionController, PATH_SEGMENT);
    }

    private static void putIfSet(Map<String, String> map, String key, int value) {
        // Negative values mean "not given" and are left out of the query.
        if (value >= 0) {
            map.put(key, Integer.toString(value));
        }
    }

    @Override
    public int getScheduledActionId(IAction<?> action) {
        if (action instanceof PostContacts && ((PostContacts) action).getSource() == ContactsSource.GPLUS) {
            return GPLUS_CONTACTS_SCHEDULED_ID;
        }
        return IAction.RESULT_FAIL;
    }

    @Override
    public int getMe() {
        return initAction(new GetMe());
    }

    @Override
    public int getAchievements() {
        return initAction(new GetAchievements());
    }

    @Override
    public int deleteAchievement(String uuidAchievement) {
        return initAction(new DeleteAchievement(uuidAchievement));
    }

    @Override
    public int putMe(PutMe.PutMeRequestEntityBuilder builder) {
        return initAction(new PutMe(builder));
    }

    @Override
    public int getLeaderboards() {
        return initAction(new GetLeaderboards());
    }

    @Override
    public int getLeaderboard(String leaderboardKey) {
        return initAction(new GetLeaderboard(leaderboardKey));
    }

    /**
     * The query keys of the five score queries must stay exactly as they are: RaveMeCache keys the
     * cached page by them and finds it again only with the same set.
     */
    private int sendLeaderboardScores(String leaderboardKey, boolean withFriends, Map<String, String> query) {
        GetLeaderboardScores action = new GetLeaderboardScores();
        action.setLeaderboardKey(leaderboardKey);
        action.setContactsOnly(withFriends);
        action.prepareAction(query);
        return initAction(action);
    }

    @Override
    public int getLeaderboardScores(String leaderboardKey, int page, int pageSize, boolean withFriends) {
        Map<String, String> query = new HashMap<String, String>();
        query.put(GetLeaderboardScores.QPARAM_PAGE, Integer.toString(page));
        query.put(GetLeaderboardScores.QPARAM_PAGE_SIZE, Integer.toString(pageSize));
        return sendLeaderboardScores(leaderboardKey, withFriends, query);
    }

    @Override
    public int getLeaderboardScoresForUser(String leaderboardKey, String useruuid, int pageSize, boolean withFriends) {
        Map<String, String> query = new HashMap<String, String>();
        query.put(GetLeaderboardScores.QPARAM_USER_UUID, useruuid);
        query.put(GetLeaderboardScores.QPARAM_PAGE_SIZE, Integer.toString(pageSize));
        return sendLeaderboardScores(leaderboardKey, withFriends, query);
    }

    @Override
    public int getLeaderboardScoresForUserAdjacent(String leaderboardKey, String useruuid, int adjacent, boolean withFriends) {
        Map<String, String> query = new HashMap<String, String>();
        query.put(GetLeaderboardScores.QPARAM_USER_UUID, useruuid);
        query.put(GetLeaderboardScores.QPARAM_ADJACENT, Integer.toString(adjacent));
        return sendLeaderboardScores(leaderboardKey, withFriends, query);
    }

    @Override
    public int getLeaderboardScoresForScore(String leaderboardKey, int score, int pageSize) {
        Map<String, String> query = new HashMap<String, String>();
        query.put(GetLeaderboardScores.QPARAM_SCORE, Integer.toString(score));
        query.put(GetLeaderboardScores.QPARAM_PAGE_SIZE, Integer.toString(pageSize));
        return sendLeaderboardScores(leaderboardKey, false, query);
    }

    @Override
    public int getLeaderboardScoresForScoreAdjacent(String leaderboardKey, int score, int adjacent) {
        Map<String, String> query = new HashMap<String, String>();
        query.put(GetLeaderboardScores.QPARAM_SCORE, Integer.toString(score));
        query.put(GetLeaderboardScores.QPARAM_ADJACENT, Integer.toString(adjacent));
        return sendLeaderboardScores(leaderboardKey, false, query);
    }

    @Override
    public int postFacebookToken(String token) {
        return initAction(new PostFacebookToken(token));
    }

    @Override
    public int getNextAchievement() {
        return initAction(new GetNextAchievement());
    }

    /**
     * Sends type={feed type} plus every value the builder holds as the query.
     */
    @Override
    public int getFeedsByQuery(FeedType type, GetFeedsRequestBuilder builder) {
        GetActivities action = new GetActivities();
        Map<String, String> query = new HashMap<String, String>();
        if (builder != null && builder.getEntity() != null) {
            query.putAll(builder.getEntity());
        }
        if (type != null) {
            query.put("type", type.getType());
        }
        action.prepareAction(query);
        return initAction(action);
    }

    @Override
    public int getAchievementNextContacts() {
        return initAction(new GetAchievementNextContacts());
    }

    @Override
    public int getFriendsListForApplication(String appId) {
        return initAction(new GetFriendsForApplication(appId));
    }

    @Override
    public int postFbBrag(String text, String imageUrl) {
        return initAction(new PostFbBrag(text, imageUrl));
    }

    @Override
    public int postActivityBrags(String brag, List<String> activities) {
        return initAction(new PostActivityBrags(brag, activities));
    }

    /**
     * With data, posts the list named by postField, tagged with the source's name ("gg",
     * "contacts", "facebook", ...), the names RaveContactImpl tests contacts for. Without data the
     * server syncs the source's friends itself: Google+ gets {"app": {"uuid": postId}}, any other
     * source just the tag.
     *
     * @param postId uuid of the application the Google+ friends are synced for
     */
    @Override
    public int postContacts(String postId, ContactsSource source, ContactsPostField postField, List<String> data) {
        Serializable entity;
        if (data == null && source == ContactsSource.GPLUS) {
            PostGplusContactsRequestEntity gplusEntity = new PostGplusContactsRequestEntity();
            gplusEntity.setApp(new App(postId));
            entity = gplusEntity;
        } else {
            PostContactsRequestEntity contactsEntity = new PostContactsRequestEntity();
            if (source != null) {
                contactsEntity.setSource(source.name().toLowerCase(Locale.US));
            }
            if (data != null && postField != null) {
                switch (postField) {
                    case USERNAMES:
                        contactsEntity.setUsernames(data);
                        break;
                    case EMAILS:
                        contactsEntity.setEmails(data);
                        break;
                    case UUIDS:
                        contactsEntity.setUUIDS(data);
                        break;
                    default:
                        break;
                }
            }
            entity = contactsEntity;
        }
        return initAction(new PostContacts(source, entity));
    }

    /**
     * Pages through the contacts; a negative page or page size leaves that value out.
     */
    @Override
    public int getContacts(String applicationUuid, int page, int pageSize) {
        GetContacts action = new GetContacts();
        Map<String, String> query = new HashMap<String, String>();
        if (!TextUtils.isEmpty(applicationUuid)) {
            query.put("app_uuid", applicationUuid);
        }
        putIfSet(query, "page", page);
        putIfSet(query, "page_size", pageSize);
        action.prepareAction(query);
        return initAction(action);
    }

    /**
     * All contacts; with an application uuid the server marks which of them use it.
     */
    @Override
    public int getContacts(String applicationUuid) {
        return getContacts(applicationUuid, -1, -1);
    }

    /**
     * The contacts that came from one third-party source: GET me/contacts?source={source}.
     */
    public int getThirdPartyContacts(String thirdPartySource) {
        GetContacts action = new GetContacts();
        Map<String, String> query = new HashMap<String, String>();
        query.put("source", thirdPartySource);
        action.prepareAction(query);
        return initAction(action);
    }

    @Override
    public int deleteContact(String contactUuid) {
        return initAction(new DeleteContact(contactUuid));
    }

    @Override
    public int getFacebookContacts() {
        return initAction(new GetFacebookContacts());
    }

    @Override
    public int getMeGameRecommendations(String applicationUuid, int page, int pageSize) {
        GetMeGameRecommendations action = new GetMeGameRecommendations(applicationUuid);
        Map<String, String> query = new HashMap<String, String>();
        putIfSet(query, "page", page);
        putIfSet(query, "page_size", pageSize);
        action.prepareAction(query);
        return initAction(action);
    }

    @Override
    public int getGifts() {
        return initAction(new GetGifts());
    }

    @Override
    public int getGiftsCount() {
        return initAction(new GetGiftsCount());
    }

    /**
     * Sends a gift to users, naming its gift type either by uuid or by key (the other one null),
     * as SendGiftRequestEntity does.
     */
    @Override
    public int sendGift(String giftTypeUuid, String giftTypeKey, List<String> users) {
        return initAction(new SendGift(new SendGiftRequestEntity(giftTypeUuid, giftTypeKey, users)));
    }

    /**
     * Sends a gift of the keyed type to Facebook and Google+ users, as
     * SendGiftExternalRequestEntity does.
     */
    @Override
    public int sendGiftToExternalContacts(String giftTypeKey, List<String> facebookUids, List<String> gplusUids) {
        return initAction(new SendGiftExternal(new SendGiftExternalRequestEntity(giftTypeKey, facebookUids, gplusUids)));
    }

    /**
     * Asks users for a gift, naming its gift type either by uuid or by key (the other one null),
     * as RequestGiftRequestEntity does.
     */
    @Override
    public int requestGift(String giftTypeUuid, String giftTypeKey, List<String> users) {
        return initAction(new RequestGift(new RequestGiftRequestEntity(giftTypeUuid, giftTypeKey, users)));
    }

    @Override
    public int getGiftRequests() {
        return initAction(new GetGiftRequests());
    }

    /**
     * @param mediaUrl path of the local image file to post
     */
    @Override
    public int postFacebookMessageWithMedia(String text, String mediaUrl, String mediaCaption) {
        return initAction(new PostFacebookMessageWithMedia(text, mediaUrl, mediaCaption));
    }

    /**
     * @param mediaUrl path of the local image file to post
     */
    @Override
    public int postTwitterMessageWithMedia(String message, String mediaUrl, String mediaId, String mediaCaption) {
        return initAction(new PostTwitterMessageWithMedia(message, mediaUrl, mediaId, mediaCaption));
    }

    @Override
    public int postTwitterMessage(String text, String imageUrl, String typePostPublish) {
        return initAction(new PostTwitterMessage(text, imageUrl, typePostPublish));
    }

    /**
     * @param bitmapFrom path of the local image file to upload
     */
    @Override
    public int postProfileImage(String bitmapFrom) {
        return initAction(new PostMeProfileImageUpload(bitmapFrom));
    }

    @Override
    public int postFacebookContacts(String facebookToken) {
        return initAction(new PostMeFacebookContacts(facebookToken));
    }

    @Override
    public int getRandomUsersForApplication(String appId, boolean withProfileImages, int quantity) {
        GetMeUsersByAppUuid action = new GetMeUsersByAppUuid(appId);
        Map<String, String> query = new HashMap<String, String>();
        query.put("with_profile_images", Boolean.toString(withProfileImages));
        query.put("quantity", Integer.toString(quantity));
        action.prepareAction(query);
        return initAction(action);
    }

    /**
     * Attaches a gift type to an external request id, as PostGiftContentRequestEntity does.
     *
     * @param giftKey key of the gift type
     * @param externalId the external request id (ref)
     * @param quantity how many recipients the request covers (num)
     * @param source the external network, such as "facebook"
     */
    @Override
    public int attachGiftTypeForExternalIdsWithKey(String giftKey, String externalId, int quantity, String source) {
        return initAction(new PostGiftContent(new PostGiftContentRequestEntity(source, quantity, externalId, giftKey)));
    }

    @Override
    public int fetchIdentities() {
        return initAction(new GetIdentities(false));
    }

    @Override
    public int fetchIdentitiesForApplication() {
        return initAction(new GetApplicationIdentities());
    }
}
