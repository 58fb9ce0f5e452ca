// Stand-in backend: the material mall's shops (lists, search, activities, one shop, its shelves and logos) and favourite shops; seeds shops, owners, shelves and products.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import static stubserver.Data.str;

class ShopRoutes extends RoutesBase {
    /** a 1x1 PNG, the seeded shops' logos and licences */
    private static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private static final long DAY = 24L * 3600 * 1000;

    ShopRoutes(StubServer server) {
        super(server);
        seed();
    }

    void register() {
        s.route("/front/tshop/list.do", req -> shopList(req, null));
        s.route("/front/tshop/listRebate.do", req -> shopList(req, "rebate"));
        s.route("/front/tshop/listBestNew.do", req -> shopList(req, "new"));
        s.route("/front/tactivity/listActivity.do", this::listActivity);
        s.route("/front/tshop/get.do", req -> shopVo(data, shop(data, req.i("id", -1)), req));
        s.route("/front/tshop/downLoad.do", this::logo);
        s.route("/front/shop/shelve/listByShop.do", this::listByShop);
        s.route("/front/shopCollect/collect.do", this::collect);
        s.route("/front/shopCollect/list.do", this::collectList);
    }

    /** Shops near the sent point (distance in metres), of a material type (0: any), feature and key word, sorted by the chosen option. */
    private Object shopList(StubServer.Req req, String kind) {
        String key = text(req, "searchKey");
        Integer typeId = number(req, "typeId") != null ? number(req, "typeId") : number(req, "typeid");
        Integer feature = number(req, "feature");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject shop : data.shops) {
            JsonObject vo = shopVo(data, shop, req);
            if (key != null && !(str(shop, "name") + " " + str(shop, "address")).contains(key)
                    || typeId != null && typeId != 0 && typeId != num(shop, "category")
                    || feature != null && feature != 0 && feature != num(shop, "feature")
                    || "rebate".equals(kind) && dbl(shop, "rebate") <= 0
                    || "new".equals(kind) && shop.get("createDate").getAsLong() < System.currentTimeMillis() - 30 * DAY
                    || tooFar(req, vo)) {
                continue;
            }
            rows.add(vo);
        }
        String[] fields = {"orderCount", "distance", "rebate", "shopScore", "startDistributionPrice"};
        int order = number(req, "order") == null ? 0 : Math.max(0, Math.min(4, number(req, "order")));
        Comparator<JsonObject> by = Comparator.comparingDouble(vo -> dbl(vo, fields[order]));
        if ("rebate".equals(kind)) {
            by = Comparator.comparingDouble(vo -> -dbl(vo, "rebate"));
        } else if ("new".equals(kind)) {
            by = Comparator.comparingDouble(vo -> -dbl(vo, "createDate"));
        } else if (order == 0 || req.i("desc", 0) == 1) {
            by = by.reversed();
        }
        rows.sort(by);
        return page(rows, req, 10);
    }

    /** Activity lists as ActiveVo: type 1 brand agents, 2 shops opened in the last 30 days, 3 shops giving points back. */
    private Object listActivity(StubServer.Req req) {
        int type = req.i("type", 1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject shop : data.shops) {
            JsonObject vo = shopVo(data, shop, req);
            boolean in = type == 1 ? num(shop, "feature") == 1
                    : type == 2 ? shop.get("createDate").getAsLong() >= System.currentTimeMillis() - 30 * DAY
                    : dbl(shop, "rebate") > 0;
            if (in && !tooFar(req, vo)) {
                JsonObject active = new JsonObject();
                active.addProperty("type", type);
                active.add("shopVo", vo);
                rows.add(active);
            }
        }
        rows.sort(Comparator.comparingDouble(active -> type == 3 ? -dbl(active.getAsJsonObject("shopVo"), "rebate")
                : dbl(active.getAsJsonObject("shopVo"), "distance")));
        return page(rows, req, 10);
    }

    /** A shop's logo (or licence) file by its name, as bytes. */
    private Object logo(StubServer.Req req) {
        byte[] file = s.uploads.get("/uploadfile/tShop/info/" + req.p("fileName"));
        if (file == null) {
            throw new StubServer.Refused("文件不存在");
        }
        return file;
    }

    /** The shop's shelves with the products on sale, as ShopDetailEntity (productVos as TShelveProductVo). */
    private Object listByShop(StubServer.Req req) {
        JsonObject shop = shop(data, req.i("shopId", -1));
        JsonArray shelves = new JsonArray();
        for (JsonObject shelf : data.shelves) {
            if (num(shelf, "shopId") != num(shop, "id")) {
                continue;
            }
            JsonArray products = new JsonArray();
            for (JsonObject product : data.products) {
                if (num(product, "shelveId") == num(shelf, "id") && num(product, "status") == 0) {
                    JsonObject vo = product.deepCopy();
                    int stock = 0;
                    for (var series : vo.getAsJsonArray("seriesVos")) {
                        series.getAsJsonObject().addProperty("name", str(product, "name"));
                        stock += num(series.getAsJsonObject(), "stock");
                    }
                    vo.addProperty("stockNum", stock);
                    products.add(vo);
                }
            }
            if (products.size() > 0) {
                JsonObject entity = shelf.deepCopy();
                entity.add("productVos", products);
                shelves.add(entity);
            }
        }
        return shelves;
    }

    /** Adds the shop to my favourites, or takes it out when it is there already. */
    private Object collect(StubServer.Req req) {
        int me = s.requireLogin(req);
        JsonObject shop = shop(data, req.i("id", -1));
        for (JsonObject collect : data.shopCollects) {
            if (num(collect, "customerId") == me && num(collect, "shopId") == num(shop, "id")) {
                data.shopCollects.remove(collect);
                return true;
            }
        }
        JsonObject collect = new JsonObject();
        collect.addProperty("customerId", me);
        collect.addProperty("shopId", num(shop, "id"));
        collect.addProperty("createDate", System.currentTimeMillis());
        data.shopCollects.add(collect);
        return true;
    }

    /** My favourite shops, latest first, with their distance from the sent point. */
    private Object collectList(StubServer.Req req) {
        int me = s.requireLogin(req);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = data.shopCollects.size() - 1; i >= 0; i--) {
            JsonObject collect = data.shopCollects.get(i);
            if (num(collect, "customerId") == me) {
                rows.add(shopVo(data, shop(data, num(collect, "shopId")), req));
            }
        }
        return page(rows, req, 10);
    }

    private static boolean tooFar(StubServer.Req req, JsonObject vo) {
        Integer metres = number(req, "distance");
        return metres != null && vo.has("distance") && dbl(vo, "distance") * 1000 > metres;
    }

    static JsonObject shop(Data data, int id) {
        return find(data.shops, "id", id, "该店铺不存在");
    }

    /** The shop as the app reads it (MateriaNearShop, TShopVo, StoreInfo, MyShopentity): with isCollect for the caller,
     *  orders of the last 30 days and, when a point is known (sent, or the caller's location), its distance in km. */
    static JsonObject shopVo(Data data, JsonObject shop, StubServer.Req req) {
        JsonObject vo = shop.deepCopy();
        int collected = 0;
        for (JsonObject collect : data.shopCollects) {
            if (req.customerId != null && num(collect, "customerId") == req.customerId && num(collect, "shopId") == num(shop, "id")) {
                collected = 1;
            }
        }
        vo.addProperty("isCollect", collected);
        int orders = 0;
        for (JsonObject order : data.shopOrders) {
            if (num(order, "shopId") == num(shop, "id") && order.get("createDate").getAsLong() > System.currentTimeMillis() - 30 * DAY
                    && MallOrderRoutes.state(order) != MallOrderRoutes.CANCELLED) {
                orders++;
            }
        }
        vo.addProperty("orderCount", orders);
        // the app sends 0 (or "null") for a coordinate it has no fix for
        Double lat = decimal(req, "lat"), lon = decimal(req, "lon");
        JsonObject me = req.customerId == null ? null : data.customers.get(req.customerId);
        if ((lat == null || lon == null || lat == 0 || lon == 0) && me != null && dbl(me, "lat") != 0) {
            lat = dbl(me, "lat");
            lon = dbl(me, "lon");
        }
        if (lat != null && lon != null && lat != 0 && lon != 0) {
            vo.addProperty("distance", Math.round(distance(lat, lon, dbl(shop, "lat"), dbl(shop, "lon")) * 100) / 100.0);
        }
        return vo;
    }

    private static String text(StubServer.Req req, String name) {
        String value = req.p(name);
        return value == null || value.trim().isEmpty() || value.equals("null") ? null : value.trim();
    }

    private static Integer number(StubServer.Req req, String name) {
        String value = text(req, name);
        return value == null ? null : (int) Double.parseDouble(value);
    }

    private static Double decimal(StubServer.Req req, String name) {
        String value = text(req, name);
        return value == null ? null : Double.valueOf(value);
    }

    /** Three shops near the default location (31.2304, 121.4737), each owned by a customer who can log in, with shelves and products. */
    private void seed() {
        Object[][] shops = {
                {"13800000001", "王宏达", "宏达建材", 31.2330, 121.4750, "黄浦区南京东路100号", 1, 1, 0.05, 1, 4.6, 50.0, 10.0,
                        new Object[][]{{"水泥", "海螺水泥", "P.O42.5 强度等级", new Object[][]{{"50kg/袋", 28.0, 0.5, 200}}},
                                {"水泥", "河沙", "水洗河沙", new Object[][]{{"中砂 1吨", 120.0, 3.0, 50}, {"细砂 1吨", 130.0, 3.0, 30}}},
                                {"砖块", "红砖", "标准实心红砖", new Object[][]{{"1000块", 450.0, 10.0, 20}}}}},
                {"13800000002", "李五金", "五金工具城", 31.2290, 121.4700, "黄浦区福州路200号", 2, 2, 0.03, 1, 4.2, 0.0, 5.0,
                        new Object[][]{{"电动工具", "博世电钻", "家用冲击钻", new Object[][]{{"GSB 550", 299.0, 8.0, 15}}},
                                {"手动工具", "扳手套装", "铬钒钢扳手", new Object[][]{{"12件套", 89.0, 2.0, 40}}}}},
                {"13800000003", "陈美家", "美家灯饰", 31.2320, 121.4780, "黄浦区九江路300号", 5, 1, 0.0, 0, 3.8, 100.0, 15.0,
                        new Object[][]{{"吸顶灯", "LED吸顶灯", "客厅卧室通用", new Object[][]{{"24W", 159.0, 4.0, 25}, {"36W", 199.0, 5.0, 0}}}}}};
        for (int n = 0; n < shops.length; n++) {
            Object[] row = shops[n];
            int ownerId = data.ids.incrementAndGet();
            JsonObject owner = new JsonObject();
            owner.addProperty("id", ownerId);
            owner.addProperty("customerId", ownerId);
            owner.addProperty("phone", (String) row[0]);
            owner.addProperty("password", "123456");
            owner.addProperty("realName", (String) row[1]);
            owner.addProperty("sex", "男");
            owner.addProperty("city", "上海市");
            owner.addProperty("lat", (Double) row[3]);
            owner.addProperty("lon", (Double) row[4]);
            owner.addProperty("isShopAuthority", 1);
            owner.addProperty("createDate", System.currentTimeMillis() - 90 * DAY);
            data.customers.put(ownerId, owner);
            JsonObject shop = new JsonObject();
            int shopId = data.ids.incrementAndGet();
            shop.addProperty("id", shopId);
            shop.addProperty("customerId", ownerId);
            shop.addProperty("name", (String) row[2]);
            shop.addProperty("lat", (Double) row[3]);
            shop.addProperty("lon", (Double) row[4]);
            shop.addProperty("address", "上海市" + row[5]);
            shop.addProperty("phone", "021-6320" + (1001 + n));
            shop.addProperty("manageName", (String) row[1]);
            shop.addProperty("managePhone", (String) row[0]);
            shop.addProperty("category", (Integer) row[6]);
            shop.addProperty("feature", (Integer) row[7]);
            shop.addProperty("rebate", (Double) row[8]);
            shop.addProperty("businessStatus", (Integer) row[9]);
            shop.addProperty("shopScore", (Double) row[10]);
            shop.addProperty("startDistributionPrice", (Double) row[11]);
            shop.addProperty("distributionPrice", (Double) row[12]);
            shop.addProperty("distributionRange", 5);
            shop.addProperty("distributionDateStr", "08:00-18:00");
            shop.addProperty("reciveTime", 30);
            shop.addProperty("logo", "shop" + shopId + ".png");
            shop.addProperty("businessLicence", "licence" + shopId + ".png");
            // the first shop opened long ago, the others within the month
            shop.addProperty("createDate", System.currentTimeMillis() - (n == 0 ? 200 : 10 - n) * DAY);
            data.shops.add(shop);
            for (String dir : new String[]{"/uploadfile/tShop/info/", "/front/shop/shelve/downLoad/"}) {
                s.uploads.put(dir + str(shop, "logo"), PIXEL);
                s.uploads.put(dir + str(shop, "businessLicence"), PIXEL);
            }
            for (Object[] item : (Object[][]) row[13]) {
                JsonObject shelf = null;
                for (JsonObject existing : data.shelves) {
                    if (num(existing, "shopId") == shopId && item[0].equals(str(existing, "name"))) {
                        shelf = existing;
                    }
                }
                if (shelf == null) {
                    shelf = new JsonObject();
                    shelf.addProperty("id", data.ids.incrementAndGet());
                    shelf.addProperty("shopId", shopId);
                    shelf.addProperty("name", (String) item[0]);
                    shelf.addProperty("createDate", System.currentTimeMillis() - 60 * DAY);
                    data.shelves.add(shelf);
                }
                JsonObject product = new JsonObject();
                int productId = data.ids.incrementAndGet();
                product.addProperty("id", productId);
                product.addProperty("shopId", shopId);
                product.addProperty("shelveId", num(shelf, "id"));
                product.addProperty("name", (String) item[1]);
                product.addProperty("description", (String) item[2]);
                product.addProperty("status", 0);
                product.addProperty("volume", 0);
                product.add("imageVos", new JsonArray());
                JsonArray series = new JsonArray();
                for (Object[] spec : (Object[][]) item[3]) {
                    JsonObject one = new JsonObject();
                    one.addProperty("id", data.ids.incrementAndGet());
                    one.addProperty("productId", productId);
                    one.addProperty("specName", (String) spec[0]);
                    one.addProperty("price", (Double) spec[1]);
                    one.addProperty("commissionPrice", (Double) spec[2]);
                    one.addProperty("stock", (Integer) spec[3]);
                    series.add(one);
                }
                product.add("seriesVos", series);
                data.products.add(product);
            }
        }
    }
}
