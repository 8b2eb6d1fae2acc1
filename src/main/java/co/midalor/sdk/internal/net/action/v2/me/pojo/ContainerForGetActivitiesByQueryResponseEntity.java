/*
 * Holds the activity list and the server's current time from a feed query. Both fields are plain
 * mutable properties set through setters and returned as stored.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.dao.Activity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Payload of an activity feed query: {"activities": [...], "current_time": RFC 3339}. The mix-in
 * in RaveJsonMixInRegistry reads current_time.
 */
public class ContainerForGetActivitiesByQueryResponseEntity implements Serializable {

    private static final long serialVersionUID = 6209316416052957436L;

    private List<Activity> mActivities;

    /**
     * Holds the server's time as parsed, which makes it available alongside the activities; it
     * stays null until setCurrentTime is called.
     */
    private Date mCurrentTime;

    /**
     * Returns the stored list itself, so changes to it show up in this object.
     */
    public List<Activity> getActivities() {
        return mActivities;
    }

    public void setActivities(List<Activity> activities) {
        mActivities = activities;
    }

    public Date getCurrentTime() {
        return mCurrentTime;
    }

    public void setCurrentTime(Date currentTime) {
        mCurrentTime = currentTime;
    }
}
