/*
 * Result of sending or requesting gifts. It holds the identifiers that succeeded and failure
 * entries, each with a uuid and a message, exposed as public fields and stream-serialized by hand.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.ArrayList;

public class ContainerForSendOrRequestGiftResponseEntity implements Externalizable {

	public ArrayList<String> succeeded;

	public ArrayList<SendGiftFailure> failed;

	/**
	 * Externalizable needs a public no-argument constructor to rebuild the object before
	 * readExternal runs.
	 */
	public ContainerForSendOrRequestGiftResponseEntity() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		succeeded = (ArrayList<String>) in.readObject();
		failed = (ArrayList<SendGiftFailure>) in.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(succeeded);
		out.writeObject(failed);
	}

	/**
	 * Written by default Java serialization when the failed list goes through writeObject.
	 */
	public static class SendGiftFailure implements Serializable {
		public String uuid;
		public String msg;
	}
}
