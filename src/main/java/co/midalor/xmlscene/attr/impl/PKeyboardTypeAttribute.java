/*
 * Maps a keyboard type name to Android input type flags and applies them to a TextView. setupValue
 * matches the name case-insensitively against the Type names and stores the flags, or stores null
 * when nothing matches. apply(BuildingResult) then changes the input type class of a TextView, and
 * does nothing when the stored value is null.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

/**
 * @info
 * If view is not inherited from TextView nothing happens!
 */
public class PKeyboardTypeAttribute implements IXMLSceneAttribute {

    /**
     * Null means no known type was given, which makes apply a no-op.
     */
    private Integer inputType;

    private enum Type {
        Url("url") {
            @Override
            protected int getInputType() {
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
            }
        },
        Number("number-pad") {
            @Override
            protected int getInputType() {
                // The signed flag lets the number class accept a leading minus sign.
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
            }
        },
        Phone("phone-pad") {
            @Override
            protected int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        },
        NamePhonePad("name-phone-pad") {
            @Override
            protected int getInputType() {
                // Shares the phone flags, so "name-phone-pad" and "phone-pad" behave the same.
                return Phone.getInputType();
            }
        },
        Email("email-address") {
            @Override
            protected int getInputType() {
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            }
        },
        Decimal("decimal-pad") {
            @Override
            protected int getInputType() {
                // The decimal flag lets the number class accept a fractional part.
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
        },
        Ascii("ascii") {
            @Override
            protected int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        };

        /**
         * The name compared in setupValue; "Email-Address" matches "email-address" because the
         * comparison ignores case.
         */
        private final String typeName;

        private Type(String name) {
            typeName = name;
        }

        protected abstract int getInputType();

    }

    public PKeyboardTypeAttribute() {
    }

    @Override
    public void setupValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            for (Type type : Type.values()) {
                if (type.typeName.equalsIgnoreCase(value)) {
                    inputType = type.getInputType();
                    return;
                }
            }
        }
        // Empty, null or unknown names also clear a value left by an earlier call.
        inputType = null;
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (inputType == null) {
            return;
        }
        if (buildingResult == null) {
            return;
        }
        if (buildingResult.view instanceof TextView) {
            TextView tv = (TextView) buildingResult.view;
            // The class of the view's current input type is replaced, while other bits already
            // set, such as a password variation, remain.
            tv.setInputType((tv.getInputType() & ~InputType.TYPE_MASK_CLASS) | inputType);
        }
    }

    @Override
    public void apply(Context ctx, XMLSceneViewBuilder pegasusViewBuilder) {

    }

    @Override
    public void onPreBuildView(Context ctx, IXMLSceneConcreteViewBuilder parentViewBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {

    }
}
