/*
 * Turns SAX events for a scene XML into a tree of XMLSceneViewBuilder objects, one per element,
 * each named by its tag and carrying attributes made by XMLSceneAttributeFactory. A stack of open
 * elements gives each new builder its parent, and the first element becomes the root that
 * getParseResult returns. Call release only after taking the result.
 */
package co.midalor.xmlscene;

import android.view.View;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.XMLSceneAttributeFactory;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.io.StringReader;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLSceneParseHandler extends DefaultHandler {

	private IAssetsContext assetsContext;
	/**
	 * Holds the open elements that are not yet closed; its top is the parent of the next start
	 * tag.
	 */
	private Stack<XMLSceneViewBuilder> buildersStack = new Stack<XMLSceneViewBuilder>();
	private XMLSceneViewBuilder result;

	public XMLSceneParseHandler(IAssetsContext assetsContext) {
		this.assetsContext = assetsContext;
	}

	/**
	 * Default result
	 * 
	 * @return
	 */
	public static XMLSceneViewBuilder defaultResult() {
		return new XMLSceneViewBuilder().setViewName(View.class.getSimpleName());
	}

	/**
	 * Provides result of parsing
	 * 
	 * @return
	 */
	public XMLSceneViewBuilder getParseResult() {
		// When no element was parsed, for example because the parser failed before the root tag, a
		// bare View builder is returned instead of null.
		return (result == null) ? (defaultResult()) : (result);
	}

	/**
	 * External entities are never loaded
	 */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		// Every external entity resolves to an empty reader, so its content is read as nothing.
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		XMLSceneViewBuilder builder = new XMLSceneViewBuilder();
		builder.setViewName(qName);
		builder.setAssetsContext(assetsContext);

		if (attributes != null) {
			XMLSceneAttributeFactory factory = XMLSceneAttributeFactory.getInstance();
			IXMLSceneAttribute attr;
			for (int i = 0; i < attributes.getLength(); ++i) {

				attr = factory.create(attributes.getQName(i), attributes.getValue(i));
				builder.addAttribute(attr);
			}

		}

		// Only the first start tag sets the root; every later element is one of its descendants.
		if (result == null) {
			result = builder;
		}

		XMLSceneViewBuilder prevBuilder = null;
		if (!buildersStack.isEmpty()) {
			prevBuilder = buildersStack.peek();
		}

		if (prevBuilder != null) {
			prevBuilder.addChildViewBuilder(builder);
		}

		// The builder is pushed after linking, so children opened before its end tag attach to it.
		buildersStack.push(builder);

	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (!buildersStack.isEmpty()) {
			buildersStack.pop();
		}
	}

	/**
	 * Clears fields
	 */
	public void release() {
		assetsContext = null;
		buildersStack = null;
		result = null;
	}

}
