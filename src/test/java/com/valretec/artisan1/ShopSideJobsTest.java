/*
 * Exercises the shop screens against the test backend: delivery addresses are validated, added,
 * listed and deleted; sellers open shelves through ShelfManagementActivity and
 * ShelfProductActivity and rename shelves or add, edit and toggle products; buyers' orders are
 * placed straight through the HTTP services, then taken through review, receipt and seller
 * cancellation. unpaidOrder builds a real order from the shop and product data the services
 * return, and TestBackend marks orders paid or taken because the payment service answers unpaid.
 * Tests that change seeded shelves or products set them back at the end so later tests read the
 * same data.
 */
package com.valretec.artisan1;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valretec.artisan1.main.activity.artisan.LoginActivity;
import com.valretec.artisan1.main.activity.artisan.MarketContent;
import com.valretec.artisan1.main.fragment.MarketContentFragment1;
import android.support.v4.app.Fragment;
import com.valretec.artisan1.main.activity.artisan.NotReceiverActivity;
import com.valretec.artisan1.main.activity.artisan.ShopsDetailActivity;
import com.valretec.artisan1.main.activity.artisan.repair.Noevaluate;
import com.valretec.artisan1.main.activity.shop.EvaluateActivity;
import com.valretec.artisan1.main.activity.shop.MyEvaluateActivity;
import com.valretec.artisan1.main.been.N0ReceiverEntity;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.http.GoodsCategoryService;
import com.valretec.artisan1.main.http.ShopDetailService;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.activity.shop.AddAddressActivity;
import com.valretec.artisan1.main.activity.shop.AddProdyctActivity;
import com.valretec.artisan1.main.activity.shop.AddressManagementActivity;
import com.valretec.artisan1.main.activity.shop.ShelfManagementActivity;
import com.valretec.artisan1.main.activity.shop.ShelfProductActivity;
import com.valretec.artisan1.main.activity.shop.ShelfVo;
import com.valretec.artisan1.main.activity.shop.UpdateProductActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop side: delivery addresses, a seller's shelves and products, reviews of material orders. */
public class ShopSideJobsTest extends AppTest {

    private static String text(View root, int id) {
        // The id must name a TextView under root; anything else throws when cast or dereferenced.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The place SearchLocActivity stores when AddAddressActivity starts it (code 1) and the user confirms. */
    private static void pickPlace() {
        // commit() writes synchronously, so the place is stored before the next AddAddressActivity
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Mapactivity", Context.MODE_PRIVATE).edit()
                .putString("location", "上海市黄浦区人民大道").putString("address", "人民广场")
                .putString("lat", "31.2304").putString("lon", "121.4737").commit();
    }

    private static AddAddressActivity fillAddress(String name, String phone, String number) {
        // A fresh activity is built for each attempt, its three fields filled and confirm pressed;
        // callers then check a toast or whether the activity is finishing, since both validation
        // and saving report that way.
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.edName)).setText(name);
        ((EditText) add.findViewById(R.id.edphone)).setText(phone);
        ((EditText) add.findViewById(R.id.ednumber)).setText(number);
        add.findViewById(R.id.IgConfirm).performClick();
        return add;
    }

    /** A seller logs in: 13800000003 sells at 美家灯饰 (closed for orders, so no other test buys from it). */
    private static void logInAsSeller(String phone) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Every seller account uses the same fixed password.
        logIn(login, phone, "123456");
        awaitNextActivity(login);
    }

    /** My shelves, then the products of the shelf at position, as the seller opens them. */
    private static ShelfProductActivity openShelf(int position) throws InterruptedException {
        // The shelf rows come from the backend, so the list is polled until it holds more rows
        // than position before the click; the started intent then builds the product screen, which
        // is polled until it has a product.
        ShelfManagementActivity shelves = Robolectric.buildActivity(ShelfManagementActivity.class).setup().get();
        ListView list = shelves.findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() > position);
        shadowOf(list).performItemClick(position);
        Intent next = shadowOf(shelves).getNextStartedActivity();
        assertEquals(ShelfProductActivity.class.getName(), next.getComponent().getClassName());
        ShelfProductActivity products = Robolectric.buildActivity(ShelfProductActivity.class, next).setup().get();
        await(() -> ((ListView) products.findViewById(R.id.listView)).getAdapter().getCount() > 0);
        return products;
    }

    private static View productRow(ShelfProductActivity products, int position) {
        ListView list = products.findViewById(R.id.listView);
        // The adapter builds a new row view on each call, so reading it after a change reflects
        // the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static JsonElement result(Answer answer) throws InterruptedException {
        // Blocks for the reply, unwraps the server envelope with parseServerReturn and parses its
        // result string as JSON.
        return JsonParser.parseString(HttpUtil.parseServerReturn(answer.await().body).getResult());
    }

    /** An order for one 扳手套装 of 五金工具城, placed as SubmitIndentActivity places it, left unpaid (payments answer unpaid); as the order list hands it on. */
    private static N0ReceiverEntity unpaidOrder() throws InterruptedException {
        // Finds the shop by name among those returned near the given coordinates, then the first
        // series of the named product on any of its shelves; when several match, the last one seen
        // wins.
        Gson gson = new Gson();
        Map shops = new GoodsCategoryService(RuntimeEnvironment.getApplication())
                .getShop("5000", "31.2304", "121.4737", "1", "10", "0", "0", "0", "2");
        int shopId = -1;
        for (Object shop : (List) shops.get("result")) {
            JsonObject vo = gson.toJsonTree(shop).getAsJsonObject();
            if ("五金工具城".equals(vo.get("name").getAsString())) {
                shopId = vo.get("id").getAsInt();
            }
        }
        Answer shelves = new Answer();
        new ShopDetailService(RuntimeEnvironment.getApplication()).getShopList(shopId, shelves);
        JsonObject spec = null;
        for (JsonElement shelf : result(shelves).getAsJsonArray()) {
            for (JsonElement product : shelf.getAsJsonObject().getAsJsonArray("productVos")) {
                if ("扳手套装".equals(product.getAsJsonObject().get("name").getAsString())) {
                    spec = product.getAsJsonObject().getAsJsonArray("seriesVos").get(0).getAsJsonObject();
                }
            }
        }
        // The parameters follow the checkout submit: one unit of that series for that shop, with
        // fixed receive and pay type values; the returned orderId is then used to fetch the full
        // order, which Gson maps into the entity the order screens pass around.
        Map<String, String> params = new HashMap<>();
        params.put("datajson", "[{\"productId\":" + spec.get("productId") + ",\"serviesId\":" + spec.get("id") + ",\"count\":1}]");
        params.put("shopId", String.valueOf(shopId));
        params.put("personName", "王小明");
        params.put("phoneNumber", "13940000098");
        params.put("address", "上海市黄浦区人民大道200号");
        params.put("reciveType", "0");
        params.put("payType", "1.0");
        Answer placed = new Answer();
        new HttpUtil().postData(Constant1.BASE_URL + ShopDetailService.SUBMIT, params, placed);
        Map<String, String> id = new HashMap<>();
        id.put("orderId", result(placed).getAsJsonObject().get("orderId").getAsString());
        Answer order = new Answer();
        new HttpUtil().postData(Constant1.BASE_URL + "/front/tshop/order/get.do", id, order);
        return gson.fromJson(result(order), N0ReceiverEntity.class);
    }

    @Test
    public void reviewWaitsForTheReceipt() throws Exception {
        logInAsArtisan("13940000013", "secret13");
        // The order goes in the extra the order list uses; because it is unpaid and not received,
        // submitting a review must be refused with a toast, and the review-viewing screen must
        // report that no review exists.
        Intent intent = new Intent().putExtra("mN0ReceiverEntity", unpaidOrder());
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
        assertEquals("五金工具城", text(evaluate.getWindow().getDecorView(), R.id.name));
        ((RatingBar) evaluate.findViewById(R.id.ratingBar2)).setRating(5);
        ((RatingBar) evaluate.findViewById(R.id.ratingBar3)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.editEvaluate)).setText("送货很快");
        evaluate.findViewById(R.id.commit).performClick();
        awaitToast("确认收货后才能评价");

        Robolectric.buildActivity(MyEvaluateActivity.class, intent).setup();
        awaitToast("该订单尚未评价");

        // the buyer cancels it, so the shop's stock is as before
        Map<String, String> id = new HashMap<>();
        // The id is read back from the intent's serialised extra, and the server must answer the
        // literal result string true.
        id.put("orderId", String.valueOf(((N0ReceiverEntity) intent.getSerializableExtra("mN0ReceiverEntity")).getId()));
        Answer cancelled = new Answer();
        new HttpUtil().postData(Constant1.BASE_URL + NotReceiverActivity.CANCEL, id, cancelled);
        assertEquals("true", HttpUtil.parseServerReturn(cancelled.await().body).getResult());
    }

    @Test
    public void awaitingReviewRowOpensItsShopAndItsReview() throws Exception {
        logInAsArtisan("13940000014", "secret14");
        N0ReceiverEntity order = unpaidOrder();
        // payments answer unpaid, so the test pays the order and its shop takes it; then I confirm receipt
        TestBackend.paidAndTaken(order.getId());
        // Confirming receipt after the shop has taken the order moves it into the awaiting-review
        // list, which must then hold exactly this one order.
        Answer received = new Answer();
        new HttpUtil().postData(Constant1.BASE_URL + NotReceiverActivity.CONFRIM, Map.of("orderId", String.valueOf(order.getId())), received);
        received.await();

        Noevaluate waiting = Robolectric.buildActivity(Noevaluate.class).setup().get();
        ListView list = waiting.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // button6 opens the order's shop; the started intent builds ShopsDetailActivity, whose
        // header must show the shop name.
        row.findViewById(R.id.button6).performClick();
        ShopsDetailActivity shop = Robolectric.buildActivity(ShopsDetailActivity.class, shadowOf(waiting).getNextStartedActivity()).setup().get();
        assertEquals("五金工具城", text(shop.getWindow().getDecorView(), R.id.textView44));
        // its tabs show that shop's goods and info
        StickyListHeadersListView goods = shop.findViewById(R.id.itemListView);
        awaitFrames(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
        // The sticky list's adapter builds rows for the wrapped inner ListView, so that list is
        // passed as the parent.
        assertEquals("扳手套装", text(goods.getAdapter().getView(1, null, goods.getWrappedList()), R.id.tvName));
        // radioButton3 switches to the info tab, polled until the shop's address text arrives.
        shop.findViewById(R.id.radioButton3).performClick();
        awaitFrames(() -> "上海市黄浦区福州路200号".equals(text(shop.getWindow().getDecorView(), R.id.phone1)));
        // The row built earlier is still wired to its listeners, so button7 starts the review
        // screen carrying the same order id.
        row.findViewById(R.id.button7).performClick();
        Intent review = shadowOf(waiting).getNextStartedActivity();
        assertEquals(order.getId(), ((N0ReceiverEntity) review.getSerializableExtra("mN0ReceiverEntity")).getId());
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, review).setup().get();
        assertEquals("五金工具城", text(evaluate.getWindow().getDecorView(), R.id.name));
    }

    @Test
    public void sellerCancelsTheTappedPaidOrder() throws Exception {
        logInAsArtisan("13940000015", "secret15");
        // Two orders are placed one after the other and both marked paid; the seller's list must
        // then show the newer one above the older one, which the wait checks by comparing row
        // indexes.
        N0ReceiverEntity older = unpaidOrder(), newer = unpaidOrder();
        // payments answer unpaid, so the test pays both
        TestBackend.paid(older.getId());
        TestBackend.paid(newer.getId());
        // the buyer logs out as the personal centre does, and the shop's owner logs in
        MySharePreference account = new MySharePreference(RuntimeEnvironment.getApplication());
        // Writes the same logged-out state the personal centre's log-out leaves, so the next login
        // is not skipped.
        account.saveAccountId(-1);
        account.savePhone(null);
        account.savePassword(null);
        logInAsSeller("13800000002");
        MarketContent market = Robolectric.buildActivity(MarketContent.class).setup().get();
        View paid = null; // the first tab's list: both tabs' layouts name their list listview1
        // Every fragment in the manager is scanned and the view of the last MarketContentFragment1
        // is kept, because the list id alone cannot tell the tabs apart.
        for (Fragment page : market.getSupportFragmentManager().getFragments()) {
            paid = page instanceof MarketContentFragment1 ? page.getView() : paid;
        }
        ListView orders = paid.findViewById(R.id.listview1);
        awaitFrames(() -> rowOf(orders, older.getId()) > rowOf(orders, newer.getId()) && rowOf(orders, newer.getId()) >= 0);
        View row = orders.getAdapter().getView(rowOf(orders, newer.getId()), null, orders);
        orders.getAdapter().getView(rowOf(orders, older.getId()), null, orders); // the list builds the rows below it too
        // Cancelling the newer order must toast success and remove only that row, while the older
        // paid order stays listed.
        row.findViewById(R.id.cancel).performClick();

        awaitFrames(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        awaitFrames(() -> rowOf(orders, newer.getId()) < 0 && rowOf(orders, older.getId()) >= 0);
    }

    private static int rowOf(ListView orders, int orderId) {
        // Returns the first row holding an order with that id, or -1 when the adapter is missing,
        // empty or lacks it, so the waits can be evaluated before the list has loaded.
        for (int i = 0; orders.getAdapter() != null && i < orders.getAdapter().getCount(); i++) {
            Object item = orders.getAdapter().getItem(i);
            if (item instanceof N0ReceiverEntity && ((N0ReceiverEntity) item).getId() == orderId) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void addAProductToAShelf() throws Exception {
        logInAsSeller("13800000003");
        ShelfProductActivity products = openShelf(0);
        // The count taken beforehand lets the later check expect exactly one more product, found
        // at index before, the end of the old list.
        int before = ((ListView) products.findViewById(R.id.listView)).getAdapter().getCount();
        products.findViewById(R.id.addProduct).performClick();
        Intent next = shadowOf(products).getNextStartedActivity();
        assertEquals(AddProdyctActivity.class.getName(), next.getComponent().getClassName());
        AddProdyctActivity add = Robolectric.buildActivity(AddProdyctActivity.class, next).setup().get();
        ((EditText) add.findViewById(R.id.editName)).setText("LED筒灯");
        ((EditText) add.findViewById(R.id.editDescribe)).setText("嵌入式筒灯");
        // The first child of the spec container is the spec row the form starts with; commission
        // 20 against price 20 must be refused, and lowering it to 1 lets the release through.
        View spec = ((android.view.ViewGroup) add.findViewById(R.id.layout_need)).getChildAt(0);
        ((EditText) spec.findViewById(R.id.productSpecifications)).setText("5W");
        ((EditText) spec.findViewById(R.id.product_price)).setText("20");
        ((EditText) spec.findViewById(R.id.productCommission)).setText("20");
        ((EditText) spec.findViewById(R.id.productStock)).setText("100");
        add.findViewById(R.id.btnReleaseProject).performClick();
        assertEquals("佣金不能大于等于售价", ShadowToast.getTextOfLatestToast());
        ((EditText) spec.findViewById(R.id.productCommission)).setText("1");
        add.findViewById(R.id.btnReleaseProject).performClick();
        // Success shows a dialog with the submit title, polled through dialogTitle because the
        // reply is asynchronous.
        await(() -> "成功提交".equals(dialogTitle()));

        // A fresh shelf screen reloads from the backend, so the count reflects what was actually
        // saved.
        ShelfProductActivity again = openShelf(0);
        ListView list = again.findViewById(R.id.listView);
        assertEquals(before + 1, list.getAdapter().getCount());
        assertEquals("LED筒灯", text(productRow(again, before), R.id.txtName));
    }

    @Test
    public void addAnAddressThenListAndDeleteIt() throws Exception {
        logInAsArtisan("13940000011", "secret11");
        pickPlace();
        AddAddressActivity add = fillAddress("王小明", "13940000099", "5号楼201");
        // A successful save both toasts and finishes the activity.
        awaitToast("添加成功");
        assertTrue(add.isFinishing());

        AddressManagementActivity addresses = Robolectric.buildActivity(AddressManagementActivity.class).setup().get();
        ListView list = addresses.findViewById(R.id.listView3);
        await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("王小明", text(row, R.id.Tvname));
        assertEquals("男", text(row, R.id.Tvsix));
        assertEquals("13940000099", text(row, R.id.tvphone));
        // The detail line joins the picked location with the house number; the separate address
        // value stored by pickPlace is not part of it.
        assertEquals("上海市黄浦区人民大道5号楼201", text(row, R.id.tvdetail));

        // The row's delete control removes the address, and the list is polled until it is empty.
        row.findViewById(R.id.cancelCollection).performClick();
        await(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void anAddressNeedsNamePlaceHouseNumberAndElevenDigits() throws Exception {
        logInAsArtisan("13940000012", "secret12");
        // Clearing the stored place makes the missing-place check reachable; each call then breaks
        // one field at a time: empty name, no place, empty house number, then a 10-digit phone.
        RuntimeEnvironment.getApplication().getSharedPreferences("Mapactivity", Context.MODE_PRIVATE).edit().clear().commit();
        fillAddress("", "13940000099", "5号楼201");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        fillAddress("王小明", "13940000099", "5号楼201");
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        pickPlace();
        fillAddress("王小明", "13940000099", "");
        assertEquals("请选择门牌号", ShadowToast.getTextOfLatestToast());
        fillAddress("王小明", "1394000009", "5号楼201");
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameAShelf() throws Exception {
        logInAsSeller("13800000003");
        ShelfProductActivity products = openShelf(0);
        // The header shows the shelf name and row 0 the seeded first product; an empty new name is
        // refused with a toast.
        assertEquals("吸顶灯", text(products.getWindow().getDecorView(), R.id.txtName));
        assertEquals("LED吸顶灯", text(productRow(products, 0), R.id.txtName));

        products.findViewById(R.id.btnOn).performClick();
        assertEquals("请输入要修改的名称", ShadowToast.getTextOfLatestToast());
        ((EditText) products.findViewById(R.id.edtextName)).setText("灯具");
        products.findViewById(R.id.btnOn).performClick();
        awaitToast("修改成功");
        assertEquals("灯具", text(products.getWindow().getDecorView(), R.id.txtName));
        // Reloading the shelf list confirms the rename reached the backend and not just the
        // header.
        ShelfManagementActivity shelves = Robolectric.buildActivity(ShelfManagementActivity.class).setup().get();
        ListView list = shelves.findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() > 0);
        assertEquals("灯具", ((ShelfVo) list.getAdapter().getItem(0)).getName());

        // back to the seeded name
        ShadowToast.reset();
        ((EditText) products.findViewById(R.id.edtextName)).setText("吸顶灯");
        products.findViewById(R.id.btnOn).performClick();
        awaitToast("修改成功");
    }

    @Test
    public void takeAProductOffSaleAndBack() throws Exception {
        logInAsSeller("13800000003");
        ShelfProductActivity products = openShelf(0);
        // The stop button's label flips between its two states on each click; each wait rebuilds
        // the row until the label changes, and the second click returns the product to its seeded
        // state.
        assertEquals("下架", text(productRow(products, 0), R.id.btnStop));
        productRow(products, 0).findViewById(R.id.btnStop).performClick();
        await(() -> "上架".equals(text(productRow(products, 0), R.id.btnStop)));
        productRow(products, 0).findViewById(R.id.btnStop).performClick();
        await(() -> "下架".equals(text(productRow(products, 0), R.id.btnStop)));
    }

    @Test
    public void editAProduct() throws Exception {
        logInAsSeller("13800000001"); // 宏达建材, with the shelves 水泥 and 砖块
        ShelfProductActivity products = openShelf(0);
        // The modify button must start the edit screen, which shows the product's name and its
        // current shelf.
        productRow(products, 0).findViewById(R.id.btnModify).performClick();
        Intent next = shadowOf(products).getNextStartedActivity();
        assertEquals(UpdateProductActivity.class.getName(), next.getComponent().getClassName());
        UpdateProductActivity update = Robolectric.buildActivity(UpdateProductActivity.class, next).setup().get();
        assertEquals("海螺水泥", text(update.getWindow().getDecorView(), R.id.editName));
        assertEquals("水泥", text(update.getWindow().getDecorView(), R.id.txtShelf));

        ((EditText) update.findViewById(R.id.editDescribe)).setText("P.O42.5 防潮包装");
        // Picking item 1 in the shelf dialog moves the product to the second shelf, so after
        // saving it is the first row of openShelf(1) with the new description.
        update.findViewById(R.id.txtShelf).performClick();
        await(() -> "选择货架".equals(dialogTitle()));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("砖块", text(update.getWindow().getDecorView(), R.id.txtShelf));
        update.findViewById(R.id.btnReleaseProject).performClick();
        await(() -> "成功提交".equals(dialogTitle()));
        ShelfProductActivity moved = openShelf(1);
        assertEquals("海螺水泥", text(productRow(moved, 0), R.id.txtName));
        assertEquals("P.O42.5 防潮包装", text(productRow(moved, 0), R.id.txtDescribe));

        // back to the seeded shelf and text
        ((EditText) update.findViewById(R.id.editDescribe)).setText("P.O42.5 强度等级");
        // Picking item 0 and saving again puts the product back on its first shelf with the seeded
        // description for other tests.
        update.findViewById(R.id.txtShelf).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        update.findViewById(R.id.btnReleaseProject).performClick();
        await(() -> "成功提交".equals(dialogTitle()));
    }
}
