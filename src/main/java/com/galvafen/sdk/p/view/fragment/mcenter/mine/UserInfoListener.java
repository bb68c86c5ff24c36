package com.galvafen.sdk.p.view.fragment.mcenter.mine;

import com.galvafen.sdk.p.base.UserRefreshListener;

/**
 * Refreshes the "mine" page (avatar, nickname, balance) when a newer user is posted.
 */
class UserInfoListener extends UserRefreshListener {

    UserInfoListener(MineFragment fragment) {
        // Adds nothing of its own; the refresh is the base class's initView call.
        super(fragment);
    }
}
