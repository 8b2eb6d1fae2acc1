/*
 * Maps a line break mode name to a TextView ellipsize setting and a single-line flag. setupValue
 * finds the mode case-insensitively and stores both values, and apply(BuildingResult) sets both on
 * a TextView. The word-wrap, character-wrap and clip modes all map to no ellipsizing and
 * multi-line text, so here they have the same effect.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

/**
 * @info
 * If view is not inherited from TextView nothing happens!
 */
public class PLineBreakModeAttribute implements IXMLSceneAttribute {

    /**
     * Null means no ellipsizing; the field only shares TruncateAt's type.
     */
    private TruncateAt lineBreakType;
    /**
     * False on a new instance; changed only when a name matches.
     */
    private boolean isSingleLineNeeded;

    private enum LineBreakType {
        WordWrap("word-wrap") {
            @Override
            protected TruncateAt getInputType() {
                // No ellipsis, so long text wraps over several lines.
                return null;
            }

            @Override
            protected boolean isSingleLineNeeded() {
                return false;
            }
        },
        CharWrap("character-wrap") {
            @Override
            protected TruncateAt getInputType() {
                return null;
            }

            @Override
            protected boolean isSingleLineNeeded() {
                return false;
            }
        },
        Clip("clip") {
            @Override
            protected TruncateAt getInputType() {
                return null;
            }

            @Override
            protected boolean isSingleLineNeeded() {
                return false;
            }
        },
        HeadTruncation("head-truncation") {
            @Override
            protected TruncateAt getInputType() {
                // Truncation modes also request single-line text, so the ellipsis falls on one
                // line at the start, the middle or the end.
                return TruncateAt.START;
            }

            @Override
            protected boolean isSingleLineNeeded() {
                return true;
            }
        },
        MiddleTruncation("middle-truncation") {
            @Override
            protected TruncateAt getInputType() {
                return TruncateAt.MIDDLE;
            }

            @Override
            protected boolean isSingleLineNeeded() {
                return true;
            }
        },
        TailTruncation("tail-truncation") {
            @Override
            protected TruncateAt getInputType() {
                return TruncateAt.END;
            }

            @Override
            protected boolean isSingleLineNeeded() {
                return true;
            }
        };

        private final String typeName;

        private LineBreakType(String name) {
            typeName = name;
        }

        protected abstract TruncateAt getInputType();
        protected abstract boolean isSingleLineNeeded();


    }

    public PLineBreakModeAttribute() {
    }

    @Override
    public void setupValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            for (LineBreakType type : LineBreakType.values()) {
                if (type.typeName.equalsIgnoreCase(value)) {
                    lineBreakType = type.getInputType();
                    isSingleLineNeeded = type.isSingleLineNeeded();
                    return;
                }
            }
        }
        // An empty or unknown value clears the ellipsize mode but leaves isSingleLineNeeded at its
        // last value.
        lineBreakType = null;
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult == null) {
            return;
        }
        if (buildingResult.view instanceof TextView) {
            TextView tv = (TextView)buildingResult.view;
            // Both setters run on every apply, so a null mode actively turns ellipsizing off
            // rather than leaving the view's own setting.
            tv.setEllipsize(lineBreakType);

            // setSingleLine(false) restores multi-line text, overriding any single-line setting
            // the view already had.
            tv.setSingleLine(isSingleLineNeeded);
        }
    }

    @Override
    public void apply(Context ctx, XMLSceneViewBuilder pegasusViewBuilder) {

    }

    @Override
    public void onPreBuildView(Context ctx, IXMLSceneConcreteViewBuilder parentViewBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {

    }
}
