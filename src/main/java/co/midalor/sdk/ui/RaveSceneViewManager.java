package co.midalor.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import co.midalor.sdk.RaveSceneContext;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.connect.RaveConnectPlugin;
import co.midalor.util.logger.RaveLog;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Keeps the stack of scene views shown over the current activity and moves them across activity
 * start and stop.
 */
public class RaveSceneViewManager {

	private static final String TAG = "RaveSceneViewManager";

	private Context context;

	private ArrayList<SceneContextView> viewStack;
	private Dialog baseDialog;

	private ViewManagerState state;
	private boolean wasEverStarted;

	public enum ViewManagerState {
		STOPPED, STARTED
	}

	public RaveSceneViewManager(Context context) {
		this.context = context;
		viewStack = new ArrayList<SceneContextView>();
		state = ViewManagerState.STOPPED;
		wasEverStarted = false;
		// The SDK's start creates this manager, so the scene UI is set up here once.
		RaveSceneSetup.init(context);
	}

	public void onStart(Activity activity) {
		// Set before the early return, so assertUsage passes once onStart has been called, even if
		// the manager was already started.
		wasEverStarted = true;
		if (state == ViewManagerState.STARTED) {
			// Was not ever stopped
			return;
		}

		// Let every connect plugin know the activity has started
		for (RaveConnectPlugin lp : (Collection<RaveConnectPlugin>) (Collection) MidaLor.authenticationManager.getConnectPlugins()) {
			try { lp.onStart(activity); } catch (Throwable t) { RaveLog.e(TAG, t.getMessage(), t); }
		}
		
		// Renew every view context
		ArrayList<SceneContextView> newViewStack = new ArrayList<SceneContextView>();
		// Views whose scene context has finished are dropped here and are not rebuilt for the new
		// activity.
		for (SceneContextView view : viewStack) {
			if (view.getSceneContext().isFinished()) {
				RaveLog.e(TAG, "View's scene context is finished!");
				continue;
			}
			// Each view is rebuilt against the new activity but keeps its scene context, saved
			// hierarchy state and front flag.
			SceneContextView newView = view.createNewView(activity);
			newView.addToWindow();
			newViewStack.add(newView);
		}		
		// The list is refilled rather than replaced, so the same list object is kept.
		viewStack.clear();
		viewStack.addAll(newViewStack);
		
		// Notify the front-most view that it has regained focus
		SceneContextView top = getTopNonDialogView();
		if (top != null) {
			top.onFrontChanged(true);
		}
		
		if (viewStack.size() > 0) {
			// Request focus.  This should automatically propagate up to the correct child.
			SceneContextView view = viewStack.get(viewStack.size()-1);
			if (!view.requestFocus()) {
				RaveLog.w(TAG, "View did not accept focus after add");
			}
			else {
				RaveLog.d(TAG, "View accepted focus after add");
			}
		}
		
		state = ViewManagerState.STARTED;
	}

	public void onStop() {
		if (state == ViewManagerState.STOPPED) {
			// Was not ever started
			return;
		}

		// Notify front-most visible view that it has lost focus.
		SceneContextView top = getTopNonDialogView();
		if(top != null) {
			top.onFrontChanged(false);
		}

		// Remove all child views from their parents.
		for (int i = viewStack.size(); i > 0; i--) {
			viewStack.get(i-1).saveState();
			viewStack.get(i-1).removeFromWindow();			
		}
		
		// Make sure there are no other views left on the root ViewGroup
        Context context = MidaLor.getManager().getCurrentActivity();
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            ViewGroup rootView = (ViewGroup)activity.findViewById(android.R.id.content);
            for (int i = rootView.getChildCount(); i > 0; i--) {
            	View v = rootView.getChildAt(i-1);
            	if (v instanceof SceneContextView) {
            		RaveLog.i(TAG, "cruft!");
            		rootView.removeViewAt(i-1);
            	}
            }
        }
		
		for (RaveConnectPlugin lp : (Collection<RaveConnectPlugin>) (Collection) MidaLor.authenticationManager.getConnectPlugins()) {
			lp.onStop();
		}

		state = ViewManagerState.STOPPED;
	}

	public void onSceneViewAdded(SceneContextView view) {
		// Notify the currently visible non-dialog view that it has lost focus
		SceneContextView top = getTopNonDialogView();
		// A dialog leaves the view beneath it on screen, so that view is only sent to the back
		// when a non-dialog covers it.
		if (!view.isDialog() && top != null && !top.isDialog()) {
			// If this new view is a dialog, then the previously topmost will
			// still be onscreen.  So, we don't do this.
			top.onFrontChanged(false);
		}
		viewStack.add(view);
		view.onFrontChanged(true);
		
		// Request focus.  This should automatically propagate up to the correct child.
		if (!view.requestFocus()) {
			RaveLog.w(TAG, "View did not accept focus after add");
		}
		else {
			RaveLog.d(TAG, "View accepted focus after add");
		}
	}

	public void onSceneViewRemoved(SceneContextView view) {
		// Finishing a view above re-enters this method through finish and removes that view from
		// the stack, so the list shrinks during the inner loop.
		for (int i = viewStack.size() - 1; i >= 0; i--) {
			if (viewStack.get(i).equals(view)) {
				// Finish all the views above this one
				for (int j = viewStack.size() - 1; j > i; j--) {
					SceneContextView tmpView = viewStack.get(j);
					if (tmpView != null) {
						tmpView.finish();
					}
				}
				// Returns if the matched view is no longer at this index after the views above it
				// were finished.
				if (i >= viewStack.size()) {
					return;
				}
				SceneContextView oldTop = viewStack.remove(i);
				SceneContextView newTop = getTopNonDialogView();
				
				oldTop.onFrontChanged(false);
				if (newTop != null) {
					// If the top most view is a dialog, then the previously topmost view has not lost focus.
					if (!oldTop.isDialog()) {
						newTop.onFrontChanged(true);
					}
					// Request the newTop to regain focus
					if (!newTop.requestFocus()) {
						RaveLog.w(TAG, "View did not accept focus");
					}
				}
				break;				
			}			
		}
	}
	
	
	public void clear() {
		viewStack.clear();
	}

	/**
	 * Returns null when the stack is empty or holds only dialogs.
	 */
	public SceneContextView getTopNonDialogView() {
		for (int i = viewStack.size(); i > 0; i--) {
			SceneContextView view = viewStack.get(i - 1);
			if (!view.isDialog()) {
				return view;
			}
		}
		return null;
	}

	public void logStack() {
		for (int i = 0; i < viewStack.size(); i++) {
			SceneContextView view = viewStack.get(i);
			RaveLog.i(
					TAG,
					"Stack [" + i + "] "
							+ view.getSceneContext().getClass()
									.getCanonicalName());
		}
	}

	public ViewManagerState getState() {
		return state;
	}
	
	public void assertUsage() {
		if (!wasEverStarted) {
			throw new RuntimeException("MidaLor requires calls to MidaLor.onStart(Activity) and MidaLor.onStop() corresponding with the standard Activity lifecycle.  Make sure you have called MidaLor.onStart before showing any scenes.");
		}
	}
	
	/**
	 * Created and shown only once. Later calls return the same dialog whatever context they pass.
	 * Its content is emptied so that the child count reaches zero when the last scene view leaves.
	 */
	public Dialog getOrCreateBaseDialog(Context context){
		if(baseDialog == null){
			baseDialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			ViewGroup g = (ViewGroup)baseDialog.findViewById(android.R.id.content);
			if (g == null) {
				RaveLog.w(TAG, "No content view in base dialog");
			}
			else if (g.getChildCount() > 0) {
				RaveLog.v(TAG, "Removing children from base dialog content view");
				g.removeAllViews();
			}
			baseDialog.show();
		}
		return baseDialog;
	}
	
	public Dialog getBaseDialog(Context context) {
		return baseDialog;
	}
	
	public void removeBaseDialog(Context context) {
		if (baseDialog != null) {
			baseDialog.dismiss();
		}
		// Cleared in all cases so that the next getOrCreateBaseDialog builds a new dialog.
		baseDialog = null;
	}

	public void onResourcesChanged() {
		RaveLog.v(TAG, "Resources Changed - Cycling views");		
		// The current activity must be non-null here. The stop and start cycle rebuilds every view
		// through createNewView.
		Activity activity = MidaLor.getManager().getCurrentActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RaveSceneViewManager.this.onStop();
				RaveSceneViewManager.this.onStart(MidaLor.getManager().getCurrentActivity());				
			}
		});
	}
	public void dismissAll() {
		if (viewStack.size() > 0){
			// Pause and stop every unfinished scene context, top to bottom
			for (int i = viewStack.size(); i > 0; i--) {
				// Only the bottom-most unfinished context gets onDestroy. The others are only
				// paused and stopped.
				RaveSceneContext sceneContext = viewStack.get(i-1).getSceneContext();
				if (!sceneContext.isFinished()) {
					sceneContext.onPause();
					sceneContext.onStop();
					if (i-1 == 0) {
						// Bottom-most view
						sceneContext.onDestroy();
					}
				}
			}
		}		
		// Views are detached without finish, so onSceneViewRemoved is not called for them.
		for (SceneContextView v : viewStack) {
			v.removeFromWindow();			
		}
		viewStack.clear();
	}

}
