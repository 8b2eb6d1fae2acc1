/*
 * Maps scene element names to concrete builder classes and creates a fresh builder by reflection
 * for each lookup. One shared factory is created lazily, and its constructor registers the
 * built-in names. Callers can register more names, or replace existing ones, at run time.
 * XMLSceneViewBuilder uses it to turn a view name into the builder that makes the view.
 */
package co.midalor.xmlscene.view;

import co.midalor.xmlscene.XMLSceneLog;
import co.midalor.xmlscene.constants.XMLSceneViewNames;
import co.midalor.xmlscene.view.impl.AFrameLayoutBuilder;
import co.midalor.xmlscene.view.impl.AHorizontalViewBuilder;
import co.midalor.xmlscene.view.impl.AScrollViewBuilder;
import co.midalor.xmlscene.view.impl.AViewBuilder;
import co.midalor.xmlscene.view.impl.PBarButtonItemBuilder;
import co.midalor.xmlscene.view.impl.PBorderViewBuilder;
import co.midalor.xmlscene.view.impl.PButtonBuilder;
import co.midalor.xmlscene.view.impl.PGridViewBuilder;
import co.midalor.xmlscene.view.impl.PHtmlLabelBuilder;
import co.midalor.xmlscene.view.impl.PImageViewBuilder;
import co.midalor.xmlscene.view.impl.PLabelViewBuilder;
import co.midalor.xmlscene.view.impl.PLinearLayoutBuilder;
import co.midalor.xmlscene.view.impl.PNavigationItemTitle;
import co.midalor.xmlscene.view.impl.PNavigationItemViewBuilder;
import co.midalor.xmlscene.view.impl.PRelativeLayoutBuilder;
import co.midalor.xmlscene.view.impl.PSceneViewBuilder;
import co.midalor.xmlscene.view.impl.PScrollViewBuilder;
import co.midalor.xmlscene.view.impl.PSpinnerViewBuilder;
import co.midalor.xmlscene.view.impl.PTableViewBuilder;
import co.midalor.xmlscene.view.impl.PTableViewCellBuilder;
import co.midalor.xmlscene.view.impl.PTableViewHeaderBuilder;
import co.midalor.xmlscene.view.impl.PTextFieldBuilder;

import java.util.HashMap;

public class XMLSceneViewFactory {
	private static final String TAG = XMLSceneViewFactory.class.getSimpleName();
	private static final Object syncObject = new Object();
	private static XMLSceneViewFactory instance;
	/**
	 * Keys are exact, case-sensitive names, so "linearLayout" and "RelativeLayout" must be written
	 * with those capitals, while most other keys are lower case.
	 */
	private final HashMap<String, Class<? extends IXMLSceneConcreteViewBuilder>> buildersMap = new HashMap<String, Class<? extends IXMLSceneConcreteViewBuilder>>();

	private XMLSceneViewFactory() {
		buildersMap.put(XMLSceneViewNames.ANDROID_VIEW, AViewBuilder.class);
		buildersMap.put(XMLSceneViewNames.ANDROID_SCROLL_VIEW, AScrollViewBuilder.class);
		buildersMap.put(XMLSceneViewNames.ANDROID_HORIZONTAL_SCROLL_VIEW, AHorizontalViewBuilder.class);
		buildersMap.put(XMLSceneViewNames.ANDROID_FRAME_LAYOUT, AFrameLayoutBuilder.class);
		buildersMap.put("scene", PSceneViewBuilder.class);
		buildersMap.put("navigationitem", PNavigationItemViewBuilder.class);
		buildersMap.put("navigationitemtitle", PNavigationItemTitle.class); //Navigation Bar Title
		buildersMap.put("barbuttonitem", PBarButtonItemBuilder.class);

		// "view" and "RelativeLayout" both map to the same relative layout builder class.
		buildersMap.put("view", PRelativeLayoutBuilder.class);
		buildersMap.put("scrollview", PScrollViewBuilder.class);
		buildersMap.put("linearLayout", PLinearLayoutBuilder.class);
		buildersMap.put("grid", PGridViewBuilder.class);
		buildersMap.put("label", PLabelViewBuilder.class);
		buildersMap.put("imageview", PImageViewBuilder.class);

		buildersMap.put("RelativeLayout", PRelativeLayoutBuilder.class);
		buildersMap.put("textfield", PTextFieldBuilder.class);
		buildersMap.put("button", PButtonBuilder.class);

		buildersMap.put("tableview", PTableViewBuilder.class);
		buildersMap.put("tableviewcell", PTableViewCellBuilder.class);

		buildersMap.put("spinner-view", PSpinnerViewBuilder.class);
		buildersMap.put("border-view", PBorderViewBuilder.class);

		buildersMap.put("htmllabel", PHtmlLabelBuilder.class);
		buildersMap.put("tableviewheader", PTableViewHeaderBuilder.class);
	}

	public static XMLSceneViewFactory getInstance() {
		// Double-checked creation: the outer test skips the lock once the instance exists, and the
		// inner test stops two threads that both saw null from each making a factory.
		if (instance == null) {
			synchronized (syncObject) {
				if (instance == null) {
					instance = new XMLSceneViewFactory();
				}
			}
		}

		return instance;
	}

	public IXMLSceneConcreteViewBuilder getBuilder(String viewName) {

		Class<? extends IXMLSceneConcreteViewBuilder> c = buildersMap.get(viewName);

		if (c == null) {
			return null; // no builder registered for this name
		}

		try {
			// Each call makes a new instance, so builders are never shared between elements; the
			// class needs an accessible no-argument constructor.
			return c.newInstance();
		} catch (InstantiationException e) {
			// Only these two reflective failures are caught and logged, and they end in a null
			// return just like an unknown name.
			XMLSceneLog.e(TAG, e.getMessage(), e);
		} catch (IllegalAccessException e) {
			XMLSceneLog.e(TAG, e.getMessage(), e);
		}

		return null;
	}

	public boolean hasBuilderForViewName(String viewName) {
		return buildersMap.containsKey(viewName);
	}

	public void addBuilder(String tagName, Class<? extends IXMLSceneConcreteViewBuilder> builderClass) {
		// A name that is already present is overwritten, so a custom class can replace a built-in
		// one such as "button".
		synchronized (buildersMap) {
			buildersMap.put(tagName, builderClass);
		}
	}
}
