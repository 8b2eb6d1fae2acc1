/*
 * Builds Apache HttpClient requests for a server whose base URL and application id come from
 * RaveSettings. The constructor fixes the scheme, host and port, the API version segment, the
 * locale and a user-agent string built from device and display data. Each call to getRequestMethod
 * first lets the superclass take the action and request entity from the Bundle. It then composes
 * the URL and picks the HTTP method and body encoding. Image actions send the file bytes as
 * multipart, and other actions send the serialized entity. Every request gets the same set of
 * session, timestamp, app, language and user-agent headers.
 */
package co.midalor.sdk.internal.net.servers.rave;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.internal.net.action.v2.AbsActionWithImage;
import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.IAction;
import co.midalor.sdk.internal.net.servers.AbsServer;
import co.midalor.sdk.internal.util.GGTextUtils;
import co.midalor.util.logger.RaveLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class RaveServer extends AbsServer {
    /**
     * tag for logging
     */
    private static final String TAG = RaveServer.class.getSimpleName();

    /**
     * signature pattern
     */
    private static final String SIG_PATTERN = "%s\n%d\n%s\n%s";

    /**
     * user agent pattern
     */
    private static final String USER_AGENT_PATTERN =
            "MidaLor/%s;Android/%s;Density/%s;Device/%s;Manufacturer/%s;ScreenWidth/%d;ScreenHeight/%d";

    /**
     * signature tag
     */
    public static final String TAG_SIG = "SIG";

    /**
     * default timeout
     */
    private static final int DEF_TIMEOUT = 30 * 1000;

    /**
     * host
     */
    private final String mHost;

    /**
     * version
     */
    private final String mVersion;

    /**
     * http scheme
     */
    private final String mScheme;

    /**
     * http port
     */
    private final int mPort;

    /**
     * locale
     */
    private Locale mLocale;

    /**
     * user agent
     */
    private String mUserAgent;

    /**
     * rave application id
     */
    private String raveAppId;

    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

    private static final int DEF_KEY_LEN = 128;

    /**
     * Configure server.
     *
     * @param ctx Context
     */
    public RaveServer(Context ctx) {
        // get current resolution's height and width
        WindowManager windowService = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowService.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // DisplayMetrics follow the current rotation, so at 90 or 270 degrees the two values are
        // swapped back. For example, metrics of 1920x1080 at ROTATION_90 are reported as width
        // 1080 and height 1920.
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                width = metrics.heightPixels;
                height = metrics.widthPixels;
                break;
            default:
                break;
        }

        // refresh user agent
        mUserAgent =
                String.format(USER_AGENT_PATTERN, "3.4.3", android.os.Build.VERSION.RELEASE,
                        metrics.density, android.os.Build.MODEL, android.os.Build.MANUFACTURER, width, height).replace(
                        ' ', '_');

        // The user agent logged here has every space replaced by an underscore, so a model such as
        // "Pixel 5" appears as "Pixel_5".
        RaveLog.d(TAG, "User Agent:" + mUserAgent);

        // get Rave server URL and split it out into constituent components
        String raveServerURL = RaveSettings.get("RaveServerURL");
        URL url;
        try {
            // A missing or badly formed RaveServerURL setting makes the constructor throw a
            // RuntimeException, so no server object can be built.
            url = new URL(raveServerURL);
        } catch (MalformedURLException e) {
            throw new RuntimeException("RaveServerURL [" + raveServerURL + "] malformed");
        }

        mHost = url.getHost();
        // Only the host, protocol and port of the configured URL are kept. Any path in it is
        // dropped, and every request path starts with this fixed version segment.
        mVersion = "v5";
        mScheme = url.getProtocol();
        // URL.getPort returns -1 when the URL names no explicit port, and URIUtils.createURI then
        // leaves the port out of the built URI.
        mPort = url.getPort();
        // The locale is read once here, so a later change to the device locale does not reach the
        // Accept-Language header of this instance.
        mLocale = Locale.getDefault();
        raveAppId = RaveSettings.get("RaveApplicationID");
    }

    @Override
    protected void initJsonMixInRegistry() {
        RaveJsonMixInRegistry.instance().configure(pObjMapper);
    }

    /**
     * Joins the non-empty parts with slashes and adds no leading slash. For example ("v5",
     * "users", "me") gives "v5/users/me", and ("v5", "", "me") gives "v5/me".
     */
    private String getPath(String version, String apiPathSegment, String actionPath) {
        final char ch = '/';

        StringBuilder sb = new StringBuilder();
        sb.append(version);
        if (!TextUtils.isEmpty(apiPathSegment)) {
            sb.append(ch).append(apiPathSegment);
        }
        if (!TextUtils.isEmpty(actionPath)) {
            sb.append(ch).append(actionPath);
        }

        return sb.toString();
    }

    protected String getUrl(String pathApiSegment, IAction<?> action) throws URISyntaxException {
        // The action supplies its own path and query string, and no fragment is passed.
        return URIUtils.createURI(mScheme, mHost, mPort, getPath(mVersion, pathApiSegment, action.getPath()),
                action.getQueryParams(), null).toString();
    }

    /**
     * For IMAGE content the varargs must hold the body object at index 0 (it may be null), the
     * image path at index 1 and the image bytes at index 2. Other types use only index 0. The
     * returned text is used only for logging.
     */
    private String initEntity(HttpEntityEnclosingRequestBase httpMethod, AbsNetworkAction.ContentType contentType,
            Object... entity) throws Exception {
        String requestBody = new String();
        switch (contentType) {
            case JSON:
                requestBody = pObjMapper.writeValueAsString(entity[0]);
                StringEntity stringEntity = new StringEntity(requestBody);
                httpMethod.setEntity(stringEntity);
                break;

            case IMAGE:
                RaveLog.d(TAG, "initEntity entity:" + Arrays.toString(entity));
                String imageUrl = (String) entity[1];
                String fileType = "png"; // default image type
                int dotPos = imageUrl.lastIndexOf('.');
                // Only a three-letter extension at the very end is taken. "/sdcard/a.jpg" gives
                // "jpg", while "/sdcard/a.jpeg" or a path with no dot keeps "png".
                if (dotPos != -1 && dotPos + 4 == imageUrl.length()) {
                    fileType = imageUrl.substring(dotPos + 1);
                }
                RaveLog.d(TAG, "imageUrl:" + imageUrl + " fileType:" + fileType);

                MultipartEntity reqEntity = new MultipartEntity();

                // Add the picture file under the form field "picture".
                ByteArrayBody picture = new ByteArrayBody((byte[]) entity[2], "image/" + fileType, imageUrl);
                reqEntity.addPart("picture", picture);

                // Add all string innards
                if (entity[0] != null) {
                    // The body object is serialized to JSON, and each top-level field becomes its
                    // own text form part. Fields whose string value is empty are left out.
                    requestBody = pObjMapper.writeValueAsString(entity[0]);
                    JSONObject jsonObject = new JSONObject(requestBody);
                    Iterator<String> jsonKeys = jsonObject.keys();
                    while (jsonKeys.hasNext()) {
                        String key = jsonKeys.next();
                        String value = jsonObject.getString(key);
                        RaveLog.d(TAG, "string entity key:" + key + " value:" + value);
                        if (!TextUtils.isEmpty(value)) {
                            StringBody stringBody = new StringBody(value);
                            reqEntity.addPart(key, stringBody);
                        }
                    }
                    // A plain file path such as "/sdcard/a.png" has no authority, so nothing is
                    // added here. A path that cannot be parsed as a URI throws URISyntaxException,
                    // which reaches the catch in getRequestMethod.
                    String imageKey = new URI(imageUrl).getRawAuthority();
                    RaveLog.d(TAG, "string picture value:" + imageKey);
                    if (!TextUtils.isEmpty(imageKey)) {
                        StringBody stringBody = new StringBody(imageKey);
                        reqEntity.addPart("picture", stringBody);
                    }
                }

                httpMethod.setEntity(reqEntity);
                // The multipart content type carries the boundary string, so the header is taken
                // from the entity. This is why initHttpMethod skips setting Content-type for
                // images.
                httpMethod.setHeader(reqEntity.getContentType());

                break;

            default:
                requestBody = pObjMapper.writeValueAsString(entity[0]);
                httpMethod.setEntity(new StringEntity(requestBody));
                break;
        }

        GGTextUtils.print(TAG, "REQUEST BODY:", requestBody);
        return requestBody;
    }

    /**
     * GET, and any method not listed, sends no body. POST, PUT and DELETE all carry the entity
     * built by initEntity.
     */
    private HttpRequestBase initHttpMethod(String url, AbsNetworkAction.ActionMethod actionMethod,
            AbsNetworkAction.ContentType contentType, String sID, Object... entity) throws Exception {
        HttpRequestBase httpMethod = null;
        switch (actionMethod) {
            case GET:
                httpMethod = new HttpGet(url);
                break;
            case POST:
                httpMethod = new HttpPost(url);
                initEntity((HttpEntityEnclosingRequestBase) httpMethod, contentType, entity);
                break;
            case PUT:
                httpMethod = new HttpPut(url);
                initEntity((HttpEntityEnclosingRequestBase) httpMethod, contentType, entity);
                break;
            case DELETE:
                httpMethod = new HttpDeleteWithBody(url);
                initEntity((HttpEntityEnclosingRequestBase) httpMethod, contentType, entity);
                break;
            default:
                httpMethod = new HttpGet(url);
                break;
        }

        // Set header based only on ContentType for non-image content. For image
        // content the header is set with the MultipartEntity during initEntity()

        if (!(contentType == AbsNetworkAction.ContentType.IMAGE)) {
            httpMethod.setHeader("Content-type", contentType.getContentType());
        }
        // The session headers are sent only when a non-empty session id is passed in. Without one
        // the request has no Sid or Use-Token header.
        if (!TextUtils.isEmpty(sID)) {
            RaveLog.d(TAG, "SID set");
            httpMethod.setHeader("Sid", sID);
            httpMethod.setHeader("Use-Token", "True");
        }
        // current time in seconds
        int timeStamp = (int) (Calendar.getInstance().getTimeInMillis() / 1000L);
        // The timestamp is whole seconds since the epoch, taken from the device clock at the
        // moment the request is built.
        httpMethod.setHeader("Timestamp", Integer.toString(timeStamp));
        httpMethod.setHeader("Rave-App-UUID", raveAppId);

        String fbGAVersion = "2.0";
        httpMethod.addHeader("Rave-FB-GA", fbGAVersion);

        return httpMethod;
    }

    /**
     * Any exception while building the request is logged, and null is returned instead of a
     * request.
     */
    @Override
    public HttpRequestBase getRequestMethod(Bundle initData) {
        super.setupInitData(initData);

        HttpRequestBase request = null;

        try {
            String url = getUrl(initData.getString("API_PATH_PARAM"), pAction);
            RaveLog.d(TAG, "Request url:" + url);

            if (pAction.getContentType() == AbsNetworkAction.ContentType.IMAGE) {
                // Get the image file to send to server
                String imageUrl = ((AbsActionWithImage) pAction).getImageUrl();
                RaveLog.d(TAG, "imageUrl:" + imageUrl);
                // The image url is treated as a local file path. If no file exists, the request
                // falls back to JSON with only the body object.
                File imageFile = new File(imageUrl);
                if (imageFile.exists()) {
                    // Read the bytes from the image file
                    RaveLog.d(TAG, "imageUrl:" + imageUrl + " exists");

                    // The buffer is sized from the file length, and the bytes are read in a single
                    // read call. A read failure is only logged, and the request is still built
                    // from this buffer.
                    byte[] b = new byte[(int) imageFile.length()];
                    RaveLog.d(TAG, "fileByteArray:" + b.length);

                    FileInputStream fs = null;
                    try {
                        fs = new FileInputStream(imageFile);
                        fs.read(b);
                    } catch (IOException e) {
                        RaveLog.e(TAG, null, e);
                    } finally {
                        if (fs != null) {
                            fs.close();
                        }
                    }

                    RaveLog.d(TAG, "imageUrl:" + imageUrl + " bytes:" + b.length);

                    // Initialize the HTTP request class
                    request =
                            initHttpMethod(url, pAction.getMethod(), pAction.getContentType(),
                                    initData.getString("SID_PARAM"), pRequestEntity, imageUrl, b);
                } else {
                    RaveLog.e(TAG, "No image file found at " + imageUrl);
                    // There was no image file found, so handle as any other type of action
                    request =
                            initHttpMethod(url, pAction.getMethod(), AbsNetworkAction.ContentType.JSON,
                                    initData.getString("SID_PARAM"), pRequestEntity);
                }
            } else {
                // Initialize the HTTP request for non-image type actions
                request =
                        initHttpMethod(url, pAction.getMethod(), pAction.getContentType(),
                                initData.getString("SID_PARAM"), pRequestEntity);
            }

            // add locale
            request.addHeader("Accept-Language", mLocale.toString());

            // Add user agent and sdk version
            request.addHeader("User-Agent", mUserAgent);

        } catch (Exception e) {
            RaveLog.e(TAG, "Error performing HTTP request", e);
        }

        return request;
    }

    /**
     * HttpClient's own HttpDelete does not accept an entity. This subclass reports the DELETE
     * method while allowing a request body to be set.
     */
    private class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
        public static final String METHOD_NAME = "DELETE";

        @Override
        public String getMethod() {
            return METHOD_NAME;
        }

        public HttpDeleteWithBody(final String uri) {
            super();
            // URI.create throws IllegalArgumentException for a string that is not a valid URI.
            setURI(URI.create(uri));
        }

        public HttpDeleteWithBody(final URI uri) {
            super();
            setURI(uri);
        }

        public HttpDeleteWithBody() {
        }
    }
}
