/*
 * Ad SDK contract that adds an Activity-taking init to the ad calls of IADProfession.
 */
package com.galvafen.ad.common;

import android.app.Activity;

/**
 * 广告SDK对外接口：初始化加上各类广告调用。
 */
public interface ISDK extends IADProfession {

    void init(Activity activity);
}
