/*
 * Builds a scene widget that starts a login through a named connect plugin when it is tapped. The
 * constructor gives the widget an id attribute and registers a tap action. On tap, the action
 * looks up the plugin and shows an error dialog if it finds none. Otherwise it calls loginWith and
 * passes the result to the listener set by setCompletionListener.
 */
package co.midalor.sdk.ui.widget.facebook;

import android.app.AlertDialog;
import android.view.View;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.connect.RaveConnectPlugin;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.impl.PIdAttribute;
import co.midalor.xmlscene.view.impl.AbsPWidgetBuilder;

import java.util.ArrayList;
import java.util.List;

public class LoginWidgetBuilder extends AbsPWidgetBuilder {
    /**
     * This is read only when a login finishes, so it can be set or replaced any time before then.
     * If it is null, the result is dropped.
     */
    private RaveCompletionListener listener;
    
    public void setCompletionListener (RaveCompletionListener listener) {
        this.listener = listener;
    }
    
    public LoginWidgetBuilder(String onTapActionName, final String pluginKeyName, String widgetId) {
        List<IXMLSceneAttribute> attrs = new ArrayList<IXMLSceneAttribute>(2);
        IXMLSceneAttribute idAttr = new PIdAttribute();
        idAttr.setupValue(widgetId);
        attrs.add(idAttr);
        // Subclasses may override addAttributes, and that override runs here, inside this
        // constructor, before any subclass field initialisers run.
        addAttributes(attrs);

        addOnTapListener(onTapActionName, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                RaveConnectPlugin provider = (RaveConnectPlugin) MidaLor.authenticationManager.getConnectPlugin(pluginKeyName);
                // Without a plugin no login is attempted; the dialog names the key that was not
                // found.
                if (provider == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    String message = "No plugin found for " + pluginKeyName;
                    builder.setMessage(message)
                            .setTitle("Error")
                            .setPositiveButton("OK", null).create().show();
                    return;
                }

                MidaLor.authenticationManager.loginWith(pluginKeyName, new RaveCompletionListener() {
					
					@Override
					public void onComplete(RaveException exception) {
						if(LoginWidgetBuilder.this.listener != null){
							LoginWidgetBuilder.this.listener.onComplete(exception);
						}
							
					}
				});
            }
        });
    }
}
