/*
 * A Serializable payload that holds one User, with plain access to it and a short string form.
 */
package co.midalor.sdk.internal.net.action.v2.users.pojo;

import co.midalor.sdk.internal.dao.User;

import java.io.Serializable;

/**
 * Payload holding one user: {"user": {...}}.
 */
public class ContainerForUserEntity implements Serializable
{
    private static final long serialVersionUID = 2298271606380813546L;

    /**
     * Null until setUser is called; the getter returns this same object.
     */
    private User user;

    public User getUser()
    {
        return user;
    }

    public void setUser( User user )
    {
        this.user = user;
    }

    @Override
    public String toString()
    {
        // Prints only the user's uuid, or null when no user is set, instead of the whole User
        // object.
        return "ContainerForUserEntity [user=" + ( user == null ? null : user.getUuid() ) + "]";
    }
}
