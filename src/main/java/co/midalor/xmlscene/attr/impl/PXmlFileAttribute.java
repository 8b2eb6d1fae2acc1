/*
 * Loads the layout file named in an "xmlFile" value and joins it into the current builder tree. If
 * the file's root view has the same view name as the current builder, the two are merged.
 * Otherwise the loaded builder is added as a single child. It reports Urgent priority, and its
 * BuildingResult and pre-build callbacks do nothing.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;

import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.LayoutFactory;
import co.midalor.xmlscene.attr.AttributePriority;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.IXMLScenePrioritizedAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * The attribute that processes 'xmlFile' property, that will refer
 * to an external XML file with view definitions.
 * 
 */
public final class PXmlFileAttribute implements IXMLScenePrioritizedAttribute {
	/**
	 * Taken from the current builder on each apply. Nothing is loaded when this or fileName is
	 * null.
	 */
	private IAssetsContext assetsContext;
	private String fileName;

	@Override
	public void setupValue(String value) {
		fileName = value;
	}

	@Override
	public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
		assetsContext = xmlSceneViewBuilder.getAssetsContext();
		if (assetsContext != null && fileName != null) {
			LayoutFactory layoutFactory = new LayoutFactory();
			XMLSceneViewBuilder builder = layoutFactory.createViewBuilder(context, fileName, assetsContext);

			if (xmlSceneViewBuilder.getViewName().equals(builder.getViewName())) {
				processTheSameBuilder(context, xmlSceneViewBuilder, builder);
			} else {
				processNewBuilder(xmlSceneViewBuilder, builder);
			}
		}
	}

	/**
	 * Merging keys attributes by their class, so at most one attribute per class survives. The
	 * current XML's attributes overwrite the file's. Within one list, the later attribute of a
	 * class wins.
	 */
	private void processTheSameBuilder(Context context, XMLSceneViewBuilder xmlSceneViewBuilder,
			XMLSceneViewBuilder builder) {
		List<IXMLSceneAttribute> oldAttrs = xmlSceneViewBuilder.getAttributes();
		List<IXMLSceneAttribute> newAttrs = builder.getAttributes();
		HashMap<Class<? extends IXMLSceneAttribute>, IXMLSceneAttribute> attributeMap =
				new HashMap<Class<? extends IXMLSceneAttribute>, IXMLSceneAttribute>();

		// Add new attributes from XML to the map
		addAllAttributesToMap(newAttrs, attributeMap);

		// Overwrite attributes from opened XML with
		// attributes, defined in current XML
		addAllAttributesToMap(oldAttrs, attributeMap);

		// HashMap order is unspecified, so attributes are applied in no fixed order. Each
		// attribute is added to the current builder and applied to it. This instance is re-added
		// but not re-applied, so the file is not loaded again.
		Collection<IXMLSceneAttribute> attrs = attributeMap.values();
		for (IXMLSceneAttribute attribute : attrs) {
			xmlSceneViewBuilder.addAttribute(attribute);
			if (attribute != PXmlFileAttribute.this) {
				attribute.apply(context, xmlSceneViewBuilder);
			}
		}

		// The loaded file's children are appended after any children the current builder already
		// has.
		for (XMLSceneViewBuilder childBuilder : builder.getChildViewBuilders()) {
			xmlSceneViewBuilder.addChildViewBuilder(childBuilder);
		}

	}

	private void addAllAttributesToMap(List<IXMLSceneAttribute> attrs,
			HashMap<Class<? extends IXMLSceneAttribute>, IXMLSceneAttribute> map) {
		for (IXMLSceneAttribute attribute : attrs) {
			map.put(attribute.getClass(), attribute);
		}
	}

	/**
	 * The loaded builder becomes exactly one new child of the current builder.
	 */
	private void processNewBuilder(XMLSceneViewBuilder xmlSceneViewBuilder, XMLSceneViewBuilder builder) {
		ArrayList<XMLSceneViewBuilder> newBuilders = new ArrayList<XMLSceneViewBuilder>(1);
		newBuilders.add(builder);

		for (XMLSceneViewBuilder newBuilder : newBuilders) {
			xmlSceneViewBuilder.addChildViewBuilder(newBuilder);
		}
	}

	@Override
	public void apply(BuildingResult buildingResult) {
	}

	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder,
			IXMLSceneConcreteViewBuilder viewBuilder) {
	}

	@Override
	public AttributePriority getPriority() {
		return AttributePriority.Urgent;
	}

}
