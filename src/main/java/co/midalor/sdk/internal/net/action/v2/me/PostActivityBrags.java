/*
 * Describes a POST to the activity/brag path. The no-argument constructor fixes only the path,
 * method and response class. The two-argument constructor chains to it and then sets the body, so
 * a body-carrying action always has its request settings in place first.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.RequestEntityHolder;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * POST me/activity/brag with {"brag", "activities": [...]}.
 */
public class PostActivityBrags extends AbsNetworkAction<HashMap<String, Object>> {

    private static final String PATH = "activity/brag";

    public PostActivityBrags() {
        super(PATH, ActionMethod.POST, BaseResponseEntity.class);
    }

    public PostActivityBrags(String brag, List<String> activities) {
        this();
        // LinkedHashMap keeps insertion order, so iterating the body yields "brag" before
        // "activities"; null values are stored as given.
        HashMap<String, Object> entity = new LinkedHashMap<String, Object>();
        entity.put("brag", brag);
        entity.put("activities", activities);
        initEntity(new RequestEntityHolder<HashMap<String, Object>>(entity));
    }
}
