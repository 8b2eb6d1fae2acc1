/*
 * Each lookup builds a new action and returns the int that initAction gives back. Field searches
 * and the availability check carry their value in a query map set through prepareAction. The uuid
 * lookup carries its uuid in the path instead. Delayed scheduling is not offered, so
 * getScheduledActionId always returns RESULT_FAIL.
 */
package co.midalor.sdk.internal.net.action.v2.users;

import android.os.Handler;

import co.midalor.sdk.internal.net.action.IActionController;
import co.midalor.sdk.internal.net.action.v2.IAction;
import co.midalor.sdk.internal.net.action.v2.enums.SearchBy;
import co.midalor.sdk.internal.net.controllers.AbsApiController;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the user lookups under the "users" path segment and hands them to initAction; each call
 * returns what initAction returns.
 */
public class UserApiController extends AbsApiController<IUserApiResponseProcessor> implements IUserApiController
{
    /**
     * Passed to the base controller as this controller's segment, under which all three actions
     * sit.
     */
    private static final String PATH_SEGMENT = "users";

    public UserApiController( final Handler pHandler, final IActionController pActionController )
    {
        super( pHandler, pActionController, PATH_SEGMENT );
    }

    @Override
    public int getUsersByField( SearchBy searchBy, String searchValue )
    {
        GetUsersByField action = new GetUsersByField();
        Map<String, String> query = new HashMap<String, String>();
        // One entry keyed by the field name of the SearchBy. For example, if getField returns
        // "email", the query is {email=searchValue}.
        query.put( searchBy.getField(), searchValue );
        // The query is set before initAction, so the action already holds it when it is handed on.
        action.prepareAction( query );
        return initAction( action );
    }

    @Override
    public int getUsersByUuid( String uuid )
    {
        // The uuid travels in the path through GetUsersByUuid.getPath, so no query map is built.
        return initAction( new GetUsersByUuid( uuid ) );
    }

    @Override
    public int checkUser( String userId )
    {
        CheckUser action = new CheckUser();
        Map<String, String> query = new HashMap<String, String>();
        // Sent under the key "value", which matches the users/check?value= form of the CheckUser
        // action.
        query.put( "value", userId );
        action.prepareAction( query );
        return initAction( action );
    }

    /**
     * Always RESULT_FAIL, whatever the action passed in.
     */
    @Override
    public int getScheduledActionId( IAction<?> action )
    {
        // No user lookup is scheduled with a delay.
        return IAction.RESULT_FAIL;
    }
}
