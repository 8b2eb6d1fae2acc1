package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import co.midalor.xmlscene.IOnTapListenerProvider;
import co.midalor.xmlscene.attr.AttributeComparator;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.dimention.PDimension;
import co.midalor.xmlscene.attr.dimention.PSizeDimension;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.layout.ILayoutStrategy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Concrete builder of one scene node; on its own it builds a plain View ("View" tag). Building runs
 * in this order: every attribute's onPreBuildView (which may set the builder's size or other
 * builder state), createNewView, every attribute's apply in priority order (highest first, so
 * autoresizingMask comes after the size), the children (built with this builder as their parent and
 * added to the view) and onFinishedBuild.
 */
public class AViewBuilder<V extends View> implements IXMLSceneConcreteViewBuilder<V> {

	private static final Comparator<IXMLSceneAttribute> ATTRIBUTE_ORDER = Collections
			.reverseOrder(new AttributeComparator());

	private final Collection<IXMLSceneAttribute> attributes = new LinkedHashSet<IXMLSceneAttribute>();
	private final List<XMLSceneViewBuilder> childViewBuilders = new ArrayList<XMLSceneViewBuilder>();
	private IXMLSceneConcreteViewBuilder parentBuilder;
	private View parentView;
	private IOnTapListenerProvider onTapListenerProvider;
	private OnChildViewConcreteBuilderCreatedListener onChildViewConcreteBuilderCreatedListener;
	/**
	 * Wrap content until an attribute sets a size.
	 */
	private PSizeDimension width = new PSizeDimension(PDimension.DimensionType.WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
	private PSizeDimension height = new PSizeDimension(PDimension.DimensionType.HEIGHT, ViewGroup.LayoutParams.WRAP_CONTENT);
	/**
	 * Set through IStrategizedLayout by the builders that implement it.
	 */
	private ILayoutStrategy layoutStrategy;

	@Override
	public BuildingResult<V> build(Context context) {
		for (IXMLSceneAttribute attribute : getSortedAttributes()) {
			attribute.onPreBuildView(context, parentBuilder, this);
		}

		V view = createNewView(context);
		BuildingResult<V> result = new BuildingResult<V>(this, view, new ArrayList<BuildingResult>());
		applyAttributes(result);
		buildChildren(context, result);
		onFinishedBuild(view);
		return result;
	}

	/**
	 * The view of this builder; a plain View here.
	 */
	@SuppressWarnings("unchecked")
	protected V createNewView(Context context) {
		return (V) new View(context);
	}

	@Override
	public void applyAttributes(BuildingResult<V> buildingResult) {
		for (IXMLSceneAttribute attribute : getSortedAttributes()) {
			attribute.apply(buildingResult);
		}
	}

	/**
	 * Builds the children into getChildrenContainer(view) and adds their results; then the layout
	 * strategy, if any, arranges them. A child with no builder for its name is left out.
	 */
	protected void buildChildren(Context context, BuildingResult<V> result) {
		ViewGroup container = getChildrenContainer(result.view);
		if (container == null) {
			return;
		}
		for (XMLSceneViewBuilder childViewBuilder : childViewBuilders) {
			BuildingResult child = buildChild(context, childViewBuilder, container);
			if (child != null && child.view != null) {
				container.addView(child.view);
				result.children.add(child);
			}
		}
		if (layoutStrategy != null) {
			layoutStrategy.arrange(container);
		}
	}

	/**
	 * Builds one child with this builder as its parent builder and parentView as its parent view.
	 * The created-listener hears of the child's builder first and is passed on to it.
	 */
	protected BuildingResult buildChild(Context context, XMLSceneViewBuilder childViewBuilder, View parentView) {
		IXMLSceneConcreteViewBuilder childBuilder = childViewBuilder.createConcreteViewBuilder(context, this, parentView);
		if (childBuilder == null) {
			return null;
		}
		if (onChildViewConcreteBuilderCreatedListener != null) {
			onChildViewConcreteBuilderCreatedListener.onChildViewConcreteBuilderCreated(childBuilder);
			if (childBuilder instanceof AViewBuilder) {
				((AViewBuilder) childBuilder).setOnChildViewConcreteBuilderCreatedListener(onChildViewConcreteBuilderCreatedListener);
			}
		}
		return childBuilder.build(context);
	}

	/**
	 * Where the children's views go: the view itself when it is a ViewGroup, else nowhere.
	 */
	protected ViewGroup getChildrenContainer(V view) {
		return (view instanceof ViewGroup) ? (ViewGroup) view : null;
	}

	/**
	 * Called last, with the finished view.
	 */
	protected void onFinishedBuild(View out) {
	}

	private List<IXMLSceneAttribute> getSortedAttributes() {
		List<IXMLSceneAttribute> out = new ArrayList<IXMLSceneAttribute>(attributes);
		Collections.sort(out, ATTRIBUTE_ORDER);
		return out;
	}

	@Override
	public IXMLSceneConcreteViewBuilder<V> addChildViewBuilders(Collection<XMLSceneViewBuilder> childViewBuilders) {
		if (childViewBuilders != null) {
			this.childViewBuilders.addAll(childViewBuilders);
		}
		return this;
	}

	/**
	 * Adds to the attributes already held (a builder may hold its own defaults); null entries are
	 * skipped.
	 */
	@Override
	public IXMLSceneConcreteViewBuilder<V> addAttributes(Collection<IXMLSceneAttribute> attributes) {
		if (attributes != null) {
			for (IXMLSceneAttribute attribute : attributes) {
				if (attribute != null) {
					this.attributes.add(attribute);
				}
			}
		}
		return this;
	}

	/**
	 * For a builder's own defaults: sets the value up and adds the attribute ahead of the scene's
	 * attributes, which therefore win where both set the same thing.
	 */
	protected void addDefaultAttribute(IXMLSceneAttribute attribute, String value) {
		attribute.setupValue(value);
		attributes.add(attribute);
	}

	public void setLayoutStrategy(ILayoutStrategy layoutStrategy) {
		this.layoutStrategy = layoutStrategy;
	}

	public void setOnChildViewConcreteBuilderCreatedListener(OnChildViewConcreteBuilderCreatedListener listener) {
		onChildViewConcreteBuilderCreatedListener = listener;
	}

	@Override
	public void setParentBuilder(IXMLSceneConcreteViewBuilder viewBuilder) {
		parentBuilder = viewBuilder;
	}

	@Override
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	@Override
	public void setOnTapListenerProvider(IOnTapListenerProvider onTapListenerProvider) {
		this.onTapListenerProvider = onTapListenerProvider;
	}

	@Override
	public PSizeDimension getWidth() {
		return width;
	}

	@Override
	public PSizeDimension getHeight() {
		return height;
	}

	@Override
	public IXMLSceneConcreteViewBuilder getParentBuilder() {
		return parentBuilder;
	}

	@Override
	public View getParentView() {
		return parentView;
	}

	@Override
	public IOnTapListenerProvider getOnTapListenerProvider() {
		return onTapListenerProvider;
	}

	@Override
	public void setWidth(PSizeDimension width) {
		this.width = width;
	}

	@Override
	public void setHeight(PSizeDimension height) {
		this.height = height;
	}

	/**
	 * A copy, in the order the attributes were added.
	 */
	@Override
	public Collection<IXMLSceneAttribute> getAttributes() {
		return new ArrayList<IXMLSceneAttribute>(attributes);
	}

	@Override
	public Collection<XMLSceneViewBuilder> getChildViewBuilders() {
		return new ArrayList<XMLSceneViewBuilder>(childViewBuilders);
	}
}
