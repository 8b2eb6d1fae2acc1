/*
 * Read-only view of an Application record: each getter forwards to the wrapped record when called,
 * with no value copied or converted, so later changes to that record show through.
 */
package co.midalor.sdk.internal.core;

import co.midalor.sdk.core.RaveApplication;
import co.midalor.sdk.internal.dao.Application;

/**
 * Implementation of the RaveApplication, wrapping an Application record. The application id is
 * the server uuid.
 */
public class RaveApplicationImpl implements RaveApplication {

	private Application daoApplication;

	/**
	 * The record is stored as given and must not be null, because every getter, including
	 * getApplicationId, dereferences it.
	 */
	public RaveApplicationImpl(Application application) {
		this.daoApplication = application;
	}

	@Override
	public String getName() {
		return daoApplication.getName();
	}

	@Override
	public String getApplicationId() {
		return daoApplication.getUuid();
	}

	@Override
	public String getFacebookObjectId() {
		return daoApplication.getFacebookObjectId();
	}

	@Override
	public String getApplicationDescription() {
		return daoApplication.getDescription();
	}

	@Override
	public String getImageUrl() {
		return daoApplication.getImageUrl();
	}

	@Override
	public String getDefaultLeaderboardKey() {
		return daoApplication.getDefaultLeaderboardKey();
	}
}
