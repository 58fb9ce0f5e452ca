// Stand-in backend: customer paths (apply as artisan, profile and location updates, phone binding, head image, bought contacts, address book, payment orders).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import static stubserver.Data.str;

class CustomerRoutes extends RoutesBase {
    CustomerRoutes(StubServer server) {
        super(server);
    }

    void register() {
        s.route("/front/customer/applyArtisan.do", this::applyArtisan);
        s.route("/front/customer/updateArtisan.do", req -> {
            JsonObject artisan = myArtisan(req);
            set(req, artisan, "realName", "sex", "jgAddress", "xjAddress", "description", "wages", "idCard", "company", "nterest");
            if (req.p("projectResume") != null) {
                artisan.addProperty("projectResume", req.p("projectResume"));
            }
            if (text(req, "categoryIds") != null) {
                trades(artisan, text(req, "categoryIds"));
            }
            for (String field : new String[]{"age", "period"}) {
                if (text(req, field) != null) {
                    artisan.addProperty(field, req.i(field, 0));
                }
            }
            set(req, customer(s.requireLogin(req)), "realName", "sex", "jgAddress", "xjAddress", "description");
            return true;
        });
        s.route("/front/customer/updateCustomer.do", req -> {
            int me = s.requireLogin(req);
            for (JsonObject person : people(me)) {
                set(req, person, "realName", "sex", "jgAddress", "xjAddress", "description");
                if (text(req, "age") != null) {
                    person.addProperty("age", req.i("age", 0));
                }
            }
            return true;
        });
        s.route("/front/customer/updateLocation.do", req -> {
            for (JsonObject person : people(s.requireLogin(req))) {
                person.addProperty("lat", req.d("lat", 0));
                person.addProperty("lon", req.d("lon", 0));
                set(req, person, "city");
            }
            return true;
        });
        s.route("/front/customer/updatePhone.do", this::updatePhone);
        s.route("/uploadfile/upload/customer/uploadCustomerHead.do", this::uploadHead);
        s.route("/front/customer/artisanContact/isHaveSeen.do", req -> {
            // one's own contact is not bought: ArtisanContactPresenter shows it as the current account's
            return bought(s.requireLogin(req), req.i("customerId", -1));
        });
        s.route("/front/customer/buyContact.do", this::buyContact);
        s.route("/front/customercontacts/add.do", this::addContact);
        s.route("/front/customercontacts/update.do", req -> {
            JsonObject contact = myContact(req);
            set(req, contact, "name", "phone", "address", "sex", "lbsaAddress");
            if (text(req, "lat") != null && text(req, "lon") != null) {
                contact.addProperty("lat", req.d("lat", 0));
                contact.addProperty("lon", req.d("lon", 0));
            }
            return true;
        });
        s.route("/front/customercontacts/delete.do", req -> {
            JsonObject contact = myContact(req);
            data.contacts.remove(contact);
            List<JsonObject> left = contacts(num(contact, "customerId"));
            if (num(contact, "isDefault") == 1 && !left.isEmpty()) {
                left.get(0).addProperty("isDefault", 1);
            }
            return true;
        });
        s.route("/front/customercontacts/setDefault.do", req -> {
            JsonObject contact = myContact(req);
            for (JsonObject other : contacts(num(contact, "customerId"))) {
                other.addProperty("isDefault", other == contact ? 1 : 0);
            }
            return true;
        });
        s.route("/front/customercontacts/detail.do", this::myContact);
        s.route("/front/customercontacts/list.do", req -> page(contacts(s.requireLogin(req)), req, 20));
        s.route("/front/weiXinPay/wxPay.do", this::wxPay);
        s.route("/pay/alipay.do", this::alipayNotify);
    }

    /** Makes the logged-in customer an artisan (or updates the application), with an optional recommender. */
    private Object applyArtisan(StubServer.Req req) {
        int me = s.requireLogin(req);
        JsonObject customer = customer(me);
        if (text(req, "realName") == null || text(req, "categoryIds") == null) {
            throw new StubServer.Refused("请填写姓名和工种");
        }
        String recommendPhone = text(req, "recommendPhone");
        if (recommendPhone != null && recommendPhone.equals(str(customer, "phone"))) {
            throw new StubServer.Refused("不能推荐自己");
        }
        JsonObject artisan = data.artisans.get(me);
        if (artisan == null) {
            artisan = new JsonObject();
            artisan.addProperty("id", me);
            artisan.addProperty("customerId", me);
            artisan.addProperty("status", 0);
            artisan.addProperty("workStatus", 1);
            artisan.addProperty("honesty", 100);
            artisan.addProperty("serviceTimes", 0);
            artisan.addProperty("createDate", System.currentTimeMillis());
        }
        trades(artisan, text(req, "categoryIds"));
        if (recommendPhone != null && !data.recommends.containsKey(me)) {
            recommend(me, recommendPhone);
        }
        set(req, artisan, "realName", "sex", "idCard", "description", "xjAddress", "jgAddress", "wages");
        artisan.addProperty("period", req.i("period", 0));
        for (String field : new String[]{"phone", "headImg", "headImgSmall", "lat", "lon", "unionId"}) {
            if (customer.has(field)) {
                artisan.add(field, customer.get(field));
            }
        }
        set(req, customer, "realName", "sex", "xjAddress", "jgAddress", "description");
        data.artisans.put(me, artisan);
        return true;
    }

    /** Sets the artisan's trades from ids or names ("1,3" or "木工,水电工"): categoryIds and categoryStr. */
    private void trades(JsonObject artisan, String ids) {
        JsonArray chosen = new JsonArray();
        StringBuilder names = new StringBuilder();
        for (String token : ids.split(",")) {
            if (token.trim().isEmpty()) {
                continue;
            }
            JsonObject category = find(data.categories, token.trim().matches("\\d+") ? "id" : "name", token.trim(), "工种不存在：" + token);
            JsonObject copy = category.deepCopy();
            copy.add("categoryId", category.get("id"));
            chosen.add(copy);
            names.append(names.length() > 0 ? "," : "").append(str(category, "name"));
        }
        if (chosen.size() == 0) {
            throw new StubServer.Refused("请选择工种");
        }
        artisan.add("categoryIds", chosen);
        artisan.addProperty("categoryStr", names.toString());
    }

    private Object updatePhone(StubServer.Req req) {
        int me = s.requireLogin(req);
        String phone = req.p("phone");
        if (phone == null || !phone.matches("\\d{11}")) {
            throw new StubServer.Refused("请输入11位手机号码");
        }
        JsonObject owner = data.customerByPhone(phone);
        if (owner != null && num(owner, "id") != me) {
            throw new StubServer.Refused("该手机号已被绑定");
        }
        data.checkCode(req, phone);
        for (JsonObject person : people(me)) {
            person.addProperty("phone", phone);
        }
        return true;
    }

    /** Stores the head image under /uploadfile/customer/head/ for the logged-in customer (and artisan). */
    private Object uploadHead(StubServer.Req req) {
        int me = s.requireLogin(req);
        if (req.i("customerId", me) != me) {
            throw new StubServer.Refused("只能修改自己的头像");
        }
        String name = store(req, "/uploadfile/customer/head/").get(0).getAsString();
        JsonObject heads = new JsonObject();
        heads.addProperty("headImg", name);
        heads.addProperty("headImgSmall", name);
        for (JsonObject person : people(me)) {
            person.addProperty("headImg", name);
            person.addProperty("headImgSmall", name);
        }
        return heads;
    }

    /** Records that the logged-in customer bought the contact of customerId (the app calls it once its payment succeeded). */
    private Object buyContact(StubServer.Req req) {
        int me = s.requireLogin(req);
        int customerId = req.i("customerId", -1);
        customer(customerId);
        if (customerId == me) {
            throw new StubServer.Refused("不能购买自己的联系方式");
        }
        if (!bought(me, customerId)) {
            JsonObject bought = new JsonObject();
            bought.addProperty("buyerId", me);
            bought.addProperty("customerId", customerId);
            bought.addProperty("createDate", System.currentTimeMillis());
            data.boughtContacts.add(bought);
        }
        return true;
    }

    private boolean bought(int buyer, int customerId) {
        for (JsonObject bought : data.boughtContacts) {
            if (num(bought, "buyerId") == buyer && num(bought, "customerId") == customerId) {
                return true;
            }
        }
        return false;
    }

    private Object addContact(StubServer.Req req) {
        int me = s.requireLogin(req);
        if (text(req, "name") == null || text(req, "phone") == null || text(req, "address") == null) {
            throw new StubServer.Refused("请填写联系人、电话和地址");
        }
        int id = data.ids.incrementAndGet();
        JsonObject contact = new JsonObject();
        contact.addProperty("id", id);
        contact.addProperty("customerContactId", id);
        contact.addProperty("customerId", me);
        set(req, contact, "name", "phone", "address", "sex", "lbsaAddress");
        contact.addProperty("lat", req.d("lat", 0));
        contact.addProperty("lon", req.d("lon", 0));
        contact.addProperty("isDefault", contacts(me).isEmpty() ? 1 : 0);
        contact.addProperty("createDate", System.currentTimeMillis());
        data.contacts.add(contact);
        return id;
    }

    /** The customer's contacts, the default one first, then the newest. */
    private List<JsonObject> contacts(int customerId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject contact : data.contacts) {
            if (num(contact, "customerId") == customerId) {
                found.add(contact);
            }
        }
        found.sort(Comparator.comparingInt((JsonObject contact) -> -num(contact, "isDefault")).thenComparingInt(contact -> -num(contact, "id")));
        return found;
    }

    private JsonObject myContact(StubServer.Req req) {
        JsonObject contact = find(data.contacts, "id", req.i("id", -1), "地址不存在");
        if (num(contact, "customerId") != s.requireLogin(req)) {
            throw new StubServer.Refused("地址不存在");
        }
        return contact;
    }

    /** Places a WeChat payment order (unified order) and returns its prepay_id; it stays unpaid. */
    private Object wxPay(StubServer.Req req) {
        int me = s.requireLogin(req);
        int fee = req.i("total_fee", 0);
        if (fee <= 0) {
            throw new StubServer.Refused("支付金额不正确");
        }
        JsonObject payment = new JsonObject();
        // The prepay_id is made here from a random UUID instead of being returned by WeChat Pay's
        // unified order API, and nothing later sets paid to true, so the record only shows that an
        // order was placed.
        payment.addProperty("prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
        payment.addProperty("out_trade_no", "P" + data.ids.incrementAndGet());
        payment.addProperty("customerId", me);
        payment.addProperty("body", req.p("body"));
        payment.addProperty("total_fee", fee);
        payment.addProperty("spbill_create_ip", req.p("spbill_create_ip"));
        payment.addProperty("paid", false);
        payment.addProperty("createDate", System.currentTimeMillis());
        data.payments.add(payment);
        JsonObject unifiedOrder = new JsonObject();
        unifiedOrder.addProperty("return_code", "SUCCESS");
        unifiedOrder.addProperty("result_code", "SUCCESS");
        unifiedOrder.addProperty("trade_type", "APP");
        for (String field : new String[]{"prepay_id", "out_trade_no", "total_fee"}) {
            unifiedOrder.addProperty(field, str(payment, field));
        }
        return unifiedOrder;
    }

    /** Alipay's payment notice for an order: it must name a known order and carry Alipay's signature, which this stand-in cannot verify. */
    private Object alipayNotify(StubServer.Req req) {
        String tradeNo = req.p("out_trade_no");
        boolean known = false;
        for (List<JsonObject> orders : List.of(data.payments, data.shopOrders, data.orders)) {
            for (JsonObject order : orders) {
                known |= tradeNo != null && (tradeNo.equals(str(order, "out_trade_no")) || tradeNo.equals(str(order, "orderNo")));
            }
        }
        if (!known) {
            throw new StubServer.Refused("订单不存在");
        }
        throw new StubServer.Refused("支付宝通知验签失败");
    }

    /** The customer and, when there is one, the artisan profile: fields both carry are set on both. */
    private List<JsonObject> people(int customerId) {
        List<JsonObject> people = new ArrayList<>(List.of(customer(customerId)));
        if (data.artisans.containsKey(customerId)) {
            people.add(data.artisans.get(customerId));
        }
        return people;
    }

    /** Copies the sent fields (skipping empty and "null") onto the object. */
    private static void set(StubServer.Req req, JsonObject into, String... fields) {
        for (String field : fields) {
            if (text(req, field) != null) {
                into.addProperty(field, text(req, field));
            }
        }
    }

    private static String text(StubServer.Req req, String field) {
        String value = req.p(field);
        return value == null || value.trim().isEmpty() || value.equals("null") ? null : value.trim();
    }
}
