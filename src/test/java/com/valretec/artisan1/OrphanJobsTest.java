/*
 * Drives screens that are opened directly rather than reached through the app, building each one
 * under Robolectric with an Intent carrying the extras it reads, then checking the toasts, views
 * and started Intents that follow. Many tests first create backend state through the app's own
 * service classes (logging in, publishing a project, adding an address, placing an order) and read
 * it back over HTTP to see what a screen did. Inbox tests replace the activity's httpUtil field by
 * reflection, either to watch or rewrite the message-list request through a latch, or to send
 * requests to an unreachable backend. The logged-in account lives in the application's shared
 * preferences, so a login or a preference clear changes which account the later steps act as.
 */
package com.valretec.artisan1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valretec.artisan1.main.activity.RouteActivity;
import com.google.gson.JsonParser;
import com.valretec.artisan1.main.activity.artisan.AdditionActivity;
import com.valretec.artisan1.main.activity.artisan.FeedbackActivity;
import com.valretec.artisan1.main.activity.artisan.LaunchProjectActivity;
import com.valretec.artisan1.main.activity.artisan.LoginActivity;
import com.valretec.artisan1.main.activity.artisan.MarketContent;
import com.valretec.artisan1.main.activity.artisan.MessageActivity;
import com.valretec.artisan1.main.activity.artisan.RatedActivity;
import com.valretec.artisan1.main.activity.artisan.MyCollectionActivity;
import com.valretec.artisan1.main.activity.artisan.ShopsDetailActivity;
import com.valretec.artisan1.main.activity.shop.ShelfManagementActivity;
import com.valretec.artisan1.main.been.MateriaNearShop;
import com.valretec.artisan1.main.been.N0ReceiverEntity;
import com.valretec.artisan1.main.been.TShopVo;
import com.valretec.artisan1.main.http.GoodsCategoryService;
import com.valretec.artisan1.main.http.ShopDetailService;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.activity.artisan.ManagementTeamActivity;
import com.valretec.artisan1.main.activity.customer.SearchLocActivity;
import com.valretec.artisan1.main.activity.shop.AddressService;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.activity.artisan.ArtisanDetailActivity;
import com.valretec.artisan1.main.activity.artisan.ArtisanListActivity;
import com.valretec.artisan1.main.activity.artisan.ArtisanStoreFragment;
import com.valretec.artisan1.main.activity.artisan.NearbyArtisanActivity;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.util.CategoryUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

import static com.valretec.artisan1.ExchangeJobsTest.row;
import static com.valretec.artisan1.ExchangeJobsTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing starts (or only orphans do), started by Intent with the extras their code reads. */
public class OrphanJobsTest extends AppTest {

    /**
     * Casts the view with this id to TextView, so an id that is missing or belongs to another kind
     * of view fails here rather than returning text.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the services the app started (the trade list at login, the location service of a map screen), as Android would. */
    static void runStartedServices() {
        // Each getNextStartedService call removes one recorded start from the shadow application's
        // queue. The loop stops only when the queue is empty, so a service started while an
        // earlier one runs is also picked up.
        for (Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); service != null;
             service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            try {
                // The class named in the Intent is loaded and narrowed with asSubclass, which
                // throws ClassCastException if it is not a Service. create followed by
                // startCommand(0, 1) then runs the calls the system would make when starting it.
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                // A class named in a started Intent that cannot be loaded is rethrown unchecked,
                // so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own runtime class, so a field declared in a
        // superclass is not found and NoSuchFieldException is thrown.
        Field field = owner.getClass().getDeclaredField(name);
        // Needed because the fields read here are private to the screen.
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void nearbyArtisansAreMarkedOnTheMapAndListedByTrade() throws Exception {
        // Two artisan accounts log in one after the other before the map opens; the screen runs
        // under whatever session the second login leaves in the preferences.
        logInAsArtisan("13960000042", "pw960042");
        logInAsArtisan("13960000041", "pw960041");
        NearbyArtisanActivity nearby = Robolectric.buildActivity(NearbyArtisanActivity.class).setup().get();
        // The map screen starts its location service during setup, and nothing runs it unless it
        // is started here.
        runStartedServices();
        awaitFrames(() -> {
            try {
                // A null list and an empty list both count as "no markers yet", so the wait
                // continues until at least one overlay is stored.
                List<?> markers = (List<?>) field(nearby, "overlayList");
                return markers != null && !markers.isEmpty();
            } catch (Exception e) {
                // The reflective read throws checked exceptions that the condition lambda cannot
                // declare, so they are wrapped.
                throw new IllegalStateException(e);
            }
        });

        // Choosing the trade starts work that shows dialogProgress. The next wait holds until that
        // dialog is hidden, so the right-hand button is pressed only after the trade choice has
        // settled.
        nearby.findViewById(R.id.btnType2).performClick();
        awaitFrames(() -> {
            try {
                return !((android.app.Dialog) field(nearby, "dialogProgress")).isShowing();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The list screen should receive the trade picked above (id 2) and the map's coordinates.
        // Missing extras fall back to 0 and would fail these checks.
        nearby.findViewById(R.id.btnRight).performClick();
        Intent list = shadowOf(nearby).getNextStartedActivity();
        assertEquals(ArtisanListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("KEY_CATEGORY_ID", 0));
        // Coordinates are compared as doubles within 1e-6 rather than exactly.
        assertEquals(31.2304, list.getDoubleExtra("KEY_LAT", 0), 1e-6);
        assertEquals(121.4737, list.getDoubleExtra("KEY_LON", 0), 1e-6);
    }

    @Test
    public void artisanListOfATradeOpensAnArtisan() throws Exception {
        logInAsArtisan("13960000043", "pw960043");
        // The trade list is fetched by the service started at login. The wait holds until category
        // id 2 resolves to a name, so the spinner below has entries to select.
        runStartedServices();
        awaitFrames(() -> CategoryUtil.getCategoryNameById(RuntimeEnvironment.getApplication(), 2) != null);
        // Only the coordinates are passed; the trade is chosen afterwards through the spinner, at
        // index 2.
        ArtisanListActivity artisans = Robolectric.buildActivity(ArtisanListActivity.class,
                new Intent().putExtra("KEY_LAT", 31.2304).putExtra("KEY_LON", 121.4737)).setup().get();
        ((Spinner) artisans.findViewById(R.id.spinnerCategory)).setSelection(2);
        ListView listView = artisans.findViewById(R.id.listView);
        // rowOf gives the position of the row holding the text. The 木工 artisan is expected at
        // position 1, and the click below uses that same position and id.
        awaitFrames(() -> rowOf(listView, "木工") == 1);

        // The click passes a null view, so the list's item listener has to build its Intent from
        // the position or adapter data, not from the clicked view.
        listView.performItemClick(null, 1, 1);
        Intent detail = shadowOf(artisans).getNextStartedActivity();
        assertEquals(ArtisanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("木工", ((Artisan) detail.getSerializableExtra("KEY_ARTISAN")).getCategoryStr());
    }

    /** Publishes a team project (one 木工 slot of 2) as the logged-in artisan; gives it back as the backend lists it. */
    private static JsonObject publishProject(String title) throws InterruptedException {
        // The account id stored at login is used both as the publisher of the project and as the
        // key for reading it back.
        String customerId = String.valueOf(new MySharePreference(RuntimeEnvironment.getApplication()).getAccountId());
        AccountService accountService = new AccountService(RuntimeEnvironment.getApplication());
        Answer released = new Answer();
        // The last argument is a JSON array of slots. Here one slot asks for 2 木工 at a reward of
        // "300", which the launch screen later shows as "300元/天".
        accountService.releaseProject(title, "翻新厨房", "20270101-20270201", "上海市黄浦区人民大道200号", "121.47", "31.23",
                "包吃", customerId, "[{\"fightCategoryName\":\"木工\",\"needArtisan\":2,\"rewardArtisan\":\"300\"}]", released);
        // Publishing must finish before the query, or the list read next could be empty.
        released.await();
        Answer projects = new Answer();
        accountService.queryProject(customerId, projects);
        // parseServerReturn unwraps the response envelope, and its result is a JSON array text.
        // Element 0 is taken because each test logs in with its own phone number, so the fresh
        // account holds only this project.
        return JsonParser.parseString(HttpUtil.parseServerReturn(projects.await().body).getResult())
                .getAsJsonArray().get(0).getAsJsonObject();
    }

    @Test
    public void launchedProjectShowsItsSlotsAndStarts() throws Exception {
        logInAsArtisan("13960000051", "pw960051");
        JsonObject project = publishProject("客厅吊顶");
        // The project reaches the screen as a JSON string in the "artisanProject" extra, not as a
        // serialized object.
        LaunchProjectActivity launched = Robolectric.buildActivity(LaunchProjectActivity.class,
                new Intent().putExtra("artisanProject", project.toString())).setup().get();
        assertEquals("客厅吊顶", text(launched, R.id.txtPname));
        LinearLayout slots = launched.findViewById(R.id.linearlayout_artisan);
        // One slot view is expected, matching the single entry in the published slot array.
        awaitFrames(() -> slots.getChildCount() == 1);
        assertEquals("木工", ((TextView) slots.getChildAt(0).findViewById(R.id.txtCategory)).getText().toString());
        assertEquals("300元/天", ((TextView) slots.getChildAt(0).findViewById(R.id.txtPrice)).getText().toString());

        // Tapping the slot opens team management. The "data" extra is checked only for containing
        // the project's fightNo.
        slots.getChildAt(0).findViewById(R.id.viewItem).performClick();
        Intent team = shadowOf(launched).getNextStartedActivity();
        assertEquals(ManagementTeamActivity.class.getName(), team.getComponent().getClassName());
        assertTrue(team.getStringExtra("data").contains(project.get("fightNo").getAsString()));

        // This entry has no screen behind it and only answers with a toast.
        launched.findViewById(R.id.linearLayout1).performClick();
        assertEquals("商城正在建设中，尽快为您提供服务", ShadowToast.getTextOfLatestToast());

        // Starting the project is checked on the backend. The wait polls publishedState, which
        // makes a new HTTP query on each poll, until fightState reads 2.
        launched.findViewById(R.id.btnStart).performClick();
        awaitFrames(() -> {
            try {
                return publishedState() == 2;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Reads fightState of the current account's first project. Like publishProject, it relies on
     * that account holding a single project.
     */
    private static int publishedState() throws InterruptedException {
        Answer projects = new Answer();
        new AccountService(RuntimeEnvironment.getApplication()).queryProject(
                String.valueOf(new MySharePreference(RuntimeEnvironment.getApplication()).getAccountId()), projects);
        return JsonParser.parseString(HttpUtil.parseServerReturn(projects.await().body).getResult())
                .getAsJsonArray().get(0).getAsJsonObject().get("fightState").getAsInt();
    }

    @Test
    public void addressCopyAddsAContact() throws Exception {
        logInAsArtisan("13960000052", "pw960052");
        // The controller is kept so the form's lifecycle can be driven again after the picked
        // place is written.
        ActivityController<com.valretec.artisan1.main.activity.artisan.AddAddressActivity> controller =
                Robolectric.buildActivity(com.valretec.artisan1.main.activity.artisan.AddAddressActivity.class).setup();
        com.valretec.artisan1.main.activity.artisan.AddAddressActivity form = controller.get();
        // Confirming an empty form shows the name error first, so the name is the first field
        // checked.
        form.findViewById(R.id.IgConfirm).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

        // The location row opens SearchLocActivity with code 1. That value selects which
        // preference keys the picker fills, and the test writes those keys itself below.
        form.findViewById(R.id.relativeLo).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(SearchLocActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("code", 0));
        // What SearchLocActivity keeps for a form started with "code" when a place is picked.
        form.getSharedPreferences("Mapactivity", 0).edit().putString("location", "上海市黄浦区人民大道")
                .putString("address", "人民广场").putString("lat", "31.2304").putString("lon", "121.4737").commit();
        // Cycling the form through stop, restart and resume makes it read the Mapactivity
        // preferences again, as it would when returning from the picker.
        controller.pause().stop().restart().start().resume();
        ((EditText) form.findViewById(R.id.edName)).setText("赵六");
        ((EditText) form.findViewById(R.id.edphone)).setText("13960000052");
        ((EditText) form.findViewById(R.id.ednumber)).setText("200号");
        // The form finishes itself after a successful save; the wait holds until isFinishing
        // becomes true, and only then is the success toast checked.
        form.findViewById(R.id.IgConfirm).performClick();
        awaitFrames(form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        Answer contacts = new Answer();
        // Reads the first page of 10 saved contacts from the backend. This is separate from the
        // form, so it confirms what was stored.
        new AddressService().getHistoryAddress("1", "10", contacts);
        String body = contacts.await().body;
        // Only 赵六 was typed, yet the stored name reads "赵六 男". The address joins the picked place,
        // "####", then location plus house number: 人民广场 + #### + 上海市黄浦区人民大道 + 200号. The body is
        // the assertion message so a failure shows it.
        assertTrue(body, body.contains("赵六 男") && body.contains("人民广场####上海市黄浦区人民大道200号"));
    }

    @Test
    public void routeScreenDrivesFromHereToTheGivenPlace() throws Exception {
        // No login is needed here. The screen centres its map on the lat and lon extras, and the
        // wait compares the map status target with each within 1e-6.
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class,
                new Intent().putExtra("lat", 31.2397).putExtra("lon", 121.4998)).setup().get();
        MapView map = route.findViewById(R.id.map);
        awaitFrames(() -> Math.abs(map.getMap().getMapStatus().target.latitude - 31.2397) < 1e-6
                && Math.abs(map.getMap().getMapStatus().target.longitude - 121.4998) < 1e-6);
        // The img view acts as the back control and finishes the screen.
        route.findViewById(R.id.img).performClick();
        assertTrue(route.isFinishing());
    }

    @Test
    public void repairUserCenterOpensFavouritesFeedbackAndShelves() {
        com.valretec.artisan1.main.activity.artisan.repair.UserCenterActivity center = Robolectric.buildActivity(
                com.valretec.artisan1.main.activity.artisan.repair.UserCenterActivity.class).setup().get();
        // The two arrays are parallel: clicking entries[i] must start screens[i]. Each
        // getNextStartedActivity removes one Intent, so every click is checked against its own
        // start.
        int[] entries = {R.id.MyCollectionView, R.id.feedbackView, R.id.shelfManagement};
        Class<?>[] screens = {MyCollectionActivity.class, FeedbackActivity.class, ShelfManagementActivity.class};
        for (int i = 0; i < entries.length; i++) {
            center.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void repairMarketContentSwitchesItsTwoOrderTabs() {
        com.valretec.artisan1.main.activity.artisan.repair.MarketContent market = Robolectric.buildActivity(
                com.valretec.artisan1.main.activity.artisan.repair.MarketContent.class).setup().get();
        ViewPager pager = market.findViewById(R.id.shop_detail_viewpager);
        // The pager holds exactly two pages. but2 selects page 1 and but1 selects page 0.
        assertEquals(2, pager.getAdapter().getCount());
        market.findViewById(R.id.but2).performClick();
        assertEquals(1, pager.getCurrentItem());
        market.findViewById(R.id.but1).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void repairShopSearchOpensTheFoundShop() throws Exception {
        com.valretec.artisan1.main.activity.artisan.repair.SearchNewActivity search = Robolectric.buildActivity(
                com.valretec.artisan1.main.activity.artisan.repair.SearchNewActivity.class, new Intent()
                        .putExtra("search", "宏达").putExtra("lat", 31.2304).putExtra("lon", 121.4737)).setup().get();
        ListView shops = search.findViewById(R.id.listview);
        // Exactly one shop must match "宏达", at position 0.
        awaitFrames(() -> rowOf(shops, "宏达建材") == 0);
        assertEquals(1, shops.getAdapter().getCount());
        // Unlike the artisan list, this click passes a real row view built by the adapter.
        shops.performItemClick(shops.getAdapter().getView(0, null, shops), 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ShopsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("宏达建材", ((MateriaNearShop) detail.getSerializableExtra("mMateriaNearShop")).getName());
        // The detail Intent carries both the whole MateriaNearShop and a separate positive shop
        // id.
        assertTrue(detail.getIntExtra("id", 0) > 0);
    }

    @Test
    public void repairAddressPickerListsMyAddressesAndLocatesMe() throws Exception {
        com.valretec.artisan1.main.activity.artisan.repair.Newlocation picker =
                repairAddressPicker("13960000053", "pw960053", "钱七 男", "人民广场####黄浦区西藏中路1号");
        ListView addresses = picker.findViewById(R.id.listView3);
        // row gives the text shown at that position. Row 0 is the address added for this account,
        // which shows its phone.
        assertTrue(row(addresses.getAdapter(), 0, addresses).contains("13960000053"));
        // The located place shown at the top must mention 上海市.
        assertTrue(text(picker, R.id.locatv).contains("上海市"));

        // Adding a new address opens AdditionActivity, and the picker closes itself at the same
        // time.
        picker.findViewById(R.id.relativeLayout4).performClick();
        assertEquals(AdditionActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void repairAddressPickerPassesTheTappedAddressOn() throws Exception {
        com.valretec.artisan1.main.activity.artisan.repair.Newlocation picker =
                repairAddressPicker("13960000054", "pw960054", "孙八 女", "人民广场####黄浦区西藏中路2号");
        ListView addresses = picker.findViewById(R.id.listView3);
        // Tapping the first address passes it on as an AdditionEntity in the "entity" extra. Name
        // and phone are checked against what repairAddressPicker stored.
        addresses.performItemClick(addresses.getAdapter().getView(0, null, addresses), 0, 0);
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(com.valretec.artisan1.main.been.IndentDetail.class.getName(), next.getComponent().getClassName());
        com.valretec.artisan1.main.been.AdditionEntity chosen =
                (com.valretec.artisan1.main.been.AdditionEntity) next.getSerializableExtra("entity");
        assertEquals("孙八 女", chosen.getName());
        assertEquals("13960000054", chosen.getPhone());
    }

    /** Logs in, adds an address through the app's service and opens the repair address picker once it lists it first. */
    private static com.valretec.artisan1.main.activity.artisan.repair.Newlocation repairAddressPicker(
            String phone, String password, String name, String address) throws InterruptedException {
        // Each caller uses a different phone, so the newly added address is the account's only
        // one.
        logInAsArtisan(phone, password);
        Answer added = new Answer();
        new AddressService().addAddress(name, phone, "121.4737", "31.2304", address, added);
        // The address must be stored before the picker opens; the picker reads its list once
        // during setup.
        added.await();
        com.valretec.artisan1.main.activity.artisan.repair.Newlocation picker = Robolectric.buildActivity(
                com.valretec.artisan1.main.activity.artisan.repair.Newlocation.class).setup().get();
        ListView addresses = picker.findViewById(R.id.listView3);
        // The adapter is null until the first answer arrives, so it is checked before rowOf. The
        // new address must then be at row 0.
        awaitFrames(() -> addresses.getAdapter() != null && rowOf(addresses, name) == 0);
        return picker;
    }

    /** Places an (unpaid) order for two bags of cement at 宏达建材 through the app's mall services; gives the order as my order list sends it. */
    private static JsonObject placeOrder() throws InterruptedException {
        // getShop answers synchronously with a map whose "result" entry is the list of nearby
        // shops.
        Map shops = new GoodsCategoryService(RuntimeEnvironment.getApplication())
                .getShop("5000", "31.2304", "121.4737", "1", "10", "0", "0", "0", "1");
        JsonObject shop = null;
        for (Object found : (List) shops.get("result")) {
            // Each entry is turned back into JSON through Gson so its fields can be read by name
            // whatever type Gson gave it. If several shops share the name, the last one wins. If
            // none matches, shop stays null and the next lookup throws NullPointerException.
            JsonObject vo = JsonParser.parseString(new Gson().toJson(found)).getAsJsonObject();
            if ("宏达建材".equals(vo.get("name").getAsString())) {
                shop = vo;
            }
        }
        Answer shelves = new Answer();
        new ShopDetailService(RuntimeEnvironment.getApplication()).getShopList(shop.get("id").getAsInt(), shelves);
        // The first product of the first shelf is taken as the cement.
        JsonObject cement = JsonParser.parseString(HttpUtil.parseServerReturn(shelves.await().body).getResult())
                .getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("productVos").get(0).getAsJsonObject();
        // cement.get("id") is a JsonElement whose text is written as is, so a numeric id stays
        // unquoted. With product id 7 and series id 9 this yields
        // [{"productId":7,"serviesId":9,"count":2}].
        String items = "[{\"productId\":" + cement.get("id") + ",\"serviesId\":"
                + cement.getAsJsonArray("seriesVos").get(0).getAsJsonObject().get("id") + ",\"count\":2}]";
        // The result of getSubmit is not used; the order is confirmed by polling the account's own
        // order list.
        new ShopDetailService(RuntimeEnvironment.getApplication()).getSubmit(items, shop.get("id").getAsInt(), "孙八",
                "13960000000", "人民大道200号", 0, 121.47, 31.23, "", 0, 1);
        Map<String, String> page = new HashMap<>();
        page.put("pageNum", "1");
        page.put("pageLeng", "10");
        // Polls at most 100 times, 50 ms apart (about 5 seconds), and returns the first order on
        // the first page of 10.
        for (int i = 0; i < 100; i++) {
            JsonArray mine = JsonParser.parseString(new HttpUtil().postData(Constant1.BASE_URL + "/front/tshop/order/listMy.do", page)
                    .getResult()).getAsJsonArray();
            if (mine.size() > 0) {
                return mine.get(0).getAsJsonObject();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("order not placed");
    }

    /** The shop's owner (seeded) logs in on a phone where nobody is logged in, and opens the inbox. */
    private static MessageActivity shopOwnersInbox() throws InterruptedException {
        // Clearing the preferences drops the artisan's session, so the login screen is used with
        // empty state for the seeded shop owner.
        RuntimeEnvironment.getApplication().getSharedPreferences(MySharePreference.SPREF_NAME, 0).edit().clear().commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13800000001", "123456");
        // Waits until login has moved on to its next screen, so the owner's session is stored
        // before the inbox opens.
        awaitNextActivity(login);
        return Robolectric.buildActivity(MessageActivity.class).setup().get();
    }

    @Test
    public void shopInboxShowsANewOrderOpensTheShopOrdersAndDeletes() throws Exception {
        logInAsArtisan("13960000061", "pw960061");
        // The artisan's order is placed before the owner logs in; the order number then identifies
        // its message in the owner's inbox.
        String orderNo = placeOrder().get("orderNo").getAsString();
        MessageActivity inbox = shopOwnersInbox();
        ListView messages = inbox.findViewById(R.id.slidelistview);
        // The adapter is null until the first answer arrives, so it is checked before rowOf. The
        // order message must appear at a position above 0.
        awaitFrames(() -> messages.getAdapter() != null && rowOf(messages, orderNo) > 0);
        int position = rowOf(messages, orderNo);
        // A new-order message shows text starting with "新订单|".
        assertTrue(row(messages.getAdapter(), position, messages).startsWith("新订单|"));

        View message = messages.getAdapter().getView(position, null, messages);
        // the inbox asks apart from the list whether this account holds a shop; a tap before that answer opens the buyer's page
        await("the shop authority", () -> ReflectionHelpers.<Boolean>getField(inbox, "isShops"));
        // With isShops true, continuing from an order message opens the shop-side MarketContent
        // screen.
        message.findViewById(R.id.goOn).performClick();
        assertEquals(MarketContent.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());

        // The row is looked up and built again because the list may have reloaded since the first
        // lookup.
        messages.getAdapter().getView(rowOf(messages, orderNo), null, messages).findViewById(R.id.cancelCollection).performClick();
        awaitFrames(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the delete toast, the wait holds until the message is gone from the list.
        awaitFrames(() -> rowOf(messages, orderNo) < 0);
    }

    @Test
    public void shopInboxKeepsTheShownRowsUntilItTellsTheListOfNewOnes() throws Exception {
        logInAsArtisan("13971000004", "secret04");
        placeOrder();
        MessageActivity inbox = shopOwnersInbox();
        ListView messages = inbox.findViewById(R.id.slidelistview);
        // More than one row is needed before the reload below.
        awaitFrames(() -> messages.getAdapter() != null && messages.getCount() > 1);
        letAnswersArrive();

        // Callbacks run on OkHttp's threads while the test thread reads this list, hence a
        // concurrent list.
        List<RuntimeException> thrown = new CopyOnWriteArrayList<>();
        // The identity rewrite keeps the real address; only the latch is wanted here.
        CountDownLatch answered = listAnswersVia(inbox, url -> url, thrown);
        // getMsg sends the list request again, now through the wrapping HttpUtil.
        inbox.getMsg();
        // The latch opens once the screen's callback has taken the answer, waiting at most 10
        // seconds.
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        // the page has reached the screen but its handler has not run: a frame drawn now must find the rows the list was told of
        assertEquals(messages.getCount(), messages.getAdapter().getCount());
    }

    @Test
    public void shopInboxSaysSoWhenAMessageCannotBeMarkedRead() throws Exception {
        logInAsArtisan("13971000005", "secret05");
        placeOrder();
        MessageActivity inbox = shopOwnersInbox();
        ListView messages = inbox.findViewById(R.id.slidelistview);
        // At least two rows are needed so that row 1 exists.
        awaitFrames(() -> messages.getAdapter() != null && messages.getCount() > 1);

        // from here the screen's requests go to a closed port: the network is unavailable
        ReflectionHelpers.setField(inbox, "httpUtil", unreachableBackend());
        // Continuing from a message first marks it read. With the backend unreachable, that
        // request fails, and the screen should report 网络异常.
        messages.getAdapter().getView(1, null, messages).findViewById(R.id.goOn).performClick();
        awaitToast("网络异常");
    }

    @Test
    public void shopInboxEndsItsRefreshWhenTheBackendIsUnreachable() throws Exception {
        MessageActivity inbox = shopOwnersInbox();
        PtrFrameLayout header = inbox.findViewById(R.id.ptrFrame);
        ListView messages = inbox.findViewById(R.id.slidelistview);
        // Waits until the first load has ended before the backend is switched, so the refresh
        // below is the one that fails.
        awaitFrames(() -> messages.getAdapter() != null && !header.isRefreshing());

        // from here the screen's requests go to a closed port: the network is unavailable
        ReflectionHelpers.setField(inbox, "httpUtil", unreachableBackend());
        // autoRefresh starts a pull-to-refresh as if the user had pulled. Its failure must still
        // end the refresh.
        header.autoRefresh(false);
        awaitFrames(() -> !header.isRefreshing());
        ProgressDialog dialog = ReflectionHelpers.getField(inbox, "dialogProgress");
        // The dialog may never have been created on this path, so null also counts as hidden.
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void inboxEndsItsRefreshWhenTheBackendRefusesTheList() throws Exception {
        // no one is logged in: the backend refuses the list with its error envelope
        RuntimeEnvironment.getApplication().getSharedPreferences(MySharePreference.SPREF_NAME, 0).edit().clear().commit();
        // Built without a login, so the list request is refused by the backend.
        MessageActivity inbox = Robolectric.buildActivity(MessageActivity.class).setup().get();
        PtrFrameLayout header = inbox.findViewById(R.id.ptrFrame);
        // the first refresh starts on its own and shows the progress dialog
        awaitFrames(() -> ReflectionHelpers.getField(inbox, "dialogProgress") != null && !header.isRefreshing());
        assertTrue(!ReflectionHelpers.<ProgressDialog>getField(inbox, "dialogProgress").isShowing());
    }

    @Test
    public void inboxTakesAnAnswerItCannotRead() throws Exception {
        // No login is needed here; the answer is only required to be unreadable as the list JSON.
        MessageActivity inbox = Robolectric.buildActivity(MessageActivity.class).setup().get();
        List<RuntimeException> thrown = new CopyOnWriteArrayList<>();
        // a path the backend does not serve answers with a line of plain text
        CountDownLatch answered = listAnswersVia(inbox, url -> url.replace(Constant1.BASE_URL, Constant1.BASE_URL + "/gone"), thrown);
        inbox.getMsg();
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        // List.of() equals any empty List, so this passes only if the screen's callback threw
        // nothing while handling the plain text.
        assertEquals(List.of(), thrown);
    }

    /**
     * From here the inbox asks for its list at the rewritten address; the latch opens once the screen's
     * callback has taken an answer (the main looper does not run meanwhile), and thrown keeps what it threw.
     */
    private static CountDownLatch listAnswersVia(MessageActivity inbox, UnaryOperator<String> rewrite, List<RuntimeException> thrown) {
        CountDownLatch answered = new CountDownLatch(1);
        // The replacement HttpUtil subclass overrides only the asynchronous postData. Other
        // overloads, such as the synchronous one used by placeOrder, keep the base behaviour.
        ReflectionHelpers.setField(inbox, "httpUtil", new HttpUtil() {
            @Override
            public Call postData(String url, Map<String, String> params, Callback callback) {
                // Requests other than the message list pass through untouched.
                if (!url.contains(MessageActivity.MESSAGE)) {
                    return super.postData(url, params, callback);
                }
                return super.postData(rewrite.apply(url), params, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // The screen's own callback runs first, and only then does the latch open,
                        // so a waiter sees the handled failure.
                        callback.onFailure(request, e);
                        answered.countDown();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // A RuntimeException from the screen's callback is kept, not rethrown, so
                        // the test can assert on it instead of losing it on the network thread.
                        try {
                            callback.onResponse(response);
                        } catch (RuntimeException e) {
                            thrown.add(e);
                        } finally {
                            // In finally, so the latch opens whether the callback returns or
                            // throws.
                            answered.countDown();
                        }
                    }
                });
            }
        });
        return answered;
    }

    @Test
    public void olderReviewFormShowsTheShopAndAsksForTextAndBothScores() throws Exception {
        // Gson builds minimal entities with only an id, plus a name for the shop, which is all the
        // form is expected to show.
        N0ReceiverEntity order = new Gson().fromJson("{\"id\":1}", N0ReceiverEntity.class);
        TShopVo shop = new Gson().fromJson("{\"id\":1,\"name\":\"宏达建材\"}", TShopVo.class);
        RatedActivity form = Robolectric.buildActivity(RatedActivity.class,
                new Intent().putExtra("shops", shop).putExtra("mN0ReceiverEntity", order)).setup().get();
        assertEquals("宏达建材", text(form, R.id.title));
        form.findViewById(R.id.submitbut).performClick();
        // The checks run in a fixed order: text of at least 8 characters, then the delivery score,
        // then the service score. Each submit shows only the first unmet rule.
        assertEquals("评价内容至少输入8个字！", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editText)).setText("送货及时，水泥质量很好");
        form.findViewById(R.id.submitbut).performClick();
        assertEquals("请为配送打分！", ShadowToast.getTextOfLatestToast());
        ((RatingBar) form.findViewById(R.id.ratingBar2)).setRating(5);
        form.findViewById(R.id.submitbut).performClick();
        assertEquals("请为服务打分！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Counts the current account's orders on the first page of 10 through the synchronous
     * postData.
     */
    private static int openOrders() {
        Map<String, String> page = new HashMap<>();
        page.put("pageNum", "1");
        page.put("pageLeng", "10");
        return JsonParser.parseString(new HttpUtil().postData(Constant1.BASE_URL + "/front/tshop/order/listMy.do", page)
                .getResult()).getAsJsonArray().size();
    }

    @Test
    public void repairOrderStatusTabCancelsTheOrder() throws Exception {
        logInAsArtisan("13960000071", "pw960071");
        // The order id is passed two ways: under "orderId" in the preferences of that name, and as
        // the "orde" extra of the host.
        int orderId = placeOrder().get("id").getAsInt();
        // What the order-message and to-receive screens keep before they open an order's detail.
        RuntimeEnvironment.getApplication().getSharedPreferences("orderId", 0).edit().putInt("orderId", orderId).commit();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("orde", orderId)).setup();
        // A plain FragmentActivity hosts the fragment in the content view.
        // executePendingTransactions runs the commit at once, so the fragment's views can be found
        // right away.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new com.valretec.artisan1.main.activity.artisan.repair.FragmentReceiver1()).commit();
        host.get().getSupportFragmentManager().executePendingTransactions();
        // The account holds exactly the one order placed above.
        assertEquals(1, openOrders());
        host.get().findViewById(R.id.dismissBT).performClick();
        // Cancelling is checked on the backend by polling until the account has no order on its
        // first page.
        awaitFrames(() -> openOrders() == 0);
        // The host is taken down through pause, stop and destroy once the check is done.
        host.pause().stop().destroy();
    }

    @Test
    public void artisanStoreFragmentSearchesATradeAndOpensAnArtisan() throws Exception {
        logInAsArtisan("13960000044", "pw960044");
        // The fragment is hosted with a KEY_TYPE extra of 1 on its activity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent().putExtra("KEY_TYPE", 1)).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ArtisanStoreFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Searching with an empty field is refused with a toast, so no request is sent.
        host.findViewById(R.id.btnType_search).performClick();
        assertEquals("请输入要搜索工种", ShadowToast.getTextOfLatestToast());

        ((EditText) host.findViewById(R.id.search_work_type)).setText("木工");
        host.findViewById(R.id.btnType_search).performClick();
        ListView artisans = host.findViewById(R.id.listView);
        // More than two rows are required, so the item at position 1 exists for the click below.
        awaitFrames(() -> artisans.getAdapter().getCount() > 2);
        // As in the artisan list, the click passes a null view, and the listener must build the
        // detail Intent from position 1.
        artisans.performItemClick(null, 1, 1);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ArtisanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("木工", ((Artisan) detail.getSerializableExtra("KEY_ARTISAN")).getCategoryStr());
    }
}
