/*
 * Coordinates sign-in for the SDK. It covers guest login, login and connect through connect
 * plugins, disconnect, logout, account merge and the cross-app login check. Session and meta-user
 * state are kept in the login system, server calls go through the REST API object, and registered
 * plugins live in the plugin host. A plugin flow first makes sure the plugin holds a provider
 * token, then makes a REST call that connects, creates a session or registers, and finishes in a
 * post-login or post-connect listener. Per-plugin conflict, disconnect and token-import policies
 * fall back to defaults built in the constructor. onStart and didNetworkChange do nothing until
 * onRaveInit's completion has set the initialized flag.
 */
package co.midalor.sdk.internal.core;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import co.midalor.sdk.RaveAlreadyAuthenticatedException;
import co.midalor.sdk.RaveAssetsContext;
import co.midalor.sdk.RaveCanceledException;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveNoNetworkException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.connect.RaveConnectPlugin;
import co.midalor.sdk.core.RaveAuthenticationManager;
import co.midalor.sdk.core.RaveMergePolicy;
import co.midalor.sdk.core.RaveMergeUser;
import co.midalor.sdk.core.RaveToast;
import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.internal.RavePermissionManager;
import co.midalor.sdk.internal.core.auth.RaveAuthRESTAPI;
import co.midalor.sdk.internal.core.auth.RaveConnectPluginHost;
import co.midalor.sdk.internal.core.auth.RaveLoginSystem;
import co.midalor.sdk.internal.core.auth.RaveMetaUser;
import co.midalor.sdk.internal.core.auth.RavePluginPersistenceManager;
import co.midalor.sdk.internal.dao.User;
import co.midalor.sdk.internal.net.RaveServerGateway;
import co.midalor.sdk.login.RaveLoginStatusListener;
import co.midalor.sdk.ui.RaveProgressDisplay;
import co.midalor.util.logger.RaveLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class RaveAuthenticationManagerImpl extends RaveCoreSupport
    implements RaveAuthenticationManager, RaveCoreAuthentication {

  private static final String TAG = "RaveAuthenticationManager";

  /**
   * Built at field initialisation, before the constructor body runs, so it exists even before
   * onRaveInit. It holds the plugins that every lookup by key name uses.
   */
  private RaveConnectPluginHost pluginHost = new RaveConnectPluginHost();
  private RaveLoginSystem loginSystem;
  private RaveAuthRESTAPI restAPI;
  private RavePluginPersistenceManager pluginTokenManager;
  private RaveConflictResolutionPolicy defaultConflictResolutionPolicy;
  /**
   * Per-plugin overrides keyed by plugin key name. A missing or null entry makes the matching
   * getter fall back to the default field. The disconnect and token-import maps below work the
   * same way.
   */
  private HashMap<String, RaveConflictResolutionPolicy> conflictResolutionPolicies;
  private RaveDisconnectPolicy defaultDisconnectPolicy;
  private HashMap<String, RaveDisconnectPolicy> disconnectPolicies;
  private RaveTokenImportPolicy defaultTokenImportPolicy;
  private HashMap<String, RaveTokenImportPolicy> tokenImportPolicies;
  /**
   * An extra observer that runs after the caller's own listener on each init, network-change and
   * start completion. It receives the same error.
   */
  private RaveCompletionListener loginSystemRunListener;
  /**
   * Set only inside onRaveInit's completion and never cleared here. It gates onStart and
   * didNetworkChange.
   */
  private boolean isInitialized;
  private RaveLoginStatusListener loginStatusListener;
  /**
   * Read by the default conflict policy. While it is null, an associated-account conflict skips
   * the merge prompt and goes to the force-connect dialog or the not-allowed dialog instead.
   */
  private RaveMergePolicy mergePolicy;

  public RaveAuthenticationManagerImpl(Context context) {
    super(context);

    // The REST API is built first because the login system takes it as an argument. Both also
    // receive this manager as a back-reference.
    restAPI = new RaveAuthRESTAPI(context, this);
    loginSystem = new RaveLoginSystem(context, this, restAPI);
    pluginTokenManager = new RavePluginPersistenceManager(context);
    conflictResolutionPolicies = new HashMap<String, RaveAuthenticationManager.RaveConflictResolutionPolicy>();
    // The defaults are created once. A setter may later replace them with null, in which case the
    // lookup helpers can return null.
    defaultConflictResolutionPolicy = createDefaultConflictResolutionPolicy();
    disconnectPolicies = new HashMap<String, RaveAuthenticationManager.RaveDisconnectPolicy>();
    defaultDisconnectPolicy = createDefaultDisconnectPolicy();
    tokenImportPolicies = new HashMap<String, RaveAuthenticationManager.RaveTokenImportPolicy>();
    defaultTokenImportPolicy = createDefaultTokenImportPolicy();
    isInitialized = false;

  }

  @Override
  public void setContext(Context context) {
    // Passes the new context to each collaborator that was given one in the constructor. Without
    // this, they would keep the old context.
    super.setContext(context);
    loginSystem.setContext(context);
    restAPI.setContext(context);
    pluginTokenManager.setContext(context);
  }

  // -------------------------------------------------------------------------------------------
  // Initializes the plugins and the login system, then marks the manager as
  // initialized and notifies the listeners.
  // -------------------------------------------------------------------------------------------
  public void onRaveInit(final RaveCompletionListener listener) {
    // Plugins are initialised synchronously before the login system starts. This ensures they
    // exist when the completion below updates readiness and syncs friends.
    pluginHost.initPlugins(getContext());

    loginSystem.didInitialize(new RaveCompletionListener() {
      @Override
      public void onComplete(RaveException e) {
        // The flag is set even when e is non-null. A failed init therefore still enables onStart
        // and didNetworkChange.
        isInitialized = true;
        pluginHost.updateReadiness();
        pluginHost.syncFriends(true);
        // The cache policy is told about a login only when the login system already holds a
        // session ID once init has finished.
        if (getMetaUser().getSid() != null) {
          MidaLor.getManager().getCachePolicy().onLogin();
        }
        if (listener != null) {
          listener.onComplete(e);
        }

        if (loginSystemRunListener != null)
          loginSystemRunListener.onComplete(e);
      }
    });
  }

  public void didNetworkChange(final RaveCompletionListener listener) {
    // Before init this returns without ever calling the listener, so a caller waiting on it gets
    // no callback.
    if (!isInitialized) {
      return;
    }
    loginSystem.didNetworkChange(new RaveCompletionListener(){
      @Override
      public void onComplete(RaveException e) {
        // Here the friends sync is passed false, whereas the init completion passes true.
        pluginHost.syncFriends(false);
        if (listener != null) {
          listener.onComplete(e);
        }

        if (loginSystemRunListener != null)
          loginSystemRunListener.onComplete(e);
      }
    });
  }
  
  public void setLoginSystemRunListener( RaveCompletionListener listener ){
    loginSystemRunListener = listener;
  }

  public void invalidSID(RaveCompletionListener listener){
    loginSystem.invalidSID(listener);
  }

  public void onStart( final RaveCompletionListener listener) {
    if (!isInitialized) {
      return;
    }

    // Only the completion waits for the login system. The friends sync below starts at once,
    // without waiting for onStart to finish.
    loginSystem.onStart(new RaveCompletionListener() {
      @Override
      public void onComplete(RaveException e) {
        if (listener != null)
          listener.onComplete(e);

        if (loginSystemRunListener != null)
          loginSystemRunListener.onComplete(e);
      }
    });
    pluginHost.syncFriends(false);
  }

  public String getSessionID() {

    RaveMetaUser mUser = getMetaUser();
    return mUser.getSid();
  }

  public boolean isLoggedIn() {

    RaveMetaUser mUser = getMetaUser();
    // Any known Rave ID counts as logged in, anonymous users included.
    return (mUser.getRaveId() != null);
  }

  public boolean isAnonymous() {

    RaveMetaUser mUser = getMetaUser();

    // With no Rave ID the user counts as anonymous. In that case isAnonymous is true while
    // isLoggedIn is false.
    if (mUser.getRaveId() == null) {
      return true;
    } else {
      return mUser.getState() == RaveUser.RaveUserState.ANONYMOUS;
    }
  }

  public RaveMetaUser getMetaUser() {
    return loginSystem.getMetaUser();
  }

  public RavePluginPersistenceManager getPluginPersistenceManager() {
    return pluginTokenManager;
  }

  public void initVolatileRaveId() {
    loginSystem.initVolatileRaveId();
  }

  public String getVolatileRaveId() {
    return loginSystem.getVolatileRaveId();
  }

  public void onUserUpdated(final User user, final RaveCompletionListener listener) {
    loginSystem.onUserUpdated(user, listener);
  }

  public void registerDeviceId(String deviceId, RaveCompletionListener listener) {
    restAPI.registerDeviceId(deviceId, listener);
  }

  public Collection<? extends Object> getConnectPlugins() {
    return pluginHost.getPlugins();
  }

  public Object getConnectPlugin(String keyName) {
    return pluginHost.getPlugin(keyName);
  }

  public void registerConnectPlugin(String plugin) {

    // A null name or a name already registered is ignored, so repeated calls never add a second
    // instance. An unrecognised name falls through every branch below and registers nothing.
    if (plugin == null || pluginHost.getPlugin(plugin) != null)
      return;

    // Each of the four recognised names maps to a class loaded by reflection. If
    // createPrivatePlugin returns null, for example because the class is not on the class path,
    // the call quietly registers nothing.
    if( plugin.equals("Facebook")) {
      RaveConnectPlugin lp = createPrivatePlugin("co.midalor.sdk.internal.plugin.RaveFacebookConnectPlugin");
      if (lp != null)
        registerConnectPlugin(lp);
    } else if( plugin.equals("Google+")) {
      RaveConnectPlugin lp = createPrivatePlugin("co.midalor.sdk.internal.plugin.RaveGplusConnectPlugin");
      if (lp != null)
        registerConnectPlugin(lp);
    } else if( plugin.equals("Twitter")) {
      RaveConnectPlugin lp = createPrivatePlugin("co.midalor.sdk.internal.plugin.RaveTwitterConnectPlugin");
      if (lp != null)
        registerConnectPlugin(lp);
    } else if(plugin.equals("Phonebook")) {
      RaveConnectPlugin lp = createPrivatePlugin("co.midalor.sdk.internal.plugin.RavePhonebookConnectPlugin");
      if (lp != null)
        registerConnectPlugin(lp);
    }

  }

  /**
   * Loads the class with this class's own loader and needs a public no-argument constructor. Each
   * reflection failure caught below is logged, and null is returned in its place.
   */
  private RaveConnectPlugin createPrivatePlugin( String className ) {
    final ClassLoader classLoader = this.getClass().getClassLoader();
    RaveConnectPlugin plugin = null;

    try {
      Class<?> pluginClass = classLoader.loadClass(className);
      Constructor<RaveConnectPlugin> constructor = (Constructor<RaveConnectPlugin>) pluginClass.getConstructor();
      plugin = constructor.newInstance();
    } catch (ClassNotFoundException e) {
      RaveLog.e(TAG, "Class not found - " + className, e);
    } catch (NoSuchMethodException e) {
      RaveLog.e(TAG, "No suitable constructor found - " + className, e);
    } catch (InvocationTargetException e) {
      RaveLog.e(TAG, "Error creating instance of " + className, e);
    } catch (InstantiationException e) {
      RaveLog.e(TAG, "Error creating instance of " + className, e);
    } catch (IllegalAccessException e) {
      RaveLog.e(TAG, "Error creating instance of " + className, e);
    }
    return plugin;
  }

  /**
   * Adds the instance directly, without the duplicate-name check that the String overload makes.
   */
  public void registerConnectPlugin(RaveConnectPlugin plugin) {

    pluginHost.addPlugin(plugin);
  }

  /**
   * Three steps run in order: register an anonymous user under the given ID, store it locally,
   * then create a session and hand its SID to the login system. The first error at any step goes
   * to the listener and ends the chain.
   */
  public void loginAsGuest(final String x_rave_id, final RaveCompletionListener listener) {
    assertSystemStarted();

    restAPI.registerAnonymous(x_rave_id, new RaveAuthRESTAPI.AuthUserListener() {
      public void onComplete(final User user, RaveException error) {
        if (error != null) {
          callSafely(TAG, listener, error);
          return;
        }

        // The user is stored before a session exists. A createSession error is reported to the
        // listener.
        saveToCurrentUser(user, null, true);

        restAPI.createSession(null, user.getUuid(), new RaveAuthRESTAPI.AuthSidListener() {
          public void onComplete(String sid, RaveException error) {
            if (error != null) {
              callSafely(TAG, listener, error);
              return;
            }
            // No plugin key and a merged flag of false are passed, because no connect plugin takes
            // part in a guest login.
            loginSystem.onNewSID(sid, null, false, new RaveCompletionListener() {
              @Override
              public void onComplete(RaveException e) {
                callSafely(TAG, listener, e);
              }
            });
          }
        });
      }
    });
  }

  /**
   * Logs in through the given connect plugin. Tries to connect the plugin to
   * the current session first and falls back to creating a session or
   * registering a new user.
   *
   * @param pluginKeyName
   * @param listener
   */
  public void loginWith(final String pluginKeyName, final RaveCompletionListener listener) {
    // Already-authenticated callers get a thrown exception rather than a listener callback, so
    // callers must catch it.
    assertSystemStarted();

    // An authenticated user can not log in again.
    if (MidaLor.isAuthenticated()) {
      throw new RaveAlreadyAuthenticatedException();
    }

    final RaveConnectPlugin plugin = pluginHost.getPlugin(pluginKeyName);

    if (plugin == null) {
      callSafely(TAG, listener,
          new RaveException("No connect plugin registered by name " + pluginKeyName));
      return;
    }

    // A one-element array lets the cancel handler flip a flag that the token callback can read
    // later. After a cancel the listener has already received RaveCanceledException, so the late
    // token result is dropped.
    final boolean[] userCanceled = { false };

    MidaLor.getProgress().show("Signing in with " + plugin.getDisplayName() + "...", new RaveProgressDisplay.CancelHandler() {
      @Override
      public void onCancel() {
        userCanceled[0] = true;
        MidaLor.getProgress().dismiss();
        callSafely(TAG, listener, new RaveCanceledException("User canceled"));
      }
    });

    acquireToken(plugin, new RaveCompletionListener() {
      @Override
      public void onComplete(RaveException e) {

        if (userCanceled[0])
          return;

        if (e != null) {
          MidaLor.getProgress().dismiss();
          callSafely(TAG, listener, e);
        } else {
          RaveLog.d(TAG, "Token acquired for plugin [" + pluginKeyName + "]");
          // The user state is captured before the connect call, so a state change made by the
          // server call cannot affect the newUser decision below.
          final RaveUser.RaveUserState initialState = getMetaUser().getState();

          RaveAuthRESTAPI.AuthConnectStateListener connectStateListener = new RaveAuthRESTAPI.AuthConnectStateListener() {
            @Override
            public void onComplete(User user, Collection<String> sids, RaveConnectPlugin.ConnectState connectState, RaveException e) {

              // Any error, or a reply that is not connected, sends the flow to
              // create-session-then-register. Its final listener is called directly after a null
              // check rather than through callSafely.
              if (e != null || !connectState.isConnected) {
                RaveLog.d(TAG, "Falling back to login");
                attemptCreateSessionWithRegisterFallback(plugin, false,
                        new RaveCompletionListener() {
                          @Override
                          public void onComplete(RaveException e) {
                            MidaLor.getProgress().dismiss();
                            if (listener != null)
                              listener.onComplete(e);
                          }
                        });
              } else {
                // For example, an anonymous guest who connects a plugin gets newUser true, which
                // shows the new-user welcome toast and tells the cache policy about a login in the
                // post-connect action.
                boolean newUser = (initialState == RaveUser.RaveUserState.ANONYMOUS);

                RaveMetaUser metaUser = getMetaUser();

                // The returned user is stored only when its UUID matches the current Rave ID.
                // Otherwise local user data is left as it was.
                if (user.getUuid() != null && user.getUuid().equals(metaUser.getRaveId())) {
                  saveToCurrentUser(user, sids, false);
                }

                MidaLor.getProgress().dismiss();

                // The post-connect action is built and run at once with a null error through
                // callSafely, which wraps any exception it throws.
                callSafely(TAG, createPostConnectAction(pluginKeyName, newUser, listener), null);
              }
            }
          };

          RaveMetaUser metaUser = getMetaUser();

          // Without a session a synthetic "No session" error is fed to the same listener. This
          // reaches the login fallback without any server call.
          if (metaUser.getSid() == null) {
            connectStateListener.onComplete(null, null, null, new RaveException("No session"));
          } else {
            restAPI.connectViaPlugin(plugin, false, connectStateListener);
          }
        }
      }
    });
  }

  /**
   * On session success the post-login action gets newUser false. On registration success it gets
   * the inverse of the parameter. loginWith passes false, so a user registered here is welcomed as
   * new (true).
   */
  public void attemptCreateSessionWithRegisterFallback(final RaveConnectPlugin plugin,
      boolean newUser,
      RaveCompletionListener listener) {
    final String pluginKeyName = plugin.getKeyName();

    attemptCreateSession(plugin, new RaveCompletionListener() {
      @Override
      public void onComplete(RaveException e) {
        if (e == null) {
          callSafely(TAG, createPostLoginAction(pluginKeyName, false, listener), null);
        } else {
          RaveLog.d(TAG, "Falling back to register");
          // Any session-creation error, not only a particular one, leads to registration. A
          // registration error is what reaches the listener, and the session error is only logged.
          attemptRegisterNewUser(plugin, new RaveCompletionListener() {
            @Override
            public void onComplete(RaveException e) {
              if (e == null) {
                callSafely(TAG, createPostLoginAction(pluginKeyName, !newUser, listener), null);
              } else {
                callSafely(TAG, listener, e);
              }
            }
          });
        }
      }
    });
  }

  public void connectTo(final String pluginKeyName, final RaveCompletionListener listener) {
    RaveLog.d(TAG, "connectTo");
    // Uses the plugin's own conflict policy, or the default when none is set.
    connectToInternal(pluginKeyName, false, getConflictResolutionPolicyFor(pluginKeyName), listener);
  }

  public void connectTo(final String pluginKeyName, RaveConflictResolutionPolicy policyForConflict,
      final RaveCompletionListener listener) {
    RaveLog.d(TAG, "connectTo");
    // The given policy may be null. In that case a conflict that is not merged automatically is
    // reported to the listener as the server error.
    connectToInternal(pluginKeyName, false, policyForConflict, listener);
  }

  public void forceConnectTo(final String pluginKeyName, final RaveCompletionListener listener) {
    RaveLog.d(TAG, "forceConnectTo");
    // Same as connectTo, except forceConnect is true in the REST connect call.
    connectToInternal(pluginKeyName, true, getConflictResolutionPolicyFor(pluginKeyName), listener);
  }

  private void connectToInternal(final String pluginKeyName, final boolean forceConnect,
      final RaveConflictResolutionPolicy policyForConflict, final RaveCompletionListener listener) {

    // This requires full initialisation, unlike loginWith, which only asserts that the system has
    // started.
    assertInitialized();

    RaveMetaUser metaUser = getMetaUser();

    // Connecting needs an existing session. This check runs before any progress display appears,
    // so there is nothing to dismiss.
    if (metaUser.getSid() == null) {
      callSafely(TAG, listener, new RaveException("No session"));
      return;
    }

    final RaveConnectPlugin plugin = pluginHost.getPlugin(pluginKeyName);

    if (plugin == null) {
      callSafely(TAG, listener,
          new RaveException("No connect plugin registered by name " + pluginKeyName));
      return;
    }

    final boolean[] userCanceled = { false };

    MidaLor.getProgress().show("Connecting with " + plugin.getDisplayName() + "...", new RaveProgressDisplay.CancelHandler() {
      @Override
      public void onCancel() {
        userCanceled[0] = true;
        MidaLor.getProgress().dismiss();
        callSafely(TAG, listener, new RaveCanceledException("User canceled"));
      }
    });

    acquireToken(plugin, new RaveCompletionListener() {
      @Override
      public void onComplete(RaveException e) {
        if (userCanceled[0])
          return;

        if (e != null) {
          MidaLor.getProgress().dismiss();
          callSafely(TAG, listener, e);
          return;
        }
        // Captured after the token is acquired but before the connect call. As in loginWith, this
        // decides whether the post-connect action treats the user as new.
        final RaveUser.RaveUserState initialState = getMetaUser().getState();

        attemptConnect(plugin,
            forceConnect,
            policyForConflict,
            new RaveCompletionListener() {
              @Override
              public void onComplete(RaveException error) {
                if (error == null) {
                  boolean newUser = (initialState == RaveUser.RaveUserState.ANONYMOUS);
                  // The post-connect action is run at once with the null error. Its inner listener
                  // dismisses the progress only after the user update and the readiness check have
                  // finished.
                  createPostConnectAction(pluginKeyName, newUser, new RaveCompletionListener() {
                    @Override
                    public void onComplete(RaveException e) {
                      MidaLor.getProgress().dismiss();
                      // The listener is called safely, so it may be null.
                      callSafely(TAG, listener, e);
                    }
                  }).onComplete(error);
                } else {
                  MidaLor.getProgress().dismiss();
                  callSafely(TAG, listener, error);
                }
              }
            });
      }
    });
  }

  public void disconnectFrom(String pluginKeyName, final RaveCompletionListener listener) {
    assertInitialized();
    // Passes true so that the plugin itself is logged out once the server disconnect succeeds.
    disconnectFromInternal(pluginKeyName, true, listener);
  }

  public boolean lastKnownReadinessOf(String pluginKeyName) {
    assertSystemStarted();

    RaveConnectPlugin lp = pluginHost.getPlugin(pluginKeyName);

    if (lp == null) {
      // An unknown plugin reports not-ready instead of an error.
      return false;
    }

    return lp.getLastKnownReadiness();
  }

  public void checkReadinessOf(String pluginKeyName,
      final RaveReadinessListener completionListener) {
    assertSystemStarted();

    final RaveConnectPlugin lp = pluginHost.getPlugin(pluginKeyName);

    if (lp == null) {
      // An unknown plugin reports false together with an error, and no plugin check runs.
      callSafely(TAG, false, completionListener, new RaveException("No connect plugin registered by name " + pluginKeyName));
      return;
    }

    lp.checkReadiness(completionListener);
  }

  public String getCurrentTokenFrom(String pluginKeyName, RaveConnectPlugin.RaveTokenType tokenType) {
    assertInitialized();
    RaveConnectPlugin lp = pluginHost.getPlugin(pluginKeyName);

    if (lp == null) {
      // Returns null for an unknown plugin, the same as when the plugin holds no token.
      return null;
    }

    return lp.getCurrentToken(tokenType);
  }

  public String getCurrentTokenFrom(String pluginKeyName) {
    assertInitialized();
    RaveConnectPlugin lp = pluginHost.getPlugin(pluginKeyName);

    if (lp == null) {
      return null;
    }

    return lp.getCurrentToken();
  }

  // -------------------------------------------------------------------------
  // Stores a token handed over by the partner for upgrading the plugin.
  // -------------------------------------------------------------------------
  public void useTokenForRaveUpgradeWith(String pluginKeyName, String newToken) {
    // The token is only stored in the plugin host. Nothing in this class reads it back.
    pluginHost.putUpgradeToken(pluginKeyName, newToken);
  }

  public void logOut(final RaveCompletionListener listener) {
    assertSystemStarted();

    // The listener path is used here instead of a thrown exception, even though the system-started
    // check above throws.
    if (!MidaLor.isLoggedIn()) {
      callSafely(TAG, listener, new RaveException("Not logged in"));
      return;
    }

    // With the network up and a non-null listener, the local logout waits for the server session
    // deletion and runs whatever that call's error. With a null listener, deletion is fired and
    // the local logout runs at once below. Without a network, only the local logout happens.
    boolean isNetworkAvailable = MidaLor.isNetworkAvailable(getContext());

    if (isNetworkAvailable) {
      restAPI.deleteSession(new RaveCompletionListener() {
        @Override
        public void onComplete(RaveException e) {
          // Skipping the logout when the listener is null keeps it from running twice, because the
          // block below has already done it.
          if (listener != null) {
            pluginHost.logOut();
            loginSystem.logOutAndClearCache(listener);
          }
        }
      });
    }
    // This covers the two cases that do not wait for the server: no listener at all, or no
    // network.
    if ((listener == null) || (!isNetworkAvailable)){
      pluginHost.logOut();
      loginSystem.logOutAndClearCache(listener);
    }
  }

  public void fetchConnectStateOf(String pluginKeyName, final RaveConnectStateListener connectStateListener) {
    assertInitialized();

    final RaveConnectPlugin lp = pluginHost.getPlugin(pluginKeyName);

    if (lp == null) {
      // An unknown plugin reports not connected, a null user ID and an error.
      callSafely(TAG, false, null, connectStateListener, new RaveException("No connect plugin registered by name " + pluginKeyName));
      return;
    }

    restAPI.fetchConnectStateOf(lp, new RaveAuthRESTAPI.AuthConnectStateListener() {
      @Override
      public void onComplete(User user, Collection<String> sids, RaveConnectPlugin.ConnectState connectState, RaveException error) {
        if (error != null) {
          callSafely(TAG, false, null, connectStateListener, error);
        } else {
          // The third argument is true only for plugins that report a third-party source.
          saveToCurrentUser(user, sids, lp.getThirdPartySource() != null);
          // Passes the plugin's connection flag and user ID from the server reply, with a null
          // error.
          callSafely(TAG, connectState.isConnected, connectState.userId, connectStateListener, error);
        }
      }
    });
  }

  public void fetchThirdPartyInfo(final String theirKey, final RaveConnectStateListener connectStateListener) {
    assertInitialized();
    // Only the first plugin whose third-party source equals the given key is used. Its connect
    // state is fetched through fetchConnectStateOf.
    for (RaveConnectPlugin plugin : pluginHost.getPlugins()) {
      if (theirKey.equals(plugin.getThirdPartySource())) {
        fetchConnectStateOf(plugin.getKeyName(), connectStateListener);
        return;
      }
    }
    callSafely(TAG, false, null, connectStateListener, new RaveException("No connect plugin found for third party key " + theirKey));
  }

  public void mergeAccountWith(final String loginProviderKey, final RaveCompletionListener listener) {

    assertInitialized();

    if (!MidaLor.isNetworkAvailable(getContext())) {
      callSafely(TAG, listener, new RaveNoNetworkException("RSNoInternetConnectionErrorStr"));
      return;
    }

    final RaveConnectPlugin lp = pluginHost.getPlugin(loginProviderKey);

    if (lp == null) {
      callSafely(TAG, listener, new RaveException("Login provider [" + loginProviderKey + "] not registered"));
      return;
    }

    // A merge needs both the auth key and the auth dictionary from the plugin. If either is
    // missing, the request is rejected before any server call.
    if (lp.getRaveAuthKey() == null || lp.getRaveAuthDictionary() == null) {
      callSafely(TAG, listener, new RaveException("Login provider [" + loginProviderKey + "] does not support merge"));
      return;
    }

    restAPI.mergeAccountWith(lp, new RaveAuthRESTAPI.AuthMergeListener() {
      @Override
      public void onComplete(String uuid, RaveException error) {
        if (error != null) {
          callSafely(TAG, listener, error);
        } else {
          // After a successful merge, the old session and cached data are dropped so that the
          // following login starts from a clean state.
          RaveLog.d(TAG, "Successfully merged into user " + uuid);
          // Drop the old session.
          loginSystem.onSIDDeleted(null);
          // Clear the cache and preferences.
          loginSystem.clearCache(true);

          // The plugin token groups are copied aside here and put back once the re-login
          // completes. They are restored whether or not that login fails.
          final Map<String, Map<String, String>> tokenGroupsBackup = getPluginPersistenceManager()
              .getTokenGroupsBackup();

          // loginWith throws if MidaLor still reports an authenticated user. It runs only after
          // the session has been dropped above.
          loginWith(lp.getKeyName(), new RaveCompletionListener() {
            public void onComplete(RaveException exception) {
              getPluginPersistenceManager().restoreTokenGroupsFromBackup(
                  tokenGroupsBackup);
              callSafely(TAG, listener, exception);
              ((RaveCoreAppDataKeys) MidaLor.appDataKeysManager).updateStatus(null);
            }
          });
        }
      }
    });
  }

  /**
   * Overloads for the connect-state and readiness listeners follow the same pattern. A null
   * listener is skipped, and any Throwable it throws is logged and swallowed so the calling flow
   * carries on.
   */
  protected void callSafely(String tagName, boolean value, String userId,
      RaveConnectStateListener listener, RaveException e) {
    if (listener != null) {
      try {
        listener.onComplete(value, userId, e);
      } catch (Throwable t) {
        RaveLog.e(tagName, "Error calling onComplete for listener " + listener.getClass().getName(),
            t);
      }
    }
  }

  protected void callSafely(String tagName, boolean value, RaveReadinessListener listener, RaveException e) {
    if (listener != null) {
      try {
        listener.onComplete(value, e);
      } catch (Throwable t) {
        RaveLog.e(tagName, "Error calling onComplete for listener " + listener.getClass().getName(),
            t);
      }
    }
  }

  // -------------------------------------------------------------------------------------------
  // RaveCompletionListener createPostLoginAction
  // -------------------------------------------------------------------------------------------
  public RaveCompletionListener createPostLoginAction(final String pluginKeyName,
      final boolean newUser, final RaveCompletionListener listener) {
    // The returned listener ignores its error argument. It shows the welcome toast, fires
    // LOGGED_IN, and checks readiness. Once the readiness result arrives, whatever it is, it
    // reports success, tells the cache policy about the login and starts a friends sync.
    final RaveCompletionListener _self = new RaveCompletionListener() {
      @Override
      public void onComplete(RaveException e) {

        // The login status is fired through the static authentication manager reference, not
        // through this instance.
        RaveToast.showWelcomeToast(getContext(), newUser);

        ((RaveCoreAuthentication) MidaLor.authenticationManager).fireLoginStatusUpdated(RaveLoginStatusListener.RaveLoginStatus.LOGGED_IN, null);

        checkReadinessOf(pluginKeyName, new RaveReadinessListener() {
          @Override
          public void onComplete(boolean isReady, RaveException error) {
            callSafely(TAG, listener, null);
            MidaLor.getManager().getCachePolicy().onLogin();
            ((RaveCoreContacts) MidaLor.contactsManager).tryFriendsSync(pluginKeyName, true,
                null);
          }
        });
      }
    };

    return _self;
  }

  // -------------------------------------------------------------------------------------------
  // RaveCompletionListener createPostConnectAction
  // -------------------------------------------------------------------------------------------
  public RaveCompletionListener createPostConnectAction(final String pluginKeyName,
      final boolean newUser, final RaveCompletionListener listener) {
    // The returned listener refreshes the current user first. A refresh failure is only logged and
    // recorded as missing user data, and the flow still continues to the readiness check and
    // reports success.
    return new RaveCompletionListener() {
      @Override
      public void onComplete(RaveException e) {
        MidaLor.usersManager.updateCurrent(new RaveCompletionListener() {
          public void onComplete(RaveException exception) {
            if (exception != null) {
              loginSystem.setHasCurrentUserData(false);
              RaveLog.w(TAG,
                  exception.getLocalizedMessage(), exception);
            } else
              loginSystem.setHasCurrentUserData(true);
            // Only an anonymous-to-connected change gets the welcome toast and the cache-policy
            // login call. Connecting an extra plugin to an existing account skips both.
            if (newUser) {
              RaveToast.showWelcomeToast(getContext(), newUser);
              MidaLor.getManager().getCachePolicy().onLogin();
            }
            checkReadinessOf(pluginKeyName, new RaveReadinessListener() {
              @Override
              public void onComplete(boolean isReady, RaveException error) {
                callSafely(TAG, listener, null);
                ((RaveCoreContacts) MidaLor.contactsManager).tryFriendsSync(
                    pluginKeyName, true, null);
              }
            });
          }
        });
      }
    };
  }

  public void setDefaultConflictResolutionPolicy(
      RaveConflictResolutionPolicy policyForConflict) {
    defaultConflictResolutionPolicy = policyForConflict;
  }

  public void setConflictResolutionPolicyFor(String pluginKeyName,
      RaveConflictResolutionPolicy policyForConflict) {
    conflictResolutionPolicies.put(pluginKeyName, policyForConflict);
  }

  public void setDisconnectPolicyFor(String pluginKeyName,
      RaveDisconnectPolicy policyForDisconnect) {
    disconnectPolicies.put(pluginKeyName, policyForDisconnect);
  }

  public void setDefaultDisconnectPolicy(RaveDisconnectPolicy policyForDisconnect) {
    defaultDisconnectPolicy = policyForDisconnect;
  }

  public void setInvalidTokenPolicyFor(String pluginKeyName, RaveInvalidTokenPolicy value) {
  }

  public void setDefaultInvalidTokenPolicy(RaveInvalidTokenPolicy value) {
  }

  public void setLoginStatusListener(RaveLoginStatusListener listener) {
    loginStatusListener = listener;
  }

  /**
   * Calls the listener synchronously and without callSafely, so any exception it throws reaches
   * the caller.
   */
  public void fireLoginStatusUpdated(RaveLoginStatusListener.RaveLoginStatus status, RaveException e) {
    RaveLog.d(TAG, "Firing login status " + status);
    if (loginStatusListener != null) {
      loginStatusListener.onLoginStatusChanged(status, e);
    }
  }

  public void setDefaultTokenImportPolicy(RaveTokenImportPolicy policyForTokenImport) {
    defaultTokenImportPolicy = policyForTokenImport;
  }

  public void setTokenImportPolicyFor(String pluginKeyName,
      RaveTokenImportPolicy policyForTokenImport) {
    tokenImportPolicies.put(pluginKeyName, policyForTokenImport);
  }

  public void setMergePolicy(RaveMergePolicy policy){
    mergePolicy = policy;
  }

  public RaveMergePolicy getMergePolicy() {
    return mergePolicy;
  }

  public void checkCrossAppLogin(final RaveCompletionListener listener) {
    assertInitialized();
    // The cross-app check needs write access to external storage. If access is missing, it is
    // requested through the current activity, and the check runs only if it is granted.
    if (!RavePermissionManager.checkPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      RavePermissionManager.requestPermission(MidaLor.getManager().getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, null, new RavePermissionManager.PermissionRequestCallback() {
        @Override
        public void onRequestCompleted(String[] permissions, int[] grantResults) {
          // An empty result array is treated as a denial.
          if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loginSystem.checkCAL(listener);
          } else {
            callSafely(TAG, listener, new RaveCanceledException("Permission denied"));
            return;
          }
        }
      });
    } else {
      loginSystem.checkCAL(listener);
    }
  }

  public RaveCALState getCALState() {
    assertInitialized();
    return loginSystem.getCALState();
  }

  public void setCALOptOut(boolean value) {
    assertInitialized();
    loginSystem.setCALOptOut(value);
  }

  public static String createUUID() {
    // Gives a random UUID as 32 hex characters with the four hyphens removed.
    return UUID.randomUUID().toString().replace("-", "");
  }

  // -------------------------------------------------------------------------------------------
  // The first phase of all external plugin logins: make sure the plugin has a
  // token from the identity provider. An existing token is used as is,
  // otherwise the plugin is asked for a new one. No call to Rave is made here.
  // -------------------------------------------------------------------------------------------
  public void acquireToken(RaveConnectPlugin plugin, final RaveCompletionListener listener) {
    // With a token already present, the listener runs synchronously before this method returns.
    // Callers must therefore be ready for the callback to arrive during the call. The listener
    // must not be null.
    if (plugin.getCurrentToken() != null) {
      listener.onComplete(null);
    } else {
      try {
        plugin.getNewToken(listener);
      } catch (Exception t) {
        // Exceptions thrown synchronously by getNewToken are wrapped and passed to the listener
        // instead of propagating.
        listener.onComplete(new RaveException(t));
      }
    }
  }

  // -----------------------------------------------------------------------------------------
  // Connects the plugin to the current user and handles account conflicts
  // reported by the server.
  // -----------------------------------------------------------------------------------------
  private void attemptConnect(final RaveConnectPlugin plugin, final boolean forceConnect,
      final RaveConflictResolutionPolicy conflictResolutionPolicy,
      final RaveCompletionListener listener) {

    RaveLog.d(TAG, "Attempting connect");

    // A plugin with neither an auth key nor a third-party source has nothing to connect on the
    // server. The call is reported as success with no request.
    if (plugin.getRaveAuthKey() == null && plugin.getThirdPartySource() == null) {
      RaveLog.d(TAG, "Plugin does not have Rave Auth Key or Third Party Source");
      callSafely(TAG, listener, null);
    } else {

      RaveLog.d(TAG, "Connecting via plugin");

      restAPI.connectViaPlugin(plugin,
          forceConnect,
          new RaveAuthRESTAPI.AuthConnectStateListener() {
            @Override
            public void onComplete(User user, Collection<String> sids, RaveConnectPlugin.ConnectState connectState, RaveException e) {
              if (e != null) {
                // Only codes 442, 443 and 445 are treated as account conflicts. Any other error
                // skips this block and reaches the final callSafely unchanged.
                if (e.getErrorCode() == 442 || e.getErrorCode() == 443 || e.getErrorCode() == 445) {

                  // Conflicts are resolved only for logged-in users. Otherwise the server error is
                  // reported as is.
                  if (!MidaLor.isLoggedIn()) {
                    callSafely(TAG, listener, e);
                    return;
                  }

                  // Code 445 maps to PluginAccountAlreadyInUse, and 442 or 443 maps to
                  // PluginAccountAlreadyAssociatedWithRaveAccount.
                  final RaveConflictResolutionPolicy.ConflictType conflictType =
                      e.getErrorCode() == 445 ? RaveConflictResolutionPolicy.ConflictType.PluginAccountAlreadyInUse : RaveConflictResolutionPolicy.ConflictType.PluginAccountAlreadyAssociatedWithRaveAccount;

                  // A guest or personalized user whose plugin account belongs to another Rave
                  // account is merged into it automatically, and the conflict policy is bypassed.
                  // A merge error with code 459 is reported as success.
                  if( conflictType == RaveConflictResolutionPolicy.ConflictType.PluginAccountAlreadyAssociatedWithRaveAccount && (MidaLor.isLoggedInAsGuest() || MidaLor.isPersonalized())) {
                    mergeAccountWith( plugin.getKeyName(), new RaveCompletionListener() {
                      @Override
                      public void onComplete(RaveException exception) {
                        if(exception != null && exception.getErrorCode() == 459) {
                          callSafely(TAG, listener, null);
                          return;
                        }
                        callSafely(TAG, listener, exception);
                      }
                    });
                    return;
                  }

                  // With no policy, for example after setting a null default, the conflict goes to
                  // the listener as the raw server error.
                  if (conflictResolutionPolicy == null) {
                    callSafely(TAG, listener, e);
                    return;
                  }

                  try {
                    conflictResolutionPolicy.onConnectConflict(plugin.getKeyName(),
                        conflictType,
                        e,
                        new RaveConflictResolutionCallback() {
                          @Override
                          public void conflictHandlingComplete(Exception exception) {
                            // A failed resolution logs the plugin out before the error is wrapped
                            // and reported.
                            if (exception != null) {
                              plugin.logOut();
                            }
                            callSafely(TAG,
                                listener,
                                ((exception == null) ? null : new RaveException(exception)));
                          }
                        });
                  } catch (Throwable t) {
                    RaveLog.e(TAG, t.getLocalizedMessage(), t);
                    callSafely(TAG,
                        listener,
                        new RaveException("There was an error handling the account conflict: "
                            + t.getLocalizedMessage()));
                  }
                  return;
                }
              }
              else {
                RaveMetaUser metaUser = getMetaUser();

                // As in loginWith, the returned user is stored only when it is the current user.
                if (user.getUuid() != null && user.getUuid().equals(metaUser.getRaveId())) {
                  saveToCurrentUser(user, sids, (plugin.getThirdPartySource() != null));
                }
              }

              // This is reached both on success, with e null, and on errors that are not
              // conflicts.
              callSafely(TAG, listener, e);
            }
          });
    }
  }

  // -----------------------------------------------------------------------------------------
  // Creates a session through the plugin. A non-authenticated user with a
  // session is merged into the plugin's account first.
  // -----------------------------------------------------------------------------------------
  public void attemptCreateSession(final RaveConnectPlugin plugin,
      final RaveCompletionListener listener) {

    RaveLog.d(TAG, "Attempting create session");

    // Applies the same capability check as attemptConnect, but here a plugin without an auth key
    // or source is a failure.
    if (plugin.getRaveAuthKey() == null && plugin.getThirdPartySource() == null) {
      callSafely(TAG, listener, new RaveException("Can not create a session using plugin ["
          + plugin.getDisplayName() + "]"));
      return;
    }

    // Set inside the merge callback before the session request is sent, so the SID listener sees
    // the final value. A failed merge is only logged, and session creation goes ahead with false.
    final boolean[] mergedResult = new boolean[1];
    mergedResult[0] = false;

    final RaveAuthRESTAPI.AuthSidListener sidListener = new RaveAuthRESTAPI.AuthSidListener() {
      @Override
      public void onComplete(String value, RaveException error) {
        if (error != null) {
          callSafely(TAG, listener, error);
          return;
        }

        // The login system receives the plugin key and whether a merge took place, along with the
        // new SID.
        loginSystem.onNewSID(value, plugin.getKeyName(), mergedResult[0], new RaveCompletionListener() {
          @Override
          public void onComplete(RaveException e) {
            callSafely(TAG, listener, e);
          }
        });
      }
    };

    if (shouldMergeBeforeCreatingSession()) {
      restAPI.mergeAccountWith(plugin, new RaveAuthRESTAPI.AuthMergeListener() {
        @Override
        public void onComplete(String value, RaveException error) {
          if (error != null) {
            RaveLog.d(TAG, "Got an exception while trying to merge " + error.getMessage(), error);
          } else {
            RaveLog.d(TAG, "Merged into uuid " + value);
            mergedResult[0] = true;
          }
          restAPI.createSessionUsingConnectPlugin(plugin, sidListener);
        }
      });
    } else {
      restAPI.createSessionUsingConnectPlugin(plugin, sidListener);
    }

  }

  /**
   * Example: an anonymous guest with a SID and a Rave ID gives true. An authenticated user, or any
   * user without a SID or without a Rave ID, gives false.
   */
  private boolean shouldMergeBeforeCreatingSession() {
    RaveMetaUser metaUser = getMetaUser();

    // Get the current UUID before this operation. This is the one we'll be
    // merging into.
    String oldUserUUID = metaUser.getRaveId();
    boolean wasNonAuth = (metaUser.getState() != RaveUser.RaveUserState.AUTHENTICATED);
    boolean haveSID = (metaUser.getSid() != null);

    // We only do this if we have a SID, it's non-authenticated, and we have an UUID.
    if (haveSID && (oldUserUUID != null) && wasNonAuth) {
      return true;
    }
    return false;
  }

  // -----------------------------------------------------------------------------------------
  // Registers a new user through the plugin, then creates a session for it.
  // -----------------------------------------------------------------------------------------
  public void attemptRegisterNewUser(final RaveConnectPlugin plugin,
      final RaveCompletionListener listener) {

    // Registration needs an auth key or a third-party source, the same as creating a session.
    if (plugin.getRaveAuthKey() == null && plugin.getThirdPartySource() == null) {
      callSafely(TAG, listener, new RaveException("Can not register a user using plugin ["
          + plugin.getDisplayName() + "]"));
      return;
    }

    restAPI.registerUsingConnectPlugin(plugin, new RaveAuthRESTAPI.AuthUserListener() {
      @Override
      public void onComplete(User user, RaveException error) {
        if (error != null) {
          callSafely(TAG, listener, error);
          return;
        }

        doPostRegister(user, plugin.getKeyName(), listener);
      }
    });
  }

  /**
   * Mirrors the guest flow: store the new user, create a session for its UUID, then pass the SID
   * to the login system, this time with the plugin key. The first error ends the chain.
   */
  private void doPostRegister(User user, final String pluginKeyName, final RaveCompletionListener listener) {
    saveToCurrentUser(user, null, true);

    restAPI.createSession(null, user.getUuid(), new RaveAuthRESTAPI.AuthSidListener() {
      public void onComplete(String sid, RaveException e) {
        if (e != null) {
          callSafely(TAG, listener, e);
          return;
        }

        loginSystem.onNewSID(sid, pluginKeyName, false, new RaveCompletionListener() {
          @Override
          public void onComplete(RaveException e) {
            callSafely(TAG, listener, e);
          }
        });
      }
    });
  }

  private void disconnectFromInternal(final String pluginKeyName, final boolean shouldLogOutOfPlugin, final RaveCompletionListener listener) {
    if (!MidaLor.isLoggedIn()) {
      callSafely(TAG, listener, new RaveException("Not logged in"));
      return;
    }

    RaveLog.d(TAG, "disconnectFrom");

    final RaveConnectPlugin plugin = pluginHost.getPlugin(pluginKeyName);

    if (plugin == null) {
      callSafely(TAG, listener, new RaveException("No connect plugin registered by name " + pluginKeyName));
      return;
    }

    // A plugin with no server-side link is only logged out locally and reports success. No
    // disconnect policy is consulted.
    if (plugin.getRaveAuthKey() == null && plugin.getThirdPartySource() == null) {
      plugin.logOut();
      callSafely(TAG, listener, null);
    } else {
      // The default policy approves straight away. A custom policy may confirm, cancel or fail
      // asynchronously before the server call is made.
      final RaveDisconnectPolicy policyForDisconnect = getDisconnectPolicyFor(pluginKeyName);

      final Runnable disconnectAction = new Runnable() {
        @Override
        public void run() {
          restAPI.disconnectViaPlugin(plugin, new RaveAuthRESTAPI.AuthConnectStateListener() {
            @Override
            public void onComplete(User user, Collection<String> sids, RaveConnectPlugin.ConnectState connectState, RaveException e) {

              // Error 432 is treated like success for the plugin logout and the listener result.
              // The user data is not stored, because only a null error saves it below.
              if (e != null && e.getErrorCode() != 432) {
                callSafely(TAG, listener, e);
                return;
              } else {
                if (shouldLogOutOfPlugin)
                  plugin.logOut();
              }
              if (e == null) {
                saveToCurrentUser(user, sids, (plugin.getThirdPartySource() != null));
              }
              callSafely(TAG, listener, null);
            }
          });
        }
      };

      // With no policy the disconnect runs at once.
      if (policyForDisconnect == null) {
        disconnectAction.run();
      } else {
        policyForDisconnect.onDisconnect(pluginKeyName, new RaveDisconnectResolutionCallback() {
          @Override
          public void finishDisconnectHandling(boolean shouldPerformDisconnect, Exception error) {
            // A policy error takes priority over its approve flag. A refusal without an error is
            // reported as a cancellation.
            if (error != null) {
              callSafely(TAG, listener, new RaveException(error));
            } else if (shouldPerformDisconnect) {
              disconnectAction.run();
            } else {
              callSafely(TAG, listener, new RaveCanceledException("Canceled"));
            }
          }
        });
      }

    }
  }

  private RaveConflictResolutionPolicy getConflictResolutionPolicyFor(String pluginKeyName) {

    RaveConflictResolutionPolicy policyForConflict = conflictResolutionPolicies.get(pluginKeyName);
    if (policyForConflict == null) {
      policyForConflict = defaultConflictResolutionPolicy;
    }

    return policyForConflict;
  }

  /**
   * A JSON-backed user that also exposes the selected app save key. A missing field gives
   * optString's default rather than null.
   */
  private static class RaveJSONBackedMergeUser extends RaveJSONBackedUser
          implements RaveMergeUser {

    RaveJSONBackedMergeUser(JSONObject data) {
      super(data);
    }


    @Override
    public String getSelectedAppDataKey() {
      return userData.optString("selected_app_save_key");
    }
  }


  @Override
  public void fetchConflictUserInfo(RaveConnectPlugin plugin,
      final RaveConflictUserInfoListener listener) {

    String authKey = plugin.getRaveAuthKey();

    // An empty auth key is rejected the same way as a null one. The listener must not be null,
    // because it is called without a check.
    if (authKey == null || authKey.length() <= 0) {

      listener.onComplete(null, new RaveException("Plugin " + plugin.getDisplayName() + " "
          + "Doesn't support external user info"));
      return;

    }

    Map<String, ?> mergeDict = plugin.getRaveAuthDictionary();

    // Builds a body with an "app" object holding the application ID, plus an object named by the
    // plugin's auth key that copies each entry of the plugin's auth dictionary. The body is posted
    // to /users/external_auth.
    JSONObject params = new JSONObject();

    try {
      String appId = RaveSettings
          .get(RaveSettings.General.ApplicationID);

      JSONObject appObject = new JSONObject();
      appObject.put("uuid", appId);
      params.put("app", appObject);

      JSONObject mergeObject = new JSONObject();
      for (String k : mergeDict.keySet()) {
        mergeObject.put(k, mergeDict.get(k));
      }
      params.put(authKey, mergeObject);
      RaveServerGateway.RaveJsonObjectRequest request = getServerGateway().createJSONPOSTRequest("/users/external_auth",
          params, new RaveServerGateway.RaveServerJSONResponseHandler() {
            @Override
            public void onResponse(JSONObject data, RaveException taggedError) {
              // A reply with no data and no error reaches the listener as null user with a null
              // error.
              if (taggedError != null || data == null) {
                listener.onComplete(null, taggedError);
                return;
              }

              JSONObject userData = data.optJSONObject("user");

              // Only a reply that contains a "user" object produces a merge user. Otherwise a
              // generic error is returned.
              if (userData != null) {
                RaveJSONBackedMergeUser user = new RaveJSONBackedMergeUser(userData);
                listener.onComplete(user, null);
              } else {
                listener.onComplete(null, new RaveException("Error fetching conflict user"));
              }
            }
          });
      getServerGateway().queueRequest(request);
    } catch (Exception e) {
      e.printStackTrace();
      listener.onComplete(null, new RaveException(e));
    }

  }

  private RaveConflictResolutionPolicy createDefaultConflictResolutionPolicy() {
    return new RaveConflictResolutionPolicy() {
      @Override
      public void onConnectConflict(final String pluginKeyName,
          final RaveConflictResolutionPolicy.ConflictType problem,
          final RaveException errorFromAPI,
          final RaveConflictResolutionCallback callback) {
        // A user who is not logged in cannot resolve the conflict, so the original server error is
        // handed back. When the callback is null, the code falls through to the handling below.
        if (!MidaLor.isLoggedIn() && callback != null) {
          callback.conflictHandlingComplete(errorFromAPI);
          return;
        }

        // An associated-account conflict goes to the merge prompt or to a force dialog. The other
        // type, an account already in use, goes to the disassociate dialog.
        if (problem == ConflictType.PluginAccountAlreadyAssociatedWithRaveAccount) {
          // The connecting progress display is dismissed so that any prompt or dialog that follows
          // can be seen.
          MidaLor.getProgress().dismiss();

          if (mergePolicy != null) {

            // Fetch the dict for that provider.
            // Show only if we have some user info
            fetchConflictUserInfo((RaveConnectPlugin) getConnectPlugin(pluginKeyName),
                new RaveConflictUserInfoListener(){
              @Override
              public void onComplete(RaveMergeUser user, RaveException error) {

                // The user is asked to decide about a merge only when conflict user info was
                // fetched. Otherwise the fetch error ends the resolution.
                if (user != null) {

                  mergePolicy.makeUserMergeDecision(user,
                      new RaveMergePolicy.RaveMergeDecisionListener() {
                        @Override
                        public void mergeDecision(boolean shouldMerge) {
                          if (shouldMerge) {
                            mergeAccountWith(pluginKeyName,new RaveCompletionListener() {

                              @Override
                              public void onComplete(RaveException e) {
                                // A merge error with code 459 is reported as a resolved conflict,
                                // as in attemptConnect.
                                if ( e != null && e.getErrorCode() == 459 && callback !=null) {
                                  callback.conflictHandlingComplete(null);
                                }
                                else {
                                  if (callback !=null) {
                                    callback.conflictHandlingComplete(e);
                                  }
                                }
                              }
                            });

                        } else {
                          // Declining the merge returns the original server error. This call,
                          // unlike the others here, does not check the callback for null.
                          callback.conflictHandlingComplete(errorFromAPI);
                          }
                  }
                } );
                } else {
                  callback.conflictHandlingComplete(error);
                }
              }
            });
          } else {

            // The AllowForceDisconnect setting picks between offering a forced switch and only
            // telling the user that the account is taken.
            if (RaveSettings.getAsBoolean(RaveSettings.General.AllowForceDisconnect)) {
              RaveConnectPlugin plugin = pluginHost.getPlugin(pluginKeyName);

              forceUserConnection(plugin, new RaveCompletionListener() {
                @Override
                public void onComplete(RaveException e) {
                  if (callback != null) {
                    callback.conflictHandlingComplete(e);
                  }
                }
              });
            } else {

              RaveConnectPlugin plugin = pluginHost.getPlugin(pluginKeyName);

              showForceDisconnectIsNotAllowedDialog(plugin, new RaveCompletionListener() {
                @Override
                public void onComplete(RaveException e) {
                  if (callback != null) {
                    callback.conflictHandlingComplete(e);
                  }
                }
              });
            }
          }
        } else {

          RaveConnectPlugin plugin = pluginHost.getPlugin(pluginKeyName);

          disassociateRaveConnection(plugin, new RaveCompletionListener() {
            @Override
            public void onComplete(RaveException e) {
              if (callback != null) {
                callback.conflictHandlingComplete(e);
              }
            }
          });
        }
      }
    };
  }

  /**
   * The dialog runs on the UI thread of the current activity. Choosing Change disconnects the
   * plugin on the server but keeps the plugin logged in, passing false, then connects again with
   * that plugin's conflict policy. Cancel reports a cancellation.
   */
  private void disassociateRaveConnection(final RaveConnectPlugin provider,
      final RaveCompletionListener listener) {
    RaveLog.d(TAG, "Showing disassociation conflict dialog");

    MidaLor.getManager().getCurrentActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MidaLor.getManager()
            .getCurrentActivity());
        // The "%s" in the localized message is replaced with the localized display name of the
        // plugin.
        String message = getLocalizedString("RSAccountChangeAssociation").toString().replace(
            "%s", getLocalizedString(provider.getDisplayName()));
        builder.setTitle(getLocalizedString("Account conflict"))
            .setMessage(message)
            .setPositiveButton(getLocalizedString("Change"),
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                    MidaLor.getProgress().show(getLocalizedString("Connecting your "
                        + "account"), new RaveProgressDisplay.CancelHandler() {
                      @Override
                      public void onCancel() {
                        // Cancelling this progress display is only logged. The disconnect and
                        // reconnect still carry on.
                        RaveLog.i(TAG, "Unhandled cancel");
                      }
                    });

                    disconnectFromInternal(provider.getKeyName(),
                        false,
                        new RaveCompletionListener() {

                          @Override
                          public void onComplete(RaveException error) {
                            if (error != null) {
                              RaveLog.e(TAG, "Error - " + error.getMessage(), error);
                              MidaLor.getProgress().dismiss();
                              callSafely(TAG, listener, error);
                            } else {
                              connectTo(provider.getKeyName(), listener);
                            }
                          }
                        });
                  }
                }).setNegativeButton(getLocalizedString("Cancel"),
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                    callSafely(TAG,
                        listener,
                        new RaveCanceledException("Cancelled due to account conflict"));
                  }
                }).show();
      }
    });
  }

  /**
   * Choosing Change retries through forceConnectTo, and its result goes to the same listener.
   * Cancel reports a cancellation.
   */
  private void forceUserConnection(final RaveConnectPlugin plugin,
      final RaveCompletionListener listener) {
    RaveLog.d(TAG, "Showing force conflict dialog");

    MidaLor.getManager().getCurrentActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        String message = getLocalizedString("RSAccountSwitchUser").toString();
        message = message.replace("%s", getLocalizedString(plugin.getDisplayName()));

        AlertDialog.Builder builder = new AlertDialog.Builder(MidaLor.getManager()
            .getCurrentActivity());
        builder.setTitle(getLocalizedString("Account conflict"))
            .setMessage(message)
            .setPositiveButton(getLocalizedString("Change"),
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                    forceConnectTo(plugin.getKeyName(), listener);
                  }
                }).setNegativeButton(getLocalizedString("Cancel"),
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                    callSafely(TAG,
                        listener,
                        new RaveCanceledException("Cancelled due to account conflict"));
                  }
                }).show();
      }
    });
  }

  /**
   * Unlike the two dialogs above, this one is built and shown on the calling thread without
   * runOnUiThread. Its single button always reports a cancellation, and the listener must not be
   * null.
   */
  private void showForceDisconnectIsNotAllowedDialog(final RaveConnectPlugin plugin,
      final RaveCompletionListener listener) {
    String pluginName = getLocalizedString(plugin.getDisplayName()).toString();
    CharSequence message = getLocalizedString("RSAccountAlreadyConnectedToAnotherRaveAccount").toString().replace("%s", pluginName);

    AlertDialog.Builder builder = new AlertDialog.Builder(MidaLor.getManager()
        .getCurrentActivity());
    builder.setTitle(getLocalizedString("Account conflict"))
            .setMessage(message)
            .setPositiveButton(getLocalizedString("Ok"),
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int id) {
                        listener.onComplete(new RaveCanceledException("Cancelled due to account conflict"));
                      }
                    }).show();
  }

  /**
   * Looks up the key through the shared assets context, using the current activity.
   */
  private CharSequence getLocalizedString(CharSequence key) {
    RaveAssetsContext assetsContext = RaveAssetsContext.getInstance();
    return assetsContext.getString(MidaLor.getManager().getCurrentActivity(), key);
  }

  private RaveDisconnectPolicy getDisconnectPolicyFor(String pluginKeyName) {
    RaveDisconnectPolicy policyForDisconnect = disconnectPolicies.get(pluginKeyName);
    if (policyForDisconnect == null) {
      policyForDisconnect = defaultDisconnectPolicy;
    }

    return policyForDisconnect;
  }

  private RaveDisconnectPolicy createDefaultDisconnectPolicy() {
    return new RaveDisconnectPolicy() {
      @Override
      public void onDisconnect(String pluginKeyName,
          RaveDisconnectResolutionCallback finishedCallback) {
        // The default approves every disconnect at once, with no error.
        finishedCallback.finishDisconnectHandling(true, null);
      }
    };
  }

  public RaveTokenImportPolicy getTokenImportPolicyFor(String pluginKeyName) {

    RaveTokenImportPolicy policy = tokenImportPolicies.get(pluginKeyName);
    if (policy == null) {
      policy = defaultTokenImportPolicy;
    }

    return policy;
  }

  private RaveTokenImportPolicy createDefaultTokenImportPolicy() {
    return new RaveTokenImportPolicy() {
      @Override
      public boolean shouldImportToken(String pluginKeyName) {
        // Example: not logged in gives true, a logged-in guest or personalized user gives true,
        // and an authenticated user gives false.
        return (!MidaLor.isLoggedIn() || (MidaLor.isLoggedIn() && !MidaLor.isAuthenticated()));
      }

      @Override
      public void performPostImportAction(String pluginKeyName, RaveCompletionListener listener) {
        // A user who is not logged in is logged in with the plugin. Otherwise the plugin is
        // connected with a null conflict policy, so a conflict that is not merged automatically
        // reaches the listener as the server error.
        if (!MidaLor.isLoggedIn()) {
          loginWith(pluginKeyName, listener);
        } else {
          connectTo(pluginKeyName, null,
              listener);
        }
      }
    };
  }
}
