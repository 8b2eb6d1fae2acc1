/*
 * Base for custom views that build their content from a scene XML layout and style it with CSS.
 * Loading, id lookup, CSS and tap actions are handed to a private scene context. Every constructor
 * creates that scene context and the listener list before calling the subclass's init, so init can
 * use the protected helpers. Subclasses report events through fireEvent, which gives each
 * registered listener its own event object.
 */
package co.midalor.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.midalor.sdk.RaveSceneContext;

import com.valrabex.cssengine.CSSEngine;

import java.util.ArrayList;
import java.util.List;

public abstract class RaveWidget extends FrameLayout {

	private RaveSceneContext sceneContext;
	private List<RaveWidgetEventListener> listeners;
	
	public RaveWidget(Context context) {
		super(context);
		// This must come before init, because the helpers that init may call read sceneContext and
		// listeners, which would otherwise still be null.
		localInit();
		init();
	}

	public RaveWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		localInit();
		init();
	}

	public RaveWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		localInit();
		init();
	}
	
	private void localInit() {
		sceneContext = new RaveSceneContext(getContext());
		listeners = new ArrayList<RaveWidgetEventListener>();
	}
	
	protected abstract void init();
	
	
	protected void loadSceneXML(String xmlFileName) {
		sceneContext.loadSceneXML(xmlFileName, this);
	}
	
	protected View findViewByXMLId(String xmlId) {
		return sceneContext.findViewByXMLId(xmlId);
	}
	
	protected void applyCSS(String cssFileName, ViewGroup rootView) {
		sceneContext.applyCSS(cssFileName, rootView);
	}
	
	public void addOnTapListener(String actionName, OnClickListener listener) {
		sceneContext.addOnTapListener(actionName, listener);
	}
	
	protected CSSEngine getCSSEngine() {
		return sceneContext.getCSSEngine();
	}
	
	public void addEventListener(RaveWidgetEventListener listener) {
		listeners.add(listener);
	}
	
	
	// **** Events
	public static class RaveWidgetEvent {
		
		public String eventType;
		public String eventData;
		
		public RaveWidgetEvent(String eventType, String eventData) {
			super();
			this.eventType = eventType;
			this.eventData = eventData;
		}
		
		public String getEventType() {
			return eventType;
		}
		
		public void setEventType(String eventType) {
			this.eventType = eventType;
		}
		
		public String getEventData() {
			return eventData;
		}
		
		public void setEventData(String eventData) {
			this.eventData = eventData;
		}
		
	}
	
	
	protected void fireEvent(String eventType, String eventData) {
		// Listeners are called in the order they were added. Duplicates are not filtered, so a
		// listener added twice receives each event twice.
		for (RaveWidgetEventListener listener : listeners) {
			listener.onRaveWidgetEvent(new RaveWidgetEvent(eventType, eventData));
		}
	}
	
}
