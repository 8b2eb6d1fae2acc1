package com.valrabex.cssengine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valrabex.cssengine.style.CSSQualifierIdentifier;
import com.valrabex.cssengine.style.CSSStyle;
import com.valrabex.cssengine.style.Qualifier;
import com.valrabex.cssengine.view.CSSLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;

/**
 * This is the core of the CSS Engine.
 * Load the css qualifiers (styles) and then call applyToHierarchy(rootView) to style a view hierarchy.
 * Views in the hierarchy that are CSSLayout instances get this engine set on them.
 */
public class CSSEngine {

    /**
     * Keyed by identifier, so loading the same selector twice merges into one entry rather than
     * adding a second.
     */
    private HashMap<CSSQualifierIdentifier, Qualifier> qualifiers = new HashMap<CSSQualifierIdentifier, Qualifier>();

    /**
     * This is the key used to store the css engine in the view tag storage.
     */
    public static final int CSS_ENGINE_VIEW_TAG_KEY = 2143637929;

    /**
     * This stores the calculated assets context.
     * The context is never null but will fall back to loading from the app assets.
     */
    private static final CSSAssetsContextDefaultWrapper assetsContextWrapper = new CSSAssetsContextDefaultWrapper();

    private static final Object syncObject = new Object();

    /**
     * This can be used to get the active assets context.
     * This is needed for loading Qualifiers (styles) and any extra functionality surrounding assets.
     * @return The current assets context (this will never return null)
     */
    public static CSSAssetsContext assetsContext() {
        // Static and shared, so every CSSEngine instance resolves assets through the same context.
        return assetsContextWrapper;
    }

    /**
     * This can be used to configure where your assets are coming from and how to load these assets.
     * If an asset can't be resolved by this context the app assets are used as a fallback.
     * @param assetsContext The assets context implementation to use.
     */
    public static void setAssetsContext(CSSAssetsContext assetsContext) {
        // Replaces the context for all engines at once. Passing null restores plain app-asset
        // loading.
        assetsContextWrapper.setAssetsContext(assetsContext);
    }

    /**
     * Loads the qualifiers from the css string.
     * @param text The css to be parsed.
     */
    public void loadText(String text) {
        addQualifiers(CSSParser.parseText(text));
    }

    /**
     * Loads the qualifiers using the assets context implementation used for resolving sources.
     * @param ctx The context used to load the css
     * @param path The path to the css
     */
    public void loadFromAssetsContext(Context ctx, String path) {
        // A missing or unreadable file yields null, which addQualifiers ignores.
        addQualifiers(assetsContextWrapper.getCss(ctx, path));
    }

    /**
     * Loads the qualifiers from the css input stream.
     * @param cssStream The css to be parsed.
     */
    public void loadStream(InputStream cssStream) {
        addQualifiers(CSSParser.parseStream(cssStream));
    }

    /**
     * Loads the qualifiers from the css file.
     * @param cssFile The css to be parsed.
     */
    public void loadFile(File cssFile) {
        // Read errors are printed and swallowed. Nothing is added, and the existing qualifiers
        // stay.
        try {
            addQualifiers(CSSParser.parseFile(cssFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This adds a collection of qualifiers.
     * This will check and merge any duplicate qualifiers.
     * @param qualifiers The css to add
     */
    public void addQualifiers(Collection<Qualifier> qualifiers) {

        // Null or empty input is a no-op, so a failed load leaves the engine unchanged.
        if(qualifiers == null || qualifiers.size() == 0) {
            return;
        }

        for(Qualifier q : qualifiers) {
            addQualifier(q);
        }

    }

    /**
     * Adds a qualifier to the style resolution process.
     * If a qualifier with the same identifier already exists then the stored one inherits the new one.
     * @param qualifier The qualifier to lookup and merge.
     */
    public void addQualifier(Qualifier qualifier) {

        if(qualifier == null) {
            return;
        }

        // A later qualifier whose identifier is already present is merged into the stored one
        // through inherit instead of replacing it.
        Qualifier storedQualifier = qualifiers.get(qualifier.identifier);
        if(storedQualifier == null) {
            storedQualifier = new Qualifier(qualifier);
            qualifiers.put(storedQualifier.identifier, storedQualifier);
        } else {
            storedQualifier.inherit(qualifier);
        }

    }

    /**
     * This can be used to apply the style to the view hierarchy.
     * Any views in this hierarchy that are CSSLayout views get this engine set on them.
     * @param rootView The root to start the layout styling.
     */
    public void applyToHierarchy(View rootView) {

        if(rootView == null) {
            return;
        }

        // Set before styling, so the layout holds this engine by the time its own style and its
        // children's are applied.
        if(rootView instanceof CSSLayout) {
            ((CSSLayout) rootView).setEngine(this);
        }

        applyToView(rootView);

        // Depth first: a parent is styled before any of its children, and each child subtree is
        // finished before the next sibling.
        if(rootView instanceof ViewGroup) {

            ViewGroup group = (ViewGroup) rootView;

            for(int childIndex = 0; childIndex < group.getChildCount(); childIndex++) {

                View child = group.getChildAt(childIndex);

                applyToHierarchy(child);
            }

        }

    }

    /**
     * This can be used to apply the style to a view.
     * Make sure that the engine has already been setup with the correct qualifiers.
     * @param view The view to style up.
     */
    public void applyToView(View view) {

        if(view == null) {
            return;
        }

        CSSStyle style = CSSUtil.getStyleForView(this, view);

        style.apply(view);

    }

    /**
     * This clears the stored style qualifiers.
     * This will not perform a reload (and will not format any existing views with these styles).
     */
    public void clear() {
        qualifiers.clear();
    }

    /**
     * This fetches the qualifier associated with the identifier if it exists.
     * @param identifier The identifier used to fetch the correct qualifier.
     * @return The added qualifier.
     */
    public Qualifier getQualifier(CSSQualifierIdentifier identifier) {
        return qualifiers.get(identifier);
    }

    /**
     * Scale settings are static, so they apply to every engine and to every view styled
     * afterwards.
     */
    public static enum ScaleMode { DIPS, FIXED }

    /**
     * The ScaleMode determines which scale to apply to dimensions.
     */
    public static ScaleMode scaleMode = ScaleMode.FIXED;

    /**
     * The target height used by the FIXED scale mode.
     */
    public static int fixedScaleHeight = 0;

    /**
     * The scale used for text sizes.
     */
    public static float textScaleHeight = 0.64f;

}
