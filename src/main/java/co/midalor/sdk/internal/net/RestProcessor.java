/*
 * Runs a request described by a Bundle. The request's ServerType picks a registered AbsServer,
 * which builds the HTTP request and parses the response. A single shared HTTP client sends the
 * request. An unknown-host failure is retried after a pause. Any other failure stores an error
 * entity under RESULT_PARAM in the caller's Bundle. Servers must be registered with addServerType
 * before processRequest; otherwise the request ends with that error entity.
 */
package co.midalor.sdk.internal.net;

import android.os.Bundle;
import android.text.TextUtils;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.me.pojo.FacebookErrorEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.ErrorEntity;
import co.midalor.sdk.internal.net.servers.AbsServer;
import co.midalor.sdk.internal.util.GGTextUtils;
import co.midalor.util.logger.RaveLog;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Class used to process a REST request.
 *
 */
class RestProcessor {
	
	public final static String TAG = RestProcessor.class.getSimpleName();

	public final static String TAG_SIG = "SIG";
	
	private final static String USER_AGENT_PPATTERN =
		"MidaLor/%s;" +	// usersdk version
		"Android/%s;" + // OS version
		"Density/%s;" + // OS density
		"Config/%s;" + //OS screen config
		"Device/%s;" + // OS device
		"Manufacturer/%s;" + // OS manufacturer
		"ScreenWidth/%d;" +	// OS screen width
		"ScreenHeight/%d;"; // OS screen height
	
	private final static String SIG_PATTERN = "%s\n%d\n%s\n%s";
	
	protected static final int DEF_TIMEOUT = 30000;
	
    public static final ServerType DEFAULT_SERVER_TYPE = ServerType.RAVE;
     

    public static final int MAX_UNKNOWN_HOST_RETRIES = 15;

	
	/**
	 * Built a thread safe http client that we can use for all connections.
	 */
	private static class HttpClientFactory {
		
	    private static DefaultHttpClient client;
	    
	    /**
	     * The client is built once and cached, so the timeout only takes effect on the first call.
	     * Later calls return the same client whatever timeout they pass.
	     */
	    public static synchronized DefaultHttpClient getThreadSafeClient(int timeout) throws Exception {
	        if (client != null) {
	            return client;
	        }
	        
	        client = new DefaultHttpClient();
	        ClientConnectionManager mgr = client.getConnectionManager();
	        HttpParams params = client.getParams();
	        
            params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);

			 // use the platform's default trust managers
			 SSLContext ctx = SSLContext.getInstance("TLS");

			 ctx.init(null, null, null);
	         SSLSocketFactory ssf = new RaveSSLSocketFactory(ctx);


	         ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	         
	        ClientConnectionManager clientConnManager = new ThreadSafeClientConnManager(params,
	                mgr.getSchemeRegistry());

	        SchemeRegistry schemeRegistry = clientConnManager.getSchemeRegistry(); 
	        // Registering "https" here replaces the scheme copied from the default registry, so
	        // HTTPS connections on port 443 go through RaveSSLSocketFactory.
	        schemeRegistry.register(new Scheme("https", ssf, 443)); 
	        //create the HttpClient with the ThreadSafeConnManager rather than the default.
	        client = new DefaultHttpClient(clientConnManager, params);
	        return client;
	    }
	}


    private Map<ServerType, AbsServer> mServersMap;
	
	/**
	 * The map is created lazily, sized to the number of ServerType values. A null server is
	 * ignored rather than stored, and registering a type again replaces the earlier server.
	 */
	public void addServerType(ServerType serverType, AbsServer server) {
		if (mServersMap == null) {
			mServersMap = new HashMap<ServerType, AbsServer>(ServerType.values().length);
		}
		
		if (server != null) {
			mServersMap.put(serverType, server);
		}
	}
	
	/**
	 * A missing "SERVER_TYPE" falls back to RAVE. A missing, zero or negative "TIMEOUT" falls back
	 * to 30000 ms; for example, 0 becomes 30000.
	 */
	public Bundle processRequest(Bundle requestObj) {
		if (requestObj == null) {
			return null;
		}

		final ServerType serverType = (ServerType)requestObj.getSerializable("SERVER_TYPE");
		ServerType type = null;
		
		if (serverType == null) {
			type = DEFAULT_SERVER_TYPE;
		} else {
			type = serverType;
		}
		
		int timeout = requestObj.getInt("TIMEOUT", DEF_TIMEOUT);
		if(timeout < 1) {
			timeout = DEF_TIMEOUT;
		}
		return executeRequest(type, requestObj, timeout);
	}
	
	private Bundle executeRequest(ServerType serverType, Bundle requestObj, int timeout) {
		// The caller's Bundle is the default result. Errors are written into it, and it is
		// returned unchanged when no server is registered for the type.
		Bundle response = requestObj;
		HttpResponse httpResponse = null;
		try {
		
			HttpClient httpClient = HttpClientFactory.getThreadSafeClient(timeout);
			AbsServer server = mServersMap.containsKey(serverType)?mServersMap.get(serverType):null;
	
			if (server != null) {
				HttpRequestBase httpRequest = server.getRequestMethod(requestObj);
	
				int noOfUnknownHostTry = 0;
				boolean lastTry = false;
				
				while (!lastTry) {
			        try {				
				        httpResponse = httpClient.execute(httpRequest, mResponseHandler);
				        // On success the server's parsed Bundle replaces the request Bundle as the
				        // result.
				        response = server.parseResponse(requestObj, httpResponse);
		                lastTry = true;
			        } catch (UnknownHostException uke) {
			        	noOfUnknownHostTry++;
			        	// There are 15 attempts in all: attempts 1 to 14 log "retry n of 14" and
			        	// sleep 500 ms, and the 15th failure gives up and records the error. An
			        	// interrupted sleep falls through to the outer catch.
			        	lastTry = (noOfUnknownHostTry >= MAX_UNKNOWN_HOST_RETRIES);
			        	if (!lastTry) {
				        	RaveLog.v(TAG, "Unknown Host, retry " +  noOfUnknownHostTry + " of " + (MAX_UNKNOWN_HOST_RETRIES-1));
				        	Thread.sleep(500);
			        	} else {
			        		RaveLog.e(TAG, "Giving Up - " + uke.getMessage());
				        	addNetworkErrorToBundle(response, uke);
			        	}
			        } catch (Exception e) {
				        RaveLog.e(TAG, "Unable to execute HTTP request", e);
				        addNetworkErrorToBundle(response, e);
				        return response;
		        	}
				}
			}	    
		} catch (Exception e) {
			RaveLog.e(TAG, "Unable to execute HTTP request", e);
        	addNetworkErrorToBundle(response, e);
    		return response;
		} 
		return response;
	}
	
	private void addNetworkErrorToBundle(Bundle bundle, Exception e) {
		ErrorEntity error = new ErrorEntity();
		// The request's action decides the error entity type, so Facebook-style actions receive a
		// FacebookErrorEntity. Every network failure uses code 3, and the message is the
		// exception's message, which may be null.
		AbsNetworkAction action = (AbsNetworkAction) bundle.get("ACTION_PARAM");
		
		if (action != null && action.getErrorClass().equals(FacebookErrorEntity.class)) {
			error = new FacebookErrorEntity();
		}
		
		error.getError().setCode(3);
		error.getError().setMessage(e.getMessage());
		
		bundle.putSerializable("RESULT_PARAM", error);
	}

    // Create a custom response handler
    private final ResponseHandler<HttpResponse> mResponseHandler = new ResponseHandler<HttpResponse>() {
        @Override
        public HttpResponse handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            final int httpCode = response.getStatusLine().getStatusCode();
            // Buffering reads the body into memory, so it can be logged here and still be read
            // again later by the server's parseResponse.
            BufferedHttpEntity bufferedEntity = response.getEntity() != null ? new BufferedHttpEntity(response.getEntity()) : null;
            String rawResponse = bufferedEntity != null ? EntityUtils.toString(bufferedEntity) : null;
            RaveLog.d(TAG, "response code:" + httpCode);
            if (!TextUtils.isEmpty(rawResponse)) {
                GGTextUtils.print(TAG, "response", rawResponse);
            }
    		// The returned response keeps only the original status line and the buffered body.
    		// Headers from the server response are not copied over.
    		HttpResponse httpResponse = new BasicHttpResponse(response.getStatusLine());
    		httpResponse.setEntity(bufferedEntity);
    		return httpResponse;
        }
    };
}
