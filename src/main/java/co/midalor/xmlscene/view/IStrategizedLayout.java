package co.midalor.xmlscene.view;

import co.midalor.xmlscene.view.layout.ILayoutStrategy;

/**
 * A container builder that arranges its children by the strategy of its "layout" attribute.
 */
public interface IStrategizedLayout {

	void setLayoutStrategy(ILayoutStrategy layoutStrategy);
}
