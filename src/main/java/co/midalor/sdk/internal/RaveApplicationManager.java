/*
 * Keeps the list of gift types. Lookups read what is stored in the local DAO session, while
 * getGiftTypes asks the server for a fresh list. The server reply is handled by the response
 * processor this class installs through its base class; that processor saves the types and
 * publishes the result to the registered operation callback.
 */
package co.midalor.sdk.internal;

import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.internal.dao.GiftType;
import co.midalor.sdk.internal.dao.GiftTypeDao;
import co.midalor.sdk.internal.net.action.v2.applications.ApplicationApiController;
import co.midalor.sdk.internal.net.action.v2.applications.IApplicationApiResponseProcessor;
import co.midalor.sdk.internal.net.action.v2.applications.pojo.GetGiftTypesResponseEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.ErrorEntity;
import co.midalor.util.logger.RaveLog;

import java.util.List;

public class RaveApplicationManager
        extends RaveBaseManager<IApplicationApiResponseProcessor, ApplicationApiController> {

    private static final String TAG =RaveApplicationManager.class.getSimpleName();

    public RaveApplicationManager(RaveSessionMediator mediator) {
        super(mediator);
    }

    @Override
    public Class<ApplicationApiController> getApiController() {
        return ApplicationApiController.class;
    }

    public List<GiftType>getGiftsTypeList(){
        return mMediator.getDaoSession().getGiftTypeDao().loadAll();
    }

    /**
     * Returns the first matching row, or null when none matches; the key and name lookups below
     * follow the same pattern.
     */
    public GiftType getGiftsTypeById(String giftTypeId){
        List<GiftType> types = mMediator.getDaoSession().getGiftTypeDao().queryBuilder()
                .where(GiftTypeDao.Properties.Uuid.eq(giftTypeId)).build().list();
        if(types.size()>0) {
            return types.get(0);
        }else{
            return null;
        }

    }

    public GiftType getGiftsTypeByKey(String key){
        List<GiftType> types = mMediator.getDaoSession().getGiftTypeDao().queryBuilder()
                .where(GiftTypeDao.Properties.Key.eq(key)).build().list();
        if(types.size()>0) {
            return types.get(0);
        }else{
            return null;
        }
    }

    public GiftType getGiftsTypeByName(String name){
        List<GiftType> types = mMediator.getDaoSession().getGiftTypeDao().queryBuilder()
                .where(GiftTypeDao.Properties.Name.eq(name)).build().list();
        if(types.size()>0) {
            return types.get(0);
        }else {
            return null;
        }
    }

    public void getGiftTypes(){
        // Returns at once; the application ID comes from the settings, and the outcome arrives
        // later in MyResponseProcessor.
        mMediator.getApiController(ApplicationApiController.class).getGiftsType(RaveSettings.get("RaveApplicationID"));
    }

    public class MyResponseProcessor implements IApplicationApiResponseProcessor {
        @Override
        public void Error(ErrorEntity error) {
            RaveLog.d(TAG, "error:" + error);
            publishError(error.getError().getCode(), error.getError().getMessage());
        }

        @Override
        public void GetGiftTypes(GetGiftTypesResponseEntity result) {
            RaveLog.d(TAG, "GetGiftsType:" + result);
            // Inserts or replaces all received types in one transaction before publishing, so a
            // callback that reads the local lists sees the new data.
            mMediator.getDaoSession().getGiftTypeDao().insertOrReplaceInTx( result.getData());

            // The request carries no operation id, so results are published under the fixed id -1.
            publishOperationResult(DEF_OP_ID,result);
        }
    }

    private static final int DEF_OP_ID = -1;

    /**
     * Called from the base constructor before this class's instance fields are set, so it must not
     * depend on them.
     */
    @Override
    public IApplicationApiResponseProcessor getResponseProcessor() {
        return new MyResponseProcessor();
    }
}
