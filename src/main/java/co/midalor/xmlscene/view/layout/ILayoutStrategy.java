package co.midalor.xmlscene.view.layout;

import android.view.ViewGroup;

/**
 * Arranges the children of a container. The builder calls it once, after it has added the children.
 */
public interface ILayoutStrategy {

	void arrange(ViewGroup layout);
}
