package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.IPendingAction;
import co.midalor.sdk.internal.net.action.v2.me.pojo.PutMeRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.PutMeResponseEntity;

/**
 * PUT me with {"user": {"birthdate", "display_name", "email", "name", "username", "gender"}}:
 * updates the current user's profile; answers with the updated user.
 */
public class PutMe extends AbsNetworkAction<PutMeRequestEntity> implements IPendingAction {

    private static final String PATH = "";

    /**
     * Starts from an empty profile change; callers fill it through getEntity().
     */
    public static class PutMeRequestEntityBuilder extends RequestEntityBuilder<PutMeRequestEntity> {

        private static final long serialVersionUID = -3047392734180385906L;

        @Override
        public PutMeRequestEntity initRequestEntityBuilder() {
            return new PutMeRequestEntity();
        }
    }

    public PutMe() {
        super(PATH, ActionMethod.PUT, PutMeResponseEntity.class);
    }

    public PutMe(PutMeRequestEntityBuilder builder) {
        this();
        initEntity(builder);
    }
}
