// Stand-in backend: artisan paths (lists and search, work status, who saw whom, daily sign-in and lucky draw, work-show album).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.Data.str;

class ArtisanRoutes extends RoutesBase {
    /** hour of the day (server clock) from which the day's lucky artisan is drawn; sign-in stays open until the draw is made */
    private final int luckDrawHour = Integer.getInteger("artisan.luckDrawHour", 19);
    /** prizes of the daily draw, one a day in turn: name, image under /uploadfile/luck/, cash */
    private final List<JsonObject> prizes = new ArrayList<>();
    /** customer ids signed in, by day (yyyy-MM-dd) */
    private final Map<String, List<Integer>> signIns = new ConcurrentHashMap<>();
    /** the draw of each day, by day: winner's customer id and the prize */
    private final Map<String, JsonObject> draws = new ConcurrentHashMap<>();
    /** work-show albums by customer id */
    private final Map<Integer, JsonObject> albums = new ConcurrentHashMap<>();

    /** the server clock of sign-in and draw: the setting artisan.now (epoch millis) when given, else the machine's */
    private static long now() {
        return Long.getLong("artisan.now", System.currentTimeMillis());
    }

    ArtisanRoutes(StubServer server) {
        super(server);
        String[][] seed = {{"电动工具套装", "drill.png", "100"}, {"专业工具箱", "toolbox.png", "50"}, {"劳保用品礼包", "gloves.png", "30"}};
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        for (String[] prize : seed) {
            JsonObject item = new JsonObject();
            item.addProperty("luckPrizeName", prize[0]);
            item.addProperty("luckPrizeImg", prize[1]);
            item.addProperty("cash", Integer.parseInt(prize[2]));
            prizes.add(item);
            server.uploads.put("/uploadfile/luck/" + prize[1], png);
        }
    }

    void register() {
        s.route("/front/artisan/list.do", req -> nearby(req, null));
        s.route("/front/artisan/soList.do", req -> nearby(req, req.p("categorySoName")));
        s.route("/front/artisan/workStatus.do", req -> {
            JsonObject artisan = myArtisan(req);
            artisan.addProperty("workStatus", req.i("workStatus", num(artisan, "workStatus")));
            return true;
        });
        s.route("/front/artisan/haveseen/findMyWxSee.do", req -> seen(req, req.i("customerId", s.requireLogin(req)), true));
        s.route("/front/artisan/haveseen/findHaveSeenMeArtisan.do", req -> seen(req, s.requireLogin(req), false));
        s.route("/front/artisan/signIn.do", this::signIn);
        s.route("/front/artisan/isSignIn.do", req -> {
            int me = s.requireLogin(req);
            List<Integer> today = signIns.get(day(now()));
            return today != null && today.contains(me) ? str(customer(me), "phone") : "false";
        });
        s.route("/front/artisan/luck/today.do", req -> luck(req, 0));
        s.route("/front/artisan/luck/yesterday.do", req -> luck(req, -1));
        s.route("/front/artisan/luck/topList.do", this::topList);
        s.route("/uploadfile/upload/customer/uploadArtisanPhotoAlbum.do", this::uploadAlbum);
        s.route("/photoAlbum/findPhotoAlbum.do", req -> {
            JsonObject album = albums.get(req.i("customerId", -1));
            if (album == null) {
                throw new StubServer.Refused("暂无作品");
            }
            return album;
        });
    }

    /** Artisans (of a trade, or matching a trade or name), nearest to lon/lat first, paged. */
    private Object nearby(StubServer.Req req, String search) {
        List<JsonObject> found = new ArrayList<>();
        for (Integer id : data.artisans.keySet()) {
            JsonObject artisan = person(id);
            StringBuilder trades = new StringBuilder(str(artisan, "realName") == null ? "" : str(artisan, "realName"));
            boolean ofTrade = req.p("categoryId") == null;
            for (JsonElement category : artisan.getAsJsonArray("categoryIds")) {
                JsonObject trade = category.getAsJsonObject();
                ofTrade |= num(trade, "categoryId") == req.i("categoryId", -1);
                for (JsonObject known : data.categories) {
                    if (num(known, "id") == num(trade, "categoryId")) {
                        trades.append(',').append(str(known, "name"));
                    }
                }
            }
            if (ofTrade && (search == null || trades.toString().contains(search.trim()))) {
                if (artisan.has("lat") && artisan.has("lon") && req.p("lat") != null && req.p("lon") != null) {
                    artisan.addProperty("distance", distance(req.d("lat", 0), req.d("lon", 0), dbl(artisan, "lat"), dbl(artisan, "lon")));
                }
                found.add(artisan);
            }
        }
        found.sort(Comparator.comparingDouble(artisan -> artisan.has("distance") ? dbl(artisan, "distance") : Double.MAX_VALUE));
        return page(found, req, 20);
    }

    /** Whose contacts the customer bought (mine = true), or who bought the customer's contact. */
    private Object seen(StubServer.Req req, int customerId, boolean mine) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject bought : data.boughtContacts) {
            if (num(bought, mine ? "buyerId" : "customerId") == customerId) {
                found.add(0, person(num(bought, mine ? "customerId" : "buyerId")));
            }
        }
        return page(found, req, 20);
    }

    /** Signs the artisan in for today's draw; the sign-in number is the phone. */
    private Object signIn(StubServer.Req req) {
        JsonObject artisan = myArtisan(req);
        int me = s.requireLogin(req);
        String today = day(now());
        if (draws.containsKey(today)) {
            throw new StubServer.Refused("今日已开奖，请明天再来");
        }
        List<Integer> signed = signIns.computeIfAbsent(today, day -> new CopyOnWriteArrayList<>());
        if (signed.contains(me)) {
            throw new StubServer.Refused("今日已签到");
        }
        signed.add(me);
        return str(artisan, "phone") != null ? str(artisan, "phone") : str(customer(me), "phone");
    }

    /** The draw of today (daysAgo 0, once the draw hour has come) or yesterday (-1), as LastDayLuck for customerId. */
    private Object luck(StubServer.Req req, int daysAgo) {
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(now());
        if (daysAgo == 0 && when.get(Calendar.HOUR_OF_DAY) < luckDrawHour) {
            throw new StubServer.Refused("今日尚未开奖");
        }
        when.add(Calendar.DAY_OF_MONTH, daysAgo);
        String day = day(when.getTimeInMillis());
        JsonObject draw = draw(day);
        if (draw == null) {
            throw new StubServer.Refused(daysAgo == 0 ? "今日无人签到，尚未有幸运工匠" : "暂无幸运工匠");
        }
        int winner = num(draw, "artisanId");
        JsonObject artisan = person(winner);
        JsonObject luck = new JsonObject();
        for (String field : new String[]{"artisanCode", "certificate", "headImg", "headImgSmall", "honesty", "period",
                "realName", "serviceTimes", "categoryIds", "phone"}) {
            if (artisan.has(field)) {
                luck.add(field, artisan.get(field));
            }
        }
        luck.add("luck", draw);
        int viewer = req.i("customerId", req.customerId == null ? -1 : req.customerId);
        List<Integer> signed = signIns.get(day);
        luck.addProperty("myLast", signed != null && signed.contains(viewer) ? str(customer(viewer), "phone") : null);
        luck.addProperty("myWin", viewer == winner ? date(draw.get("createDate").getAsLong()) : null);
        return luck;
    }

    /** Draws the day's lucky artisan once, among those signed in. */
    private synchronized JsonObject draw(String day) {
        List<Integer> signed = signIns.get(day);
        if (!draws.containsKey(day) && signed != null && !signed.isEmpty()) {
            int winner = signed.get(s.random.nextInt(signed.size()));
            JsonObject draw = prizes.get(draws.size() % prizes.size()).deepCopy();
            draw.addProperty("id", data.ids.incrementAndGet());
            draw.addProperty("artisanId", winner);
            draw.addProperty("luckCode", str(customer(winner), "phone"));
            draw.addProperty("day", day);
            draw.addProperty("createDate", now());
            draws.put(day, draw);
            message(winner, 2, 3, "幸运工匠", "恭喜您成为" + day + "的幸运工匠，获得" + str(draw, "luckPrizeName"), null);
        }
        return draws.get(day);
    }

    private Object topList(StubServer.Req req) {
        List<JsonObject> tops = new ArrayList<>();
        for (JsonObject draw : draws.values()) {
            JsonObject top = new JsonObject();
            JsonObject winner = person(num(draw, "artisanId"));
            top.add("topName", winner.get("realName"));
            top.add("topPhone", winner.get("phone"));
            top.addProperty("topDate", str(draw, "day"));
            tops.add(top);
        }
        tops.sort(Comparator.comparing((JsonObject top) -> str(top, "topDate")).reversed());
        return StubServer.array(tops);
    }

    /** Adds the uploaded pictures to the logged-in artisan's work-show album (9 at most). */
    private Object uploadAlbum(StubServer.Req req) {
        int me = s.requireLogin(req);
        if (req.i("customerId", me) != me) {
            throw new StubServer.Refused("只能上传自己的作品");
        }
        JsonObject album = albums.computeIfAbsent(me, id -> {
            JsonObject created = new JsonObject();
            created.addProperty("id", data.ids.incrementAndGet());
            created.addProperty("goodNum", 0);
            created.addProperty("badNum", 0);
            return created;
        });
        int free = 0;
        for (int i = 1; i <= 9; i++) {
            free += album.has("albumPhoto" + i) ? 0 : 1;
        }
        if (req.files.size() > free) {
            throw new StubServer.Refused("作品秀最多9张图片");
        }
        int slot = 1;
        for (JsonElement name : store(req, "/uploadfile/customer/album/")) {
            while (album.has("albumPhoto" + slot)) {
                slot++;
            }
            album.add("albumPhoto" + slot, name);
        }
        album.add("customer", Data.visible(customer(me)));
        return album;
    }
}
