package co.midalor.xmlscene.attr;

/**
 * Order in which the attributes of one element are applied. Declared from lowest to highest:
 * builders sort in reverse, so Urgent (xmlFile) comes first and Low (autoresizingMask) last.
 * Attributes without a priority count as Medium.
 */
public enum AttributePriority {
	Low, Medium, High, Urgent
}
