package co.midalor.sdk.internal.net.action.v2;

import java.io.Serializable;

/**
 * Request entity type of actions that send no body.
 */
public class EmptyRequestEntity implements Serializable {

	private static final long serialVersionUID = 5514213207785364127L;

	public EmptyRequestEntity() {
	}
}
