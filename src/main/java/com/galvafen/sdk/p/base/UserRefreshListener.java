package com.galvafen.sdk.p.base;

import com.galvafen.sdk.p.data.EntityListener;
import com.galvafen.sdk.p.entity.UserEntity;

/**
 * Fills a page again (initView) when a newer user is posted.
 */
public class UserRefreshListener implements EntityListener<UserEntity> {

    /**
     * The bus holds this listener and, through it, the page, until the listener is unregistered.
     */
    private final BaseFragment page;

    public UserRefreshListener(BaseFragment page) {
        this.page = page;
    }

    @Override
    public void onEntity(UserEntity entity) {
        // Before onCreateView the bound views are not there yet; initView will read the user then.
        if (page.getView() != null) {
            page.initView();
        }
    }
}
