/*
 * Holds everything needed to describe one API request: its path, HTTP method, content type,
 * expected success and error classes, a query-parameter map and an optional body builder.
 * Constructors chain down to the full one, filling any omitted argument with a default. Callers
 * add query values through prepareAction and attach a body through initEntity, then read it all
 * back through the IAction getters. getQueryParams turns the map into an encoded query string.
 * writeExternal and readExternal save and restore all state, including the callback hash, in one
 * fixed order, and the same fields drive equals and hashCode.
 */
package co.midalor.sdk.internal.net.action.v2;

import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.ErrorEntity;
import co.midalor.util.logger.RaveLog;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implementation of common functionality for any api call.
 * 
 * 
 * @param <E>
 *            Entity of request content.
 * 
 */
public abstract class AbsNetworkAction<E> implements IAction<E> {
	private static final String TAG = AbsNetworkAction.class.getSimpleName();

	public static enum ContentType {
		JSON("application/json"), IMAGE("image/jpeg");

		String contentType;

		ContentType(final String content) {
			this.contentType = content;
		}

		public String getContentType() {
			return this.contentType;
		}
	}

	public static enum ActionMethod {
		GET, POST, DELETE, PUT;
	}

	/**
	 * Defaults used by the shorter constructors: a JSON GET to an empty path that expects
	 * BaseResponseEntity on success and ErrorEntity on failure.
	 */
	private static final ContentType DEF_CONTENT_TYPE = ContentType.JSON;
	private static final ActionMethod DEF_METHOD = ActionMethod.GET;
	private static final Class<?> DEF_RETURN_CLASS = BaseResponseEntity.class;
	private static final Class<?> DEF_ERROR_CLASS = ErrorEntity.class;

	private static final String EMPTY_STR = "";

	private String mPath;
	private ActionMethod mMethod;
	private Class<?> mReturnClass;
	private ContentType mContentType;
	private Class<?> mErrorClass;
	private int mCallbackHash;

	/**
	 * Every constructor creates this map empty, so it is non-null until readExternal replaces it
	 * with whatever was written.
	 */
	protected Map<String, String> pQueryMap;
	protected RequestEntityBuilder<E> pRequestEntityBuilder;

	/**
	 * Each shorter constructor passes the next default along until the five-argument one assigns
	 * every field, leaving the callback hash at 0 and the entity builder null.
	 */
	public AbsNetworkAction() {
		this(EMPTY_STR);
	}

	public AbsNetworkAction(final String pPath) {
		this(pPath, DEF_METHOD);
	}

	public AbsNetworkAction(final String pPath, final ActionMethod pMethod) {
		this(pPath, pMethod, DEF_RETURN_CLASS);
	}

	public AbsNetworkAction(final String pPath, final ActionMethod pMethod,
			final Class<?> returnClass) {
		this(pPath, pMethod, returnClass, DEF_ERROR_CLASS);
	}

	public AbsNetworkAction(final String pPath, final ActionMethod pMethod,
			final Class<?> returnClass, final Class<?> errorClass) {
		this(pPath, pMethod, returnClass, errorClass, DEF_CONTENT_TYPE);
	}

	public AbsNetworkAction(final String pPath, final ActionMethod pMethod,
			final Class<?> returnClass, final Class<?> errorClass,
			final ContentType pContentType) {
		this.mPath = pPath;
		this.mReturnClass = returnClass;
		this.pQueryMap = new HashMap<String, String>();
		this.mContentType = pContentType;
		this.mMethod = pMethod;
		this.mErrorClass = errorClass;
	}

	@Override
	public void prepareAction(final Map<String, String> queryMap) {
		// Merges into the existing map instead of replacing it, so repeated calls add keys, and a
		// later value for the same key overwrites the earlier one.
		this.pQueryMap.putAll(queryMap);
	}

	@Override
	public String getPath() {
		return this.mPath;
	}

	@Override
	public ActionMethod getMethod() {
		return this.mMethod;
	}

	@Override
	public ContentType getContentType() {
		return this.mContentType;
	}

	@Override
	public Class<?> getReturnClass() {
		return this.mReturnClass;
	}

	@Override
	public String getQueryParams() {
		// The null check covers a map set to null by readExternal; a null or empty map yields the
		// empty string.
		if ((this.pQueryMap != null) && (this.pQueryMap.size() != 0)) {

			final List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>(
					this.pQueryMap.size());

			final Iterator<String> iterator = this.pQueryMap.keySet()
					.iterator();

			// Pairs follow the HashMap's iteration order, so the order of parameters in the result
			// is not fixed.
			while (iterator.hasNext()) {
				final String cuurentKey = iterator.next();
				paramsList.add(new BasicNameValuePair(cuurentKey, this.pQueryMap
						.get(cuurentKey)));
			}

			// Each name and value is form-encoded as UTF-8 and the pairs are joined with '&', so
			// {limit=10, offset=20} gives "limit=10&offset=20" in either order.
			return URLEncodedUtils.format(paramsList, "UTF-8");
		} else {
			return EMPTY_STR;
		}
	}

	@Override
	public void initEntity(final RequestEntityBuilder<E> requestBuilder) {
		RaveLog.d(TAG, "initEntity:" + requestBuilder);
		this.pRequestEntityBuilder = requestBuilder;
	}

	@Override
	public E getRequestEntity() {
		// Returns null until initEntity has supplied a builder; after that it returns the
		// builder's current entity.
		return this.pRequestEntityBuilder != null ? this.pRequestEntityBuilder
				.getEntity() : null;
	}

	@Override
	public Class<?> getErrorClass() {
		return this.mErrorClass;
	}

	@Override
	public void setCallbackHash(final int pClassHash) {
		this.mCallbackHash = pClassHash;

	}

	@Override
	public int getCallbackHash() {
		return this.mCallbackHash;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void readExternal(final ObjectInput in) throws IOException,
			ClassNotFoundException {
		// This log line runs before any field is read, so it shows the entity of the object's
		// state before reading, not the restored one.
		RaveLog.d(TAG, "AbsNetworkAction readExternal:"
				+ this.getRequestEntity());
		// Fields must be read in exactly the order writeExternal writes them: query map, entity
		// builder, path, method, content type, return class, error class, then the callback hash
		// as a raw int.
		this.pQueryMap = (Map<String, String>) in.readObject();
		this.pRequestEntityBuilder = (RequestEntityBuilder<E>) in.readObject();
		this.mPath = (String) in.readObject();
		this.mMethod = (ActionMethod) in.readObject();
		this.mContentType = (ContentType) in.readObject();
		this.mReturnClass = (Class<?>) in.readObject();
		this.mErrorClass = (Class<?>) in.readObject();
		this.mCallbackHash = in.readInt();
	}

	@Override
	public void writeExternal(final ObjectOutput out) throws IOException {
		RaveLog.d(TAG, "AbsNetworkAction writeExternal:"
				+ this.getRequestEntity());

		// The builder and its entity are written as objects, so under Java serialization they must
		// be serializable; fields added by a subclass are not written here.
		out.writeObject(this.pQueryMap);
		out.writeObject(this.pRequestEntityBuilder);
		out.writeObject(this.mPath);
		out.writeObject(this.mMethod);
		out.writeObject(this.mContentType);
		out.writeObject(this.mReturnClass);
		out.writeObject(this.mErrorClass);
		out.writeInt(this.mCallbackHash);
	}

	@Override
	public int hashCode() {
		// Mixes in every field that equals compares except the callback hash, so equal actions
		// still get equal hashes.
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((this.mContentType == null) ? 0 : this.mContentType.hashCode());
		result = prime
				* result
				+ ((this.mErrorClass == null) ? 0 : this.mErrorClass.hashCode());
		result = prime * result
				+ ((this.mMethod == null) ? 0 : this.mMethod.hashCode());
		result = prime * result
				+ ((this.mPath == null) ? 0 : this.mPath.hashCode());
		result = prime
				* result
				+ ((this.mReturnClass == null) ? 0 : this.mReturnClass.hashCode());
		result = prime * result
				+ ((this.pQueryMap == null) ? 0 : this.pQueryMap.hashCode());
		result = prime
				* result
				+ ((this.pRequestEntityBuilder == null) ? 0 : this.pRequestEntityBuilder
						.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Using instanceof instead of comparing classes lets two different subclasses with the
		// same field values compare equal.
		if (!(obj instanceof AbsNetworkAction)) {
			return false;
		}
		final AbsNetworkAction other = (AbsNetworkAction) obj;
		if (this.mContentType != other.mContentType) {
			return false;
		}
		if (this.mErrorClass == null) {
			if (other.mErrorClass != null) {
				return false;
			}
		} else if (!this.mErrorClass.equals(other.mErrorClass)) {
			return false;
		}
		if (this.mMethod != other.mMethod) {
			return false;
		}
		if (this.mPath == null) {
			if (other.mPath != null) {
				return false;
			}
		} else if (!this.mPath.equals(other.mPath)) {
			return false;
		}
		if (this.mReturnClass == null) {
			if (other.mReturnClass != null) {
				return false;
			}
		} else if (!this.mReturnClass.equals(other.mReturnClass)) {
			return false;
		}
		if (this.pQueryMap == null) {
			if (other.pQueryMap != null) {
				return false;
			}
		} else if (!this.pQueryMap.equals(other.pQueryMap)) {
			return false;
		}
		if (this.pRequestEntityBuilder == null) {
			if (other.pRequestEntityBuilder != null) {
				return false;
			}
		} else if (!this.pRequestEntityBuilder
				.equals(other.pRequestEntityBuilder)) {
			return false;
		}
		// Two actions that differ only in callback hash are not equal, although their hashCode
		// values match.
		if (other.mCallbackHash != this.mCallbackHash) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "AbsNetworkAction [mPath=" + this.mPath + ", mMethod="
				+ this.mMethod + ", mReturnClass=" + this.mReturnClass
				+ ", mContentType=" + this.mContentType + ", mErrorClass="
				+ this.mErrorClass + ", pQueryMap=" + this.pQueryMap
				+ ", pRequestEntityBuilder=" + this.pRequestEntityBuilder + "]";
	}

	/**
	 * Returns the live map, so changes made through it show up in later getQueryParams calls and
	 * in equality checks.
	 */
	public Map<String, String> getQueryMap() {
		return this.pQueryMap;
	}

}
