/*
 * Builds JSON HTTP requests against the configured server URL under a versioned path, attaches
 * headers computed as each request is sent, and turns every server reply into one handler call
 * carrying data or an exception. The constructor picks the Volley queue. Under Robolectric it uses
 * one network thread, no cache and inline delivery; otherwise it uses a disk-cached queue. The
 * createJSON* methods only build a request, and nothing is sent until the caller passes it to
 * queueRequest. Replies holding an "error" object go through handleLogicalError, which may first
 * invalidate the session or log out the Facebook plugin before reporting.
 */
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

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class RaveServerGateway {
  
  /**
   * Passed to DiskBasedCache as its byte limit, 5,242,880 bytes.
   */
  private static final int NETWORK_DISK_CACHE_SIZE = 5 * 1024 * 1024; //5MB
  
  /**
   * Density fills a %s slot, so the float is printed as is, e.g. "2.0". Width and height must be
   * ints for %d.
   */
  private static final String USER_AGENT_PATTERN = "MidaLor/%s;Android/%s;Density/%s;Device/%s;Manufacturer/%s;ScreenWidth/%d;ScreenHeight/%d";
  /**
   * Indexed directly by Volley's Request.Method constant in queueRequest, so the order must match
   * those constants, GET=0 through PATCH=7. An index outside 0..7 throws inside queueRequest's try
   * and only skips the log line.
   */
  private static final String[] METHOD_LOOKUP = new String[] { "GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH" };
  
  /**
   * Built once in the constructor, so later rotation or display changes are not reflected in the
   * header.
   */
  private String userAgent;
  
  private final String apiVersion;
  
  private String raveAppId;
  
  private String fbgaVersion;
  
  private RequestQueue queue;
  
  private static final String TAG = "RaveServerGateway";
  
  /**
   * Its executor runs each delivery inline on the thread that posts it, so listeners run on
   * Volley's network dispatcher thread instead of being handed to another thread.
   */
  public static class ImmediateResponseDelivery extends ExecutorDelivery {
    public ImmediateResponseDelivery() {
      super(new Executor() {
        @Override
        public void execute(Runnable runnable) {
          runnable.run();
        }
      });
    }
  }
  
  public RaveServerGateway(Context context) {
    
    this.userAgent = buildUserAgent(context);
    this.apiVersion = "v5";
    this.raveAppId = RaveSettings.get(RaveSettings.General.ApplicationID);
    this.fbgaVersion = "2.0";
    
    if(Build.MODEL.equals("Robolectric")) {
      VolleyLog.DEBUG = false;
      RaveLog.d(TAG, "Initializing Robolectric-compatible HTTP Stack");
      Network network = new BasicNetwork(new HttpClientStack(new DefaultHttpClient()));
      Cache cache = new NoCache();
      ResponseDelivery delivery = new ImmediateResponseDelivery();
      // One network thread, so requests in this branch run one at a time.
      queue = new RequestQueue(cache, network, 1, delivery);
      queue.start();
    } else { 
      // A folder of its own: the cache deletes the files of its folder that it can't read.
      Cache cache = new DiskBasedCache(new File(context.getCacheDir(), "volley"), NETWORK_DISK_CACHE_SIZE);
      Network network = new BasicNetwork(new HurlStack());
      // This two-argument constructor uses Volley's default delivery, which posts listener calls
      // to the main thread.
      queue = new RequestQueue(cache, network);
      queue.start();
    }
  }
  
  /**
   * Logging is wrapped in a catch-all because getBody can throw, e.g. AuthFailureError, and a bad
   * method index throws too. The request is still added to the queue either way.
   */
  public <T> void queueRequest(Request<T> request) {
    try {
      RaveLog.d(TAG, String.format("Queuing %s Request URL: %s", METHOD_LOOKUP[request.getMethod()], request.getUrl()));
      byte[] body = request.getBody();
      if(body != null) {
        // Decodes the body with the platform default charset, only for the log.
        RaveLog.d(TAG, "Request Body: " + new String(body));
      }
    }
    catch(Exception e) {}
    
    queue.add(request);
  }
  
  public RaveJsonObjectRequest createJSONGETRequest(final String servicePath, JSONObject requestJson, RaveServerJSONResponseHandler responseHandler) {
    return createJSONRequest(Request.Method.GET, servicePath, requestJson, responseHandler);
  }
  
  public RaveJsonObjectRequest createJSONPOSTRequest(final String servicePath, JSONObject requestJson, RaveServerJSONResponseHandler responseHandler) {
    return createJSONRequest(Request.Method.POST, servicePath, requestJson, responseHandler);
  }
  
  public RaveJsonObjectRequest createJSONPUTRequest(final String servicePath, JSONObject requestJson, RaveServerJSONResponseHandler responseHandler) {
    return createJSONRequest(Request.Method.PUT, servicePath, requestJson, responseHandler);
  }
  
  public RaveJsonObjectRequest createJSONDELETERequest(final String servicePath, JSONObject requestJson, RaveServerJSONResponseHandler responseHandler) {
    return createJSONRequest(Request.Method.DELETE, servicePath, requestJson, responseHandler);
  }
  
  /**
   * The sid field, when set, takes precedence over the authentication manager's session ID in the
   * Sid header.
   */
  public static class RaveJsonObjectRequest extends JsonObjectRequest {
    private String sid;
    public RaveJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
      super(method, url, jsonRequest, listener, errorListener);
    }
    public RaveJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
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
   * The Sid and Timestamp headers are computed in getHeaders, which Volley calls when the request
   * is performed rather than here. Token or time changes between creation and sending are
   * therefore picked up.
   */
  public RaveJsonObjectRequest createJSONRequest(final int method, final String servicePath, JSONObject requestJson, final RaveServerJSONResponseHandler responseHandler) {
        
    final RaveJsonObjectRequest jsonRequest = new RaveJsonObjectRequest(
        method,
        createFullURL(servicePath),
        requestJson,
        new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            RaveLog.d(TAG, "Response to URL: " + servicePath);
            RaveLog.d(TAG, "Response Body: " + response);
            JSONObject responseData = null;
            RaveException exception = null;
            try {
              // An "error" key takes precedence even if "data" is also present. In that case the
              // handler is reached only through handleLogicalError.
              if(response.has("error")) {
                JSONObject errorObj = response.getJSONObject("error");
                int errorCode = errorObj.getInt("code");
                String errorMessage = errorObj.getString("message");
                handleLogicalError(method, servicePath, errorCode, errorMessage, responseHandler);
                return;
              }
              else {
                if(response.has("data")) {
                  // optJSONObject yields null when "data" is not an object, e.g. an array or JSON
                  // null. The handler then gets null data and a null exception.
                  responseData = response.optJSONObject("data");
                }
                else {
                  exception = new RaveException("No error or data found in server response");
                }
              }
            }
            catch(JSONException e) {
              // Reached when "error" is not an object or lacks an int "code" or a string
              // "message".
              exception = new RaveException(e);
            }
            safelyCallback(responseHandler, responseData, exception, servicePath);
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            RaveLog.e(TAG, "Error sending request: " + error);
            if(responseHandler != null) {
              // Connection and timeout failures become RaveNoNetworkException, and every other
              // VolleyError is wrapped. The handler is called directly here, not through
              // safelyCallback, so an exception it throws is not caught here.
              if(error instanceof NoConnectionError || error instanceof TimeoutError) {
                responseHandler.onResponse(null, new RaveNoNetworkException("RSNoInternetConnectionErrorStr"));
              }
              else {
                responseHandler.onResponse(null, new RaveException(error));
              }
            }
          }
        })
        {
          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> params = new HashMap<String, String>();
            params.put("User-Agent", RaveServerGateway.this.userAgent);
            params.put("Accept-Language", Locale.getDefault().toString());
            // The per-request sid wins; otherwise the current session ID is read from the
            // authentication manager at send time.
            String sID = getSid() != null ? getSid() : ((RaveCoreAuthentication)MidaLor.authenticationManager).getSessionID();
            // Without a session ID, neither Sid nor Use-Token is sent.
            if(!TextUtils.isEmpty(sID)) {
              params.put("Sid", sID);
              params.put("Use-Token", "True");
            }
            // Whole seconds, truncated, e.g. 12,345,678 ms becomes 12345.
            int timeStamp = (int)(Calendar.getInstance().getTimeInMillis()/1000L);
            
            params.put("Timestamp", Integer.toString(timeStamp));
            params.put("Rave-App-UUID", RaveServerGateway.this.raveAppId);
            params.put("Rave-FB-GA", RaveServerGateway.this.fbgaVersion);
            return params;
          }
        };
    
    return jsonRequest;
    
  }
  
  /**
   * Guarantees exactly one slash after the version. With ServerURL S, both "users/me" and
   * "/users/me" give S + "/v5/users/me". A servicePath that is already doubly slashed is left as
   * is.
   */
  private String createFullURL(String servicePath) {
    String sep = "";
    if(!(servicePath.startsWith("/"))) {
      sep = "/";
    }
    return RaveSettings.get(RaveSettings.General.ServerURL) + "/" + this.apiVersion + sep + servicePath;
  }
  
  private String buildUserAgent(Context context) {
    // Uses the default display of the context's window service; display.getRotation is read
    // alongside the metrics so they describe the same moment.
    Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    int width = metrics.widthPixels;
    int height = metrics.heightPixels;
    int rotation = display.getRotation();
    
    // At 90 or 270 degrees the metrics are reported for the rotated screen, so they are swapped
    // back. Metrics of 1920x1080 at ROTATION_90 give width 1080 and height 1920.
    if(rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
      width = metrics.heightPixels;
      height = metrics.widthPixels;
    }
    
    String userAgent = String.format(USER_AGENT_PATTERN, 
        "3.4.3",
        Build.VERSION.RELEASE,
        metrics.density,
        Build.MODEL,
        Build.MANUFACTURER,
        width,
        height);
    // Spaces, e.g. in the model or manufacturer, become underscores: "A B" turns into "A_B".
    userAgent = userAgent.replace(' ', '_');
    return userAgent;
  }
  
  
  /**
   * Maps a server error code to side effects and exactly one handler call through safelyCallback.
   */
  private void handleLogicalError(int method, String servicePath, final int errorCode, String errorMessage, final RaveServerJSONResponseHandler responseHandler) {
    // For 205 and 760 the handler is called only after session invalidation completes. If
    // invalidation reports no exception, one is built from the server's code and message. The
    // return below stops the general path from calling back a second time.
    if(errorCode == 205 || errorCode == 760) {
      ((RaveCoreAuthentication)MidaLor.authenticationManager).invalidSID(
          new RaveCompletionListener() {
            @Override
            public void onComplete(RaveException exception) {
              
              if(exception == null) {
                exception = new RaveException(errorCode, new String[] {errorMessage});
              }
              safelyCallback(responseHandler, null, exception, servicePath);
            }
          }
      );
      return;
    }
    else {
      // For 731 and 302 the Facebook plugin, when registered, is logged out. The error is then
      // still reported through the general path below.
      if(errorCode == 731 || errorCode == 302) {
        RaveConnectPlugin fbLoginProvider = (RaveConnectPlugin) MidaLor.authenticationManager.getConnectPlugin("Facebook");
        if(fbLoginProvider != null) {
          fbLoginProvider.logOut();
        }
      }
    }
    
    RaveException exception;
    // Code 300 gets a configuration exception only when the path contains "gplus"; otherwise it
    // goes through RaveException.exception like any other code.
    if(errorCode == 300 && servicePath.contains("gplus")) {
      exception = new RavePluginConfigurationException("This app is signed with a key that is not registered to a Google+ Application.  Please follow instructions for registering the SHA1 for Google+ and try again.");
    }
    else {
      exception = RaveException.exception(errorCode, errorMessage);
    }

    safelyCallback(responseHandler, null, exception, servicePath);
    
    return;
  }
  
  /**
   * Skips a null handler and logs anything the handler throws, so a faulty handler cannot break
   * Volley's delivery of later responses.
   */
  private void safelyCallback(RaveServerJSONResponseHandler responseHandler, JSONObject responseData, RaveException exception, String servicePath) {
    if(responseHandler != null) {
      try {
        responseHandler.onResponse(responseData, exception);
      }
      catch(Throwable t) {
        RaveLog.e(TAG, "An error was caught sending response back from server for call to [" + servicePath + "]", t);
      }
    }
  }
  
  /**
   * On success the handler receives the "data" object with a null exception; on failure it
   * receives a null response with an exception. Both can be null when "data" is not an object.
   */
  public static interface RaveServerJSONResponseHandler {
    public void onResponse(JSONObject response, RaveException e);
  }

}
