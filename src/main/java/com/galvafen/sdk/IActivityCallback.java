/*
 * Listener for the game Activity's lifecycle and result callbacks, matching the same hooks that
 * ICoreSDK receives from the game.
 */
package com.galvafen.sdk;

import android.content.Intent;

import com.galvafen.sdk.common.IBaseListener;

/**
 * 游戏主Activity生命周期监听，由 CoreInnerSDK 转发。
 */
public interface IActivityCallback extends IBaseListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRestart();

    void onResume();

    void onStart();

    void onStop();
}
