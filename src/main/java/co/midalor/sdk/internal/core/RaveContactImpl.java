/*
 * Represents a contact either from server data, a Contact holding a user, or built locally from a
 * source, external id, name and picture. Most getters read the server contact when one is set and
 * fall back to the local fields otherwise. The is* checks test fixed lowercase source tags against
 * getSource.
 */
package co.midalor.sdk.internal.core;

import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.internal.net.action.v2.me.pojo.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RaveContactImpl implements RaveContact {

    private HashMap<String, String> externalIds;
    private RaveUserImpl user;
    private Contact daoContact;

    private List<String> source;
    private String displayName;
    private String pictureURL;
    private String externalKey;

    public RaveContactImpl(Contact daoContact) {
        this.daoContact = daoContact;
        // The external-id map is keyed by labels such as "Facebook" and "Google+", not by the
        // lowercase tags the source checks use.
        this.user = new RaveUserImpl(daoContact.user);

        externalIds = new HashMap<String, String>();
        externalIds.put("Facebook", user.getFacebookId());
        externalIds.put("Google+", user.getGooglePlusId());
        externalIds.put("Twitter", user.getTwitterId());
    }

    /* Use this constructor for contacts that were not loaded from the server */
    public RaveContactImpl(String source, String externalId, String displayName, String pictureURL) {
        // Local contacts have no user, so getUser returns null, and getRaveId and
        // getThirdPartySource return null.
        this.source = new ArrayList<String>();
        this.source.add(source);

        externalIds = new HashMap<String, String>();
        externalIds.put(source, externalId);

        this.displayName = displayName;
        this.pictureURL = pictureURL;
        // Example: source "facebook" with id "123" gives the key "facebook:123", which getKey
        // returns.
        this.externalKey = source + ":" + externalId;
    }

    public void setContactData(Contact daoContact) {
        // Only the getters that read daoContact switch to the new data; user and externalIds keep
        // the values from construction.
        this.daoContact = daoContact;
    }

    @Override
    public HashMap<String, String> getExternalIds() {
        return externalIds;
    }

    @Override
    public RaveUser getUser() {
        return user;
    }

    @Override
    public boolean isEmail() {
        return sourceContains("contacts");
    }

    @Override
    public boolean isMidaLor() {
        return sourceContains("gg");
    }

    @Override
    public boolean isFacebook() {
        return sourceContains("facebook");
    }

    public boolean isTwitter() {
        return sourceContains("twitter");
    }

    @Override
    public boolean isGooglePlus() {
        return sourceContains("gplus");
    }

    @Override
    public String getThirdPartySource() {
        if (daoContact != null) {
            // Reads daoContact.user, so server contacts need a user set.
            return  daoContact.user.getThirdPartySource();
        } else {
            return null;
        }
    }

    @Override
    public String getRaveId() {
        if (daoContact != null) {
            return daoContact.user.getUuid();
        } else {
            return null;
        }
    }

    @Override
    public String getDisplayName() {
        if (daoContact != null) {
            return daoContact.user.getDisplayName();
        } else {
            return displayName;
        }
    }

    @Override
    public String getPictureURL() {
        if (daoContact != null) {
            return daoContact.user.getPImageUrl();
        } else {
            return pictureURL;
        }
    }

    @Override
    public List<String> getSource() {
        if (daoContact != null) {
            return daoContact.source;
        } else {
            return source;
        }
    }

    @Override
    public String getKey() {
        if (daoContact != null) {
            // For server contacts the key equals the Rave ID, the user's uuid.
            return daoContact.user.getUuid();
        } else {
            return externalKey;
        }
    }

    private boolean sourceContains(String s) {
        List<String> sources = getSource();
        // A null source list counts as matching nothing.
        if (sources == null) {
            return false;
        } else if (sources.contains(s)) {
            return true;
        }
        return false;
    }
}
