/*
 * Maps a capitalization keyword from markup to an InputType flag and adds it to a built TextView's
 * input type. setupValue matches the text case-insensitively against the Type keywords "none",
 * "words", "sentences" and "all", and stores the flag, or null when nothing matches.
 * apply(BuildingResult) then ORs that flag into the view's current input type. The context and
 * pre-build callbacks are empty.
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
 * The Class PAutocapitalizationTypeAttribute.
 */
public class PAutocapitalizationTypeAttribute implements IXMLSceneAttribute
{

    /**
     * The Enum Type.
     */
    private enum Type
    {
        /** The none. */
        None( "none" ) {
            // None adds no flag, so applying it leaves the input type as it is.
            @Override
            protected int getCapitalizationType()
            {
                return 0;
            }
        },

        /** The words. */
        Words( "words" ) {
            @Override
            protected int getCapitalizationType()
            {
                return InputType.TYPE_TEXT_FLAG_CAP_WORDS;
            }
        },

        /** The sentences. */
        Sentences( "sentences" ) {
            @Override
            protected int getCapitalizationType()
            {
                return InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
            }
        },

        /** The all. */
        All( "all" ) {
            @Override
            protected int getCapitalizationType()
            {
                return InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            }
        };

        /** The type name. */
        private final String typeName;

        /**
         * Instantiates a new type.
         *
         * @param typeName the type name
         */
        private Type( String typeName )
        {
            // typeName is the markup keyword that setupValue compares against.
            this.typeName = typeName;
        }

        /**
         * Gets the capitalization type.
         *
         * @return the capitalization type
         */
        protected abstract int getCapitalizationType();
    }

    /** The capitalization type. */
    private Integer capitalizationType;

    @Override
    public void setupValue( String value )
    {
        // Null or empty text falls through to null, which makes apply do nothing.
        if ( !TextUtils.isEmpty( value ) )
        {
            for ( Type item : Type.values() )
            {
                // equalsIgnoreCase lets "Words" or "WORDS" match, and the first match returns at
                // once.
                if ( item.typeName.equalsIgnoreCase( value ) )
                {
                    capitalizationType = item.getCapitalizationType();
                    return;
                }
            }
        }

        // A value that matches no keyword also clears a flag stored by an earlier call.
        capitalizationType = null;
    }

    @Override
    public void apply( BuildingResult result )
    {
        if ( capitalizationType == null || result == null || !( result.view instanceof TextView ) )
        {
            return;
        }

        TextView textView = (TextView) result.view;
        // The flag is ORed in, so the existing class and variation bits are kept: TYPE_CLASS_TEXT
        // with "words" becomes TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_CAP_WORDS. Bits are only added
        // here, so applying a different keyword later adds to the earlier flag instead of
        // replacing it.
        textView.setInputType( textView.getInputType() | capitalizationType );
    }

    @Override
    public void apply( Context context, XMLSceneViewBuilder pegasusViewBuilder )
    {
        /* nothing */
        
    }

    @Override
    public void onPreBuildView( Context context, IXMLSceneConcreteViewBuilder parentViewBuilder,
            IXMLSceneConcreteViewBuilder viewBuilder )
    {
    }
}
