package co.midalor.sdk.internal.net.action.v2.applications;

import co.midalor.sdk.internal.net.action.v2.applications.pojo.GetGiftTypesResponseEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.IBaseResponseProcessor;

/**
 * Method names equal the simple class names of the application actions, because results are
 * dispatched by reflection on that name and the entity type.
 */
public interface IApplicationApiResponseProcessor extends IBaseResponseProcessor {

    void GetGiftTypes(GetGiftTypesResponseEntity result);
}
