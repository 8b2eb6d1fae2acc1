package co.midalor.sdk.internal.net.action.v2.applications;

import android.os.Handler;

import co.midalor.sdk.internal.net.action.IActionController;
import co.midalor.sdk.internal.net.action.v2.IAction;
import co.midalor.sdk.internal.net.controllers.AbsApiController;

/**
 * Builds actions under the "applications" path segment and hands them to initAction; each call
 * returns what initAction returns.
 */
public class ApplicationApiController extends AbsApiController<IApplicationApiResponseProcessor> {

    private static final String PATH_SEGMENT = "applications";

    public ApplicationApiController(final Handler pHandler, final IActionController pActionController) {
        super(pHandler, pActionController, PATH_SEGMENT);
    }

    public int getGiftsType(final String appUuid) {
        return this.initAction(new GetGiftTypes(appUuid));
    }

    @Override
    public int getScheduledActionId(final IAction<?> action) {
        // No application action is scheduled with a delay.
        return IAction.RESULT_FAIL;
    }
}
