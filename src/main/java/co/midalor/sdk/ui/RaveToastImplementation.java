/*
 * Shows a toast-style message through a widget built from a scene XML layout, either as a plain
 * message or as a welcome for a user name. The scene context and the widget controller are created
 * lazily by the first non-empty message and then reused. Each show passes the scene context's CSS
 * engine, the text and a user-name flag to the controller before displaying it.
 */
package co.midalor.sdk.ui;

import android.content.Context;
import android.text.TextUtils;

import co.midalor.sdk.RaveSceneContext;
import co.midalor.sdk.ui.xmlscene.builder.widget.WelcomeBackToastWidget;
import co.midalor.xmlscene.view.BuildingResult;

public class RaveToastImplementation implements RaveToastDisplay {
	
	private RaveSceneContext sceneContext;
	
	private WelcomeBackToastWidget welcomeBackToastWidgetController;

	@Override
	public void showToast(Context applicationContext, String message) {
		showToast(applicationContext, message, false);
	}

	@Override
	public void showWelcomeUserToast(Context applicationContext, String userName) {
		showToast(applicationContext, userName, true);
	}
	
	private void showToast(Context applicationContext, String message, boolean isUserName) {
		
		// Null or empty text returns before anything is created, so init never runs for it.
		if(TextUtils.isEmpty(message)) {
			return;
		}
		
		// This check repeats on every call while either part is missing. If the XML builder is not
		// a WelcomeBackToastWidget, the controller stays null and nothing is shown.
		if(sceneContext == null || welcomeBackToastWidgetController == null) {
			init(applicationContext, message);
		}
		
		if(welcomeBackToastWidgetController != null) {
			welcomeBackToastWidgetController.setCssEngine(sceneContext.getCSSEngine());
			welcomeBackToastWidgetController.setMessage(message, isUserName);
			welcomeBackToastWidgetController.showWidget(applicationContext);
		}
	}
	
	private void init(Context applicationContext, String message) {
		if(sceneContext == null) {
			sceneContext = new RaveSceneContext(applicationContext);
		}
		
		if(welcomeBackToastWidgetController == null) {
			BuildingResult welcomeToastResult = sceneContext.loadSceneViewBuilder("WelcomeBackToastWidget.xml", null);
			if(welcomeToastResult != null) {
				if(welcomeToastResult.builder instanceof WelcomeBackToastWidget) {
					welcomeBackToastWidgetController = (WelcomeBackToastWidget)welcomeToastResult.builder;
				}
				if(welcomeToastResult.view != null) {
					// The stylesheet is loaded only when the XML produced a view.
					sceneContext.getCSSEngine().loadFromAssetsContext(applicationContext, "WelcomeBackToastWidget.css");
				}
			}
		}
	}
}
