/*
 * Drives the wallet screens under Robolectric against the test backend, covering binding and
 * unbinding bank cards, withdrawal checks and points exchange. Three helpers support the tests:
 * myWallet reads the account's wallet straight from WalletService to check server state after UI
 * steps, bindCard adds a card without the UI, and openWallet builds WalletActivity and waits for
 * its first load. A prompt read with getTextOfLatestToast right after a click must come from a
 * check the screen makes without waiting for a reply. Prompts read through awaitToast or a dialog
 * title come after a server reply. Each logged-in test uses its own phone number, so cards and
 * balances left by one test do not show in another.
 */
package com.valretec.artisan1;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valretec.artisan1.main.activity.shop.AddBankAcitivity;
import com.valretec.artisan1.main.activity.shop.PointsManagementActivity;
import com.valretec.artisan1.main.activity.shop.UnbandBankcardAcitivity;
import com.valretec.artisan1.main.activity.shop.WalletActivity;
import com.valretec.artisan1.main.activity.shop.WalletBeen;
import com.valretec.artisan1.main.activity.shop.WalletService;
import com.valretec.artisan1.main.activity.shop.WithdrawalsAcitivity;
import com.valretec.artisan1.main.util.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;




import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The wallet's jobs: bank cards, withdrawals and points (shop.WalletActivity and the screens it starts). */
public class WalletJobsTest extends AppTest {

    /**
     * Reads the logged-in account's wallet without any screen, so a test can check what the server
     * holds after a UI action.
     */
    private static JsonObject myWallet() throws InterruptedException {
        Answer wallet = new Answer();
        new WalletService().findMyBalance(wallet);
        // The reply body is unwrapped by HttpUtil.parseServerReturn, and its result string is
        // itself JSON, so it is parsed a second time into an object that has "cards" and
        // "availableMoney".
        return JsonParser.parseString(HttpUtil.parseServerReturn(wallet.await().body).getResult()).getAsJsonObject();
    }

    /**
     * Binds under the same holder name the UI test types, and blocks until the reply comes back.
     */
    private static void bindCard(String account, String bank) throws InterruptedException {
        Answer bound = new Answer();
        new WalletService().bind(account, "李四", bank, bound);
        bound.await();
    }

    private static WalletActivity openWallet() throws InterruptedException {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // the wallet has arrived when the "正在查询" dialog goes
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Only the loading dialog is awaited; callers that need the card list filled wait for it
        // separately.
        return wallet;
    }

    @Test
    public void bindACardThenTheWalletListsIt() throws Exception {
        logInAsArtisan("13940000001", "secret01");
        AddBankAcitivity add = Robolectric.buildActivity(AddBankAcitivity.class).setup().get();
        ((EditText) add.findViewById(R.id.editName)).setText("李四");
        ((EditText) add.findViewById(R.id.bankNum)).setText("6222020200112233");
        ((EditText) add.findViewById(R.id.bankName)).setText("工商银行");
        add.findViewById(R.id.btnAdd).performClick();
        // Binding succeeds only once the server has replied, so the test waits for the result
        // dialog's title instead of asserting at once.
        await(() -> "绑定成功".equals(dialogTitle()));

        WalletActivity wallet = openWallet();
        ListView cards = wallet.findViewById(R.id.listView);
        // One card is listed because the account is new and this test bound exactly one card.
        assertEquals(1, cards.getAdapter().getCount());
        // A new account's balance shows as "0.00", formatted to two decimals.
        assertEquals("0.00", ((TextView) wallet.findViewById(R.id.balance)).getText().toString());

        // the same card again is refused by the server, and the screen shows why
        add.findViewById(R.id.btnAdd).performClick();
        // The same screen still holds the same three fields, so the second click sends an
        // identical card. The refusal arrives with the reply, hence awaitToast.
        awaitToast("该银行卡已绑定");
    }

    @Test
    public void bindingACardWithoutANetworkSaysSo() throws Exception {
        AddBankAcitivity add = Robolectric.buildActivity(AddBankAcitivity.class).setup().get();
        ((EditText) add.findViewById(R.id.editName)).setText("李四");
        ((EditText) add.findViewById(R.id.bankNum)).setText("6222020200117788");
        ((EditText) add.findViewById(R.id.bankName)).setText("工商银行");
        // the bind goes to a closed port: the network is unavailable
        ReflectionHelpers.setField(ReflectionHelpers.getField(add, "walletService"), "httpUtil", unreachableBackend());
        // The reflection names the private fields "walletService" and "httpUtil"; renaming either
        // breaks this test at run time, not at compile time.
        add.findViewById(R.id.btnAdd).performClick();
        awaitToast("请检查网络");
    }

    @Test
    public void withdrawNeedsACardThenABalance() throws Exception {
        logInAsArtisan("13940000002", "secret02");
        WalletActivity wallet = openWallet();
        wallet.findViewById(R.id.withdrawals).performClick();
        // There are no cards yet, so the screen refuses at once from the data it already loaded.
        assertEquals("请绑定银行卡", ShadowToast.getTextOfLatestToast());

        bindCard("6222020200114455", "工商银行");
        // The wallet is opened again because the first activity still holds the query made before
        // the card was bound.
        wallet = openWallet();
        wallet.findViewById(R.id.withdrawals).performClick();
        assertEquals("无可用余额", ShadowToast.getTextOfLatestToast());
        // Neither refusal may start the withdrawal screen.
        assertNull(shadowOf(wallet).getNextStartedActivity());
    }

    @Test
    public void withdrawTappedAfterTheWalletQueryFailedDoesNothing() throws Exception {
        WalletActivity wallet = openWallet(); // not logged in: the backend refuses the query
        wallet.findViewById(R.id.withdrawals).performClick();
        // With no wallet data loaded, the tap must not start any screen.
        assertNull(shadowOf(wallet).getNextStartedActivity());
    }

    @Test
    public void unbindTheTappedCard() throws Exception {
        logInAsArtisan("13940000003", "secret03");
        bindCard("6222020200116677", "建设银行");
        WalletActivity wallet = openWallet();
        ListView cards = wallet.findViewById(R.id.listView);
        // The test waits for the adapter itself, without assuming the list is filled when the
        // loading dialog closes.
        await(() -> cards.getAdapter().getCount() == 1);
        shadowOf(cards).performItemClick(0);
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(UnbandBankcardAcitivity.class.getName(), next.getComponent().getClassName());

        UnbandBankcardAcitivity unbind = Robolectric.buildActivity(UnbandBankcardAcitivity.class, next).setup().get();
        assertEquals("建设银行", ((TextView) unbind.findViewById(R.id.bankName)).getText().toString());
        unbind.findViewById(R.id.btnUnband).performClick();
        await(() -> "取消绑定成功".equals(dialogTitle()));
        // The unbind is confirmed on the server: the wallet's card list is empty again.
        assertEquals(0, myWallet().getAsJsonArray("cards").size());
    }

    @Test
    public void withdrawalAboveTheBalanceIsRefused() throws Exception {
        logInAsArtisan("13940000004", "secret04");
        bindCard("6222020200118899", "农业银行");
        // the wallet as WalletActivity last read it, with a balance the server no longer holds
        JsonObject seen = myWallet();
        // The server holds 0 for this new account; the copy claims 100, so a withdrawal of 50
        // passes the screen's own check and reaches the server.
        seen.addProperty("availableMoney", 100.0);
        Intent intent = new Intent().putExtra("walletBeen", new Gson().fromJson(seen, WalletBeen.class));
        WithdrawalsAcitivity withdraw = Robolectric.buildActivity(WithdrawalsAcitivity.class, intent).setup().get();
        // The card label uses the last four digits of the bound number: 6222020200118899 gives
        // "8899".
        assertEquals("卡号8899", ((TextView) withdraw.findViewById(R.id.onBank)).getText().toString());
        EditText money = withdraw.findViewById(R.id.money);

        withdraw.findViewById(R.id.withdrawals).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // 150 exceeds the 100 the screen believes it holds, so this refusal is local and
        // immediate.
        money.setText("150");
        withdraw.findViewById(R.id.withdrawals).performClick();
        assertEquals("可用余额不足", ShadowToast.getTextOfLatestToast());
        // The toast is cleared so that awaitToast below can only match the server's refusal, which
        // uses the same text.
        ShadowToast.reset();
        money.setText("50");
        withdraw.findViewById(R.id.withdrawals).performClick();
        awaitToast("可用余额不足");
        // The server balance stays exactly 0, so the refused withdrawal moved no money.
        assertEquals(0.0, myWallet().get("availableMoney").getAsDouble(), 0);
    }

    @Test
    public void withdrawalOfABareDecimalPointAsksForAnAmount() {
        // An empty WalletBeen and no login are enough, because the check under test happens before
        // any request.
        Intent intent = new Intent().putExtra("walletBeen", new WalletBeen());
        WithdrawalsAcitivity withdraw = Robolectric.buildActivity(WithdrawalsAcitivity.class, intent).setup().get();
        ((EditText) withdraw.findViewById(R.id.money)).setText(".");
        withdraw.findViewById(R.id.withdrawals).performClick();
        // A lone "." must give the same prompt as an empty field.
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exchangeMorePointsThanHeldIsRefused() throws Exception {
        logInAsArtisan("13940000005", "secret05");
        PointsManagementActivity points = Robolectric.buildActivity(PointsManagementActivity.class).setup().get();
        // The points screen shows the same loading dialog as the wallet, so the test waits for it
        // to close before tapping.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        points.findViewById(R.id.change).performClick();
        assertEquals("请输入要兑换的积分", ShadowToast.getTextOfLatestToast());
        ((EditText) points.findViewById(R.id.edPoint)).setText("10");
        points.findViewById(R.id.change).performClick();
        // A fresh account is expected to hold fewer than 10 points, and the refusal comes without
        // waiting for a server reply.
        assertEquals("积分不足无法兑换", ShadowToast.getTextOfLatestToast());
    }
}
