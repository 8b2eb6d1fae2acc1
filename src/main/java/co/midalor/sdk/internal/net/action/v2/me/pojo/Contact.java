package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.dao.User;

import java.io.Serializable;
import java.util.List;

/**
 * A contact as the server sends it: {"user": {...}, "source": ["facebook", ...],
 * "third_party_source": ...}. The cache also builds these from stored users.
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 8127398061376513541L;

    public User user;

    public List<String> source;

    public String third_party_source;

    @Override
    public String toString() {
        return "Contact [user=" + (user == null ? null : user.getUuid()) + ", source=" + source
                + ", third_party_source=" + third_party_source + "]";
    }
}
