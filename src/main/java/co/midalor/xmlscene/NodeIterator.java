/*
 * Walks a DOM NodeList by position through the Iterator interface. A null list is treated as
 * empty, next past the end yields whatever NodeList.item gives for that index, and remove is a
 * no-op.
 */
package co.midalor.xmlscene;

import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Iterator over DOM.Nodes
 * 
 */

public class NodeIterator implements Iterator<Node> {

	NodeList nodeList;
	int curPos;

	public NodeIterator(NodeList nodeList) {
		this.nodeList = nodeList;
		this.curPos = 0;
	}

	@Override
	public boolean hasNext() {
		return nodeList == null ? false : curPos < nodeList.getLength();
	}

	@Override
	public Node next() {
		Node item = nodeList.item(curPos);
		curPos++;
		return item;
	}

	@Override
	public void remove() {
	}

}
