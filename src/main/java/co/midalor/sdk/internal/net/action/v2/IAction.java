/*
 * Sets out what every network action provides: its HTTP method, path, content type, query string
 * and request body, plus the classes used for success and error responses. The interface is
 * Externalizable, so a whole action can be written out and restored. Its nested
 * RequestEntityBuilder supplies the body and can check that the fields marked required with
 * IsRequired are filled in.
 */
package co.midalor.sdk.internal.net.action.v2;

import android.text.TextUtils;

import co.midalor.sdk.internal.net.action.IsRequired;
import co.midalor.util.logger.RaveLog;

import java.io.Externalizable;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Map;

public interface IAction<Entity> extends Externalizable {

	static final String OPERATION_PARAM = "NETWORK_OPERATION_PARAM";

	static final String RECEIVER_PARAM = "RECEIVER_PARAM";
	static final String REQUEST_CONTROLLER_PARAM = "REQUEST_CONTROLLER_PARAM";
	static final String ACTION_PARAM = "ACTION_PARAM";
	static final String API_PATH_PARAM = "API_PATH_PARAM";

	static final String RESULT_STATUS_PARAM = "RESULT_STATUS_PARAM";
	static final String HTTP_STATUS_PARAM = "RESULT_STATUS_PARAM";

	static final String RESULT_PARAM = "RESULT_PARAM";
	static final String ERROR_PARAM = "ERROR_PARAM";

	static final String SECRET_KEY_PARAM = "SECRET_KEY_PARAM";
	static final String SID_PARAM = "SID_PARAM";
	static final String SERVER_TYPE = "SERVER_TYPE";
	static final String TIMEOUT = "TIMEOUT";

	/**
	 * Status codes shared by callers: 1 means success and -1 means failure.
	 */
	static final int RESULT_OK = 1;
	static final int RESULT_FAIL = -1;

	void prepareAction(Map<String, String> queryMap);

	AbsNetworkAction.ActionMethod getMethod();

	String getPath();

	AbsNetworkAction.ContentType getContentType();

	void initEntity(RequestEntityBuilder<Entity> requestBuilder);

	String getQueryParams();

	Class<?> getReturnClass();

	Entity getRequestEntity();

	Class<?> getErrorClass();

	enum ActionStatus {
		SUCCESS, FAIL;
	}

	void setCallbackHash(int pClassHash);

	int getCallbackHash();

	abstract class RequestEntityBuilder<T> implements Serializable {

		private static final long serialVersionUID = 2646846424851490317L;
		private static final String TAG = RequestEntityBuilder.class
				.getSimpleName();

		/**
		 * This initializer calls the abstract method while the base class is still being built,
		 * before a subclass's own field initializers have run, so the override must not depend on
		 * them.
		 */
		protected T pEntity = this.initRequestEntityBuilder();

		public abstract T initRequestEntityBuilder();

		public T getEntity() {
			return this.pEntity;
		}

		public void setEntity(final T pEntity) {
			this.pEntity = pEntity;
		}

		@Override
		public String toString() {
			return this.pEntity.toString();
		}

		/**
		 * Scans the entity's public fields, including inherited ones, and checks each one marked
		 * required by its type. A STRING field fails when null or "", a DATE_MONTH field fails
		 * outside 1 to 12 (so 0 or 13 fail), and a DATE_YEAR field fails at 0 or below. The scan
		 * continues after a failure. Any exception stops the scan, is logged, and the result
		 * reached so far is returned.
		 */
		public boolean isHasAllRequiredData() {
			boolean result = true;
			try {
				final Field[] fields = this.pEntity.getClass().getFields();
				for (int i = 0; i < fields.length; i++) {
					final Field currentField = fields[i];
					final IsRequired rAnnotation = currentField
							.getAnnotation(IsRequired.class);
					if ((rAnnotation != null) && rAnnotation.value()) {
						final IsRequired.Type type = rAnnotation.type();

						switch (type) {
						case STRING:
							final String value = (String) currentField.get(this.pEntity);
							if (TextUtils.isEmpty(value)) {
								result = false;
							}
							break;
						case DATE_MONTH:
							final int monthValue = currentField.getInt(this.pEntity);
							if (1 <= monthValue && monthValue <= 12) {
								break;
							} else {
								result = false;
								break;
							}
						case DATE_YEAR:
							final int yearValue = currentField.getInt(this.pEntity);
							if (yearValue <= 0) {
								result = false;
							}
							break;
						default:
							break;
						}
					}
				}

			} catch (final Exception ex) {
				RaveLog.e(TAG, null, ex);
			}

			return result;
		}
	}

}
