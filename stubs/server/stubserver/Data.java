// Stand-in backend's data, held in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class Data {
    final StubServer server;
    final AtomicInteger ids = new AtomicInteger(1000);
    /** customers by id; each holds its password under "password", never sent back */
    final Map<Integer, JsonObject> customers = new ConcurrentHashMap<>();
    /** artisan profiles by customer id */
    final Map<Integer, JsonObject> artisans = new ConcurrentHashMap<>();
    /** last SMS code sent to each phone */
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    /** Refuses a request whose validationCode is not the last code sent to this phone. */
    void checkCode(StubServer.Req req, String phone) {
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(req.p("validationCode"))) {
            throw new StubServer.Refused("验证码错误");
        }
    }
    final List<JsonObject> categories = new CopyOnWriteArrayList<>();
    int latestVersionCode = 1;
    String latestVersionName = "1.0";

    Data(StubServer server) {
        this.server = server;
        String[] trades = {"水电工", "木工", "泥瓦工", "油漆工", "安装工", "维修工", "杂工"};
        for (int i = 0; i < trades.length; i++) {
            JsonObject category = new JsonObject();
            category.addProperty("id", i + 1);
            category.addProperty("categoryId", i + 1);
            category.addProperty("name", trades[i]);
            category.addProperty("parentId", 0);
            categories.add(category);
        }
    }

    JsonObject customerByPhone(String phone) {
        for (JsonObject customer : customers.values()) {
            if (phone != null && phone.equals(str(customer, "phone"))) {
                return customer;
            }
        }
        return null;
    }

    JsonObject customerByUnionId(String unionId) {
        for (JsonObject customer : customers.values()) {
            if (unionId != null && unionId.equals(str(customer, "unionId"))) {
                return customer;
            }
        }
        return null;
    }

    /** The customer as sent to the app: everything but the password. */
    static JsonObject visible(JsonObject customer) {
        JsonObject copy = customer.deepCopy();
        copy.remove("password");
        return copy;
    }

    /** The trades named by ids or by names ("2,3" or "木工,泥瓦工": RegisterActivity sends names). */
    JsonArray categoriesOf(String categoryIds) {
        JsonArray chosen = new JsonArray();
        if (categoryIds != null) {
            for (String id : categoryIds.split(",")) {
                for (JsonObject category : categories) {
                    if (id.trim().equals(str(category, "id")) || id.trim().equals(str(category, "name"))) {
                        chosen.add(category);
                    }
                }
            }
        }
        return chosen;
    }

    static String str(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    // serverA: shared by its route classes (and open to the order/shop routes)
    /** ratings after a team project: customerId (rated), raterId, like (true) or dislike (false) */
    final List<JsonObject> ratings = new CopyOnWriteArrayList<>();
    /** each customer's recommender, by customer id: phone, recommenderId, fightWill */
    final Map<Integer, JsonObject> recommends = new ConcurrentHashMap<>();
    /** contacts bought: buyerId, customerId (whose contact), createDate */
    final List<JsonObject> boughtContacts = new CopyOnWriteArrayList<>();
    /** address book (customercontacts): id, customerId, name, phone, address, lat, lon, isDefault */
    final List<JsonObject> contacts = new CopyOnWriteArrayList<>();
    /** messages to a customer: id, customerId, app (1 customer, 2 artisan), type (1 order, 2 system, 3 fun), title, content, orderId, isRead, createDate */
    final List<JsonObject> messages = new CopyOnWriteArrayList<>();
    /** payment orders made by /front/weiXinPay/wxPay.do: prepay_id, customerId, body, total_fee, paid (never set: the payment stand-ins answer unpaid) */
    final List<JsonObject> payments = new CopyOnWriteArrayList<>();

    // serverB: the mall and the install/repair orders, seeded and served by ShopRoutes, MallOrderRoutes, WalletRoutes,
    // OrderRoutes; open to serverA's customer/shop, index and upload routes. Field names follow the app's beans.
    /** shops (MateriaNearShop/TShopVo/StoreInfo): id, customerId (owner), name, logo (file under /uploadfile/tShop/info/),
     *  lat, lon, address, phone, manageName, managePhone, businessLicence, shopScore, reciveTime, distributionRange,
     *  distributionDateStr, startDistributionPrice, distributionPrice, rebate (fraction, 0.05 = 5%), feature (1 brand agent,
     *  2 direct sales), category (material type 1..8), businessStatus (0 resting, 1 open), createDate;
     *  isCollect, distance and orderCount are added per request (ShopRoutes.shopVo) */
    final List<JsonObject> shops = new CopyOnWriteArrayList<>();
    /** shelves (ShelfVo): id, shopId, name, createDate */
    final List<JsonObject> shelves = new CopyOnWriteArrayList<>();
    /** products (TShelveProductVo/ProductModel): id, shopId, shelveId, name, description, status (0 on sale, 1 off sale),
     *  volume (sold), imageVos [{id, productId, fileName}] (files under /front/tshelve/downLoad/),
     *  seriesVos [{id, productId, specName, price, commissionPrice, stock}] */
    final List<JsonObject> products = new CopyOnWriteArrayList<>();
    /** material orders (N0ReceiverEntity): id, orderNo, tradingUId (buyer), receiveUId (shop owner), shopId, content, money,
     *  useIntegral, rebackIntegral, reciveType, payType, isComment, isDistribution, contactName, contactPhone,
     *  contactAddress, contactLon, contactLat, createDate, actionVos [{id, status, createDate, shopOrderId, tradingIsRead,
     *  receiveIsRead}] (the last one is the order's state: 0 placed, 1 paid, 2 taken by the shop, 3 received, 4 cancelled),
     *  seriesVos [TOrderSeries: id, shopOrderId, productId, serviesId, productName, specName, count, price, commissionPrice];
     *  shopVo is added when sent */
    final List<JsonObject> shopOrders = new CopyOnWriteArrayList<>();
    /** wallets by customer id (WalletRoutes.wallet opens one): id, customerId, availableMoney, disableMoney, integral,
     *  cards [{id, bankName, account, customerName}], withdrawals [{id, cardId, account, money, status, createDate}] */
    final Map<Integer, JsonObject> wallets = new ConcurrentHashMap<>();
    /** shop reviews (tassessment): id, orderId, shopId, shopCustomerId, customerId (reviewer), distributionScore, serviceScore,
     *  averageScore, content, replyContent, isHidden, createDate, images [{id, assessmentId, fileName, fileNameSmall}]
     *  (files under /uploadfile/order/tassessment/) */
    final List<JsonObject> shopReviews = new CopyOnWriteArrayList<>();
    /** favourite shops: customerId, shopId, createDate */
    final List<JsonObject> shopCollects = new CopyOnWriteArrayList<>();
    /** material-order messages (tordermessage): id, customerId (to), title, content, orderId, isRead, createDate */
    final List<JsonObject> orderMessages = new CopyOnWriteArrayList<>();
    /** install/repair orders (Order): id, tradingUId (customer), receiveUId (artisan, null until taken), orderNo, orderSNo,
     *  project, createDate, audioFile, content, type (1 repair, 2 install), status (1 waiting, 2 taken, 3 consult failed,
     *  4 in service, 5 work done, 6 paid), customerContacts, finishDate, predictiveDateStr, price, categoryId,
     *  tradeImages [file names under /uploadfile/order/tradeImg/], finishImages [under /uploadfile/order/finishImg/]
     *  (audioFile under /uploadfile/order/audio/) */
    final List<JsonObject> orders = new CopyOnWriteArrayList<>();
}
