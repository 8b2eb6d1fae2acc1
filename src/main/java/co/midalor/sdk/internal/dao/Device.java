/*
 * Holds one device row as three nullable fields that DeviceDao copies to and from its columns. A
 * null id marks an object not yet inserted. The DAO leaves a null id unbound on insert and then
 * writes the row id SQLite assigned back through setId.
 */
package co.midalor.sdk.internal.dao;

import java.io.Serializable;

/**
 * Entity mapped to table DEVICE. A device record with its SRP verifier and salt.
 */
public class Device implements Serializable {

	private Long id;
	private String verifier;
	private String salt;

	public Device() {
	}

	public Device(Long id) {
		this.id = id;
	}

	/**
	 * Arguments come in column order, which is the order DeviceDao.readEntity passes cursor values
	 * in.
	 */
	public Device(Long id, String verifier, String salt) {
		this.id = id;
		this.verifier = verifier;
		this.salt = salt;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getVerifier() {
		return verifier;
	}

	public void setVerifier(String verifier) {
		this.verifier = verifier;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

}
