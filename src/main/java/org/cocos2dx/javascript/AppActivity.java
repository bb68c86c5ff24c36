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
 * 游戏主Activity（闪屏之后进入）：初始化SDK并把生命周期转发给SDK。
 * 应用ID和Key取自开发者配置 xy_developer_config.properties。
 */
public class AppActivity extends Cocos2dxActivity {

    public static AppActivity app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;

        GalvaFenGameConfig config = new GalvaFenGameConfig();
        config.setShowFloat(true);
        config.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
        config.setDebugState(true);
        GalvaFenGameSDK.getInstance().init(this, config, new SDKCallBackHandler());
        GalvaFenAdSDK.getInstance().init(this);
    }

    /**
     * 脚本调用：播放激励视频，结果经 RewardViewListener 回到脚本（ADManager）。
     * 脚本在GL线程调用，广告SDK只接受主线程，所以转到主线程执行。
     */
    public static void showRewardVideo(final String serverId, final String userId) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GalvaFenAdShowCase showCase = new GalvaFenAdShowCase();
                showCase.setAdId("reward_video_ad");
                showCase.setServerId(serverId);
                showCase.setUserId(userId);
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
        GalvaFenGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
