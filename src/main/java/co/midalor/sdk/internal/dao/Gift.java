/*
 * Holds one gift row as eight nullable fields that GiftDao copies to and from its columns. Strings
 * and dates are kept as given. A null id marks an object not yet inserted, and GiftDao sets it
 * from the assigned row id after an insert.
 */
package co.midalor.sdk.internal.dao;

import java.io.Serializable;

/**
 * Entity mapped to table GIFT. A received gift; uuid is unique, type is the gift type uuid and
 * user the sender's uuid.
 */
public class Gift implements Serializable {

	private Long id;
	private String uuid;
	private String type;
	private String typeKey;
	private String user;
	private String source;
	/**
	 * Both dates are stored by GiftDao as epoch milliseconds, so precision finer than one
	 * millisecond is not kept.
	 */
	private java.util.Date timeSent;
	private java.util.Date createAt;

	public Gift() {
	}

	public Gift(Long id) {
		this.id = id;
	}

	/**
	 * Arguments come in column order, which is the order GiftDao.readEntity passes cursor values
	 * in when building an entity.
	 */
	public Gift(Long id, String uuid, String type, String typeKey, String user, String source, java.util.Date timeSent, java.util.Date createAt) {
		this.id = id;
		this.uuid = uuid;
		this.type = type;
		this.typeKey = typeKey;
		this.user = user;
		this.source = source;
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

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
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
