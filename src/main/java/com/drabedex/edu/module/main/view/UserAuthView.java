/*
 * Extends BaseView with one callback that is handed a user entity for authentication.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.module.common.base.BaseView;

public interface UserAuthView extends BaseView {
    void showUserAuth(UserEntity userEntity);
}
