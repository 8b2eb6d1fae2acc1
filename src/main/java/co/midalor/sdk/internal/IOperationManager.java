/*
 * Contract for managers that report asynchronous outcomes: a callback is registered first, then
 * results are published under an operation id and failures under an error code with a message.
 */
package co.midalor.sdk.internal;

public interface IOperationManager {

    public static interface IOperationCallback {
        void publishResult(int requestedOperationId, Object resultObj);

        void error(int errorCode, String message);
    }

    public void setOperationCallback(IOperationCallback operationCallback);

    void publishError(int errorCode, String msg);

    void publishOperationResult(int operationId, Object resObj);

}
