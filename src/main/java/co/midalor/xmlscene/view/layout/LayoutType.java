package co.midalor.xmlscene.view.layout;

import android.text.TextUtils;
import android.widget.LinearLayout;

/**
 * Layout types of the "layout" attribute, read as "&lt;type&gt; [spacing]": "vertical 10" stacks the
 * children top to bottom with 10 units between them, "horizontal" puts them side by side from the
 * left. Type names are matched exactly.
 */
public enum LayoutType {
	Vertical("vertical", LinearLayout.VERTICAL),
	Horizontal("horizontal", LinearLayout.HORIZONTAL);

	public final String typeName;
	private final int orientation;

	LayoutType(String typeName, int orientation) {
		this.typeName = typeName;
		this.orientation = orientation;
	}

	/**
	 * @return the type, or null for an unknown name
	 */
	public static LayoutType findTypeByName(String name) {
		for (LayoutType type : values()) {
			if (type.typeName.equals(name)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * @param params what follows the type name: the spacing in scene units, 0 when empty or not a
	 *            number
	 */
	public ILayoutStrategy getLayoutStrategy(String params) {
		float spacing = 0;
		if (!TextUtils.isEmpty(params)) {
			try {
				spacing = Float.parseFloat(params.trim());
			} catch (NumberFormatException e) {
				spacing = 0;
			}
		}
		return new StackLayoutStrategy(orientation, spacing);
	}
}
