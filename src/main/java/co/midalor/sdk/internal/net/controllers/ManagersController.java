/*
 * Registry and action gateway for API controllers. Each controller class is created by reflection
 * with a shared response Handler and this object as its IActionController, and is stored under its
 * class. The registry hands out action IDs from an atomic counter, forwards Intents to the
 * GGServiceManager singleton, and serves as every controller's Receiver, though its
 * onReceiveResult is empty. The constructor initializes that singleton with the given context.
 */
package co.midalor.sdk.internal.net.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import co.midalor.sdk.internal.net.GGServiceManager;
import co.midalor.sdk.internal.net.GGStartActionServiceException;
import co.midalor.sdk.internal.net.action.IActionController;
import co.midalor.util.logger.RaveLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ManagersController implements AbsApiController.Receiver, IActionController
{

    private Context context;
    private GGServiceManager mServiceManager;
    private AtomicInteger mActionCounter;

    private static final String TAG = ManagersController.class.getSimpleName();

    private Map< Class< ? extends IApiController >, IApiController > mManagersMap;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object; that
     * thread must have one. dispatchMessage only delegates.
     */
    private Handler mResponseHandler = new Handler()
    {

        public void dispatchMessage( Message msg )
        {
            super.dispatchMessage( msg );
        }
    };

    public ManagersController( Context ctx )
    {
        mActionCounter = new AtomicInteger();
        this.context = ctx;
        mManagersMap = new HashMap< Class< ? extends IApiController >, IApiController >();

        mServiceManager = GGServiceManager.getInstance();
        mServiceManager.initialize( context );
    }

    public GGServiceManager getServiceManager()
    {
        return mServiceManager;
    }

    /**
     * A null class is ignored and a duplicate class throws. The class must declare a (Handler,
     * IActionController) constructor, even a private one. Reflection errors, such as a missing
     * constructor, reach the caller.
     */
    @SuppressWarnings( "unchecked" )
    public void addToRegistry( Class< ? extends AbsApiController< ? >> controllerClass )
            throws NoSuchMethodException, IllegalArgumentException, InstantiationException,
            IllegalAccessException, InvocationTargetException, Exception
    {

        if ( controllerClass == null )
        {
            return;
        }
        

        if ( mManagersMap.containsKey( controllerClass ) )
        {
            throw new Exception( "Controller already registred" );
        }

        Constructor< ? extends IApiController > cotrollerConstructor = controllerClass
                .getDeclaredConstructor( Handler.class, IActionController.class );
        cotrollerConstructor.setAccessible( true );

        Object controllerInstance = null;

        if ( cotrollerConstructor != null )
        {
            controllerInstance = cotrollerConstructor.newInstance( mResponseHandler, this );
        }

        mManagersMap.put( controllerClass, ( IApiController )controllerInstance );
        
        
        
    }

    /**
     * Unchecked cast. The lookup uses the exact class that was registered, so asking by a
     * superclass or interface returns null, as does an unregistered class.
     */
    @SuppressWarnings( "unchecked" )
    public < T > T getController( Class< T > key )
    {

        return ( T )mManagersMap.get( key );
    }

    @Override
    public void onReceiveResult( int requestCode, Bundle resultData )
    {

    }

    /**
     * Starts at 1 and is atomic, so IDs stay unique across threads and controllers.
     */
    @Override
    public int getActionId()
    {
        return mActionCounter.incrementAndGet();
    }

    @Override
    public AbsApiController.Receiver getReceiver()
    {
        return this;
    }

    /**
     * Start failures are only logged; the caller has already returned the action ID.
     */
    @Override
    public void sendAction( int actionId, Intent intent, long delay )
    {

        if ( mServiceManager != null )
        {

            try
            {
                mServiceManager.startAction( actionId, intent, delay );
            }
            catch ( GGStartActionServiceException e )
            {
                RaveLog.e( TAG, null, e );
            }
        }
        else
        {
            RaveLog.e( TAG, "Service manager is null - Cannot start actions" );
        }
    }

    

    
}
