package co.midalor.xmlscene;

import android.view.View;

import java.io.Serializable;

/**
 * Gives the tap listener for an onTap action name. A builder passes its provider on to its child
 * builders; like IAssetsContext it is Serializable, so it can travel in a Bundle.
 */
public interface IOnTapListenerProvider extends Serializable {

	/**
	 * @return the listener for the action, or null when there is none
	 */
	View.OnClickListener getListenerByName(String actionName);
}
