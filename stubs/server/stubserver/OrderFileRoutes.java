// Stand-in backend: what install/repair orders gather besides their state (trade photos, voice note, finish photos) and the assessments made on them.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class OrderFileRoutes extends RoutesBase {
    /** order states (OrderRoutes): 5 work done, 6 paid */
    private static final int DONE = 5, PAID = 6;
    /** assessments: id, orderId, customerId (rated), raterId, score (0-5), content, scores sent, createDate */
    private final List<JsonObject> assessments = new CopyOnWriteArrayList<>();

    OrderFileRoutes(StubServer server) {
        super(server);
    }

    void register() {
        s.route("/uploadfile/upload/order/uploadTradeImge.do", req -> {
            JsonObject order = order(req, "tradingUId");
            for (JsonElement name : store(req, "/uploadfile/order/tradeImg/")) {
                order.getAsJsonArray("tradeImages").add(name);
            }
            return true;
        });
        s.route("/uploadfile/upload/order/uploadOrderAudio.do", req -> {
            JsonObject order = order(req, "tradingUId");
            order.add("audioFile", store(req, "/uploadfile/order/audio/").get(0));
            return true;
        });
        s.route("/uploadfile/upload/order/uploadFinishImge.do", req -> {
            JsonObject order = order(req, "receiveUId");
            for (JsonElement name : store(req, "/uploadfile/order/finishImg/")) {
                order.getAsJsonArray("finishImages").add(name);
            }
            return true;
        });
        s.route("/front/assessment/add.do", this::add);
        s.route("/front/assessment/list.do", this::list);
    }

    /** The order (orderId) whose party in the given role (tradingUId customer, receiveUId artisan) is the logged-in user. */
    private JsonObject order(StubServer.Req req, String role) {
        int me = s.requireLogin(req);
        JsonObject order = find(data.orders, "id", req.i("orderId", -1), "订单不存在");
        if (num(order, role) != me) {
            throw new StubServer.Refused("无权操作该订单");
        }
        return order;
    }

    /** One party of a finished order rates the other: the scores sent (0-100) give the 0-5 score. */
    private Object add(StubServer.Req req) {
        int me = s.requireLogin(req);
        JsonObject order = find(data.orders, "id", req.i("orderId", -1), "订单不存在");
        int rated = num(order, "tradingUId") == me ? num(order, "receiveUId") : num(order, "receiveUId") == me ? num(order, "tradingUId") : -1;
        if (rated <= 0) {
            throw new StubServer.Refused("无权评价该订单");
        }
        if (num(order, "status") != DONE && num(order, "status") != PAID) {
            throw new StubServer.Refused("订单完工后才能评价");
        }
        String content = req.p("content");
        if (content == null || content.trim().isEmpty()) {
            throw new StubServer.Refused("请填写评价内容");
        }
        for (JsonObject assessment : assessments) {
            if (num(assessment, "orderId") == num(order, "id") && num(assessment, "raterId") == me) {
                throw new StubServer.Refused("您已评价过该订单");
            }
        }
        JsonObject assessment = new JsonObject();
        assessment.addProperty("id", data.ids.incrementAndGet());
        assessment.addProperty("orderId", num(order, "id"));
        assessment.addProperty("customerId", rated);
        assessment.addProperty("raterId", me);
        double sum = 0;
        int n = 0;
        for (String field : new String[]{"friendScore", "cooperateScore", "technologyScore", "serviceScore"}) {
            if (req.p(field) != null) {
                int score = req.i(field, 0);
                if (score < 0 || score > 100) {
                    throw new StubServer.Refused("评分不正确");
                }
                assessment.addProperty(field, score);
                sum += score;
                n++;
            }
        }
        assessment.addProperty("score", n == 0 ? 0 : Math.round(sum / n / 20 * 10) / 10.0);
        assessment.addProperty("content", content);
        assessment.addProperty("createDate", System.currentTimeMillis());
        assessments.add(assessment);
        return true;
    }

    /** The artisan's assessments (newest first), as AssessmentVo. */
    private Object list(StubServer.Req req) {
        int artisanId = req.i("artisanId", -1);
        artisan(artisanId);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject assessment : assessments) {
            if (num(assessment, "customerId") == artisanId) {
                JsonObject row = new JsonObject();
                JsonObject rater = person(num(assessment, "raterId"));
                for (String field : new String[]{"id", "score", "content", "createDate"}) {
                    row.add(field, assessment.get(field));
                }
                row.add("realName", rater.get("realName"));
                row.add("headImgSmall", rater.has("headImgSmall") ? rater.get("headImgSmall") : rater.get("headImg"));
                found.add(0, row);
            }
        }
        JsonObject vo = new JsonObject();
        vo.add("assessments", page(found, req, 20));
        return vo;
    }
}
