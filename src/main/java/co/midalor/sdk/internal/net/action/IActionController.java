package co.midalor.sdk.internal.net.action;

import android.content.Intent;

import co.midalor.sdk.internal.net.controllers.AbsApiController;

/**
 * Hands out action ids to the API controllers and sends their action Intents on.
 */
public interface IActionController {

	/**
	 * A new id for an action that is sent at once.
	 */
	int getActionId();

	/**
	 * Receives every result after the controller's own processor has handled it.
	 */
	AbsApiController.Receiver getReceiver();

	/**
	 * Starts the action described by the Intent after delay milliseconds, under the given id.
	 */
	void sendAction(int actionId, Intent intent, long delay);
}
