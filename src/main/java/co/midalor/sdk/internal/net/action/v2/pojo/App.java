/*
 * Serializable holder for one application's uuid, which is its only field and is read and set
 * through a plain getter and setter.
 */
package co.midalor.sdk.internal.net.action.v2.pojo;

import java.io.Serializable;

/**
 * An application reference, written as {"uuid": ...}.
 */
public class App implements Serializable {

	private static final long serialVersionUID = -1977270335311447290L;

	private String uuid;

	/**
	 * Leaves uuid null until setUuid is called.
	 */
	public App() {
	}

	public App(String uuid) {
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
