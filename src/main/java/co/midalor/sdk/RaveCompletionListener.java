package co.midalor.sdk;

/**
 * Callback for an operation that reports only success or failure: the exception is null on
 * success.
 */
public interface RaveCompletionListener {
	public void onComplete(RaveException exception);
}
