/*
 * A serializable holder for one ACTIVITY row, carrying only its nullable row id and the userId of
 * the user it belongs to.
 */
package co.midalor.sdk.internal.dao;

import java.io.Serializable;

/**
 * Entity mapped to table ACTIVITY. An activity of a user.
 */
public class Activity implements Serializable {

	private Long id;
	private Long userId;

	public Activity() {
	}

	public Activity(Long id) {
		this.id = id;
	}

	public Activity(Long id, Long userId) {
		this.id = id;
		this.userId = userId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

}
