/*
 * Declares sharing features. Messages can be posted, optionally with an image URL, to individual
 * social services. Content can also be shared with contacts through share or shareVia, which
 * report RaveShareRequest values through RaveShareRequestsListener. An external id for share
 * installs can be read and cleared per plugin.
 */
package co.midalor.sdk.core;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;

import java.util.List;

public interface RaveSharingManager {

	public void postToFacebook(String message, RaveCompletionListener completionListener);
	
	public void tweet(String message, RaveCompletionListener completionListener);

    public void postToFacebookWithImage(String message, String imageUrl, RaveCompletionListener completionListener);

    public void tweetWithImage(String message, String imageUrl, RaveCompletionListener completionListener);

    public void postToGooglePlusWithImage(String message, String imageUrl, RaveCompletionListener completionListener);

    /**
     * Returns share requests through a listener. shareVia below names the one plugin to share
     * through.
     */
    public void share(List<RaveContact> contacts, String subject, String message, RaveShareRequestsListener listener);

    public void shareVia(String plugin, List<RaveContact> contacts, String subject, String message, RaveShareRequestsListener listener);

    /**
     * Reads the external id for a plugin synchronously; clearExternalIdForShareInstall is its
     * counterpart and takes the same plugin key.
     */
    public String getExternalIdForShareInstall(String plugin);

    public void clearExternalIdForShareInstall(String plugin);

    /**
     * Mutable result naming the plugin used together with the request ids and user ids it
     * produced; lists are kept by reference, not copied.
     */
    public static class RaveShareRequest {
        private String pluginKeyName;
        private List<String> requestIds;
        private List<String> userIds;

        public RaveShareRequest(String pluginKeyName, List<String> requestIds, List<String> userIds) {
            this.pluginKeyName = pluginKeyName;
            this.requestIds = requestIds;
            this.userIds = userIds;
        }

        public String getPluginKeyName() {
            return pluginKeyName;
        }

        public void setPluginKeyName(String pluginKeyName) {
            this.pluginKeyName = pluginKeyName;
        }

        public List<String> getRequestIds() {
            return requestIds;
        }

        public void setRequestIds(List<String> requestIds) {
            this.requestIds = requestIds;
        }

        public List<String> getUserIds() {
            return userIds;
        }

        public void setUserIds(List<String> userIds) {
            this.userIds = userIds;
        }
    }

    /**
     * Delivers the list of RaveShareRequest results together with any RaveException.
     */
    public static interface RaveShareRequestsListener {
        public void onComplete(List<RaveShareRequest> shareRequest, RaveException exception);
    }

}
