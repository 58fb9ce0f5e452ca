/*
 * Opens every activity that the package manager lists for the app and collects each failure, so a
 * single run reports every screen that crashes while being created. The one test first builds real
 * data through the backend. It logs in an artisan, publishes a project, reads that project back
 * with its first team, and fetches the first nearby shop, keeping each as JSON in a static field.
 * putExtras then fills each screen's Intent from those fields, chosen by the class's simple name.
 * The loop runs each activity through setup with the VoiceService binder already registered.
 */
package com.valretec.artisan1;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valretec.artisan1.main.activity.shop.WalletBeen;
import com.valretec.artisan1.main.been.AdditionEntity;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.http.GoodsCategoryService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.been.MenuEntity;
import com.valretec.artisan1.main.been.N0ReceiverEntity;
import com.valretec.artisan1.main.been.SelectShop;
import com.valretec.artisan1.main.been.TShopVo;
import com.valretec.artisan1.main.service.VoiceService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Every Activity of the manifest opens with the extras its code reads. */
public class AllScreensTest extends AppTest {

    /**
     * Shared by bean for decoding and by the test for turning the fetched shop back into JSON.
     */
    private static final Gson gson = new Gson();
    /** A shop near the default location, as the backend lists it. */
    private static String shop;
    /** A project the logged-in artisan published, and its first team, as the backend sends them. */
    private static String project;
    private static String team;

    /**
     * The Serializable bound lets the result go straight into Intent.putExtra(String,
     * Serializable).
     */
    private static <T extends Serializable> T bean(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /** The extras each screen reads from its Intent, as its starters put them. */
    private static void putExtras(String name, Intent intent) {
        // Matches only the simple class name; any screen not listed here opens with an empty
        // Intent.
        switch (name) {
            case "EndProjectActivity":
            case "ManagementTeamActivity":
                // team and project are read from the static fields at call time, so putExtras
                // gives real values only after the test has filled them; before that they are
                // null.
                intent.putExtra("data", team);
                break;
            case "LaunchProjectActivity":
            case "ProjectDetailsActivity":
                intent.putExtra("artisanProject", project);
                break;
            case "Nav3CustomerActivity":
                intent.putExtra("KEY_ORDER", project);
                break;
            case "GoodsCategoryActivity":
                intent.putExtra("menu_entity", new MenuEntity("1", R.drawable.x_img_profile, "瓷砖"));
                break;
            case "IndentDetailActivity":
            case "ShopsDetailActivity":
                // Both keys get their own decode of the same shop JSON, so the two extras are
                // separate objects.
                intent.putExtra("mTShopVo", bean(shop, TShopVo.class));
                intent.putExtra("shops", bean(shop, TShopVo.class));
                intent.putExtra("select", new ArrayList<SelectShop>());
                break;
            case "SubmitIndentActivity":
                intent.putExtra("mAdditionEntity", bean("{\"name\":\"张三\",\"phone\":\"13900000000\",\"location\":\"人民大道200号\",\"lat\":\"31.23\",\"lon\":\"121.47\"}", AdditionEntity.class));
                intent.putExtra("selectlist", new ArrayList<SelectShop>());
                intent.putExtra("price", "100");
                break;
            case "EvaluateActivity":
            case "MyEvaluateActivity":
                // The review screens get a receiver bean that wraps the fetched shop JSON under
                // shopVo, with a fixed id of 1.
                intent.putExtra("mN0ReceiverEntity", bean("{\"id\":1,\"shopVo\":" + shop + "}", N0ReceiverEntity.class));
                break;
            case "ShelfProductActivity":
                intent.putExtra("name", "五金");
                break;
            case "UnbandBankcardAcitivity":
                intent.putExtra("CardsBean", bean("{\"id\":1,\"account\":\"6222020200112233\",\"bankName\":\"工商银行\"}", WalletBeen.CardsBean.class));
                break;
            case "UpdateProductActivity":
                // This screen takes its product as a raw JSON string, not as a bean.
                intent.putExtra("ProductModel", "{\"id\":1,\"name\":\"扳手\",\"seriesVos\":[],\"imageVos\":[]}");
                break;
            case "WithdrawalsAcitivity":
                intent.putExtra("walletBeen", bean("{\"availableMoney\":100.0,\"integral\":10,\"cards\":[]}", WalletBeen.class));
                break;
            case "MyPushActivity":
                intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新订单");
                break;
            default:
                break;
        }
    }

    @Test
    public void everyDeclaredScreenOpens() throws Exception {
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Logging in stores the account id in MySharePreference, and the next line reads it back
        // as the customer id that owns the project.
        logInAsArtisan("13900000021", "secret21");
        String customerId = String.valueOf(new MySharePreference(RuntimeEnvironment.getApplication()).getAccountId());
        AccountService accountService = new AccountService(RuntimeEnvironment.getApplication());
        Answer released = new Answer();
        // The project has to exist before queryProject runs, because the code below reads its
        // first entry and that entry's first treamLists element; an empty list would throw on
        // get(0).
        accountService.releaseProject("厨房翻新", "翻新厨房", "20270101-20270201", "上海市黄浦区人民大道200号", "121.47", "31.23",
                "包吃", customerId, "[{\"fightCategoryName\":\"木工\",\"needArtisan\":2,\"rewardArtisan\":\"300\"}]", released);
        released.await();
        Answer projects = new Answer();
        accountService.queryProject(customerId, projects);
        // The result string is parsed a second time as a JSON array, and its first element is kept
        // whole as the project extra.
        JsonObject first = JsonParser.parseString(HttpUtil.parseServerReturn(projects.await().body).getResult())
                .getAsJsonArray().get(0).getAsJsonObject();
        project = first.toString();
        team = first.getAsJsonArray("treamLists").get(0).toString();
        // Unlike the callback calls above, getShop returns its parsed reply directly as a Map; the
        // first element of its result list is turned back into JSON so that bean can decode it
        // later.
        Map shops = new GoodsCategoryService(RuntimeEnvironment.getApplication())
                .getShop("5000", "31.2304", "121.4737", "1", "10", "0", "0", "0", "1");
        shop = gson.toJson(((List) shops.get("result")).get(0));

        // Screens that record or play a voice note bind the app's VoiceService.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), VoiceService.class),
                Robolectric.setupService(VoiceService.class).onBind(new Intent()));
        // Failures are collected rather than thrown, so one crashing screen does not hide the
        // others.
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            Intent intent = new Intent();
            // For example, com.valretec.artisan1.wxapi.WXPayEntryActivity gives
            // WXPayEntryActivity, which is the key putExtras switches on.
            putExtras(info.name.substring(info.name.lastIndexOf('.') + 1), intent);
            try {
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
            } catch (Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                // Keeps only the first 12 lines of each stack trace, each starting with a newline,
                // so the combined message stays readable.
                failed.add(info.name + ": " + trace.toString().lines().limit(12).reduce("", (a, b) -> a + "\n" + b));
            }
        }
        // The message joins every failure with blank lines between them; it is shown only when the
        // count is not zero.
        assertEquals(String.join("\n\n", failed), 0, failed.size());
    }
}
