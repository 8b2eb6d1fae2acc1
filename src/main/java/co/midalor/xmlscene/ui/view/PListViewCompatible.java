/*
 * Provides a ListView version of the pre-API-11 layout-change hook. Listeners are handed to a
 * per-view LayoutChangeManager, and onLayout reports each pass, with its changed flag and l, t, r,
 * b edges, to that manager after ListView has laid out its rows, but only below API 11.
 */
package co.midalor.xmlscene.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import co.midalor.xmlscene.ui.LayoutChangeManager;

public class PListViewCompatible extends ListView implements OnLayoutChangeInfoProvider {

	public PListViewCompatible(Context context) {
		super(context);
	}

	public PListViewCompatible(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PListViewCompatible(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	LayoutChangeManager mLayoutChangeManager = new LayoutChangeManager();
	@Override protected void onLayout (boolean changed, int l, int t, int r, int b) {
	     super.onLayout(changed,l,t,r,b);
	     // The version check comes after super.onLayout, so the list is always laid out whatever
	     // the platform.
	     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	         return;
	     } 
	     mLayoutChangeManager.onLayout(this,changed,l,t,r,b);
	  }

	@Override
	public void addOnLayoutChangeListener(OnLayoutChangeListenerCompatible listener) {
		mLayoutChangeManager.addOnlayoutChangeListener(listener);
	}


	@Override
	public void removeOnLayoutChangeListener(OnLayoutChangeListenerCompatible listener) {
		mLayoutChangeManager.removeOnLayoutChangeListener(listener);
	}
}
