/*
 * Takes an action object out of a Bundle, lets a subclass build the HTTP request for it, and turns
 * the HTTP response back into Bundle entries. setupInitData must run before parseResponse, because
 * parsing reads the return and error classes from the stored action. Results are written under
 * RESULT_PARAM and RESULT_STATUS_PARAM. A non-200 status or any parsing failure falls back to a
 * generic ErrorEntity built from the status line.
 */
package co.midalor.sdk.internal.net.servers;

import android.os.Bundle;

import co.midalor.sdk.internal.net.action.v2.IAction;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.ErrorEntity;
import co.midalor.sdk.internal.util.GGTextUtils;
import co.midalor.util.logger.RaveLog;

import java.io.Serializable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public abstract class AbsServer {

	private static final String TAG = AbsServer.class.getSimpleName();

	protected ObjectMapper pObjMapper;

	protected IAction<?> pAction;

	protected Object pRequestEntity;

	/**
	 * Called from the constructor once pObjMapper exists, so an implementation can configure the
	 * mapper. It runs before any subclass field initializer or constructor body.
	 */
	protected abstract void initJsonMixInRegistry();

	public AbsServer() {
		this.pObjMapper = new ObjectMapper();
		initJsonMixInRegistry();
	}

	/**
	 * Requires the action under ACTION_PARAM. The action also supplies the request entity that
	 * subclasses send.
	 */
	protected void setupInitData(Bundle data) {

		// get the action
		pAction = (IAction<?>) data
				.getSerializable("ACTION_PARAM");
		RaveLog.d(TAG, "pAction:" + pAction);

		pRequestEntity = pAction.getRequestEntity();
		RaveLog.d(TAG, "pRequestEntity:" + pRequestEntity);

	}

	/**
	 * Return the HttpRequestBase object after setup request param.
	 */
	public abstract HttpRequestBase getRequestMethod(Bundle data);

	/**
	 * Only a 200 body is parsed, into the action's return class. A 200 whose parsed object is not
	 * a BaseResponseEntity, or is null, adds no result keys.
	 */
	public Bundle parseResponse(Bundle data, HttpResponse httpRet) {
		try {
			Object ret = null;
			byte[] body = null;
			if (httpRet.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				body = EntityUtils.toByteArray(httpRet.getEntity());
				ret = pObjMapper.readValue(body,
						pAction.getReturnClass());

			} else {

				RaveLog.w(TAG, "Non-OK status - "
						+ httpRet.getStatusLine().getStatusCode());

				// For example, a 404 reply skips parsing and yields status 404 with an ErrorEntity
				// whose message is the reason phrase.
				prepareDefaultErrorEntity(data, httpRet);
			}

			if (ret instanceof BaseResponseEntity) {

				// check the data for 200 response code
				if (((BaseResponseEntity) ret).getData() != null) {

					GGTextUtils.print(TAG, "response object", ret.toString());
					data.putSerializable(
							"RESULT_PARAM",
							(Serializable) ret);

					data.putInt(
							"RESULT_STATUS_PARAM",
							httpRet.getStatusLine().getStatusCode());

					RaveLog.d(TAG, "ok");

				} else {
					// A 200 body whose data is null is parsed again as the action's error class,
					// and the status stored stays 200.
					try {

						Object errRet = pObjMapper
								.readValue(body,
										pAction.getErrorClass());

						if (errRet != null) {
							GGTextUtils.print(TAG, "error response object",
									errRet.toString());
						}

						data.putInt(
								"RESULT_STATUS_PARAM",
								httpRet.getStatusLine().getStatusCode());

						data.putSerializable(
								"RESULT_PARAM",
								(Serializable) errRet);

					} catch (Exception e) {

						RaveLog.e(TAG, null, e);

						prepareDefaultErrorEntity(data, httpRet);

					}

				}
			}

		} catch (Exception exception) {

			// Any exception, including a mapping error on the body, overwrites whatever was
			// already put with the default error entity.
			RaveLog.e(TAG, "failure parsing HTTP response", exception);

			prepareDefaultErrorEntity(data, httpRet);

		}

		return data;
	}

	/**
	 * The code and message come from the response status line, or are 420 and a fixed message when
	 * there is no response. Both result keys are overwritten either way.
	 */
	private void prepareDefaultErrorEntity(Bundle out, HttpResponse httpResp) {

		ErrorEntity error = new ErrorEntity();

		int errCode = 420;
		String errMsg = "Unexpected error";

		if (httpResp != null) {
			error.getError().setCode(httpResp.getStatusLine().getStatusCode());
			error.getError().setMessage(httpResp.getStatusLine().getReasonPhrase());
		} else {
			error.getError().setCode(errCode);
			error.getError().setMessage(errMsg);
		}

		out.putInt("RESULT_STATUS_PARAM", error.getError().getCode());

		out.putSerializable("RESULT_PARAM", error);

	}
}
