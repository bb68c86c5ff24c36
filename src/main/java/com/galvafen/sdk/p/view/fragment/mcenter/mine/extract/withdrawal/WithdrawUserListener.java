package com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.withdrawal;

import com.galvafen.sdk.p.base.UserRefreshListener;

/**
 * Refreshes the withdrawal page (balance, account) when a newer user is posted.
 */
class WithdrawUserListener extends UserRefreshListener {

    /**
     * All refresh behaviour comes from UserRefreshListener.
     */
    WithdrawUserListener(WithdrawalFragment fragment) {
        super(fragment);
    }
}
