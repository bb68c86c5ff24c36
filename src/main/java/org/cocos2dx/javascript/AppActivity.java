package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galvafen.ad.GalvaFenAdSDK;
import com.galvafen.ad.common.GalvaFenAdShowCase;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenGameConfig;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity, started after the splash: inits the SDK (app id and key come from the
 * developer config xy_developer_config.properties) and the ad SDK, and forwards its lifecycle.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Set in onCreate; showRewardVideo reads it, so it must not be called before the activity
     * exists.
     */
    public static AppActivity app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super, before the SDK inits.
        app = this;

        GalvaFenGameConfig config = new GalvaFenGameConfig();
        config.setShowFloat(true);
        config.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
        config.setDebugState(true);
        // The SDK gets this activity; its results come back through SDKCallBackHandler.
        GalvaFenGameSDK.getInstance().init(this, config, new SDKCallBackHandler());
        GalvaFenAdSDK.getInstance().init(this);
    }

    /**
     * Called by the script: plays a reward video whose result goes back to the script (ADManager)
     * through RewardViewListener. The script calls on the GL thread, the ad SDK wants the main one.
     */
    public static void showRewardVideo(final String serverId, final String userId) {
        // Hops to the main thread; the final parameters let the Runnable capture them.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GalvaFenAdShowCase showCase = new GalvaFenAdShowCase();
                showCase.setAdId("reward_video_ad");
                showCase.setServerId(serverId);
                showCase.setUserId(userId);
                // A new listener for each show.
                showCase.setAdListener(new RewardViewListener());
                GalvaFenAdSDK.getInstance().showRewardVideoAdA(showCase);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GalvaFenGameSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GalvaFenGameSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GalvaFenGameSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GalvaFenGameSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GalvaFenGameSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // As in every lifecycle method here, the SDK is told after super.
        super.onDestroy();
        GalvaFenGameSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GalvaFenGameSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so results of activities the SDK starts reach it.
        GalvaFenGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
