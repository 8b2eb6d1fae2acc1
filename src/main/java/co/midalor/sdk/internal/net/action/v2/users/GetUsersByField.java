package co.midalor.sdk.internal.net.action.v2.users;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.users.pojo.GetUsersByFieldResponseEntity;

/**
 * GET users?{field}={value}: the users whose field has the value. Everything it sends is in the
 * query map.
 */
public class GetUsersByField extends AbsNetworkAction<EmptyRequestEntity>
{
    private static final String PATH = "";

    public GetUsersByField()
    {
        super( PATH, ActionMethod.GET, GetUsersByFieldResponseEntity.class );
    }
}
