package com.valretec.artisan1;

import com.google.gson.JsonParser;
import com.valretec.artisan1.main.activity.artisan.LoginActivity;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.HttpUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Shared set-up: the app under Robolectric, the stand-in backend in-process (BackendRunner). */
@RunWith(BackendRunner.class)
@Config(shadows = FrameClock.class)
public abstract class AppTest {

    /**
     * Lets the backend's last answers reach the main looper before the test ends, so that no late
     * answer of this test runs while Robolectric sets up the next one.
     */
    @After
    public void letAnswersArrive() throws Exception {
        stopCountdowns();
        Field client = HttpUtil.class.getDeclaredField("mOkHttpClient");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        for (int i = 0; i < 100 && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0; i++) {
            Thread.sleep(20);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The screens (or presenters) whose send-code countdown this test started. */
    private static final List<Object> countdowns = new ArrayList<>();

    /**
     * Notes a send-code countdown that this test started: its Timer would go on ticking into the next
     * tests, and a tick that redraws the old screen while Robolectric sets up the next test breaks it.
     */
    protected static void countdownStarted(Object screen) {
        countdowns.add(screen);
    }

    private static void stopCountdowns() {
        for (Object screen : countdowns) {
            ReflectionHelpers.callInstanceMethod(screen, "stopTimer");
        }
        countdowns.clear();
    }

    /** A callback that waits for the backend's answer. */
    protected static class Answer implements Callback {
        private final CountDownLatch done = new CountDownLatch(1);
        public Response response;
        public String body;

        @Override
        public void onFailure(Request request, IOException e) {
            done.countDown();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            this.response = response;
            this.body = response.body().string();
            done.countDown();
        }

        public Answer await() throws InterruptedException {
            done.await(10, TimeUnit.SECONDS);
            return this;
        }
    }

    private static String sendCode(AccountService accountService, String phone) throws InterruptedException {
        Answer sent = new Answer();
        accountService.sendValicationCode(phone, sent);
        return JsonParser.parseString(sent.await().body).getAsJsonObject()
                .getAsJsonObject("result").get("code").getAsString();
    }

    /** Registers a customer through the app's own AccountService, with the SMS code the backend sent. */
    protected static void register(String phone, String password) throws InterruptedException {
        AccountService accountService = new AccountService(RuntimeEnvironment.getApplication());
        String code = sendCode(accountService, phone);
        Answer registered = new Answer();
        accountService.registerCustomer("张三", phone, password, "男", code, null, "上海市", "31.23", "121.47", registered);
        registered.await();
    }

    /** Registers an artisan (a 木工) and logs in on the app's LoginActivity, as a user would. */
    protected static void logInAsArtisan(String phone, String password) throws InterruptedException {
        AccountService accountService = new AccountService(RuntimeEnvironment.getApplication());
        String code = sendCode(accountService, phone);
        Answer registered = new Answer();
        accountService.registerArtisan("李四", phone, password, "男", "2", "5", "310101199001011234", code, "", "300-500", registered);
        registered.await();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, phone, password);
        awaitNextActivity(login);
    }

    protected static void logIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.txtPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** Lets the main looper run until done holds (the backend answers on OkHttp's threads), at most 10 s. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the expected effect never showed", done.getAsBoolean());
    }

    protected static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("waited in vain for " + what);
    }

    /** Like await, with the main looper's clock running 50 ms a step, for screens with timed steps. */
    protected static void awaitFrames(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the expected effect never showed; latest toast: " + ShadowToast.getTextOfLatestToast());
    }

    protected static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    /** Lets the main looper run until the screen starts another one (the backend answers on OkHttp's threads). */
    /** An HttpUtil whose requests go to a closed port, as when the network is unavailable. */
    protected static HttpUtil unreachableBackend() {
        return new HttpUtil() {
            @Override
            public Call postData(String url, Map<String, String> params, Callback callback) {
                return super.postData(url.replace(Constant.BASE_URL, "http://127.0.0.1:1"), params, callback);
            }
        };
    }

    /** Another app installed on the device, as the context it sends its broadcasts from. */
    protected static Context anotherApp() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        return RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0);
    }

    protected static Intent awaitNextActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen started");
    }
}
