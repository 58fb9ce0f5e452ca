/*
 * Robolectric tests that drive the entry and account screens by typing into their fields and
 * clicking their buttons. Each test then checks where the screen leads by reading the next started
 * intent from its shadow, and also checks toasts, dialog titles and the stored preferences. Server
 * round trips are asynchronous, so a test waits with await or awaitNextActivity before it asserts
 * on their outcome. Several tests read a verification code back from a screen's field and then
 * query the account service, to prove what the server stored. Values written through prefs() are
 * seen by every screen a test opens.
 */
package com.valretec.artisan1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.View;

import com.valretec.artisan1.main.activity.artisan.BindingPhoneActivity;
import com.valretec.artisan1.main.activity.artisan.CategoryActivity;
import com.valretec.artisan1.main.activity.artisan.ForgetPasswordAcitity;
import com.valretec.artisan1.main.activity.artisan.LoginActivity;
import com.valretec.artisan1.main.activity.artisan.MainActivity;
import com.valretec.artisan1.main.activity.artisan.RegisterActivity;
import com.valretec.artisan1.main.activity.artisan.ServiceActivity;
import com.valretec.artisan1.main.activity.artisan.WelcomeActivity;
import com.valretec.artisan1.main.activity.customer.ApplyArtisanActivity;
import com.valretec.artisan1.main.activity.customer.MainCustomerActivity;
import com.valretec.artisan1.main.been.em.RegisterType;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entry and account screens: welcome routing, agreement, log in, register, forgotten password, phone binding. */
public class AccountJobsTest extends AppTest {

    /**
     * Each call makes a fresh wrapper; the tests rely on a value saved through one wrapper being
     * read by the screens and by later calls.
     */
    private static MySharePreference prefs() {
        return new MySharePreference(RuntimeEnvironment.getApplication());
    }

    /**
     * Takes the oldest started intent not yet read and returns its target class name; it throws
     * NullPointerException if the activity started nothing.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Replaces the whole field text, so a later call overwrites it; the tests use this to switch
     * the phone or the code partway through.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks "send code" and waits until the screen holds the code the backend sent (as the SMS would tell the user). */
    private static String requestCode(Activity activity, int button) throws InterruptedException {
        activity.findViewById(button).performClick();
        countdownStarted(activity);
        // The screen keeps the server's code in its private field valicationCode; reading it by
        // reflection lets a test type the right code, and the wait ends once the asynchronous
        // answer has filled that field.
        await(() -> ReflectionHelpers.getField(activity, "valicationCode") != null);
        // Checked only after the wait, so the latest toast belongs to this request.
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        return ReflectionHelpers.getField(activity, "valicationCode");
    }

    /**
     * Reads the customer record from the service rather than from a screen and returns the result
     * part of the parsed reply; callers search it for JSON fragments such as the phone.
     */
    private static String customerDetail(int customerId) throws InterruptedException {
        Answer answer = new Answer();
        new AccountService(RuntimeEnvironment.getApplication()).getCustomerDetail(customerId, answer);
        return HttpUtil.parseServerReturn(answer.await().body).getResult();
    }

    @Test
    public void welcomeRoutesARememberedUser() {
        // A stored unionid alone is enough to route to MainActivity.
        prefs().saveUnionid("wx-union-1");
        assertEquals(MainActivity.class.getName(), started(Robolectric.buildActivity(WelcomeActivity.class).setup().get()));

        // With the unionid cleared, routing depends on the saved account; without the artisan
        // flag, it goes to the customer main screen.
        prefs().saveUnionid(null);
        prefs().saveAccountId(7);
        prefs().savePhone("13910000001");
        prefs().savePassword("secret01");
        assertEquals(MainCustomerActivity.class.getName(), started(Robolectric.buildActivity(WelcomeActivity.class).setup().get()));

        // The artisan flag sends the same saved account to the artisan main screen.
        prefs().saveIsArtisan(true);
        assertEquals(MainActivity.class.getName(), started(Robolectric.buildActivity(WelcomeActivity.class).setup().get()));
    }

    @Test
    public void loginOpensMainOnceForARememberedWeChatUserWithAPhone() {
        prefs().saveUnionid("wx-union-2");
        prefs().saveAccountId(8);
        prefs().savePhone("13910000002");
        prefs().savePassword("secret02");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A second read returning null proves that setup launched MainActivity only once.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerButtonsLeadThroughTheAgreementToTheirForm() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The artisan button leads to the agreement screen first and carries its type in the TYPE
        // extra.
        welcome.findViewById(R.id.btnArtisanRegister).performClick();
        Intent toService = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), toService.getComponent().getClassName());
        assertEquals(RegisterType.ARTISAN, toService.getSerializableExtra("TYPE"));

        // The agreement screen is built from the intent the welcome screen started, so it receives
        // that same TYPE.
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class, toService).setup().get();
        // Agreeing before the box is ticked shows a toast and starts nothing.
        service.findViewById(R.id.btnAgree).performClick();
        assertEquals(service.getString(R.string.toast_read_service), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(service).getNextStartedActivity());

        ((CheckBox) service.findViewById(R.id.checkBox)).setChecked(true);
        // With the box ticked, agreeing passes the same TYPE on to the register form.
        service.findViewById(R.id.btnAgree).performClick();
        Intent toRegister = shadowOf(service).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
        assertEquals(RegisterType.ARTISAN, toRegister.getSerializableExtra("TYPE"));

        // A fresh agreement screen is built from the same intent to check that Back starts the
        // login screen.
        ServiceActivity back = Robolectric.buildActivity(ServiceActivity.class, toService).setup().get();
        back.findViewById(R.id.btnBack).performClick();
        assertEquals(LoginActivity.class.getName(), started(back));

        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        again.findViewById(R.id.btnCustomerRegister).performClick();
        assertEquals(RegisterType.CUSTOMER, shadowOf(again).getNextStartedActivity().getSerializableExtra("TYPE"));
    }

    @Test
    public void wrongPasswordShowsTheBackendsRefusal() throws Exception {
        register("13910000002", "secret02");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13910000002", "wrong002");

        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(prefs().getPhone());
    }

    @Test
    public void loginLinksOpenForgottenPasswordAndRegistration() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtForgetPassword).performClick();
        assertEquals(ForgetPasswordAcitity.class.getName(), started(login));

        // The register link defaults to a customer registration and goes through the agreement
        // screen.
        login.findViewById(R.id.txtRegister).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RegisterType.CUSTOMER, next.getSerializableExtra("TYPE"));
    }

    /**
     * Opens the form directly with the given TYPE, skipping the agreement screen.
     */
    private static RegisterActivity openRegister(RegisterType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("TYPE", type);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    @Test
    public void registerAsCustomerLogsInToMain() throws Exception {
        RegisterActivity register = openRegister(RegisterType.CUSTOMER);
        type(register, R.id.txtNameCustomer, "王五");
        type(register, R.id.txtPhoneCustomer, "13910000003");
        String code = requestCode(register, R.id.btnSendCodeCustomer);
        // A second request right after the first is refused by the 60-second guard.
        register.findViewById(R.id.btnSendCodeCustomer).performClick();
        assertEquals("60秒内不能重复发送", ShadowToast.getTextOfLatestToast());

        // Picks a code that is sure to differ from the real one: if the real code is 000000, it
        // types 111111 instead.
        type(register, R.id.txtCodeCustomer, "000000".equals(code) ? "111111" : "000000");
        register.findViewById(R.id.btnRegister).performClick();
        // The code error appears while both password fields are still empty, so the code is
        // checked first.
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());

        type(register, R.id.txtCodeCustomer, code);
        type(register, R.id.txtPasswordCustomer, "secret03");
        // The two passwords differ in one character, so only the confirmation check can fail.
        type(register, R.id.txtConfirmPasswordCustomer, "secret04");
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals("确认密码与密码不一致", ShadowToast.getTextOfLatestToast());

        type(register, R.id.txtConfirmPasswordCustomer, "secret03");
        register.findViewById(R.id.btnRegister).performClick();
        // A customer registration ends on MainActivity, not on MainCustomerActivity.
        assertEquals(MainActivity.class.getName(), awaitNextActivity(register).getComponent().getClassName());
        await(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13910000003", prefs().getPhone());
        // Queries the server's copy of the account whose id was just saved; the record text
        // becomes the failure message if the name or phone is missing.
        String customer = customerDetail(prefs().getAccountId());
        assertTrue(customer, customer.contains("\"phone\":\"13910000003\"") && customer.contains("\"realName\":\"王五\""));
    }

    @Test
    public void registerAsArtisanWithTheTradePicker() throws Exception {
        RegisterActivity register = openRegister(RegisterType.ARTISAN);
        type(register, R.id.txtName, "赵六");
        type(register, R.id.txtPhone, "13910000004");
        String code = requestCode(register, R.id.btnSendCode);
        type(register, R.id.txtCode, code);

        // Name, phone and code are filled, but with no trade chosen the form refuses with the
        // trade prompt.
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals("请选择工种", ShadowToast.getTextOfLatestToast());

        register.findViewById(R.id.txtWorkType).performClick();
        Intent picker = shadowOf(register).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), picker.getComponent().getClassName());
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, picker).setup().get();
        ((CheckBox) category.findViewById(R.id.btnType2)).setChecked(true);
        category.findViewById(R.id.btnRight).performClick();
        // Robolectric does not pass results between activities by itself, so the picker's result
        // code and intent are handed back to the register screen by hand.
        shadowOf(register).receiveResult(picker, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
        String trade = ((TextView) register.findViewById(R.id.txtWorkType)).getText().toString();
        // The trade field must show the ticked checkbox's label exactly.
        assertEquals(((CheckBox) category.findViewById(R.id.btnType2)).getText().toString(), trade);

        register.findViewById(R.id.txtWorkYears).performClick();
        // The work-years picker is a PopupWindow kept in a private field; its commit button is
        // pressed without changing the selection.
        PopupWindow years = ReflectionHelpers.getField(register, "popWinWorkYears");
        years.getContentView().findViewById(R.id.btnCommit).performClick();
        type(register, R.id.txtPassword, "secret04");
        type(register, R.id.txtConfirmPassword, "secret04");
        register.findViewById(R.id.btnRegister).performClick();

        assertEquals(MainActivity.class.getName(), awaitNextActivity(register).getComponent().getClassName());
        Answer artisan = new Answer();
        new AccountService(RuntimeEnvironment.getApplication()).getArtisanDetail(prefs().getAccountId(), artisan);
        String profile = HttpUtil.parseServerReturn(artisan.await().body).getResult();
        // categoryStr must equal the chosen label, and realName must equal the typed name.
        assertTrue(profile, profile.contains("\"categoryStr\":\"" + trade + "\"") && profile.contains("\"realName\":\"赵六\""));
    }

    @Test
    public void switchingToTheArtisanRoleShowsTheArtisanForm() {
        RegisterActivity register = openRegister(RegisterType.CUSTOMER);
        // The role switch shows the artisan form and makes the customer form INVISIBLE, which
        // keeps its layout space, rather than GONE.
        register.findViewById(R.id.btnRoleArtisan).performClick();
        assertEquals(View.VISIBLE, register.findViewById(R.id.artisanRegister).getVisibility());
        assertEquals(View.INVISIBLE, register.findViewById(R.id.customerRegister).getVisibility());
    }

    @Test
    public void forgottenPasswordIsReplacedAndLogsIn() throws Exception {
        register("13910000005", "secret05");
        ForgetPasswordAcitity forget = Robolectric.buildActivity(ForgetPasswordAcitity.class).setup().get();
        type(forget, R.id.txtPhoneCustomer, "13910000005");
        String code = requestCode(forget, R.id.btnSendCodeCustomer);
        // This OK click comes before any new password is typed; nothing is asserted about it, and
        // the later steps rely on the screen staying open.
        forget.findViewById(R.id.btnOk).performClick();
        type(forget, R.id.txtPasswordCustomer, "newpass05");

        // Appending a digit makes the code wrong for certain: 123456 becomes 1234569.
        type(forget, R.id.txtCodeCustomer, code + "9");
        forget.findViewById(R.id.btnOk).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.txtCodeCustomer, code);
        forget.findViewById(R.id.btnOk).performClick();
        // Success is shown in a dialog rather than a toast, so the test waits until a dialog
        // exists.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("成功找回密码", shadowOf(done).getTitle().toString());
        // Pressing the negative button and idling the main looper must leave the screen finishing.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forget.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The new password works on a fresh login screen.
        logIn(login, "13910000005", "newpass05");
        assertEquals(MainActivity.class.getName(), awaitNextActivity(login).getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordOfAnUnknownPhoneSaysNotRegistered() throws Exception {
        ForgetPasswordAcitity forget = Robolectric.buildActivity(ForgetPasswordAcitity.class).setup().get();
        // This phone was never registered, yet a code is still requested for it.
        type(forget, R.id.txtPhoneCustomer, "13910000006");
        String code = requestCode(forget, R.id.btnSendCodeCustomer);
        forget.findViewById(R.id.btnOk).performClick();
        type(forget, R.id.txtCodeCustomer, code);
        type(forget, R.id.txtPasswordCustomer, "newpass06");
        forget.findViewById(R.id.btnOk).performClick();

        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The unknown phone is reported in a dialog title once the code matches.
        assertEquals("该手机号码没有注册", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void weChatUserWithoutPhoneBindsOne() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Sends the WX_LOGIN_SUCCESS broadcast the login screen listens for; the screen must store
        // the unionid and open MainActivity.
        login.sendBroadcast(new Intent("WX_LOGIN_SUCCESS").putExtra("unionid", "wx-union-13910000007"));
        Intent toMain = awaitNextActivity(login);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("wx-union-13910000007", prefs().getUnionid());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // The main looper is advanced 600 ms, so work MainActivity posted with a delay up to then
        // has run before the test waits for the binding screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent toBinding = awaitNextActivity(main);
        assertEquals(BindingPhoneActivity.class.getName(), toBinding.getComponent().getClassName());

        BindingPhoneActivity binding = Robolectric.buildActivity(BindingPhoneActivity.class, toBinding).setup().get();
        type(binding, R.id.txtPhoneCustomer, "13910000007");
        String code = requestCode(binding, R.id.btnSendCodeCustomer);
        type(binding, R.id.txtCodeCustomer, code);
        binding.findViewById(R.id.btnRight).performClick();

        // The binding screen finishes, and MainActivity then opens ApplyArtisanActivity so the
        // user can complete the profile.
        await(binding::isFinishing);
        assertEquals(ApplyArtisanActivity.class.getName(), awaitNextActivity(main).getComponent().getClassName());
        assertEquals("绑定成功,请完善用户资料", ShadowToast.getTextOfLatestToast());
        assertTrue(customerDetail(prefs().getAccountId()).contains("\"phone\":\"13910000007\""));
    }

    @Test
    public void aCodeSentToOnePhoneNeitherResetsNorBindsAnother() throws Exception {
        register("13910000011", "secret11");
        register("13910000012", "secret12");
        ForgetPasswordAcitity forget = Robolectric.buildActivity(ForgetPasswordAcitity.class).setup().get();
        type(forget, R.id.txtPhoneCustomer, "13910000011");
        // The code is requested for the first phone only.
        String code = requestCode(forget, R.id.btnSendCodeCustomer);
        forget.findViewById(R.id.btnOk).performClick();
        // The phone changes after the code was sent, so the code and the phone now belong to
        // different numbers.
        type(forget, R.id.txtPhoneCustomer, "13910000012");
        type(forget, R.id.txtCodeCustomer, code);
        type(forget, R.id.txtPasswordCustomer, "newpass12");
        forget.findViewById(R.id.btnOk).performClick();
        // The screen is not checked; the proof is that the second account's old password still
        // logs in.
        letAnswersArrive();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13910000012", "secret12");
        assertEquals(MainActivity.class.getName(), awaitNextActivity(login).getComponent().getClassName());

        login.sendBroadcast(new Intent("WX_LOGIN_SUCCESS").putExtra("unionid", "wx-union-13910000013"));
        awaitNextActivity(login);
        BindingPhoneActivity binding = Robolectric.buildActivity(BindingPhoneActivity.class).setup().get();
        type(binding, R.id.txtPhoneCustomer, "13910000013");
        code = requestCode(binding, R.id.btnSendCodeCustomer);
        // The same check for binding: a code sent to one phone is typed along with another, and
        // the account must not end up with that other phone.
        type(binding, R.id.txtPhoneCustomer, "13910000014");
        type(binding, R.id.txtCodeCustomer, code);
        binding.findViewById(R.id.btnRight).performClick();
        letAnswersArrive();
        assertFalse(customerDetail(prefs().getAccountId()).contains("13910000014"));
    }

    @Test
    public void weChatUserIsToldWhyABindFailed() throws Exception {
        // This phone is already registered, so binding it to a new WeChat user is refused by the
        // server.
        register("13971000001", "secret71");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.sendBroadcast(new Intent("WX_LOGIN_SUCCESS").putExtra("unionid", "wx-union-13971000002"));
        awaitNextActivity(login);

        BindingPhoneActivity binding = Robolectric.buildActivity(BindingPhoneActivity.class).setup().get();
        type(binding, R.id.txtPhoneCustomer, "13971000001");
        String code = requestCode(binding, R.id.btnSendCodeCustomer);
        type(binding, R.id.txtCodeCustomer, code);
        binding.findViewById(R.id.btnRight).performClick();
        awaitToast("绑定失败请重新绑定");
        // A refusal from the server keeps the screen open for another try.
        assertFalse(binding.isFinishing());

        // from here the bind goes to a closed port: the network is unavailable, and the code sent stays valid
        ReflectionHelpers.setField(ReflectionHelpers.getField(binding, "accountService"), "httpUtil", unreachableBackend());
        binding.findViewById(R.id.btnRight).performClick();
        awaitToast("绑定失败请稍后再试");
        // A network failure shows its own toast and keeps the sent code, so the user can retry
        // without asking for a new one.
        assertEquals(code, ReflectionHelpers.getField(binding, "valicationCode"));
    }

    @Test
    public void aClosedLoginScreenNoLongerTakesWeChatLogins() throws Exception {
        // After destroy the screen no longer receives logins: a broadcast from the application
        // stores no unionid, even after the looper and pending answers have run.
        Robolectric.buildActivity(LoginActivity.class).setup().destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("WX_LOGIN_SUCCESS").putExtra("unionid", "wx-union-13984000002"));
        shadowOf(Looper.getMainLooper()).idle();
        letAnswersArrive();
        assertNull(prefs().getUnionid());
    }

    @Test
    public void weChatCustomerIsNotStoredAsArtisan() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.sendBroadcast(new Intent("WX_LOGIN_SUCCESS").putExtra("unionid", "wx-union-13910000008"));
        awaitNextActivity(login);
        // A WeChat login with no phone makes a customer, so the artisan flag stays false.
        assertFalse(prefs().isArtisan());
    }

    @Test
    public void aWeChatLoginSentByAnotherAppIsIgnored() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The same broadcast sent through anotherApp() must be ignored: nothing starts and no
        // unionid is stored.
        anotherApp().sendBroadcast(new Intent("WX_LOGIN_SUCCESS").putExtra("unionid", "wx-union-13910000009"));
        shadowOf(Looper.getMainLooper()).idle();
        letAnswersArrive();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(prefs().getUnionid());
    }
}
