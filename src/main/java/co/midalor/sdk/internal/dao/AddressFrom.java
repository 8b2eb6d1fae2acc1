package co.midalor.sdk.internal.dao;

import java.io.Serializable;

/**
 * Entity mapped to table ADDRESS_FROM. A sender address record.
 */
public class AddressFrom implements Serializable {

	private Long id;

	public AddressFrom() {
	}

	public AddressFrom(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
