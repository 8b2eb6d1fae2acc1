/*
 * A network action that fetches one user. The uuid given to the constructor becomes the whole
 * relative path through getPath. When the action is externalized, the uuid is written and read
 * after the base action's own state.
 */
package co.midalor.sdk.internal.net.action.v2.users;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.users.pojo.GetUserByUuidResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * GET users/{uuid}: one user.
 */
public class GetUsersByUuid extends AbsNetworkAction<EmptyRequestEntity>
{
    /**
     * A single %s, so the formatted path is exactly the uuid text.
     */
    private static final String PATH = "%s";

    private String mUuid;

    /**
     * Passes an empty path to the base class, because getPath below builds the real path from
     * mUuid.
     */
    public GetUsersByUuid()
    {
        super( "", ActionMethod.GET, GetUserByUuidResponseEntity.class );
    }

    public GetUsersByUuid( String uuid )
    {
        this();
        // Set after this() so that the base class is set up before the uuid is stored.
        mUuid = uuid;
    }

    public String getUuid()
    {
        return mUuid;
    }

    @Override
    public String getPath()
    {
        // For example, the uuid "abc" gives the path "abc". A null uuid gives the literal text
        // "null", because String.format prints null that way.
        return String.format( PATH, mUuid );
    }

    @Override
    public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException
    {
        // The base state must be read first, in the same order that writeExternal writes it, or
        // the uuid would be read from the wrong place.
        super.readExternal( in );
        mUuid = ( String )in.readObject();
    }

    @Override
    public void writeExternal( ObjectOutput out ) throws IOException
    {
        super.writeExternal( out );
        // Written last, to match the order in which readExternal reads it back.
        out.writeObject( mUuid );
    }
}
