package co.midalor.xmlscene.attr;

/**
 * An attribute that is applied before or after the Medium ones, by its priority.
 */
public interface IXMLScenePrioritizedAttribute extends IXMLSceneAttribute {

	AttributePriority getPriority();
}
