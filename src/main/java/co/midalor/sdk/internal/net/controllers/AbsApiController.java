/*
 * Base for API controllers: each call packs an action into an Intent and hands it to an
 * IActionController, which runs it now or after a delay. The result comes back through
 * onReceiveResult, because this object is a ResultReceiver placed in that Intent. A processor
 * method is picked by reflection, and the bundle is then always passed on to the action
 * controller's Receiver. Each action keeps its own client callback in a map keyed by a callback
 * hash. While its processor method runs, that callback is exposed as mCompletionCallback, so
 * publishOperationResult and publishError called from the processor reach it.
 */
package co.midalor.sdk.internal.net.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.SparseArray;

import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.internal.IOperationManager;
import co.midalor.sdk.internal.IScheduledTaskManager;
import co.midalor.sdk.internal.core.RaveCoreAuthentication;
import co.midalor.sdk.internal.net.GGServiceManager;
import co.midalor.sdk.internal.net.action.IActionController;
import co.midalor.sdk.internal.net.action.v2.IAction;
import co.midalor.sdk.internal.net.action.v2.ITimeoutProvider;
import co.midalor.sdk.internal.net.action.v2.pojo.IBaseResponseProcessor;
import co.midalor.util.logger.RaveLog;

import java.lang.reflect.Method;

public abstract class AbsApiController<O extends IBaseResponseProcessor> extends ResultReceiver
        implements IApiController, IOperationManager, IScheduledTaskManager
{

    /**
     * Returned by getActionId only when no action controller is set.
     */
    public static final int DEFAULT_ACTION_ID = -1;

    /**
     * Returned by initAction when the computed ID is already scheduled; in that case no Intent is
     * sent.
     */
    public static final int ACTION_ALREADY_QUEUED = -2;

    private static final String TAG = AbsApiController.class.getSimpleName();

    /**
     * Client callback for the next actions; initAction saves it per action, and
     * publishOperationResult uses it as the fallback.
     */
    protected IOperationCallback mOperationCallback;
    /**
     * Non-null only while onReceiveResult runs a processor method for an action that has a saved
     * callback; a finally block resets it.
     */
    protected IOperationCallback mCompletionCallback;
    /**
     * Held only around callback-bound processor calls, so two results cannot swap
     * mCompletionCallback while one is running.
     */
    protected Object mCompletionLock = new Object();

    /**
     * Map from callbackHash to IOperationCallback
     */
    private SparseArray<IOperationCallback> mActionCallbackMap = new SparseArray<>();

    /**
     * Supplies action IDs and sends the Intents; the constructor calls it, so it must not be null.
     */
    private IActionController mActionController;

    /**
     * Taken from the action controller; it receives every result bundle after processing, even
     * when processing was skipped or failed.
     */
    private Receiver mReceiver;

    private O mResponseProcessor;

    /**
     * Sent as API_PATH_PARAM unless initAction is told to ignore it.
     */
    private final String PATH_SEGMENT;

    protected AbsApiController( Handler handler, IActionController actionController, String pathSegment )
    {
        super( handler );

        mActionController = actionController;
        this.mReceiver = actionController.getReceiver();
        PATH_SEGMENT = pathSegment;
    }

    public void setResultProcessor( O resultProcessor )
    {
        mResponseProcessor = resultProcessor;
    }

    /**
     * Falls back to DEFAULT_ACTION_ID when there is no action controller. initAction reads IDs
     * from mActionController directly and does not use this method.
     */
    protected int getActionId()
    {
        if ( mActionController != null )
        {
            return mActionController.getActionId();
        }
        else
        {
            return DEFAULT_ACTION_ID;
        }
    }

    /**
     * Static, so callback hashes are unique across every controller instance; it is
     * pre-incremented, so the first hash is 1.
     */
    private static int callbackId = 0;

    // Without delay, without ignoring control segment
    protected int initAction( IAction<?> action )
    {
        return initAction( action, 0, false );
    }

    // With delay, without ignoring control segment
    protected int initAction( IAction<?> action, long delay )
    {
        return initAction( action, delay, false );
    }

    // Without delay, with ignoring control segment
    protected int initAction( IAction<?> action, boolean ignoreControllerPathSegment )
    {
        return initAction( action, 0, ignoreControllerPathSegment );
    }

    /*
     * Construct new Intent with all data required for processing Action. Action is stored as Serializable. This method checks whether action is already scheduled - for delayed
     * actions the ID is got from getScheduledActionId() method.
     * @param ACTION: object representing requested service, passed to Service by Intent
     * @param DELAY: how long should Service wait to process ACTION in milliseconds @return:
     * ACTION_ALREADY_QUEUED - same action is already scheduled ACTION_ID - specification of ACTION
     */
    protected int initAction( IAction<?> action, long delay, boolean ignoreControllerPathSegment )
    {

        // The callback is saved under a new hash at this moment. A later setOperationCallback on
        // the same controller changes only future actions.
        if ( mOperationCallback != null )
        {
            // We need to save the callback, so other actions don't overwrite it, when client calls
            // setOperationCallback on the same controller repeatedly
            mActionCallbackMap.put( ++callbackId, mOperationCallback );
            // The hash travels inside the serialized action, so onReceiveResult can find the
            // matching callback again.
            action.setCallbackHash( callbackId );
        }

        int actionId;

        // Get ID
        if ( delay > 0 )
        {
            // Delayed actions take their ID from the subclass through getScheduledActionId, so the
            // scheduled check below can match an action that is already pending.
            actionId = getScheduledActionId( action );
        }
        else
        {
            // Immediate actions get a fresh counter value; for example, if the counter is at 4,
            // this gives 5 and the method returns 5 once the Intent is sent.
            actionId = mActionController.getActionId();
        }

        // Check if action with the same ID is already scheduled
        if ( GGServiceManager.getInstance().isActionScheduled( actionId ) )
        {
            RaveLog.d( TAG, "Action is already queued, returning" );
            if ( mOperationCallback != null )
            {
                // Drops the callback that was just saved, so a rejected action leaves no entry
                // behind in the map.
                mActionCallbackMap.remove( action.getCallbackHash() );
            }
            return ACTION_ALREADY_QUEUED;
        }

        // Construction
        Intent intent = new Intent();

        // Passing action,
        intent.putExtra( "ACTION_PARAM", action );
        // receiver,
        intent.putExtra( "RECEIVER_PARAM", this );
        // and path segment for communication with server, unless ignoreControllerPathSegment is set
        if ( !ignoreControllerPathSegment )
        {
            // When the path segment is ignored, the key is left out entirely rather than set to
            // null.
            intent.putExtra( "API_PATH_PARAM", getApiControllerPathSegment() );
        }

        // The session ID comes from the global authentication manager; any other implementation
        // type fails this cast.
        String sid = ( ( RaveCoreAuthentication )MidaLor.authenticationManager )
                .getSessionID();

        intent.putExtra( "SID_PARAM", sid );
        // Must run before sendAction so the Intent carries the timeout.
        setActionTimeout( action, intent );

        // Saving action with proper ID and delay in ActionControler - it will start action
        mActionController.sendAction( actionId, intent, delay );
        // The caller can use this ID to match the action it started.
        return actionId;
    }

    /**
     * A timeout given by the action itself wins over the RaveNetworkTimeout setting; if both are
     * null, no TIMEOUT extra is added.
     */
    private static void setActionTimeout( IAction action, Intent intent )
    {

        Integer timeout;
        if ( action instanceof ITimeoutProvider )
        {
            timeout = ( ( ITimeoutProvider )action ).getTimeout();
        }
        else
        {
            timeout = RaveSettings.getAsInteger( "RaveNetworkTimeout" );
        }

        if ( timeout != null )
        {
            intent.putExtra( "TIMEOUT", timeout );
        }
    }

    /**
     * No-op here; there is nothing to release.
     */
    @Override
    public void terminate()
    {

    }

    @Override
    protected void onReceiveResult( int requestCode, Bundle resultData )
    {
        // The service returns the same action it was given, so its class, its return and error
        // classes, and its callback hash are all available here.
        IAction<?> action = ( IAction )resultData.getSerializable( "ACTION_PARAM" );
        
        // Without a processor or an action, processing is skipped and only the Receiver is
        // notified.
        if ( null != mResponseProcessor && action != null )
        {
            Object requestResult = resultData.getSerializable( "RESULT_PARAM" );

            if ( requestResult != null )
            {
                String actionName = action.getClass().getSimpleName();
                // Log for test
                RaveLog.d( TAG, "actionName:" + actionName );
                try
                {
                    Method method = null;
                    boolean hasBundleParam = false;
                    // Errors are detected by exact class equality, so a subclass of the error
                    // class would take the success path.
                    if ( requestResult.getClass().equals( action.getErrorClass() ) )
                    {
                        // The status is written before the invocation, so processors that take a
                        // Bundle, and the Receiver afterwards, both see it.
                        resultData.putSerializable( "RESULT_STATUS_PARAM", IAction.ActionStatus.FAIL );

                        // Scans the public methods named Error whose first parameter accepts the
                        // error class; if several match, the last one in getMethods order is used.
                        // The error path never passes the bundle.
                        for ( Method m : mResponseProcessor.getClass().getMethods() )
                        {
                            if ( ERROR_RESULT.equals( m.getName() )
                                    && m.getParameterTypes()[ 0 ].isAssignableFrom( action.getErrorClass() ) )
                            {
                                method = m;
                            }
                        }
                    }
                    else
                    {
                    	resultData.putSerializable( "RESULT_STATUS_PARAM", IAction.ActionStatus.SUCCESS );

                        try
                        {
                            // getMethod needs an exact parameter type. For example, an action
                            // class named GetUsersByUuid that returns GetUserByUuidResponseEntity
                            // resolves to IUserApiResponseProcessor.GetUsersByUuid.
                            method = mResponseProcessor.getClass().getMethod( actionName,
                                    action.getReturnClass() );
                        }
                        catch ( NoSuchMethodException e )
                        {
                            // Second try is a (result, Bundle) overload. If this is also missing,
                            // NoSuchMethodException goes to the outer catch and is only logged.
                            method = mResponseProcessor.getClass().getMethod( actionName,
                                    action.getReturnClass(), Bundle.class );
                            hasBundleParam = true;
                        }

                    }

                    int callbackHash = action.getCallbackHash();
                    // Retrieve the callback
                    IOperationCallback callback = mActionCallbackMap.get( callbackHash );
                    // If available, save it in member field, to allow the client
                    // call publishOperationResult/publishError
                    // during the processor method call. If the processor does this, the
                    // external callback will be called

                    if ( method != null )
                    {
                        // With a callback, the invocation is wrapped so that
                        // publishOperationResult and publishError inside the processor reach this
                        // action's callback.
                        if ( callback != null )
                        {
                            synchronized ( mCompletionLock )
                            {
                                mCompletionCallback = callback;
                                try
                                {
                                    if ( hasBundleParam )
                                        method.invoke( mResponseProcessor, requestResult, resultData );
                                    else
                                        method.invoke( mResponseProcessor, requestResult );
                                }
                                finally
                                {
                                    // Cleared even if the processor throws, so later publish calls
                                    // fall back to mOperationCallback.
                                    mCompletionCallback = null;
                                }
                                // Remove Callback - we won't need it anymore
                                mActionCallbackMap.remove( callbackHash );
                            }
                        }
                        else
                        {
                            // No callback registered for this action, the results
                            // are only sent through the response processor
                            RaveLog.d( TAG, "Invoking method " + method.getName()
                                    + " with response processor "
                                    + mResponseProcessor.getClass().getName() );
                            // No callback path: the processor is called without the lock, and
                            // publishOperationResult from inside it falls back to
                            // mOperationCallback.
                            if ( hasBundleParam )
                                method.invoke( mResponseProcessor, requestResult, resultData );
                            else
                                method.invoke( mResponseProcessor, requestResult );
                        }
                    }
                }
                catch ( Exception e )
                {
                    // Reflection failures and processor exceptions, which arrive wrapped in
                    // InvocationTargetException, are logged and not rethrown, so the Receiver
                    // below is still called.
                    RaveLog.e( TAG, "There was an error processing action " + actionName + ": "
                            + e.getMessage(), e );
                }
                finally
                {
                    // Removes the callback even when lookup or invocation failed, so the map does
                    // not grow with each failed action.
                    mActionCallbackMap.remove( action.getCallbackHash() );
                }
            }

        }

        if ( null != mReceiver )
        {
            mReceiver.onReceiveResult( requestCode, resultData );
        }
    }

    /**
     * Implemented by the action controller to get every raw result bundle after this controller's
     * processing.
     */
    public interface Receiver
    {
        void onReceiveResult( int requestCode, Bundle resultData );
    }

    @Override
    public String getApiControllerPathSegment()
    {
        return PATH_SEGMENT;
    }

    @Override
    public void setOperationCallback( IOperationCallback operationCallback )
    {
        mOperationCallback = operationCallback;
    }

    /**
     * Inside a processor call it reaches that action's own callback; otherwise it reaches the
     * current client callback. Exceptions thrown by the callback are logged and swallowed.
     */
    @Override
    public void publishOperationResult( int operationCode, Object resultObj )
    {
        if ( mCompletionCallback != null )
        {
            try
            {
                // If the client calls publishOperationResult while processing the action, call this
                // callback
                mCompletionCallback.publishResult( operationCode, resultObj );
            }
            catch ( Throwable t )
            {
                RaveLog.e( TAG,
                        "An error occured inside the publishResult() callback of "
                                + mCompletionCallback.getClass().getName(), t );
            }
        }
        else if ( mOperationCallback != null )
        {
            // Else, call the main callback
            try
            {
                mOperationCallback.publishResult( operationCode, resultObj );
            }
            catch ( Throwable t )
            {
                RaveLog.e( TAG,
                        "An error occured inside the publishResult() callback of "
                                + mOperationCallback.getClass().getName(), t );
            }
        }
    }

    /**
     * Unlike publishOperationResult, this has no fallback: outside a processor call with a saved
     * callback, the error is dropped.
     */
    @Override
    public void publishError( int errorCode, String message )
    {
        if ( mCompletionCallback != null )
        {
            try
            {
                mCompletionCallback.error( errorCode, message );
            }
            catch ( Throwable t )
            {
                RaveLog.e( TAG,
                        "An error occured inside the error() callback of "
                                + mCompletionCallback.getClass().getName(), t );
            }
        }
    }
}
