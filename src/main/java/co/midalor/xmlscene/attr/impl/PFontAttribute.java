/*
 * Parses a font spec of the form "name size" and applies it to text views, scaled to the screen
 * size. setupValue stores the name and size. apply(Context, XMLSceneViewBuilder) resolves the name
 * into the shared typeface field, using the default typeface for "system" and otherwise the assets
 * context. apply(BuildingResult) sets that typeface and the scaled size on a TextView, or on the
 * TextView an ITextViewContainer holds. apply(Context, ...) has to run first, since typeface stays
 * null until then.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;
import co.midalor.xmlscene.util.XMLSceneUtils;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.ITextViewContainer;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PFontAttribute implements IXMLSceneAttribute {

    private static final String TAG = PFontAttribute.class.getSimpleName();

    /** Separator for font size. */
    public static final String FONT_SIZE_SEPARATOR = " ";

    /** Separator for font and type (bold, italic) */
    public static final String FONT_TYPE_SEPARATOR = "-";

    /** System font name. */
    public static final String SYSTEM_IOS_FONT_NAME = "system";

    /**
     * The spec matching the constructor defaults; setupValue(DEFAULT_FONT) restores the "system"
     * name and the default size.
     */
    public static final String DEFAULT_FONT = SYSTEM_IOS_FONT_NAME + FONT_SIZE_SEPARATOR + XMLSceneGlobalConstants.PEGASUS_DEFAULT_FONT_SIZE;

    /** The font name. */
    private String fontName;

    /** The font type. */
    private FontType fontType;

    /** The font size. */
    private Float fontSize;

    private Typeface typeface;

    /**
     * Enum of font types.
     */
    public enum FontType {
        bold(Typeface.BOLD),
        italic(Typeface.ITALIC),
        normal(Typeface.NORMAL),
        bold_italic(Typeface.BOLD_ITALIC);

        private FontType(int type) {
            typeValue = type;
        }

        protected int getType() {
            return typeValue;
        }

        private final int typeValue;
    }

    /**
     * Default constructor.
     */
    public PFontAttribute() {
        fontName = SYSTEM_IOS_FONT_NAME;
        fontType = FontType.normal;
        fontSize = XMLSceneGlobalConstants.PEGASUS_DEFAULT_FONT_SIZE;
    }

    @Override
    public void setupValue(String value) {
        // Reset first, so an empty, null or partly unparsable value never keeps fields from an
        // earlier call.
        fontName = SYSTEM_IOS_FONT_NAME;
        fontType = FontType.normal;
        fontSize = XMLSceneGlobalConstants.PEGASUS_DEFAULT_FONT_SIZE;
        if (TextUtils.isEmpty(value))
            return;
        // Splits on one space. "Arial-Bold 17" gives name "Arial-Bold" and size 17, and later
        // tokens are ignored. "Arial  17", with two spaces, yields an empty second token that
        // fails to parse and leaves the default size.
        String[] parts = value.split(FONT_SIZE_SEPARATOR);
        if (parts.length > 0) {
            parseFontParameters(parts[0]);
        }
        if (parts.length > 1) {
            try {
                fontSize = Float.parseFloat(parts[1]);
            } catch (NumberFormatException e) {
                fontSize = XMLSceneGlobalConstants.PEGASUS_DEFAULT_FONT_SIZE;
            }
        }
    }

    /**
     * Parse font name from string representation.
     * @param parameters font name.
     */
    private void parseFontParameters(String parameters) {
        // The whole token becomes the name, so text after a dash stays in it; fontType is left as
        // it is.
        fontName = parameters;
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult == null) {
            return;
        }
        if (buildingResult.view instanceof TextView) {
            setupValues((TextView) buildingResult.view);
        } else if (buildingResult.view instanceof ITextViewContainer) {
            ITextViewContainer textViewContainer = (ITextViewContainer)buildingResult.view;
            TextView tv = textViewContainer.getTextView();
            setupValues(tv);
        }
    }

    private void setupValues(TextView tv) {
        if (tv == null)
            return;
        tv.setTypeface(typeface);
        DisplayMetrics dm = tv.getResources().getDisplayMetrics();
        float scaledSize;
        // Scales by the shorter screen side: width in portrait, height otherwise. Size 14 on a
        // 1080x1920 screen becomes 14 * 1080 / fixedScaleHeight, and the float cast keeps the
        // ratio fractional.
        if(dm.heightPixels > dm.widthPixels) {
            scaledSize = fontSize * ((float) dm.widthPixels / XMLSceneUtils.fixedScaleHeight);
        } else {
            scaledSize = fontSize * ((float) dm.heightPixels / XMLSceneUtils.fixedScaleHeight);
        }
        // Pixel units, so no sp or density conversion is applied on top of this factor.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize * XMLSceneUtils.textScaleHeight);
    }

    @Override
    public void apply(Context ctx, XMLSceneViewBuilder pegasusViewBuilder) {
        if (SYSTEM_IOS_FONT_NAME.equals(fontName)) {
            typeface = Typeface.create(Typeface.DEFAULT, fontType.getType());
            return;
        }
        IAssetsContext assetsContext = pegasusViewBuilder.getAssetsContext();
        if (assetsContext != null) {
            typeface = assetsContext.getFont(ctx, fontName, fontType.getType());
        }
        // Falls back to the default typeface when there is no assets context or it has no font for
        // the name.
        if (typeface == null)
            typeface = Typeface.create(Typeface.DEFAULT, fontType.getType());
    }

    @Override
    public void onPreBuildView(Context ctx, IXMLSceneConcreteViewBuilder parentViewBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
    }

}
