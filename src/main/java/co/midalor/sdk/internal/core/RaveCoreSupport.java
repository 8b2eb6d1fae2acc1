/*
 * Serves as a shared base for the core managers. It holds the Android context and wraps every
 * listener call so that anything a listener throws is logged and never reaches the SDK. It queues
 * simple JSON requests through the server gateway and converts social source names and dates
 * between client and server forms. It parses server JSON into a User while collecting the names of
 * changed fields, and it saves the current user, firing a user-data-changed event when that set is
 * not empty. Its input validators report failures to the listener with error 700 and return false.
 */
package co.midalor.sdk.internal.core;

import android.content.Context;
import android.text.format.Time;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveNoNetworkException;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveSharingManager;
import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.core.RaveUsersManager;
import co.midalor.sdk.internal.IOperationManager;
import co.midalor.sdk.internal.RaveSystemManager;
import co.midalor.sdk.internal.core.auth.RaveMetaUser;
import co.midalor.sdk.internal.dao.User;
import co.midalor.sdk.internal.net.RaveServerGateway;
import co.midalor.sdk.internal.net.action.v2.enums.UserKind;
import co.midalor.util.logger.RaveLog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the rest of RaveCoreManager; onRaveInit does nothing here, and setContext
 * replaces the context given to the constructor.
 */
public abstract class RaveCoreSupport implements RaveCoreManager {
	
	private final static String TAG = "RaveCoreSupport";
	
	// Maps between client source names and server source names, in both directions
	private static HashMap<String, String> clientToServerSources = new HashMap<String, String>();
	/**
	 * Holds the inverse of clientToServerSources. Both maps are filled once in the static block
	 * below and must be kept in step when a source is added, or toServerSource and
	 * fromServerSource stop round-tripping.
	 */
	private static HashMap<String, String> serverToClientSources;
	static {
		clientToServerSources.put("Facebook","facebook");
		clientToServerSources.put("Google+","gplus");
		serverToClientSources = new HashMap<String, String>();
		serverToClientSources.put("facebook","Facebook");
		serverToClientSources.put("gplus","Google+");
	}
	
	/**
	 * getContext returns whatever was last set, by the constructor or by setContext.
	 */
	private Context context;
	
	public RaveCoreSupport(Context context) {
		this.context = context;
	}
	
    @Override
    public void onRaveInit( RaveCompletionListener listener )
    {
        // NOP.
    }

	@Override
	public void setContext(Context context) {
		this.context = context;
	}
	
	protected Context getContext() {
		return context;
	}

	    
	    /**
	     * Adapts an operation callback to a completion listener. A success result object is
	     * dropped and reported as onComplete(null), while an error code and message become a
	     * RaveException; both go through callSafely, so a null listener is simply skipped.
	     */
	    protected IOperationManager.IOperationCallback createCompletionCallback( final String tag, final RaveCompletionListener listener ) {
	        return new IOperationManager.IOperationCallback() {
	
	            @Override
	            public void publishResult(int operationCode, Object resultObj) {
	                callSafely( tag, listener, null );
	            }
	
	            @Override
	            public void error(int errorCode, String message) {
	                callSafely( tag, listener, RaveException.exception(errorCode, message) );
	            }   
	        };
	    }

	    /**
	     * Catches Throwable, not just Exception, so any failure inside the listener is logged
	     * under the given tag instead of propagating into the SDK code that called it.
	     */
	    protected void callSafely( String tag, RaveCompletionListener listener, RaveException exception ) {
            if( listener != null ) {
                try {
                    listener.onComplete( exception );
                } catch (Throwable t) {
                    RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), t);
                 }
            }
	    }
	    
	    /**
	     * Guards user-list listeners in the same way; users and exception are passed as given, so
	     * either may be null.
	     */
	    protected void callSafely( String tag, RaveUsersManager.RaveUsersListener listener, List<RaveUser> users, RaveException exception ) {
            if( listener != null ) {
                try {
                    listener.onComplete( users, exception );
                } catch (Throwable t) {
                    RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), t);
                 }
            }
	    }
	    
	    /**
	     * Share-request variant; its parameter order differs from the other overloads, with the
	     * request list placed before the listener.
	     */
	    protected void callSafely( String tag, List<RaveSharingManager.RaveShareRequest> requests, RaveSharingManager.RaveShareRequestsListener listener, RaveException exception ) {
	    	if( listener != null ) {
	    		try {
	    			listener.onComplete( requests, exception );
	    		} catch (Throwable t) {
	                RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), t);
	    		}
	    	}
	    }
	    /**
	     * Pairs a parsed User with the reported names of the fields whose values differed from
	     * what that User held before parseUser ran.
	     */
	    protected class UserParseResult {
	    	public User user;
	    	public Collection<String> changeSet;
	    }

	/**
	 * Builds the request through the gateway and queues it at once. The response body is ignored,
	 * so only the error, null on success, reaches the listener; the queued request is also
	 * returned. The TAG parameter shadows the class constant for logging.
	 */
	protected JsonObjectRequest queueSimpleJSONRequest( int requestMethod, final String servicePath, JSONObject requestJson, final String TAG, final RaveCompletionListener listener ) {
        JsonObjectRequest req = getServerGateway().createJSONRequest( requestMethod, servicePath, requestJson, new RaveServerGateway.RaveServerJSONResponseHandler() {
            @Override
            public void onResponse(JSONObject data, RaveException error) {
                callSafely( TAG, listener, error );
            }
        });
        
        getServerGateway().queueRequest( req );
        return req;
	}
	
	/**
	 * Converts a third party source string to the canonical server source that it represents
	 * 
	 * @param clientSource
	 * 	String representing source in terms of social service.
	 * 
	 * @return
	 * 	Server string that represents clientSource provided
	 */
    protected static String toServerSource( String clientSource ) {
        // Keys are case-sensitive: "Facebook" gives "facebook", but "facebook" or any unmapped
        // name such as "Twitter" gives null.
        return clientToServerSources.get(clientSource);
    }
    
    protected static String fromServerSource( String serverSource ) {
        // For example, "gplus" gives "Google+"; unmapped names give null.
        return serverToClientSources.get(serverSource);
    }
    protected static RaveServerGateway getServerGateway() {
        // Static and looked up on every call through MidaLor.getManager(), rather than held by the
        // instance.
        return MidaLor.getManager().getServerGateway();
    }
    
    /**
     * Returns the error instead of throwing it, and null means the string is valid. A null string
     * always passes, and both bounds are inclusive: with min 3 and max 20, lengths 3 and 20 pass
     * while 2 and 21 fail.
     */
    protected static RaveException validateStringLength( String NAME, String data, int min, int max ) {
        if( data != null ) {
            if( data.length() < min ) {
                return new RaveException( NAME+" is too short - must be between "+min+" and "+max );
            } else if( data.length() > max ) {
                return new RaveException( NAME+" is too long - must be between "+min+" and "+max );
            }
        }
        return null;
    }
    
    /**
     * Converts the date to a date acceptable by the server
     */
    protected static String toServerDate( Date d ) {
        // set() takes epoch milliseconds. Switching to UTC changes only the field view of the same
        // instant, so format3339(false) writes a full date-time in UTC, not a date alone.
        Time t = new Time();
        t.set(d.getTime());
        t.switchTimezone("UTC");
        return t.format3339(false);
    }
    
    /**
     * Converts the server's date string into a java.util.Date
     */
    protected static Date fromServerDate( String serverDate ) {
        // Special case: 1900-01-01 stands for an empty date
        if( serverDate == null || serverDate.equals("1900-01-01") ) {
            return null;
        }
        Time t2 = new Time();
        // The zone switch happens only when parse3339 returns true, meaning the string carried a
        // UTC time or offset. A plain date string keeps the fields as parsed.
        if( t2.parse3339(serverDate) ) {
            // Switch to local time zone if possible.
            t2.switchTimezone(TimeZone.getDefault().getID());
        }
        return new Date( t2.toMillis(false) );
    }
    
    /**
     * Saves user to database for use as the current user
     */
    protected void saveToCurrentUser( User user, Collection<String> changeSet, boolean fireEvent ) {
        // The cast assumes the authentication manager is a RaveCoreAuthentication; a null meta
        // user leaves currentId null.
        RaveMetaUser currentMeta = ((RaveCoreAuthentication) MidaLor.authenticationManager).getMetaUser();

        String currentId = currentMeta != null ? currentMeta.getRaveId() : null;
        
        /* Build the changeset only if none was provided
         * or if the user just signed in (and thus the new user's ID
         * will not match the current user's id)
         */
        User currentUser = null;
        // A supplied changeSet is kept only when it describes the same user. If the uuid differs,
        // as after a sign-in switches accounts, the set is rebuilt against the cached record of
        // the previous user, or against nothing, in which case every non-null field counts as
        // changed.
        if( changeSet == null || !user.getUuid().equals(currentId) ) {
        	if( currentId != null ) {
        		currentUser = MidaLor.getManager().getMeManager().getCache().loadUserByUuid(currentId);
        		if( currentUser != null ) {
        			currentUser.refresh();
        		}
        	}
            changeSet = getChangedUserKeys( currentUser, user, fireEvent );
        }
        

        // The user is saved first, so the cache already holds the new user when onUserUpdated and
        // the change event run.
        MidaLor.getManager().getMeManager().getCache().saveUser(UserKind.ACTIVE, user);
        ((RaveCoreAuthentication) MidaLor.authenticationManager).onUserUpdated(user, null);
        
        // No event is fired for an empty set. fireEvent is not checked here; it only decides
        // whether thirdPartyId is compared in getChangedUserKeys.
        if( changeSet.size() > 0 )  {
        	((RaveCoreUsers)MidaLor.usersManager).fireUserDataChanged(changeSet);
        }
    }

    /**
     * With oldUser null, every non-null field of newUser is reported, and isGuest compares false
     * against whether the new state is "anonymous".
     */
    private Collection<String> getChangedUserKeys( User oldUser, User newUser, boolean fireEvent ) {
    	HashSet<String> changedKeys = new HashSet<String>();
    	
    	// Each field's value is fetched and compared by hand, keyed by the string
    	// that is reported to the listener for that field
    	addKeyIfNotEqual("username", changedKeys, oldUser!=null ? oldUser.getUsername():null, newUser.getUsername());
    	addKeyIfNotEqual( "displayName", changedKeys, oldUser!=null ? oldUser.getDisplayName():null, newUser.getDisplayName() );
    	addKeyIfNotEqual( "email", changedKeys, oldUser!=null ? oldUser.getEmail():null, newUser.getEmail() );
    	addKeyIfNotEqual( "raveId", changedKeys, oldUser!=null ? oldUser.getUuid():null, newUser.getUuid() );
    	addKeyIfNotEqual( "realName", changedKeys, oldUser!=null ? oldUser.getName():null, newUser.getName() );
    	addKeyIfNotEqual( "facebookId", changedKeys, oldUser!=null ? oldUser.getFbUid():null, newUser.getFbUid() );
    	addKeyIfNotEqual( "googlePlusId", changedKeys, oldUser!=null ? oldUser.getGplusUid():null, newUser.getGplusUid() );
    	// A caller passing false therefore never sees thirdPartyId in the returned set, even when
    	// it differs.
    	if( fireEvent ) {
    		addKeyIfNotEqual( "thirdPartyId", changedKeys, oldUser!=null ? oldUser.getThirdPartyId():null, newUser.getThirdPartyId() );
    	}
    	addKeyIfNotEqual( "accountState", changedKeys, oldUser!=null ? oldUser.getState():null, newUser.getState() );
    	addKeyIfNotEqual( "gender", changedKeys, oldUser!=null ? oldUser.getGender():null, newUser.getGender() );
    	addKeyIfNotEqual( "pictureURL", changedKeys, oldUser!=null ? oldUser.getPImageUrl():null, newUser.getPImageUrl() );
    	// The booleans are autoboxed before comparison. For example, an old state of "anonymous"
    	// and a new state of "member" compare true against false, which adds isGuest.
    	addKeyIfNotEqual( "isGuest", changedKeys, oldUser!=null ? "anonymous".equals(oldUser.getState()):false, "anonymous".equals(newUser.getState()) );
    	addKeyIfNotEqual( "birthdate", changedKeys, oldUser!=null ? oldUser.getBirthdate():null, newUser.getBirthdate() );
    	
    	return changedKeys;
    }
    
    /**
     * Requires both a non-null manager and completed internal initialization.
     */
    protected static void assertInitialized() {
        if( !(MidaLor.getManager() != null && RaveSystemManager.isInitializedInternal()) ) {
            throw new RuntimeException("Rave is not initialized.  You must call MidaLor.initializeRave() first.  Check for errors if you already attempted initialization.");
        }
    }
    
    /**
     * Checks less than assertInitialized does: it only requires that getManager() not throw,
     * rewrapping any RuntimeException it raises with a clearer message. A null return passes.
     */
    protected static void assertSystemStarted() {
        try {
            MidaLor.getManager();
        } catch( RuntimeException e ) {
            throw new RuntimeException("Rave has not yet been started.  You must call MidaLor.initializeRave() first.  Check for errors if you already attempted initialization.");
        }
    }

    /**
     * Maps an explicit JSON null, and a missing key, to Java null, where getString would give the
     * text "null" for JSON null.
     */
    protected String getJSONString( JSONObject json, String key ) throws JSONException {
        if( json.isNull(key) ) {
            return null;
        } else {
            return json.getString(key);
        }
    }


	protected RetryPolicy getPersistentRetryPolicy() {
		// Uses an initial timeout of 2500 ms and up to 10 retries. With a multiplier of 1.0,
		// Volley adds the whole current timeout on each retry, so the timeout doubles: 2500, 5000,
		// 10000 ms and so on.
		return new DefaultRetryPolicy( 2500, 10000, 1.0f );
	}
	
	protected String urlEncode(String raw) {
        try {
            // Uses form encoding, so a space becomes "+" and "a&b" becomes "a%26b".
            return URLEncoder.encode(raw, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RaveLog.e(TAG, "UnsupportedEncodingException", e);
            return raw;
        }	
	}
	
	/**
	 * Lets callers catch the no-network case by its own exception type; any other code goes
	 * through RaveException.exception unchanged.
	 */
	public static RaveException createException(int errorCode, String message) {
    	// Code 3 is the no-network error
    	if (errorCode == 3) {
    		return new RaveNoNetworkException(message);
    	} else {
    		return RaveException.exception(errorCode, message);
    	}		
	}
	
	/**
	 * Parses into the cached user with the same uuid, so the change set is measured against its
	 * stored values. An unknown uuid is logged and parsed into a fresh User, where every present
	 * field counts as changed.
	 */
	protected UserParseResult parseIntoCurrentUser( JSONObject jsonUser ) throws JSONException {
        // Load user initially for parsing
        String uuid = jsonUser.optString("uuid");
        User user = null;
        if( uuid != null ) {
            user = MidaLor.getManager().getMeManager().getCache().loadUserByUuid(uuid);
            if( user == null ) {
            	RaveLog.w( TAG, "Unexpected UUID to parse: " + uuid );
                user = new User();
            }
        } else {
            // no uuid, so parse into a new user
            user = new User();
        }
        return parseUser(user, jsonUser);
	}
	
	/**
	 * Returns the new value for the caller to store, after recording compareKey if it differs from
	 * oldString. The JSON and reported names can differ; for example, "fb_uid" is reported as
	 * "facebookId".
	 */
	private String parseUserStringWithCompare( String oldString, JSONObject json, String jsonKey, String compareKey, Collection<String> changeSet ) throws JSONException {
	    String newString = getJSONString( json, jsonKey );
	    
	    addKeyIfNotEqual( compareKey, changeSet, oldString, newString );
	    
	    return newString;
	}
	
    /*
     * Modifies user to have all parsed data
     */
	protected UserParseResult parseUser( User user, JSONObject jsonUser ) throws JSONException {
        // Only keys present in the JSON touch the user, so absent keys leave fields as they were.
        // An explicit JSON null clears a field and counts as a change if a value had been set.
        Collection<String> changeSet = new HashSet<String>();

        // Birthdate is compared as a Date after conversion, so "1900-01-01" becomes null and
        // equals an unset birthdate, adding no change.
        if( jsonUser.has("birthdate") ) {
            Date newBirthdate = fromServerDate(getJSONString(jsonUser, "birthdate"));
            addKeyIfNotEqual("birthdate", changeSet, user.getBirthdate(), newBirthdate );
            user.setBirthdate(newBirthdate);
        }
        // created_at, is_confirmed, the two source ids, updated_at, tw_uid and username_state are
        // stored without entering the change set.
        if( jsonUser.has("created_at") ) {
            user.setCreateAt(fromServerDate(getJSONString(jsonUser, "created_at")));
        }
        if( jsonUser.has("display_name") ) {
        	user.setDisplayName(parseUserStringWithCompare(user.getDisplayName(), jsonUser, "display_name", "displayName", changeSet));
        }
        if( jsonUser.has("email") ) {
        	user.setEmail(parseUserStringWithCompare(user.getEmail(), jsonUser, "email", "email", changeSet));
        }
        if( jsonUser.has("fb_uid") ) {
            user.setFbUid(parseUserStringWithCompare(user.getFbUid(), jsonUser, "fb_uid", "facebookId", changeSet));
        }
        if( jsonUser.has("gender") ) {
            user.setGender(parseUserStringWithCompare(user.getGender(), jsonUser, "gender", "gender", changeSet));
        }
        if( jsonUser.has("gplus_uid") ) {
            user.setGplusUid(parseUserStringWithCompare(user.getGplusUid(), jsonUser, "gplus_uid", "googlePlusId", changeSet));
        }
        if( jsonUser.has("is_confirmed") ) {
            user.setIsConfirmed(jsonUser.getBoolean("is_confirmed"));
        }
        if( jsonUser.has("name") ) {
            user.setName(parseUserStringWithCompare(user.getName(), jsonUser, "name", "realName", changeSet));
        }
        if( jsonUser.has("profile_image_url") ) {
            user.setPImageUrl(parseUserStringWithCompare(user.getPImageUrl(), jsonUser, "profile_image_url", "pictureURL", changeSet));
        }
        if( jsonUser.has("source_game_id") ) {
            user.setSourceGameId(getJSONString(jsonUser,"source_game_id"));
        }
        if( jsonUser.has("source_publisher_id") ) {
            user.setSourcePublisherId(getJSONString(jsonUser,"source_publisher_id"));
        }
        if( jsonUser.has("state") ) {
        	// The state is compared before setState, so getState() below still returns the old
        	// value. For example, null to "anonymous" adds isGuest through the first branch,
        	// "anonymous" to "member" through the second, and "anonymous" to "anonymous" adds
        	// nothing.
        	String newState = parseUserStringWithCompare(user.getState(), jsonUser, "state", "accountState", changeSet);
        	
        	if( user.getState() == null && newState != null ) {
        		// null -> something is always changed
        		changeSet.add( "isGuest" );
        	} else if( (user.getState() == null || user.getState().equals("anonymous")) && !"anonymous".equals(newState) ) {
        		// anonymous -> otherwise is changed (if previous state was null, the above would have added anyway, so check null before anonymous)
        		changeSet.add( "isGuest" );
        	}
        	
        	user.setState(newState);
        }
        if( jsonUser.has("updated_at") ) {
            user.setUpdateAt(fromServerDate(getJSONString(jsonUser, "updated_at")));
        }
        if( jsonUser.has("third_party_id") ) {
            user.setThirdPartyId(parseUserStringWithCompare(user.getThirdPartyId(), jsonUser, "third_party_id","thirdPartyId", changeSet));
        }
        
        if( jsonUser.has("tw_uid") ) {
            user.setTwUid(getJSONString(jsonUser, "tw_uid"));
        }
        if( jsonUser.has("username") ) {
        	user.setUsername(parseUserStringWithCompare(user.getUsername(), jsonUser, "username", "username", changeSet));
        }
        if( jsonUser.has("username_state") ) {
            user.setUsernameState(getJSONString(jsonUser, "username_state"));
        }
        if( jsonUser.has("uuid") ) {
            user.setUuid(parseUserStringWithCompare(user.getUuid(), jsonUser, "uuid", "raveId", changeSet));
        }
        
        UserParseResult result = new UserParseResult();
        result.changeSet = changeSet;
        result.user = user;
        return result;
	}
    /**
     * Values are compared with equals, so old and new must be of the same kind: a String never
     * equals a Date. For example, null to "x" and "x" to null add the key, while "x" to "x" does
     * not.
     */
    protected void addKeyIfNotEqual( String key, Collection<String> keySet, Object oldValue, Object newValue ) {

        // nothing changed if both nulls, or both non-null and equal
        if( oldValue == null && newValue == null ) {
            // No change here
        } else if( newValue == null || oldValue == null || !oldValue.equals(newValue) ) {
            // Something changed!
            keySet.add(key);
        }
    }
    
    /**
     * The check is case-insensitive, because lowercasing first lets uppercase hex pass. Anything
     * other than exactly 32 hex digits, including an empty string, is reported as error 700
     * through the listener, so false means the listener has already been told.
     */
    protected boolean validateRaveId( String NAME, String raveId, RaveCompletionListener listener ) {

        // A null id is accepted
        if( raveId == null ) {
            return true;
        }
        if( !raveId.toLowerCase().matches("[a-f0-9]{32}") ) {
            callSafely( TAG, listener, new RaveException(700, new String[]{NAME+" must be 32 character hex"}) );
            return false;
        }
        return true;
    }

    /**
     * A null input is reported by validateNotNull with its own message, so the listener gets at
     * most one error from this call.
     */
    protected boolean validateNotNullOrEmpty( String NAME, String input, RaveCompletionListener listener ) {
        if( validateNotNull(NAME, input, listener) ) {
        	if( "".equals(input) ) {
        		callSafely( TAG, listener, new RaveException(700, new String[]{NAME+" may not be empty"}) );
        		return false;
        	}
        } else {
        	return false;
        }
    	return true;
    }
    
    /**
     * All three validators share error code 700 and pass their message as a one-element array.
     */
    protected boolean validateNotNull( String NAME, Object input, RaveCompletionListener listener ) {
        if( input == null ) {
            callSafely( TAG, listener, new RaveException(700, new String[]{NAME+" may not be null"}) );
            return false;
        }
    	return true;
    }
}
