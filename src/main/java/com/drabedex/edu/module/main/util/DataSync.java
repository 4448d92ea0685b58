/*
 * Refreshes locally cached grades and user data from the server. syncGrades and syncGradesAgain
 * make the same request and replace the stored grade table only when a non-empty list comes back.
 * syncUser refreshes the stored user only when a local user and a saved auth string both exist.
 * Failures, network errors and completion are all ignored, so the previous cache stays in place.
 */
package com.drabedex.edu.module.main.util;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.model.GradeEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.base.ApiCallback;

import java.util.List;

/**
 * 同步数据
 */
public class DataSync {

    public static void syncGrades() {
        XxktApi.getGrades(new ApiCallback<List<GradeEntity>>() {
            @Override
            public void onSuccess(List<GradeEntity> grades) {
                // An empty or null response leaves the stored grades alone, since saveGrades
                // deletes every row before saving.
                if (grades != null && grades.size() > 0) {
                    LocalDataStore.saveGrades(grades);
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onNetError() {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public static void syncGradesAgain() {
        XxktApi.getGrades(new ApiCallback<List<GradeEntity>>() {
            @Override
            public void onSuccess(List<GradeEntity> grades) {
                if (grades != null && grades.size() > 0) {
                    LocalDataStore.saveGrades(grades);
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onNetError() {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public static void syncUser(){
        //本地用户信息
        UserEntity user = LocalDataStore.getUser();
        if (user!=null){
            String auth = AppPrefs.getUserAuth();
            if (StringUtils.isEmpty(auth)) {
                return;
            }

            //同步远程数据
            XxktApi.getUserInfo(auth, user.getUid(), new ApiCallback<UserEntity>() {
                @Override
                public void onSuccess(UserEntity result) {
                    if (result != null) {
                        // saveUser clears the user table first, so the server copy becomes the
                        // only stored user.
                        LocalDataStore.saveUser(result);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {

                }

                @Override
                public void onNetError() {

                }

                @Override
                public void onComplete() {

                }
            });

        }
    }

}
