package co.midalor.sdk.internal.net.action.v2.users;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.users.pojo.CheckUserResponseEntity;

/**
 * GET users/check?value={value}: the users whose username or email is the value, so an empty list
 * means it is still free.
 */
public class CheckUser extends AbsNetworkAction<EmptyRequestEntity>
{
    private static final String PATH = "check";

    public CheckUser()
    {
        super( PATH, ActionMethod.GET, CheckUserResponseEntity.class );
    }
}
