package co.midalor.xmlscene.view.impl;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.impl.PSizeAttribute;

/**
 * "scene": the root container of a scene file. It is full screen unless the scene gives it a size
 * or frame, so its children can size themselves against it; viewControllerInsets pads it.
 */
public class PSceneViewBuilder extends PRelativeLayoutBuilder {

	public PSceneViewBuilder() {
		addDefaultAttribute(new PSizeAttribute(), AttrUtil.FULL_SCREEN_VALUE);
	}
}
