// Stand-in backend: install/repair orders (submit, choose an artisan, take, consult, finish, get paid, lists and detail) and rights complaints (维权: topics, submit, mine, related, detail).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.Data.str;

class OrderRoutes extends RoutesBase {
    /** the states of an install/repair order */
    private static final int WAITING = 1, TAKEN = 2, FAILED = 3, IN_SERVICE = 4, DONE = 5, PAID = 6;
    /** complaint topics offered to write from: id, title, reason, result */
    private final List<JsonObject> rightsTopics = new ArrayList<>();
    /** complaints: id, customerId, title, reason, result, createDate */
    private final List<JsonObject> rights = new CopyOnWriteArrayList<>();

    OrderRoutes(StubServer server) {
        super(server);
        String[][] topics = {{"拖欠工资", "完工后雇主拖欠工资不付", "按约定结清工资"},
                {"工伤事故", "施工中受伤，雇主不承担医疗费用", "承担医疗费用并赔偿误工费"},
                {"合同纠纷", "雇主单方面更改或终止约定", "按合同约定履行或赔偿"},
                {"恶意差评", "雇主无故给出差评", "核实后撤销差评"}};
        for (String[] topic : topics) {
            JsonObject row = new JsonObject();
            row.addProperty("id", rightsTopics.size() + 1);
            row.addProperty("title", topic[0]);
            row.addProperty("reason", topic[1]);
            row.addProperty("result", topic[2]);
            rightsTopics.add(row);
        }
    }

    void register() {
        s.route("/front/order/order.do", this::submit);
        s.route("/front/order/chooseArtisan.do", this::chooseArtisan);
        s.route("/front/order/turnOrderStatus.do", this::take);
        s.route("/front/order/consultSuccess.do", req -> {
            JsonObject order = artisanOrder(req, TAKEN);
            if (req.d("price", 0) <= 0 || req.p("predictive") == null) {
                throw new StubServer.Refused("请输入价格和预计工期");
            }
            order.addProperty("price", req.d("price", 0));
            order.addProperty("predictiveDateStr", req.p("predictive"));
            return turn(order, IN_SERVICE, "师傅已与您协商成功，开始服务");
        });
        s.route("/front/order/consultFail.do", req -> {
            JsonObject order = artisanOrder(req, TAKEN);
            order.addProperty("failReason", req.p("reason"));
            order.addProperty("failRemark", req.p("remark"));
            return turn(order, FAILED, "师傅与您协商未成功：" + req.p("reason"));
        });
        s.route("/front/order/finish.do", req -> {
            JsonObject order = artisanOrder(req, IN_SERVICE);
            order.addProperty("finishDate", finishDate(req.p("finishDate")));
            return turn(order, DONE, "师傅已完工，请确认并付款");
        });
        s.route("/front/order/finishPay.do", this::finishPay);
        s.route("/front/order/detail.do", req -> orderVo(visible(req, req.i("id", -1))));
        s.route("/front/order/myOrder.do", this::artisanOrders);
        s.route("/front/order/customer/myOrder.do", this::customerOrders);
        s.route("/front/rights/title/list.do", req -> page(rightsTopics, req, 20));
        s.route("/front/rights/add.do", this::addRights);
        s.route("/front/rights/myList.do", req -> {
            int me = s.requireLogin(req);
            List<JsonObject> rows = new ArrayList<>();
            for (int i = rights.size() - 1; i >= 0; i--) {
                if (num(rights.get(i), "customerId") == me) {
                    rows.add(rights.get(i));
                }
            }
            return page(rows, req, 20);
        });
        s.route("/front/rights/relatedList.do", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (int i = rights.size() - 1; i >= 0; i--) {
                if (str(rights.get(i), "title").equals(req.p("title"))) {
                    rows.add(rights.get(i));
                }
            }
            return page(rows, req, 20);
        });
        s.route("/front/rights/detail.do", req -> find(rights, "id", req.i("id", -1), "该维权记录不存在"));
    }

    /** A customer's new order for one of the address book's contacts; the artisans of its trade are told. Answers the order id. */
    private Object submit(StubServer.Req req) {
        int me = s.requireLogin(req);
        JsonObject contact = find(data.contacts, "id", req.i("customerContactsId", -1), "请选择联系人");
        if (num(contact, "customerId") != me) {
            throw new StubServer.Refused("请选择联系人");
        }
        String project = req.p("projectCategoryName");
        if (project == null || project.trim().isEmpty()) {
            throw new StubServer.Refused("请选择服务项目");
        }
        int id = data.ids.incrementAndGet();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("tradingUId", me);
        order.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        order.addProperty("orderSNo", String.valueOf(id));
        order.addProperty("project", project);
        order.addProperty("createDate", System.currentTimeMillis());
        order.addProperty("content", req.p("content"));
        order.addProperty("type", req.i("type", 2));
        order.addProperty("status", WAITING);
        JsonObject contacts = contact.deepCopy();
        contacts.addProperty("customerContactId", num(contact, "id"));
        order.add("customerContacts", contacts);
        order.addProperty("categoryId", req.i("categoryId", 0));
        order.add("tradeImages", new JsonArray());
        order.add("finishImages", new JsonArray());
        data.orders.add(order);
        for (JsonObject artisan : data.artisans.values()) {
            int artisanId = num(artisan, "customerId");
            if (artisanId != me && (num(order, "categoryId") == 0 || hasTrade(artisan, num(order, "categoryId")))) {
                message(artisanId, 2, 1, "新订单", "附近有新的" + project + "订单，快去接单吧", id);
            }
        }
        return id;
    }

    /** The customer offers the waiting order to one artisan. */
    private Object chooseArtisan(StubServer.Req req) {
        int me = s.requireLogin(req);
        JsonObject order = find(data.orders, "id", req.i("orderId", -1), "订单不存在");
        int artisanId = req.i("customerId", -1);
        artisan(artisanId);
        synchronized (data) {
            if (num(order, "tradingUId") != me) {
                throw new StubServer.Refused("无权操作该订单");
            }
            if (artisanId == me) {
                throw new StubServer.Refused("不能选择自己接单");
            }
            if (num(order, "status") != WAITING || order.has("receiveUId") && !order.get("receiveUId").isJsonNull()) {
                throw new StubServer.Refused("该订单已有师傅接单");
            }
            order.addProperty("receiveUId", artisanId);
        }
        message(artisanId, 2, 1, "客户指定您接单", "客户指定您为" + str(order, "project") + "订单服务，请尽快确认", num(order, "id"));
        return true;
    }

    /** An artisan takes a waiting order that is offered to them or to no one yet. */
    private Object take(StubServer.Req req) {
        JsonObject artisan = myArtisan(req);
        int me = num(artisan, "customerId");
        JsonObject order = find(data.orders, "id", req.i("id", -1), "订单不存在");
        synchronized (data) {
            boolean free = !order.has("receiveUId") || order.get("receiveUId").isJsonNull();
            if (num(order, "status") != WAITING || !free && num(order, "receiveUId") != me) {
                throw new StubServer.Refused("该订单已被其他师傅接单");
            }
            if (num(order, "tradingUId") == me) {
                throw new StubServer.Refused("不能接自己的订单");
            }
            order.addProperty("receiveUId", me);
            return turn(order, TAKEN, "师傅" + str(artisan, "realName") + "已接单");
        }
    }

    /** The artisan collects cash (the order is then paid); the customer may only mark it paid once a payment has come in. */
    private Object finishPay(StubServer.Req req) {
        int me = s.requireLogin(req);
        JsonObject order = find(data.orders, "id", req.i("id", -1), "订单不存在");
        synchronized (data) {
            if (num(order, "status") != DONE) {
                throw new StubServer.Refused(num(order, "status") == PAID ? "订单已支付" : "订单尚未完工");
            }
            if (num(order, "receiveUId") == me) {
                JsonObject artisan = artisan(me);
                artisan.addProperty("serviceTimes", num(artisan, "serviceTimes") + 1);
                return turn(order, PAID, "订单已现金支付完成");
            }
            if (num(order, "tradingUId") != me) {
                throw new StubServer.Refused("无权操作该订单");
            }
            for (JsonObject payment : data.payments) {
                if (str(order, "orderNo").equals(str(payment, "out_trade_no")) && payment.get("paid").getAsBoolean()) {
                    artisan(num(order, "receiveUId")).addProperty("serviceTimes", num(artisan(num(order, "receiveUId")), "serviceTimes") + 1);
                    return turn(order, PAID, "客户已在线支付");
                }
            }
            throw new StubServer.Refused("订单尚未支付");
        }
    }

    /** The artisan's orders of one type: flag 0 still to do, 1 finished (paid or failed). Answers MsgVo. */
    private Object artisanOrders(StubServer.Req req) {
        int me = s.requireLogin(req);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = data.orders.size() - 1; i >= 0; i--) {
            JsonObject order = data.orders.get(i);
            if (num(order, "receiveUId") == me && (req.p("oType") == null || num(order, "type") == req.i("oType", 0))
                    && finished(order) == (req.i("flag", 0) == 1)) {
                rows.add(order(order));
            }
        }
        JsonObject vo = new JsonObject();
        vo.add("orders", page(rows, req, 20));
        return vo;
    }

    /** The customer's orders (of a type when sent): all as "orders", or by flag 0 / 1 as orders_finished_no / _yes. Answers MyOrderVo. */
    private Object customerOrders(StubServer.Req req) {
        int me = s.requireLogin(req);
        Integer flag = req.p("flag") == null ? null : req.i("flag", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = data.orders.size() - 1; i >= 0; i--) {
            JsonObject order = data.orders.get(i);
            if (num(order, "tradingUId") == me && (req.p("oType") == null || num(order, "type") == req.i("oType", 0))
                    && (flag == null || finished(order) == (flag == 1))) {
                rows.add(order(order));
            }
        }
        JsonObject vo = new JsonObject();
        vo.add(flag == null ? "orders" : flag == 1 ? "orders_finished_yes" : "orders_finished_no", page(rows, req, 20));
        return vo;
    }

    private Object addRights(StubServer.Req req) {
        int me = s.requireLogin(req);
        for (String field : new String[]{"title", "reason", "result"}) {
            if (req.p(field) == null || req.p(field).trim().isEmpty()) {
                throw new StubServer.Refused("请填写完整信息");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", data.ids.incrementAndGet());
        row.addProperty("customerId", me);
        row.addProperty("title", req.p("title"));
        row.addProperty("reason", req.p("reason"));
        row.addProperty("result", req.p("result"));
        row.addProperty("createDate", System.currentTimeMillis());
        rights.add(row);
        return true;
    }

    /** The order of the logged-in artisan who took it, in the expected state. */
    private JsonObject artisanOrder(StubServer.Req req, int state) {
        int me = s.requireLogin(req);
        JsonObject order = find(data.orders, "id", req.i("id", -1), "订单不存在");
        if (num(order, "receiveUId") != me) {
            throw new StubServer.Refused("无权操作该订单");
        }
        if (num(order, "status") != state) {
            throw new StubServer.Refused("订单状态已改变，请刷新");
        }
        return order;
    }

    /** Moves the order on and tells its customer. */
    private Object turn(JsonObject order, int status, String news) {
        order.addProperty("status", status);
        message(num(order, "tradingUId"), 1, 1, "订单状态更新", str(order, "project") + "：" + news, num(order, "id"));
        return true;
    }

    /** An order its customer, its artisan, or (while no one has taken it) any artisan may see. */
    private JsonObject visible(StubServer.Req req, int id) {
        int me = s.requireLogin(req);
        JsonObject order = find(data.orders, "id", id, "订单不存在");
        boolean free = !order.has("receiveUId") || order.get("receiveUId").isJsonNull();
        if (num(order, "tradingUId") != me && num(order, "receiveUId") != me && !(free && data.artisans.containsKey(me))) {
            throw new StubServer.Refused("无权查看该订单");
        }
        return order;
    }

    /** OrderVo: the order, its customer's name, its artisan's code and its photos. */
    private JsonObject orderVo(JsonObject order) {
        JsonObject vo = new JsonObject();
        vo.add("order", order(order));
        JsonObject customer = data.customers.get(num(order, "tradingUId"));
        vo.addProperty("customerName", customer == null ? null : str(customer, "realName"));
        JsonObject artisan = data.artisans.get(num(order, "receiveUId"));
        vo.addProperty("artisanCode", artisan == null ? null : str(artisan, "artisanCode"));
        vo.add("orderTradeImage", images(order, "tradeImages"));
        vo.add("orderFinishImages", images(order, "finishImages"));
        return vo;
    }

    /** The order as Order reads it (finishDate in milliseconds, no file lists). */
    private static JsonObject order(JsonObject order) {
        JsonObject copy = order.deepCopy();
        copy.remove("tradeImages");
        copy.remove("finishImages");
        return copy;
    }

    private static JsonArray images(JsonObject order, String field) {
        JsonArray images = new JsonArray();
        if (order.has(field)) {
            for (JsonElement name : order.getAsJsonArray(field)) {
                JsonObject image = new JsonObject();
                image.addProperty("fileName", name.getAsString());
                images.add(image);
            }
        }
        return images;
    }

    private static boolean finished(JsonObject order) {
        return num(order, "status") == FAILED || num(order, "status") == PAID;
    }

    private static boolean hasTrade(JsonObject artisan, int categoryId) {
        if (artisan.has("categoryIds") && artisan.get("categoryIds").isJsonArray()) {
            for (JsonElement category : artisan.getAsJsonArray("categoryIds")) {
                if (category.isJsonObject() && num(category.getAsJsonObject(), "id") == categoryId) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The sent finish time ("yyyy-MM-dd HH:mm", "yyyy-MM-dd" or milliseconds), else now. */
    private static long finishDate(String text) {
        if (text != null) {
            for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
                try {
                    return new SimpleDateFormat(pattern).parse(text).getTime();
                } catch (ParseException e) {
                    // try the next form
                }
            }
            if (text.matches("\\d{10,13}")) {
                return Long.parseLong(text);
            }
        }
        return System.currentTimeMillis();
    }
}
