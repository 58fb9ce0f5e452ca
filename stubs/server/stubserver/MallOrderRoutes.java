// Stand-in backend: material orders from a shop's products (place, list mine, counts, confirm receipt, cancel, hurry), shop reviews (tassessment) and order messages (tordermessage).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import static stubserver.Data.str;

class MallOrderRoutes extends RoutesBase {
    /** the states of a material order, as its last action holds them */
    static final int PLACED = 0, PAID = 1, TAKEN = 2, RECEIVED = 3, CANCELLED = 4;

    MallOrderRoutes(StubServer server) {
        super(server);
    }

    void register() {
        s.route("/front/tshop/order/doOrder.do", this::doOrder);
        s.route("/front/tshop/order/get.do", req -> orderVo(myOrder(req, req.i("orderId", -1), true), req));
        s.route("/front/tshop/order/listMy.do", req -> mine(req, o -> state(o) >= req.i("status", 0) && state(o) <= TAKEN));
        s.route("/front/tshop/order/listMyCount.do", req -> count(req, o -> state(o) <= TAKEN));
        s.route("/front/tshop/order/listNoComment.do", req -> mine(req, o -> state(o) == RECEIVED && num(o, "isComment") == 0));
        s.route("/front/tshop/order/listNoCommentCount.do", req -> count(req, o -> state(o) == RECEIVED && num(o, "isComment") == 0));
        s.route("/front/tshop/order/listIsComment.do", req -> mine(req, o -> state(o) == RECEIVED && num(o, "isComment") == 1));
        s.route("/front/tshop/order/confirmOrder.do", this::confirmOrder);
        s.route("/front/tshop/order/exitOrder.do", this::exitOrder);
        s.route("/front/tshop/order/pressOrder.do", this::pressOrder);
        s.route("/front/tassessment/add.do", this::addReview);
        s.route("/front/tassessment/detail.do", this::reviewDetail);
        s.route("/front/tassessment/list.do", this::reviewList);
        s.route("/front/tassessment/shop/statistic.do", this::reviewStatistic);
        s.route("/front/tordermessage/list.do", this::messageList);
        s.route("/front/tordermessage/updateStatus.do", req -> {
            myMessage(req).addProperty("isRead", 1);
            return true;
        });
        s.route("/front/tordermessage/delete.do", req -> data.orderMessages.remove(myMessage(req)));
    }

    /** Places an order for the chosen specs of one shop: checks stock, the minimum order and my points, then keeps it unpaid. */
    private Object doOrder(StubServer.Req req) {
        int me = s.requireLogin(req);
        JsonObject shop = ShopRoutes.shop(data, req.i("shopId", -1));
        if (num(shop, "businessStatus") == 0) {
            throw new StubServer.Refused("商家休息中，暂时不接受新单");
        }
        if (req.p("personName") == null || req.p("phoneNumber") == null || req.p("address") == null) {
            throw new StubServer.Refused("请选择收货地址");
        }
        JsonArray items;
        try {
            items = JsonParser.parseString(req.p("datajson")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new StubServer.Refused("请选择商品");
        }
        if (items.isEmpty()) {
            throw new StubServer.Refused("请选择商品");
        }
        int orderId = data.ids.incrementAndGet();
        JsonArray lines = new JsonArray();
        double total = 0, points = 0;
        synchronized (data) {
            List<Object[]> takes = new ArrayList<>();
            for (JsonElement element : items) {
                JsonObject item = element.getAsJsonObject();
                if (!item.has("productId")) {
                    continue; // the app sends its delivery-fee row (a count, no product) along with the goods
                }
                JsonObject product = find(data.products, "id", num(item, "productId"), "商品不存在");
                JsonObject series = find(jsonObjects(product.getAsJsonArray("seriesVos")), "id", num(item, "serviesId"), "商品规格不存在");
                int count = num(item, "count");
                if (num(product, "shopId") != num(shop, "id") || num(product, "status") != 0) {
                    throw new StubServer.Refused(str(product, "name") + "已下架");
                }
                if (count <= 0 || count > num(series, "stock")) {
                    throw new StubServer.Refused(str(product, "name") + str(series, "specName") + "库存不足");
                }
                JsonObject line = new JsonObject();
                line.addProperty("id", data.ids.incrementAndGet());
                line.addProperty("shopOrderId", orderId);
                line.addProperty("productId", num(product, "id"));
                line.addProperty("serviesId", num(series, "id"));
                line.addProperty("productName", str(product, "name"));
                line.addProperty("specName", str(series, "specName"));
                line.addProperty("count", count);
                line.addProperty("price", dbl(series, "price"));
                line.addProperty("commissionPrice", round(dbl(series, "commissionPrice") * count));
                lines.add(line);
                takes.add(new Object[]{series, count});
                total += dbl(series, "price") * count;
                points += dbl(series, "commissionPrice") * count;
            }
            if (lines.isEmpty()) {
                throw new StubServer.Refused("请选择商品");
            }
            if (total < dbl(shop, "startDistributionPrice")) {
                throw new StubServer.Refused("未达到起送价￥" + dbl(shop, "startDistributionPrice"));
            }
            double useIntegral = req.d("useIngral", 0);
            JsonObject wallet = WalletRoutes.wallet(data, me);
            if (useIntegral < 0 || useIntegral > dbl(wallet, "integral")) {
                throw new StubServer.Refused("积分不足");
            }
            if (useIntegral >= total) {
                throw new StubServer.Refused("积分不能大于商品总额");
            }
            for (Object[] take : takes) {
                JsonObject series = (JsonObject) take[0];
                series.addProperty("stock", num(series, "stock") - (Integer) take[1]);
            }
            wallet.addProperty("integral", round(dbl(wallet, "integral") - useIntegral));
            JsonObject order = new JsonObject();
            order.addProperty("id", orderId);
            order.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + orderId);
            order.addProperty("tradingUId", me);
            order.addProperty("receiveUId", num(shop, "customerId"));
            order.addProperty("shopId", num(shop, "id"));
            order.addProperty("content", req.p("note"));
            order.addProperty("useIntegral", useIntegral);
            order.addProperty("rebackIntegral", round(points));
            order.addProperty("money", round(total + dbl(shop, "distributionPrice") - useIntegral));
            order.addProperty("reciveType", req.i("reciveType", 0));
            order.addProperty("payType", (int) req.d("payType", 1));
            order.addProperty("isComment", 0);
            order.addProperty("isDistribution", 0);
            order.addProperty("contactName", req.p("personName"));
            order.addProperty("contactPhone", req.p("phoneNumber"));
            order.addProperty("contactAddress", req.p("address"));
            order.addProperty("contactLon", req.d("contactLon", 0));
            order.addProperty("contactLat", req.d("contactLat", 0));
            order.addProperty("createDate", System.currentTimeMillis());
            order.add("actionVos", new JsonArray());
            order.add("seriesVos", lines);
            action(order, PLACED);
            data.shopOrders.add(order);
            orderMessage(data, num(shop, "customerId"), "新订单", "您有一笔新订单，订单号" + str(order, "orderNo"), orderId);
            return payment(order, shop);
        }
    }

    /** What the app needs to pay the new order: Alipay (payType 1) the order number and subject; WeChat (2) a prepay order, kept unpaid. */
    private JsonObject payment(JsonObject order, JsonObject shop) {
        JsonObject pay = new JsonObject();
        pay.addProperty("orderId", num(order, "id"));
        pay.addProperty("orderNo", str(order, "orderNo"));
        pay.addProperty("name", str(shop, "name") + "材料订单");
        if (num(order, "payType") == 2) {
            JsonObject prepay = new JsonObject();
            // In this stub the prepay_id is a random value made locally, and no real WeChat Pay
            // order exists behind it. WeChat Pay issues its prepay ids from its own unified-order
            // call, so a payment started with this id cannot complete, and the record stays
            // unpaid.
            prepay.addProperty("prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
            prepay.addProperty("out_trade_no", str(order, "orderNo"));
            prepay.addProperty("customerId", num(order, "tradingUId"));
            prepay.addProperty("body", str(shop, "name") + "材料订单");
            prepay.addProperty("total_fee", Math.round(dbl(order, "money") * 100));
            prepay.addProperty("paid", false);
            prepay.addProperty("createDate", System.currentTimeMillis());
            data.payments.add(prepay);
            pay.addProperty("prepayid", str(prepay, "prepay_id"));
            pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // This sign is a SHA-1 hash of only the prepay id, nonce and timestamp, with no
            // merchant key. WeChat Pay's app signature covers the app id, the merchant id, the
            // package and the other payment fields, and it is made with the merchant's key. A real
            // WeChat client would reject this sign.
            pay.addProperty("sign", sha1(str(pay, "prepayid") + str(pay, "noncestr") + str(pay, "timestamp")));
        }
        return pay;
    }

    /** The buyer confirms receipt of an order the shop has taken: the shop is credited and the buyer earns the order's points, if it was paid. */
    private Object confirmOrder(StubServer.Req req) {
        int me = s.requireLogin(req);
        JsonObject order = myOrder(req, req.i("orderId", -1), false);
        synchronized (data) {
            if (state(order) != TAKEN) {
                throw new StubServer.Refused(state(order) == RECEIVED ? "订单已确认收货" : "商家尚未接单，无法确认收货");
            }
            action(order, RECEIVED);
            for (JsonElement line : order.getAsJsonArray("seriesVos")) {
                JsonObject product = find(data.products, "id", num(line.getAsJsonObject(), "productId"), "商品不存在");
                product.addProperty("volume", num(product, "volume") + num(line.getAsJsonObject(), "count"));
            }
            if (wasPaid(order)) {
                JsonObject buyer = WalletRoutes.wallet(data, me);
                buyer.addProperty("integral", round(dbl(buyer, "integral") + dbl(order, "rebackIntegral")));
                JsonObject seller = WalletRoutes.wallet(data, num(order, "receiveUId"));
                seller.addProperty("availableMoney", round(dbl(seller, "availableMoney") + dbl(order, "money")));
            }
            orderMessage(data, num(order, "receiveUId"), "买家已确认收货", "订单" + str(order, "orderNo") + "已确认收货", num(order, "id"));
        }
        return true;
    }

    /** The buyer (before the shop takes it) or the shop (before delivery) cancels: stock, points and any payment go back. */
    private Object exitOrder(StubServer.Req req) {
        int me = s.requireLogin(req);
        JsonObject order = find(data.shopOrders, "id", req.i("orderId", -1), "订单不存在");
        boolean buyer = num(order, "tradingUId") == me, seller = num(order, "receiveUId") == me;
        synchronized (data) {
            if (!buyer && !seller) {
                throw new StubServer.Refused("无权操作该订单");
            }
            if (state(order) == CANCELLED || state(order) == RECEIVED) {
                throw new StubServer.Refused("订单已" + (state(order) == CANCELLED ? "取消" : "完成"));
            }
            if (buyer && !seller && state(order) == TAKEN) {
                throw new StubServer.Refused("商家已接单，无法取消");
            }
            action(order, CANCELLED);
            for (JsonElement element : order.getAsJsonArray("seriesVos")) {
                JsonObject line = element.getAsJsonObject();
                for (JsonObject product : data.products) {
                    for (JsonObject series : jsonObjects(product.getAsJsonArray("seriesVos"))) {
                        if (num(series, "id") == num(line, "serviesId")) {
                            series.addProperty("stock", num(series, "stock") + num(line, "count"));
                        }
                    }
                }
            }
            JsonObject wallet = WalletRoutes.wallet(data, num(order, "tradingUId"));
            wallet.addProperty("integral", round(dbl(wallet, "integral") + dbl(order, "useIntegral")));
            if (wasPaid(order)) {
                wallet.addProperty("availableMoney", round(dbl(wallet, "availableMoney") + dbl(order, "money")));
            }
            int other = buyer ? num(order, "receiveUId") : num(order, "tradingUId");
            orderMessage(data, other, "订单已取消", "订单" + str(order, "orderNo") + "已被" + (buyer ? "买家" : "商家") + "取消", num(order, "id"));
        }
        return true;
    }

    /** The buyer hurries the shop: the shop gets a message and the buyer its phone number to call. */
    private Object pressOrder(StubServer.Req req) {
        JsonObject order = myOrder(req, req.i("id", -1), false);
        if (state(order) == CANCELLED || state(order) == RECEIVED) {
            throw new StubServer.Refused("订单已结束");
        }
        orderMessage(data, num(order, "receiveUId"), "买家催单", "订单" + str(order, "orderNo") + "的买家在催单，请尽快处理", num(order, "id"));
        JsonObject shop = ShopRoutes.shop(data, num(order, "shopId"));
        return str(shop, "phone") != null ? str(shop, "phone") : str(shop, "managePhone");
    }

    /** Reviews a received order of mine, once: scores, text, anonymous flag; the shop's score becomes the average of its reviews. */
    private Object addReview(StubServer.Req req) {
        int me = s.requireLogin(req);
        JsonObject order = myOrder(req, req.i("orderId", -1), false);
        synchronized (data) {
            if (state(order) != RECEIVED) {
                throw new StubServer.Refused("确认收货后才能评价");
            }
            if (num(order, "isComment") == 1) {
                throw new StubServer.Refused("该订单已评价");
            }
            double distribution = req.d("distributionScore", 0), service = req.d("serviceScore", 0);
            if (distribution < 1 || distribution > 5 || service < 1 || service > 5) {
                throw new StubServer.Refused("请为配送和服务打分");
            }
            JsonObject review = new JsonObject();
            review.addProperty("id", data.ids.incrementAndGet());
            review.addProperty("orderId", num(order, "id"));
            review.addProperty("shopId", num(order, "shopId"));
            review.addProperty("shopCustomerId", num(order, "receiveUId"));
            review.addProperty("customerId", me);
            review.addProperty("distributionScore", distribution);
            review.addProperty("serviceScore", service);
            review.addProperty("averageScore", (distribution + service) / 2);
            review.addProperty("content", req.p("content"));
            review.addProperty("isHidden", req.i("isHidden", 0));
            review.addProperty("createDate", System.currentTimeMillis());
            review.add("images", new JsonArray());
            data.shopReviews.add(review);
            order.addProperty("isComment", 1);
            JsonObject shop = ShopRoutes.shop(data, num(order, "shopId"));
            double sum = 0;
            int n = 0;
            for (JsonObject one : data.shopReviews) {
                if (num(one, "shopId") == num(shop, "id")) {
                    sum += dbl(one, "averageScore");
                    n++;
                }
            }
            shop.addProperty("shopScore", Math.round(sum / n * 10) / 10.0);
        }
        return true;
    }

    /** The review of an order (its buyer or its shop may look). */
    private Object reviewDetail(StubServer.Req req) {
        JsonObject order = myOrder(req, req.i("orderId", -1), true);
        for (JsonObject review : data.shopReviews) {
            if (num(review, "orderId") == num(order, "id")) {
                return reviewVo(review);
            }
        }
        throw new StubServer.Refused("该订单尚未评价");
    }

    /** A shop's reviews, latest first; the shop is named by its owner (customerId) or its id (shopId). */
    private Object reviewList(StubServer.Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (int i = data.shopReviews.size() - 1; i >= 0; i--) {
            JsonObject review = data.shopReviews.get(i);
            if (num(review, "shopCustomerId") == req.i("customerId", -1) || num(review, "shopId") == req.i("shopId", -1)) {
                rows.add(reviewVo(review));
            }
        }
        return page(rows, req, 10);
    }

    /** Average scores of a shop's reviews and the share (in %) of those averaging 4 or more. */
    private Object reviewStatistic(StubServer.Req req) {
        double distribution = 0, service = 0, average = 0;
        int n = 0, praised = 0;
        for (JsonObject review : data.shopReviews) {
            if (num(review, "shopCustomerId") == req.i("customerId", -1) || num(review, "shopId") == req.i("shopId", -1)) {
                distribution += dbl(review, "distributionScore");
                service += dbl(review, "serviceScore");
                average += dbl(review, "averageScore");
                praised += dbl(review, "averageScore") >= 4 ? 1 : 0;
                n++;
            }
        }
        JsonObject statistic = new JsonObject();
        statistic.addProperty("distributionScore", n == 0 ? 0 : Math.round(distribution / n * 10) / 10.0);
        statistic.addProperty("serviceScore", n == 0 ? 0 : Math.round(service / n * 10) / 10.0);
        statistic.addProperty("synthesizeScore", n == 0 ? 0 : Math.round(average / n * 10) / 10.0);
        statistic.addProperty("praiseRate", n == 0 ? 0 : Math.round(praised * 1000.0 / n) / 10.0);
        statistic.addProperty("count", n);
        return statistic;
    }

    /** A review as EvaluateVo / Myrated / ShopEvaluteListEntity read it: with the reviewer's name and head image unless anonymous. */
    private JsonObject reviewVo(JsonObject review) {
        JsonObject vo = review.deepCopy();
        JsonObject reviewer = data.customers.get(num(review, "customerId"));
        boolean hidden = num(review, "isHidden") == 1 || reviewer == null;
        vo.addProperty("realName", hidden ? "匿名用户" : str(reviewer, "realName"));
        vo.addProperty("headImgSmall", hidden ? null : str(reviewer, "headImgSmall"));
        return vo;
    }

    /** My order messages, latest first, each with its order's current state. */
    private Object messageList(StubServer.Req req) {
        int me = s.requireLogin(req);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = data.orderMessages.size() - 1; i >= 0; i--) {
            JsonObject message = data.orderMessages.get(i);
            if (num(message, "customerId") == me) {
                JsonObject vo = message.deepCopy();
                for (JsonObject order : data.shopOrders) {
                    if (num(order, "id") == num(message, "orderId")) {
                        vo.addProperty("orderStatus", state(order));
                    }
                }
                rows.add(vo);
            }
        }
        return page(rows, req, 10);
    }

    private JsonObject myMessage(StubServer.Req req) {
        int me = s.requireLogin(req);
        JsonObject message = find(data.orderMessages, "id", req.i("id", -1), "消息不存在");
        if (num(message, "customerId") != me) {
            throw new StubServer.Refused("消息不存在");
        }
        return message;
    }

    /** My orders matching the test, latest first, paged by pageNum/pageLeng. */
    private Object mine(StubServer.Req req, Predicate<JsonObject> test) {
        int me = s.requireLogin(req);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = data.shopOrders.size() - 1; i >= 0; i--) {
            JsonObject order = data.shopOrders.get(i);
            if (num(order, "tradingUId") == me && test.test(order)) {
                rows.add(orderVo(order, req));
            }
        }
        return page(rows, req, 10);
    }

    private Object count(StubServer.Req req, Predicate<JsonObject> test) {
        int me = s.requireLogin(req);
        int n = 0;
        for (JsonObject order : data.shopOrders) {
            n += num(order, "tradingUId") == me && test.test(order) ? 1 : 0;
        }
        return n;
    }

    /** An order I bought (or, when shopToo, one my shop received), or a refusal. */
    private JsonObject myOrder(StubServer.Req req, int id, boolean shopToo) {
        int me = s.requireLogin(req);
        JsonObject order = find(data.shopOrders, "id", id, "订单不存在");
        if (num(order, "tradingUId") != me && !(shopToo && num(order, "receiveUId") == me)) {
            throw new StubServer.Refused("无权查看该订单");
        }
        return order;
    }

    /** The order with its shop (as TShopVo, for the caller), as N0ReceiverEntity / OperationEntity read it. */
    private JsonObject orderVo(JsonObject order, StubServer.Req req) {
        JsonObject vo = order.deepCopy();
        vo.add("shopVo", ShopRoutes.shopVo(data, ShopRoutes.shop(data, num(order, "shopId")), req));
        return vo;
    }

    static int state(JsonObject order) {
        JsonArray actions = order.getAsJsonArray("actionVos");
        return actions.isEmpty() ? PLACED : num(actions.get(actions.size() - 1).getAsJsonObject(), "status");
    }

    static boolean wasPaid(JsonObject order) {
        for (JsonElement action : order.getAsJsonArray("actionVos")) {
            if (num(action.getAsJsonObject(), "status") == PAID) {
                return true;
            }
        }
        return false;
    }

    /** Moves the order to a new state, kept as one more action. */
    static void action(JsonObject order, int status) {
        JsonObject action = new JsonObject();
        action.addProperty("id", order.getAsJsonArray("actionVos").size() + 1);
        action.addProperty("status", status);
        action.addProperty("createDate", System.currentTimeMillis());
        action.addProperty("shopOrderId", num(order, "id"));
        action.addProperty("tradingIsRead", 0);
        action.addProperty("receiveIsRead", 0);
        order.getAsJsonArray("actionVos").add(action);
    }

    static void orderMessage(Data data, int to, String title, String content, int orderId) {
        JsonObject message = new JsonObject();
        message.addProperty("id", data.ids.incrementAndGet());
        message.addProperty("customerId", to);
        message.addProperty("title", title);
        message.addProperty("content", content);
        message.addProperty("orderId", orderId);
        message.addProperty("isRead", 0);
        message.addProperty("createDate", System.currentTimeMillis());
        data.orderMessages.add(message);
    }

    private static List<JsonObject> jsonObjects(JsonArray array) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : array) {
            objects.add(element.getAsJsonObject());
        }
        return objects;
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String sha1(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes()));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
