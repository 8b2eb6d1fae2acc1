/*
 * Google+ connection details: key, secret, token and a connected flag. Jackson binds them under
 * the names key, secret, token and connected and drops nulls from output. The stream form writes
 * token, key, secret and then the flag, and readExternal must read them in that same order.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class GplusEntity implements Externalizable {

    private static final String TAG = GplusEntity.class.getSimpleName();
    private String mKey;
    private String mSecret;
    private String mToken;
    private boolean mConnected;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getSecret() {
        return mSecret;
    }

    public void setSecret(String secret) {
        mSecret = secret;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    /**
     * The flag is a primitive, so JSON always includes it, false unless set.
     */
    @JsonProperty("connected")
    public boolean isConnected() {
        return mConnected;
    }

    @JsonProperty("connected")
    public void setConnected(boolean connected) {
        mConnected = connected;
    }

    /**
     * Token comes first here even though the getters list key first. The stream order is what must
     * match writeExternal.
     */
    @Override public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        mToken = (String) in.readObject();
        mKey = (String) in.readObject();
        mSecret = (String) in.readObject();
        mConnected = in.readBoolean();
    }

    @Override public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(mToken);
        out.writeObject(mKey);
        out.writeObject(mSecret);
        out.writeBoolean(mConnected);
    }
}
