package com.galvafen.sdk.p.view.fragment.mcenter.mine.info;

import com.galvafen.sdk.p.base.UserRefreshListener;

/**
 * Refreshes the account info page when a newer user is posted.
 */
class InfoUserListener extends UserRefreshListener {

    /**
     * All refresh behaviour comes from UserRefreshListener.
     */
    InfoUserListener(InfoFragment fragment) {
        super(fragment);
    }
}
