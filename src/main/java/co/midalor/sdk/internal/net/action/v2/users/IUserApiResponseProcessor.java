/*
 * Receives parsed responses for the user actions. Once set as the response processor of an
 * AbsApiController, these methods are found by reflection: the method name must equal the action
 * class's simple name, and its single parameter must be exactly that action's return class.
 */
package co.midalor.sdk.internal.net.action.v2.users;

import co.midalor.sdk.internal.net.action.v2.pojo.IBaseResponseProcessor;
import co.midalor.sdk.internal.net.action.v2.users.pojo.CheckUserResponseEntity;
import co.midalor.sdk.internal.net.action.v2.users.pojo.GetUserByUuidResponseEntity;
import co.midalor.sdk.internal.net.action.v2.users.pojo.GetUsersByFieldResponseEntity;

public interface IUserApiResponseProcessor extends IBaseResponseProcessor
{
    public void GetUsersByField( GetUsersByFieldResponseEntity entity );

    public void GetUsersByUuid( GetUserByUuidResponseEntity responseEntity );

    public void CheckUser( CheckUserResponseEntity responseEntity );
}
