/*
 * Walks the launcher's login path: WelcomeActivity's login button must start LoginActivity, which
 * is then built from that very intent, so openLogin hands back a live login screen. One test
 * registers a phone at the backend first and expects MainActivity and a success toast.
 */
package com.valretec.artisan1;

import android.content.Intent;

import com.valretec.artisan1.main.activity.artisan.LoginActivity;
import com.valretec.artisan1.main.activity.artisan.MainActivity;
import com.valretec.artisan1.main.activity.artisan.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The first job: from the launcher, log in with a phone registered at the backend, land on MainActivity. */
public class LoginJobTest extends AppTest {

    private LoginActivity openLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btnLogin).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    @Test
    public void registeredPhoneLandsOnMain() throws Exception {
        register("13900000011", "secret11");
        LoginActivity login = openLogin();
        logIn(login, "13900000011", "secret11");

        // MainActivity is started after the backend replies, so its start is awaited rather than
        // read once.
        assertEquals(MainActivity.class.getName(), awaitNextActivity(login).getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPhoneShowsTheCodesMessage() {
        LoginActivity login = openLogin();
        logIn(login, "", "secret11");

        // The empty phone is turned down with no wait: the toast is read right after logIn.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
    }
}
