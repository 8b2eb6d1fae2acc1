/*
 * Serves the scene tests from class-path resources. getFile opens each named file; getXmlScene
 * parses it with SAX into a scene builder and getImage decodes it into a bitmap. Both return null
 * when the file is absent.
 */
package co.midalor.xmlscene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * Assets of the tests: scene XML and images under /xmlscene/ on the test class path; one string
 * key ("greeting"), every other text shown as given, as the SDK's context does.
 */
public class TestAssetsContext implements IAssetsContext {

	private static final Map<String, String> STRINGS = Collections.singletonMap("greeting", "Hello");

	@Override
	public XMLSceneViewBuilder getXmlScene(Context context, String fileName) {
		InputStream in = getFile(context, fileName);
		if (in == null) {
			return null;
		}
		XMLSceneParseHandler handler = new XMLSceneParseHandler(this);
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
		} catch (Exception e) {
			// Any parse failure becomes an AssertionError, so a broken scene fails the test
			// instead of building nothing.
			throw new AssertionError(e);
		}
		XMLSceneViewBuilder result = handler.getParseResult();
		// The parse result is taken before the handler is released.
		handler.release();
		return result;
	}

	@Override
	public Bitmap getImage(Context context, String imageName) {
		InputStream in = getFile(context, imageName);
		return in == null ? null : BitmapFactory.decodeStream(in);
	}

	@Override
	public CharSequence getString(Context context, CharSequence key) {
		String value = STRINGS.get(key.toString());
		// Unknown keys come back unchanged, so literal text in a scene shows as written.
		return value == null ? key : value;
	}

	@Override
	public Typeface getFont(Context context, String font, int fontSize) {
		// Every font request gets null.
		return null;
	}

	@Override
	public InputStream getFile(Context context, String fileName) {
		// The leading slash makes the path absolute from the class-path root; a missing resource
		// yields null.
		return TestAssetsContext.class.getResourceAsStream("/xmlscene/" + fileName);
	}
}
