/*
 * Holds one APP_DATA_KEY row: an id, a key string and four Boolean flags, each of which may be
 * null.
 */
package co.midalor.sdk.internal.dao;

import java.io.Serializable;

/**
 * Entity mapped to table APP_DATA_KEY. A cached app data key with its selected, rejected,
 * unresolved and last-selected flags.
 */
public class AppDataKey implements Serializable {

	private Long id;
	private String key;
	/**
	 * The flags are Boolean objects, not booleans, so an unset flag stays null and is stored as
	 * SQL NULL rather than as false.
	 */
	private Boolean selected;
	private Boolean rejected;
	private Boolean unresolved;
	private Boolean lastSelected;

	public AppDataKey() {
	}

	/**
	 * Sets only the id; every other field starts null.
	 */
	public AppDataKey(Long id) {
		this.id = id;
	}

	/**
	 * Argument order matches the column order that AppDataKeyDao.readEntity reads, id first.
	 */
	public AppDataKey(Long id, String key, Boolean selected, Boolean rejected, Boolean unresolved, Boolean lastSelected) {
		this.id = id;
		this.key = key;
		this.selected = selected;
		this.rejected = rejected;
		this.unresolved = unresolved;
		this.lastSelected = lastSelected;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public Boolean getRejected() {
		return rejected;
	}

	public void setRejected(Boolean rejected) {
		this.rejected = rejected;
	}

	public Boolean getUnresolved() {
		return unresolved;
	}

	public void setUnresolved(Boolean unresolved) {
		this.unresolved = unresolved;
	}

	public Boolean getLastSelected() {
		return lastSelected;
	}

	public void setLastSelected(Boolean lastSelected) {
		this.lastSelected = lastSelected;
	}

}
