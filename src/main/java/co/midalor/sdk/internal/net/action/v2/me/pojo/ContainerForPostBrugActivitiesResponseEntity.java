/*
 * Response holding a list of activities and the server's current time. The JSON current_time
 * arrives as a string, which setCurrentTime parses through an Android Time and stores as a Date.
 * The Externalizable stream keeps only the activities and that Date, so the Time field is never
 * persisted.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import android.text.format.Time;

import co.midalor.sdk.internal.dao.Activity;
import co.midalor.util.logger.RaveLog;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ContainerForPostBrugActivitiesResponseEntity implements Externalizable {

	/**
	 * Nested holder for a list of strings, with its own one-object stream form.
	 */
	public static class Recipients implements Externalizable {

		private List<String> mNotFoundList;

		@JsonProperty("")
		public List<String> getNotFoundList() {
			return mNotFoundList;
		}

		public void setNotFoundList(List<String> notFoundList) {
			mNotFoundList = notFoundList;
		}

		@SuppressWarnings("unchecked")
		@Override public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
			mNotFoundList = (List<String>) in.readObject();
		}

		@Override public void writeExternal(ObjectOutput out) throws IOException {
			out.writeObject(mNotFoundList);
		}
	}

    private static final String TAG = ContainerForPostBrugActivitiesResponseEntity.class.getSimpleName();

	private List<Activity> mActivities;

	private Date mCurrentTime;

    /**
     * Reused by every setCurrentTime call, and each parse overwrites its fields. After
     * readExternal this is the fresh instance from the field initializer.
     */
    private Time time = new Time();

    @JsonProperty("current_time")
    public Date getCurrentTime() {
		return mCurrentTime;
	}

    @JsonProperty("current_time")
    public void setCurrentTime( String currentTime ) {
        RaveLog.i(TAG, currentTime);
        time.parse(currentTime);
        mCurrentTime = new Date( time.toMillis(false) );
	}

    public List<Activity> getActivities() {
		return mActivities;
	}

	public void setActivities(List<Activity> activities) {
		mActivities = activities;
	}

	@SuppressWarnings("unchecked")
	@Override public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		mActivities = (List<Activity>) in.readObject();
		mCurrentTime = (Date) in.readObject();
	}

	@Override public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(mActivities);
		out.writeObject(mCurrentTime);
	}
}
