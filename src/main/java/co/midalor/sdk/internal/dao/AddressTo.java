package co.midalor.sdk.internal.dao;

import java.io.Serializable;

/**
 * Entity mapped to table ADDRESS_TO. A recipient address record.
 */
public class AddressTo implements Serializable {

	private Long id;

	public AddressTo() {
	}

	public AddressTo(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
