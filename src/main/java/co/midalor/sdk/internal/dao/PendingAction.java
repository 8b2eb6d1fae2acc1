package co.midalor.sdk.internal.dao;

import java.io.Serializable;

/**
 * Entity mapped to table PENDING_ACTION. An action stored while offline: the serialized action
 * bundle and whether it was sent.
 */
public class PendingAction implements Serializable {

	private Long id;
	private byte[] action;
	private Boolean sent;

	public PendingAction() {
	}

	public PendingAction(Long id) {
		this.id = id;
	}

	public PendingAction(Long id, byte[] action, Boolean sent) {
		this.id = id;
		this.action = action;
		this.sent = sent;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public byte[] getAction() {
		return action;
	}

	public void setAction(byte[] action) {
		this.action = action;
	}

	public Boolean getSent() {
		return sent;
	}

	public void setSent(Boolean sent) {
		this.sent = sent;
	}

}
