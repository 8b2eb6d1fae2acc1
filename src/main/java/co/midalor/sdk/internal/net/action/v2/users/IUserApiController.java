/*
 * Declares three user lookup calls, by a searchable field, by uuid, and a user check, each
 * returning an int.
 */
package co.midalor.sdk.internal.net.action.v2.users;

import co.midalor.sdk.internal.net.action.v2.enums.SearchBy;

public interface IUserApiController
{
    public int getUsersByField( SearchBy searchBy, String searchValue );

    public int getUsersByUuid( String uuid );

    public int checkUser( String userId );

    
}
