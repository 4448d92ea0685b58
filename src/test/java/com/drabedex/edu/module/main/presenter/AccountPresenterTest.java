package com.drabedex.edu.module.main.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drabedex.edu.module.main.ServerTestBase;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.server.XxktServer;

import org.junit.Test;

public class AccountPresenterTest extends ServerTestBase {

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        Views v = new Views();
        SearchPresenter sms = new SearchPresenter();
        sms.attachView(v);
        sms.loadResult("13912345678");
        assertEquals("1", v.await().result);

        UserInfoPresenter register = new UserInfoPresenter();
        register.attachView(v);
        register.updateUserInfo("13912345678", "abc123", XxktServer.smsCode("13912345678"));
        UserEntity user = v.await().result();
        assertEquals(user.getAuth(), AppPrefs.getUserAuth());

        AppPrefs.setUserAuth("");
        LocalDataStore.clearUser();
        user = login("13912345678", "abc123").result();
        assertEquals(user.getAuth(), AppPrefs.getUserAuth());
        assertEquals(32, AppPrefs.getUserAuth().length());
        assertEquals("13912345678", LocalDataStore.getUser().getMobile());
    }

    @Test
    public void wrongPasswordIsRefused() {
        Views v = login("13800000000", "wrong1");
        assertNull(v.result);
        assertEquals("手机号或密码错误...", v.message);
        assertEquals("", AppPrefs.getUserAuth());
    }
}
