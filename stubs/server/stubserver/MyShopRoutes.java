// Stand-in backend: a shop owner's side of the mall (shelves, products and their pictures, the shop's material orders, review pictures) and the home page's nearby shops.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.Data.str;

/**
 * Serves a shop owner's mall paths from the in-memory shops, shelves, products and material orders
 * held in Data, so changes last only as long as the server process. Each owner route first finds
 * the caller's shop through myShop and refuses records of other shops. Order steps go through
 * MallOrderRoutes' state and message helpers.
 */
class MyShopRoutes extends RoutesBase {
    /** where product pictures are kept and served from (ShelfManagementService.PRODUCT_PIC_URL) */
    private static final String PRODUCT_PICS = "/front/tshelve/downLoad/";

    MyShopRoutes(StubServer server) {
        super(server);
    }

    void register() {
        s.route("/front/customer/shop/listShopShelve.do", req -> {
            JsonObject shop = myShop(req);
            JsonArray shelves = new JsonArray();
            for (JsonObject shelf : data.shelves) {
                if (num(shelf, "shopId") == num(shop, "id")) {
                    shelves.add(shelf);
                }
            }
            return shelves;
        });
        s.route("/front/customer/shop/updateType.do", req -> {
            JsonObject shelf = myShelf(req, req.i("typeId", -1));
            String name = req.p("typeName");
            if (name == null || name.trim().isEmpty()) {
                throw new StubServer.Refused("货架名称不能为空");
            }
            shelf.addProperty("name", name.trim());
            return true;
        });
        s.route("/front/customer/shop/listProduct.do", req -> {
            JsonObject shelf = myShelf(req, req.i("shelveId", -1));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject product : data.products) {
                if (num(product, "shelveId") == num(shelf, "id")) {
                    JsonObject model = product.deepCopy();
                    model.add("shelfId", product.get("shelveId"));
                    model.add("shelfName", shelf.get("name"));
                    found.add(model);
                }
            }
            return page(found, req, 10);
        });
        s.route("/front/customer/shop/addProduct.do", this::addProduct);
        s.route("/front/customer/shop/updateProduct.do", this::updateProduct);
        s.route("/front/customer/shop/updateProductSerise.do", req -> {
            for (JsonElement element : series(req)) {
                JsonObject sent = element.getAsJsonObject();
                JsonObject spec = find(specs(myProduct(req, num(sent, "productId"))), "id", num(sent, "id"), "商品规格不存在");
                copySpec(sent, spec);
            }
            return true;
        });
        s.route("/front/customer/shop/updateNoSale.do", req -> {
            JsonObject product = myProduct(req, req.i("id", -1));
            int status = req.i("status", -1);
            if (status != 0 && status != 1) {
                throw new StubServer.Refused("商品状态不正确");
            }
            product.addProperty("status", status);
            return true;
        });
        s.route("/front/customer/shop/deleteProductImg.do", req -> {
            JsonObject shop = myShop(req);
            for (JsonObject product : data.products) {
                if (num(product, "shopId") == num(shop, "id")) {
                    for (JsonElement image : product.getAsJsonArray("imageVos")) {
                        if (num(image.getAsJsonObject(), "id") == req.i("imgId", -1)) {
                            product.getAsJsonArray("imageVos").remove(image);
                            s.uploads.remove(PRODUCT_PICS + str(image.getAsJsonObject(), "fileName"));
                            return true;
                        }
                    }
                }
            }
            throw new StubServer.Refused("图片不存在");
        });
        s.route("/front/customer/shop/order/listMy.do", this::shopOrders);
        s.route("/front/customer/shop/order/catChOrder.do", req -> {
            JsonObject order = shopOrder(req, req.i("orderId", -1));
            if (MallOrderRoutes.state(order) != MallOrderRoutes.PAID) {
                throw new StubServer.Refused(MallOrderRoutes.state(order) == MallOrderRoutes.PLACED ? "买家尚未付款，不能接单" : "订单已处理");
            }
            MallOrderRoutes.action(order, MallOrderRoutes.TAKEN);
            MallOrderRoutes.orderMessage(data, num(order, "tradingUId"), "商家已接单", "订单" + str(order, "orderNo") + "商家已接单，正在备货", num(order, "id"));
            return true;
        });
        s.route("/front/customer/shop/order/updateDistribu.do", req -> {
            JsonObject order = shopOrder(req, req.i("id", -1));
            if (MallOrderRoutes.state(order) != MallOrderRoutes.TAKEN || num(order, "isDistribution") == 1) {
                throw new StubServer.Refused("该订单不在待配送状态");
            }
            order.addProperty("isDistribution", 1);
            MallOrderRoutes.orderMessage(data, num(order, "tradingUId"), "商家已送达", "订单" + str(order, "orderNo") + "已送达，请确认收货", num(order, "id"));
            return true;
        });
        s.route("/front/customer/shop/order/exitOrder.do", req -> {
            shopOrder(req, req.i("orderId", -1));
            return s.routes.get("/front/tshop/order/exitOrder.do").handle(req);
        });
        s.route("/uploadfile/upload/tassessment/uploadImage.do", req -> {
            int me = s.requireLogin(req);
            JsonObject review = find(data.shopReviews, "id", req.i("assessmentId", -1), "评价不存在");
            if (num(review, "customerId") != me) {
                throw new StubServer.Refused("只能为自己的评价上传图片");
            }
            for (JsonElement name : store(req, "/uploadfile/order/tassessment/")) {
                JsonObject image = new JsonObject();
                image.addProperty("id", data.ids.incrementAndGet());
                image.add("assessmentId", review.get("id"));
                image.add("fileName", name);
                image.add("fileNameSmall", name);
                review.getAsJsonArray("images").add(image);
            }
            return true;
        });
        s.route("/front/index/listIndexShop.do", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject shop : data.shops) {
                JsonObject vo = ShopRoutes.shopVo(data, shop, req);
                if (!vo.has("distance") || req.p("distance") == null || dbl(vo, "distance") * 1000 <= req.d("distance", 0)) {
                    found.add(vo);
                }
            }
            found.sort(Comparator.comparingDouble(vo -> vo.has("distance") ? dbl(vo, "distance") : Double.MAX_VALUE));
            return page(found, req, 10);
        });
    }

    /** A new product on one of my shelves, with its specs (seriseData) and pictures; on sale at once. */
    private Object addProduct(StubServer.Req req) {
        JsonObject shelf = myShelf(req, req.i("shelveId", -1));
        JsonArray sent = series(req);
        String name = req.p("name");
        if (name == null || name.trim().isEmpty()) {
            throw new StubServer.Refused("请输入商品名称");
        }
        int id = data.ids.incrementAndGet();
        JsonObject product = new JsonObject();
        product.addProperty("id", id);
        product.add("shopId", shelf.get("shopId"));
        product.add("shelveId", shelf.get("id"));
        product.addProperty("name", name.trim());
        product.addProperty("description", req.p("description"));
        product.addProperty("status", 0);
        product.addProperty("volume", 0);
        product.add("imageVos", new JsonArray());
        product.add("seriesVos", new JsonArray());
        for (JsonElement element : sent) {
            addSpec(product, element.getAsJsonObject());
        }
        addPictures(req, product);
        data.products.add(product);
        return true;
    }

    /** Changes one of my products: shelf, name, description, its specs as sent (new ones added, missing ones dropped) and more pictures. */
    private Object updateProduct(StubServer.Req req) {
        JsonObject product = myProduct(req, req.i("id", -1));
        JsonArray sent = series(req);
        if (req.p("shelveId") != null && req.i("shelveId", -1) != num(product, "shelveId")) {
            product.add("shelveId", myShelf(req, req.i("shelveId", -1)).get("id"));
        }
        if (req.p("name") != null && !req.p("name").trim().isEmpty()) {
            product.addProperty("name", req.p("name").trim());
        }
        if (req.p("description") != null) {
            product.addProperty("description", req.p("description"));
        }
        List<JsonObject[]> kept = new ArrayList<>();
        for (JsonElement element : sent) {
            JsonObject spec = element.getAsJsonObject();
            boolean known = spec.has("id") && !spec.get("id").isJsonNull();
            kept.add(new JsonObject[]{spec, known ? find(specs(product), "id", num(spec, "id"), "商品规格不存在") : null});
        }
        product.add("seriesVos", new JsonArray());
        for (JsonObject[] spec : kept) {
            if (spec[1] != null) {
                copySpec(spec[0], spec[1]);
                product.getAsJsonArray("seriesVos").add(spec[1]);
            } else {
                addSpec(product, spec[0]);
            }
        }
        addPictures(req, product);
        return true;
    }

    /** The shop's orders in a tab: 1 to handle (paid, or taken and not yet delivered), 2 done (delivered or received). */
    private Object shopOrders(StubServer.Req req) {
        JsonObject shop = myShop(req);
        int tab = req.i("status", 1);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : data.shopOrders) {
            int state = MallOrderRoutes.state(order);
            boolean delivered = num(order, "isDistribution") == 1 || state == MallOrderRoutes.RECEIVED;
            if (num(order, "shopId") == num(shop, "id")
                    && (tab == 1 ? (state == MallOrderRoutes.PAID || state == MallOrderRoutes.TAKEN) && !delivered : delivered)) {
                JsonObject vo = order.deepCopy();
                vo.add("shopVo", shop.deepCopy());
                found.add(0, vo);
            }
        }
        return page(found, req, 10);
    }

    private JsonObject myShop(StubServer.Req req) {
        int me = s.requireLogin(req);
        for (JsonObject shop : data.shops) {
            if (num(shop, "customerId") == me) {
                return shop;
            }
        }
        throw new StubServer.Refused("您还没有店铺");
    }

    private JsonObject myShelf(StubServer.Req req, int id) {
        JsonObject shelf = find(data.shelves, "id", id, "货架不存在");
        if (num(shelf, "shopId") != num(myShop(req), "id")) {
            throw new StubServer.Refused("货架不存在");
        }
        return shelf;
    }

    private JsonObject myProduct(StubServer.Req req, int id) {
        JsonObject product = find(data.products, "id", id, "商品不存在");
        if (num(product, "shopId") != num(myShop(req), "id")) {
            throw new StubServer.Refused("商品不存在");
        }
        return product;
    }

    private JsonObject shopOrder(StubServer.Req req, int id) {
        JsonObject order = find(data.shopOrders, "id", id, "订单不存在");
        if (num(order, "shopId") != num(myShop(req), "id")) {
            throw new StubServer.Refused("无权操作该订单");
        }
        return order;
    }

    /** The specs sent as seriseData (ProductVo list): each needs a name, a price above its commission (at least 0) and a stock. */
    private static JsonArray series(StubServer.Req req) {
        JsonArray sent;
        try {
            sent = JsonParser.parseString(req.p("seriseData")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new StubServer.Refused("请添加产品规格");
        }
        if (sent.isEmpty()) {
            throw new StubServer.Refused("请添加产品规格");
        }
        for (JsonElement element : sent) {
            JsonObject spec = element.getAsJsonObject();
            if (str(spec, "specName") == null || str(spec, "specName").trim().isEmpty()) {
                throw new StubServer.Refused("规格不能为空");
            }
            if (dbl(spec, "commissionPrice") < 0 || dbl(spec, "price") <= dbl(spec, "commissionPrice")) {
                throw new StubServer.Refused("佣金不能大于等于售价");
            }
            if (num(spec, "stock") < 0) {
                throw new StubServer.Refused("库存不正确");
            }
        }
        return sent;
    }

    private void addSpec(JsonObject product, JsonObject sent) {
        JsonObject spec = new JsonObject();
        spec.addProperty("id", data.ids.incrementAndGet());
        spec.add("productId", product.get("id"));
        copySpec(sent, spec);
        product.getAsJsonArray("seriesVos").add(spec);
    }

    private static void copySpec(JsonObject sent, JsonObject spec) {
        spec.addProperty("specName", str(sent, "specName").trim());
        spec.addProperty("price", dbl(sent, "price"));
        spec.addProperty("commissionPrice", dbl(sent, "commissionPrice"));
        spec.addProperty("stock", num(sent, "stock"));
    }

    private static List<JsonObject> specs(JsonObject product) {
        List<JsonObject> specs = new ArrayList<>();
        for (JsonElement spec : product.getAsJsonArray("seriesVos")) {
            specs.add(spec.getAsJsonObject());
        }
        return specs;
    }

    /** Keeps the uploaded pictures under /front/tshelve/downLoad/ and lists them on the product. */
    private void addPictures(StubServer.Req req, JsonObject product) {
        if (!req.files.isEmpty()) {
            for (JsonElement name : store(req, PRODUCT_PICS)) {
                JsonObject image = new JsonObject();
                image.addProperty("id", data.ids.incrementAndGet());
                image.add("productId", product.get("id"));
                image.add("fileName", name);
                product.getAsJsonArray("imageVos").add(image);
            }
        }
    }
}
