package co.midalor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.midalor.sdk.connect.RaveConnectPlugin;
import co.midalor.sdk.ui.ProtectedClickListener;
import co.midalor.sdk.ui.ProxyResultListener;
import co.midalor.sdk.ui.RaveSceneSetup;
import co.midalor.sdk.ui.SceneContextView;
import co.midalor.util.logger.RaveLog;
import co.midalor.xmlscene.IOnTapListenerProvider;
import co.midalor.xmlscene.util.XMLSceneUtils;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import com.valrabex.cssengine.CSSEngine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Controller of one scene: builds views from scene XML (found through RaveAssetsContext, the
 * unzipped skin first, then the APK assets), styles them with CSS, answers the scene's onTap
 * actions, and follows the lifecycle of the SceneContextView that shows it over the current
 * activity. A scene subclass registers its tap actions, overrides createDefaultRootView to load its
 * XML and CSS into the root view that method returns, and calls show(). The root view is created
 * again whenever the scene moves to a new activity.
 * <p>
 * Activities started for a result go through the invisible RaveUniversalActivity; their results
 * come back to onActivityResult, which hands them to every connect plugin.
 */
public class RaveSceneContext implements IOnTapListenerProvider {

    private static final String TAG = "RaveSceneContext";

    private static final List<ProxyResultListener> proxyResultListeners = new ArrayList<ProxyResultListener>();

    private Context context;
    private SceneContextView sceneContextView;
    private final CSSEngine cssEngine = new CSSEngine();
    private final Map<String, View.OnClickListener> onTapListeners = new HashMap<String, View.OnClickListener>();
    private final List<ProtectedClickListener> protectedClickListeners = new ArrayList<ProtectedClickListener>();
    /**
     * Roots of the view trees built by loadSceneXML or loadSceneViewBuilder since the last
     * createDefaultRootView, searched by findViewByXMLId.
     */
    private final List<View> sceneRoots = new ArrayList<View>();
    private boolean finished;

    public RaveSceneContext(Context context) {
        this.context = context;
        RaveSceneSetup.init(context);
    }

    // ---- proxied activity results

    public static void addProxyResultListener(ProxyResultListener listener) {
        synchronized (proxyResultListeners) {
            proxyResultListeners.add(listener);
        }
    }

    public static void removeProxyResultListener(ProxyResultListener listener) {
        synchronized (proxyResultListeners) {
            proxyResultListeners.remove(listener);
        }
    }

    /**
     * Called by RaveUniversalActivity with the result of the activity it started. Listeners may
     * remove themselves while being called, so a copy is walked.
     */
    public static void fireProxiedActivityResult(int requestCode, int resultCode, Intent data) {
        List<ProxyResultListener> listeners;
        synchronized (proxyResultListeners) {
            listeners = new ArrayList<ProxyResultListener>(proxyResultListeners);
        }
        for (ProxyResultListener listener : listeners) {
            try {
                listener.onActivityResult(requestCode, resultCode, data);
            } catch (Throwable t) {
                RaveLog.e(TAG, "Error in proxy result listener", t);
            }
        }
    }

    public static void startProxyActivityForResult(Activity activity, Intent intent, int requestCode) {
        Intent proxy = createProxyIntent(activity, requestCode);
        if (proxy != null) {
            proxy.putExtra(RaveUniversalActivity.BUNDLE_KEY_PROXIED_INTENT, intent);
            activity.startActivity(proxy);
        }
    }

    /**
     * extraFlags is not passed on: the proxy starts the sender with 0, as the platform asks.
     */
    public static void startProxyIntentSenderForResult(Activity activity, IntentSender intentSender, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) {
        Intent proxy = createProxyIntent(activity, requestCode);
        if (proxy != null) {
            proxy.putExtra(RaveUniversalActivity.BUNDLE_KEY_PROXIED_INTENT_SENDER, intentSender);
            proxy.putExtra(RaveUniversalActivity.BUNDLE_KEY_PROXIED_FILL_IN_INTENT, fillInIntent);
            proxy.putExtra(RaveUniversalActivity.BUNDLE_KEY_PROXIED_FLAGS_MASK, flagsMask);
            proxy.putExtra(RaveUniversalActivity.BUNDLE_KEY_PROXIED_FLAGS_VALUES, flagsValues);
            activity.startActivity(proxy);
        }
    }

    /**
     * Without an activity nothing can be started; the request is answered as cancelled so that its
     * listener does not wait for ever.
     */
    private static Intent createProxyIntent(Activity activity, int requestCode) {
        if (activity == null) {
            RaveLog.e(TAG, "No activity to start the proxy from, request " + requestCode + " cancelled");
            fireProxiedActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            return null;
        }
        Intent proxy = new Intent(activity, RaveUniversalActivity.class);
        proxy.putExtra(RaveUniversalActivity.BUNDLE_KEY_IS_PROXY, true);
        proxy.putExtra(RaveUniversalActivity.BUNDLE_KEY_REQUEST_CODE, requestCode);
        return proxy;
    }

    // ---- context and view

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSceneContextView(SceneContextView sceneContextView) {
        this.sceneContextView = sceneContextView;
    }

    /**
     * A full-size FrameLayout in the current context. Subclasses load their scene into it.
     */
    public View createDefaultRootView() {
        sceneRoots.clear();
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /**
     * Shows this scene over the current activity (this context, if it is an activity, otherwise
     * the SDK's current activity). MidaLor.onStart must have been called.
     */
    public void show() {
        MidaLor.getManager().getSceneViewManager().assertUsage();
        Context showContext = context instanceof Activity ? context : MidaLor.getManager().getCurrentActivity();
        SceneContextView view = new SceneContextView(showContext);
        setContext(showContext);
        setSceneContextView(view);
        view.setSceneContext(this);
        view.show();
    }

    /**
     * Closes the scene: its view leaves the window, together with any scene shown above it.
     */
    public void finish() {
        if (sceneContextView != null) {
            sceneContextView.finish();
        } else {
            onDestroy();
        }
    }

    public boolean isFinished() {
        return finished;
    }

    // ---- scene XML

    /**
     * Builds the scene file and adds its view to parent (when given and the view has no parent
     * yet).
     */
    public void loadSceneXML(String fileName, ViewGroup parent) {
        BuildingResult result = loadSceneViewBuilder(fileName, parent);
        if (result == null || result.view == null) {
            return;
        }
        View view = result.view;
        if (parent != null && view.getParent() == null) {
            parent.addView(view);
        }
    }

    /**
     * Builds the scene file with this context as the onTap provider of all its views, without
     * adding it anywhere (a scene adds the view itself and reaches its widgets through the result's
     * builders). parent is the view it is built for (may be null). Returns null when the file is
     * missing or names no known view.
     */
    public BuildingResult loadSceneViewBuilder(String fileName, ViewGroup parent) {
        XMLSceneViewBuilder sceneBuilder = RaveAssetsContext.getInstance().getXmlScene(context, fileName);
        if (sceneBuilder == null) {
            RaveLog.e(TAG, "Scene not found: " + fileName);
            return null;
        }
        IXMLSceneConcreteViewBuilder builder = sceneBuilder.createConcreteViewBuilder(context, null, parent);
        if (builder == null) {
            RaveLog.e(TAG, "No view builder for <" + sceneBuilder.getViewName() + "> in " + fileName);
            return null;
        }
        builder.setOnTapListenerProvider(this);
        BuildingResult result = builder.build(context);
        if (result != null && result.view != null) {
            sceneRoots.add(parent != null ? parent : result.view);
        }
        return result;
    }

    /**
     * The first view with this scene id in the views loaded since the root view was made.
     */
    public View findViewByXMLId(String xmlId) {
        for (View root : sceneRoots) {
            View view = XMLSceneUtils.findXMLViewById(root, xmlId);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    // ---- CSS

    /**
     * Loads the stylesheet (through RaveAssetsContext) into this scene's CSS engine and styles
     * rootView and everything below it. Views match the ".class" and "#id" selectors their scene
     * XML gave them.
     */
    public void applyCSS(String cssFileName, ViewGroup rootView) {
        cssEngine.loadFromAssetsContext(context, cssFileName);
        cssEngine.applyToHierarchy(rootView);
    }

    public CSSEngine getCSSEngine() {
        return cssEngine;
    }

    // ---- taps

    /**
     * Registers the handler of onTap="actionName"; it reaches the views built after this call.
     */
    public void addOnTapListener(String actionName, View.OnClickListener listener) {
        onTapListeners.put(actionName, listener);
    }

    @Override
    public View.OnClickListener getListenerByName(String actionName) {
        return onTapListeners.get(actionName);
    }

    public void addProtectedClickListener(ProtectedClickListener listener) {
        protectedClickListeners.add(listener);
    }

    // ---- lifecycle (called by SceneContextView and RaveSceneViewManager)

    public void onStart() {
    }

    /**
     * Rearms every protected click, so each can be clicked once more.
     */
    public void onResume() {
        for (ProtectedClickListener listener : protectedClickListeners) {
            listener.onResume();
        }
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        finished = true;
    }

    /**
     * Back closes the scene.
     */
    public void onBackPressed() {
        finish();
    }

    // ---- activities for a result

    public void startActivityForResult(Intent intent, final int requestCode) {
        Activity activity = getActivity();
        addResultListener(requestCode);
        startProxyActivityForResult(activity, intent, requestCode);
    }

    public void startIntentSenderForResult(IntentSender intent, final int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) {
        Activity activity = getActivity();
        addResultListener(requestCode);
        startProxyIntentSenderForResult(activity, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    /**
     * Result of an activity this scene started. Every connect plugin gets it (a plugin that
     * started it through this scene waits for it). Subclasses pass it on to their widgets, e.g.
     * EditProfilePictureWidget.onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Collection<?> plugins = MidaLor.authenticationManager.getConnectPlugins();
        for (Object plugin : plugins) {
            try {
                ((RaveConnectPlugin) plugin).onActivityResult(requestCode, resultCode, data);
            } catch (Throwable t) {
                RaveLog.e(TAG, "Error handing activity result to plugin", t);
            }
        }
    }

    private void addResultListener(final int requestCode) {
        addProxyResultListener(new ProxyResultListener() {
            @Override
            public void onActivityResult(int receivedRequestCode, int resultCode, Intent data) {
                if (receivedRequestCode == requestCode) {
                    removeProxyResultListener(this);
                    RaveSceneContext.this.onActivityResult(receivedRequestCode, resultCode, data);
                }
            }
        });
    }

    private Activity getActivity() {
        return context instanceof Activity ? (Activity) context : MidaLor.getManager().getCurrentActivity();
    }
}
