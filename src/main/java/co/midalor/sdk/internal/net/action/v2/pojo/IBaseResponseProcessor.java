package co.midalor.sdk.internal.net.action.v2.pojo;

/**
 * Base of every response processor. Results reach processor methods named after the action's
 * simple class name; failures reach Error, which AbsApiController finds by that name.
 */
public interface IBaseResponseProcessor {

	void Error(ErrorEntity error);
}
