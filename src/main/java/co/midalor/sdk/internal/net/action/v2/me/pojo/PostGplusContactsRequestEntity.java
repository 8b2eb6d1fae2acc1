/*
 * Request body that pairs Google+ credentials, sent under the key gplus, with an App value sent as
 * app. Either one is left out of the JSON when null.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.net.action.v2.pojo.App;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PostGplusContactsRequestEntity implements Serializable {

    /**
     * GplusEntity is Externalizable, which extends Serializable, so Java serialization of this
     * class covers the field.
     */
    private GplusEntity mGplusEntity;

    private App mApp;

    @JsonProperty("gplus")
    public GplusEntity getGplusEntity() {
        return mGplusEntity;
    }

    @JsonProperty("gplus")
    public void setGplusEntity(GplusEntity gplusEntity) {
        mGplusEntity = gplusEntity;
    }

    public App getApp() {
        return mApp;
    }

    public void setApp(App mApp) {
        this.mApp = mApp;
    }
}
