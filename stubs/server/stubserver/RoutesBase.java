// Stand-in backend: what the route classes share (paging, look-ups by id, people as the app reads them, dates, distances).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.Data.str;

abstract class RoutesBase {
    final StubServer s;
    final Data data;

    RoutesBase(StubServer server) {
        this.s = server;
        this.data = server.data;
    }

    abstract void register();

    /** Page pageNum (from 1) of dataLen (or pageLeng) items; dflt items when the app sends no size. */
    static JsonArray page(List<JsonObject> items, StubServer.Req req, int dflt) {
        int size = req.i("dataLen", req.i("pageLeng", dflt));
        int from = Math.max(0, (req.i("pageNum", 1) - 1) * size);
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    /** The item whose field has this value, or a refusal with the given text. */
    static JsonObject find(Collection<JsonObject> items, String field, Object value, String notFound) {
        for (JsonObject item : items) {
            if (value != null && String.valueOf(value).equals(str(item, field))) {
                return item;
            }
        }
        throw new StubServer.Refused(notFound);
    }

    static int num(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsInt() : 0;
    }

    static double dbl(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsDouble() : 0;
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /** Great-circle distance in kilometres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    JsonObject customer(int id) {
        JsonObject customer = data.customers.get(id);
        if (customer == null) {
            throw new StubServer.Refused("用户不存在");
        }
        return customer;
    }

    JsonObject artisan(int customerId) {
        JsonObject artisan = data.artisans.get(customerId);
        if (artisan == null) {
            throw new StubServer.Refused("该匠人不存在");
        }
        return artisan;
    }

    /** The logged-in customer's artisan profile, or a refusal. */
    JsonObject myArtisan(StubServer.Req req) {
        JsonObject artisan = data.artisans.get(s.requireLogin(req));
        if (artisan == null) {
            throw new StubServer.Refused("请先完善匠人资料");
        }
        return artisan;
    }

    /** A person as the app reads an Artisan: the artisan profile, else the customer, with head image, ratings and location. */
    JsonObject person(int customerId) {
        JsonObject customer = customer(customerId);
        JsonObject artisan = data.artisans.get(customerId);
        JsonObject person = artisan != null ? artisan.deepCopy() : Data.visible(customer);
        person.addProperty("customerId", customerId);
        for (String field : new String[]{"headImg", "headImgSmall", "realName", "sex", "phone", "lat", "lon"}) {
            if (!person.has(field) && customer.has(field)) {
                person.add(field, customer.get(field));
            }
        }
        person.add("categoryIds", categoryIds(customerId));
        person.addProperty("likes", ratings(customerId, true));
        person.addProperty("noLikes", ratings(customerId, false));
        return person;
    }

    int ratings(int customerId, boolean like) {
        int count = 0;
        for (JsonObject rating : data.ratings) {
            if (num(rating, "customerId") == customerId && rating.get("like").getAsBoolean() == like) {
                count++;
            }
        }
        return count;
    }

    /** The person's trades as the app's Category list: each with its categoryId. */
    JsonArray categoryIds(int customerId) {
        JsonArray ids = new JsonArray();
        JsonObject artisan = data.artisans.get(customerId);
        if (artisan != null && artisan.has("categoryIds") && artisan.get("categoryIds").isJsonArray()) {
            for (JsonElement category : artisan.getAsJsonArray("categoryIds")) {
                JsonObject id = category.getAsJsonObject().deepCopy();
                id.add("categoryId", id.has("categoryId") ? id.get("categoryId") : id.get("id"));
                ids.add(id);
            }
        }
        return ids;
    }

    /** Records the customer's recommender, found by phone (once; no loops). */
    void recommend(int customerId, String phone) {
        JsonObject recommender = data.customerByPhone(phone);
        if (recommender == null) {
            throw new StubServer.Refused("推荐人手机号未注册");
        }
        if (data.recommends.containsKey(customerId)) {
            throw new StubServer.Refused("已添加推荐人");
        }
        for (Integer up = num(recommender, "id"); up != null; ) {
            if (up == customerId) {
                throw new StubServer.Refused("不能互相推荐");
            }
            JsonObject above = data.recommends.get(up);
            up = above == null ? null : num(above, "recommenderId");
        }
        JsonObject recommend = new JsonObject();
        recommend.addProperty("id", data.ids.incrementAndGet());
        recommend.addProperty("customerId", customerId);
        recommend.addProperty("phone", phone);
        recommend.addProperty("recommenderId", num(recommender, "id"));
        recommend.addProperty("fightWill", 1);
        recommend.addProperty("createDate", System.currentTimeMillis());
        data.recommends.put(customerId, recommend);
    }

    /** A message to a customer, read by /front/message/list.do. */
    void message(int customerId, int app, int type, String title, String content, Integer orderId) {
        JsonObject message = new JsonObject();
        message.addProperty("id", data.ids.incrementAndGet());
        message.addProperty("customerId", customerId);
        message.addProperty("app", app);
        message.addProperty("type", type);
        message.addProperty("title", title);
        message.addProperty("content", content);
        message.addProperty("orderId", orderId);
        message.addProperty("isRead", 0);
        message.addProperty("createDate", System.currentTimeMillis());
        data.messages.add(message);
    }

    /** Stores each uploaded file under dir and returns their stored names. */
    JsonArray store(StubServer.Req req, String dir) {
        if (req.files.isEmpty()) {
            throw new StubServer.Refused("请选择上传的文件");
        }
        JsonArray names = new JsonArray();
        Set<String> sent = new HashSet<>();
        for (String part : req.files.keySet()) {
            String name = req.fileNames.get(part);
            names.add(s.storeUpload(dir, sent.add(name) ? name : sent.size() + "_" + name, req.files.get(part)));
        }
        return names;
    }
}
