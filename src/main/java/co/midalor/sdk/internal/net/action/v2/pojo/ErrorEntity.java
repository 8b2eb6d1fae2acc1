/*
 * Wraps one Error (message, numeric code, argument) with Java externalization, value equality and
 * a readable toString. The outer writeExternal writes the inner Error as a nested object, so the
 * stream calls Error.writeExternal, and readExternal reverses this. equals and hashCode on both
 * classes compare content. Two entities with the same message, code and argument are therefore
 * equal and hash alike, which keeps them consistent in sets and as map keys.
 */
package co.midalor.sdk.internal.net.action.v2.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ErrorEntity implements Externalizable{

	/**
	 * Static, so it can be created and externalized independently of an ErrorEntity.
	 * Externalization requires its implicit public no-argument constructor.
	 */
	public static class Error implements Externalizable {
		private String mMessage;
		private int mCode;
		private String mArgument;

        public int getCode() {
            return mCode;
        }

        public void setCode(int code) {
            this.mCode = code;
        }

        public String getMessage() {
            return mMessage;
        }

        public void setMessage(String message) {
            this.mMessage = message;
        }

		public String getArgument() {
			return mArgument;
		}

        public void setArgument(String mArgument) {
            this.mArgument = mArgument;
        }

		@Override
		public void readExternal(ObjectInput input) throws IOException,
				ClassNotFoundException {

			// The order must match writeExternal: message, then the int code, then argument.
			mMessage = (String) input.readObject();
			mCode = input.readInt();
			mArgument = (String) input.readObject();
		}

		@Override
		public void writeExternal(ObjectOutput output) throws IOException {

			output.writeObject(mMessage);
			output.writeInt(mCode);
			output.writeObject(mArgument);
		}

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // instanceof rather than a class comparison, so a subclass instance can compare equal
            // to an Error.
            if (!(o instanceof Error)) return false;

            Error error = (Error) o;

            if (mCode != error.mCode) return false;
            if (mArgument != null ? !mArgument.equals(error.mArgument) : error.mArgument != null)
                return false;
            if (mMessage != null ? !mMessage.equals(error.mMessage) : error.mMessage != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Null fields count as 0. For example, message "a" (hash 97), code 2 and a null
            // argument give 97*31+2 = 3009, then 3009*31+0 = 93279.
            int result = mMessage != null ? mMessage.hashCode() : 0;
            result = 31 * result + mCode;
            result = 31 * result + (mArgument != null ? mArgument.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Error{" +
                    "mMessage='" + mMessage + '\'' +
                    ", mCode=" + mCode +
                    ", mArgument='" + mArgument + '\'' +
                    '}';
        }
    }



    /**
     * Starts as an empty Error rather than null, so getError on a new entity is non-null. setError
     * or readExternal can still make it null, and equals and hashCode handle that case.
     */
    private Error mError = new Error();

    public Error getError() {
		return mError;
	}

	public void setError(Error error) {
		this.mError = error;
	}

	@Override
	public void readExternal(ObjectInput input) throws IOException,
			ClassNotFoundException {

		// The cast requires the next stream object to be an Error or null. Any other type throws
		// ClassCastException.
		mError = (Error) input.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {

		output.writeObject(mError);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null error gives 31*1+0 = 31. Otherwise the result is 31 plus the inner Error's hash.
		result = prime * result + ((mError == null) ? 0 : mError.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ErrorEntity))
			return false;
		ErrorEntity other = (ErrorEntity) obj;
		if (mError == null) {
			if (other.mError != null)
				return false;
		} else if (!mError.equals(other.mError))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ErrorEntity [mError=" + mError + "]";
	}

}
