/*
 * Implements a connect/disconnect toggle for the plugin named by pluginKeyName. The view lookup in
 * init builds its ids from the key, so the key must be set first. Whether the plugin counts as
 * connected is decided by MidaLor.isPluginReady, combined with the state that
 * RaveConnectController reports through onConnectStateChanged. An optional RaveClickGroup is
 * disabled when a toggle starts and enabled again once the controller reaches a connected or
 * disconnected state, which blocks repeated taps while an attempt is pending.
 */
package co.midalor.sdk.ui.xmlscene.builder.widget;

import android.view.View;

import co.midalor.sdk.RaveSceneContext;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.ui.RaveClickGroup;
import co.midalor.sdk.ui.RaveConnectController;
import co.midalor.xmlscene.view.impl.AbsPWidgetBuilder;

// XML tag = rave-connect-widget
public class RaveConnectWidget extends AbsPWidgetBuilder implements RaveConnectController.RaveConnectStateObserver {
	public static final String PEGASUS_XML_TAG = "rave-connect-widget"; 
	private RaveConnectController connectController;
	private RaveConnectWidgetUIObserver uiObserver;
	private View connectView;
	private View disconnectView;
	private String pluginKeyName;
	private String connectedMessage;
	private RaveClickGroup clickGroup;
	
    public interface RaveConnectWidgetUIObserver {
        void onWidgetToggle(boolean onConnect);
    }

	public void init(RaveSceneContext scene, RaveConnectController connectController, RaveConnectWidgetUIObserver observer) {
		this.connectView = scene.findViewByXMLId("connect-view-" + pluginKeyName);
		this.disconnectView = scene.findViewByXMLId("disconnect-view-" + pluginKeyName);
		this.connectController = connectController;
		this.connectController.setObserver(this);
		this.uiObserver = observer;
	}
	
	public void updateUI(RaveConnectController.ConnectState state) {
        // Example: with the plugin ready and the state DISCONNECTING, connected is false, so the
        // connect view already shows during the disconnect. With the plugin not ready, connected
        // is false in any state.
        boolean connected = MidaLor.isPluginReady(pluginKeyName) && state != RaveConnectController.ConnectState.CONNECT_STATE_DISCONNECTING;
        // Relies on init having found both views, since they are used here without a null check.
        this.connectView.setVisibility(connected ? View.GONE : View.VISIBLE);
        this.disconnectView.setVisibility(connected ? View.VISIBLE : View.GONE);

        if (this.uiObserver != null) {
            this.uiObserver.onWidgetToggle(connected);
        }

        // Only the two terminal states re-enable clicks; intermediate states keep the group
        // disabled.
        if (clickGroup != null && (state == RaveConnectController.ConnectState.CONNECT_STATE_CONNECTED || state == RaveConnectController.ConnectState.CONNECT_STATE_DISCONNECTED)) {
            clickGroup.enable();
        }
	}
	
	public void toggle() {
        if (clickGroup != null) {
            // A tap arriving while the group is disabled is dropped, so only one attempt runs at a
            // time.
            if (!clickGroup.isEnabled) {
                return;
            }

            clickGroup.disable();
        }
        
		// The direction is chosen from the plugin's current readiness, not from the last reported
		// state.
		if(!MidaLor.isPluginReady(pluginKeyName)) {
			connectController.attemptConnect();
		}
		else {
			connectController.attemptDisconnect();
		}
	}

	@Override
	public void onConnectStateChanged(RaveConnectController.ConnectState value) {
		updateUI(value);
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

    public void setClickGroup(RaveClickGroup group) {
        clickGroup = group;
    }

}
