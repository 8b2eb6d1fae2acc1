/*
 * Holds the Jackson 1.x mix-in setup that maps the SDK's model classes to the server's JSON:
 * snake_case property names, custom date and string converters, and accessors left out of JSON.
 * One eagerly built instance keeps a set of (model class, mix-in interface) pairs, filled once in
 * the constructor. configure copies every pair onto both the serialization and the deserialization
 * config of a given ObjectMapper and turns off failing on unknown properties. The nested
 * converters are reached only through annotations on the mix-ins, so a model class gets them only
 * when its pair is registered here.
 */
package co.midalor.sdk.internal.net.servers.rave;

import android.text.format.Time;
import android.util.Pair;

import co.midalor.sdk.internal.dao.Achievement;
import co.midalor.sdk.internal.dao.Activity;
import co.midalor.sdk.internal.dao.Device;
import co.midalor.sdk.internal.dao.Gift;
import co.midalor.sdk.internal.dao.GiftRequest;
import co.midalor.sdk.internal.dao.GiftType;
import co.midalor.sdk.internal.dao.Leaderboard;
import co.midalor.sdk.internal.dao.Resources;
import co.midalor.sdk.internal.dao.Score;
import co.midalor.sdk.internal.dao.User;
import co.midalor.sdk.internal.dao.UserApplication;
import co.midalor.sdk.internal.net.action.v2.me.pojo.ContainerForGetActivitiesByQueryResponseEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.FacebookEntity;
import co.midalor.sdk.internal.net.proxy.ApplicationProxy;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.json.JSONArray;
import org.json.JSONException;

public class RaveJsonMixInRegistry {

    private static final String TAG = "JsonMixInRegistry";
    
	/**
	 * Created in the static initializer, so it exists as soon as the class loads and is never
	 * replaced.
	 */
	private static RaveJsonMixInRegistry instance;

	/**
	 * Pairs of target class and mix-in. Iteration order is unspecified, which does not matter
	 * because each target class is registered once.
	 */
	private Set<Pair<Class<?>, Class<? extends BaseMixIn>>> mRegistry;

	static {
		instance = new RaveJsonMixInRegistry();
	}

	/**
	 * initRegistry runs only here, and nothing else in this class adds to or removes from the set.
	 */
	private RaveJsonMixInRegistry() {
		mRegistry = new HashSet<Pair<Class<?>, Class<? extends BaseMixIn>>>();

		initRegistry();
	}

	public static RaveJsonMixInRegistry instance() {
		return instance;
	}

	/**
	 * Applies each pair to both configs, so reading and writing share names and converters. It
	 * then disables FAIL_ON_UNKNOWN_PROPERTIES, so response fields without a matching property are
	 * skipped instead of raising an error.
	 */
	public void configure(ObjectMapper mapper) {
		for (Pair<Class<?>, Class<? extends BaseMixIn>> mixIn : mRegistry) {
			mapper.getSerializationConfig().addMixInAnnotations(mixIn.first,
					mixIn.second);
			mapper.getDeserializationConfig().addMixInAnnotations(mixIn.first,
					mixIn.second);
		}
		// need lenient state
		mapper.configure(
				DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * Adding a model type takes a new mix-in extending BaseMixIn plus a pair here; a mix-in that
	 * is not paired has no effect.
	 */
	private void initRegistry() {
		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				User.class, UserMixIn.class));

		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				Gift.class, GiftMixIn.class));
                
                mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
                                GiftRequest.class, GiftRequestMixIn.class));
                
		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				Device.class, DeviceMixIn.class));

		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				Achievement.class, AchievementMixIn.class));

		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				Leaderboard.class, LeaderboardMixIn.class));

		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				Score.class, ScoreMixIn.class));


		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				FacebookEntity.class, FacebookEntityMixIn.class));

		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				ApplicationProxy.class, ApplicationMixIn.class));


		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				Resources.class, ResourcesMixIn.class));

		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				GiftType.class, GiftTypeMixIn.class));

        mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
                        ContainerForGetActivitiesByQueryResponseEntity.class, ContainerForGetActivitiesByQueryResponseEntityMixIn.class));

	}

	/**
	 * Every mix-in in this class extends this interface, so the ServerId, Id and SyncStatus
	 * accessors are left out of JSON for every registered model.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	private interface BaseMixIn {
		@JsonIgnore
		Long getServerId();

		@JsonIgnore
		void setServerId(Long serverId);

		@JsonIgnore
		Long getId();

		@JsonIgnore
		Integer getSyncStatus();

	}

	/**
	 * Writes a Date as RFC 3339 date-time text through android.text.format.Time, using the default
	 * time zone that the Time picks up when it is created. The one Time instance is reused by
	 * every call on this serializer.
	 */
	private static final class GGDateTimeSerializer extends
			JsonSerializer<Date> {

		private Time mTime = new Time();

		@SuppressWarnings("deprecation")
		@Override
		public void serialize(Date timeStamp, JsonGenerator jgen,
				SerializerProvider provider) throws IOException {

			mTime.set(timeStamp.getTime());

			jgen.writeString(mTime.format3339(false));
		}
	}

	/**
	 * Same as GGDateTimeSerializer, except that format3339(true) emits only the year-month-day
	 * part.
	 */
	private static final class GGDateSerializer extends JsonSerializer<Date> {

		private Time mTime = new Time();

		@SuppressWarnings("deprecation")
		@Override
		public void serialize(Date timeStamp, JsonGenerator jgen,
				SerializerProvider provider) throws IOException {

			mTime.set(timeStamp.getTime());

			jgen.writeString(mTime.format3339(true));
		}
	}

	/**
	 * Parses RFC 3339 text, either date only or date-time with an offset, into a Date via
	 * Time.toMillis.
	 */
	private static final class GGDateTimeDeserialization extends
			JsonDeserializer<Date> {

		private Time mTime = new Time();

		@Override
		public Date deserialize(JsonParser jp, DeserializationContext ctxt)
				throws IOException {

			String text = jp.getText();
			// That exact date text yields a null Date instead of a parsed value.
			if (text != null) {
				if (text.equals("1900-01-01"))
					return null;
			}

			// One Time object serves every call on this deserializer instance. Parse and toMillis
			// therefore run under its lock, so another thread cannot overwrite it between the two
			// steps.
			synchronized (mTime) {
				mTime.parse3339(jp.getText());

				return new Date(mTime.toMillis(false));
			}
		}
	}

	/**
	 * Turns a JSON array or scalar into the String a model property stores, so the property can be
	 * read whether the server sends a list or a single value.
	 */
	private static final class DataToStringDeserializer extends
			JsonDeserializer<String> {

		@Override
		public String deserialize(JsonParser jp, DeserializationContext ctxt)
				throws IOException {
			// The parser starts on the value's first token. An array is consumed up to its
			// END_ARRAY, so the parser finishes on the value's last token, as Jackson expects.
			JsonToken curr = jp.getCurrentToken();

			switch (curr) {
			case START_ARRAY: {
				JSONArray array = new JSONArray();

				// Each element's text is stored as a string, so numbers become quoted: the array
				// [1, "a"] becomes the text ["1","a"].
				while ((curr = jp.nextToken()) != JsonToken.END_ARRAY) {
					array.put(jp.getText());
				}

				return array.toString();
			}
			case VALUE_STRING: {
				return jp.getText();
			}
			// Numbers use Java's own formatting; for example 42 becomes "42" and 1.5 becomes
			// "1.5".
			case VALUE_NUMBER_INT: {
				return Long.toString(jp.getLongValue());
			}
			case VALUE_NUMBER_FLOAT: {
				return Double.toString(jp.getDoubleValue());
			}
			case VALUE_NULL: {
				return null;
			}
			case VALUE_TRUE: {
				return Boolean.toString(jp.getBooleanValue());
			}
			case VALUE_FALSE: {
				return Boolean.toString(jp.getBooleanValue());
			}
			}
			// Any other start token, such as START_OBJECT, produces an empty string.
			return "";
		}
	}

	/**
	 * Writes JSON array text, such as the array text DataToStringDeserializer builds, unquoted and
	 * unescaped. Any other text is written as a JSON string.
	 */
	private static final class JSONArraySerializer extends JsonSerializer<String> {

		@Override
		public void serialize(String value, JsonGenerator jgen,
				SerializerProvider provider) throws IOException {
			try {
				// Parsed only as a format check; the JSONArray itself is discarded.
				new JSONArray(value);
			} catch (JSONException e) {
				jgen.writeString(value);
				return;
			}
			// This lets sample_images round-trip: an array read into a String is sent back as an
			// array.
			jgen.writeRawValue(value);
		}
	}

	/**
	 * NON_NULL inclusion, repeated on most mix-ins here, leaves properties whose value is null out
	 * of the written JSON.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private static interface AchievementMixIn extends BaseMixIn {
		@JsonProperty("image_url")
		String getImageUrl();

		@JsonProperty("image_url")
		void setImageUrl(String imageUrl);

	}

	/**
	 * Both timestamps are exchanged as RFC 3339 date-time strings under snake_case names.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private static interface FacebookEntityMixIn extends BaseMixIn {
		@JsonProperty("refreshed_at")
		@JsonDeserialize(using = GGDateTimeDeserialization.class)
		Date getRefreshedAt();

		@JsonProperty("refreshed_at")
		@JsonSerialize(using = GGDateTimeSerializer.class)
		void setRefreshedAt(Date refreshedAt);

		@JsonProperty("received_at")
		@JsonDeserialize(using = GGDateTimeDeserialization.class)
		Date getReceivedAt();

		@JsonProperty("received_at")
		@JsonSerialize(using = GGDateTimeSerializer.class)
		void setReceivedAt(Date refreshedAt);

	}

	/**
	 * sample_images is kept in the model as one String holding JSON array text. It is read through
	 * DataToStringDeserializer and written back raw through JSONArraySerializer.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	@JsonIgnoreProperties(ignoreUnknown = true)
	private static interface ResourcesMixIn extends BaseMixIn {
		@JsonProperty("promo_image")
		String getPromoImageUrl();

		@JsonProperty("promo_image")
		void setPromoImageUrl(String promoImageUrl);

		@JsonProperty("sample_images")
		@JsonSerialize(using = JSONArraySerializer.class)
		String getSmapleImageUrls();

		@JsonProperty("sample_images")
		@JsonDeserialize(using = DataToStringDeserializer.class)
		void setSmapleImageUrls(String imageUrls);

	}

	/**
	 * The nested Resources object under resources is converted with ResourcesMixIn as well,
	 * because that class is registered too.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	@JsonIgnoreProperties(ignoreUnknown = true)
	private static interface ApplicationMixIn extends BaseMixIn {
		@JsonProperty("image_url")
		String getImageUrl();

		@JsonProperty("image_url")
		void setImageUrl(String imageUrl);

		@JsonProperty("twitter_secret")
		String getTwitterHandle();

		@JsonProperty("twitter_secret")
		void setTwitterHandle(String twitterSec);

		@JsonProperty("facebook_object_id")
		String getFacebookObjectId();

		@JsonProperty("facebook_object_id")
		void setFacebookObjectId(String facebookObjectId);

        @JsonProperty("resources")
        void setResources(Resources res);
        
        @JsonProperty("resources")
        Resources getResources();
	}

	/**
	 * Gift types carry a created_at timestamp plus the can_request and can_gift flags as Booleans,
	 * which NON_NULL omits when they are null.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private static interface GiftTypeMixIn extends BaseMixIn {

		@JsonProperty("created_at")
		@JsonDeserialize(using = GGDateTimeDeserialization.class)
		Date getCreateAt();

		@JsonProperty("created_at")
		@JsonSerialize(using = GGDateTimeSerializer.class)
		void setCreateAt(Date createDate);

		@JsonProperty("can_request")
		Boolean getCanRequest();

		@JsonProperty("can_request")
		void setCanRequest(Boolean canRequest);

		@JsonProperty("can_gift")
		Boolean getCanGift();

		@JsonProperty("can_gift")
		void setCanGift(Boolean canGift);
	}

	/**
	 * Only the setter is named, so an incoming user object is read into the Score, with UserMixIn
	 * applied to it.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private static interface ScoreMixIn extends BaseMixIn {
		@JsonProperty("user")
		void setUser(User user);
	}

	/**
	 * Only the setters carry the snake_case names here; they declare the fields read from
	 * leaderboard responses, such as global_position and is_asc.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	@JsonIgnoreProperties(ignoreUnknown = true)
	private static interface LeaderboardMixIn extends BaseMixIn {
		@JsonProperty("global_position")
		void setGlobalPosition(Integer globalPosition);

		@JsonProperty("contacts_position")
		void setContactsPosition(Integer contactsPosition);

		@JsonProperty("high_score")
		void setHighScore(Integer highScore);

		@JsonProperty("is_asc")
		void setIsAsc(Boolean isAsc);
	}

	/**
	 * Most fields map to snake_case names, and created_at and updated_at use the date-time
	 * converters. birthdate keeps its default name, is written date-only, and is read with the
	 * date-time parser.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	@JsonIgnoreProperties(ignoreUnknown = true)
	private static interface UserMixIn extends BaseMixIn {
		@JsonProperty("fb_uid")
		void setFbUid(String fbUid);

		@JsonProperty("tw_uid")
		void setTwUid(String twUid);
		
		@JsonProperty("gplus_uid")
		void setGplusUid(String gPlus_UID);

		@JsonProperty("third_party_id")
		void setThirdPartyId(String thirdPartyId);

		@JsonProperty("username_state")
		void setUsernameState(String usernameState);

		@JsonProperty("fb_uid")
		String getFbUid();

		@JsonProperty("tw_uid")
		String getTwUid();
		
		@JsonProperty("gplus_uid")
		String getGplusUid();

		@JsonProperty("third_party_id")
		String getThirdPartyId();

		@JsonProperty("username_state")
		String getUsernameState();

		@JsonProperty("is_confirmed")
		Boolean getIsConfirmed();

		@JsonProperty("is_confirmed")
		void setIsConfirmed(Boolean isConfirmed);

		@JsonProperty("created_at")
		@JsonDeserialize(using = GGDateTimeDeserialization.class)
		Date getCreateAt();

		@JsonProperty("created_at")
		@JsonSerialize(using = GGDateTimeSerializer.class)
		void setCreateAt(Date createDate);

		@JsonProperty("updated_at")
		@JsonDeserialize(using = GGDateTimeDeserialization.class)
		Date getUpdateAt();

		@JsonProperty("updated_at")
		@JsonSerialize(using = GGDateTimeSerializer.class)
		void setUpdateAt(Date updateDate);

		@JsonProperty("source_game_id")
		String getSourceGameId();

		@JsonProperty("source_game_id")
		void setSourceGameId(String sourceGameId);

		@JsonProperty("source_publisher_id")
		String getSourcePublisherId();

		@JsonProperty("source_publisher_id")
		void setSourcePublisherId(String sourcePublisherId);

		@JsonProperty("profile_image_url")
		String getPImageUrl();

		@JsonProperty("profile_image_url")
		void setPImageUrl(String pImageUrl);

		@JsonProperty("profile_image_source")
		String getPImageSource();

		@JsonProperty("profile_image_source")
		void setPImageSource(String pImageSource);

		@JsonProperty("has_password")
		Boolean getIsHasPassword();

		@JsonProperty("display_name")
		String getDisplayName();

		@JsonProperty("display_name")
		void setDisplayName(String displayName);

		@JsonSerialize(using = GGDateSerializer.class)
		Date getBirthdate();

		/**
		 * The date-time deserializer also takes a date-only value, since Time's RFC 3339 parsing
		 * accepts either form.
		 */
		@JsonDeserialize(using = GGDateTimeDeserialization.class)
		void setBirthdate(Date birthDate);

		/**
		 * These lists are excluded from JSON, so a User is written and read without its
		 * applications, achievements or activities.
		 */
		@JsonIgnore
		List<UserApplication> getUserApplications();

		@JsonIgnore
		List<Achievement> getAchievementList();

		@JsonIgnore
		List<Activity> getActivityList();


	}

	/**
	 * With no NON_NULL annotation, null properties of a Gift are written as JSON null. gift_key
	 * maps to the type key, and both timestamps use the date-time converters.
	 */
	private static interface GiftMixIn extends BaseMixIn {
		@JsonProperty("gift_key")
		String getTypeKey();

		@JsonProperty("gift_key")
		void setTypeKey(String typeKey);

		@JsonProperty("created_at")
		@JsonDeserialize(using = GGDateTimeDeserialization.class)
		Date getCreateAt();

		@JsonProperty("created_at")
		@JsonSerialize(using = GGDateTimeSerializer.class)
		void setCreateAt(Date createDate);

		@JsonProperty("time_sent")
		@JsonDeserialize(using = GGDateTimeDeserialization.class)
		Date getTimeSent();

		@JsonProperty("time_sent")
		@JsonSerialize(using = GGDateTimeSerializer.class)
		void setTimeSent(Date timeSent);
	}

        /**
         * Declares the same names and converters as GiftMixIn, for GiftRequest.
         */
        private static interface GiftRequestMixIn extends BaseMixIn {
                @JsonProperty("gift_key")
                String getTypeKey();

                @JsonProperty("gift_key")
                void setTypeKey(String typeKey);

                @JsonProperty("created_at")
                @JsonDeserialize(using = GGDateTimeDeserialization.class)
                Date getCreateAt();

                @JsonProperty("created_at")
                @JsonSerialize(using = GGDateTimeSerializer.class)
                void setCreateAt(Date createDate);

                @JsonProperty("time_sent")
                @JsonDeserialize(using = GGDateTimeDeserialization.class)
                Date getTimeSent();

                @JsonProperty("time_sent")
                @JsonSerialize(using = GGDateTimeSerializer.class)
                void setTimeSent(Date timeSent);
        }                
        
	/**
	 * Maps the device's verifier and salt to srp_verifier and srp_salt.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private static interface DeviceMixIn extends BaseMixIn {
		@JsonProperty("srp_verifier")
		String getVerifier();

		@JsonProperty("srp_verifier")
		void setVerifier(String verifier);

		@JsonProperty("srp_salt")
		String getSalt();

		@JsonProperty("srp_salt")
		void setSalt(String salt);
	}

        /**
         * current_time is read and written as an RFC 3339 date-time, like the other timestamps.
         */
        @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
        private static interface ContainerForGetActivitiesByQueryResponseEntityMixIn extends BaseMixIn {

                @JsonProperty("current_time")
                @JsonDeserialize(using = GGDateTimeDeserialization.class)
                Date getCurrentTime();

                @JsonProperty("current_time")
                @JsonSerialize(using = GGDateTimeSerializer.class)
                void setCurrentTime(Date timeSent);
        }
}
