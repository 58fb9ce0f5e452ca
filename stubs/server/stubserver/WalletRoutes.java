// Stand-in backend: the wallet (balance, points, points to balance), bank cards (bind, unbind) and withdrawals, which lower the balance and are refused above it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.Data.str;

class WalletRoutes extends RoutesBase {
    WalletRoutes(StubServer server) {
        super(server);
    }

    void register() {
        s.route("/front/wallet/findMyBalance.do", req -> balance(wallet(data, s.requireLogin(req))));
        s.route("/front/wallet/findMyWallet.do", req -> balance(wallet(data, s.requireLogin(req))));
        s.route("/front/wallet/exchangeToIntegral.do", this::exchange);
        s.route("/front/bandcard/bind.do", this::bind);
        s.route("/front/bandcard/cancel.do", req -> {
            JsonObject wallet = wallet(data, s.requireLogin(req));
            return wallet.getAsJsonArray("cards").remove(card(wallet, req.i("id", -1)));
        });
        s.route("/front/withdrawRecord/apply.do", this::withdraw);
    }

    /** Points become balance, one point for one yuan. */
    private Object exchange(StubServer.Req req) {
        JsonObject wallet = wallet(data, s.requireLogin(req));
        double points = req.d("useIngral", 0);
        synchronized (data) {
            if (points <= 0) {
                throw new StubServer.Refused("请输入要兑换的积分");
            }
            if (points > dbl(wallet, "integral")) {
                throw new StubServer.Refused("积分不足无法兑换");
            }
            wallet.addProperty("integral", MallOrderRoutes.round(dbl(wallet, "integral") - points));
            wallet.addProperty("availableMoney", MallOrderRoutes.round(dbl(wallet, "availableMoney") + points));
        }
        return balance(wallet);
    }

    private Object bind(StubServer.Req req) {
        JsonObject wallet = wallet(data, s.requireLogin(req));
        String account = req.p("account") == null ? "" : req.p("account").replace(" ", "");
        if (!account.matches("\\d{12,19}")) {
            throw new StubServer.Refused("请输入正确的银行卡号");
        }
        if (req.p("customerName") == null || req.p("customerName").isEmpty() || req.p("bankName") == null || req.p("bankName").isEmpty()) {
            throw new StubServer.Refused("请输入持卡人姓名和银行名称");
        }
        for (JsonElement card : wallet.getAsJsonArray("cards")) {
            if (account.equals(str(card.getAsJsonObject(), "account"))) {
                throw new StubServer.Refused("该银行卡已绑定");
            }
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", data.ids.incrementAndGet());
        card.addProperty("account", account);
        card.addProperty("customerName", req.p("customerName"));
        card.addProperty("bankName", req.p("bankName"));
        wallet.getAsJsonArray("cards").add(card);
        return true;
    }

    /** Takes the amount off the balance onto one of my cards; the record is kept in the wallet's withdrawals. */
    private Object withdraw(StubServer.Req req) {
        JsonObject wallet = wallet(data, s.requireLogin(req));
        JsonObject card = card(wallet, req.i("id", -1));
        double money = req.d("money", 0);
        synchronized (data) {
            if (money <= 0) {
                throw new StubServer.Refused("请输入提现金额");
            }
            if (money > dbl(wallet, "availableMoney")) {
                throw new StubServer.Refused("可用余额不足");
            }
            wallet.addProperty("availableMoney", MallOrderRoutes.round(dbl(wallet, "availableMoney") - money));
            JsonObject record = new JsonObject();
            record.addProperty("id", data.ids.incrementAndGet());
            record.addProperty("cardId", num(card, "id"));
            record.addProperty("account", str(card, "account"));
            record.addProperty("money", money);
            record.addProperty("status", 0);
            record.addProperty("createDate", System.currentTimeMillis());
            wallet.getAsJsonArray("withdrawals").add(record);
        }
        return true;
    }

    private static JsonObject card(JsonObject wallet, int id) {
        for (JsonElement card : wallet.getAsJsonArray("cards")) {
            if (num(card.getAsJsonObject(), "id") == id) {
                return card.getAsJsonObject();
            }
        }
        throw new StubServer.Refused("请选择银行卡");
    }

    /** The wallet as WalletBeen and JfEntity read it (without the withdrawal records). */
    private static JsonObject balance(JsonObject wallet) {
        JsonObject vo = wallet.deepCopy();
        vo.remove("withdrawals");
        return vo;
    }

    /** The customer's wallet, opened empty on first use. */
    static JsonObject wallet(Data data, int customerId) {
        return data.wallets.computeIfAbsent(customerId, id -> {
            JsonObject wallet = new JsonObject();
            wallet.addProperty("id", data.ids.incrementAndGet());
            wallet.addProperty("customerId", id);
            wallet.addProperty("availableMoney", 0.0);
            wallet.addProperty("disableMoney", 0.0);
            wallet.addProperty("integral", 0.0);
            wallet.add("cards", new JsonArray());
            wallet.add("withdrawals", new JsonArray());
            return wallet;
        });
    }
}
