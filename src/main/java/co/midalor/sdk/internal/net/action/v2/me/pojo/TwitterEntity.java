/*
 * Holds a Twitter token pair and a connected flag. Jackson maps them to token_key, token_secret
 * and connected through the annotated accessors and leaves out null values. Java externalization
 * also writes the same three values, and readExternal must read them in the exact order
 * writeExternal writes them (key, secret, flag). Changing that order in only one method breaks
 * data that was already stored.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TwitterEntity implements Externalizable {

    private static final String TAG = TwitterEntity.class.getSimpleName();

    private String mKey;
    private String mSecret;
    private boolean mConnected;

    @JsonProperty("token_key")
    public String getKey() {
        return mKey;
    }

    @JsonProperty("token_key")
    public void setKey(String key) {
        this.mKey = key;
    }

    @JsonProperty("token_secret")
    public String getSecret() {
        return mSecret;
    }

    @JsonProperty("token_secret")
    public void setSecret(String secret) {
        this.mSecret = secret;
    }

    @JsonProperty("connected")
    public boolean isConnected() {
        return mConnected;
    }

    @JsonProperty("connected")
    public void setConnected(boolean connected) {
        this.mConnected = connected;
    }

    /**
     * Externalization first creates the object through a public no-argument constructor, here the
     * implicit default one, and then calls this method. Adding any other constructor therefore
     * requires declaring an explicit no-argument one.
     */
    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {

        mKey = (String) input.readObject();
        mSecret = (String) input.readObject();
        mConnected = input.readBoolean();
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {

        output.writeObject(mKey);
        output.writeObject(mSecret);
        output.writeBoolean(mConnected);
    }
}
