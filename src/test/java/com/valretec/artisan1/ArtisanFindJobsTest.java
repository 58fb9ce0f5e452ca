/*
 * Drives the screens for finding artisans under Robolectric against the backend. These cover the
 * nearby list, filtering by trade or keyword, the profile and contact screens with their payment
 * paths, bought contacts, the place picker and the two route maps. Tests create their data through
 * the app's own services (registerArtisan, orderAndReview, artisan) before opening a screen.
 * Answers arrive on OkHttp threads, so checks go through await, awaitFrames or settle, which idle
 * the main looper between sleeps. startAskedServices must run after a screen is built, because it
 * drains the services that screen asked for.
 */
package com.valretec.artisan1;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.valretec.artisan1.main.activity.artisan.ArtisanContactActivity;
import com.valretec.artisan1.main.activity.artisan.ArtisanDetailActivity;
import com.valretec.artisan1.main.activity.artisan.ArtisanStoreActivity;
import com.valretec.artisan1.main.activity.artisan.Nav2CustomerActivity;
import com.valretec.artisan1.main.activity.artisan.Nav3CustomerActivity;
import com.valretec.artisan1.main.activity.artisan.SawArtisanActivity;
import com.valretec.artisan1.main.activity.customer.PicActivity;
import com.valretec.artisan1.main.activity.customer.SearchLocActivity;
import com.valretec.artisan1.main.activity.customer.SubmitOrderActivity;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.http.ArtisanContactService;
import com.valretec.artisan1.main.http.CustomerContactService;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.service.ArtisanLocationService;
import com.valretec.artisan1.main.service.UpdateService;
import com.valretec.artisan1.main.util.CategoryUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.wxapi.WXPayEntryActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding artisans, their profile and contact, and the map screens (pick a place, route to a site). */
public class ArtisanFindJobsTest extends AppTest {

    /**
     * Lets the screen settle: a list answer moves the map onto me, and the map's move asks for the next page,
     * which the screen appends when it comes.
     */
    private static void settle() throws InterruptedException {
        // Thirty rounds of 50 ms, about 1.5 s, with no exit condition, so that later pages
        // requested by the map's move have time to land before the list is checked.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Reads the account id stored by the latest login, fresh on each call.
     */
    private static int me() {
        return new MySharePreference(RuntimeEnvironment.getApplication()).getAccountId();
    }

    /** Registers an artisan of one trade (category id and name), through the app's AccountService; returns its id. */
    private static int registerArtisan(String trade, String phone, String categoryIds) throws InterruptedException {
        // Registration's own answer is only waited on, not read; the new artisan's id is found
        // afterwards by searching the trade's list.
        AccountService accountService = new AccountService(RuntimeEnvironment.getApplication());
        Answer sent = new Answer();
        accountService.sendValicationCode(phone, sent);
        // The validation code comes back inside the send answer's result object, and
        // registerArtisan has to pass it on.
        String code = JsonParser.parseString(sent.await().body).getAsJsonObject()
                .getAsJsonObject("result").get("code").getAsString();
        Answer registered = new Answer();
        // categoryIds becomes the new artisan's trade list, so callers pair it with the matching
        // trade name, as in "4" with 油漆工.
        accountService.registerArtisan("王师傅", phone, "secret", "男", categoryIds, "8", "310101198801011234", code, "", "400-600", registered);
        registered.await();
        Answer found = new Answer();
        // Asks for page 1 with up to 1000 artisans of that trade around a fixed longitude and
        // latitude; an artisan outside that page would not be found and the method would throw.
        accountService.getArtisanList1(trade, 1, 1000, 121.4737, 31.2304, found);
        for (Object artisan : JsonParser.parseString(HttpUtil.parseServerReturn(found.await().body).getResult()).getAsJsonArray()) {
            // Matches on the phone the caller supplied and returns that row's customerId.
            if (phone.equals(((com.google.gson.JsonObject) artisan).get("phone").getAsString())) {
                return ((com.google.gson.JsonObject) artisan).get("customerId").getAsInt();
            }
        }
        throw new AssertionError("artisan " + phone + " not found");
    }

    private static void logInAs(String phone, String password) throws InterruptedException {
        MySharePreference preference = new MySharePreference(RuntimeEnvironment.getApplication());
        // Clears the stored id, phone and password first, so nothing from the previous login is
        // still stored when this one begins.
        preference.saveAccountId(-1);
        preference.savePhone(null);
        preference.savePassword(null);
        com.valretec.artisan1.main.activity.artisan.LoginActivity login =
                Robolectric.buildActivity(com.valretec.artisan1.main.activity.artisan.LoginActivity.class).setup().get();
        logIn(login, phone, password);
        // Returns once LoginActivity has started its next screen, which the tests take as a
        // successful login.
        awaitNextActivity(login);
    }

    private static String result(Answer answer) throws InterruptedException {
        // Blocks on the answer, then returns the result field of the server's envelope as a
        // string.
        return HttpUtil.parseServerReturn(answer.await().body).getResult();
    }

    /** The logged-in customer orders work from the artisan, who takes, prices and finishes it; the customer then reviews it. */
    private static void orderAndReview(String artisanPhone, String customerPhone, String customerPassword, String review)
            throws InterruptedException {
        // The customer's contact is created first; its id, taken from the result, is passed to
        // submitOrder.
        Answer contact = new Answer();
        new CustomerContactService().addCustomerContact("张三", customerPhone, "上海市黄浦区人民大道200号", 121.4737, 31.2304, contact);
        Answer ordered = new Answer();
        MessageService messages = new MessageService();
        messages.submitOrder(2, 4, "墙面刷漆", Integer.parseInt(result(contact)), "客厅刷漆", ordered);
        // The result is the new order's id; a non-numeric result would throw NumberFormatException
        // here.
        int order = Integer.parseInt(result(ordered));
        // The artisan logs in before taking, pricing and finishing the order, and the customer
        // logs in again afterwards to review it; the same MessageService serves both sides.
        logInAs(artisanPhone, "secret");
        Answer taken = new Answer();
        messages.commitOrder(order, taken);
        // Each step's result is the string "true" when it succeeds.
        assertEquals("true", result(taken));
        Answer priced = new Answer();
        messages.consultSuccessCommit(order, "3天", 300, priced);
        assertEquals("true", result(priced));
        Answer finished = new Answer();
        messages.setOrderComplete(order, "2026-12-20", finished);
        assertEquals("true", result(finished));
        logInAs(customerPhone, customerPassword);
        Answer reviewed = new Answer();
        // Posts the review text with four scores, each 100.
        messages.commentCustomer(order, review, 100, 100, 100, 100, reviewed);
        assertEquals("true", result(reviewed));
    }

    /** An artisan as the backend's detail path sends it (what ArtisanDetailActivity's starters put in KEY_ARTISAN). */
    private static Artisan artisan(int customerId) throws InterruptedException {
        Answer detail = new Answer();
        new AccountService(RuntimeEnvironment.getApplication()).getArtisanDetail(customerId, detail);
        // Decodes the detail result into the same Artisan bean that the screens receive as
        // KEY_ARTISAN.
        return new Gson().fromJson(HttpUtil.parseServerReturn(detail.await().body).getResult(), Artisan.class);
    }

    /**
     * Starts the services the screens asked for, as Android would: the login screen's UpdateService (it stores the
     * trades the app names artisans' categories by) and the location service (its Baidu client reports the default place).
     */
    private static void startAskedServices() throws InterruptedException {
        // Takes the app's started-service intents off the queue one by one; any service other than
        // these two is removed from the queue but not run.
        for (Intent asked; (asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (asked.getComponent().getClassName().equals(UpdateService.class.getName())) {
                // create followed by startCommand with flags 0 and start id 1 runs the service
                // once, the way a single start would.
                Robolectric.buildService(UpdateService.class, asked).create().startCommand(0, 1);
                // Waits until trade 4 has a name, a sign that the trades are stored; later checks
                // of trade names depend on them.
                await("the trades stored", () -> CategoryUtil.getCategoryNameById(RuntimeEnvironment.getApplication(), 4) != null);
            } else if (asked.getComponent().getClassName().equals(ArtisanLocationService.class.getName())) {
                // Starting the location service delivers the default place to the screens that
                // wait for it.
                Robolectric.buildService(ArtisanLocationService.class, asked).create().startCommand(0, 1);
            }
        }
    }

    private static void assertStarted(Class<?> screen, Intent next) {
        assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static BaiduMap map(Activity screen) {
        // Takes the MapView to be the first child of the viewMap layout.
        return ((MapView) ((RelativeLayout) screen.findViewById(R.id.viewMap)).getChildAt(0)).getMap();
    }

    private static boolean hasRoute(BaiduMap map) {
        try {
            // Reads the map's private overlays list; any overlay whose private options are
            // PolylineOptions counts as a drawn route.
            for (Overlay overlay : TestFields.<List<Overlay>>get(map, "overlays")) {
                if (TestFields.get(overlay, Overlay.class, "options") instanceof PolylineOptions) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked, so hasRoute can be used inside
            // BooleanSupplier lambdas.
            throw new IllegalStateException(e);
        }
    }

    /** Reads a private field of a stand-in, where the map keeps what it would draw. */
    private static final class TestFields {
        static <T> T get(Object owner, String name) throws ReflectiveOperationException {
            // Looks the field up on the owner's runtime class only; a field declared on a
            // superclass needs the three-argument form, as hasRoute uses for Overlay's options.
            return get(owner, owner.getClass(), name);
        }

        @SuppressWarnings("unchecked")
        static <T> T get(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
            // getDeclaredField finds private fields, but only those declared on that exact class,
            // not inherited ones.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        }
    }

    private static ListAdapter rows(ListView list) {
        // The list has header views, so its adapter is a HeaderViewListAdapter; the wrapped
        // adapter's row 0 is ListView position 1 when there is one header.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(ListAdapter adapter, int position, int id) {
        // Builds a fresh row view for the position, with no recycled view and no parent, and reads
        // the TextView with that id.
        return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
    }

    @Test
    public void artisansNearMeOpenTheirProfile() throws Exception {
        logInAsArtisan("13920000101", "secret101");
        ArtisanStoreActivity store = Robolectric.buildActivity(ArtisanStoreActivity.class).setup().get();
        // The services are started only after setup, once the screen has asked for them.
        startAskedServices();
        ListView list = store.findViewById(R.id.listView);
        await("artisans near me", () -> rows(list).getCount() > 0);
        // First row of the wrapped adapter, which the click on ListView position 1 below should
        // open.
        Artisan first = (Artisan) rows(list).getItem(0);

        // one header row above the artisans
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent profile = shadowOf(store).getNextStartedActivity();
        assertStarted(ArtisanDetailActivity.class, profile);
        // The profile must receive the same artisan that the list showed first, compared by
        // customerId.
        assertEquals(first.getCustomerId(), ((Artisan) profile.getSerializableExtra("KEY_ARTISAN")).getCustomerId());
    }

    @Test
    public void filterByTradeAndSearchByKeyword() throws Exception {
        // Registers one painter (trade id 4) and one tiler (trade id 3), so that each filter has a
        // known member to look for.
        int painter = registerArtisan("油漆工", "13920000102", "4");
        int tiler = registerArtisan("泥瓦工", "13920000103", "3");
        logInAsArtisan("13920000104", "secret104");
        ArtisanStoreActivity store = Robolectric.buildActivity(ArtisanStoreActivity.class).setup().get();
        startAskedServices();
        ListView list = store.findViewById(R.id.listView);
        await("artisans near me", () -> rows(list).getCount() > 0);
        // Lets late pages from the first load arrive before filtering, so they are not appended
        // after the filter.
        settle();

        store.findViewById(R.id.btnType4).performClick();
        await("the painters", () -> listsOnly(list, "油漆工"));
        settle();
        // Checked after settle, since the registered painter may be on a page that arrives after
        // the first rows.
        assertTrue("my painter among them", lists(list, painter));

        ((EditText) store.findViewById(R.id.search_work_type)).setText("泥瓦");
        store.findViewById(R.id.btnType_search).performClick();
        await("the tilers", () -> listsOnly(list, "泥瓦工"));
        assertTrue("my tiler among them", lists(list, tiler));

        ((EditText) store.findViewById(R.id.search_work_type)).setText(" ");
        store.findViewById(R.id.btnType_search).performClick();
        assertEquals("请输入要搜索工种", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchFromTheAllTabSurvivesAPullToRefresh() throws Exception {
        registerArtisan("泥瓦工", "13920000181", "3");
        logInAsArtisan("13920000182", "secret182");
        ArtisanStoreActivity store = Robolectric.buildActivity(ArtisanStoreActivity.class).setup().get();
        startAskedServices();
        ListView list = store.findViewById(R.id.listView);
        await("artisans near me", () -> rows(list).getCount() > 0);
        settle();

        ((EditText) store.findViewById(R.id.search_work_type)).setText("泥瓦");
        store.findViewById(R.id.btnType_search).performClick();
        await("the tilers", () -> listsOnly(list, "泥瓦工"));
        settle();
        ((PtrFrameLayout) store.findViewById(R.id.ptrFrame)).autoRefresh(true);
        settle();
        assertTrue("still the tilers only", listsOnly(list, "泥瓦工"));
    }

    /**
     * True only when at least one row exists and every row's category text contains the trade; an
     * empty list returns false, so await keeps waiting.
     */
    private static boolean listsOnly(ListView list, String trade) {
        for (int i = 0; i < rows(list).getCount(); i++) {
            if (!text(rows(list), i, R.id.txtCategory).contains(trade)) {
                return false;
            }
        }
        return rows(list).getCount() > 0;
    }

    /**
     * True when any row of the wrapped adapter has that customerId.
     */
    private static boolean lists(ListView list, int customerId) {
        for (int i = 0; i < rows(list).getCount(); i++) {
            if (((Artisan) rows(list).getItem(i)).getCustomerId() == customerId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void profileShowsTheArtisanAndLeadsToBookingContactAndPicture() throws Exception {
        int painter = registerArtisan("油漆工", "13920000105", "4");
        logInAsArtisan("13920000106", "secret106");
        // The artisan from logInAsArtisan acts as the customer of this order, so the painter's
        // profile should show exactly one review.
        orderAndReview("13920000105", "13920000106", "secret106", "刷得很平整");
        // Also waits for the trades to be stored, which the category texts checked below depend
        // on.
        startAskedServices();
        ArtisanDetailActivity detail = Robolectric.buildActivity(ArtisanDetailActivity.class,
                new Intent().putExtra("KEY_ARTISAN", artisan(painter))).setup().get();
        ListView reviews = detail.findViewById(R.id.listView);
        await("the review", () -> reviews.getAdapter().getCount() == 1);
        assertEquals("刷得很平整", text(reviews.getAdapter(), 0, R.id.txtContent));
        assertEquals("油漆工", ((TextView) detail.findViewById(R.id.txtCategory)).getText().toString());
        assertEquals("油漆工", ((TextView) detail.findViewById(R.id.Tv_Technology_type_one)).getText().toString());
        // The 8 is the years of experience passed at registration in registerArtisan.
        assertEquals("8年工作经验", ((TextView) detail.findViewById(R.id.txtPeriod)).getText().toString());

        detail.findViewById(R.id.imgPortrait).performClick();
        Intent picture = shadowOf(detail).getNextStartedActivity();
        assertStarted(PicActivity.class, picture);
        assertEquals("drawable://" + R.drawable.x_img_profile, picture.getStringExtra("KEY_PATH"));
        detail.findViewById(R.id.btnArtisanOrder).performClick();
        Intent book = shadowOf(detail).getNextStartedActivity();
        assertStarted(SubmitOrderActivity.class, book);
        assertEquals(painter, ((Artisan) book.getSerializableExtra("KEY_ARTISAN")).getCustomerId().intValue());
        detail.findViewById(R.id.btnArtisanContact).performClick();
        Intent contact = shadowOf(detail).getNextStartedActivity();
        assertStarted(ArtisanContactActivity.class, contact);
        assertEquals(painter, ((Artisan) contact.getSerializableExtra("KEY_ARTISAN")).getCustomerId().intValue());
    }

    @Test
    public void thePictureScreenShowsItsPicture() throws Exception {
        PicActivity pic = Robolectric.buildActivity(PicActivity.class,
                new Intent().putExtra("KEY_PATH", "drawable://" + R.drawable.x_img_profile)).setup().get();
        ImageView image = pic.findViewById(R.id.imgPic);
        // The picture loads asynchronously, so the test waits for a drawable instead of checking
        // right after setup.
        await("the picture", () -> image.getDrawable() != null);
    }

    @Test
    public void buyingAContactEndsUnpaidAndNothingIsBought() throws Exception {
        int painter = registerArtisan("油漆工", "13920000107", "4");
        logInAsArtisan("13920000108", "secret108");
        ArtisanContactActivity contact = Robolectric.buildActivity(ArtisanContactActivity.class,
                new Intent().putExtra("KEY_ARTISAN", artisan(painter))).setup().get();
        TextView status = contact.findViewById(R.id.txtBuyStatus);
        await("the buy status", () -> "(未购买)".equals(status.getText().toString()));
        assertEquals("付费提示：要约吗？给点电话费小匠帮你找联系方式咯！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Until the contact is bought, the phone keeps only its first three and last four digits,
        // with asterisks in between.
        assertEquals("139****0107", ((TextView) contact.findViewById(R.id.txtPhone)).getText().toString());

        // the phone button offers to pay (2 yuan, the backend's price), WeChat by default
        contact.findViewById(R.id.btnTel).performClick();
        // The first click may come before the price has arrived, so the button is clicked again on
        // every poll until the popup's text shows 2.0元.
        await("the price", () -> {
            contact.findViewById(R.id.btnTel).performClick();
            return ((TextView) latestPopup().getContentView().findViewById(R.id.txt1)).getText().toString().contains("2.0元");
        });
        latestPopup().getContentView().findViewById(R.id.Btn_payment_ok).performClick();
        Intent wechat = awaitNextActivity(contact);
        assertStarted(WXPayEntryActivity.class, wechat);
        // Building the payment screen from the Intent that was started lets it report its outcome;
        // the cancel toast checked next comes from that.
        Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup();
        await("the cancel toast", () -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast()));

        contact.findViewById(R.id.viewAlipay).performClick();
        await("Alipay's refusal", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // After both payment paths the status and the masked phone are unchanged, and the backend
        // still reports the contact as not bought.
        assertEquals("(未购买)", status.getText().toString());
        assertEquals("139****0107", ((TextView) contact.findViewById(R.id.txtPhone)).getText().toString());
        Answer bought = new Answer();
        new ArtisanContactService().isBoughtContact(painter, bought);
        assertEquals("false", HttpUtil.parseServerReturn(bought.await().body).getResult());

        // the test marks the WeChat payment made; the purchase that follows cannot reach the backend
        ReflectionHelpers.setField(ReflectionHelpers.getField(ReflectionHelpers.getField(contact, "artisanContactPresenter"),
                "artisanContactService"), "httpUtil", unreachableBackend());
        contact.sendBroadcast(new Intent("WX_PAY_SUCCESS"));
        // showedToast searches every toast shown, not just the latest.
        await("the purchase's failure said", () -> ShadowToast.showedToast("获取联系方式失败，请稍后再试"));
    }

    @Test
    public void artisansWhoseContactIBoughtAreListedAndOpenTheirProfile() throws Exception {
        int painter = registerArtisan("油漆工", "13920000111", "4");
        int carpenter = registerArtisan("木工", "13920000112", "2");
        logInAsArtisan("13920000113", "secret113");
        // the purchases the payment stand-ins never complete, recorded as the app does once paid
        for (int seen : new int[]{painter, carpenter}) {
            Answer bought = new Answer();
            new ArtisanContactService().buyArtisanContact(seen, bought);
            bought.await();
        }
        SawArtisanActivity saw = Robolectric.buildActivity(SawArtisanActivity.class).setup().get();
        ListView list = saw.findViewById(R.id.listView);
        // awaitFrames advances the looper clock on each step, because this list screen only fills
        // after timed steps.
        awaitFrames(() -> rows(list).getCount() == 2);
        // Both artisans were registered under the same name, so this only shows that a row renders
        // its name.
        assertEquals("王师傅", text(rows(list), 1, R.id.txtName));
        // ListView position 2 is wrapped row 1 once the header is counted; the painter, bought
        // first, is expected there.
        list.performItemClick(null, 2, 0);
        Intent profile = shadowOf(saw).getNextStartedActivity();
        assertStarted(ArtisanDetailActivity.class, profile);
        assertEquals(painter, ((Artisan) profile.getSerializableExtra("KEY_ARTISAN")).getCustomerId().intValue());
    }

    @Test
    public void myOwnContactNeedNotBeBought() throws Exception {
        logInAsArtisan("13920000109", "secret109");
        ArtisanContactActivity contact = Robolectric.buildActivity(ArtisanContactActivity.class,
                new Intent().putExtra("KEY_ARTISAN", artisan(me()))).setup().get();
        TextView status = contact.findViewById(R.id.txtBuyStatus);
        await("the buy status", () -> "(当前账号工匠)".equals(status.getText().toString()));
        // For one's own account the phone is shown in full, not masked.
        assertEquals("13920000109", ((TextView) contact.findViewById(R.id.txtPhone)).getText().toString());
        contact.findViewById(R.id.viewWechat).performClick();
        // Choosing a payment option for one's own contact gives a toast instead of starting a
        // payment.
        assertEquals("本人联系方式无需购买", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickAPlaceBySearchOrByTappingTheMap() throws Exception {
        SearchLocActivity search = museumPicked();
        // btnRight commits the chosen place as the activity's result.
        search.findViewById(R.id.btnRight).performClick();
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("上海市黄浦区人民大道201号", picked.getStringExtra("KEY_ADDRESS"));
        // Coordinates are compared with a tolerance of 1e-6 degrees.
        assertEquals(31.2287, picked.getDoubleExtra("KEY_LAT", 0), 1e-6);
        assertEquals(121.4755, picked.getDoubleExtra("KEY_LON", 0), 1e-6);

        // a tap on the map reverse-geocodes the point tapped
        SearchLocActivity tap = Robolectric.buildActivity(SearchLocActivity.class).setup().get();
        // The tap listener is read from the map's private field and then called directly, as if
        // the user had tapped that point.
        BaiduMap.OnMapClickListener onTap = TestFields.get(map(tap), "onMapClickListener");
        assertNotNull("the map's tap listener", onTap);
        onTap.onMapClick(new LatLng(31.2400, 121.4900));
        // The button is clicked on every poll, because a click before the reverse geocode arrives
        // returns the earlier point; the loop ends once the result carries the tapped latitude.
        await("the point tapped", () -> {
            tap.findViewById(R.id.btnRight).performClick();
            return shadowOf(tap).getResultIntent() != null
                    && shadowOf(tap).getResultIntent().getDoubleExtra("KEY_LAT", 0) == 31.2400;
        });
        assertEquals(121.4900, shadowOf(tap).getResultIntent().getDoubleExtra("KEY_LON", 0), 1e-9);
        assertEquals("上海市黄浦区中山东一路", shadowOf(tap).getResultIntent().getStringExtra("KEY_ADDRESS"));
        assertEquals("上海市黄浦区中山东一路", ((TextView) tap.findViewById(R.id.txtNowAddress)).getText().toString());
        // Only checks that a long-press listener is set; it is never called.
        BaiduMap.OnMapLongClickListener onLongPress = TestFields.get(map(tap), "onMapLongClickListener");
        assertNotNull("the map's long-press listener", onLongPress);
    }

    @Test
    public void placePickedFromTheListStaysWhenMyPlaceIsSentAgain() throws Exception {
        SearchLocActivity search = museumPicked();

        // the location service sends my place again before I commit
        Robolectric.buildService(ArtisanLocationService.class).create().startCommand(0, 1);
        // Idling delivers the place sent again; the commit below must still return the museum
        // picked earlier, not my own place.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        search.findViewById(R.id.btnRight).performClick();
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals("上海市黄浦区人民大道201号", picked.getStringExtra("KEY_ADDRESS"));
        assertEquals(31.2287, picked.getDoubleExtra("KEY_LAT", 0), 1e-6);
    }

    /** The place search, once my place has come and the first place found for 博物馆 is picked from the list. */
    private static SearchLocActivity museumPicked() throws InterruptedException {
        SearchLocActivity search = Robolectric.buildActivity(SearchLocActivity.class).setup().get();
        // The screen is built first so that its request for the location service is in the queue
        // to be drained.
        startAskedServices();
        TextView now = search.findViewById(R.id.txtNowAddress);
        // My place is the default address that the location service reports.
        await("my place", () -> now.getText().toString().equals("上海市黄浦区人民大道200号"));
        ((EditText) search.findViewById(R.id.txtAddress)).setText("博物馆");
        ListView places = search.findViewById(R.id.listView1);
        // Typing into the address field alone triggers the search; there is no button press.
        await("the places found", () -> places.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, places.getVisibility());
        // This list has no header, so position 0 is the first place found.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        await("the place picked", () -> now.getText().toString().equals("上海市黄浦区人民大道201号"));
        return search;
    }

    @Test
    public void projectSiteMapDrawsTheRouteAndNavigationNeedsBaiduMaps() throws Exception {
        // The project goes in as a JSON string under KEY_ORDER, whereas Nav2CustomerActivity takes
        // an OrderVo bean under the same key.
        String project = "{\"fightNo\":\"FT1\",\"fightTitle\":\"厨房翻新\",\"customerName\":\"李四\","
                + "\"address\":\"上海市黄浦区南京东路\",\"lat\":31.2374,\"lon\":121.4801}";
        Nav3CustomerActivity nav = Robolectric.buildActivity(Nav3CustomerActivity.class, new Intent()
                .putExtra("KEY_ORDER", project).putExtra("KEY_IS_NAV", false)).setup().get();
        assertEquals("项目位置", ((TextView) nav.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("上海市黄浦区南京东路", ((TextView) nav.findViewById(R.id.txtCustomerAddress)).getText().toString());
        startAskedServices();
        // The route needs my place first, so startAskedServices runs before waiting for a polyline
        // overlay.
        await("the route", () -> hasRoute(map(nav)));
        // The map is centred on the project's latitude.
        assertEquals(31.2374, map(nav).getMapStatus().target.latitude, 1e-9);

        nav.findViewById(R.id.btnMap).performClick();
        latestPopup().getContentView().findViewById(R.id.txtUseBaidu).performClick();
        // Without the Baidu Maps app, choosing it only shows a toast, and no activity is started.
        assertEquals("请安装百度地图", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(nav).getNextStartedActivity());
    }

    @Test
    public void customerMapDrawsTheRouteAndNavigationIsRefused() throws Exception {
        // Only the fields the screen shows are filled; the contact details sit inside
        // order.customerContacts.
        OrderVo order = new Gson().fromJson("{\"customerName\":\"张三\",\"order\":{\"customerContacts\":"
                + "{\"phone\":\"13900000000\",\"address\":\"上海市黄浦区西藏中路268号\",\"lat\":31.2334,\"lon\":121.4762}}}", OrderVo.class);
        Nav2CustomerActivity nav = Robolectric.buildActivity(Nav2CustomerActivity.class, new Intent()
                .putExtra("KEY_ORDER", order).putExtra("KEY_IS_NAV", true)).setup().get();
        assertEquals("张三", ((TextView) nav.findViewById(R.id.txtCustomerName)).getText().toString());
        assertEquals("13900000000", ((TextView) nav.findViewById(R.id.txtCustomerTel)).getText().toString());
        assertEquals("上海市黄浦区西藏中路268号", ((TextView) nav.findViewById(R.id.txtCustomerAddress)).getText().toString());
        startAskedServices();
        await("the route", () -> hasRoute(map(nav)));

        // asked to navigate, the screen offers Baidu Maps once the route is in; without the app nothing opens
        PopupWindow offer = latestPopup();
        // With KEY_IS_NAV true, the popup is already showing once the route is in, with no click
        // needed.
        assertTrue(offer.isShowing());
        offer.getContentView().findViewById(R.id.txtUseBaidu).performClick();
        assertNull(shadowOf(nav).getNextStartedActivity());
    }
}
