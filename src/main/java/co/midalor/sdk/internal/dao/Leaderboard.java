/*
 * Holds one leaderboard row as ten nullable fields: text for the key, name and description, an
 * Integer sorter, a Boolean ascending flag, and four Integer numbers. Because every field is
 * boxed, each one can be null, which marks a value that was never set. Callers must check for null
 * before unboxing the Integer and Boolean getters, since unboxing a null throws
 * NullPointerException. The class only stores values; it does not check ranges or check the fields
 * against each other.
 */
package co.midalor.sdk.internal.dao;

import java.io.Serializable;

/**
 * Entity mapped to table LEADERBOARD. A cached leaderboard with the current user's high score and
 * positions; key is unique.
 */
public class Leaderboard implements Serializable {

	/**
	 * A null id marks an object that has not been given a row id.
	 */
	private Long id;
	private String key;
	private String name;
	private String description;
	private Integer sorter;
	/**
	 * Boxed, so null stays distinct from false; the getter is named getIsAsc after the field.
	 */
	private Boolean isAsc;
	private Integer highScore;
	private Integer globalPosition;
	private Integer contactsPosition;
	private Integer entries;

	public Leaderboard() {
	}

	public Leaderboard(Long id) {
		this.id = id;
	}

	/**
	 * Arguments come in field order, with id first and entries last. Integer arguments are easy to
	 * swap by mistake, because passing highScore where globalPosition belongs still compiles.
	 */
	public Leaderboard(Long id, String key, String name, String description, Integer sorter, Boolean isAsc, Integer highScore, Integer globalPosition, Integer contactsPosition, Integer entries) {
		this.id = id;
		this.key = key;
		this.name = name;
		this.description = description;
		this.sorter = sorter;
		this.isAsc = isAsc;
		this.highScore = highScore;
		this.globalPosition = globalPosition;
		this.contactsPosition = contactsPosition;
		this.entries = entries;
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

	public Integer getSorter() {
		return sorter;
	}

	public void setSorter(Integer sorter) {
		this.sorter = sorter;
	}

	public Boolean getIsAsc() {
		return isAsc;
	}

	public void setIsAsc(Boolean isAsc) {
		this.isAsc = isAsc;
	}

	/**
	 * Returns null when no score was stored, so assigning the result to an int throws
	 * NullPointerException.
	 */
	public Integer getHighScore() {
		return highScore;
	}

	public void setHighScore(Integer highScore) {
		this.highScore = highScore;
	}

	public Integer getGlobalPosition() {
		return globalPosition;
	}

	public void setGlobalPosition(Integer globalPosition) {
		this.globalPosition = globalPosition;
	}

	public Integer getContactsPosition() {
		return contactsPosition;
	}

	public void setContactsPosition(Integer contactsPosition) {
		this.contactsPosition = contactsPosition;
	}

	public Integer getEntries() {
		return entries;
	}

	public void setEntries(Integer entries) {
		this.entries = entries;
	}

}
