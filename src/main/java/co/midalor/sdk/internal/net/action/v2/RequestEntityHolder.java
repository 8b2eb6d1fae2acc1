package co.midalor.sdk.internal.net.action.v2;

/**
 * A request builder for an entity that is already built. The entity is set after the base
 * initializer has run, so it is the one getEntity returns.
 */
public class RequestEntityHolder<T> extends IAction.RequestEntityBuilder<T> {

	private static final long serialVersionUID = -4311452480283760349L;

	public RequestEntityHolder(final T entity) {
		setEntity(entity);
	}

	@Override
	public T initRequestEntityBuilder() {
		return null;
	}
}
