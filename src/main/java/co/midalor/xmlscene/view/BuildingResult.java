/*
 * Holds the outcome of building one view: its concrete builder, the view it made, the results for
 * its children and a free property map. Together these form a tree that mirrors the built view
 * hierarchy. Id lookups walk that tree depth-first, match the id string stored as a view tag, and
 * return the matching results or their builders.
 */
package co.midalor.xmlscene.view;

import android.view.View;

import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BuildingResult<V extends View> {
	public final IXMLSceneConcreteViewBuilder builder;
	public final V view;
	/**
	 * Entries may be null; the id search skips them.
	 */
	public final List<BuildingResult> children;
	public final Map<String, Object> properties;

	public BuildingResult(IXMLSceneConcreteViewBuilder builder, V view, List<BuildingResult> children) {
		this.builder = builder;
		this.view = view;
		this.children = children;
		properties = new HashMap<String, Object>();
	}

	private static String getId(View view) {
		if (view == null) {
			return null;
		}
		// Only a String tag under the scene id key counts; any other tag or no tag gives null, so
		// that view never matches.
		Object tag = view.getTag(XMLSceneGlobalConstants.XML_SCENE_VIEW_ID_TAG_KEY);
		if (tag instanceof String) {
			return (String) tag ;
		}
		return null;
	}

	public Collection<BuildingResult> findResultsById(String id) {
		if (id == null) {
			return Collections.emptyList();
		}
		// Results come in pre-order: a node before its descendants, with siblings in list order.
		// The set drops a result that is seen twice.
		Collection<BuildingResult> out = new LinkedHashSet<BuildingResult>();
		out.addAll(findResultsById(this, id));
		return out;
	}

	private Collection<BuildingResult> findResultsById(BuildingResult<V> buildingResult, String id) {
		Collection<BuildingResult> out = new LinkedList<BuildingResult>();
		if (id.equals(getId(buildingResult.view))) {
			out.add(buildingResult);
		}
		for (BuildingResult res : buildingResult.children) {
			if (res != null) {
				out.addAll(res.findResultsById(id));
			}
		}
		return out;
	}

	public Collection<IXMLSceneConcreteViewBuilder> findBuildersById(String id) {
		Collection<BuildingResult> results = findResultsById(id);
		Collection<IXMLSceneConcreteViewBuilder> out = new ArrayList<IXMLSceneConcreteViewBuilder>(results.size());
		for (BuildingResult result : results) {
			out.add(result.builder);
		}
		return out;
	}
}
