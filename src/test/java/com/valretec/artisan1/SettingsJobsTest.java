/*
 * Exercises the personal centre screens for artisans and customers with Robolectric, chaining
 * screens through the local open helper, which checks the started class before building it. Edits
 * are checked in three places: the toast after saving, the screens left open that should refresh,
 * and the record read back from the server through AccountService. loadTrades runs UpdateService
 * first in tests whose screens need the stored trade names. Both trade pickers return their choice
 * with result code 1200 in a "category" extra, which the profile editor reads back. The SMS code
 * and two presenters are reached by reflection on private fields.
 */
package com.valretec.artisan1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valretec.artisan1.main.activity.artisan.CategoryActivity;
import com.valretec.artisan1.main.activity.artisan.ChoiceCategoryActivity;
import com.valretec.artisan1.main.activity.artisan.EditAccountPasswordActivity;
import com.valretec.artisan1.main.activity.artisan.EditPayPasswordActivity;
import com.valretec.artisan1.main.activity.artisan.LevelIntroduceActivity;
import com.valretec.artisan1.main.activity.artisan.SawMeArtisanActivity;
import com.valretec.artisan1.main.activity.artisan.LoginActivity;
import com.valretec.artisan1.main.activity.artisan.MainActivity;
import com.valretec.artisan1.main.activity.artisan.MyIntroduceArtisanActivity;
import com.valretec.artisan1.main.activity.artisan.MyRecommendArtisanActivity;
import com.valretec.artisan1.main.activity.artisan.PersonalCenterActivity;
import com.valretec.artisan1.main.activity.artisan.PersonalInformationActivity;
import com.valretec.artisan1.main.activity.artisan.PersonalInformationEditActivity;
import com.valretec.artisan1.main.activity.artisan.WelcomeActivity;
import com.valretec.artisan1.main.activity.customer.MainCustomerActivity;
import com.valretec.artisan1.main.activity.shop.WalletActivity;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.ArtisanStore;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.service.UpdateService;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.presenter.artisan.MyRecommendPresenter;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.HttpUtil;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal settings: profile, trades, password, log-out, recommending a friend and the referred squad. */
public class SettingsJobsTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks a view and opens the screen it starts, as Android would. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checking the class name first makes a wrong target fail here with a clear message,
        // rather than later when its views are missing.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static JsonObject artisanAtTheBackend() throws InterruptedException {
        Answer detail = new Answer();
        // The account id comes from MySharePreference, so the account logged in last is the one
        // looked up.
        new AccountService(RuntimeEnvironment.getApplication())
                .getArtisanDetail(new MySharePreference(RuntimeEnvironment.getApplication()).getAccountId(), detail);
        // The server wraps its payload: parseServerReturn unpacks the envelope, and getResult is
        // itself a JSON string that is parsed again into an object.
        return JsonParser.parseString(HttpUtil.parseServerReturn(detail.await().body).getResult()).getAsJsonObject();
    }

    /** Runs the UpdateService the launch and login screens start: it keeps the trades' names on the phone. */
    private static void loadTrades() throws InterruptedException {
        // startCommand(0, 1) passes no flags and start id 1; the service fills the ArtisanStore
        // table later, so the test waits until seven rows with a positive id exist.
        Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        await(() -> DataSupport.where("id>?", "0").find(ArtisanStore.class).size() == 7);
    }

    @Test
    public void editMyProfileTradesAndYears() throws Exception {
        loadTrades();
        logInAsArtisan("13940000021", "secret21");
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        PersonalInformationActivity info = open(center, R.id.viewPersonalInformation, PersonalInformationActivity.class);
        PersonalInformationEditActivity edit = open(info, R.id.btnRight, PersonalInformationEditActivity.class);
        // The editor opens on the stored trade 木工.
        assertEquals("木工", text(edit, R.id.txtCategory));

        type(edit, R.id.txtName, "李小四");
        edit.findViewById(R.id.txtPeriod).performClick();
        // The years picker is a PopupWindow, found as the application's latest popup rather than
        // through the activity.
        PopupWindow years = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((NumberPicker) years.getContentView().findViewById(R.id.numberPicker)).setValue(7);
        // Picker value 7 is shown as "8", and the server later stores period 8.
        years.getContentView().findViewById(R.id.btnCommit).performClick();
        assertEquals("8", text(edit, R.id.txtPeriod));
        edit.findViewById(R.id.txtCategory).performClick();
        // The trade picker starts with the current trades in its "category" extra; its answer is
        // fed back with code 1200, the code both pickers return.
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals("木工", pick.getStringExtra("category"));
        shadowOf(edit).receiveResult(pick, 1200, new Intent().putExtra("category", "木工,水电工"));
        assertEquals("木工,水电工", text(edit, R.id.txtCategory));
        // the work history opens with one blank row; a second is added
        edit.findViewById(R.id.btnAddView).performClick();
        // Rows are read by child index: index 0 is the blank row present on opening and index 1
        // the one just added.
        LinearLayout history = edit.findViewById(R.id.layout_need02);
        for (int i = 0; i < 2; i++) {
            ((EditText) history.getChildAt(i).findViewById(R.id.et_entryname)).setText("工程" + i);
            ((EditText) history.getChildAt(i).findViewById(R.id.et_post)).setText("木工");
            ((EditText) history.getChildAt(i).findViewById(R.id.et_time)).setText("2020");
        }

        edit.findViewById(R.id.btnRight).performClick();
        awaitToast("更新成功");
        // Both the server record and the personal centre, which stayed open, must reflect the new
        // name.
        JsonObject saved = artisanAtTheBackend();
        assertEquals("李小四", saved.get("realName").getAsString());
        assertEquals(8, saved.get("period").getAsInt());
        assertEquals("李小四", text(center, R.id.txtName));
        // saved once more from a new edit: the info screen still lists each row once
        ShadowToast.reset();
        // A fresh editor is opened from the info screen and saved without changes; the info screen
        // must then show two rows, with 工程1 second.
        open(info, R.id.btnRight, PersonalInformationEditActivity.class).findViewById(R.id.btnRight).performClick();
        awaitToast("更新成功");
        LinearLayout shown = info.findViewById(R.id.layout_need);
        assertEquals(2, shown.getChildCount());
        assertEquals("工程1", ((TextView) shown.getChildAt(1).findViewById(R.id.txtentryname)).getText().toString());
    }

    @Test
    public void aWorkPhotoPickedWhileEditingIsSavedToMyAlbum() throws Exception {
        loadTrades();
        logInAsArtisan("13940000041", "secret41");
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        PersonalInformationActivity info = open(center, R.id.viewPersonalInformation, PersonalInformationActivity.class);
        PersonalInformationEditActivity edit = open(info, R.id.btnRight, PersonalInformationEditActivity.class);
        GridView photos = edit.findViewById(R.id.noScrollGridView);
        photos.performItemClick(null, 0, 0); // the add cell
        // The gallery is chosen from the source dialog, and the started gallery intent is then
        // answered with the photo's file URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtGallery).performClick();
        File photo = new File(Constant.PATH_IMG, "work1.jpg");
        photo.getParentFile().mkdirs();
        // ImageIO writes a real 4x4 RGB JPEG, so anything that decodes the picked file gets a
        // valid image.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        type(edit, R.id.txtName, "李小五");

        edit.findViewById(R.id.btnRight).performClick();
        awaitToast("更新成功");
        letAnswersArrive(); // the photo goes up beside the profile
        Answer album = new Answer();
        new AccountService(RuntimeEnvironment.getApplication())
                .findShowphoto(String.valueOf(new MySharePreference(RuntimeEnvironment.getApplication()).getAccountId()), album);
        String saved = album.await().body;
        // The album is looked up by account id as a string; the saved photo appears as
        // albumPhoto1, and the body serves as the failure message.
        assertTrue(saved, saved.contains("albumPhoto1"));
    }

    @Test
    public void customerSeesAndSavesTheirProfile() throws Exception {
        CustomerJobsTest.logInAsCustomer("13940000026");
        // straight after login the main shell opens, whose 我的 tab is the customer's own profile
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_my).performClick();
        // Idling the main looper lets the tab switch finish before the name is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("张三", text(main, R.id.txtName));
        PersonalInformationActivity info = open(main, R.id.viewPersonalInformation, PersonalInformationActivity.class);
        assertEquals("男", text(info, R.id.txtGender));
        PersonalInformationEditActivity edit = open(info, R.id.btnRight, PersonalInformationEditActivity.class);
        assertEquals("保存", text(edit, R.id.btnRight));
        assertEquals("张三", text(edit, R.id.txtName));
        // An empty name is refused with a toast before anything is saved.
        type(edit, R.id.txtName, "");
        edit.findViewById(R.id.btnRight).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.txtName, "张小三");
        ((RadioButton) edit.findViewById(R.id.btnFemale)).setChecked(true);
        type(edit, R.id.txtAddress, "上海市人民大道200号");
        edit.findViewById(R.id.btnRight).performClick();
        awaitToast("更新成功");
        assertEquals("张小三", text(info, R.id.txtName));
        assertEquals("女", text(info, R.id.txtGender));
        assertEquals("上海市人民大道200号", text(info, R.id.txtAddress));
        Answer detail = new Answer();
        new AccountService(RuntimeEnvironment.getApplication()).getCustomerDetail(new MySharePreference(RuntimeEnvironment.getApplication()).getAccountId(), detail);
        String saved = detail.await().body;
        // The raw server body is searched as text, so the keys realName and sex must match its
        // JSON exactly.
        assertTrue(saved, saved.contains("\"realName\":\"张小三\"") && saved.contains("\"sex\":\"女\"") && saved.contains("上海市人民大道200号"));

        // the next launch routes the stored customer to the customer home
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The intent that WelcomeActivity starts is built into MainCustomerActivity, whose btnHome
        // leads to the personal centre.
        MainCustomerActivity home = Robolectric.buildActivity(MainCustomerActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        PersonalCenterActivity center = open(home, R.id.btnHome, PersonalCenterActivity.class);
        assertEquals("张小三", text(open(center, R.id.viewPersonalInformation, PersonalInformationActivity.class), R.id.txtName));
    }

    @Test
    public void myAccountRowsOpenTheirScreens() throws Exception {
        logInAsArtisan("13940000025", "secret25");
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        assertEquals("个人中心", text(center, R.id.txtTitle));
        open(center, R.id.viewWallet, WalletActivity.class);
        // The wallet shows a dialog; waiting for it to close means the later getLatestDialog check
        // looks at the next screen's dialog, not this one.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        SawMeArtisanActivity sawMe = open(center, R.id.viewSawMeArtisan, SawMeArtisanActivity.class);
        assertEquals("看过我的工匠", text(sawMe, R.id.txtTitle));
        // nobody has bought my contact (a purchase the payment stand-ins never complete), so nobody is listed
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        ListView seen = sawMe.findViewById(R.id.listView);
        // Headers and footers are subtracted, so the count covers data rows alone and is 0 here.
        assertEquals(0, seen.getAdapter().getCount() - seen.getHeaderViewsCount() - seen.getFooterViewsCount());
        MyIntroduceArtisanActivity squad = open(center, R.id.viewIntroduceArtisan, MyIntroduceArtisanActivity.class);
        squad.findViewById(R.id.level1).performClick();
        // level1 opens the level introduction.
        assertEquals(LevelIntroduceActivity.class.getName(), shadowOf(squad).getNextStartedActivity().getComponent().getClassName());
        EditAccountPasswordActivity security = open(center, R.id.viewSafeSettings, EditAccountPasswordActivity.class);
        open(security, R.id.btnSetPayPassword, EditPayPasswordActivity.class);
        // Opening the pay-password screen finishes the login-password screen.
        assertTrue(security.isFinishing());
    }

    @Test
    public void pickUpToThreeTrades() {
        // The picker starts with 木工 already chosen from the extra, so two more boxes reach the
        // limit of three.
        Intent intent = new Intent().putExtra("category", "木工");
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        ((CheckBox) category.findViewById(R.id.btnType1)).setChecked(true);
        ((CheckBox) category.findViewById(R.id.btnType3)).setChecked(true);
        CheckBox fourth = category.findViewById(R.id.btnType4);
        fourth.setChecked(true);
        // The fourth box is unchecked again at once, and a toast states the limit.
        assertEquals("您好，每人最多3个工种", ShadowToast.getTextOfLatestToast());
        assertTrue(!fourth.isChecked());
        // Thirteen characters is one over the twelve allowed for a custom trade, so the add is
        // refused.
        type(category, R.id.editTextCategory, "一二三四五六七八九十一二三");
        category.findViewById(R.id.btn_add).performClick();
        assertEquals("您好，字数限定为12", ShadowToast.getTextOfLatestToast());

        category.findViewById(R.id.btnRight).performClick();
        // Confirming returns code 1200 with the three trades joined by commas.
        assertEquals(1200, shadowOf(category).getResultCode());
        assertEquals("木工,水电工,泥瓦工", shadowOf(category).getResultIntent().getStringExtra("category"));
    }

    @Test
    public void pickOneTradeForATeamSlot() {
        ChoiceCategoryActivity choice = Robolectric.buildActivity(ChoiceCategoryActivity.class).setup().get();
        ((CheckBox) choice.findViewById(R.id.btnType5)).setChecked(true);
        // This picker holds one trade: with btnType5 checked, a second box is refused and
        // unchecked.
        CheckBox second = choice.findViewById(R.id.btnType2);
        second.setChecked(true);
        assertEquals("请删除后，再添加新工种", ShadowToast.getTextOfLatestToast());
        assertTrue(!second.isChecked());

        choice.findViewById(R.id.btnRight).performClick();
        assertEquals(1200, shadowOf(choice).getResultCode());
        // The result holds the single trade that stayed checked.
        assertEquals("安装工", shadowOf(choice).getResultIntent().getStringExtra("category"));
    }

    @Test
    public void changeMyPasswordThenTheNewOneLogsIn() throws Exception {
        logInAsArtisan("13940000022", "secret22");
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        EditAccountPasswordActivity security = open(center, R.id.viewSafeSettings, EditAccountPasswordActivity.class);
        assertEquals("修改登录密码", text(security, R.id.txtTitle));
        type(security, R.id.txtPhone, "13940000022");
        security.findViewById(R.id.btnSendCodeCustomer).performClick();
        // The presenter is read from a private field by reflection and handed to countdownStarted.
        countdownStarted(ReflectionHelpers.getField(security, "editAccountPasswordPresenter"));
        awaitToast("验证码发送成功");
        // the code the SMS brings (the stand-in sends it back to the app, which keeps it)
        String code = ReflectionHelpers.getField(ReflectionHelpers.getField(security, "editAccountPasswordPresenter"), "valicationCode");
        type(security, R.id.txtOldPassword, "secret22");
        type(security, R.id.txtNewPassword, "newpass22");
        // The confirmation differs from the new password by one character, which brings the
        // mismatch toast.
        type(security, R.id.txtConfirmPassword, "newpass2");
        type(security, R.id.txtCode, code);
        security.findViewById(R.id.btnSubmit).performClick();
        assertEquals("新密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
        type(security, R.id.txtConfirmPassword, "newpass22");
        // Chooses a wrong code that can never equal the real one: "111111" when the real code is
        // "000000", otherwise "000000".
        type(security, R.id.txtCode, "000000".equals(code) ? "111111" : "000000");
        security.findViewById(R.id.btnSubmit).performClick();
        assertEquals("验证码有误", ShadowToast.getTextOfLatestToast());
        type(security, R.id.txtCode, code);
        security.findViewById(R.id.btnSubmit).performClick();
        awaitToast("更新密码成功");
        // A successful change finishes the security screen.
        assertTrue(security.isFinishing());

        // Logging out from the personal centre opens LoginActivity; the old password is then
        // refused and the new one leads to MainActivity.
        LoginActivity login = open(center, R.id.btnLogout, LoginActivity.class);
        logIn(login, "13940000022", "secret22");
        awaitToast("用户名或密码错误");
        logIn(login, "13940000022", "newpass22");
        assertEquals(MainActivity.class.getName(), awaitNextActivity(login).getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendAFriendWhoThenSeesMeInTheSquad() throws Exception {
        // The friend is registered first so that the number exists when it is recommended.
        register("13940000023", "secret23");
        logInAsArtisan("13940000024", "secret24");
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        MyRecommendArtisanActivity recommend = open(center, R.id.viewRecommendArtisan, MyRecommendArtisanActivity.class);
        await(() -> recommend.findViewById(R.id.btnAdd).getVisibility() == View.VISIBLE);
        // Ten digits are refused at once with a toast; the own number and the friend's number are
        // checked with awaitToast because those answers arrive later.
        type(recommend, R.id.editAdd, "1394000002");
        recommend.findViewById(R.id.btnAdd).performClick();
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        type(recommend, R.id.editAdd, "13940000024");
        recommend.findViewById(R.id.btnAdd).performClick();
        awaitToast("不能添加自己号码");
        type(recommend, R.id.editAdd, "13940000023");
        recommend.findViewById(R.id.btnAdd).performClick();
        awaitToast("添加成功");
        await(() -> recommend.findViewById(R.id.linearLayoutRecommend).getVisibility() == View.VISIBLE);
        // The accepted friend appears in the first recommendation slot.
        assertEquals("13940000023", text(recommend, R.id.txtRecommend1));

        // the friend logs in on this phone and finds me in the squad
        LoginActivity login = open(center, R.id.btnLogout, LoginActivity.class);
        logIn(login, "13940000023", "secret23");
        awaitNextActivity(login);
        // Logged in as the friend, the squad list, counted without headers and footers, holds one
        // member: the recommender.
        MyIntroduceArtisanActivity squad = Robolectric.buildActivity(MyIntroduceArtisanActivity.class).setup().get();
        ListView list = squad.findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
    }

    @Test
    public void theRecommendScreenShowsTheArtisanItsPresenterLoads() throws Exception {
        // The screen is built with no login; the presenter is taken from its private field and
        // given an Artisan parsed from JSON.
        MyRecommendArtisanActivity recommend = Robolectric.buildActivity(MyRecommendArtisanActivity.class).setup().get();
        Artisan artisan = new Gson().fromJson("{\"customerId\":7,\"realName\":\"王五\",\"sex\":\"男\",\"categoryStr\":\"木工\"}", Artisan.class);
        MyRecommendPresenter presenter = ReflectionHelpers.getField(recommend, "myRecommendPresenter");
        // setCustomerData pushes the artisan into the view: realName into txtName and customerId 7
        // into txtWorkNum as "7".
        presenter.setCustomerData(artisan);
        assertEquals("王五", text(recommend, R.id.txtName));
        assertEquals("7", text(recommend, R.id.txtWorkNum));
    }
}
