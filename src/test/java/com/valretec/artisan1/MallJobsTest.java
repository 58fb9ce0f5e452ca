/*
 * Tests the buyer's jobs in the building-materials mall against the backend: nearby shops and the
 * closed-shop rule, a failed shop query, category, search, rebate, brand and new-shop lists,
 * favourites, feedback, delivery addresses and the shop info tab. rowTitles and clickRow find rows
 * by their tvTitle text, rendering each row fresh from the adapter, and started pops the next
 * started activity's class name or null. Most tests wait with awaitFrames until a list reaches the
 * count the backend's shops give, then build the next screen from the intent a tap produced. Tests
 * that change account data log in with their own phone.
 */
package com.valretec.artisan1;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valretec.artisan1.main.activity.artisan.AdditionActivity;
import com.valretec.artisan1.main.activity.shop.AddressService;
import com.valretec.artisan1.main.activity.artisan.FeedbackActivity;
import com.valretec.artisan1.main.activity.artisan.LocationActivity;
import com.valretec.artisan1.main.activity.artisan.MapActivity;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.activity.artisan.RebateActivity;
import com.valretec.artisan1.main.activity.artisan.UserCenterActivity;
import com.valretec.artisan1.main.activity.artisan.view.BrandZoneActivity;
import com.valretec.artisan1.main.activity.artisan.view.NewStoreActivity;
import com.valretec.artisan1.main.fragment.ShopDetailFragment3;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import org.robolectric.RuntimeEnvironment;
import com.valretec.artisan1.main.activity.artisan.GoodsCategoryActivity;
import com.valretec.artisan1.main.activity.artisan.MainActivity;
import com.valretec.artisan1.main.activity.artisan.MaterialMallActivity;
import com.valretec.artisan1.main.activity.artisan.MyCollectionActivity;
import com.valretec.artisan1.main.activity.artisan.SearchActivity;
import com.valretec.artisan1.main.activity.artisan.SearchNewActivity;
import com.valretec.artisan1.main.activity.artisan.ShopsDetailActivity;
import com.valretec.artisan1.main.been.MateriaNearShop;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The buyer's jobs in the building-materials mall: find shops, open one, keep favourites, send feedback. */
public class MallJobsTest extends AppTest {

    /** The names the list's rows show (rows without a tvTitle, such as a header, are skipped). */
    static List<String> rowTitles(AdapterView<?> list) {
        // Each row is rendered fresh with no view to recycle; null rows and rows without tvTitle
        // are skipped, so the size counts titled rows only.
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView title = row == null ? null : (TextView) row.findViewById(R.id.tvTitle);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** Clicks the row whose tvTitle shows the name, as a user taps it. */
    static void clickRow(AdapterView<?> list, String name) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // A row without tvTitle, such as a header, is passed over.
            TextView title = (TextView) row.findViewById(R.id.tvTitle);
            if (title != null && name.equals(title.getText().toString())) {
                // The real row view, its position and the adapter's id are passed, so the listener
                // gets what a tap would give it.
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // null when nothing was started since the last pop; tests use this to show a tap opened
        // nothing.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void mallListsNearbyShopsAndOpensOnlyOpenOnes() throws Exception {
        MaterialMallActivity mall = Robolectric.buildActivity(MaterialMallActivity.class).setup().get();
        AdapterView<?> shops = mall.findViewById(R.id.listView2);
        // Three nearby shops come back, with 宏达建材 first.
        awaitFrames(() -> rowTitles(shops).size() == 3);
        assertEquals("宏达建材", rowTitles(shops).get(0));

        // 美家灯饰 is closed: tapping it toasts and starts no screen.
        clickRow(shops, "美家灯饰");
        assertEquals("商家休息中，暂时不接受新单", ShadowToast.getTextOfLatestToast());
        assertEquals(null, started(mall));

        clickRow(shops, "五金工具城");
        Intent detail = shadowOf(mall).getNextStartedActivity();
        assertEquals(ShopsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The chosen shop travels as a Serializable under mMateriaNearShop.
        assertEquals("五金工具城", ((MateriaNearShop) detail.getSerializableExtra("mMateriaNearShop")).getName());
    }

    @Test
    public void mallSaysSoAndClosesItsDialogWhenTheShopsCannotBeRead() throws Exception {
        // Only create() runs here, so the shop service's HttpUtil, reached through the activity's
        // mMaterialPresenter and the presenter's mMateriaShopService fields, is replaced before
        // start, resume and visible; renaming any of those fields breaks the test.
        ActivityController<MaterialMallActivity> screen = Robolectric.buildActivity(MaterialMallActivity.class).create();
        // the shops are asked of a path the backend does not serve: it answers with a line of plain text
        ReflectionHelpers.setField(ReflectionHelpers.getField(ReflectionHelpers.getField(screen.get(), "mMaterialPresenter"),
                "mMateriaShopService"), "httpUtil", new HttpUtil() {
            @Override
            public Call postData(String url, Map<String, String> params, Callback callback) {
                // Puts "/gone" after BASE_URL in every URL: BASE_URL + "/x.do" becomes BASE_URL +
                // "/gone/x.do", with the same params and callback.
                return super.postData(url.replace(Constant1.BASE_URL, Constant1.BASE_URL + "/gone"), params, callback);
            }
        });
        screen.start().resume().visible();
        awaitToast("获取附近商家失败");
        // The loading dialog must be dismissed on failure, not only the toast shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shopTabCategoryListsOnlyItsShops() throws Exception {
        logInAsArtisan("13930000003", "secret03");
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        // Switches MainActivity to the shop tab; the null check inside the wait covers the time
        // before the tab's list can be found.
        main.findViewById(R.id.layout_shop).performClick();
        awaitFrames(() -> main.findViewById(R.id.listView2) != null && rowTitles(main.findViewById(R.id.listView2)).size() == 3);
        AdapterView<?> grid = main.findViewById(R.id.Shop_gridView);
        // Grid item 1 opens the category that holds exactly one of the three shops.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsCategoryActivity.class.getName(), category.getComponent().getClassName());

        GoodsCategoryActivity screen = Robolectric.buildActivity(GoodsCategoryActivity.class, category).setup().get();
        AdapterView<?> shops = screen.findViewById(R.id.lv_store);
        awaitFrames(() -> shops.getAdapter() != null && rowTitles(shops).size() == 1);
        assertEquals("五金工具城", rowTitles(shops).get(0));

        // a saved address far from every shop, picked from the tab's place: the old shops go (a tap on one crashed)
        Answer added = new Answer();
        // The address string joins a place and a detail with "####"; the tab's Location label
        // later shows only the part after it, "天安门广场1号".
        new AddressService().addAddress("赵六 男", "13930000003", "116.3976", "39.9055", "天安门广场####天安门广场1号", added);
        added.await();
        main.findViewById(R.id.rl3).performClick();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Main is paused and stopped while the location screen is in front, then restarted and
        // resumed after the pick, as when the user returns.
        mainScreen.pause().stop();
        ListView saved = location.findViewById(R.id.listview);
        // Waits for the single saved address before tapping it.
        awaitFrames(() -> saved.getAdapter() != null && saved.getAdapter().getCount() == 1);
        saved.performItemClick(saved.getAdapter().getView(0, null, saved), 0, 0);
        mainScreen.restart().start().resume();
        ListView near = main.findViewById(R.id.listView2);
        // Both the adapter count and the list's child views must reach zero, so no old row is left
        // to tap.
        awaitFrames(() -> near.getAdapter().getCount() == 0 && near.getChildCount() == 0);
        assertEquals("天安门广场1号", ((TextView) main.findViewById(R.id.Location)).getText().toString());
    }

    @Test
    public void searchByKeywordListsMatchingShops() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText key = search.findViewById(R.id.editText);
        key.setText("建材");
        // onEditorAction fires the keyboard's search action, which starts SearchNewActivity with
        // the text as the "search" extra.
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchNewActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("建材", results.getStringExtra("search"));

        SearchNewActivity screen = Robolectric.buildActivity(SearchNewActivity.class, results).setup().get();
        AdapterView<?> shops = screen.findViewById(R.id.listview);
        // Only 宏达建材 matches the keyword.
        awaitFrames(() -> rowTitles(shops).size() == 1);
        assertEquals("宏达建材", rowTitles(shops).get(0));
    }

    @Test
    public void tappingTheSearchResultsSpacerOpensNothing() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.editText)).setText("建材");
        ((EditText) search.findViewById(R.id.editText)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        SearchNewActivity screen = Robolectric.buildActivity(SearchNewActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        AdapterView<?> shops = screen.findViewById(R.id.listview);
        awaitFrames(() -> rowTitles(shops).size() == 1);
        // Tapping position 0 must start nothing.
        shops.performItemClick(shops.getAdapter().getView(0, null, shops), 0, 0);
        assertEquals(null, started(screen));
    }

    @Test
    public void favouriteShopShowsInMyCollection() throws Exception {
        logInAsArtisan("13930000001", "secret01");
        MaterialMallActivity mall = Robolectric.buildActivity(MaterialMallActivity.class).setup().get();
        AdapterView<?> shops = mall.findViewById(R.id.listView2);
        awaitFrames(() -> rowTitles(shops).size() == 3);
        clickRow(shops, "宏达建材");
        ShopsDetailActivity detail = Robolectric.buildActivity(ShopsDetailActivity.class,
                shadowOf(mall).getNextStartedActivity()).setup().get();
        TextView collected = detail.findViewById(R.id.collectionTxt);
        // The collect label reads 收藏 before the tap and 已收藏 once the backend replies.
        assertEquals("收藏", collected.getText().toString());
        detail.findViewById(R.id.collection).performClick();
        awaitFrames(() -> "已收藏".equals(collected.getText().toString()));

        MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        AdapterView<?> favourites = mine.findViewById(R.id.collection_list);
        // The collection lists only the shop just collected.
        awaitFrames(() -> rowTitles(favourites).size() == 1);
        assertEquals("宏达建材", rowTitles(favourites).get(0));
    }

    @Test
    public void removedFavouriteLeavesMyCollection() throws Exception {
        logInAsArtisan("13930000005", "secret05");
        MaterialMallActivity mall = Robolectric.buildActivity(MaterialMallActivity.class).setup().get();
        AdapterView<?> shops = mall.findViewById(R.id.listView2);
        awaitFrames(() -> rowTitles(shops).size() == 3);
        clickRow(shops, "五金工具城");
        ShopsDetailActivity detail = Robolectric.buildActivity(ShopsDetailActivity.class,
                shadowOf(mall).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.collection).performClick();
        awaitFrames(() -> "已收藏".equals(((TextView) detail.findViewById(R.id.collectionTxt)).getText().toString()));

        MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        AdapterView<?> favourites = mine.findViewById(R.id.collection_list);
        awaitFrames(() -> rowTitles(favourites).size() == 1);
        ListAdapter adapter = (ListAdapter) favourites.getAdapter();
        // Clicks the cancel button of every rendered row that has one; with one favourite that is
        // one click, which opens a confirmation dialog.
        for (int i = 0; i < adapter.getCount(); i++) {
            View remove = adapter.getView(i, null, favourites).findViewById(R.id.cancelCollection);
            if (remove != null) {
                remove.performClick();
            }
        }
        // Confirms with the positive button, then polls until the list has no titled rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        awaitFrames(() -> rowTitles(favourites).isEmpty());
    }

    @Test
    public void feedbackNeedsTextThenIsSent() throws Exception {
        logInAsArtisan("13930000002", "secret02");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The empty text is turned down at once with a toast.
        feedback.findViewById(R.id.btnCommitt).performClick();
        assertEquals("反馈不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.probleEdittext)).setText("送货太慢");
        feedback.findViewById(R.id.btnCommitt).performClick();
        // String.valueOf turns a missing title into "null", so the comparison cannot throw while
        // the dialog is absent or untitled.
        awaitFrames(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "成功提交".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void addedContactIsChosenAsDeliveryLocation() throws Exception {
        logInAsArtisan("13930000004", "secret04");
        AdditionActivity addition = Robolectric.buildActivity(AdditionActivity.class).setup().get();
        // Fields are checked in order: the name first, then, with the phone still empty, the
        // address.
        addition.findViewById(R.id.IgConfirm).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) addition.findViewById(R.id.edName)).setText("王五");
        addition.findViewById(R.id.IgConfirm).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        addition.findViewById(R.id.relativeLo).performClick();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(addition).getNextStartedActivity()).setup().get();
        AutoCompleteTextView place = map.findViewById(R.id.ed_map);
        place.setText("人民"); // typed on: the dropdown filters the names the earlier keys brought
        // Idling lets the first text's suggestions settle before the longer text is typed.
        shadowOf(Looper.getMainLooper()).idle();
        place.setText("人民广场");
        await("suggestions", () -> place.getAdapter().getCount() > 0);
        place.showDropDown();
        // The dropdown is the content of the latest popup window; its first suggestion is picked.
        AdapterView<?> dropdown = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        dropdown.performItemClick(dropdown.getAdapter().getView(0, null, dropdown), 0, 0);
        // The map screen finishes after the pick.
        await("the pick", map::isFinishing);
        // A new AdditionActivity is built and no activity result is fed back, so the picked place
        // must reach it from storage.
        addition = Robolectric.buildActivity(AdditionActivity.class).setup().get();
        ((EditText) addition.findViewById(R.id.edName)).setText("王五");
        ((EditText) addition.findViewById(R.id.edphone)).setText("13930000099");
        ((EditText) addition.findViewById(R.id.ednumber)).setText("3号楼201");
        addition.findViewById(R.id.option).performClick(); // 女
        addition.findViewById(R.id.IgConfirm).performClick();
        awaitFrames(addition::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
        ListView saved = location.findViewById(R.id.listview);
        awaitFrames(() -> saved.getAdapter() != null && saved.getAdapter().getCount() == 1);
        View row = saved.getAdapter().getView(0, null, saved);
        assertEquals("女", ((TextView) row.findViewById(R.id.Tvsix)).getText().toString());
        // The detail is the picked place followed by the typed number with no separator: 人民广场 +
        // 3号楼201.
        assertEquals("人民广场3号楼201", ((TextView) row.findViewById(R.id.tvdetail)).getText().toString());
        saved.performItemClick(row, 0, 0);
        assertTrue(location.isFinishing());
        // Tapping a saved address finishes the list and stores its detail in shared preferences.
        assertEquals("人民广场3号楼201", new MySharePreference(RuntimeEnvironment.getApplication()).getAddlocation());
    }

    @Test
    public void rebateBrandAndNewShopListsShowTheirShops() throws Exception {
        MaterialMallActivity mall = Robolectric.buildActivity(MaterialMallActivity.class).setup().get();
        awaitFrames(() -> rowTitles(mall.findViewById(R.id.listView2)).size() == 3);
        // Each entry starts its own screen from the mall; the intents are popped in click order,
        // so all three screens load at the same time.
        mall.findViewById(R.id.relativeLayout).performClick();
        RebateActivity rebate = Robolectric.buildActivity(RebateActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        mall.findViewById(R.id.RL_brand).performClick();
        BrandZoneActivity brand = Robolectric.buildActivity(BrandZoneActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        mall.findViewById(R.id.RL_brand2).performClick();
        NewStoreActivity fresh = Robolectric.buildActivity(NewStoreActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();

        // One combined wait, since the three lists load side by side.
        awaitFrames(() -> rowTitles(rebate.findViewById(R.id.listview)).size() == 2
                && rowTitles(brand.findViewById(R.id.listView)).size() == 2
                && rowTitles(fresh.findViewById(R.id.listview)).size() == 2);
        // List equality checks the order as well as the names.
        assertEquals(List.of("宏达建材", "五金工具城"), rowTitles(rebate.findViewById(R.id.listview)));
        assertEquals(List.of("宏达建材", "美家灯饰"), rowTitles(brand.findViewById(R.id.listView)));
        assertEquals(List.of("五金工具城", "美家灯饰"), rowTitles(fresh.findViewById(R.id.listview)));
    }

    @Test
    public void shopOpenedFromTheRebateListShowsItsRebate() throws Exception {
        MaterialMallActivity mall = Robolectric.buildActivity(MaterialMallActivity.class).setup().get();
        mall.findViewById(R.id.relativeLayout).performClick();
        RebateActivity rebate = Robolectric.buildActivity(RebateActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        AdapterView<?> shops = rebate.findViewById(R.id.listview);
        awaitFrames(() -> rowTitles(shops).size() == 2);
        clickRow(shops, "宏达建材");
        ShopsDetailActivity detail = Robolectric.buildActivity(ShopsDetailActivity.class,
                shadowOf(rebate).getNextStartedActivity()).setup().get();
        // The rebate shows two decimals and a percent sign.
        assertEquals("最高返积分5.00%", ((TextView) detail.findViewById(R.id.integral)).getText().toString());
    }

    @Test
    public void shopInfoTabShowsHoursAndDialsTheShop() throws Exception {
        MaterialMallActivity mall = Robolectric.buildActivity(MaterialMallActivity.class).setup().get();
        AdapterView<?> shops = mall.findViewById(R.id.listView2);
        awaitFrames(() -> rowTitles(shops).size() == 3);
        clickRow(shops, "宏达建材");
        ShopsDetailActivity detail = Robolectric.buildActivity(ShopsDetailActivity.class,
                shadowOf(mall).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.radioButton3).performClick();
        // Idling the main looper commits the tab's fragment change before the fragments are
        // scanned.
        shadowOf(Looper.getMainLooper()).idle();
        View info = null;
        // The last ShopDetailFragment3 found is kept; its view holds the hours and the phone.
        for (Fragment page : detail.getSupportFragmentManager().getFragments()) {
            if (page instanceof ShopDetailFragment3) {
                info = page.getView();
            }
        }
        // An effectively final copy, so the lambda below can use the view.
        View tab = info;
        awaitFrames(() -> "08:00-18:00".equals(((TextView) tab.findViewById(R.id.time)).getText().toString()));
        assertEquals("5公里内", ((TextView) tab.findViewById(R.id.tvDistance)).getText().toString());

        tab.findViewById(R.id.image1).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The shop's own number is dialed with ACTION_DIAL.
        assertEquals("tel:021-63201001", dial.getData().toString());
    }

    /** Picks an option in the screen's open sort/filter popup. */
    private static void pickOption(int position) {
        // Reads the option list from the most recent popup; the position doubles as the id.
        AdapterView<?> options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_sort_option);
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
    }

    @Test
    public void categoryShopsSortAndFilter() throws Exception {
        MaterialMallActivity mall = Robolectric.buildActivity(MaterialMallActivity.class).setup().get();
        awaitFrames(() -> rowTitles(mall.findViewById(R.id.listView2)).size() == 3);
        AdapterView<?> grid = mall.findViewById(R.id.Shop_gridView);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        GoodsCategoryActivity screen = Robolectric.buildActivity(GoodsCategoryActivity.class,
                shadowOf(mall).getNextStartedActivity()).setup().get();
        AdapterView<?> shops = screen.findViewById(R.id.lv_store);
        awaitFrames(() -> shops.getAdapter() != null && rowTitles(shops).size() == 3);
        letAnswersArrive();

        screen.findViewById(R.id.category_goods_sort).performClick();
        pickOption(4); // 起送价最低
        // The sort is checked as an ordered List; the filter below is checked as a Set, as its
        // order is not asserted.
        awaitFrames(() -> List.of("五金工具城", "宏达建材", "美家灯饰").equals(rowTitles(shops)));
        letAnswersArrive();

        screen.findViewById(R.id.category_goods_screen).performClick();
        pickOption(1); // 品牌代理
        awaitFrames(() -> Set.of("宏达建材", "美家灯饰").equals(new HashSet<>(rowTitles(shops))));
    }

    @Test
    public void hotWordsAndHistoryStartASearch() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AdapterView<?> hot = search.findViewById(R.id.search_gv);
        // Five hot words load from the backend.
        awaitFrames(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 5);
        View first = hot.getAdapter().getView(0, null, hot);
        assertEquals("瓷砖", ((TextView) first.findViewById(R.id.content)).getText().toString());
        hot.performItemClick(first, 0, 0);
        // A hot word starts the search with itself as the "search" extra.
        assertEquals("瓷砖", shadowOf(search).getNextStartedActivity().getStringExtra("search"));

        EditText key = search.findViewById(R.id.editText);
        key.setText("水泥");
        // A keyword search adds it to the history, which a new SearchActivity then shows as its
        // only entry.
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AdapterView<?> history = again.findViewById(R.id.listview1);
        awaitFrames(() -> history.getAdapter().getCount() == 1);
        assertEquals("水泥", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.Textview1)).getText().toString());
        again.findViewById(R.id.clear).performClick();
        // Clearing empties the history at once, with no wait.
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void myMallAccountChecksForAnUpdate() throws Exception {
        logInAsArtisan("13930000006", "secret06");
        UserCenterActivity account = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        account.findViewById(R.id.checkVersion).performClick();
        // The update check answers with a toast after the round trip, so it is polled.
        awaitFrames(() -> "你的版本已经为最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
