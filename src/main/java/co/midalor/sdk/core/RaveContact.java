/*
 * Declares a read-only view of a contact: its key, display data, linked RaveUser and Rave id,
 * external ids, and a boolean check for each contact source.
 */
package co.midalor.sdk.core;

import java.util.HashMap;
import java.util.List;

public interface RaveContact {

    public String getKey();
    public boolean isMidaLor();
    public boolean isFacebook();
    public boolean isGooglePlus();
    public boolean isEmail();
    public RaveUser getUser();
    public String getRaveId();
    public String getDisplayName();
    public String getPictureURL();
    public String getThirdPartySource();
    public List<String> getSource();
    public HashMap<String, String> getExternalIds();

}
