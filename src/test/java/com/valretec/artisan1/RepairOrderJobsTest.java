/*
 * Walks an install/repair order through the artisan's screens with Robolectric. Each test uses its
 * own artisan and customer numbers. orderFor creates the order as the customer, makes the artisan
 * active again and moves the order on to the status the test starts from. The asserts here show
 * status 1 waiting, 2 taken, 3 consultation failed, 4 price agreed, 5 work finished and 6 cash
 * paid. Each test then opens one screen with the order id or the OrderVo in its intent and clicks
 * through it. It checks the screen started next and the order as read back through orderVo,
 * waiting on awaitFrames, awaitNextActivity or letAnswersArrive wherever a check depends on a
 * later answer.
 */
package com.valretec.artisan1;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valretec.artisan1.main.activity.artisan.ArtisanFunActivity;
import com.valretec.artisan1.main.activity.artisan.CommentCustomerActivity;
import com.valretec.artisan1.main.activity.artisan.ConsultActivity;
import com.valretec.artisan1.main.activity.artisan.ConsultFailActivity;
import com.valretec.artisan1.main.activity.artisan.ConsultSuccessActivity;
import com.valretec.artisan1.main.activity.artisan.MsgBoardActivity;
import com.valretec.artisan1.main.activity.artisan.MyOrderActivity;
import com.valretec.artisan1.main.activity.artisan.Nav2CustomerActivity;
import com.valretec.artisan1.main.activity.artisan.OrderCompleteActivity;
import com.valretec.artisan1.main.activity.artisan.OrderDetailActivity;
import com.valretec.artisan1.main.activity.artisan.OrderFinishPayActivity;
import com.valretec.artisan1.main.activity.artisan.OrderFinishWorkActivity;
import com.valretec.artisan1.main.activity.artisan.PayByCashActivity;
import com.valretec.artisan1.main.activity.artisan.PayOnlineActivity;
import com.valretec.artisan1.main.activity.artisan.PickupOrderActivity;
import com.valretec.artisan1.main.been.CustomerContacts;
import com.valretec.artisan1.main.been.Order;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.valretec.artisan1.CustomerJobsTest.PW;
import static com.valretec.artisan1.CustomerJobsTest.addContact;
import static com.valretec.artisan1.CustomerJobsTest.advance;
import static com.valretec.artisan1.CustomerJobsTest.bindVoiceService;
import static com.valretec.artisan1.CustomerJobsTest.clickRow;
import static com.valretec.artisan1.CustomerJobsTest.logInAsCustomer;
import static com.valretec.artisan1.CustomerJobsTest.nameOf;
import static com.valretec.artisan1.CustomerJobsTest.open;
import static com.valretec.artisan1.CustomerJobsTest.orderVo;
import static com.valretec.artisan1.CustomerJobsTest.rows;
import static com.valretec.artisan1.CustomerJobsTest.started;
import static com.valretec.artisan1.CustomerJobsTest.submitOrder;
import static com.valretec.artisan1.CustomerJobsTest.switchTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The artisan's install/repair order chain: find an order, take it, consult on site, finish the work, get paid, rate the customer. */
public class RepairOrderJobsTest extends AppTest {

    /** A customer orders a door lock repair (a 木工's trade); the artisan ends logged in, the order moved on to status (1 waiting). */
    private static int orderFor(String artisan, String customer, int status) throws InterruptedException {
        // The artisan account is logged in before the customer submits, and switchTo restores it
        // afterwards, so the screens the caller opens run as the artisan.
        logInAsArtisan(artisan, PW);
        logInAsCustomer(customer);
        int orderId = submitOrder(1, 2, "门锁维修");
        switchTo(artisan);
        // A newly submitted order already stands at status 1, so advance is called only for later
        // statuses; a caller asking for 6 gets advance(orderId, 6).
        if (status > 1) {
            advance(orderId, status);
        }
        return orderId;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ---- finding orders ----

    @Test
    public void myOrdersListTakenRepairOrdersAndOpenOneByItsStatus() throws Exception {
        int orderId = orderFor("13950000101", "13950000102", 2);
        MyOrderActivity orders = open(MyOrderActivity.class, new Intent());
        ListView todo = orders.findViewById(R.id.listViewTodo);

        letAnswersArrive(); // the install tab's first answers, before the repair tab is chosen
        // Choosing the repair tab reloads the to-do list with repair orders, and the single taken
        // order (status 2) becomes its one row.
        orders.findViewById(R.id.btnRepair).performClick();
        awaitFrames(() -> rows(todo) == 1);
        clickRow(todo, 1);
        Intent next = awaitNextActivity(orders);
        // A to-do order opens its detail screen with only the id passed as KEY_ORDER_ID.
        assertEquals(OrderDetailActivity.class.getName(), nameOf(next));
        assertEquals(orderId, next.getIntExtra("KEY_ORDER_ID", 0));
    }

    @Test
    public void myRepairOrdersToDoLoadTheirNextPage() throws Exception {
        logInAsArtisan("13950000132", PW);
        logInAsCustomer("13950000133");
        CustomerContacts contact = addContact("王五", "13950009999");
        // Twenty-one orders is one more than the 20 the first page shows, which forces a second
        // page; each submit goes through MessageService directly and its result is parsed as the
        // new order id.
        int[] ids = new int[21];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = Integer.parseInt(new MessageService().submitOrder(1, 2, "门锁维修" + i, contact.getId(), "门锁坏了").getResult());
        }
        switchTo("13950000132");
        // Each order is taken by this artisan so that it lands in the to-do list.
        for (int id : ids) {
            advance(id, 2);
        }
        MyOrderActivity orders = open(MyOrderActivity.class, new Intent());
        ListView todo = orders.findViewById(R.id.listViewTodo);
        letAnswersArrive(); // the install tab's first answers, before the repair tab is chosen
        orders.findViewById(R.id.btnRepair).performClick();
        // The first page stops at 20 rows, even though 21 orders exist.
        awaitFrames(() -> rows(todo) == 20);

        // the load-more footer
        todo.getAdapter().getView(todo.getAdapter().getCount() - 1, null, todo).performClick();
        awaitFrames(() -> rows(todo) == 21);
        // Row 21 holds ids[0], the first order submitted, so the earliest order is the one that
        // arrives with the second page.
        clickRow(todo, 21);
        assertEquals(ids[0], awaitNextActivity(orders).getIntExtra("KEY_ORDER_ID", 0));
    }

    @Test
    public void myFinishedRepairOrdersOpenThePaidRecord() throws Exception {
        // At status 6 (cash paid) the order is listed under the complete list rather than to-do.
        int orderId = orderFor("13950000134", "13950000135", 6);
        MyOrderActivity orders = open(MyOrderActivity.class, new Intent());
        ListView complete = orders.findViewById(R.id.listViewComplete);
        letAnswersArrive(); // the install tab's first answers, before the repair tab is chosen
        orders.findViewById(R.id.btnRepair).performClick();
        awaitFrames(() -> rows(complete) == 1);

        clickRow(complete, 1);
        Intent next = awaitNextActivity(orders);
        // A finished order opens the paid record, which receives the whole OrderVo in KEY_ORDER
        // rather than an id.
        assertEquals(OrderFinishPayActivity.class.getName(), nameOf(next));
        assertEquals(Integer.valueOf(orderId), ((OrderVo) next.getSerializableExtra("KEY_ORDER")).getOrder().getId());
    }

    @Test
    public void messageBoardListsNewOrderNewsAndOpensTheOffer() throws Exception {
        // A status 1 order is still open to artisans, so it appears in today's message board news.
        int orderId = orderFor("13950000103", "13950000104", 1);
        MsgBoardActivity board = open(MsgBoardActivity.class, new Intent());
        ListView today = board.findViewById(R.id.listViewToday);

        // The check waits for any row to appear, then treats row 1 as the new order's news.
        awaitFrames(() -> rows(today) > 0);
        clickRow(today, 1);
        Intent next = awaitNextActivity(board);
        assertEquals(PickupOrderActivity.class.getName(), nameOf(next));
        assertEquals(orderId, next.getIntExtra("KEY_ORDER_ID", 0));
    }

    @Test
    public void closedOrderAndMessageScreensNoLongerListen() throws Exception {
        // Both screens are set up and then destroyed; letAnswersArrive drains their pending
        // answers so that none of them can raise a toast after the reset.
        logInAsArtisan("13950000143", PW);
        Robolectric.buildActivity(MyOrderActivity.class).setup().destroy();
        Robolectric.buildActivity(MsgBoardActivity.class).setup().destroy();
        letAnswersArrive();
        // Clearing the toasts here means any toast seen afterwards can only have come from the
        // broadcast.
        ShadowToast.reset();
        // The "success" broadcast is sent app-wide and the main looper is idled to deliver it; the
        // absence of a toast shows that neither destroyed screen still reacts to it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("success"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    // ---- taking an order ----

    @Test
    public void takeAnOfferedOrder() throws Exception {
        int orderId = orderFor("13950000105", "13950000106", 1);
        bindVoiceService();
        PickupOrderActivity offer = open(PickupOrderActivity.class, new Intent().putExtra("KEY_ORDER_ID", orderId));
        // The offer screen loads the order by its id; the order name appearing marks that load as
        // done, after which the description is read directly.
        awaitFrames(() -> "门锁维修".equals(text(offer, R.id.txtOrderName)));
        assertEquals("门锁坏了", text(offer, R.id.txtOrderDescribe));

        offer.findViewById(R.id.btnCommit).performClick();
        Intent next = awaitNextActivity(offer);
        assertEquals(OrderDetailActivity.class.getName(), nameOf(next));
        assertEquals(orderId, next.getIntExtra("KEY_ORDER_ID", 0));
        // Taking the offer moves the order to status 2 on the server, as orderVo reads back.
        assertEquals(Integer.valueOf(2), orderVo(orderId).getOrder().getStatus());
    }

    @Test
    public void offerWithAVoiceNotePlaysIt() throws Exception {
        logInAsArtisan("13950000130", PW);
        logInAsCustomer("13950000131");
        int orderId = submitOrder(1, 2, "门锁维修");
        // The voice file is placed under PATH_RECORD_VOICE as recordAudio.mp3; its parent folder
        // is created first because Files.write fails when the directory is missing.
        File voice = new File(Constant.PATH_RECORD_VOICE, "recordAudio.mp3");
        voice.getParentFile().mkdirs();
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        AppTest.Answer uploaded = new AppTest.Answer();
        // The upload is made while the customer is active and is awaited, and only then does the
        // test switch back to the artisan.
        new MessageService().uploadVoiceFile(orderId, voice, uploaded);
        uploaded.await();
        switchTo("13950000130");
        bindVoiceService();
        PickupOrderActivity offer = open(PickupOrderActivity.class, new Intent().putExtra("KEY_ORDER_ID", orderId));
        awaitFrames(() -> "门锁维修".equals(text(offer, R.id.txtOrderName)));
        // An order that carries an audio file shows the press_to_play text as its voice status.
        assertEquals(offer.getString(R.string.press_to_play), text(offer, R.id.txtVoiceStatus));

        // The URL the screen plays is the voice endpoint followed by the order's audioFile value.
        String url = MessageService.URL_GET_VOICE_FILE + orderVo(orderId).getOrder().getAudioFile();
        // ShadowMediaPlayer needs MediaInfo registered for a data source before a player using
        // that source can be prepared; 1000 is the duration in milliseconds and 0 the preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener records the shadow of each MediaPlayer the screen makes, so the
        // first one can be inspected after the click.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        offer.findViewById(R.id.viewPlayVoice).performClick();
        // Idling the main looper lets the player prepare and start; STARTED together with the
        // matching data source confirms that playback began from the order's voice URL.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(url), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void takingAnOrderAnotherArtisanTookIsRefused() throws Exception {
        // A second artisan is logged in first so that it can later be switched to and take the
        // order away from the first artisan.
        logInAsArtisan("13950000107", PW);
        int orderId = orderFor("13950000108", "13950000109", 1);
        bindVoiceService();
        PickupOrderActivity offer = open(PickupOrderActivity.class, new Intent().putExtra("KEY_ORDER_ID", orderId));
        awaitFrames(() -> "门锁维修".equals(text(offer, R.id.txtOrderName)));
        // While the first artisan's offer screen is still open, the other artisan takes the order;
        // switching back makes the stale commit come from the first artisan.
        switchTo("13950000107");
        advance(orderId, 2);
        switchTo("13950000108");

        offer.findViewById(R.id.btnCommit).performClick();
        awaitFrames(() -> "该订单已被其他师傅接单".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal shows a toast and the offer screen stays open.
        assertFalse(offer.isFinishing());
    }

    @Test
    public void takenOrderShowsTheCustomerAndArrivalOpensTheConsultation() throws Exception {
        int orderId = orderFor("13950000110", "13950000111", 2);
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("KEY_ORDER_ID", orderId));
        awaitFrames(() -> "门锁维修".equals(text(detail, R.id.txtOrderName)));
        assertEquals("13950009999", text(detail, R.id.txtCustomerTel));

        detail.findViewById(R.id.viewCustomerPosition).performClick();
        Intent position = started(detail);
        assertEquals(Nav2CustomerActivity.class.getName(), nameOf(position));
        // Each default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing KEY_IS_NAV fails: the position view must send false and the navigation view
        // true.
        assertFalse(position.getBooleanExtra("KEY_IS_NAV", true));
        detail.findViewById(R.id.viewNav).performClick();
        assertTrue(started(detail).getBooleanExtra("KEY_IS_NAV", false));
        detail.findViewById(R.id.viewContactCustomer).performClick();
        Intent dial = started(detail);
        // Contacting the customer starts a dial intent, not a call, with a tel: URI built from the
        // number the screen shows.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13950009999", dial.getDataString());
        // Marking arrival hands the OrderVo on to the consultation screen.
        detail.findViewById(R.id.viewHadArrival).performClick();
        Intent consult = started(detail);
        assertEquals(ConsultActivity.class.getName(), nameOf(consult));
        assertEquals(Integer.valueOf(orderId), ((OrderVo) consult.getSerializableExtra("KEY_ORDER")).getOrder().getId());
    }

    // ---- consulting on site ----

    @Test
    public void consultationLeadsToDealOrNoDeal() throws Exception {
        int orderId = orderFor("13950000112", "13950000113", 2);
        // The consultation screen gets the whole OrderVo, so its order name is read with no wait.
        ConsultActivity consult = open(ConsultActivity.class, new Intent().putExtra("KEY_ORDER", orderVo(orderId)));
        assertEquals("门锁维修", text(consult, R.id.txtOrderName));

        // Each outcome button starts one screen, and started reads them off in turn.
        consult.findViewById(R.id.btnConsultSuccess).performClick();
        Intent deal = started(consult);
        assertEquals(ConsultSuccessActivity.class.getName(), nameOf(deal));
        assertEquals(Integer.valueOf(orderId), ((OrderVo) deal.getSerializableExtra("KEY_ORDER")).getOrder().getId());
        consult.findViewById(R.id.btnConsultFail).performClick();
        assertEquals(ConsultFailActivity.class.getName(), nameOf(started(consult)));
    }

    @Test
    public void agreePriceAndDuration() throws Exception {
        int orderId = orderFor("13950000114", "13950000115", 2);
        ConsultSuccessActivity deal = open(ConsultSuccessActivity.class, new Intent().putExtra("KEY_ORDER", orderVo(orderId)));
        ((EditText) deal.findViewById(R.id.txtPrice)).setText("");
        deal.findViewById(R.id.btnCommit).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

        ((EditText) deal.findViewById(R.id.txtPrice)).setText("350");
        // A duration button must be chosen as well, and the order then stores that button's label
        // as predictiveDateStr.
        deal.findViewById(R.id.btnTimeIn1Day).performClick();
        deal.findViewById(R.id.btnCommit).performClick();
        awaitFrames(deal::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Order order = orderVo(orderId).getOrder();
        // An agreed price moves the order to status 4, with the text "350" stored as 350.0.
        assertEquals(Integer.valueOf(4), order.getStatus());
        assertEquals(350.0, order.getPrice(), 0);
        assertEquals(text(deal, R.id.btnTimeIn1Day), order.getPredictiveDateStr());
    }

    @Test
    public void aPriceThatIsNoNumberIsRefused() throws Exception {
        int orderId = orderFor("13950000171", "13950000172", 2);
        ConsultSuccessActivity deal = open(ConsultSuccessActivity.class, new Intent().putExtra("KEY_ORDER", orderVo(orderId)));
        ((EditText) deal.findViewById(R.id.txtPrice)).setText(".");
        deal.findViewById(R.id.btnTimeIn1Day).performClick();
        deal.findViewById(R.id.btnCommit).performClick();
        assertEquals("价格格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(deal.isFinishing());
    }

    @Test
    public void recordAFailedConsultation() throws Exception {
        int orderId = orderFor("13950000116", "13950000117", 2);
        ConsultFailActivity fail = open(ConsultFailActivity.class, new Intent().putExtra("KEY_ORDER", orderVo(orderId)));
        // btnReason2 picks one of the preset failure reasons, and txtDetail adds free text to it.
        fail.findViewById(R.id.btnReason2).performClick();
        ((EditText) fail.findViewById(R.id.txtDetail)).setText("客户改期");
        fail.findViewById(R.id.btnCommit).performClick();

        awaitFrames(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A failed consultation leaves the order at status 3.
        assertEquals(Integer.valueOf(3), orderVo(orderId).getOrder().getStatus());
        // the failed order now opens as a record of a failed order
        switchTo("13950000117");
        // With KEY_ORDER_FAIL set to true, the paid-record screen titles itself "支付失败" instead of
        // the "支付完成" seen in the last test.
        OrderFinishPayActivity record = open(OrderFinishPayActivity.class,
                new Intent().putExtra("KEY_ORDER", orderVo(orderId)).putExtra("KEY_ORDER_FAIL", true));
        assertEquals("支付失败", text(record, R.id.txtTitle));
    }

    // ---- finishing the work and getting paid ----

    /** Picks a photo from the gallery for a completion slot (through the gallery/camera dialog where the screen shows one). */
    private static void pickPhoto(Activity screen, int slot) throws Exception {
        // Some completion screens start the picker straight away while others first show a
        // gallery/camera dialog; an empty started-activity queue after the click means the dialog
        // is showing.
        screen.findViewById(slot).performClick();
        if (shadowOf(screen).peekNextStartedActivity() == null) {
            Dialog picker = ShadowDialog.getLatestDialog();
            picker.findViewById(R.id.txtGallery).performClick();
        }
        // The photo is written under PATH_IMG before the result is delivered, so a file exists
        // behind the file: URI the screen receives.
        File photo = new File(Constant.PATH_IMG, "finish.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        // receiveResult needs the intent the screen started, which started supplies, and it
        // answers with RESULT_OK and the photo URI as data.
        shadowOf(screen).receiveResult(started(screen), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void finishTheWorkWithPhotosThenCollectCash() throws Exception {
        int orderId = orderFor("13950000118", "13950000119", 4);
        OrderFinishWorkActivity finish = open(OrderFinishWorkActivity.class, new Intent().putExtra("KEY_ORDER", orderVo(orderId)));
        // Submitting without a photo is refused with a toast at once.
        finish.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请先上传完成后图片", ShadowToast.getTextOfLatestToast());

        pickPhoto(finish, R.id.imgComplete1);
        finish.findViewById(R.id.btnSubmit).performClick();
        // A successful submit reveals the payment buttons on the same screen, and their visibility
        // marks that the answer has arrived.
        awaitFrames(() -> finish.findViewById(R.id.btnPayCash).getVisibility() == View.VISIBLE);
        OrderVo done = orderVo(orderId);
        assertEquals(Integer.valueOf(5), done.getOrder().getStatus());
        // The one picked photo is stored as the order's one finish image.
        assertEquals(1, done.getOrderFinishImages().size());

        finish.findViewById(R.id.btnPayCash).performClick();
        // Cash payment asks for confirmation on this screen; clicking the positive button moves
        // the order to status 6 and opens the cash screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = awaitNextActivity(finish);
        assertEquals(PayByCashActivity.class.getName(), nameOf(next));
        assertEquals(Integer.valueOf(6), orderVo(orderId).getOrder().getStatus());
    }

    @Test
    public void aPhotoIsKeptWhenTheScreenWasRebuiltWhileItWasPicked() throws Exception {
        int orderId = orderFor("13950000173", "13950000174", 4);
        // An ActivityController is kept, unlike open, so that recreate can rebuild the screen in
        // the middle of a pick.
        ActivityController<OrderFinishWorkActivity> screen = Robolectric.buildActivity(OrderFinishWorkActivity.class,
                new Intent().putExtra("KEY_ORDER", orderVo(orderId))).setup();
        // The gallery is chosen from the dialog, but its result is not delivered until after the
        // rebuild.
        screen.get().findViewById(R.id.imgComplete2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtGallery).performClick();
        File photo = new File(Constant.PATH_IMG, "finish2.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});

        screen.recreate(); // the system dropped the screen while the gallery was open
        OrderFinishWorkActivity again = screen.get();
        // The rebuilt activity has no record of the started intent that receiveResult needs, so
        // onActivityResult is called directly with request code 1111 and the photo URI.
        shadowOf(again).callOnActivityResult(1111, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        again.findViewById(R.id.btnSubmit).performClick();
        awaitFrames(() -> again.findViewById(R.id.btnPayCash).getVisibility() == View.VISIBLE);
        // One stored image shows that the photo delivered to the rebuilt screen was kept and
        // submitted.
        assertEquals(1, orderVo(orderId).getOrderFinishImages().size());
    }

    @Test
    public void finishedWorkCanWaitForOnlinePayment() throws Exception {
        int orderId = orderFor("13950000120", "13950000121", 5);
        OrderFinishWorkActivity finish = open(OrderFinishWorkActivity.class, new Intent().putExtra("KEY_ORDER", orderVo(orderId)));
        // At status 5 the pay buttons are clicked as soon as the screen opens, and online payment
        // starts its own screen.
        finish.findViewById(R.id.btnPayOnline).performClick();
        Intent online = started(finish);
        assertEquals(PayOnlineActivity.class.getName(), nameOf(online));

        PayOnlineActivity waiting = open(PayOnlineActivity.class, online);
        // The screen shows the amount due as "200.0".
        assertEquals("200.0", text(waiting, R.id.txtPay));
        // Refresh asks again for the payment state; with nothing paid, the status reads "未支付".
        waiting.findViewById(R.id.btnRefresh).performClick();
        awaitFrames(() -> "未支付".equals(text(waiting, R.id.txtOrderStatus)));
    }

    @Test
    public void olderCompletionScreenAlsoFinishesTheWorkAndCollectsCash() throws Exception {
        int orderId = orderFor("13950000122", "13950000123", 4);
        // OrderCompleteActivity is driven through the same steps, and pickPhoto copes with
        // whichever picker it shows.
        OrderCompleteActivity complete = open(OrderCompleteActivity.class, new Intent().putExtra("KEY_ORDER", orderVo(orderId)));
        pickPhoto(complete, R.id.imgComplete1);
        complete.findViewById(R.id.btnSubmit).performClick();
        awaitFrames(() -> complete.findViewById(R.id.btnPayCash).getVisibility() == View.VISIBLE);
        assertEquals(Integer.valueOf(5), orderVo(orderId).getOrder().getStatus());

        // Unlike OrderFinishWorkActivity, this screen starts cash payment without a confirmation
        // dialog.
        complete.findViewById(R.id.btnPayCash).performClick();
        assertEquals(PayByCashActivity.class.getName(), nameOf(awaitNextActivity(complete)));
        assertEquals(Integer.valueOf(6), orderVo(orderId).getOrder().getStatus());
    }

    @Test
    public void cashReceivedShowsTheTakeAndOffersToRateTheCustomer() throws Exception {
        int orderId = orderFor("13950000124", "13950000125", 6);
        PayByCashActivity cash = open(PayByCashActivity.class, new Intent().putExtra("KEY_ORDER", orderVo(orderId)));
        // Before commit the full "200.0" is shown; after commit the cash got reads "180.0", which
        // is 20.0 less.
        assertEquals("200.0", text(cash, R.id.txtCashBeforeCommit));

        cash.findViewById(R.id.btnCommit).performClick();
        assertEquals("180.0", text(cash, R.id.txtCashGot));
        cash.findViewById(R.id.btnCommentCustomer).performClick();
        Intent comment = started(cash);
        assertEquals(CommentCustomerActivity.class.getName(), nameOf(comment));
        assertEquals(Integer.valueOf(orderId), ((OrderVo) comment.getSerializableExtra("KEY_ORDER")).getOrder().getId());
        // The last button leads on to ArtisanFunActivity.
        cash.findViewById(R.id.btnGoToArtisanFun).performClick();
        assertEquals(ArtisanFunActivity.class.getName(), nameOf(started(cash)));
    }

    @Test
    public void rateTheCustomer() throws Exception {
        int orderId = orderFor("13950000126", "13950000127", 6);
        CommentCustomerActivity comment = open(CommentCustomerActivity.class, new Intent().putExtra("KEY_ORDER", orderVo(orderId)));
        ((RatingBar) comment.findViewById(R.id.ratingBarFriendly)).setRating(5);
        ((RatingBar) comment.findViewById(R.id.ratingBarCoordination)).setRating(4);
        ((EditText) comment.findViewById(R.id.txtComment)).setText("客户很爽快");
        // Both ratings and the comment text are set before submitting, and the screen finishing
        // marks the rating as accepted.
        comment.findViewById(R.id.btnSubmit).performClick();

        awaitFrames(comment::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // A second rating for the same order, sent through MessageService with both scores at 100,
        // is answered with "您已评价过该订单".
        AppTest.Answer again = new AppTest.Answer();
        new MessageService().commentCustomer(orderId, "再评一次", 100, 100, null, null, again);
        assertTrue(again.await().body.contains("您已评价过该订单"));
    }

    @Test
    public void paidOrderRecordShowsProjectAndPrice() throws Exception {
        int orderId = orderFor("13950000128", "13950000129", 6);
        // Without KEY_ORDER_FAIL, the same record screen titles itself "支付完成"; the price check
        // uses contains, so any formatting around 200 passes.
        OrderFinishPayActivity record = open(OrderFinishPayActivity.class, new Intent().putExtra("KEY_ORDER", orderVo(orderId)));
        assertEquals("支付完成", text(record, R.id.txtTitle));
        assertEquals("门锁维修", text(record, R.id.txtOrderProject));
        assertTrue(text(record, R.id.txtOrderPrice).contains("200"));
    }
}
