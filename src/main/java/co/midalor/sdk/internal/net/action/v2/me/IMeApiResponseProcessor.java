package co.midalor.sdk.internal.net.action.v2.me;

import android.os.Bundle;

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
import co.midalor.sdk.internal.net.action.v2.pojo.IBaseResponseProcessor;

/**
 * The Interface IMeApiResponseProcessor.
 */
public interface IMeApiResponseProcessor extends IBaseResponseProcessor {

    /**
     * Get /me request response
     * 
     * @param model - GetMeResponseEntity encapsulation
     */
    public void GetMe(GetMeResponseEntity model);

    /**
     * PUT /me request response
     * 
     * @param model - PutMeResponseEntity encapsulation
     */
    public void PutMe(PutMeResponseEntity model);

    /**
     * GET /me/achievements request response
     * 
     * @param model - GetAchievementsResponseEntity encapsulation
     */
    public void GetAchievements(GetAchievementsResponseEntity model);

    /**
     * DELETE /me/achievements/{uuid-achievement} request response
     * 
     * @param model - BaseResponseEntity encapsulation
     */
    public void DeleteAchievement(BaseResponseEntity model);

    /**
     * GET /me/leaderboards/{key} request response
     * 
     * @param model - GetLeaderboardResponseEntity encapsulation
     */
    public void GetLeaderboard(GetLeaderboardResponseEntity model);

    /**
     * GET /me/leaderboards request response
     * 
     * @param model - GetLeaderboardsResponseEntity encapsulation
     */
    public void GetLeaderboards(GetLeaderboardsResponseEntity model);

    /**
     * Leaderboard scores request response
     * 
     * @param model - GetLeaderboardScoresResponseEntity encapsulation
     * @param bundle - contain query strings
     */
    public void GetLeaderboardScores(GetLeaderboardScoresResponseEntity model, Bundle bundle);

    /**
     * POST /me/facebook request response
     * 
     * @param model - FacebookResponseEntity encapsulation
     */
    public void PostFacebookToken(FacebookResponseEntity model);

    /**
     * GET /me/nextachievement request response
     * 
     * @param model - GetNextAchievementResponseEntity encapsulation
     */
    public void GetNextAchievement(GetNextAchievementResponseEntity model);

    /**
     * GET /me/activities request response
     * 
     * @param model - GetActivitiesByQueryResponseEntity encapsulation
     */
    public void GetActivities(GetActivitiesByQueryResponseEntity model);

    /**
     * GET /me/activity/contacts request response
     * 
     * @param model - GetAchievementNextContactsResponseEntity encapsulation
     */
    public void GetAchievementNextContacts(GetAchievementNextContactsResponseEntity model);

    /**
     * Friends for application request response
     * 
     * @param model - GetFriendsForApplicationResponseEntity encapsulation
     * @param bundle - request data
     */
    public void GetFriendsForApplication(GetFriendsForApplicationResponseEntity model, Bundle bundle);

    /**
     * POST /me/activity request response
     * 
     * @param model - BaseResponseEntity encapsulation
     */
    public void PostFbBrag(BaseResponseEntity model);

    /**
     * POST /me/activity/brag request response
     * 
     * @param model - BaseResponseEntity encapsulation
     */
    public void PostActivityBrags(BaseResponseEntity model);

    /**
     * POST -- /me/contacts request response
     * 
     * @param model - BaseResponseEntity encapsulation
     */
    public void PostContacts(BaseResponseEntity model);

    /**
     * GET -- /me/contacts request response
     * 
     * @param model - GetContactsResponseEntity encapsulation
     */
    public void GetContacts(GetContactsResponseEntity model);

    /**
     * DELETE /me/contacts/{uuid-contact} request response
     * 
     * @param model - BaseResponseEntity encapsulation
     */
    public void DeleteContact(BaseResponseEntity model);

    /**
     * GET /me/contacts/facebook request response
     * 
     * @param model - GetFacebookContactsResponseEntity encapsulation
     */
    public void GetFacebookContacts(GetFacebookContactsResponseEntity model);

    /**
     * GET /me/{uuid-application}/gamerecommendations request response
     * 
     * @param model - GetMeGameRecommendationsResponseEntity encapsulation
     */
    public void GetMeGameRecommendations(GetMeGameRecommendationsResponseEntity model);

    /**
     * GET /me/gift request response
     * 
     * @param model - GetGiftsResponseEntity encapsulation
     */
    public void GetGifts(GetGiftsResponseEntity model);

    /**
     * GET /me/gift/count request response
     * 
     * @param model - GetGiftsCountResponseEntity encapsulation
     */
    public void GetGiftsCount(GetGiftsCountResponseEntity model);

    /**
     * POST -- /me/gift request response
     * 
     * @param model - SendGiftResponseEntity encapsulation
     */
    public void SendGift(SendGiftResponseEntity model);

    /**
     * POST -- /me/gift/external request response
     * 
     * @param model - SendGiftExternalResponseEntity encapsulation
     */
    public void SendGiftExternal(SendGiftExternalResponseEntity model);

    /**
     * POST -- /me/gift/request request response
     * 
     * @param model - RequestGiftResponseEntity encapsulation
     */
    public void RequestGift(RequestGiftResponseEntity model);

    /**
     * Gift requests request response
     * 
     * @param model - GetGiftRequestsResponseEntity encapsulation
     */
    public void GetGiftRequests(GetGiftRequestsResponseEntity model);

    /**
     * POST -- /me/media/publish/facebook request response
     * 
     * @param model - BaseResponseEntity encapsulation
     */
    public void PostFacebookMessageWithMedia(BaseResponseEntity model);

    /**
     * Twitter message with media request response
     * 
     * @param model - BaseResponseEntity encapsulation
     */
    public void PostTwitterMessageWithMedia(BaseResponseEntity model);

    /**
     * POST /me/profileimage/upload request response
     * 
     * @param model - PutMeResponseEntity encapsulation
     */
    public void PostMeProfileImageUpload(PutMeResponseEntity model);

    /**
     * POST -- /me/media/publish/twitter request response
     * 
     * @param model - BaseResponseEntity encapsulation
     */
    public void PostTwitterMessage(BaseResponseEntity model);

    /**
     * POST /me/contacts/facebook request response
     * 
     * @param model - PostMeFacebookContactsResponseEntity encapsulation
     */
    public void PostMeFacebookContacts(PostMeFacebookContactsResponseEntity model);

    /**
     * GET /me/users/{uuid-application}/random request response
     * 
     * @param model - GetUsersByAppUuidResponseEntity encapsulation
     */
    public void GetMeUsersByAppUuid(GetUsersByAppUuidResponseEntity model);

    /**
     * POST /me/gift/content request response
     * 
     * @param model - BaseResponseEntity encapsulation
     */
    public void PostGiftContent(BaseResponseEntity model);

    /**
     * Callback to retrieve identity mapping associated with user token
     * 
     * @param model - GetIdentitiesResponseEntity encapsulation
     */
    public void GetIdentities(GetIdentitiesResponseEntity model);

    /**
     * Callback to retrieve identity mapping associated with current application for current user token
     * 
     * @param model - GetIdentitiesResponseEntity encapsulation
     */
    public void GetApplicationIdentities(GetIdentitiesResponseEntity model);
}
