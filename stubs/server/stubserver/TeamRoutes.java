// Stand-in backend: team projects (fightOrder, fightTeam), ratings after them (fightLikes), platform counts (fightNum), recommenders and squads (fightRecommend), contact prices (free) and group SMS.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.Data.str;

class TeamRoutes extends RoutesBase {
    /** application states of a team member, as ProjectDetailsActivity reads myTeamStatus (1 = not applied) */
    private static final int APPLIED = 2, REJECTED = 3, BID = 4;
    private static final String[] WELFARES = {"包吃", "包住", "包保险", "包接送"};
    /** team projects, newest first; each holds its teams ("teams"), each team its applications ("applies") */
    private final List<JsonObject> projects = new CopyOnWriteArrayList<>();
    /** price of a contact in cents, by type: 1 a team member's phone, 2 an artisan's phone */
    private final Map<Integer, Integer> prices = Map.of(1, 100, 2, 200);
    /** group SMS sent with /front/sms/sendPhones.do */
    private final List<JsonObject> smsSent = new CopyOnWriteArrayList<>();

    TeamRoutes(StubServer server) {
        super(server);
    }

    void register() {
        s.route("/front/fightOrder/addFightOrder.do", this::addFightOrder);
        s.route("/front/fightOrder/selectFightOrder.do", this::selectFightOrder);
        s.route("/front/fightOrder/findMyFightOrder.do", this::findMyFightOrder);
        s.route("/front/fightOrder/findVoByFightNo", req -> view(project(req.p("fightNo")), viewer(req, "myCustomerId"), req));
        s.route("/front/fightOrder/updateOrderStateTwo.do", req -> changeState(req, 2));
        s.route("/front/fightOrder/updateOrderStateThree.do", req -> changeState(req, 3));
        s.route("/front/fightTeam/findByFightNo.do", this::findByFightNo);
        s.route("/front/fightTeam/findByTeamId.do", this::findByTeamId);
        s.route("/front/fightTeam/updateByApply.do", this::apply);
        s.route("/front/fightTeam/updateByBid.do", req -> decide(req, "bidCustomerId", BID));
        s.route("/front/fightTeam/updateByReject.do", req -> decide(req, "rejectCustomerId", REJECTED));
        s.route("/front/fightTeam/findArtisan.do", req -> person(req.i("customerId", -1)));
        s.route("/front/fightLikes/addLikes.do", req -> rate(req, "likesId", true));
        s.route("/front/fightLikes/addNoLikes.do", req -> rate(req, "noLikesId", false));
        s.route("/front/fightLikes/selectCan.do", req -> ratingOf(req.i("customerId", -1), req.i("likesId", -1))
                + "," + req.i("customerId", -1));
        s.route("/front/fightLikes/selectByCustomerId.do", this::ratingsOf);
        s.route("/front/fightNum/selectNum.do", this::selectNum);
        s.route("/front/fightRecommend/addFightRecommend.do", this::addRecommend);
        s.route("/front/fightRecommend/selectFightRecommend.do", req -> {
            JsonObject recommend = data.recommends.get(req.i("customerId", -1));
            return recommend != null ? recommend : StubServer.bool(true);
        });
        s.route("/front/fightRecommend/selectMyRecommend.do", req -> squad(req.i("customerId", -1), req));
        s.route("/front/artisan/introduction/getMyIntroductionArtisan.do", req -> squad(s.requireLogin(req), req));
        s.route("/front/free/find.do", req -> {
            Integer price = prices.get(req.i("type", -1));
            if (price == null) {
                throw new StubServer.Refused("没有该类型的价格");
            }
            JsonObject free = new JsonObject();
            free.addProperty("free", price);
            return free;
        });
        s.route("/front/sms/sendPhones.do", this::sendPhones);
    }

    private Object addFightOrder(StubServer.Req req) {
        int me = s.requireLogin(req);
        if (req.i("customerId", me) != me) {
            throw new StubServer.Refused("只能以自己的身份发布项目");
        }
        myArtisan(req);
        String title = req.p("title");
        if (title == null || title.trim().isEmpty() || title.length() > 15) {
            throw new StubServer.Refused("标题不能为空且不能超过15字");
        }
        String cycle = req.p("cycle");
        if (cycle == null || !cycle.matches("\\d{8}-\\d{8}") || cycle.substring(0, 8).compareTo(cycle.substring(9)) > 0) {
            throw new StubServer.Refused("周期不正确");
        }
        if (req.p("address") == null || req.p("address").trim().isEmpty()) {
            throw new StubServer.Refused("地址不能为空");
        }
        JsonArray wanted;
        try {
            wanted = JsonParser.parseString(req.p("fightTeamList")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new StubServer.Refused("请完善需求");
        }
        if (wanted.size() == 0) {
            throw new StubServer.Refused("请完善需求");
        }
        int id = data.ids.incrementAndGet();
        JsonObject project = new JsonObject();
        project.addProperty("id", id);
        project.addProperty("projectId", id);
        project.addProperty("fightNo", "FT" + id);
        project.addProperty("customerId", String.valueOf(me));
        project.addProperty("fightTitle", title);
        project.addProperty("fightDescribe", req.p("describe"));
        project.addProperty("cycle", cycle);
        project.addProperty("address", req.p("address"));
        project.addProperty("lat", req.d("lat", 0));
        project.addProperty("lon", req.d("lon", 0));
        String welfareNames = req.p("welfareNames") == null ? "" : req.p("welfareNames");
        StringBuilder welfareIds = new StringBuilder();
        for (int i = 0; i < WELFARES.length; i++) {
            if (List.of(welfareNames.split(",")).contains(WELFARES[i])) {
                welfareIds.append(welfareIds.length() > 0 ? "," : "").append(i + 1);
            }
        }
        project.addProperty("welfareNames", welfareNames);
        project.addProperty("welfareIds", welfareIds.length() > 0 ? welfareIds.toString() : null);
        project.addProperty("fightState", 1);
        project.addProperty("createDate", System.currentTimeMillis());
        JsonArray teams = new JsonArray();
        for (JsonElement element : wanted) {
            JsonObject want = element.getAsJsonObject();
            String trade = str(want, "fightCategoryName");
            if (trade == null || trade.trim().isEmpty() || num(want, "needArtisan") <= 0) {
                throw new StubServer.Refused("请完善需求");
            }
            JsonObject team = new JsonObject();
            team.addProperty("id", data.ids.incrementAndGet());
            team.addProperty("fightNo", "FT" + id);
            team.addProperty("customerId", String.valueOf(me));
            team.addProperty("fightCategoryName", trade);
            for (JsonObject category : data.categories) {
                if (trade.trim().equals(str(category, "name"))) {
                    team.add("fightCategoryId", category.get("id"));
                }
            }
            team.addProperty("needArtisan", num(want, "needArtisan"));
            String reward = str(want, "rewardArtisan");
            team.addProperty("rewardArtisan", reward == null || reward.isEmpty() ? "面议" : reward);
            team.add("applies", new JsonArray());
            teams.add(team);
        }
        project.add("teams", teams);
        projects.add(0, project);
        return "FT" + id;
    }

    /** Projects of a publisher (customerId), or recruiting ones near lon/lat for myCustomerId, filtered by fightState, paged. */
    private Object selectFightOrder(StubServer.Req req) {
        String publisher = req.p("customerId");
        int viewer = viewer(req, "myCustomerId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject project : projects) {
            if ((publisher == null || publisher.equals(str(project, "customerId")))
                    && (req.p("fightState") == null || num(project, "fightState") == req.i("fightState", 0))) {
                found.add(view(project, viewer, req));
            }
        }
        if (req.p("lat") != null && req.p("lon") != null) {
            found.sort(Comparator.comparingDouble(view -> Double.parseDouble(str(view, "distance"))));
        }
        return req.p("pageNum") != null ? page(found, req, 10) : StubServer.array(found);
    }

    /** The projects myCustomerId applied to, one row a team applied for (the app shows one team a row). */
    private Object findMyFightOrder(StubServer.Req req) {
        int viewer = viewer(req, "myCustomerId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject project : projects) {
            for (JsonElement team : project.getAsJsonArray("teams")) {
                if (state(team.getAsJsonObject(), viewer) != 1) {
                    found.add(view(project, viewer, req));
                }
            }
        }
        return page(found, req, 20);
    }

    private Object changeState(StubServer.Req req, int state) {
        JsonObject project = project(req.p("fightNo"));
        if (num(project, "customerId") != s.requireLogin(req)) {
            throw new StubServer.Refused("只有发起人可以操作");
        }
        int now = num(project, "fightState");
        if (state == 2 && now != 1) {
            throw new StubServer.Refused("项目不在招募中");
        }
        if (state == 3 && now == 3) {
            throw new StubServer.Refused("项目已结束");
        }
        project.addProperty("fightState", state);
        for (JsonElement team : project.getAsJsonArray("teams")) {
            for (JsonElement apply : team.getAsJsonObject().getAsJsonArray("applies")) {
                if (num(apply.getAsJsonObject(), "state") == BID) {
                    message(num(apply.getAsJsonObject(), "customerId"), 2, 2, state == 2 ? "项目开工" : "项目结束",
                            "您加入的项目“" + str(project, "fightTitle") + (state == 2 ? "”已开工" : "”已结束"), null);
                }
            }
        }
        return true;
    }

    private Object findByFightNo(StubServer.Req req) {
        JsonArray teams = new JsonArray();
        for (JsonElement team : project(req.p("fightNo")).getAsJsonArray("teams")) {
            teams.add(teamView(team.getAsJsonObject(), req.customerId == null ? -1 : req.customerId));
        }
        return teams;
    }

    /** The team's applicants by state, as ListVo (listApplyVo, listBidVo, listRejectVo of ReturnTeam). */
    private Object findByTeamId(StubServer.Req req) {
        JsonObject team = team(req.i("id", -1));
        JsonArray applies = team.getAsJsonArray("applies");
        if (applies.size() == 0) {
            return "暂未工匠报名";
        }
        JsonObject listVo = new JsonObject();
        listVo.add("listApplyVo", new JsonArray());
        listVo.add("listBidVo", new JsonArray());
        listVo.add("listRejectVo", new JsonArray());
        int viewer = req.customerId == null ? -1 : req.customerId;
        for (JsonElement element : applies) {
            JsonObject apply = element.getAsJsonObject();
            int who = num(apply, "customerId");
            JsonObject person = person(who);
            JsonObject member = new JsonObject();
            member.addProperty("customerId", who);
            for (String field : new String[]{"realName", "phone", "headImg", "likes", "noLikes", "categoryIds"}) {
                member.add(field, person.get(field));
            }
            member.addProperty("age", num(person, "age"));
            member.addProperty("statu", ratingOf(who, viewer));
            int state = num(apply, "state");
            listVo.getAsJsonArray(state == APPLIED ? "listApplyVo" : state == BID ? "listBidVo" : "listRejectVo").add(member);
        }
        return listVo;
    }

    private Object apply(StubServer.Req req) {
        int me = s.requireLogin(req);
        if (req.i("applyCustomerId", me) != me) {
            throw new StubServer.Refused("只能为自己报名");
        }
        JsonObject team = team(req.i("id", -1));
        JsonObject project = project(str(team, "fightNo"));
        if (req.p("fightNo") != null && !req.p("fightNo").equals(str(team, "fightNo"))) {
            throw new StubServer.Refused("该工种不属于此项目");
        }
        myArtisan(req);
        if (num(project, "fightState") != 1) {
            throw new StubServer.Refused("该项目已停止招募");
        }
        if (num(project, "customerId") == me) {
            throw new StubServer.Refused("自己发布的拼团无法报名");
        }
        if (state(team, me) != 1) {
            throw new StubServer.Refused("您已报名该工种");
        }
        if (count(team, BID) >= num(team, "needArtisan")) {
            throw new StubServer.Refused("人员已满");
        }
        JsonObject apply = new JsonObject();
        apply.addProperty("customerId", me);
        apply.addProperty("state", APPLIED);
        apply.addProperty("createDate", System.currentTimeMillis());
        team.getAsJsonArray("applies").add(apply);
        message(num(project, "customerId"), 2, 2, "拼单报名", str(person(me), "realName") + "报名了您的项目“"
                + str(project, "fightTitle") + "”的" + str(team, "fightCategoryName"), null);
        return true;
    }

    private Object decide(StubServer.Req req, String field, int state) {
        JsonObject team = team(req.i("id", -1));
        JsonObject project = project(str(team, "fightNo"));
        if (num(project, "customerId") != s.requireLogin(req)) {
            throw new StubServer.Refused("只有发起人可以操作");
        }
        int who = req.i(field, -1);
        JsonObject apply = null;
        for (JsonElement element : team.getAsJsonArray("applies")) {
            if (num(element.getAsJsonObject(), "customerId") == who) {
                apply = element.getAsJsonObject();
            }
        }
        if (apply == null) {
            throw new StubServer.Refused("该工匠未报名");
        }
        if (num(apply, "state") == state) {
            throw new StubServer.Refused(state == BID ? "已同意该工匠加入" : "已拒绝该工匠");
        }
        if (state == BID && count(team, BID) >= num(team, "needArtisan")) {
            throw new StubServer.Refused("人员已满");
        }
        apply.addProperty("state", state);
        message(who, 2, 2, state == BID ? "拼单中标" : "拼单未通过", "您报名的项目“" + str(project, "fightTitle") + "”的"
                + str(team, "fightCategoryName") + (state == BID ? "已通过，请尽快联系发起人" : "未通过"), null);
        return true;
    }

    /** Rates a teammate of an ended project: the rated customerId, the rater (raterField) being the logged-in user. */
    private Object rate(StubServer.Req req, String raterField, boolean like) {
        int me = s.requireLogin(req);
        int rated = req.i("customerId", -1);
        if (req.i(raterField, me) != me) {
            throw new StubServer.Refused("只能以自己的身份评价");
        }
        customer(rated);
        if (rated == me) {
            throw new StubServer.Refused("不能评价自己");
        }
        if (!teammates(me, rated)) {
            throw new StubServer.Refused("只能评价已结束项目中的工友");
        }
        if (ratingOf(rated, me) != 3) {
            throw new StubServer.Refused("您已评价过该工友");
        }
        JsonObject rating = new JsonObject();
        rating.addProperty("customerId", rated);
        rating.addProperty("raterId", me);
        rating.addProperty("like", like);
        rating.addProperty("createDate", System.currentTimeMillis());
        data.ratings.add(rating);
        return true;
    }

    /** How rater rated customerId: 2 liked, 1 disliked, 3 not yet (EndProjectActivity's statu). */
    private int ratingOf(int customerId, int rater) {
        for (JsonObject rating : data.ratings) {
            if (num(rating, "customerId") == customerId && num(rating, "raterId") == rater) {
                return rating.get("like").getAsBoolean() ? 2 : 1;
            }
        }
        return 3;
    }

    private Object ratingsOf(StubServer.Req req) {
        int customerId = req.i("customerId", -1);
        customer(customerId);
        JsonArray found = new JsonArray();
        for (JsonObject rating : data.ratings) {
            if (num(rating, "customerId") == customerId) {
                JsonObject row = rating.deepCopy();
                row.addProperty("likesId", num(rating, "raterId"));
                row.addProperty("realName", str(person(num(rating, "raterId")), "realName"));
                found.add(row);
            }
        }
        return found;
    }

    /** Whether the two worked in one ended project (one published it or both were taken on). */
    private boolean teammates(int a, int b) {
        for (JsonObject project : projects) {
            if (num(project, "fightState") == 3) {
                List<Integer> crew = new ArrayList<>(List.of(num(project, "customerId")));
                for (JsonElement team : project.getAsJsonArray("teams")) {
                    for (JsonElement apply : team.getAsJsonObject().getAsJsonArray("applies")) {
                        if (num(apply.getAsJsonObject(), "state") == BID) {
                            crew.add(num(apply.getAsJsonObject(), "customerId"));
                        }
                    }
                }
                if (crew.contains(a) && crew.contains(b)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Platform counts for the home page: projects, artisans taken on, and their pay in 万元 (daily pay × days). */
    private Object selectNum(StubServer.Req req) {
        int men = 0;
        double wealth = 0;
        for (JsonObject project : projects) {
            String cycle = str(project, "cycle");
            DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyyMMdd");
            long days = ChronoUnit.DAYS.between(LocalDate.parse(cycle.substring(0, 8), format),
                    LocalDate.parse(cycle.substring(9), format)) + 1;
            for (JsonElement element : project.getAsJsonArray("teams")) {
                JsonObject team = element.getAsJsonObject();
                int bids = count(team, BID);
                men += bids;
                if (str(team, "rewardArtisan").matches("\\d+(\\.\\d+)?")) {
                    wealth += bids * Double.parseDouble(str(team, "rewardArtisan")) * days;
                }
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("fightSum", String.valueOf(projects.size()));
        counts.addProperty("fightWordMan", String.valueOf(men));
        counts.addProperty("fightWealth", String.format(Locale.ROOT, "%.2f", wealth / 10000));
        JsonArray result = new JsonArray();
        result.add(counts);
        return result;
    }

    /** Sets the logged-in customer's recommender by phone: false for one's own phone. */
    private Object addRecommend(StubServer.Req req) {
        int me = s.requireLogin(req);
        if (req.i("customerId", me) != me) {
            throw new StubServer.Refused("只能为自己添加推荐人");
        }
        String phone = req.p("phone");
        if (phone != null && phone.equals(str(customer(me), "phone"))) {
            return false;
        }
        recommend(me, phone);
        return true;
    }

    /** A leader's squad as MyGroup: the customers who named the leader as recommender, 20 a page. */
    private Object squad(int leader, StubServer.Req req) {
        JsonObject leaderCustomer = customer(leader);
        List<JsonObject> members = members(leader);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject recommend : members) {
            int member = num(recommend, "customerId");
            JsonObject person = person(member);
            JsonObject row = new JsonObject();
            row.addProperty("leaderCustomerId", String.valueOf(member));
            row.add("leaderName", person.get("realName"));
            row.add("leaderPhone", person.get("phone"));
            row.add("leaderImgSmall", person.has("headImgSmall") ? person.get("headImgSmall") : person.get("headImg"));
            row.addProperty("leaderMember", String.valueOf(members(member).size()));
            row.addProperty("leaderJoinTeamDate", date(recommend.get("createDate").getAsLong()));
            rows.add(row);
        }
        JsonObject group = new JsonObject();
        group.addProperty("joinTeamDate", date(leaderCustomer.get("createDate").getAsLong()));
        group.addProperty("customerMember", members.size());
        group.addProperty("customerRank", Math.min(12, 1 + members.size() / 5));
        group.add("ftlList", page(rows, req, 20));
        return group;
    }

    private List<JsonObject> members(int leader) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject recommend : data.recommends.values()) {
            if (num(recommend, "recommenderId") == leader) {
                members.add(recommend);
            }
        }
        members.sort(Comparator.comparingLong(recommend -> recommend.get("createDate").getAsLong()));
        return members;
    }

    private Object sendPhones(StubServer.Req req) {
        s.requireLogin(req);
        JsonArray phones = new JsonArray();
        for (String id : (req.p("customerIds") == null ? "" : req.p("customerIds")).split(",")) {
            if (!id.trim().isEmpty()) {
                phones.add(str(customer(Integer.parseInt(id.trim())), "phone"));
            }
        }
        if (phones.size() == 0) {
            throw new StubServer.Refused("请选择接收短信的工友");
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", req.p("phone"));
        sms.add("to", phones);
        sms.addProperty("createDate", System.currentTimeMillis());
        smsSent.add(sms);
        return phones.size();
    }

    private JsonObject project(String fightNo) {
        return find(projects, "fightNo", fightNo, "项目不存在");
    }

    private JsonObject team(int id) {
        for (JsonObject project : projects) {
            for (JsonElement team : project.getAsJsonArray("teams")) {
                if (num(team.getAsJsonObject(), "id") == id) {
                    return team.getAsJsonObject();
                }
            }
        }
        throw new StubServer.Refused("该工种不存在");
    }

    private int viewer(StubServer.Req req, String field) {
        return req.i(field, req.customerId == null ? -1 : req.customerId);
    }

    /** The viewer's application state in the team, 1 when none. */
    private static int state(JsonObject team, int customerId) {
        for (JsonElement apply : team.getAsJsonArray("applies")) {
            if (num(apply.getAsJsonObject(), "customerId") == customerId) {
                return num(apply.getAsJsonObject(), "state");
            }
        }
        return 1;
    }

    private static int count(JsonObject team, int state) {
        int count = 0;
        for (JsonElement apply : team.getAsJsonArray("applies")) {
            if (num(apply.getAsJsonObject(), "state") == state) {
                count++;
            }
        }
        return count;
    }

    /** A project as the app's ArtisanProject for this viewer, with its distance from the sent lat/lon. */
    private JsonObject view(JsonObject project, int viewer, StubServer.Req req) {
        JsonObject view = new JsonObject();
        for (Map.Entry<String, JsonElement> field : project.entrySet()) {
            if (!field.getKey().equals("teams")) {
                view.add(field.getKey(), field.getValue().deepCopy());
            }
        }
        JsonObject publisher = person(num(project, "customerId"));
        view.add("customerName", publisher.get("realName"));
        view.add("customerImg", publisher.get("headImg"));
        view.add("customerImgSmall", publisher.get("headImgSmall"));
        JsonArray teams = new JsonArray();
        int msgNum = 0;
        for (JsonElement team : project.getAsJsonArray("teams")) {
            teams.add(teamView(team.getAsJsonObject(), viewer));
            msgNum += count(team.getAsJsonObject(), APPLIED);
        }
        view.add("treamLists", teams);
        view.addProperty("msgNum", msgNum);
        if (req.p("lat") != null && req.p("lon") != null) {
            view.addProperty("distance", String.format(Locale.ROOT, "%.2f",
                    distance(req.d("lat", 0), req.d("lon", 0), dbl(project, "lat"), dbl(project, "lon"))));
        }
        return view;
    }

    /** A team as the app's FightTeamVo for this viewer. */
    private JsonObject teamView(JsonObject team, int viewer) {
        JsonObject view = new JsonObject();
        for (String field : new String[]{"id", "fightNo", "customerId", "fightCategoryId", "fightCategoryName", "needArtisan", "rewardArtisan"}) {
            if (team.has(field)) {
                view.add(field, team.get(field));
            }
        }
        view.addProperty("bidArtisan", count(team, BID));
        view.addProperty("msgFightTeams", count(team, APPLIED));
        JsonArray heads = new JsonArray();
        for (JsonElement apply : team.getAsJsonArray("applies")) {
            JsonObject member = data.customers.get(num(apply.getAsJsonObject(), "customerId"));
            if (num(apply.getAsJsonObject(), "state") == BID && heads.size() < 3) {
                String head = member == null ? null : str(member, "headImgSmall") != null ? str(member, "headImgSmall") : str(member, "headImg");
                heads.add(head != null ? head : "noHeadImg");
            }
        }
        view.add("imgHeadTop3", heads);
        view.addProperty("myTeamStatus", state(team, viewer));
        return view;
    }
}
