/*
 * Holds one gift type row as seven nullable fields that GiftTypeDao copies to and from its
 * columns. The two flags are boxed Booleans, so null stands apart from false and is stored as SQL
 * NULL. A null id marks an object not yet inserted until the DAO writes back the assigned row id.
 */
package co.midalor.sdk.internal.dao;

import java.io.Serializable;

/**
 * Entity mapped to table GIFT_TYPE. A gift type of the application; uuid is unique.
 */
public class GiftType implements Serializable {

	private Long id;
	private String uuid;
	private String key;
	private String name;
	/**
	 * Tri-state: TRUE, FALSE or null, stored by GiftTypeDao as 1, 0 or NULL.
	 */
	private Boolean canGift;
	private Boolean canRequest;
	private java.util.Date createAt;

	public GiftType() {
	}

	public GiftType(Long id) {
		this.id = id;
	}

	/**
	 * Arguments come in column order, which is the order GiftTypeDao.readEntity passes cursor
	 * values in.
	 */
	public GiftType(Long id, String uuid, String key, String name, Boolean canGift, Boolean canRequest, java.util.Date createAt) {
		this.id = id;
		this.uuid = uuid;
		this.key = key;
		this.name = name;
		this.canGift = canGift;
		this.canRequest = canRequest;
		this.createAt = createAt;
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

	public Boolean getCanGift() {
		return canGift;
	}

	public void setCanGift(Boolean canGift) {
		this.canGift = canGift;
	}

	public Boolean getCanRequest() {
		return canRequest;
	}

	public void setCanRequest(Boolean canRequest) {
		this.canRequest = canRequest;
	}

	public java.util.Date getCreateAt() {
		return createAt;
	}

	public void setCreateAt(java.util.Date createAt) {
		this.createAt = createAt;
	}

}
