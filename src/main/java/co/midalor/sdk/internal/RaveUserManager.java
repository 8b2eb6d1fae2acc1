/*
 * Starts user lookups through the UserApiController taken from the mediator, and turns their
 * responses into results for RaveBaseManager. The request methods return at once. Answers arrive
 * later through the processor from getResponseProcessor, which saves any returned users into the
 * Me manager's cache before publishing. Errors are published with the server's code and message.
 */
package co.midalor.sdk.internal;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.internal.dao.User;
import co.midalor.sdk.internal.net.action.v2.enums.SearchBy;
import co.midalor.sdk.internal.net.action.v2.pojo.ErrorEntity;
import co.midalor.sdk.internal.net.action.v2.users.IUserApiResponseProcessor;
import co.midalor.sdk.internal.net.action.v2.users.UserApiController;
import co.midalor.sdk.internal.net.action.v2.users.pojo.CheckUserResponseEntity;
import co.midalor.sdk.internal.net.action.v2.users.pojo.ContainerForUsersListEntity;
import co.midalor.sdk.internal.net.action.v2.users.pojo.GetUserByUuidResponseEntity;
import co.midalor.sdk.internal.net.action.v2.users.pojo.GetUsersByFieldResponseEntity;
import co.midalor.util.logger.RaveLog;

/**
 * Class in charge of getting users.
 */
public class RaveUserManager extends RaveBaseManager<IUserApiResponseProcessor,UserApiController>{

	/**
	 * All three kinds of response publish under this one operation id.
	 */
	private static final int DEF_OP_ID = -1;
	private static final String TAG = RaveUserManager.class.getSimpleName();
	

	public RaveUserManager(RaveSessionMediator mediator) {
		super(mediator);
	}

	public void getUsersByField(SearchBy field, String value) {
		// getApiController returns null when no ManagersController is set, so calling this before
		// init throws NullPointerException.
		mMediator.getApiController(UserApiController.class).getUsersByField(field, value);
	}

	public void getUsersByUuid(String uuid) {
		mMediator.getApiController(UserApiController.class).getUsersByUuid(uuid);
	}

	public void checkUser(String value) {
		mMediator.getApiController(UserApiController.class).checkUser(value);
	}
	@Override
	public Class<UserApiController> getApiController() {
		return UserApiController.class;
	}
	

	@Override
	public IUserApiResponseProcessor getResponseProcessor() {
	    // Each call returns a new processor; the processor keeps no state of its own.
	    return new MyResponseProcessor();
	}

	public class MyResponseProcessor implements IUserApiResponseProcessor {

		@Override
		public void Error(ErrorEntity error) {
			RaveLog.i(TAG, "error:" + error);
			// Unpacks the nested error into its code and message before publishing.
			RaveUserManager.this.publishError(error.getError().getCode(), error.getError().getMessage());
		}

        @Override
		public void GetUsersByUuid(GetUserByUuidResponseEntity result) {
			RaveLog.i(TAG, "GetUsersByUUid:" + result);
			// The user is saved partially into the Me cache before the result is published.
			MidaLor.getManager().getMeManager().getCache().saveUserPartial(result.getData().getUser());
		    RaveUserManager.this.publishOperationResult(DEF_OP_ID, result.getData());
		}

		@Override
        public void GetUsersByField(GetUsersByFieldResponseEntity result) {
			RaveLog.i(TAG, "GetUsersByField:" + result);
            // The data is cast to a user list container, and each user is saved to the cache
            // before the whole data object is published.
            for (User user : ((ContainerForUsersListEntity) result.getData()).getUsers()) {
                MidaLor.getManager().getMeManager().getCache().saveUserPartial(user);
            }
            RaveUserManager.this.publishOperationResult(DEF_OP_ID, result.getData());
        }

        @Override
        public void CheckUser(CheckUserResponseEntity result) {
	        RaveLog.i(TAG, "CheckUser:" + result);
	        // Publishes just the user list rather than the data object, and saves nothing to the
	        // cache.
	        RaveUserManager.this.publishOperationResult(DEF_OP_ID, ((ContainerForUsersListEntity) result.getData()).getUsers());
        }
	}
	
}
