package co.midalor.sdk.internal.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveNoNetworkException;
import co.midalor.sdk.RavePluginConfigurationException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.connect.RaveConnectPlugin;
import co.midalor.sdk.internal.core.RaveCoreAuthentication;
import co.midalor.util.logger.RaveLog;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ResponseDelivery;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interface for Rave servers. Sends REST requests (GET, POST, PUT, DELETE) to a Rave JSON server and enforces
 * uniform rules for server communication.  This code is Rave internal and does not need to be referenced by
 * publishers.
 * 
 */
public class RaveServerGateway {
	private static final String TAG = "RaveServerGateway";
	
	/**
	 * Indexed by the Volley Request.Method value, so the order must match those constants (GET is
	 * 0, POST is 1, and so on). An index outside the table throws inside the logging try in
	 * queueRequest, which skips only the log line.
	 */
	private static final String[] METHOD_LOOKUP = {"GET","POST","PUT","DELETE","HEAD","OPTIONS","TRACE","PATCH"};
	
	// Network Cache Size - 5MB
	private static final int NETWORK_DISK_CACHE_SIZE = 5 * 1024 * 1024;
	
	private RequestQueue queue;
	
	/**
	 * Implementation of response delivery that happens synchronously on the same thread as the
	 * request was made on, so mocked responses are delivered realtime without the main thread being used.
	 * Used for testing with Robolectric which does not support the use of HandlerThreads
	 */
	public static class ImmediateResponseDelivery extends ExecutorDelivery {

		/**
		 * Runs each delivery inline on the worker thread that produced the response, so listeners
		 * fire before the worker moves on and no Handler or Looper is needed.
		 */
		public ImmediateResponseDelivery() {
			super(new Executor() {
	            @Override
	            public void execute(Runnable command) {
	                command.run();
	            }
	        });
		}
	}
	
	/**
	 * Spaces are replaced with underscores afterwards. Density is a float, so a density of 2 is
	 * written as "Density/2.0".
	 */
	private static final String USER_AGENT_PATTERN =
		"MidaLor/%s;" +		// usersdk version
		"Android/%s;" +			// OS version
		"Density/%s;" +			// OS density
		"Device/%s;" +			// OS device
		"Manufacturer/%s;" +	// OS manufacturer
		"ScreenWidth/%d;" +		// OS screen width
		"ScreenHeight/%d";		// OS screen height

	private String userAgent;
	private final String apiVersion;
	private String raveAppId;
	private String fbgaVersion;
	
	/**
	 * Create a connection to a Rave server
	 */
	public RaveServerGateway(Context context) {
		// Built once, so the screen size and density are those at construction time.
		userAgent = buildUserAgent(context);
		apiVersion = "v5";
		
		//Retrieve the app id from settings.
		raveAppId = RaveSettings.get(RaveSettings.General.ApplicationID);
		//Set facebook game analytics version
		fbgaVersion = "2.0";
		
		// Check to see if we are running Robolectric and provide an alternate HTTP stack if required, otherwise use defaults
		if (android.os.Build.MODEL.equals("Robolectric")) {
			VolleyLog.DEBUG = false;
			RaveLog.d(TAG,"Initializing Robolectric-compatible HTTP Stack");
	    	Network network = new BasicNetwork(new HttpClientStack(new DefaultHttpClient()));
	    	Cache cache = new NoCache();
	    	ResponseDelivery responseDelivery = new ImmediateResponseDelivery();
	    	// only need 1 worker thread to deliver a synchronous response
	    	queue = new RequestQueue(cache, network, 1 ,responseDelivery);
	        queue.start();
		} else {
			// Real devices get a 5 MB response cache in the app cache directory, shared by every
			// request on this queue.
			Cache cache = new DiskBasedCache(context.getCacheDir(), NETWORK_DISK_CACHE_SIZE);
	        Network network = new BasicNetwork(new HurlStack());
	        queue = new RequestQueue(cache, network);
	        queue.start();
		}
		
	}
	
	/**
	 * Accept a REST Request and spawn a task to send the request.
	 * 
	 * @param request Request object used to encapsulate the HTTP Request.
	 */
	public <T> void queueRequest(Request<T> request) {
		// log request
		try {
			RaveLog.d(TAG, String.format("Queuing %s Request URL: %s",METHOD_LOOKUP[request.getMethod()],request.getUrl()));
			byte[] body = request.getBody();
			if (body != null) {
				RaveLog.d(TAG,"Request Body: " + new String(body));
			}
		} catch (Exception e) {
			// do nothing, this is just in case getBody() throws exception when used for logging
		}
		// Queued even when logging throws, so a body that cannot be read for the log never blocks
		// the request.
		queue.add(request);
	}
	
	/**
	 * Client that can use for receiving JSON responses to REST requests.
	 */
	public interface RaveServerJSONResponseHandler {
		/**
		 * Called when a response is received from Rave.
		 * 
		 * @param data Data that came back from Rave server.
		 * @param raveError Error code from Rave, if we got one.
		 */
		public void onResponse(JSONObject data, RaveException raveError);
	}
	
	/**
	 * Used to create a JSON GET request.
	 * 
	 * @param servicePath Server path to get.
	 * @param requestJson JSON Data to send.
	 * @param responseHandler Response handler for this request. 
	 * @return Request that can be executed.
	 */
	public RaveJsonObjectRequest createJSONGETRequest(String servicePath, JSONObject requestJson, RaveServerJSONResponseHandler responseHandler) {
		return createJSONRequest(Request.Method.GET,servicePath, requestJson, responseHandler);
	}
	
	/**
	 * Used to create a JSON POST request.
	 * 
	 * @param servicePath Server path to get.
	 * @param requestJson JSON Data to send.
	 * @param responseHandler Response handler for this request. 
	 * @return Request that can be executed.
	 */
	public RaveJsonObjectRequest createJSONPOSTRequest(String servicePath, JSONObject requestJson, RaveServerJSONResponseHandler responseHandler) {
		return createJSONRequest(Request.Method.POST,servicePath, requestJson, responseHandler);
	}
	
	/**
	 * Used to create a JSON PUT request.
	 * 
	 * @param servicePath Server path to get.
	 * @param requestJson JSON Data to send.
	 * @param responseHandler Response handler for this request. 
	 * @return Request that can be executed.
	 */
	public RaveJsonObjectRequest createJSONPUTRequest(String servicePath, JSONObject requestJson, RaveServerJSONResponseHandler responseHandler) {
		return createJSONRequest(Request.Method.PUT,servicePath, requestJson, responseHandler);
	}
	
	/**
	 * Used to create a JSON DELETE request.
	 * 
	 * @param servicePath Server path to get.
	 * @param requestJson JSON Data to send.
	 * @param responseHandler Response handler for this request. 
	 * @return Request that can be executed.
	 */
	public RaveJsonObjectRequest createJSONDELETERequest(String servicePath, JSONObject requestJson, RaveServerJSONResponseHandler responseHandler) {
		return createJSONRequest(Request.Method.DELETE,servicePath, requestJson, responseHandler);
	}
	
	/**
	 * A Sid set on the request takes precedence over the current session ID when headers are
	 * built.
	 */
	public static class RaveJsonObjectRequest extends JsonObjectRequest {
		
		private String sid;

		public RaveJsonObjectRequest(int method, String url,
				JSONObject jsonRequest, Response.Listener<JSONObject> listener,
				Response.ErrorListener errorListener) {
			super(method, url, jsonRequest, listener, errorListener);
		}
		
		public RaveJsonObjectRequest(String url,
				JSONObject jsonRequest, Response.Listener<JSONObject> listener,
				Response.ErrorListener errorListener) {
			super(url, jsonRequest, listener, errorListener);
		}
		
		public void setSid(String sid) {
			this.sid = sid;
		}
		
		public String getSid() {
			return sid;
		}
		
	}
	
	/**
	 * Creates a new JSON request for the specified method and servicePath, using the parameters specified.  Returns the created
	 * request which can later be queued using queueREquest.
	 * 
	 * @param method Request method (GET,POST,PUT,DELETE)
	 * @param servicePath Service path of request
	 * @param requestJson JSON request
	 * @param responseHandler Handler to call when request complete.
	 * @return Built request ready to be queued.
	 */
	public RaveJsonObjectRequest createJSONRequest(final int method, final String servicePath, JSONObject requestJson, final RaveServerJSONResponseHandler responseHandler) {
		// The full URL is resolved now, so ServerURL is read when the request is created, not when
		// it is sent.
		RaveJsonObjectRequest jsonRequest = new RaveJsonObjectRequest(method, createFullURL(servicePath), requestJson, 
			new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					RaveLog.d(TAG, "Response to URL: " + servicePath);
					RaveLog.d(TAG, "Response Body: " + response);
					
					// if this is an Error response handle it as such
					JSONObject responseData = null;
					RaveException exception = null;
					try {
						// "error" wins over "data". A missing code or message throws
						// JSONException, which becomes a plain RaveException below.
						if (response.has("error")) {
							JSONObject errorObj = response.getJSONObject("error");
							int errorCode = errorObj.getInt("code");
							String errorMessage = errorObj.getString("message");
							handleLogicalError(method, servicePath, errorCode, errorMessage, responseHandler);
							// handleLogicalError owns the callback for error responses, so
							// returning here avoids a second callback.
							return;
						} else if (response.has("data")) {
							// A "data" value that is not an object yields a null data argument
							// together with a null exception.
							responseData = response.optJSONObject("data");
						} else {
							exception = new RaveException("No error or data found in server response");
						}
					} catch (JSONException e) {
						exception = new RaveException(e);
					}
					safelyCallback(responseHandler, responseData, exception, servicePath);
				}
			}, 
			new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					RaveLog.e(TAG, "Error sending request: " + error);
					// With no handler, transport errors are only logged.
					if (responseHandler != null) {
						if (error instanceof NoConnectionError || error instanceof TimeoutError) {
							// Both no-connection and timeout errors are reported as no-network.
							// The string is passed as the message key.
							responseHandler.onResponse(null, new RaveNoNetworkException("RSNoInternetConnectionErrorStr"));
						} else {
							responseHandler.onResponse(null, new RaveException(error));
						}
					}
				}
			}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Get the json headers
				Map<String, String> params = new HashMap<String, String>();
				params.put("User-Agent", userAgent);
				params.put("Accept-Language", Locale.getDefault().toString());
				// An empty or missing session ID omits both Sid and Use-Token.
				String sID = (this.getSid() != null) ? this.getSid() : ((RaveCoreAuthentication) MidaLor.authenticationManager).getSessionID(); 
				if (!TextUtils.isEmpty(sID)) {
					params.put("Sid", sID);
					params.put("Use-Token", "True");
				}
				// Add a unique timestamp
				int timeStamp = (int) (Calendar.getInstance().getTimeInMillis()/1000L);
				params.put("Timestamp", Integer.toString(timeStamp));
				// Add in the rave app uuid
				params.put("Rave-App-UUID", raveAppId);
				// Add in Facebook Game Analytics version;
				params.put("Rave-FB-GA", fbgaVersion);
				return params;
			}
		};
		return jsonRequest;
	}

	private String createFullURL(String servicePath) {
		// get app settings
		String sep = servicePath.startsWith("/") ? "" : "/";
		return RaveSettings.get(RaveSettings.General.ServerURL) + "/" + apiVersion + sep + servicePath;
	}
	
	/**
	 * Build user agent
	 * @param context The app context
	 * @return The user agent with the UA pattern.
	 */
	private String buildUserAgent(Context context) {
		// Get the screen height and width in pixels.
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		// Metrics follow the current rotation. At 90 or 270 degrees the values are swapped, so a
		// 1920x1080 landscape reading is reported as width 1080 and height 1920.
		int rotation = display.getRotation();
		if(Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation){
			width = metrics.heightPixels;
			height = metrics.widthPixels;
		}
		
		// format Useragent String
		String userAgent = String.format(USER_AGENT_PATTERN, 
				"3.4.3",
				android.os.Build.VERSION.RELEASE,
				metrics.density,
				android.os.Build.MODEL,
				android.os.Build.MANUFACTURER,
				width,
				height);
		// insert underscores where there are spaces and return
		return userAgent.replace(' ', '_');
	}
	
	private void handleLogicalError(int method, final String servicePath, final int errorCode, final String errorMessage, final RaveServerJSONResponseHandler responseHandler) {
		// For 205 and 760, the caller is answered only after the session is invalidated. If
		// invalidation fails, its own exception is reported instead of the server error.
		if (errorCode == 205 || errorCode == 760) {
			// special handling of SID invalid error
			((RaveCoreAuthentication) MidaLor.authenticationManager).invalidSID(new RaveCompletionListener() {

				@Override
				public void onComplete(RaveException exception) {
					if (exception == null) {
						exception = new RaveException(errorCode, new String[]{errorMessage});
					}
					safelyCallback(responseHandler, null, exception, servicePath);
				}
			});
		} else {
			// For 731 and 302, the Facebook plugin is logged out and the server error is still
			// reported.
			if (errorCode == 731 || errorCode == 302) {
				// logout of facebook
				RaveConnectPlugin fbLoginProvider = (RaveConnectPlugin) MidaLor.authenticationManager.getConnectPlugin("Facebook");
				if (fbLoginProvider != null) {
					fbLoginProvider.logOut();
				}
			}
			// handle obtaining correct exception
			RaveException exception;
			// Error 300 on a gplus path means a signing-key registration problem, not a server
			// fault.
			if (errorCode == 300 && servicePath.contains("gplus")) {
				exception = new RavePluginConfigurationException("This app is signed with a key that is not registered to a Google+ Application.  Please follow instructions for registering the SHA1 for Google+ and try again.");
			} else {
				exception = RaveException.exception(errorCode, errorMessage);
			}
			safelyCallback(responseHandler, null, exception, servicePath);
		}
	}
	
	/**
	 * Catches anything the handler throws so it cannot escape into Volley's delivery thread. A
	 * null handler is skipped.
	 */
	private void safelyCallback(RaveServerJSONResponseHandler responseHandler, JSONObject responseData, RaveException exception, String servicePath) {
		if (responseHandler != null) {
			try {
				responseHandler.onResponse(responseData, exception);
			} catch (Throwable t) {
				RaveLog.e(TAG, "An error was caught sending response back from server for call to [" + servicePath + "]", t);
			}
		}
	}
	
}
