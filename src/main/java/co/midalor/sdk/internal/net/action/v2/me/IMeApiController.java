package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.enums.ContactsPostField;
import co.midalor.sdk.internal.net.action.v2.enums.ContactsSource;
import co.midalor.sdk.internal.net.action.v2.enums.FeedType;

import java.util.List;

/**
 * Provide an interface for relevant methods to interact with the "me" API <br/>
 */
public interface IMeApiController {

    /**
     * @return The operation transaction id
     */
    public int getMe();

    /**
     * @return The operation transaction id
     */
    public int getAchievements();

    /**
     * @return The operation transaction id
     */
    public int deleteAchievement(String uuidAchievement);

    /**
     * @return The operation transaction id
     */
    public int putMe(PutMe.PutMeRequestEntityBuilder builder);

    /**
     * @return The operation transaction id
     */
    public int getLeaderboards();

    /**
     * @return The operation transaction id
     */
    public int getLeaderboard(String leaderboardKey);

    /**
     * @return The operation transaction id
     */
    public int getLeaderboardScores(String leaderboardKey, int page, int pageSize, boolean withFriends);

    /**
     * @return The operation transaction id
     */
    public int getLeaderboardScoresForUser(String leaderboardKey, String useruuid, int pageSize, boolean withFriends);

    /**
     * @return The operation transaction id
     */
    public int getLeaderboardScoresForUserAdjacent(String leaderboardKey, String useruuid, int adjacent, boolean withFriends);

    /**
     * @return The operation transaction id
     */
    public int getLeaderboardScoresForScore(String leaderboardKey, int score, int pageSize);

    /**
     * @return The operation transaction id
     */
    public int getLeaderboardScoresForScoreAdjacent(String leaderboardKey, int score, int adjacent);

    /**
     * @return The operation transaction id
     */
    public int postFacebookToken(String token);

    /**
     * @return The operation transaction id
     */
    public int getNextAchievement();

    /**
     * @return The operation transaction id
     */
    public int getFeedsByQuery(FeedType type, MeApiController.GetFeedsRequestBuilder builder);

    /**
     * @return The operation transaction id
     */
    public int getAchievementNextContacts();

    /**
     * @return The operation transaction id
     */
    public int getFriendsListForApplication(String appId);

    /**
     * @return The operation transaction id
     */
    public int postFbBrag(String text, String imageUrl);

    /**
     * @return The operation transaction id
     */
    public int postActivityBrags(String brag, List<String> activities);

    /**
     * @return The operation transaction id
     */
    public int postContacts(String postId, ContactsSource source, ContactsPostField postField, List<String> data);

    /**
     * @return The operation transaction id
     */
    public int getContacts(String applicationUuid, int page, int pageSize);

    /**
     * @return The operation transaction id
     */
    public int getContacts(String applicationUuid);

    /**
     * @return The operation transaction id
     */
    public int deleteContact(String contactUuid);

    /**
     * @return The operation transaction id
     */
    public int getFacebookContacts();

    /**
     * @return The operation transaction id
     */
    public int getMeGameRecommendations(String applicationUuid, int page, int pageSize);

    /**
     * @return The operation transaction id
     */
    public int getGifts();

    /**
     * @return The operation transaction id
     */
    public int getGiftsCount();

    /**
     * @return The operation transaction id
     */
    public int sendGift(String brag, String giftKey, List<String> users);

    /**
     * @return The operation transaction id
     */
    public int sendGiftToExternalContacts(String message, List<String> users, List<String> contacts);

    /**
     * @return The operation transaction id
     */
    public int requestGift(String giftKey, String message, List<String> contacts);

    /**
     * @return The operation transaction id
     */
    public int getGiftRequests();

    /**
     * @return The operation transaction id
     */
    public int postFacebookMessageWithMedia(String text, String mediaUrl, String mediaCaption);

    /**
     * @return The operation transaction id
     */
    public int postTwitterMessageWithMedia(String message, String mediaUrl, String mediaId, String mediaCaption);

    /**
     * @return The operation transaction id
     */
    public int postTwitterMessage(String text, String imageUrl, String typePostPublish);

    /**
     * @return The operation transaction id
     */
    public int postProfileImage(String bitmapFrom);

    /**
     * @return The operation transaction id
     */
    public int postFacebookContacts(String facebookToken);

    /**
     * @return The operation transaction id
     */
    public int getRandomUsersForApplication(String appId, boolean withProfileImages, int quantity);

    /**
     * @return The operation transaction id
     */
    public int attachGiftTypeForExternalIdsWithKey(String appId, String giftKey, int quantity, String giftType);

    /**
     * @return The operation transaction id
     */
    public int fetchIdentities();

    /**
     * @return The operation transaction id
     */
    public int fetchIdentitiesForApplication();

}
