/*
 * Receives rewarded-ad callbacks and forwards three of them to the game's JavaScript as calls on
 * ADManager: load failure as loadFail, closing as adFail and video completion as adSuccess. The
 * other callbacks only log. Each forward is posted through AppActivity.app.runOnGLThread so that
 * evalString runs on the Cocos2d-x GL thread, where the script engine lives. AppActivity.app must
 * therefore be set before any callback arrives.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.galvafen.ad.common.IRewardViewListener;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class RewardViewListener implements IRewardViewListener {
    @Override
    public void loadAdFinal() {
        Log.d("aldzz", "加载广告失败 loadAdFinal");
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("ADManager.loadFail()");
            }
        });
    }

    @Override
    public void loadAdSuccess() {
        Log.d("aldzz", "加载广告成功 loadAdSuccess");

    }

    @Override
    public void onClickAD() {
        Log.d("aldzz", "点击广告 onClickAD");

    }

    @Override
    public void onClickClose() {
        Log.d("aldzz", "关闭广告 onClickClose");
        // Closing is always reported as adFail, with no check on whether onVideoComplete ran for
        // the same ad.
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("ADManager.adFail()");
            }
        });
    }

    @Override
    public void onRewardVerify() {
        Log.d("aldzz", "视频播放完成后，奖励验证回调 onRewardVerify");
    }

    @Override
    public void onVideoComplete() {
        Log.d("aldzz", "激励视频播放完成 onVideoComplete");
        // The reward is signalled here, on video completion; onRewardVerify only logs.
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("ADManager.adSuccess()");
            }
        });
    }

    @Override
    public void showAd() {
        Log.d("aldzz", "展示广告 showAd");

    }
}
