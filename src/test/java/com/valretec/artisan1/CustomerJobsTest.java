package com.valretec.artisan1;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valretec.artisan1.main.activity.artisan.ArtisanStoreActivity;
import com.valretec.artisan1.main.activity.artisan.LoginActivity;
import com.valretec.artisan1.main.activity.artisan.MainActivity;
import com.valretec.artisan1.main.activity.artisan.MaterialMallActivity;
import com.valretec.artisan1.main.activity.artisan.PersonalCenterActivity;
import com.valretec.artisan1.main.activity.artisan.Nav2CustomerActivity;
import com.valretec.artisan1.main.activity.customer.Apply2ArtisanActivity;
import com.valretec.artisan1.main.activity.customer.ApplyArtisanActivity;
import com.valretec.artisan1.main.activity.customer.CommentArtisanActivity;
import com.valretec.artisan1.main.activity.customer.CustomerOrderDetailActivity;
import com.valretec.artisan1.main.activity.customer.OrderFinishPayFragment;
import com.valretec.artisan1.main.activity.customer.OrderInServiceFragment;
import com.valretec.artisan1.main.activity.customer.OrderIsFailFragment;
import com.valretec.artisan1.main.activity.customer.OrderIsPickedFragment;
import com.valretec.artisan1.main.activity.customer.OrderPayFragment;
import com.valretec.artisan1.main.activity.customer.OrderPayOnlineFragment;
import com.valretec.artisan1.main.activity.customer.OrderWorkCompleteFragment;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.activity.customer.CustomerMyOrdersActivity;
import com.valretec.artisan1.main.activity.customer.InstallCategoryActivity;
import com.valretec.artisan1.main.activity.customer.MainCustomerActivity;
import com.valretec.artisan1.main.activity.customer.MsgBoardCustomerActivity;
import com.valretec.artisan1.main.activity.customer.NormalContactActivity;
import com.valretec.artisan1.main.activity.customer.Order2ArtisanActivity;
import com.valretec.artisan1.main.activity.customer.PicActivity;
import com.valretec.artisan1.main.activity.customer.RepairCategoryActivity;
import com.valretec.artisan1.main.activity.customer.SearchLocActivity;
import com.valretec.artisan1.main.activity.customer.SonCategoryActivity;
import com.valretec.artisan1.main.activity.customer.SubmitOrderActivity;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.CustomerContacts;
import com.valretec.artisan1.main.been.InstallRepairCategory;
import com.valretec.artisan1.main.been.MyOrderVo;
import com.valretec.artisan1.main.been.Order;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.http.CustomerContactService;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.service.ArtisanLocationService;
import com.valretec.artisan1.main.service.VoiceService;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.wxapi.WXPayEntryActivity;
import com.valretec.artisan1.main.util.HttpUtil;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer's jobs: home, categories, ordering with a contact, following and paying an order, applying as an artisan. */
public class CustomerJobsTest extends AppTest {

    static final String PW = "secret95";
    private static final Gson gson = new Gson();

    // ---- shared set-up ----

    /** Logs out as PersonalCenterPresenter does, then in on LoginActivity, so the app holds that user's session. */
    static void switchTo(String phone) throws InterruptedException {
        MySharePreference preference = new MySharePreference(RuntimeEnvironment.getApplication());
        preference.saveAccountId(-1);
        preference.savePhone(null);
        preference.savePassword(null);
        preference.saveIsArtisan(false);
        preference.saveUnionid(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, phone, PW);
        awaitNextActivity(login);
    }

    static void logInAsCustomer(String phone) throws InterruptedException {
        register(phone, PW);
        switchTo(phone);
    }

    static <A extends Activity> A open(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return next;
    }

    static String nameOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The rows a list shows, without its spacer header and load-more footer. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** Adds a contact through the app's CustomerContactService; answers it as the backend lists it. */
    static CustomerContacts addContact(String name, String phone) throws InterruptedException {
        CustomerContactService service = new CustomerContactService();
        Answer added = new Answer();
        service.addCustomerContact(name, phone, "上海市黄浦区人民大道200号", 121.4737, 31.2304, added);
        added.await();
        Answer listed = new Answer();
        service.queryCustomerContacts(1, 20, listed);
        List<CustomerContacts> contacts = gson.fromJson(HttpUtil.parseServerReturn(listed.await().body).getResult(),
                new TypeToken<List<CustomerContacts>>() { }.getType());
        return contacts.get(contacts.size() - 1);
    }

    /** The logged-in customer orders through the app's MessageService; answers the order id. */
    static int submitOrder(int type, int categoryId, String project) throws InterruptedException {
        CustomerContacts contact = addContact("王五", "13950009999");
        return Integer.parseInt(new MessageService().submitOrder(type, categoryId, project, contact.getId(), "门锁坏了").getResult());
    }

    static OrderVo orderVo(int orderId) throws InterruptedException {
        Answer detail = new Answer();
        new MessageService().queryOrderDetail(orderId, detail);
        return gson.fromJson(HttpUtil.parseServerReturn(detail.await().body).getResult(), OrderVo.class);
    }

    static void bindVoiceService() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), VoiceService.class),
                Robolectric.setupService(VoiceService.class).onBind(new Intent()));
    }

    // ---- MainCustomerActivity ----

    @Test
    public void homeFunctionAreaOpensInstallRepairAndArtisans() throws Exception {
        logInAsCustomer("13950000001");
        MainCustomerActivity home = open(MainCustomerActivity.class, new Intent());

        home.findViewById(R.id.viewInstall).performClick();
        assertEquals(InstallCategoryActivity.class.getName(), nameOf(started(home)));
        home.findViewById(R.id.viewRepair).performClick();
        assertEquals(RepairCategoryActivity.class.getName(), nameOf(started(home)));
        home.findViewById(R.id.viewArtisan).performClick();
        Intent artisans = started(home);
        assertEquals(ArtisanStoreActivity.class.getName(), nameOf(artisans));
        assertEquals(1, artisans.getIntExtra("KEY_TYPE", 0));

        home.findViewById(R.id.viewArrow).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.viewFunction).getVisibility());
        home.findViewById(R.id.viewArrow).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.viewFunction).getVisibility());
        home.findViewById(R.id.btnBack).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeMaterialGridOpensTheMall() throws Exception {
        logInAsCustomer("13950000002");
        MainCustomerActivity home = open(MainCustomerActivity.class, new Intent());
        AdapterView<?> grid = home.findViewById(R.id.gridView);

        assertTrue(grid.getAdapter().getCount() > 0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(MaterialMallActivity.class.getName(), nameOf(started(home)));
    }

    @Test
    public void homeBottomBarOpensCentreMessagesNearbyAndOrders() throws Exception {
        logInAsCustomer("13950000003");
        MainCustomerActivity home = open(MainCustomerActivity.class, new Intent());

        home.findViewById(R.id.btnHome).performClick();
        Intent centre = started(home);
        assertEquals(PersonalCenterActivity.class.getName(), nameOf(centre));
        assertNotNull(centre.getSerializableExtra("KEY_CUSTOMER"));
        home.findViewById(R.id.btnMsg).performClick();
        assertEquals(MsgBoardCustomerActivity.class.getName(), nameOf(started(home)));
        home.findViewById(R.id.btnNear).performClick();
        assertEquals(ArtisanStoreActivity.class.getName(), nameOf(started(home)));
        home.findViewById(R.id.btnOrder).performClick();
        assertEquals(CustomerMyOrdersActivity.class.getName(), nameOf(started(home)));
    }

    @Test
    public void homeMoreMenuOffersACustomerTheArtisanApplication() throws Exception {
        logInAsCustomer("13950000004");
        MainCustomerActivity home = open(MainCustomerActivity.class, new Intent());

        home.findViewById(R.id.btnMore).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.txtSwitch2Artisan).performClick();
        assertEquals(Apply2ArtisanActivity.class.getName(), nameOf(started(home)));
        assertFalse(menu.isShowing());
    }

    @Test
    public void homeMoreMenuSwitchesAnArtisanToTheArtisanSide() throws Exception {
        logInAsArtisan("13950000035", PW);
        MainCustomerActivity home = open(MainCustomerActivity.class, new Intent());

        home.findViewById(R.id.btnMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txtPersonalCenter).performClick();
        assertEquals(PersonalCenterActivity.class.getName(), nameOf(started(home)));
        home.findViewById(R.id.btnMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txtSwitch2Artisan).performClick();
        assertEquals(MainActivity.class.getName(), nameOf(started(home)));
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeShowsTheCityAndReportsTheLocation() throws Exception {
        logInAsCustomer("13950000036");
        MainCustomerActivity home = open(MainCustomerActivity.class, new Intent());
        // the location service home starts (Robolectric only records the start)
        Robolectric.buildService(ArtisanLocationService.class, shadowOf(home).getNextStartedService()).create().startCommand(0, 1);

        awaitFrames(() -> "上海市".equals(((TextView) home.findViewById(R.id.txtCity)).getText().toString()));
        int me = new MySharePreference(RuntimeEnvironment.getApplication()).getAccountId();
        awaitFrames(() -> {
            try {
                Answer customer = new Answer();
                new AccountService(RuntimeEnvironment.getApplication()).getCustomerDetail(me, customer);
                return customer.await().body.contains("31.2304");
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void homeClosesOnLogout() throws Exception {
        logInAsCustomer("13950000043");
        MainCustomerActivity home = open(MainCustomerActivity.class, new Intent());
        home.sendBroadcast(new Intent("ARTISAN.ACTION_LOGOUT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    // ---- categories ----

    @Test
    public void installCategoriesOpenSubCategoriesAndHotItemsOpenTheOrderForm() throws Exception {
        logInAsCustomer("13950000005");
        InstallCategoryActivity install = open(InstallCategoryActivity.class, new Intent());
        AdapterView<?> parents = install.findViewById(R.id.gridView);
        AdapterView<?> hot = install.findViewById(R.id.gridViewHot);
        awaitFrames(() -> parents.getAdapter().getCount() > 0 && hot.getAdapter().getCount() > 0);

        parents.performItemClick(null, 0, 0);
        Intent son = started(install);
        assertEquals(SonCategoryActivity.class.getName(), nameOf(son));
        assertEquals("灯具安装", ((InstallRepairCategory) son.getSerializableExtra("KEY_CATEGORY")).getName());
        assertEquals(2, son.getIntExtra("KEY_ORDER_TYPE", 0));
        hot.performItemClick(null, 0, 0);
        Intent submit = started(install);
        assertEquals(SubmitOrderActivity.class.getName(), nameOf(submit));
        assertEquals("吊灯安装", ((InstallRepairCategory) submit.getSerializableExtra("KEY_CATEGORY")).getName());
        install.findViewById(R.id.btnRight).performClick();
        assertEquals(ArtisanStoreActivity.class.getName(), nameOf(started(install)));
    }

    @Test
    public void repairCategoriesOpenSubCategoriesAsRepairOrders() throws Exception {
        logInAsCustomer("13950000006");
        RepairCategoryActivity repair = open(RepairCategoryActivity.class, new Intent());
        AdapterView<?> parents = repair.findViewById(R.id.gridView);
        AdapterView<?> hot = repair.findViewById(R.id.gridViewHot);
        awaitFrames(() -> parents.getAdapter().getCount() > 0 && hot.getAdapter().getCount() > 0);

        parents.performItemClick(null, 0, 0);
        Intent son = started(repair);
        assertEquals(SonCategoryActivity.class.getName(), nameOf(son));
        assertEquals("水电维修", ((InstallRepairCategory) son.getSerializableExtra("KEY_CATEGORY")).getName());
        assertEquals(1, son.getIntExtra("KEY_ORDER_TYPE", 0));
        hot.performItemClick(null, 0, 0);
        Intent submit = started(repair);
        assertEquals("水管维修", ((InstallRepairCategory) submit.getSerializableExtra("KEY_CATEGORY")).getName());
        assertEquals(1, submit.getIntExtra("KEY_ORDER_TYPE", 0));
    }

    @Test
    public void subCategoriesListTheGroupsItemsAndPickOne() throws Exception {
        logInAsCustomer("13950000007");
        RepairCategoryActivity repair = open(RepairCategoryActivity.class, new Intent());
        AdapterView<?> parents = repair.findViewById(R.id.gridView);
        awaitFrames(() -> parents.getAdapter().getCount() > 2);
        parents.performItemClick(null, 2, 0);

        SonCategoryActivity son = open(SonCategoryActivity.class, started(repair));
        ListView list = son.findViewById(R.id.listView);
        awaitFrames(() -> rows(list) == 2); // 门锁维修, 窗户维修
        clickRow(list, 2);
        Intent submit = started(son);
        assertEquals(SubmitOrderActivity.class.getName(), nameOf(submit));
        assertEquals("窗户维修", ((InstallRepairCategory) submit.getSerializableExtra("KEY_CATEGORY")).getName());
        assertEquals(1, submit.getIntExtra("KEY_ORDER_TYPE", 0));
        son.findViewById(R.id.btnRight).performClick();
        assertEquals("门窗维修", ((InstallRepairCategory) started(son).getSerializableExtra("KEY_CATEGORY")).getName());
    }

    // ---- ordering ----

    private static SubmitOrderActivity orderForm(String project, int type) {
        InstallRepairCategory category = gson.fromJson("{\"id\":201,\"catetoryId\":2,\"name\":\"" + project + "\"}", InstallRepairCategory.class);
        Intent intent = new Intent().putExtra("KEY_CATEGORY", category).putExtra("KEY_ORDER_TYPE", type);
        return open(SubmitOrderActivity.class, intent);
    }

    @Test
    public void submitOrderWithAChosenContactOpensTheArtisanPicker() throws Exception {
        logInAsCustomer("13950000008");
        CustomerContacts contact = addContact("王五", "13950008888");
        bindVoiceService();
        SubmitOrderActivity form = orderForm("门锁维修", 1);
        assertEquals("门锁维修", ((EditText) form.findViewById(R.id.txtProject)).getText().toString());

        form.findViewById(R.id.btnSelectContact).performClick();
        Intent pick = started(form);
        assertEquals(NormalContactActivity.class.getName(), nameOf(pick));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("KEY_CONTACT", contact));
        assertEquals("王五", ((TextView) form.findViewById(R.id.txtContact)).getText().toString());
        ((EditText) form.findViewById(R.id.txtOrderDescribe)).setText("门锁打不开");
        form.findViewById(R.id.btnSubmit).performClick();

        Intent next = awaitNextActivity(form);
        assertEquals(Order2ArtisanActivity.class.getName(), nameOf(next));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Order order = orderVo(next.getIntExtra("KEY_ORDER_ID", 0)).getOrder();
        assertEquals("门锁维修", order.getProject());
        assertEquals("门锁打不开", order.getContent());
        assertEquals(Integer.valueOf(1), order.getType());
    }

    @Test
    public void submitOrderToAChosenArtisanOpensMyOrders() throws Exception {
        logInAsArtisan("13950000031", PW);
        int artisanId = new MySharePreference(RuntimeEnvironment.getApplication()).getAccountId();
        Answer detail = new Answer();
        new AccountService(RuntimeEnvironment.getApplication()).getArtisanDetail(artisanId, detail);
        Artisan artisan = gson.fromJson(HttpUtil.parseServerReturn(detail.await().body).getResult(), Artisan.class);
        logInAsCustomer("13950000032");
        CustomerContacts contact = addContact("王五", "13950008888");
        bindVoiceService();
        // as ArtisanDetailActivity's "book this artisan" starts it: the artisan, no category
        SubmitOrderActivity form = open(SubmitOrderActivity.class, new Intent().putExtra("KEY_ARTISAN", artisan));
        form.findViewById(R.id.btnSelectContact).performClick();
        shadowOf(form).receiveResult(started(form), Activity.RESULT_OK, new Intent().putExtra("KEY_CONTACT", contact));
        ((EditText) form.findViewById(R.id.txtProject)).setText("柜门维修");
        ((EditText) form.findViewById(R.id.txtOrderDescribe)).setText("柜门掉了");
        form.findViewById(R.id.btnSubmit).performClick();

        assertEquals(CustomerMyOrdersActivity.class.getName(), nameOf(awaitNextActivity(form)));
        Answer mine = new Answer();
        new MessageService().queryCustomerMyOrders(null, null, 1, 20, mine);
        Order order = gson.fromJson(HttpUtil.parseServerReturn(mine.await().body).getResult(), MyOrderVo.class).getOrders().get(0);
        assertEquals("柜门维修", order.getProject());
        assertEquals(Integer.valueOf(artisanId), order.getReceiveUId());
        assertEquals(Integer.valueOf(2), order.getCategoryId());
    }

    @Test
    public void anOrderWhoseArtisanIsRefusedIsNotCreatedAgainOnTheNextTry() throws Exception {
        logInAsArtisan("13950000141", PW);
        Answer detail = new Answer();
        new AccountService(RuntimeEnvironment.getApplication())
                .getArtisanDetail(new MySharePreference(RuntimeEnvironment.getApplication()).getAccountId(), detail);
        Artisan me = gson.fromJson(HttpUtil.parseServerReturn(detail.await().body).getResult(), Artisan.class);
        CustomerContacts contact = addContact("王五", "13950008888");
        bindVoiceService();
        // the artisan books themself: the order is made, the backend refuses the artisan
        SubmitOrderActivity form = open(SubmitOrderActivity.class, new Intent().putExtra("KEY_ARTISAN", me));
        form.findViewById(R.id.btnSelectContact).performClick();
        shadowOf(form).receiveResult(started(form), Activity.RESULT_OK, new Intent().putExtra("KEY_CONTACT", contact));
        ((EditText) form.findViewById(R.id.txtProject)).setText("柜门维修");
        ((EditText) form.findViewById(R.id.txtOrderDescribe)).setText("柜门掉了");
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            form.findViewById(R.id.btnSubmit).performClick();
            awaitToast("提交失败");
        }

        Answer mine = new Answer();
        new MessageService().queryCustomerMyOrders(null, null, 1, 20, mine);
        assertEquals(1, gson.fromJson(HttpUtil.parseServerReturn(mine.await().body).getResult(), MyOrderVo.class).getOrders().size());
    }

    @Test
    public void submitOrderNeedsAContactAndADescription() throws Exception {
        logInAsCustomer("13950000009");
        bindVoiceService();
        SubmitOrderActivity form = orderForm("门锁维修", 1);

        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择联系人信息", ShadowToast.getTextOfLatestToast());
        CustomerContacts contact = addContact("王五", "13950008888");
        form.findViewById(R.id.btnSelectContact).performClick();
        shadowOf(form).receiveResult(started(form), Activity.RESULT_OK, new Intent().putExtra("KEY_CONTACT", contact));
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("语音，文字，图片请选择一种描述方式", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.txtProject)).setText("");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请填写项目", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitOrderWithAVoiceNoteUploadsIt() throws Exception {
        logInAsCustomer("13950000010");
        CustomerContacts contact = addContact("王五", "13950008888");
        bindVoiceService();
        SubmitOrderActivity form = orderForm("门锁维修", 1);
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btnSelectContact).performClick();
        shadowOf(form).receiveResult(started(form), Activity.RESULT_OK, new Intent().putExtra("KEY_CONTACT", contact));

        View record = form.findViewById(R.id.btnRecord);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("正在录制...", ((TextView) record).getText().toString());
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Robolectric's MediaRecorder writes nothing: put down what the microphone would have recorded
        Files.write(Paths.get(Constant.PATH_RECORD_VOICE, "recordAudio.mp3"), new byte[]{1, 2, 3});
        assertEquals(View.VISIBLE, form.findViewById(R.id.btnPlay).getVisibility());
        form.findViewById(R.id.btnSubmit).performClick();

        Intent next = awaitNextActivity(form);
        assertNotNull(orderVo(next.getIntExtra("KEY_ORDER_ID", 0)).getOrder().getAudioFile());
    }

    @Test
    public void aRecordingWhosePressIsTakenAwayStops() throws Exception {
        logInAsCustomer("13950000177");
        bindVoiceService();
        SubmitOrderActivity form = orderForm("门锁维修", 1);
        shadowOf(Looper.getMainLooper()).idle();
        View record = form.findViewById(R.id.btnRecord);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // a parent (e.g. the scrolling form) takes the gesture over instead of a release
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertEquals(View.GONE, form.findViewById(R.id.viewRecord).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.btnPlay).getVisibility());
    }

    @Test
    public void voiceNotePlaysBackAndDeletingItLeavesNoDescription() throws Exception {
        logInAsCustomer("13950000040");
        CustomerContacts contact = addContact("王五", "13950008888");
        bindVoiceService();
        SubmitOrderActivity form = orderForm("门锁维修", 1);
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btnSelectContact).performClick();
        shadowOf(form).receiveResult(started(form), Activity.RESULT_OK, new Intent().putExtra("KEY_CONTACT", contact));
        View record = form.findViewById(R.id.btnRecord);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        String path = Constant.PATH_RECORD_VOICE + "recordAudio.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        form.findViewById(R.id.btnPlay).performClick();
        assertEquals(DataSource.toDataSource(path), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        form.findViewById(R.id.txtDelete).performClick();
        assertEquals(View.VISIBLE, record.getVisibility());
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("语音，文字，图片请选择一种描述方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitOrderWithAPhotoUploadsIt() throws Exception {
        logInAsCustomer("13950000037");
        CustomerContacts contact = addContact("王五", "13950008888");
        bindVoiceService();
        SubmitOrderActivity form = orderForm("门锁维修", 1);
        form.findViewById(R.id.btnSelectContact).performClick();
        shadowOf(form).receiveResult(started(form), Activity.RESULT_OK, new Intent().putExtra("KEY_CONTACT", contact));

        form.findViewById(R.id.imgSubmit1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtGallery).performClick();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lock.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(started(form), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        form.findViewById(R.id.btnSubmit).performClick();

        Intent next = awaitNextActivity(form);
        assertEquals(1, orderVo(next.getIntExtra("KEY_ORDER_ID", 0)).getOrderTradeImage().size());
    }

    @Test
    public void contactsAddOneAndPickItAsDefault() throws Exception {
        logInAsCustomer("13950000011");
        NormalContactActivity contacts = open(NormalContactActivity.class, new Intent());
        ListView list = contacts.findViewById(R.id.listView);
        ((EditText) contacts.findViewById(R.id.txtName)).setText("赵六");
        ((EditText) contacts.findViewById(R.id.txtPhone)).setText("13950007777");
        ((EditText) contacts.findViewById(R.id.txtConfirmPhone)).setText("13950007777");
        contacts.findViewById(R.id.viewSelectMap).performClick();
        Intent map = started(contacts);
        assertEquals(SearchLocActivity.class.getName(), nameOf(map));
        shadowOf(contacts).receiveResult(map, Activity.RESULT_OK, new Intent()
                .putExtra("KEY_LAT", 31.2304).putExtra("KEY_LON", 121.4737).putExtra("KEY_ADDRESS", "上海市黄浦区人民大道200号"));
        contacts.findViewById(R.id.btnAdd).performClick();

        awaitFrames(() -> rows(list) == 1);
        clickRow(list, 1);
        awaitFrames(contacts::isFinishing);
        CustomerContacts picked = (CustomerContacts) shadowOf(contacts).getResultIntent().getSerializableExtra("KEY_CONTACT");
        assertEquals("赵六", picked.getName());
        // the default contact now fills a new order form
        bindVoiceService();
        assertEquals("赵六", ((TextView) orderForm("门锁维修", 1).findViewById(R.id.txtContact)).getText().toString());
    }

    @Test
    public void contactsRefuseMismatchedPhonesAndAnUnmappedAddress() throws Exception {
        logInAsCustomer("13950000012");
        NormalContactActivity contacts = open(NormalContactActivity.class, new Intent());
        ((EditText) contacts.findViewById(R.id.txtName)).setText("赵六");
        ((EditText) contacts.findViewById(R.id.txtPhone)).setText("13950007777");
        ((EditText) contacts.findViewById(R.id.txtConfirmPhone)).setText("13950007778");
        ((EditText) contacts.findViewById(R.id.txtDetailAddress)).setText("人民大道200号");
        contacts.findViewById(R.id.btnAdd).performClick();
        assertEquals("输入的手机号不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) contacts.findViewById(R.id.txtConfirmPhone)).setText("13950007777");
        contacts.findViewById(R.id.btnAdd).performClick();
        assertEquals("请先在地图选址你的位置", ShadowToast.getTextOfLatestToast());
    }

    // ---- my orders ----

    @Test
    public void myOrdersListsOrdersAndOpensAWaitingOneAtTheArtisanPicker() throws Exception {
        logInAsCustomer("13950000013");
        int orderId = submitOrder(2, 2, "衣柜安装");
        CustomerMyOrdersActivity orders = open(CustomerMyOrdersActivity.class, new Intent());
        ListView list = orders.findViewById(R.id.listView);

        awaitFrames(() -> rows(list) == 1);
        clickRow(list, 1);
        Intent next = awaitNextActivity(orders);
        assertEquals(Order2ArtisanActivity.class.getName(), nameOf(next));
        assertEquals(orderId, next.getIntExtra("KEY_ORDER_ID", 0));
    }

    @Test
    public void aFurtherPageOfMyOrdersThatFailedKeepsTheShownOnes() throws Exception {
        logInAsCustomer("13950000142");
        CustomerContacts contact = addContact("王五", "13950009999");
        for (int i = 0; i < 21; i++) {
            new MessageService().submitOrder(2, 2, "衣柜安装" + i, contact.getId(), "柜门掉了");
        }
        CustomerMyOrdersActivity orders = open(CustomerMyOrdersActivity.class, new Intent());
        ListView list = orders.findViewById(R.id.listView);
        LoadMoreListViewContainer more = orders.findViewById(R.id.loadMoreListViewContainer);
        awaitFrames(() -> rows(list) == 20);

        // the next page's request goes to a closed port: the network is unavailable
        Object service = ReflectionHelpers.getField(ReflectionHelpers.getField(orders, "customerMyOrdersPresenter"), "iMessageService");
        ReflectionHelpers.setField(service, "httpUtil", unreachableBackend());
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        awaitFrames(() -> !(boolean) ReflectionHelpers.getField(more, "mIsLoading"));
        assertEquals(20, rows(list));
    }

    @Test
    public void myOrdersRepairTabOpensATakenOrderAtItsProgress() throws Exception {
        int orderId = ordersAt("13950000033", "13950000034", 2)[0];
        CustomerMyOrdersActivity orders = open(CustomerMyOrdersActivity.class, new Intent());
        ListView list = orders.findViewById(R.id.listView);

        letAnswersArrive(); // the install tab's first answers, before the repair tab is chosen
        orders.findViewById(R.id.btnOrderRepair).performClick();
        awaitFrames(() -> rows(list) == 1);
        clickRow(list, 1);
        Intent next = awaitNextActivity(orders);
        assertEquals(CustomerOrderDetailActivity.class.getName(), nameOf(next));
        assertEquals(Integer.valueOf(orderId), ((Order) next.getSerializableExtra("KEY_ORDER")).getId());
    }

    @Test
    public void orderWaitingForAnArtisanShowsItsSummaryAndNearbyArtisans() throws Exception {
        logInAsArtisan("13950000015", PW);
        logInAsCustomer("13950000014");
        int orderId = submitOrder(2, 2, "衣柜安装");
        Order2ArtisanActivity waiting = open(Order2ArtisanActivity.class, new Intent().putExtra("KEY_ORDER_ID", orderId));
        ListView list = waiting.findViewById(R.id.listView);

        awaitFrames(() -> "衣柜安装".equals(((TextView) waiting.findViewById(R.id.txtProject)).getText().toString()));
        awaitFrames(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        clickRow(list, 0);
        assertEquals("com.valretec.artisan1.main.activity.artisan.ArtisanDetailActivity", nameOf(started(waiting)));
    }

    // ---- following an order: a customer and an artisan move it on through the app's MessageService ----

    static Answer payOrder(int orderId) {
        Answer paid = new Answer();
        new MessageService().payOrder(orderId, paid);
        return paid;
    }

    static void ok(Answer answer) throws InterruptedException {
        String body = answer.await().body;
        assertTrue(body, HttpUtil.isStatusSuccess(HttpUtil.parseServerReturn(body).getStatus()));
    }

    /** The artisan (logged in) moves the order on to the given status: 2 taken, 3 failed, 4 in service, 5 done, 6 paid in cash. */
    static void advance(int orderId, int status) throws InterruptedException {
        MessageService service = new MessageService();
        Answer taken = new Answer();
        service.commitOrder(orderId, taken);
        ok(taken);
        if (status == 3) {
            Answer failed = new Answer();
            service.consultFailCommit(orderId, "价格谈不拢", "客户嫌贵", failed);
            ok(failed);
        }
        if (status >= 4) {
            Answer agreed = new Answer();
            service.consultSuccessCommit(orderId, "1天", 200, agreed);
            ok(agreed);
        }
        if (status >= 5) {
            Answer done = new Answer();
            service.setOrderComplete(orderId, null, done);
            ok(done);
        }
        if (status >= 6) {
            Answer paid = new Answer();
            service.payOrder(orderId, paid);
            ok(paid);
        }
    }

    /** A customer's order of a door lock repair, taken by a 木工 and moved on to each status; the customer ends logged in. */
    static int[] ordersAt(String customer, String artisan, int... statuses) throws InterruptedException {
        logInAsArtisan(artisan, PW);
        logInAsCustomer(customer);
        int[] ids = new int[statuses.length];
        for (int i = 0; i < statuses.length; i++) {
            ids[i] = submitOrder(1, 2, "门锁维修");
        }
        switchTo(artisan);
        for (int i = 0; i < statuses.length; i++) {
            advance(ids[i], statuses[i]);
        }
        switchTo(customer);
        return ids;
    }

    static CustomerOrderDetailActivity orderDetail(int orderId) throws InterruptedException {
        CustomerOrderDetailActivity detail = open(CustomerOrderDetailActivity.class,
                new Intent().putExtra("KEY_ORDER", orderVo(orderId).getOrder()));
        awaitFrames(() -> detail.getFragmentManager().findFragmentById(R.id.viewContent) != null);
        return detail;
    }

    static Fragment pane(Activity host) {
        return host.getFragmentManager().findFragmentById(R.id.viewContent);
    }

    @Test
    public void orderProgressShowsThePaneOfItsStatus() throws Exception {
        int[] ids = ordersAt("13950000016", "13950000017", 2, 3, 4, 6);
        CustomerOrderDetailActivity taken = orderDetail(ids[0]);
        assertEquals("门锁维修", ((TextView) taken.findViewById(R.id.txtProject)).getText().toString());
        assertTrue(String.valueOf(pane(taken)), pane(taken) instanceof OrderIsPickedFragment);
        assertEquals("门锁坏了", ((TextView) pane(taken).getView().findViewById(R.id.txtOrderDescribe)).getText().toString());
        pane(taken).getView().findViewById(R.id.btnCheckPosition).performClick();
        assertEquals(Nav2CustomerActivity.class.getName(), nameOf(started(taken)));
        assertTrue(pane(orderDetail(ids[1])) instanceof OrderIsFailFragment);
        assertTrue(pane(orderDetail(ids[2])) instanceof OrderInServiceFragment);
        assertTrue(pane(orderDetail(ids[3])) instanceof OrderFinishPayFragment);
    }

    @Test
    public void orderPaneShowsTheFinishPhotosAndOpensOne() throws Exception {
        int orderId = ordersAt("13950000044", "13950000045", 5)[0];
        switchTo("13950000045");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "done.jpg");
        Files.write(photo.toPath(), new byte[]{7, 7, 7});
        Answer uploaded = new Answer();
        new MessageService().uploadFinishImgs(Collections.singletonMap(photo.getName(), photo), orderId, uploaded);
        ok(uploaded);
        switchTo("13950000044");
        CustomerOrderDetailActivity detail = orderDetail(orderId);
        AdapterView<?> photos = pane(detail).getView().findViewById(R.id.gridView);
        assertEquals(1, photos.getAdapter().getCount());

        photos.performItemClick(null, 0, 0);
        Intent picture = started(detail);
        assertEquals(PicActivity.class.getName(), nameOf(picture));
        Answer file = new Answer();
        new HttpUtil().getArtisanStore(picture.getStringExtra("KEY_PATH"), file);
        assertEquals(200, file.await().response.code());
        assertEquals("\u0007\u0007\u0007", file.body);
    }

    @Test
    public void confirmFinishedWorkThenCashPaymentAsksTheArtisanToConfirm() throws Exception {
        int orderId = ordersAt("13950000018", "13950000019", 5)[0];
        CustomerOrderDetailActivity detail = orderDetail(orderId);
        assertTrue(String.valueOf(pane(detail)), pane(detail) instanceof OrderWorkCompleteFragment);
        assertEquals("200.0", ((TextView) pane(detail).getView().findViewById(R.id.txtPrice)).getText().toString().replaceAll("[^0-9.]", ""));

        pane(detail).getView().findViewById(R.id.btnCommit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pane(detail) instanceof OrderPayFragment);
        pane(detail).getView().findViewById(R.id.btnPayCash).performClick();
        assertEquals("请工匠确认收款", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void payOnlineByAlipayIsLeftUnpaid() throws Exception {
        int orderId = ordersAt("13950000020", "13950000021", 5)[0];
        CustomerOrderDetailActivity detail = orderDetail(orderId);
        pane(detail).getView().findViewById(R.id.btnCommit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pane(detail).getView().findViewById(R.id.btnPayOnline).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pane(detail) instanceof OrderPayOnlineFragment);

        pane(detail).getView().findViewById(R.id.viewAlipay).performClick();
        awaitFrames(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.valueOf(5), orderVo(orderId).getOrder().getStatus());
        assertFalse(detail.isFinishing());
        // paying again, and the pane closes before Alipay's answer comes
        pane(detail).getView().findViewById(R.id.viewAlipay).performClick();
        detail.getFragmentManager().beginTransaction().remove(pane(detail)).commitNow();
        letAnswersArrive();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payOnlineByWeChatIsCancelledUnpaid() throws Exception {
        int orderId = ordersAt("13950000038", "13950000039", 5)[0];
        CustomerOrderDetailActivity detail = orderDetail(orderId);
        pane(detail).getView().findViewById(R.id.btnCommit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pane(detail).getView().findViewById(R.id.btnPayOnline).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        pane(detail).getView().findViewById(R.id.viewWechat).performClick();
        Intent[] wechat = new Intent[1];
        awaitFrames(() -> (wechat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), nameOf(wechat[0]));
        assertEquals(20000, TestBackend.lastPaymentFee());
        Robolectric.buildActivity(WXPayEntryActivity.class, wechat[0]).setup();
        awaitFrames(() -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.valueOf(5), orderVo(orderId).getOrder().getStatus());
        // another app's payment-success broadcast is not taken for a payment
        anotherApp().sendBroadcast(new Intent("WX_PAY_SUCCESS"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("支付成功"));
    }

    @Test
    public void payOnlineForAnOrderPaidMeanwhileSaysItIsPaid() throws Exception {
        int orderId = ordersAt("13950000041", "13950000042", 5)[0];
        CustomerOrderDetailActivity detail = orderDetail(orderId);
        pane(detail).getView().findViewById(R.id.btnCommit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pane(detail).getView().findViewById(R.id.btnPayOnline).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // meanwhile the artisan collects cash
        switchTo("13950000042");
        ok(payOrder(orderId));
        switchTo("13950000041");

        pane(detail).getView().findViewById(R.id.viewAlipay).performClick();
        awaitFrames(() -> "订单已经支付".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rateTheArtisanOfAPaidOrder() throws Exception {
        int orderId = ordersAt("13950000022", "13950000023", 6)[0];
        OrderVo order = orderVo(orderId);
        CommentArtisanActivity comment = open(CommentArtisanActivity.class, new Intent().putExtra("KEY_ORDER", order));
        ((RatingBar) comment.findViewById(R.id.ratingBarTechnical)).setRating(5);
        ((RatingBar) comment.findViewById(R.id.ratingBarService)).setRating(4);
        ((EditText) comment.findViewById(R.id.txtComment)).setText("师傅手艺好");
        comment.findViewById(R.id.btnSubmit).performClick();

        awaitFrames(comment::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        Answer assessments = new Answer();
        new AccountService(RuntimeEnvironment.getApplication()).getArtisanAssessment(order.getOrder().getReceiveUId(), 1, 10, assessments);
        assertTrue(assessments.await().body.contains("师傅手艺好"));
    }

    @Test
    public void rateTheArtisanNeedsACommentAndFinishedWork() throws Exception {
        int orderId = ordersAt("13950000024", "13950000025", 4)[0];
        CommentArtisanActivity comment = open(CommentArtisanActivity.class, new Intent().putExtra("KEY_ORDER", orderVo(orderId)));
        comment.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

        ((EditText) comment.findViewById(R.id.txtComment)).setText("还没干完");
        comment.findViewById(R.id.btnSubmit).performClick();
        awaitFrames(() -> "评价失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(comment.isFinishing());
    }

    @Test
    public void messagesListOrderNewsAndOpenTheOrder() throws Exception {
        int orderId = ordersAt("13950000026", "13950000027", 2)[0];
        MsgBoardCustomerActivity board = open(MsgBoardCustomerActivity.class, new Intent());
        ListView today = board.findViewById(R.id.listViewToday);

        awaitFrames(() -> rows(today) > 0);
        clickRow(today, 1);
        Intent next = awaitNextActivity(board);
        assertEquals(CustomerOrderDetailActivity.class.getName(), nameOf(next));
        assertEquals(Integer.valueOf(orderId), ((Order) next.getSerializableExtra("KEY_ORDER")).getId());
    }

    // ---- becoming an artisan ----

    @Test
    public void applyToBecomeAnArtisan() throws Exception {
        logInAsCustomer("13950000028");
        Apply2ArtisanActivity apply = open(Apply2ArtisanActivity.class, new Intent());
        ((EditText) apply.findViewById(R.id.txtName)).setText("钱七");
        apply.findViewById(R.id.txtGender).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnCommit).performClick();
        apply.findViewById(R.id.txtCategory).performClick();
        shadowOf(apply).receiveResult(started(apply), Activity.RESULT_OK, new Intent().putExtra("category", "木工"));
        apply.findViewById(R.id.txtPeriod).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnCommit).performClick();
        apply.findViewById(R.id.btnSubmit).performClick();

        awaitFrames(apply::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        Answer artisan = new Answer();
        new AccountService(RuntimeEnvironment.getApplication()).getArtisanDetail(
                new MySharePreference(RuntimeEnvironment.getApplication()).getAccountId(), artisan);
        assertTrue(artisan.await().body.contains("钱七"));
    }

    @Test
    public void applyToBecomeAnArtisanNeedsNameGenderTradeAndYears() throws Exception {
        logInAsCustomer("13950000029");
        Apply2ArtisanActivity apply = open(Apply2ArtisanActivity.class, new Intent());
        ((EditText) apply.findViewById(R.id.txtName)).setText("");
        apply.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.txtName)).setText("钱七");
        ((TextView) apply.findViewById(R.id.txtGender)).setText("男");
        apply.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择工种", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completeTheArtisanProfile() throws Exception {
        logInAsCustomer("13950000030");
        ApplyArtisanActivity apply = open(ApplyArtisanActivity.class, new Intent());
        ((EditText) apply.findViewById(R.id.txtName)).setText("孙八");
        apply.findViewById(R.id.txtCategory).performClick();
        shadowOf(apply).receiveResult(started(apply), Activity.RESULT_OK, new Intent().putExtra("category", "木工"));
        assertEquals("木工", ((TextView) apply.findViewById(R.id.txtCategory)).getText().toString());
        apply.findViewById(R.id.btnSubmit).performClick();

        awaitFrames(apply::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        Answer artisan = new Answer();
        new AccountService(RuntimeEnvironment.getApplication()).getArtisanDetail(
                new MySharePreference(RuntimeEnvironment.getApplication()).getAccountId(), artisan);
        assertTrue(artisan.await().body.contains("孙八"));
        assertTrue(artisan.body.contains("木工"));
    }
}
