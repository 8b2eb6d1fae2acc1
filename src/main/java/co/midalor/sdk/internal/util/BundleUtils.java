/*
 * Turns a Bundle into bytes and back through a private Externalizable wrapper. writeExternal
 * writes how many entries hold a non-null Serializable value, then each key as UTF and its value
 * as an object. readExternal reads that same layout into a cleared Bundle. serializeBundle and
 * deserializeBundle call these methods directly on object streams instead of using writeObject, so
 * the bytes hold only the stream header and the entries, with no wrapper class data.
 */
package co.midalor.sdk.internal.util;

import android.os.Bundle;
import android.util.Pair;

import co.midalor.util.logger.RaveLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * {@link Bundle} serialization utility
 * 
 */
public class BundleUtils {

	private static final String TAG = BundleUtils.class.getSimpleName();

	private static class BundleWrapper implements Externalizable {
		private final Bundle bundle;
		/**
		 * Set by writeExternal when an entry fails to write; serializeBundle checks it after
		 * flushing.
		 */
		private boolean writeFailed;

		public BundleWrapper(Bundle bundle) {
			this.bundle = bundle;
		}

		/**
		 * Used by deserializeBundle: readExternal fills this empty Bundle.
		 */
		public BundleWrapper() {
			bundle = new Bundle();
		}

		@Override
		public void readExternal(ObjectInput input) {
			// If the count cannot be read, sz stays 0 and the result is an empty bundle.
			int sz = 0;
			try {
				sz = input.readInt();
			}
			catch (IOException e) {}
			bundle.clear();
			for (int i = 0; i < sz; i++) {
				String key = null;
				Object value = null;

				try {

					key = input.readUTF();
				}
				catch (IOException e) {}
				try {
					value = input.readObject();
				}
				catch (ClassNotFoundException e) {
					RaveLog.e(TAG, e.getMessage(), e);
				}
				catch (IOException e) {}
				// A key or value that failed to read, or a value that is not Serializable, is
				// skipped. The loop still runs sz times, so it keeps reading from wherever the
				// stream now stands.
				if (value instanceof Serializable && key != null) {
					bundle.putSerializable(key, (Serializable) value);
				}
			}
		}

		@Override
		public void writeExternal(ObjectOutput output) {
			Set<String> keys = bundle.keySet();
			// Pairs are collected first so that the count written matches the pairs that follow;
			// three keys, one of them holding null, write a count of 2.
			List<Pair<String, Serializable>> out = new ArrayList<Pair<String, Serializable>>(keys.size());
			for (String key : keys) {
				Serializable serializable = bundle.getSerializable(key);
				if (serializable != null) {
					out.add(new Pair<String, Serializable>(key, serializable));
				}
			}
			try {
				output.writeInt(out.size());
			}
			catch (IOException e) {
				return;
			}
			for (Pair<String, Serializable> pair : out) {
				try {
					output.writeUTF(pair.first);
					output.writeObject(pair.second);
				}
				catch (IOException e) {
					writeFailed = true;
					return;
				}
				// a failed entry stops writing; serializeBundle then returns null
			}
		}
	}

	/**
	 * Serialize bundle
	 * 
	 * @param bundle
	 * @return bundle as byte array or null if exception occurs
	 */
	public static byte[] serializeBundle(Bundle bundle) {
		if (bundle == null) {
			return null;
		}

		BundleWrapper bundleWrapper = new BundleWrapper(bundle);
		ByteArrayOutputStream bOstream = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oOstream = new ObjectOutputStream(bOstream);
			bundleWrapper.writeExternal(oOstream);
			oOstream.flush();
			if (bundleWrapper.writeFailed) {
				return null;
			}
		}
		catch (IOException e) {
			return null;
		}
		// The array starts with the header written by the ObjectOutputStream constructor, which
		// deserializeBundle's ObjectInputStream expects.
		return bOstream.toByteArray();
	}

	/**
	 * Deserialize bundle
	 * 
	 * @param data
	 * @return bundle or null if data is null
	 */
	public static Bundle deserializeBundle(byte[] data) {
		if (data == null) {
			return null;
		}

		BundleWrapper bundleWrapper = new BundleWrapper();
		try {
			ObjectInputStream iOstream = new ObjectInputStream(new ByteArrayInputStream(data));
			bundleWrapper.readExternal(iOstream);
		}
		catch (IOException e) {}
		// A read that fails partway still returns the bundle, so bad data gives an empty or
		// partial bundle rather than null.
		return bundleWrapper.bundle;
	}
}
