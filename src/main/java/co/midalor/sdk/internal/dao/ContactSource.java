package co.midalor.sdk.internal.dao;

import java.io.Serializable;

/**
 * Entity mapped to table CONTACT_SOURCE. One source ("facebook", "gplus", ...) of a friend; userId
 * holds the friend's uuid.
 */
public class ContactSource implements Serializable {

	private Long id;
	private String userId;
	private String source;

	public ContactSource() {
	}

	public ContactSource(Long id) {
		this.id = id;
	}

	public ContactSource(Long id, String userId, String source) {
		this.id = id;
		this.userId = userId;
		this.source = source;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

}
