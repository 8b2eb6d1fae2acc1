/*
 * A serializable holder for one cached achievement row, with no behaviour of its own.
 * AchievementDao fills it from a cursor and writes it back column by column. userId is the column
 * that its to-many query filters on to list a user's achievements.
 */
package co.midalor.sdk.internal.dao;

import java.io.Serializable;

/**
 * Entity mapped to table ACHIEVEMENT. A cached achievement of the application; key is unique.
 */
public class Achievement implements Serializable {

	/**
	 * This is the SQLite row id. It stays null until the entity is inserted, when AchievementDao
	 * sets it from the new row id.
	 */
	private Long id;
	private String uuid;
	private String key;
	private String name;
	private String description;
	private String imageUrl;
	private Integer sorter;
	/**
	 * Kept as a Boolean so that an unknown state stays null. AchievementDao stores true as 1 and
	 * false as 0.
	 */
	private Boolean unlocked;
	private Long userId;

	public Achievement() {
	}

	public Achievement(Long id) {
		this.id = id;
	}

	/**
	 * The parameter order matches the column order that AchievementDao.readEntity reads: id, uuid,
	 * key, name, description, imageUrl, sorter, unlocked, userId.
	 */
	public Achievement(Long id, String uuid, String key, String name, String description, String imageUrl, Integer sorter, Boolean unlocked, Long userId) {
		this.id = id;
		this.uuid = uuid;
		this.key = key;
		this.name = name;
		this.description = description;
		this.imageUrl = imageUrl;
		this.sorter = sorter;
		this.unlocked = unlocked;
		this.userId = userId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Integer getSorter() {
		return sorter;
	}

	public void setSorter(Integer sorter) {
		this.sorter = sorter;
	}

	public Boolean getUnlocked() {
		return unlocked;
	}

	public void setUnlocked(Boolean unlocked) {
		this.unlocked = unlocked;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

}
