/*
 * Exercises AccountService.login against the backend that the test runner provides. Each test
 * first registers a customer through the shared register helper. It then calls login with an
 * Answer callback and blocks on that callback's latch before reading the reply. The success case
 * expects a session id in the response headers and the customer's phone inside the result JSON.
 * The refusal case expects a non-success status and the refusal text as the result.
 */
package com.valretec.artisan1;

import com.google.gson.Gson;
import com.valretec.artisan1.main.been.LoginVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.HttpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AccountServiceTest extends AppTest {

    @Test
    public void registeredPhoneLogsInWithASession() throws Exception {
        register("13900000001", "secret1");
        Answer answer = new Answer();
        // login only queues the request, and the Answer is filled on an OkHttp thread, so await
        // must come before any read of response or body.
        new AccountService(RuntimeEnvironment.getApplication()).login("13900000001", "secret1", answer);
        answer.await();

        assertNotNull(HttpUtil.parseJSessionId(answer.response.headers()));
        ServerReturn serverReturn = HttpUtil.parseServerReturn(answer.body);
        assertTrue(HttpUtil.isStatusSuccess(serverReturn.getStatus()));
        // The envelope's result is itself JSON, so it is decoded a second time into LoginVo.
        LoginVo loginVo = new Gson().fromJson(serverReturn.getResult(), LoginVo.class);
        assertEquals("13900000001", loginVo.getCustomer().getPhone());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        register("13900000002", "secret2");
        Answer answer = new Answer();
        new AccountService(RuntimeEnvironment.getApplication()).login("13900000002", "wrong", answer);
        answer.await();

        ServerReturn serverReturn = HttpUtil.parseServerReturn(answer.body);
        assertFalse(HttpUtil.isStatusSuccess(serverReturn.getStatus()));
        assertEquals("用户名或密码错误", serverReturn.getResult());
    }
}
