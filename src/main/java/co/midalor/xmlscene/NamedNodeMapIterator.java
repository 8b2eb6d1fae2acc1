/*
 * Iterates a DOM NamedNodeMap in index order through the Iterator interface. A null map counts as
 * empty, and remove does nothing, so the map is never changed through it.
 */
package co.midalor.xmlscene;

import java.util.Iterator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class NamedNodeMapIterator implements Iterator<Node> {
	private final NamedNodeMap nodeMap;
	private int cur = 0;

	public NamedNodeMapIterator(NamedNodeMap nodeMap) {
		this.nodeMap = nodeMap;
	}

	@Override
	public boolean hasNext() {
		return nodeMap == null ? false : cur < nodeMap.getLength();
	}

	@Override
	public Node next() {
		Node out = nodeMap.item(cur);
		cur++;
		return out;
	}

	@Override
	public void remove() {
	}

}
