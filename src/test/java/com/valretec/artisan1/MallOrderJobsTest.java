/*
 * Drives the buyer's material order through real screens under Robolectric, from picking a shop in
 * the mall list and filling its cart, through the order confirmation, delivery address and
 * payment, to the order's life in the awaiting-delivery list, the account badge and the order
 * progress pages. The helpers chain: openShop feeds add and checkOutTwoBagsOfCement, whose intent
 * payForTwoBagsOfCement turns into the payment screen, and placeUnpaidOrder taps pay on that
 * screen so an order exists on the stub backend. Robolectric only records a started activity's
 * intent, so each next screen is built from the intent the previous one recorded. Screens share
 * state through the SharedPreferences files "Mapactivity" and "entity", which tests write before
 * building the screens that read them. Every test logs in with its own account, and the row counts
 * asserted rely on that.
 */
package com.valretec.artisan1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valretec.artisan1.main.activity.Newlocation;
import com.valretec.artisan1.main.activity.shop.AddAddressActivity;
import com.valretec.artisan1.main.activity.artisan.IndentDetailActivity;
import com.valretec.artisan1.main.activity.artisan.MaterialMallActivity;
import com.valretec.artisan1.main.activity.artisan.NotReceiverActivity;
import com.valretec.artisan1.main.activity.artisan.ShopsDetailActivity;
import com.valretec.artisan1.main.activity.artisan.SubmitIndentActivity;
import com.valretec.artisan1.main.activity.artisan.UserCenterActivity;
import com.valretec.artisan1.main.activity.artisan.ReceiverActivity;
import com.valretec.artisan1.main.fragment.FragmentReceiver1;
import android.support.v4.app.Fragment;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.valretec.artisan1.main.been.AdditionEntity;
import com.valretec.artisan1.main.been.N0ReceiverEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.TestBackend;

import static com.valretec.artisan1.MallJobsTest.clickRow;
import static com.valretec.artisan1.MallJobsTest.rowTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The buyer's material order, from the shop's goods to payment, and the delivery address it needs. */
public class MallOrderJobsTest extends AppTest {

    /** Opens 宏达建材 from the mall's list, as a user taps it. */
    private static ShopsDetailActivity openShop() throws InterruptedException {
        // setup() runs the activity through create, start and resume, so its list starts loading
        // here.
        MaterialMallActivity mall = Robolectric.buildActivity(MaterialMallActivity.class).setup().get();
        AdapterView<?> shops = mall.findViewById(R.id.listView2);
        // Waiting for all three shop rows means the click below happens only after the list has
        // loaded.
        awaitFrames(() -> rowTitles(shops).size() == 3);
        clickRow(shops, "宏达建材");
        // The tap only recorded an intent, so the shop screen is built from it, extras included.
        return Robolectric.buildActivity(ShopsDetailActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
    }

    /** Taps + on the goods row showing the product, the given number of times. */
    private static void add(ShopsDetailActivity shop, String product, int times) throws InterruptedException {
        StickyListHeadersListView goods = shop.findViewById(R.id.itemListView);
        // The goods adapter is set only once loading finishes, so both the null check and a
        // non-zero count are needed before scanning.
        awaitFrames(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
        ListAdapter adapter = goods.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh with no convertView; its + button is still wired to the
            // adapter's data, so taps on this detached view change the cart.
            View row = adapter.getView(i, null, goods.getWrappedList());
            if (product.equals(((TextView) row.findViewById(R.id.tvName)).getText().toString())) {
                for (int n = 0; n < times; n++) {
                    row.findViewById(R.id.tvAdd).performClick();
                }
                // Only the first row whose name matches gets the taps.
                return;
            }
        }
        // An unknown product fails the test at once instead of leaving the cart silently
        // unchanged.
        throw new AssertionError(product + " not on the shelves");
    }

    /** Two bags of cement in the cart, checked out: the order confirmation's intent. */
    private static Intent checkOutTwoBagsOfCement() throws InterruptedException {
        ShopsDetailActivity shop = openShop();
        // Two bags at 28.0 each come to 56.0, above the shop's 50.0 minimum, so the submit button
        // is showing.
        add(shop, "海螺水泥", 2);
        shop.findViewById(R.id.tvSubmit).performClick();
        Intent confirm = shadowOf(shop).getNextStartedActivity();
        assertEquals(IndentDetailActivity.class.getName(), confirm.getComponent().getClassName());
        // The price extra carries goods only: 56.0 here, while the order list later shows 66.0
        // with delivery added.
        assertEquals(56.0, confirm.getDoubleExtra("price", 0), 0.001);
        return confirm;
    }

    @Test
    public void cartHoldsCheckoutBelowTheMinimumAndRefusesMoreThanStock() throws Exception {
        ShopsDetailActivity shop = openShop();
        add(shop, "海螺水泥", 1);
        // One bag is 28.0, under the 50.0 minimum, so checkout stays hidden and the tip shows the
        // minimum instead.
        assertEquals(View.GONE, shop.findViewById(R.id.tvSubmit).getVisibility());
        assertEquals("50.0元起送", ((TextView) shop.findViewById(R.id.tvTips)).getText().toString());
        add(shop, "海螺水泥", 1);
        assertEquals(View.VISIBLE, shop.findViewById(R.id.tvSubmit).getVisibility());

        // Adds bricks one tap at a time, on top of the two bags of cement already in the cart.
        add(shop, "红砖", 21);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        // The bottom count reads 22, not 23: one of the 21 taps was refused, and the refusal is
        // the latest toast.
        assertEquals("22", ((TextView) shop.findViewById(R.id.bottom).findViewById(R.id.tvCount)).getText().toString());
    }

    @Test
    public void clearingTheCartEmptiesEveryGoodsRow() throws Exception {
        ShopsDetailActivity shop = openShop();
        add(shop, "海螺水泥", 1);
        add(shop, "红砖", 1);
        // The clear button lives in the cart panel that this tap opens.
        shop.findViewById(R.id.imgCart).performClick();
        shop.findViewById(R.id.clear).performClick();
        StickyListHeadersListView goods = shop.findViewById(R.id.itemListView);
        for (int i = 0; i < goods.getAdapter().getCount(); i++) {
            View row = goods.getAdapter().getView(i, null, goods.getWrappedList());
            // A hidden count badge is how a row with nothing in the cart shows; every row is
            // checked, not just the two that were filled.
            assertEquals(View.GONE, row.findViewById(R.id.countNum).getVisibility());
        }
    }

    @Test
    public void checkoutWithoutAnAddressIsRefused() throws Exception {
        // A fresh account has no saved address, so the confirmation has none to send.
        logInAsArtisan("13930000011", "secret11");
        IndentDetailActivity confirm = Robolectric.buildActivity(IndentDetailActivity.class, checkOutTwoBagsOfCement()).setup().get();
        confirm.findViewById(R.id.submit_indent).performClick();

        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        // The refusal opens no payment screen.
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void newAddressIsPickedForTheOrder() throws Exception {
        logInAsArtisan("13930000012", "secret12");
        // the spot the map search leaves behind once picked
        RuntimeEnvironment.getApplication().getSharedPreferences("Mapactivity", Context.MODE_PRIVATE).edit()
                .putString("address", "黄浦区").putString("location", "人民广场")
                .putString("lat", "31.2304").putString("lon", "121.4737").commit();
        // The contacts screen's add button starts the address form, which is built from the
        // recorded intent below.
        Newlocation pick = Robolectric.buildActivity(Newlocation.class).setup().get();
        pick.findViewById(R.id.relativeLayout4).performClick();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class,
                shadowOf(pick).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.edName)).setText("王五");
        ((EditText) add.findViewById(R.id.edphone)).setText("13930000099");
        ((EditText) add.findViewById(R.id.ednumber)).setText("3号楼201");
        // Confirm saves the new contact and finishes the form, so waiting for finishing means the
        // save is done.
        add.findViewById(R.id.IgConfirm).performClick();
        awaitFrames(add::isFinishing);

        // A new contacts screen loads its list again, now holding the one saved contact.
        pick = Robolectric.buildActivity(Newlocation.class).setup().get();
        ListView contacts = pick.findViewById(R.id.listView3);
        awaitFrames(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 1);
        View row = contacts.getAdapter().getView(0, null, contacts);
        // The detail joins the location left in "Mapactivity" with the typed house number.
        assertEquals("人民广场3号楼201", ((TextView) row.findViewById(R.id.tvdetail)).getText().toString());
        // Picking a contact finishes the screen and leaves the address in the "entity"
        // preferences, which the confirmation below reads.
        contacts.performItemClick(row, 0, 0);
        assertTrue(pick.isFinishing());

        IndentDetailActivity confirm = Robolectric.buildActivity(IndentDetailActivity.class, checkOutTwoBagsOfCement()).setup().get();
        confirm.findViewById(R.id.submit_indent).performClick();
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(SubmitIndentActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen receives the picked address as a serializable extra.
        AdditionEntity address = (AdditionEntity) pay.getSerializableExtra("mAdditionEntity");
        assertEquals("13930000099", address.getPhone());
        assertEquals("人民广场3号楼201", address.getLocation());
    }

    /** The payment screen for two bags of cement at 宏达建材, sent to 王五. */
    private static SubmitIndentActivity payForTwoBagsOfCement() throws InterruptedException {
        // the address Newlocation leaves behind once picked
        RuntimeEnvironment.getApplication().getSharedPreferences("entity", Context.MODE_PRIVATE).edit()
                .putString("name", "王五").putString("six", "男").putString("phone", "13930000098")
                .putString("location", "人民广场3号楼201").putString("lat", "31.2304").putString("lon", "121.4737").commit();
        // Same checkout as the test above, now with the "entity" address already written.
        IndentDetailActivity confirm = Robolectric.buildActivity(IndentDetailActivity.class, checkOutTwoBagsOfCement()).setup().get();
        confirm.findViewById(R.id.submit_indent).performClick();
        return Robolectric.buildActivity(SubmitIndentActivity.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
    }

    /** Places an order for two bags of cement at 宏达建材 and tries Alipay, which answers unpaid (支付失败). */
    private static SubmitIndentActivity placeUnpaidOrder() throws InterruptedException {
        ShadowToast.reset(); // so that a second order waits for its own answer
        // The order is placed by tapping the pay choice and then the submit bar.
        SubmitIndentActivity submit = payForTwoBagsOfCement();
        submit.findViewById(R.id.payLinear).performClick();
        submit.findViewById(R.id.linearLayout).performClick();
        // Waiting for the failure toast means the order already exists on the server.
        awaitFrames(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        return submit;
    }

    /** My orders awaiting delivery, once the list shows the given number of rows. */
    private static ListView ordersAwaitingDelivery(NotReceiverActivity waiting, int rows) throws InterruptedException {
        // The list holds header and footer views around the orders.
        ListView orders = waiting.findViewById(R.id.listview);
        // past the screen's own refresh, 150 ms after setup, which reloads page 1
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Only data rows are counted, so rows of 0 works even when the list holds just its header.
        awaitFrames(() -> orders.getAdapter() != null
                && orders.getAdapter().getCount() - orders.getHeaderViewsCount() - orders.getFooterViewsCount() == rows);
        return orders;
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderWaitsUnpaid() throws Exception {
        logInAsArtisan("13930000013", "secret13");
        SubmitIndentActivity submit = placeUnpaidOrder();
        // another app's payment-success broadcast opens no receipt
        anotherApp().sendBroadcast(new Intent("WX_PAY_SUCCESS"));
        // Gives the broadcast time to reach any receiver before checking nothing was opened.
        letAnswersArrive();
        assertNull(shadowOf(submit).getNextStartedActivity());

        ListView orders = ordersAwaitingDelivery(Robolectric.buildActivity(NotReceiverActivity.class).setup().get(), 1);
        // The first order sits right after the headers.
        View row = orders.getAdapter().getView(orders.getHeaderViewsCount(), null, orders);
        assertEquals("宏达建材", ((TextView) row.findViewById(R.id.store)).getText().toString());
        assertEquals("下单成功", ((TextView) row.findViewById(R.id.jiedan)).getText().toString());
        // two bags at 28.0 and the shop's 10.0 delivery
        assertEquals("￥66.0", ((TextView) row.findViewById(R.id.textView44)).getText().toString());
    }

    @Test
    public void anOrderThatCannotReachTheServerSaysSo() throws Exception {
        logInAsArtisan("13984000001", "secret84");
        SubmitIndentActivity submit = payForTwoBagsOfCement();
        // The HTTP helper is swapped after setup but before the tap, so the order request goes to
        // a backend that cannot be reached.
        ReflectionHelpers.setField(submit, "httpUtil", unreachableBackend());
        submit.findViewById(R.id.payLinear).performClick();
        submit.findViewById(R.id.linearLayout).performClick();
        awaitToast("请检查网络");
        // The progress dialog shown for the request is closed again after the failure.
        assertFalse(((ProgressDialog) ReflectionHelpers.getField(submit, "dialogProgress")).isShowing());
    }

    @Test
    public void aPointsAmountTypedFromItsDecimalPointIsNotPaid() throws Exception {
        logInAsArtisan("13930000021", "secret21");
        SubmitIndentActivity submit = payForTwoBagsOfCement();
        // The toggle turns on the points field.
        submit.findViewById(R.id.toggleButton1).performClick();
        ((EditText) submit.findViewById(R.id.edittext)).setText(".");
        // A lone "." takes nothing off: 56.00 in goods plus 10.00 delivery stays 66.00.
        assertEquals("66.00", ((TextView) submit.findViewById(R.id.money)).getText().toString());
        submit.findViewById(R.id.linearLayout).performClick();
        // Submitting with that text is refused instead of paid.
        assertEquals("积分输入有误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingAnUnpaidOrderTakesItOffMyList() throws Exception {
        logInAsArtisan("13930000014", "secret14");
        placeUnpaidOrder();
        NotReceiverActivity waiting = Robolectric.buildActivity(NotReceiverActivity.class).setup().get();
        ListView orders = ordersAwaitingDelivery(waiting, 1);
        // The cancel button in the first order row sends the cancellation.
        orders.getAdapter().getView(orders.getHeaderViewsCount(), null, orders).findViewById(R.id.cancel).performClick();

        awaitFrames(() -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));
        // The list reloads after cancelling and must drop to zero rows.
        ordersAwaitingDelivery(waiting, 0);
    }

    @Test
    public void hurryingTheShopOpensItsNumberInTheDialer() throws Exception {
        logInAsArtisan("13930000015", "secret15");
        placeUnpaidOrder();
        NotReceiverActivity waiting = Robolectric.buildActivity(NotReceiverActivity.class).setup().get();
        ListView orders = ordersAwaitingDelivery(waiting, 1);
        // The hurry button in the order row asks to call the shop.
        orders.getAdapter().getView(orders.getHeaderViewsCount(), null, orders).findViewById(R.id.button6).performClick();

        Intent dial = awaitNextActivity(waiting);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialer gets the shop's number as a tel: URI.
        assertEquals("tel:021-63201001", dial.getData().toString());
    }

    @Test
    public void confirmingReceiptSendsTheTappedOrder() throws Exception {
        logInAsArtisan("13930000018", "secret18");
        // Two orders, each waiting for its own failure toast, give the list two rows.
        placeUnpaidOrder();
        placeUnpaidOrder();
        NotReceiverActivity waiting = Robolectric.buildActivity(NotReceiverActivity.class).setup().get();
        ListView orders = ordersAwaitingDelivery(waiting, 2);
        int first = orders.getHeaderViewsCount();
        // payments answer unpaid, so the test pays the first listed order, and its shop takes it
        TestBackend.paidAndTaken(((N0ReceiverEntity) orders.getAdapter().getItem(first)).getId());
        View row = orders.getAdapter().getView(first, null, orders);
        orders.getAdapter().getView(first + 1, null, orders); // the list builds the row below it too
        row.findViewById(R.id.button7).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定

        awaitFrames(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the tapped order leaves the list; the other stays.
        ordersAwaitingDelivery(waiting, 1);
    }

    @Test
    public void myMallAccountCountsOrdersToReceive() throws Exception {
        logInAsArtisan("13930000016", "secret16");
        placeUnpaidOrder();
        UserCenterActivity account = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        TextView toReceive = account.findViewById(R.id.red1Tv);
        // The to-receive badge counts the one order placed above.
        awaitFrames(() -> "1".equals(toReceive.getText().toString()));

        account.findViewById(R.id.imgrec).performClick();
        // The badge's icon opens the awaiting-delivery list.
        assertEquals(NotReceiverActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOpenedOrderShowsWhenItWasPlaced() throws Exception {
        logInAsArtisan("13930000017", "secret17");
        placeUnpaidOrder();
        NotReceiverActivity waiting = Robolectric.buildActivity(NotReceiverActivity.class).setup().get();
        ListView orders = ordersAwaitingDelivery(waiting, 1);
        int first = orders.getHeaderViewsCount();
        // Passes the data row's position as both position and id.
        orders.performItemClick(orders.getAdapter().getView(first, null, orders), first, first);
        Intent detail = shadowOf(waiting).getNextStartedActivity();
        assertEquals(ReceiverActivity.class.getName(), detail.getComponent().getClassName());

        ReceiverActivity receiver = Robolectric.buildActivity(ReceiverActivity.class, detail).setup().get();
        View progress = null;
        // The progress page is found by type among the screen's fragments; if none matches,
        // progress stays null and the lookup below fails.
        for (Fragment page : receiver.getSupportFragmentManager().getFragments()) {
            if (page instanceof FragmentReceiver1) {
                progress = page.getView();
            }
        }
        TextView placed = progress.findViewById(R.id.textView9);
        // Only the date prefix is compared, so the time of day in the text does not matter.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        awaitFrames(() -> placed.getText().toString().startsWith(today));
        // The payment section shows for this unpaid order.
        assertEquals(View.VISIBLE, progress.findViewById(R.id.payRelativelayout).getVisibility());
    }

    @Test
    public void aTakenOrderShowsWhenItWasPlacedAndPaid() throws Exception {
        logInAsArtisan("13930000019", "secret19");
        placeUnpaidOrder();
        NotReceiverActivity waiting = Robolectric.buildActivity(NotReceiverActivity.class).setup().get();
        ListView orders = ordersAwaitingDelivery(waiting, 1);
        int first = orders.getHeaderViewsCount();
        // The order is marked paid and taken before its detail opens, so the first poll already
        // has all three steps.
        TestBackend.paidAndTaken(((N0ReceiverEntity) orders.getAdapter().getItem(first)).getId());
        orders.performItemClick(orders.getAdapter().getView(first, null, orders), first, first);
        ReceiverActivity receiver = Robolectric.buildActivity(ReceiverActivity.class,
                shadowOf(waiting).getNextStartedActivity()).setup().get();
        View progress = null;
        for (Fragment page : receiver.getSupportFragmentManager().getFragments()) {
            if (page instanceof FragmentReceiver1) {
                progress = page.getView();
            }
        }
        // one poll brings three steps (placed, paid, taken); each shows its own date
        TextView taken = progress.findViewById(R.id.textView22);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The taken date arrives last in the same poll, so once it shows, the placed and paid
        // dates are checked directly.
        awaitFrames(() -> taken.getText().toString().startsWith(today));
        assertTrue(((TextView) progress.findViewById(R.id.textView9)).getText().toString().startsWith(today));
        assertTrue(((TextView) progress.findViewById(R.id.textView16)).getText().toString().startsWith(today));
    }

    @Test
    public void tappingTheSpacerAboveMyOrdersOpensNothing() throws Exception {
        logInAsArtisan("13930000020", "secret20");
        NotReceiverActivity waiting = Robolectric.buildActivity(NotReceiverActivity.class).setup().get();
        ListView orders = ordersAwaitingDelivery(waiting, 0);
        // With no orders, position 0 is the spacer header above the list, and tapping it must
        // start nothing.
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        assertEquals(null, shadowOf(waiting).getNextStartedActivity());
    }
}
