/*
 * Holds one gift request row as seven nullable fields that GiftRequestDao copies to and from its
 * columns. It matches the gift record except that it has no source field. A null id marks an
 * object not yet inserted until the DAO writes back the assigned row id.
 */
package co.midalor.sdk.internal.dao;

import java.io.Serializable;

/**
 * Entity mapped to table GIFT_REQUEST. A received gift request; uuid is unique, type is the gift
 * type uuid and user the requester's uuid.
 */
public class GiftRequest implements Serializable {

	private Long id;
	private String uuid;
	private String type;
	private String typeKey;
	private String user;
	/**
	 * Stored by GiftRequestDao as epoch milliseconds, so sub-millisecond precision is not kept.
	 */
	private java.util.Date timeSent;
	private java.util.Date createAt;

	public GiftRequest() {
	}

	public GiftRequest(Long id) {
		this.id = id;
	}

	/**
	 * Arguments come in column order, which is the order GiftRequestDao.readEntity passes cursor
	 * values in.
	 */
	public GiftRequest(Long id, String uuid, String type, String typeKey, String user, java.util.Date timeSent, java.util.Date createAt) {
		this.id = id;
		this.uuid = uuid;
		this.type = type;
		this.typeKey = typeKey;
		this.user = user;
		this.timeSent = timeSent;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeKey() {
		return typeKey;
	}

	public void setTypeKey(String typeKey) {
		this.typeKey = typeKey;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public java.util.Date getTimeSent() {
		return timeSent;
	}

	public void setTimeSent(java.util.Date timeSent) {
		this.timeSent = timeSent;
	}

	public java.util.Date getCreateAt() {
		return createAt;
	}

	public void setCreateAt(java.util.Date createAt) {
		this.createAt = createAt;
	}

}
