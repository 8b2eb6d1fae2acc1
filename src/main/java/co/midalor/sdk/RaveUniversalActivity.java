/*
 * Hosts SDK screens and runs activity or permission requests for other SDK code, then hands back
 * their results. The intent extras choose the mode in onCreate. In proxy mode it launches a
 * permission request or a proxied Intent or IntentSender, passes the result to
 * RavePermissionManager or RaveSceneContext, and finishes. Otherwise it creates the Fragment class
 * named in the extras and shows it full screen. The proxyInvoked flag is saved across recreation,
 * so a recreated proxy waits for the result of its earlier launch instead of launching again.
 */
package co.midalor.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import co.midalor.sdk.internal.RavePermissionManager;
import co.midalor.sdk.internal.RaveSystemManager;
import co.midalor.util.logger.RaveLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class RaveUniversalActivity extends FragmentActivity {

    private static final String TAG = "RaveUniversalActivity";

    /**
     * Keys of the intent extras that onCreate, runProxiedIntent and runProxiedPermissionRequest
     * read to choose the mode and rebuild the proxied call.
     */
    public static final String BUNDLE_KEY_FRAGMENT_CLASS = "co.midalor.sdk.RaveUniversalActivity.FragmentClass";
    public static final String BUNDLE_KEY_VIEW_CLASS = "co.midalor.sdk.RaveUniversalActivity.ViewClass";
    public static final String BUNDLE_KEY_IS_PROXY = "co.midalor.sdk.RaveUniversalActivity.IsProxy";
    public static final String BUNDLE_KEY_PROXIED_PERMISSION_REQUEST = "co.midalor.sdk.RaveUniversalActivity.ProxiedPermissionRequest";
    public static final String BUNDLE_KEY_PROXIED_INTENT = "co.midalor.sdk.RaveUniversalActivity.ProxiedIntent";
    public static final String BUNDLE_KEY_REQUEST_CODE = "co.midalor.sdk.RaveUniversalActivity.RequestCode";
    public static final String BUNDLE_KEY_PROXIED_INTENT_SENDER = "co.midalor.sdk.RaveUniversalActivity.IntentSender";
    public static final String BUNDLE_KEY_PROXIED_FILL_IN_INTENT = "co.midalor.sdk.RaveUniversalActivity.FillInIntent";
    public static final String BUNDLE_KEY_PROXIED_FLAGS_MASK = "co.midalor.sdk.RaveUniversalActivity.FlagsMask";
    public static final String BUNDLE_KEY_PROXIED_FLAGS_VALUES = "co.midalor.sdk.RaveUniversalActivity.FlagsValues";

    private static final String STATE_KEY_PROXY_INVOKED = "co.midalor.sdk.RaveUniversalActivity.ProxyInvoked";

    /**
     * Picks where results go in onActivityResult and onRequestPermissionsResult: true forwards
     * them and finishes, false passes them to the superclass.
     */
    private boolean isProxy = false;
    /**
     * Set once a proxied launch has started and written to the saved state, so a recreated
     * instance knows not to launch again.
     */
    private boolean proxyInvoked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an initialized SDK there is nothing to forward results to, so the activity
        // closes before reading any extras.
        if (!RaveSystemManager.isInitializedInternal()) {
            finish();
            return;
        }

        RaveLog.d(TAG, "Universal Activity created");

        // Only a recreated instance has saved state, so a first launch always starts with false
        // here.
        proxyInvoked = savedInstanceState != null && savedInstanceState.getBoolean(STATE_KEY_PROXY_INVOKED, false);
        if (proxyInvoked) {
            RaveLog.d(TAG, "Proxy has already been invoked");
            // Stay open so the pending result of the earlier launch is still forwarded.
            isProxy = true;
            return;
        }

        // requestWindowFeature must run before any content is added, which is why this comes
        // before the proxied call or the fragment transaction below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (getIntent().getBooleanExtra(BUNDLE_KEY_IS_PROXY, false)) {
            isProxy = true;
            proxyInvoked = true;
            String permissionRequest = getIntent().getStringExtra(BUNDLE_KEY_PROXIED_PERMISSION_REQUEST);
            // A permission request takes precedence; the proxied intent extras are read only when
            // no permission string was passed.
            if (permissionRequest != null) {
                runProxiedPermissionRequest(permissionRequest);
            } else {
                runProxiedIntent();
            }
        } else {
            isProxy = false;
            Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>)getIntent().getSerializableExtra(BUNDLE_KEY_FRAGMENT_CLASS);
            if (fragmentClass != null) {
                // On recreation the FragmentManager restores the fragment that was already added,
                // so adding another here would show it twice.
                if (savedInstanceState == null) {
                    loadFragment(fragmentClass);
                }
            } else {
                RaveLog.e(TAG, "No Fragment specified at with Intent extra key BUNDLE_KEY_FRAGMENT_CLASS.");
            }
        }
    }

    private void runProxiedIntent() {
        // Falls back to request code 0 when the extra is missing; the same code is passed through
        // to the launch and to any cancel result.
        final int requestCode = getIntent().getIntExtra(BUNDLE_KEY_REQUEST_CODE, 0);
        Intent proxiedIntent = getIntent().getParcelableExtra(BUNDLE_KEY_PROXIED_INTENT);
        IntentSender proxiedIntentSender = getIntent().getParcelableExtra(BUNDLE_KEY_PROXIED_INTENT_SENDER);

        // An IntentSender is preferred over a plain Intent when both extras are present.
        if (proxiedIntentSender != null) {
            Intent fillInIntent = getIntent().getParcelableExtra(BUNDLE_KEY_PROXIED_FILL_IN_INTENT);
            int flagsMask = getIntent().getIntExtra(BUNDLE_KEY_PROXIED_FLAGS_MASK, 0);
            int flagsValues = getIntent().getIntExtra(BUNDLE_KEY_PROXIED_FLAGS_VALUES, 0);
            try {
                startIntentSenderForResult(proxiedIntentSender, requestCode, fillInIntent, flagsMask, flagsValues, 0);
            } catch (IntentSender.SendIntentException e) {
                RaveLog.e(TAG, "Error running proxied startIntentSenderForResult", e);
                // A failed launch is still reported as RESULT_CANCELED with null data, so whoever
                // waits on this request code always gets an answer.
                RaveSceneContext.fireProxiedActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                finish();
            }
        } else if (proxiedIntent != null) {
            try {
                startActivityForResult(proxiedIntent, requestCode);
            } catch (ActivityNotFoundException e) {
                RaveLog.e(TAG, "No activity found - ", e);
                RaveSceneContext.fireProxiedActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                finish();
            }
        } else {
            RaveLog.e(TAG, "No proxied intent specified!");
            RaveSceneContext.fireProxiedActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_KEY_PROXY_INVOKED, proxyInvoked);
    }

    private void runProxiedPermissionRequest(String permission) {
        final int requestCode = getIntent().getIntExtra(BUNDLE_KEY_REQUEST_CODE, 0);
        // The result arrives in onRequestPermissionsResult, which forwards it and finishes only
        // because isProxy was set in onCreate.
        ActivityCompat.requestPermissions(this, new String[]{ permission }, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a proxy the result goes to RaveSceneContext with its original request code and the
        // activity closes; otherwise hosted fragments get it through the superclass.
        if (isProxy) {
            RaveSceneContext.fireProxiedActivityResult(requestCode, resultCode, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (isProxy) {
            RavePermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
            finish();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * getConstructor only finds a public no-argument constructor. On any reflection failure the
     * error is logged, no fragment is added, and the activity stays open with no content.
     */
    private void loadFragment(Class<? extends Fragment> fragmentClass) {
        Constructor<? extends Fragment> fragmentClassConstructor = null;
        try {
            fragmentClassConstructor = fragmentClass.getConstructor();
        } catch (NoSuchMethodException e) {
            RaveLog.e(TAG, "No default constructor found loading fragment " + fragmentClass.getCanonicalName());
        }

        Fragment fragment = null;
        if (fragmentClassConstructor != null) {
            try {
                fragment = fragmentClassConstructor.newInstance();
            } catch (IllegalArgumentException e) {
                RaveLog.e(TAG, "Illegal Argument instantiating fragment " + fragmentClass.getCanonicalName(), e);
            } catch (InstantiationException e) {
                RaveLog.e(TAG, "Instantiation Exception - fragment " + fragmentClass.getCanonicalName(), e);
            } catch (IllegalAccessException e) {
                RaveLog.e(TAG, "Illegal Access Exception instantiating fragment " + fragmentClass.getCanonicalName(), e);
            } catch (InvocationTargetException e) {
                RaveLog.e(TAG, "Invocation Target Exception instantiating fragment " + fragmentClass.getCanonicalName(), e);
            }
        }

        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Adds the fragment into the window's root content container, since this activity sets
            // no layout of its own.
            ft.add(android.R.id.content, fragment);
            ft.commit();
        }
    }
}
