// Stand-in backend: account paths (SMS code, register, log in, passwords, profiles, trades, version and its package).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import static stubserver.Data.str;

class AccountRoutes {
    private final StubServer s;
    private final Data data;

    AccountRoutes(StubServer server) {
        this.s = server;
        this.data = server.data;
    }

    void register() {
        s.route("/front/sms/send.do", this::sendCode);
        s.route("/front/customer/registerCustomer.do", req -> {
            newCustomer(req);
            return true;
        });
        s.route("/front/customer/registerArtisan.do", this::registerArtisan);
        s.route("/front/customer/login.do", this::login);
        s.route("/front/customer/wxLogin.do", this::wxLogin);
        s.route("/front/customer/forgotPassword.do", this::forgotPassword);
        s.route("/front/customer/updatePassword.do", this::updatePassword);
        // Without a customerId (MessageActivity sends none) it is the logged-in customer.
        s.route("/front/customer/getCustomerDetail.do", req -> Data.visible(customer(req.i("customerId",
                req.customerId == null ? -1 : req.customerId))));
        s.route("/front/artisan/getArtisanDetail.do", req -> artisan(req.i("customerId", -1)));
        s.route("/front/category/list.do", req -> StubServer.array(data.categories));
        s.route("/front/versionArtisan/findVersion.do", this::findVersion);
        // the latest version's package (a placeholder) where the home popup and the My tab download it: versionName.apk
        byte[] apk = ("artisan " + data.latestVersionName).getBytes(StandardCharsets.UTF_8);
        s.uploads.put("/download/" + data.latestVersionName + ".apk", apk);
        s.uploads.put("/uploadfile/downs/" + data.latestVersionName + ".apk", apk);
    }

    private Object sendCode(StubServer.Req req) {
        String phone = req.p("phone");
        if (phone == null || !phone.matches("\\d{11}")) {
            throw new StubServer.Refused("请输入11位手机号码");
        }
        String code = String.format("%06d", s.random.nextInt(1000000));
        data.smsCodes.put(phone, code);
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.addProperty("code", code);
        return result;
    }

    private JsonObject newCustomer(StubServer.Req req) {
        String phone = req.p("phone");
        String password = req.p("password");
        if (phone == null || !phone.matches("\\d{11}") || password == null || password.isEmpty()) {
            throw new StubServer.Refused("手机号或密码不正确");
        }
        data.checkCode(req, phone);
        synchronized (data) {
            if (data.customerByPhone(phone) != null) {
                throw new StubServer.Refused("该手机号已注册");
            }
            int id = data.ids.incrementAndGet();
            JsonObject customer = new JsonObject();
            customer.addProperty("id", id);
            customer.addProperty("customerId", id);
            customer.addProperty("phone", phone);
            customer.addProperty("password", password);
            for (String field : new String[]{"realName", "sex", "city"}) {
                customer.addProperty(field, req.p(field));
            }
            customer.addProperty("lat", req.d("lat", 0));
            customer.addProperty("lon", req.d("lng", 0));
            customer.addProperty("createDate", System.currentTimeMillis());
            data.customers.put(id, customer);
            data.smsCodes.remove(phone);
            return customer;
        }
    }

    private Object registerArtisan(StubServer.Req req) {
        JsonObject customer = newCustomer(req);
        int id = customer.get("id").getAsInt();
        JsonObject artisan = new JsonObject();
        artisan.addProperty("id", id);
        artisan.addProperty("customerId", id);
        artisan.addProperty("phone", req.p("phone"));
        for (String field : new String[]{"realName", "sex", "idCard", "wages", "artisanCode"}) {
            artisan.addProperty(field, req.p(field));
        }
        artisan.addProperty("period", req.i("period", 0));
        JsonArray categories = data.categoriesOf(req.p("categoryIds"));
        artisan.add("categoryIds", categories);
        StringBuilder names = new StringBuilder();
        for (JsonElement category : categories) {
            names.append(names.length() > 0 ? "," : "").append(str(category.getAsJsonObject(), "name"));
        }
        artisan.addProperty("categoryStr", names.toString());
        artisan.addProperty("status", 0);
        artisan.addProperty("workStatus", 1);
        artisan.addProperty("honesty", 100);
        artisan.addProperty("serviceTimes", 0);
        artisan.addProperty("createDate", System.currentTimeMillis());
        data.artisans.put(id, artisan);
        return true;
    }

    private Object login(StubServer.Req req) {
        JsonObject customer = data.customerByPhone(req.p("phone"));
        if (customer == null) {
            throw new StubServer.Refused("该手机号未注册");
        }
        if (!str(customer, "password").equals(req.p("password"))) {
            throw new StubServer.Refused("用户名或密码错误");
        }
        return loginVo(req, customer);
    }

    private Object wxLogin(StubServer.Req req) {
        String unionId = req.p("unionId");
        if (unionId == null || unionId.isEmpty()) {
            throw new StubServer.Refused("微信授权失败");
        }
        JsonObject customer;
        synchronized (data) {
            customer = data.customerByUnionId(unionId);
            if (customer == null) {
                // A first WeChat login opens an account without a phone; the app then asks to bind one.
                int id = data.ids.incrementAndGet();
                customer = new JsonObject();
                customer.addProperty("id", id);
                customer.addProperty("customerId", id);
                customer.addProperty("unionId", unionId);
                customer.addProperty("createDate", System.currentTimeMillis());
                data.customers.put(id, customer);
            }
        }
        return loginVo(req, customer);
    }

    private JsonObject loginVo(StubServer.Req req, JsonObject customer) {
        int id = customer.get("id").getAsInt();
        s.login(req, id);
        JsonObject loginVo = new JsonObject();
        loginVo.add("customer", Data.visible(customer));
        if (data.artisans.containsKey(id)) {
            loginVo.add("artisan", data.artisans.get(id));
        }
        return loginVo;
    }

    private Object forgotPassword(StubServer.Req req) {
        JsonObject customer = data.customerByPhone(req.p("phone"));
        if (customer == null) {
            // The app reads this exact text (with status success) as "not registered".
            return "这个手机号码没有注册。";
        }
        String password = req.p("password");
        if (password == null || password.isEmpty()) {
            throw new StubServer.Refused("请输入新密码");
        }
        data.checkCode(req, req.p("phone"));
        customer.addProperty("password", password);
        return true;
    }

    private Object updatePassword(StubServer.Req req) {
        JsonObject customer = customer(s.requireLogin(req));
        if (!str(customer, "password").equals(req.p("oldPassword"))) {
            throw new StubServer.Refused("原密码错误");
        }
        customer.addProperty("password", req.p("newPassword"));
        return true;
    }

    private Object findVersion(StubServer.Req req) {
        if (req.i("versionCode", 0) >= data.latestVersionCode) {
            return "你的版本已经为最新版本";
        }
        JsonObject version = new JsonObject();
        version.addProperty("versionCode", data.latestVersionCode);
        version.addProperty("versionName", data.latestVersionName);
        return version;
    }

    JsonObject customer(int id) {
        JsonObject customer = data.customers.get(id);
        if (customer == null) {
            throw new StubServer.Refused("用户不存在");
        }
        return customer;
    }

    private JsonObject artisan(int customerId) {
        JsonObject artisan = data.artisans.get(customerId);
        if (artisan == null) {
            throw new StubServer.Refused("该匠人不存在");
        }
        return artisan;
    }
}
