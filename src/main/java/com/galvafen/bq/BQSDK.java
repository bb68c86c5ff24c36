/*
 * Singleton entry point for tracking that binds one main activity to a reflectively loaded
 * IBQPlugin. init stores the activity weakly, prepares the transaction database, loads the plugin,
 * passes it the local and server config, and registers lifecycle callbacks. The callbacks forward
 * resume, pause and destroy events to the plugin only for that activity. The public setTracking
 * methods forward straight to the plugin.
 */
package com.galvafen.bq;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.bq.common.IBQPlugin;
import com.galvafen.bq.common.IBQSDK;
import com.galvafen.bq.database.table.Transaction;
import com.galvafen.bq.entity.TrackingOrder;
import com.galvafen.bq.entity.TrackingPay;
import com.galvafen.bq.entity.TrackingUser;
import com.galvafen.bq.socket.SocketHolder;
import com.galvafen.bq.utils.BqPluginUtils;
import com.galvafen.sdk.common.database.holder.SQLiteDatabaseHolder;
import com.galvafen.sdk.common.utils.DeviceUtils;
import com.galvafen.sdk.common.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

class BQSDK implements IBQSDK {

  /**
   * Created lazily by getInstance using double-checked locking on the class.
   */
  private static BQSDK instance = null;

  /**
   * Read from the properties asset during init; isInit treats null or empty as uninitialized.
   */
  private Map<String, String> localConfig;
  private JSONObject serverConfig;


  private IBQPlugin mBqPlugin;

  /**
   * Null until init runs, which also makes it the run-once guard. The weak reference avoids
   * keeping the activity alive.
   */
  private WeakReference<Activity> wrActivity;

  public BQSDK() {
  }

  public static BQSDK getInstance() {
    if (instance == null) {
      synchronized (BQSDK.class) {
        if (instance == null) {
          instance = new BQSDK();
        }
      }
    }
    return instance;
  }

  /**
   * The result of transformConfig is the only input to the plugin's init, so the two calls must
   * stay in this order. This is a no-op if the plugin failed to load.
   */
  private void initPlugin() {
    if (mBqPlugin == null) {
      return;
    }

    Object parserResult = mBqPlugin.transformConfig(getContext(), localConfig, serverConfig);
    mBqPlugin.init(getContext(), parserResult);
  }

  private void registerActivityLifecycleCallbacks() {
    getContext().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

      }

      @Override
      public void onActivityStarted(Activity activity) {

      }

      @Override
      public void onActivityResumed(Activity activity) {
        // Activities other than the one passed to init are ignored.
        if (isInit() && activity == getContext()) {
          mBqPlugin.onResume();
        }
      }

      @Override
      public void onActivityPaused(Activity activity) {
        if (isInit() && activity == getContext()) {
          mBqPlugin.onPause();
        }
      }

      @Override
      public void onActivityStopped(Activity activity) {

      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

      }

      @Override
      public void onActivityDestroyed(Activity activity) {
        // Destroying the main activity is reported to the plugin as an exit event.
        if (isInit() && activity == getContext()) {
          mBqPlugin.setTrackingExit();
        }
      }
    });
  }

  /**
   * Ends the whole process with System.exit(0), after logging a stack trace, when init has not run
   * or the activity has been collected. It must therefore only be called after init.
   */
  public Activity getContext() {
    if (wrActivity == null || wrActivity.get() == null) {
      LogUtils.e("The main actvity was destroyed!");
      LogUtils.e("xy log out :" + Log.getStackTraceString(new Throwable()));
      System.exit(0);
    }

    return wrActivity.get();
  }

  @Override
  public synchronized void init(Activity activity, JSONObject serverConfig) {
    // A second call is ignored, even if it passes a different activity or config.
    if (wrActivity != null) {
      return;
    }

    wrActivity = new WeakReference<>(activity);

    // The database is initialised and the Transaction table registered before the plugin loads, so
    // the plugin can use them.
    SQLiteDatabaseHolder.getInstance().init(getContext());
    SQLiteDatabaseHolder.getInstance().registerTable(Transaction.class);

    mBqPlugin = BqPluginUtils.loadPlugin(getContext());
    this.serverConfig = serverConfig;
    this.localConfig = DeviceUtils.App.getAssetPropConfig(activity, "xy_developer_config.properties");

    initPlugin();
    // Callbacks are registered after initPlugin, so the plugin is initialised before any forwarded
    // event can reach it.
    registerActivityLifecycleCallbacks();
    SocketHolder.get().init(mBqPlugin);
  }

  public boolean isInit() {
    // True only when a plugin loaded and the properties asset gave at least one entry.
    return mBqPlugin != null && localConfig != null && localConfig.size() != 0;
  }

  /**
   * This method and the other setTracking methods dereference mBqPlugin without checking isInit,
   * so they need a successful init first.
   */
  public void setTrackingEvent(String eventName, String extString) {
    mBqPlugin.setTrackingEvent(eventName, extString);
  }

  public void setTrackingExit() {
    mBqPlugin.setTrackingExit();
  }

  public void setTrackingLogin(TrackingUser trackingUser) {
    mBqPlugin.setTrackingLogin(trackingUser);
  }

  public void setTrackingOrder(TrackingOrder trackingOrder) {
    mBqPlugin.setTrackingOrder(trackingOrder);
  }

  public void setTrackingPay(TrackingPay trackingPay) {
    mBqPlugin.setTrackingPay(trackingPay);
  }

  public void setTrackingRegister(TrackingUser trackingUser) {
    mBqPlugin.setTrackingRegister(trackingUser);
  }
}
