package co.midalor.xmlscene;

import android.content.Context;

import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class LayoutFactory {
	private static final String TAG = LayoutFactory.class.getSimpleName();

	/**
	 * Create layout by xml name
	 * 
	 * @param context
	 * @param xmlLayoutName
	 * @param assetsProvider
	 * @return {@link BuildingResult}
	 */
	public BuildingResult createLayout(Context context, String xmlLayoutName, IAssetsContext assetsProvider) {
		// Any null argument gives null instead of a layout. build runs with both trailing
		// arguments null.
		if (context != null && xmlLayoutName != null && assetsProvider != null) {
			return createViewBuilder(context, xmlLayoutName, assetsProvider).build(context, null, null);
		} else {
			return null;
		}
	}

	/**
	 * Creates view builder instance by xml name
	 * 
	 * @param context
	 * @param xmlLayoutName
	 * @param assetsProvider
	 * @return XMLSceneViewBuilder
	 */
	public XMLSceneViewBuilder createViewBuilder(Context context, String xmlLayoutName, IAssetsContext assetsProvider) {
		return assetsProvider.getXmlScene(context, xmlLayoutName);
	}

	/**
	 * Creates view builder instance by open file stream
	 * 
	 * @param inputStream
	 * @param assetsProvider
	 * @return XMLSceneViewBuilder
	 */
	private XMLSceneViewBuilder createViewBuilder(InputStream inputStream, IAssetsContext assetsProvider) {
		// Parse errors are only logged. Builders made before the failure are still returned, and
		// defaultResult() is returned when no element was read.
		XMLSceneParseHandler reader = new XMLSceneParseHandler(assetsProvider);

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			sp.parse(inputStream, reader);
		} catch (Exception e) {
			XMLSceneLog.e(TAG, e.getMessage(), e);
		}

		XMLSceneViewBuilder result = reader.getParseResult();
		// release() empties the handler's fields, so it must follow getParseResult().
		reader.release();
		return result;
	}
}
