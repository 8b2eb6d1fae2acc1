/*
 * Describes one scene element before any view exists: a view name, a set of attributes and child
 * descriptions. On build it lets the attributes act on itself and asks the factory for the
 * concrete builder registered under the view name. It then wires that builder to its parent, hands
 * over the children and attributes, and leaves view creation to it. Asset lookups go through a
 * default context that can wrap an external one.
 */
package co.midalor.xmlscene.view;

import android.content.Context;
import android.view.View;

import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.attr.AttributeComparator;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.impl.PXmlFileAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public class XMLSceneViewBuilder {
	private String viewName;
	private Collection<IXMLSceneAttribute> attributes;
	private Collection<XMLSceneViewBuilder> childViewBuilders;
	private final DefaultAssetsContext assetsContext = new DefaultAssetsContext();
	/**
	 * Reversed, so the sort puts attributes in descending order under AttributeComparator.
	 */
	private Comparator<IXMLSceneAttribute> attributeComparator = Collections.reverseOrder(new AttributeComparator());

	public XMLSceneViewBuilder() {
		// A set, so an attribute equal to one already added is dropped; insertion order is kept in
		// the copies handed out.
		attributes = Collections.synchronizedSet(new LinkedHashSet<IXMLSceneAttribute>());
		childViewBuilders = Collections.synchronizedList(new ArrayList<XMLSceneViewBuilder>());
	}

	public XMLSceneViewBuilder setViewName(String viewName) {
		this.viewName = viewName;
		return this;
	}

	public XMLSceneViewBuilder addChildViewBuilder(XMLSceneViewBuilder viewBuilder) {
		if (viewBuilder == null) {
			return this;
		}

		// The contains check keeps one entry per child builder, so adding the same child twice has
		// no effect.
		if (!childViewBuilders.contains(viewBuilder)) {
			childViewBuilders.add(viewBuilder);
		}

		return this;
	}

	public XMLSceneViewBuilder addAttribute(IXMLSceneAttribute attr) {
		if (attr == null) {
			return this;
		}

		attributes.add(attr);

		return this;
	}

	public BuildingResult build(Context context, IXMLSceneConcreteViewBuilder parentBuilder, View parentView) {
		IXMLSceneConcreteViewBuilder builder = createConcreteViewBuilder(context, parentBuilder, parentView);

		if (builder != null) {
			return builder.build(context);
		}

		return null;
	}

	public IXMLSceneConcreteViewBuilder createConcreteViewBuilder(Context context, IXMLSceneConcreteViewBuilder parentBuilder, View parentView) {

		// Without a view name nothing is applied and no builder is made, so build also returns
		// null.
		if (viewName == null) {
			return null;
		}

		ArrayList<IXMLSceneAttribute> sortedAttributes = getSortedAttributes();
		/*
		 * If the first sorted attribute is a PXmlFileAttribute, only that one is applied.
		 */
		if (sortedAttributes.size() > 0 && sortedAttributes.get(0) instanceof PXmlFileAttribute) {
			// Attributes receive this builder itself, and the factory lookup below reads viewName
			// only after they have run.
			sortedAttributes.get(0).apply(context, this);
		}

		/*Otherwise apply all attributes*/
		else {
			for (IXMLSceneAttribute attr : sortedAttributes) {
				attr.apply(context, this);
			}
		}

		IXMLSceneConcreteViewBuilder builder = XMLSceneViewFactory.getInstance().getBuilder(viewName);

		if (builder != null) {
			builder.setParentBuilder(parentBuilder);
			builder.setParentView(parentView);

			if (null != parentBuilder) {
				builder.setOnTapListenerProvider(parentBuilder.getOnTapListenerProvider());
			}

			builder.addChildViewBuilders(childViewBuilders);
			// The concrete builder receives the original unsorted attribute set, not the sorted
			// copy.
			builder.addAttributes(attributes);
		}

		return builder;
	}

	private ArrayList<IXMLSceneAttribute> getSortedAttributes() {
		ArrayList<IXMLSceneAttribute> out = new ArrayList<IXMLSceneAttribute>(attributes);
		Collections.sort(out, attributeComparator);
		return out;
	}

	public void setAssetsContext(IAssetsContext assetsContext) {
		this.assetsContext.setExternalAssetsContext(assetsContext);
	}

	public IAssetsContext getAssetsContext() {
		return assetsContext;
	}

	public String getViewName() {
		return viewName;
	}

	public List<IXMLSceneAttribute> getAttributes() {
		return new ArrayList<IXMLSceneAttribute>(attributes);
	}

	public List<XMLSceneViewBuilder> getChildViewBuilders() {
		return new ArrayList<XMLSceneViewBuilder>(childViewBuilders);
	}

	public int getChildViewBuildersCount() {
		return childViewBuilders.size();
	}
}
