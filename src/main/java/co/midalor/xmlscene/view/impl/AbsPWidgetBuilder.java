package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.view.View;

import co.midalor.xmlscene.ui.view.PRelativeLayoutCompatible;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneWidgetBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the widgets: a builder with no view of its own whose children make the widget. With one
 * child the widget's view is that child's view; with several they are put in one relative layout.
 * The children are built with the widget as their parent builder, so their onTap actions find the
 * listeners added here by name. The last building result is kept: createNewView hands its view out
 * again until resetPreviousBuildingResult is called, after which the children are built afresh.
 */
public abstract class AbsPWidgetBuilder extends AViewBuilder<View> implements IXMLSceneWidgetBuilder<View> {

	private final Map<String, View.OnClickListener> onTapListeners = new HashMap<String, View.OnClickListener>();
	private BuildingResult<View> previousBuildingResult;
	private List<BuildingResult> lastChildren = new ArrayList<BuildingResult>();

	@Override
	public BuildingResult<View> build(Context context) {
		BuildingResult<View> result = super.build(context);
		previousBuildingResult = result;
		return result;
	}

	@Override
	protected View createNewView(Context context) {
		if (previousBuildingResult != null && previousBuildingResult.view != null) {
			lastChildren = previousBuildingResult.children;
			return previousBuildingResult.view;
		}

		lastChildren = new ArrayList<BuildingResult>();
		for (XMLSceneViewBuilder childViewBuilder : getChildViewBuilders()) {
			BuildingResult child = buildChild(context, childViewBuilder, getParentView());
			if (child != null && child.view != null) {
				lastChildren.add(child);
			}
		}

		if (lastChildren.size() == 1) {
			return lastChildren.get(0).view;
		}
		PRelativeLayoutCompatible container = new PRelativeLayoutCompatible(context);
		for (BuildingResult child : lastChildren) {
			container.addView(child.view);
		}
		return container;
	}

	/**
	 * The children were built by createNewView; only their results are added here.
	 */
	@Override
	protected void buildChildren(Context context, BuildingResult<View> result) {
		if (result.children != lastChildren) {
			result.children.addAll(lastChildren);
		}
	}

	public void resetPreviousBuildingResult() {
		previousBuildingResult = null;
	}

	@Override
	public View.OnClickListener getOnTapListenerByName(String name) {
		return onTapListeners.get(name);
	}

	/**
	 * @return the listener this one replaces, or null
	 */
	@Override
	public View.OnClickListener addOnTapListener(String eventName, View.OnClickListener onTapListener) {
		return onTapListeners.put(eventName, onTapListener);
	}

	/**
	 * @return the listener removed, or null
	 */
	@Override
	public View.OnClickListener removeOnTapListener(String eventName) {
		return onTapListeners.remove(eventName);
	}
}
