/*
 * Implements a connect/disconnect toggle for a friends plugin identified by pluginKeyName.
 * setPluginKeyName must run before init, because init finds the "connect-view-<key>" and
 * "disconnect-view-<key>" views by that key and registers this widget as the controller's friends
 * observer. toggle asks the controller to fetch or forget friends depending on the last reported
 * state. The result comes back through onFindFriendsStateChanged, which flips the two views and
 * notifies the UI observer.
 */
package co.midalor.sdk.ui.xmlscene.builder.widget;

import android.view.View;

import co.midalor.sdk.RaveSceneContext;
import co.midalor.sdk.ui.RaveConnectFriendsController;
import co.midalor.xmlscene.view.impl.AbsPWidgetBuilder;

public class RaveConnectFriendsWidget extends AbsPWidgetBuilder implements RaveConnectFriendsController.RaveConnectFriendsStateObserver {
	public static final String PEGASUS_XML_TAG = "rave-connect-friends-widget"; 
	
	private UIObserver uiObserver;
	private RaveSceneContext scene;
	private View connectView;
	private View disconnectView;
    private RaveConnectFriendsController friendsController;
    /**
     * True only when the last reported state was DOWNLOADED; it starts false, so the connect view
     * is shown first.
     */
    private boolean retrievedFriends;
    private String pluginKeyName;
    private String connectedMessage;
	
	public interface UIObserver {
		public void onWidgetToggle(boolean sucessful);
	}
	
	public void init(RaveSceneContext scene, RaveConnectFriendsController friendsController, UIObserver observer) {
		this.scene = scene;
		this.connectView = scene.findViewByXMLId("connect-view-" + pluginKeyName);
		this.disconnectView = scene.findViewByXMLId("disconnect-view-" + pluginKeyName);
		this.friendsController = friendsController;
		this.uiObserver = observer;
		this.friendsController.setFriendsObserver(this);
	}
	
	public void updateUI() {
		if(this.connectView != null) {
			// The two views always show opposite visibility, so exactly one of them is shown when
			// both exist.
			this.connectView.setVisibility(this.retrievedFriends ? View.GONE : View.VISIBLE);
		}
		
		if(this.disconnectView != null) {
			this.disconnectView.setVisibility(this.retrievedFriends ? View.VISIBLE : View.GONE);
		}
		
		
		if(this.uiObserver != null) {
			// The observer receives true when friends are retrieved, that is, when the disconnect
			// view is showing.
			this.uiObserver.onWidgetToggle(this.retrievedFriends);
		}
	}
	
	public void toggle() {
		// toggle does not change the UI itself; the views change only when the controller reports
		// a new state.
		if(!retrievedFriends) {
			friendsController.attemptGetFriends();
		}
		else {
			friendsController.attemptForgetFriends();
		}
	}

	@Override
	public void onFindFriendsStateChanged(RaveConnectFriendsController.RaveFindFriendsState value) {
		// Every state other than DOWNLOADED, including intermediate ones, counts as not retrieved.
		this.retrievedFriends = (value == RaveConnectFriendsController.RaveFindFriendsState.FIND_FRIENDS_STATE_DOWNLOADED);
		updateUI();
	}

	public void setPluginKeyName(String pluginKeyName) {
		this.pluginKeyName = pluginKeyName;
	}
	
	public String getConnectedMessage() {
		return connectedMessage;
	}

	public void setConnectedMessage(String connectedMessage) {
		this.connectedMessage = connectedMessage;
	}
	
	
}
