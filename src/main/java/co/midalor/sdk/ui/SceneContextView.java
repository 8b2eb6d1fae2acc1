/*
 * Hosts one scene context's view tree on screen and carries it across activity restarts. show
 * checks the manager's lifecycle, attaches the view and registers it with the manager; finish
 * destroys the scene context, unregisters the view and detaches it. The view attaches to a root
 * view source if the manager supplies one, otherwise to a shared overlay dialog or to the
 * activity's content area, depending on a setting. Before the view is detached on stop, saveState
 * records its hierarchy state and focused view id, and createNewView passes these, with the same
 * scene context, to a replacement built for the new context.
 */
package co.midalor.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import co.midalor.sdk.RaveRootViewSource;
import co.midalor.sdk.RaveSceneContext;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.util.logger.RaveLog;

public class SceneContextView extends FrameLayout {

	private static final String TAG = "SceneContextView";

	private RaveSceneContext sceneContext;
	private boolean isDialog;
	private FrameLayout.LayoutParams layoutParams;
	/**
	 * Changes only when the context is an Activity; with any other context, attaching or detaching
	 * leaves it unchanged.
	 */
	private boolean inWindow;
	private boolean finished;
	/**
	 * Records whether the scene context was last started or stopped, so onFrontChanged runs
	 * lifecycle calls only when this actually changes.
	 */
	private boolean isFront;

	private SparseArray<Parcelable> viewHierarchyState = new SparseArray<Parcelable>();
	/**
	 * A value of -1 means no focused view id is saved.
	 */
	private int focusedViewId = -1;

	public SceneContextView(Context context) {
		super(context);
		setup();
	}

	public SceneContextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public SceneContextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	private void setup() {
		setFocusableInTouchMode(true);
		setClickable(true);
	}

	public void setIsDialog(boolean isDialog) {
		this.isDialog = isDialog;
	}

	public void saveState() {
		saveHierarchyState(viewHierarchyState);
		// A focused view without an id returns View.NO_ID, which is -1, so addToWindow treats it
		// as nothing saved.
		View focused = getDeepestFocusedChild();
		if (focused != null) {
			focusedViewId = focused.getId();
        }
	}

	private View getDeepestFocusedChild() {
		View v = this;
		// Walks down the chain of focused children and returns the first view that holds focus
		// itself. It returns null if the chain ends at a view that is not focused.
		while (v != null) {
			if (v.isFocused()) {
				return v;
			}
			v = v instanceof ViewGroup ? ((ViewGroup) v).getFocusedChild()
					: null;
		}
		return null;
	}

	public SceneContextView createNewView(Context context) {
		SceneContextView newView = new SceneContextView(context);
		// The scene context is shared, not copied: it is pointed at the new context and view, and
		// the old view is no longer its view.
		sceneContext.setContext(context);
		sceneContext.setSceneContextView(newView);
		// setSceneContext adds the scene context's default root view as a child, so the hierarchy
		// state restored below has views to apply to.
		newView.setSceneContext(sceneContext);
		newView.setIsDialog(isDialog);
		newView.layoutParams = this.layoutParams;
		// Because isFront is copied, a later onFrontChanged(true) on the new view runs start and
		// resume only if the old view was not in front.
		newView.isFront = this.isFront;
		newView.restoreHierarchyState(viewHierarchyState);
		newView.focusedViewId = this.focusedViewId;
		return newView;
	}

	public boolean isDialog() {
		return isDialog;
	}

	public void setSceneContext(RaveSceneContext sceneContext) {
		this.sceneContext = sceneContext;
		addView(sceneContext.createDefaultRootView());
	}

	public RaveSceneContext getSceneContext() {
		return sceneContext;
	}

	public void setSceneLayoutParams(FrameLayout.LayoutParams layoutParams) {
		this.layoutParams = layoutParams;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The Back button is handed to the scene context
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back is always consumed on key up; every other key goes to the default handling.
			getSceneContext().onBackPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public void show() {
		// Throws if the manager was never started. While the manager is stopped, show returns
		// without attaching or registering anything.
		MidaLor.getManager().getSceneViewManager().assertUsage();
		if (MidaLor.getManager().getSceneViewManager().getState() != RaveSceneViewManager.ViewManagerState.STARTED) {
			return;
		}
		addToWindow();
		MidaLor.getManager().getSceneViewManager().onSceneViewAdded(this);
	}

	public void finish() {
		// Repeated finish calls do nothing. The manager's removal step finishes views above this
		// one, and those views call back into the manager.
		if (finished) {
			return;
		}
		finished = true;
		sceneContext.onDestroy();
		// The manager is told before the view detaches, so the view below is brought to front and
		// asked for focus while this one is still attached.
		MidaLor.getManager().getSceneViewManager().onSceneViewRemoved(this);
		removeFromWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	public void onFrontChanged(boolean isFront) {
		if (this.isFront == isFront){
			// No change
			return;
		}
		this.isFront = isFront;
		if (isFront) {
            // Only an Activity context is recorded as the current activity, which the manager
            // later reads during stop cleanup and resource cycling.
            if(getContext() instanceof Activity) {
                MidaLor.getManager().setCurrentActivity((Activity) getContext());
            }
			sceneContext.onStart();
			sceneContext.onResume();
		} else {
			sceneContext.onPause();
			sceneContext.onStop();
		}
	}

	public void addToWindow() {
		Context context = getContext();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			RaveRootViewSource viewSource = MidaLor.getManager().getRootViewSource();
			
			// Choice of container, in order: a supplied root view source, then the base dialog
			// when RaveAndroidUseDialogOverlay is on, then the activity's content area.
			if(viewSource == null){
				if(RaveSettings.getAsBoolean("RaveAndroidUseDialogOverlay")){
					Dialog d = MidaLor.getManager().getSceneViewManager().getOrCreateBaseDialog(context);
					ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					d.addContentView(this, params);
				}
				else{
					ViewGroup.LayoutParams params = layoutParams;
					if (params == null) {
						// Without saved params the view is wrap-content on both axes and centred;
						// only the window params' width, height and gravity are used.
						WindowManager.LayoutParams wmParams = SceneContextView.this.createWindowManagerLayoutParams(getContext());
						params = new FrameLayout.LayoutParams(wmParams.width, wmParams.height, wmParams.gravity);
					}
					activity.addContentView(this, params);
				}
			}
			else{
				ViewGroup.LayoutParams params = viewSource.getLayoutParams();
				viewSource.getRootView().addView(this,  params);
			}
			inWindow = true;			
		}
		// This runs even with a non-Activity context. The saved id is used once and then cleared;
		// if no view has that id, focus is not restored.
		if (focusedViewId != -1) {
			// Give focus back to the previously focused view, then clear the saved id
			View focused = findViewById(focusedViewId);
			if (focused != null) {
				focused.requestFocus();
			}
			focusedViewId = -1;
		}
	}
	
	public void removeFromWindow() {
		Context context = getContext();
		if (context instanceof Activity) {
			Activity activity = (Activity)context;
			RaveRootViewSource viewSource = MidaLor.getManager().getRootViewSource();
			ViewGroup rootView = null;
			boolean isDialogBase = false;
			if(viewSource == null) {
				if(RaveSettings.getAsBoolean("RaveAndroidUseDialogOverlay")){
					Dialog d = MidaLor.getManager().getSceneViewManager().getBaseDialog(context);
					if (d != null) {
						rootView = (ViewGroup)d.findViewById(android.R.id.content);
						isDialogBase = true;
					}
				} else {
					rootView = (ViewGroup)activity.findViewById(android.R.id.content);
				}
			}
			else{
				rootView = viewSource.getRootView();
			}
			if (rootView != null) {
				for (int i = 0; i < rootView.getChildCount(); i++) {
					if (rootView.getChildAt(i) == this) {
						rootView.removeView(this);
					}
				}
				// Once the base dialog has no children left, it is dismissed and dropped, so the
				// next dialog attach creates a new one.
				if (isDialogBase && rootView.getChildCount() == 0) {
					// This is the last sceneContextView in the base dialog.  Remove the base dialog.
					MidaLor.getManager().getSceneViewManager().removeBaseDialog(context);
				}
			}
			inWindow = false;
		}
	}

	private void listViews() {
		Context context = getContext();
		if (context instanceof Activity) {
			Activity activity = (Activity)context;
			RaveRootViewSource viewSource = MidaLor.getManager().getRootViewSource();
			ViewGroup rootView = null;
			if(viewSource == null) {
				rootView = (ViewGroup)activity.findViewById(android.R.id.content);
			}
			else{
				rootView = viewSource.getRootView();
			}
			for (int i = 0; i < rootView.getChildCount(); i++) {
				View v = rootView.getChildAt(i);
				if (rootView.getChildAt(i) instanceof SceneContextView) {
					SceneContextView scv = (SceneContextView)v;					
					RaveLog.d(TAG, "View " + scv.getSceneContext().getClass().getCanonicalName());
				}
				else {
					RaveLog.d(TAG, "View " + v.getClass().getCanonicalName());
				}
			}
		}
	}
	
	private WindowManager.LayoutParams createWindowManagerLayoutParams(Context context) {
		int width = WindowManager.LayoutParams.WRAP_CONTENT;
		int height = WindowManager.LayoutParams.WRAP_CONTENT;

		int type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		int format = PixelFormat.TRANSLUCENT;
		int flags = 0;

		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				width, height, type, flags, format);

		params.gravity = Gravity.CENTER;
		params.packageName = context.getPackageName();
		params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

		return params;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);		
	}

	public boolean isInWindow() {
		return inWindow;
	}

}
