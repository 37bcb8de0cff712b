/*
 * Lifecycle-bound user view contract: supplies a UserViewBean and shows a user or an error, both
 * untyped.
 */
package com.hc.flzx_v02.view3;

import com.hc.flzx_v02.bean.UserViewBean;
import com.hc.library.contract.LifecycleContract;

public interface UserView extends LifecycleContract {

    UserViewBean getUserView();

    void showUser(Object object);

    void showUserError(Object object);

}
