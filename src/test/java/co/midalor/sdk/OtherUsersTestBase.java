package co.midalor.sdk;

import static org.junit.Assert.assertFalse;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/**
 * Jobs between users: the other users register and act on the stand-in server over its HTTP API, as other devices
 * would, while the SDK under test is the current user's.
 */
public abstract class OtherUsersTestBase extends SdkTestBase {
	/** Registers a user of the given application and opens a session for it: {uuid, sid}. */
	protected static String[] otherUser(String appId, String username, String email) throws Exception {
		String uuid = ((JSONObject) call(appId, "POST", "/auth/register", null,
				"{\"user\":{\"username\":\"" + username + "\",\"email\":\"" + email + "\"}}")).getString("uuid");
		String sid = ((JSONObject) call(appId, "POST", "/auth/sessions", null,
				"{\"user\":{\"uuid\":\"" + uuid + "\"}}")).getString("sid");
		return new String[] {uuid, sid};
	}

	/** One request to the stand-in server; returns its "data" (an object or an array) and fails on an error. */
	protected static Object call(String appId, String method, String path, String sid, String body)
			throws Exception {
		HttpsURLConnection c = (HttpsURLConnection) new URL(serverUrl + "/v5" + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Rave-App-UUID", appId);
		c.setRequestProperty("Content-Type", "application/json");
		if (sid != null) {
			c.setRequestProperty("Sid", sid);
		}
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		assertFalse(answer.toString(), answer.has("error"));
		return answer.get("data");
	}
}
