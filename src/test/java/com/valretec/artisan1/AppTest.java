package com.valretec.artisan1;

import com.google.gson.JsonParser;
import com.valretec.artisan1.main.http.AccountService;

import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** Shared set-up: the app under Robolectric, the stand-in backend in-process (BackendRunner). */
@RunWith(BackendRunner.class)
public abstract class AppTest {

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

    /** Registers a customer through the app's own AccountService, with the SMS code the backend sent. */
    protected static void register(String phone, String password) throws InterruptedException {
        AccountService accountService = new AccountService(RuntimeEnvironment.getApplication());
        Answer sent = new Answer();
        accountService.sendValicationCode(phone, sent);
        String code = JsonParser.parseString(sent.await().body).getAsJsonObject()
                .getAsJsonObject("result").get("code").getAsString();
        Answer registered = new Answer();
        accountService.registerCustomer("张三", phone, password, "男", code, null, "上海市", "31.23", "121.47", registered);
        registered.await();
    }
}
