// Stand-in backend: content paths (news, install/repair projects, training, technical exchange, messages, hot search words, feedback).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.Data.str;

class ContentRoutes extends RoutesBase {
    /** news items: id, title, content, createDate */
    private final List<JsonObject> information = new ArrayList<>();
    /** install (type 2) and repair (type 1) projects: id, parentId (0 for a group), type, catetoryId (the trade), name, hot */
    private final List<JsonObject> projects = new ArrayList<>();
    /** message types */
    private final List<JsonObject> messageTypes = new ArrayList<>();
    /** hot search words: id, name, count */
    private final List<JsonObject> words = new ArrayList<>();
    /** training applications: id, customerId, categoryId, categoryName, content, status, createDate */
    private final List<JsonObject> trains = new CopyOnWriteArrayList<>();
    /** questions: id, customerId, title, content, technologyCategoryId, technologyCategory, images, createDate */
    private final List<JsonObject> questions = new CopyOnWriteArrayList<>();
    /** answers: id, exchangeId, customerId, answerContent, answerDate */
    private final List<JsonObject> answers = new CopyOnWriteArrayList<>();
    /** feedback: id, customerId, content, createDate */
    private final List<JsonObject> feedback = new CopyOnWriteArrayList<>();

    ContentRoutes(StubServer server) {
        super(server);
        String[][] news = {{"平台上线拼单功能", "工匠可以发起或加入团队项目，按工种招募工友。"},
                {"每日签到抽奖", "每天19点前签到，19点开奖，幸运工匠可获得工具礼品。"},
                {"材料商城开业", "附近的材料商家入驻商城，工匠购买材料享返利。"}};
        for (String[] item : news) {
            JsonObject info = new JsonObject();
            info.addProperty("id", information.size() + 1);
            info.addProperty("title", item[0]);
            info.addProperty("content", item[1]);
            info.addProperty("createDate", System.currentTimeMillis());
            information.add(info);
        }
        // type, group name, trade id, then its projects (a leading * marks a hot one)
        Object[][] tree = {{1, "水电维修", 1, "*水管维修", "*电路维修", "马桶疏通"}, {1, "家电维修", 6, "*空调维修", "洗衣机维修"},
                {1, "门窗维修", 2, "门锁维修", "窗户维修"}, {2, "灯具安装", 5, "*吊灯安装", "吸顶灯安装"},
                {2, "卫浴安装", 1, "*马桶安装", "花洒安装"}, {2, "家具安装", 2, "*衣柜安装", "床安装"}};
        for (Object[] group : tree) {
            JsonObject parent = project(0, (Integer) group[0], (Integer) group[2], (String) group[1]);
            for (int i = 3; i < group.length; i++) {
                project(num(parent, "id"), (Integer) group[0], (Integer) group[2], (String) group[i]);
            }
        }
        String[] types = {"订单消息", "系统消息", "活动消息"};
        for (int i = 0; i < types.length; i++) {
            JsonObject type = new JsonObject();
            type.addProperty("id", i + 1);
            type.addProperty("name", types[i]);
            messageTypes.add(type);
        }
        String[] hot = {"瓷砖", "水管", "电线", "油漆", "地板"};
        for (int i = 0; i < hot.length; i++) {
            JsonObject word = new JsonObject();
            word.addProperty("id", i + 1);
            word.addProperty("name", hot[i]);
            word.addProperty("count", (hot.length - i) * 10);
            words.add(word);
        }
    }

    private JsonObject project(int parentId, int type, int trade, String name) {
        JsonObject project = new JsonObject();
        project.addProperty("id", 100 + projects.size() + 1);
        project.addProperty("parentId", parentId);
        project.addProperty("type", type);
        project.addProperty("catetoryId", trade);
        project.addProperty("name", name.replace("*", ""));
        project.addProperty("hot", name.startsWith("*"));
        projects.add(project);
        return project;
    }

    void register() {
        s.route("/front/information/findInformation.do", req -> StubServer.array(information));
        s.route("/front/project/findParentCategory.do", req -> StubServer.array(projects(req.i("type", -1), 0, false)));
        s.route("/front/project/findByParentId.do", req -> page(projects(-1, find(projects, "id", req.i("parentId", -1),
                "类目不存在").get("id").getAsInt(), false), req, 20));
        s.route("/front/project/findHotProject.do", req -> StubServer.array(projects(req.i("type", -1), -1, true)));
        s.route("/front/train/add.do", this::addTrain);
        s.route("/front/train/myList.do", req -> {
            int me = s.requireLogin(req);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject train : trains) {
                if (num(train, "customerId") == me) {
                    mine.add(0, train);
                }
            }
            return page(mine, req, 20);
        });
        s.route("/front/train/detail.do", req -> {
            JsonObject train = find(trains, "id", req.i("id", -1), "培训不存在");
            if (num(train, "customerId") != s.requireLogin(req)) {
                throw new StubServer.Refused("培训不存在");
            }
            return train;
        });
        s.route("/front/exchange/addAskAnyone.do", this::addAsk);
        s.route("/uploadfile/upload/exchange/uploadExchangeImge.do", req -> {
            JsonObject question = find(questions, "id", req.i("exchangeId", -1), "问题不存在");
            if (num(question, "customerId") != s.requireLogin(req)) {
                throw new StubServer.Refused("只能为自己的问题上传图片");
            }
            for (JsonElement name : store(req, "/uploadfile/exchange/exchangeImg/")) {
                JsonObject image = new JsonObject();
                image.add("fileName", name);
                question.getAsJsonArray("images").add(image);
            }
            return true;
        });
        s.route("/front/exchange/answerList.do", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject question : questions) {
                if (req.p("techCategoryId") == null || num(question, "technologyCategoryId") == req.i("techCategoryId", -1)) {
                    found.add(0, question(question));
                }
            }
            return page(found, req, 20);
        });
        s.route("/front/exchange/addAnswer.do", this::addAnswer);
        s.route("/front/exchange/answer/list.do", req -> {
            find(questions, "id", req.i("exchangeId", -1), "问题不存在");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject answer : answers) {
                if (num(answer, "exchangeId") == req.i("exchangeId", -1)) {
                    JsonObject reply = answer.deepCopy();
                    JsonObject person = person(num(answer, "customerId"));
                    reply.add("realName", person.get("realName"));
                    reply.add("headImg", person.get("headImg"));
                    found.add(reply);
                }
            }
            return page(found, req, 20);
        });
        s.route("/front/exchange/list.do", this::myExchanges);
        s.route("/front/message/type/list.do", req -> StubServer.array(messageTypes));
        s.route("/front/message/list.do", this::messages);
        s.route("/front/index/listWord.do", req -> {
            List<JsonObject> sorted = new ArrayList<>(words);
            sorted.sort(Comparator.comparingInt((JsonObject word) -> -num(word, "count")));
            return StubServer.array(sorted);
        });
        s.route("/front/feedback/add.do", req -> {
            String content = req.p("content");
            if (content == null || content.isEmpty()) {
                throw new StubServer.Refused("反馈不能为空");
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", data.ids.incrementAndGet());
            item.addProperty("customerId", req.customerId);
            item.addProperty("content", content);
            item.addProperty("createDate", System.currentTimeMillis());
            feedback.add(item);
            return true;
        });
    }

    /** Projects of a type (-1: any) under a parent (-1: any), only the hot ones if asked, as InstallRepairCategory. */
    private List<JsonObject> projects(int type, int parentId, boolean hot) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject project : projects) {
            if ((type == -1 || num(project, "type") == type) && (parentId == -1 ? num(project, "parentId") != 0 : num(project, "parentId") == parentId)
                    && (!hot || project.get("hot").getAsBoolean())) {
                found.add(project);
            }
        }
        return found;
    }

    private Object addTrain(StubServer.Req req) {
        int me = s.requireLogin(req);
        JsonObject category = find(data.categories, "id", req.i("categoryId", -1), "请选择培训的工种");
        for (JsonObject train : trains) {
            if (num(train, "customerId") == me && num(train, "categoryId") == num(category, "id") && num(train, "status") == 0) {
                throw new StubServer.Refused("您已报名该工种的培训，请等待安排");
            }
        }
        JsonObject train = new JsonObject();
        train.addProperty("id", data.ids.incrementAndGet());
        train.addProperty("customerId", me);
        train.add("categoryId", category.get("id"));
        train.add("categoryName", category.get("name"));
        train.addProperty("content", req.p("content"));
        train.addProperty("status", 0);
        train.addProperty("createDate", System.currentTimeMillis());
        trains.add(train);
        return true;
    }

    /** Adds a question; the result is its id, which the app then sends with its pictures. */
    private Object addAsk(StubServer.Req req) {
        int me = s.requireLogin(req);
        if (req.i("artisanId", me) != me) {
            throw new StubServer.Refused("只能以自己的身份提问");
        }
        String title = req.p("title"), content = req.p("content");
        if (title == null || title.trim().isEmpty() || content == null || content.trim().isEmpty()) {
            throw new StubServer.Refused("请填写主题和内容");
        }
        JsonObject category = find(data.categories, "id", req.i("technologyCategoryId", -1), "请选择技术种类");
        int id = data.ids.incrementAndGet();
        JsonObject question = new JsonObject();
        question.addProperty("id", id);
        question.addProperty("customerId", me);
        question.addProperty("title", title);
        question.addProperty("content", content);
        question.add("technologyCategoryId", category.get("id"));
        question.add("technologyCategory", category.get("name"));
        question.add("images", new JsonArray());
        question.addProperty("createDate", System.currentTimeMillis());
        questions.add(question);
        return id;
    }

    private Object addAnswer(StubServer.Req req) {
        int me = s.requireLogin(req);
        JsonObject question = find(questions, "id", req.i("exchangeId", -1), "问题不存在");
        String content = req.p("content");
        if (content == null || content.trim().isEmpty()) {
            throw new StubServer.Refused("回复内容不能为空");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", data.ids.incrementAndGet());
        answer.add("exchangeId", question.get("id"));
        answer.addProperty("customerId", me);
        answer.addProperty("answerContent", content);
        answer.addProperty("answerDate", System.currentTimeMillis());
        answers.add(answer);
        if (num(question, "customerId") != me) {
            message(num(question, "customerId"), data.artisans.containsKey(num(question, "customerId")) ? 2 : 1, 2, "技术交流",
                    "您的问题“" + str(question, "title") + "”有了新的回复", null);
        }
        return true;
    }

    /** The logged-in user's questions (type 1) or the questions they answered (type 2), as MyExchange. */
    private Object myExchanges(StubServer.Req req) {
        int me = s.requireLogin(req);
        List<JsonObject> asks = new ArrayList<>(), answered = new ArrayList<>();
        for (JsonObject question : questions) {
            if (num(question, "customerId") == me) {
                asks.add(0, question(question));
            }
            for (JsonObject answer : answers) {
                if (num(answer, "customerId") == me && num(answer, "exchangeId") == num(question, "id")) {
                    answered.add(0, question(question));
                    break;
                }
            }
        }
        JsonObject mine = new JsonObject();
        mine.addProperty("type", req.i("type", 0));
        if (req.i("type", 1) == 1) {
            mine.add("asks", page(asks, req, 20));
        }
        if (req.i("type", 2) == 2) {
            mine.add("answers", page(answered, req, 20));
        }
        return mine;
    }

    /** A question as the app's ExchangeQuestion: with the asker's name and head image. */
    private JsonObject question(JsonObject question) {
        JsonObject view = question.deepCopy();
        JsonObject person = person(num(question, "customerId"));
        view.add("realName", person.get("realName"));
        view.add("headImg", person.get("headImg"));
        return view;
    }

    /** The logged-in user's messages for the app side (app), filtered by isRead, type and flag "today", newest first; the page sent is marked read. */
    private Object messages(StubServer.Req req) {
        int me = s.requireLogin(req);
        String today = day(System.currentTimeMillis());
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : data.messages) {
            if (num(message, "customerId") == me
                    && (req.p("app") == null || num(message, "app") == req.i("app", 0))
                    && (req.p("isRead") == null || num(message, "isRead") == req.i("isRead", 0))
                    && (req.p("type") == null || num(message, "type") == req.i("type", 0))
                    && (!"today".equals(req.p("flag")) || today.equals(day(message.get("createDate").getAsLong())))) {
                found.add(0, message);
            }
        }
        JsonArray page = new JsonArray();
        for (JsonElement message : page(found, req, 20)) {
            page.add(message.deepCopy());
            message.getAsJsonObject().addProperty("isRead", 1);
        }
        return page;
    }
}
