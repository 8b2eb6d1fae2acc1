/*
 * Read-only view of an Achievement record: each getter forwards to the wrapped record at call
 * time, so later changes to that record show through.
 */
package co.midalor.sdk.internal.core;

import co.midalor.sdk.core.RaveAchievement;
import co.midalor.sdk.internal.dao.Achievement;

/**
 * Implementation of the RaveAchievement, wrapping an Achievement record.
 */
public class RaveAchievementImpl implements RaveAchievement {

	private Achievement daoAchievement;

	/**
	 * The record is kept, not copied, and must not be null, since every getter dereferences it.
	 */
	public RaveAchievementImpl(Achievement achievement) {
		this.daoAchievement = achievement;
	}

	@Override
	public String getKey() {
		return daoAchievement.getKey();
	}

	@Override
	public String getName() {
		return daoAchievement.getName();
	}

	@Override
	public String getDescription() {
		return daoAchievement.getDescription();
	}

	@Override
	public String getImageUrl() {
		return daoAchievement.getImageUrl();
	}

	@Override
	public boolean isUnlocked() {
		// A missing unlock flag reads as locked.
		return Boolean.TRUE.equals(daoAchievement.getUnlocked());
	}
}
