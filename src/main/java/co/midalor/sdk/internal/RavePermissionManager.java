/*
 * Routes runtime permission checks and requests either to a pluggable PermissionHandler, when one
 * is set, or to built-in handling based on the support library. A built-in request may first show
 * a rationale dialog. It then launches RaveUniversalActivity as a proxy, passing the permission
 * and a numeric request code in the intent extras. The caller's callback waits in a static map
 * under that code until onRequestPermissionsResult removes and invokes it. The counter and the map
 * are static, so every caller in the process shares them.
 */
package co.midalor.sdk.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import co.midalor.sdk.RaveAssetsContext;
import co.midalor.sdk.RaveUniversalActivity;

import java.util.HashMap;

public class RavePermissionManager {
    public interface PermissionRequestCallback
    {
        public void onRequestCompleted(String[] permissions, int[] grantResults);
    }

    public interface PermissionHandler
    {
        public boolean checkPermission(Context context, String permission);
        public boolean shouldShowRequestPermissionRationale(Activity activity, String permission);
        public void requestPermission(Activity activity, String permission, PermissionRequestCallback callback);
        public void requestPermission(Activity activity, String permission, String rationaleText, PermissionRequestCallback callback);
    }

    /**
     * Highest request code handed out before the counter wraps back to zero.
     */
    private static final int MAX_REQ_CODE = 255;

    /**
     * Next request code to hand out; post-incremented by each built-in request.
     */
    private static int reqCode = 0;
    /**
     * Pending callbacks keyed by request code. An entry lives from requestPermission until the
     * matching result removes it. A later request that reuses the same code after a wrap replaces
     * the older entry.
     */
    private static HashMap<Integer, PermissionRequestCallback> callbackMap = new HashMap<>();

    /**
     * When non-null, every public method here except onRequestPermissionsResult delegates to it
     * and skips the built-in logic.
     */
    public static PermissionHandler permissionHandler = null;

    public static boolean shouldShowRequestPermissionRationale(final Activity activity, final String permission)
    {
        if(permissionHandler != null)
            return permissionHandler.shouldShowRequestPermissionRationale(activity, permission);

        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean checkPermission(Context context, String permission)
    {
        if(permissionHandler != null)
            return permissionHandler.checkPermission(context, permission);

        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(final Activity activity, final String permission, final String rationale, final PermissionRequestCallback callback)
    {
        if(permissionHandler != null)
        {
            permissionHandler.requestPermission(activity, permission, rationale, callback);
            return;
        }

        // The dialog appears only when a rationale key is given and the platform says a rationale
        // should be shown; in every other case the request goes straight out.
        if(rationale != null && shouldShowRequestPermissionRationale(activity, permission))
        {
            // The rationale is a string key resolved through RaveAssetsContext, just like the "Ok"
            // and "Cancel" button labels.
            CharSequence rationaleText = RaveAssetsContext.getInstance().getString(activity, rationale);
            CharSequence okText = RaveAssetsContext.getInstance().getString(activity, "Ok");
            CharSequence noText = RaveAssetsContext.getInstance().getString(activity, "Cancel");

            AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(rationaleText)
                .setPositiveButton(okText, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Ok continues with the real request, which later reports its result to
                        // the same callback.
                        requestPermission(activity, permission, callback);
                    }
                })
                .setNegativeButton(noText, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if(callback != null)
                        {
                            // Cancel reports a denial built locally without asking the system, so
                            // the callback still receives a single answer.
                            callback.onRequestCompleted(new String[] { permission }, new int[] { PackageManager.PERMISSION_DENIED });
                        }
                    }
                })
                .create();

            dialog.show();
        }else
        {
            requestPermission(activity, permission, callback);
        }
    }

    public static void requestPermission(Activity activity, String permission, PermissionRequestCallback callback)
    {
        if(permissionHandler != null)
        {
            permissionHandler.requestPermission(activity, permission, callback);
            return;
        }

        // The local copy takes the current value and the static counter advances. Example: counter
        // 256 gives local 256, which exceeds 255, so the local becomes 0 and the counter is set to
        // 1 for the next request.
        int reqCode = RavePermissionManager.reqCode++;

        // Wrap the request code counter around
        if(reqCode > MAX_REQ_CODE)
        {
            reqCode = 0;
            RavePermissionManager.reqCode = 1;
        }

        // A null callback is stored as well; when the result arrives, it is simply skipped.
        callbackMap.put(reqCode, callback);

        Intent i = new Intent(activity, RaveUniversalActivity.class);

        i.putExtra("co.midalor.sdk.RaveUniversalActivity.IsProxy", true);
        i.putExtra("co.midalor.sdk.RaveUniversalActivity.ProxiedPermissionRequest", permission);
        i.putExtra("co.midalor.sdk.RaveUniversalActivity.RequestCode", reqCode);

        activity.startActivity(i);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Removing the entry makes each callback fire at most once; codes with no entry are
        // ignored.
        PermissionRequestCallback callback = callbackMap.remove(Integer.valueOf(requestCode));

        if(callback != null)
            callback.onRequestCompleted(permissions, grantResults);
    }
}
