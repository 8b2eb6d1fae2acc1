/*
 * Base for managers that each drive one API controller, which is looked up from the session
 * mediator by class. The constructor installs the subclass's response processor on that
 * controller, and the operation callback, result and error methods forward to it, so results flow
 * from the controller back to whoever registered the callback.
 */
package co.midalor.sdk.internal;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.internal.core.RaveCoreAuthentication;
import co.midalor.sdk.internal.net.action.v2.pojo.IBaseResponseProcessor;
import co.midalor.sdk.internal.net.controllers.AbsApiController;

abstract class RaveBaseManager<E extends IBaseResponseProcessor, T extends AbsApiController<E>> implements IOperationManager {

    private static final String TAG = RaveBaseManager.class.getSimpleName();
    protected RaveSessionMediator mMediator;

    abstract public Class<T> getApiController();

    abstract public E getResponseProcessor();

    protected RaveBaseManager(RaveSessionMediator mediator) {
        mMediator = mediator;
        mMediator.getApiController(getApiController()).setResultProcessor(getResponseProcessor());
    }

    @Override
    public void setOperationCallback(IOperationCallback operationCallback) {
        mMediator.getApiController(getApiController()).setOperationCallback(operationCallback);
    }

    @Override
    public void publishOperationResult(int operationId, Object resObj){
        mMediator.getApiController(getApiController()).publishOperationResult(operationId,resObj);
    }

    /**
     * The cast assumes the global authentication manager is a RaveCoreAuthentication; with any
     * other type, error code 205 throws ClassCastException after the error has already been
     * forwarded.
     */
    @Override
    public void publishError(int errorCode, String msg){
        mMediator.getApiController(getApiController()).publishError(errorCode, msg);
        // tricky part to watch Signature InvalidSid errors and fire invalidSid event
        if(errorCode == 205){
            ((RaveCoreAuthentication)MidaLor.authenticationManager).invalidSID(null);
        }
    }

    public RaveSessionMediator getMediator() {
        return mMediator;
    }


}
