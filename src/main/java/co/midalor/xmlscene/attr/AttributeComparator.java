/*
 * Orders attributes by priority, using AttributePriority's compareTo. An attribute that is not an
 * IXMLScenePrioritizedAttribute, including a null one, or one that reports a null priority, counts
 * as Medium.
 */
package co.midalor.xmlscene.attr;

import java.util.Comparator;

/**
 * Compares attributes by priority
 */
public class AttributeComparator implements Comparator<IXMLSceneAttribute> {

	@Override
	public int compare(IXMLSceneAttribute lhs, IXMLSceneAttribute rhs) {
		AttributePriority lPriority = getPriority(lhs);
		AttributePriority rPriority = getPriority(rhs);
		return lPriority.compareTo(rPriority);
	}

	private AttributePriority getPriority(IXMLSceneAttribute attr) {
		if (attr instanceof IXMLScenePrioritizedAttribute) {
			AttributePriority prior = ((IXMLScenePrioritizedAttribute) attr).getPriority();
			return (prior != null) ? prior : AttributePriority.Medium;
		}
		return AttributePriority.Medium;
	}

}
