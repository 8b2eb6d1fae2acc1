/*
 * Twitter post request holding a message plus a token key and secret. The token fields use the
 * keys token_key and token_secret, while message keeps its getter name. With no NON_NULL setting,
 * unset fields are written as JSON null.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class PostTwitterMessageWithMediaEntity implements Serializable {

	private String mTokenKey;
	private String mMessage;
	private String mTokenSecret;

	@JsonProperty("token_key")
	public String getTokenKey() {
		return mTokenKey;
	}

	@JsonProperty("token_key")
	public void setTokenKey(String tokenKey) {

		this.mTokenKey = tokenKey;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}

	@JsonProperty("token_secret")
	public String getTokenSecret() {
		return mTokenSecret;
	}

	@JsonProperty("token_secret")
	public void setTokenSecret(String tokeSecret) {
		mTokenSecret = tokeSecret;
	}

}
