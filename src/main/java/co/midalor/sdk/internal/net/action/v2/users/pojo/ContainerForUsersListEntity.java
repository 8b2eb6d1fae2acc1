/*
 * A Serializable payload that holds a list of User objects, with a string form that prints only
 * the list's size.
 */
package co.midalor.sdk.internal.net.action.v2.users.pojo;

import co.midalor.sdk.internal.dao.User;

import java.io.Serializable;
import java.util.List;

/**
 * Payload holding a list of users: {"users": [{...}, ...]}.
 */
public class ContainerForUsersListEntity implements Serializable
{
    private static final long serialVersionUID = -5385525946402567000L;

    /**
     * Null until setUsers is called; the getter and setter share this same list object, with no
     * copy made.
     */
    private List<User> users;

    public List<User> getUsers()
    {
        return users;
    }

    public void setUsers( List<User> users )
    {
        this.users = users;
    }

    @Override
    public String toString()
    {
        // Prints the size instead of the elements. For example, three users give "[users=3]", and
        // an unset list gives "[users=null]".
        return "ContainerForUsersListEntity [users=" + ( users == null ? null : users.size() ) + "]";
    }
}
