/*
 * Drives the artisan team-project screens against the backend reached through AccountService.
 * Helpers publish a project, read it back by its fightNo and switch the logged-in account by
 * clearing the stored credentials and logging in again. The tests then build activities with
 * Robolectric, click their views and wait for the lists that the answers fill. The current account
 * lives in the shared preferences that me() reads, so each helper acts as whoever logged in last;
 * the order is publish as organiser, switch in applicants, then log the organiser back in. Failure
 * paths come from reflecting into a screen's presenter and swapping one service's HttpUtil for a
 * substitute.
 */
package com.valretec.artisan1;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valretec.artisan1.main.activity.customer.ApplyArtisanActivity;
import com.valretec.artisan1.main.activity.artisan.ArtisanDetailActivity;
import com.valretec.artisan1.main.activity.artisan.ChoiceCategoryActivity;
import com.valretec.artisan1.main.activity.artisan.CreateTeamActivity;
import com.valretec.artisan1.main.activity.artisan.EndProjectActivity;
import com.valretec.artisan1.main.activity.artisan.HistoricalorderActivity;
import com.valretec.artisan1.main.activity.artisan.JoinProjectFragment;
import com.valretec.artisan1.main.activity.artisan.LaunchTeamFragment;
import com.valretec.artisan1.main.activity.artisan.LoginActivity;
import com.valretec.artisan1.main.activity.artisan.LuckDrawActivity;
import com.valretec.artisan1.main.activity.artisan.ManagementTeamActivity;
import com.valretec.artisan1.main.activity.artisan.MaterialMallActivity;
import com.valretec.artisan1.main.activity.artisan.MyProjectOrderAcivity;
import com.valretec.artisan1.main.activity.artisan.ProjectDetailsActivity;
import com.valretec.artisan1.main.activity.customer.SearchLocActivity;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.presenter.artisan.EndProjectPresenter;
import com.valretec.artisan1.main.service.ArtisanLocationService;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Team projects: publish, find, sign up, manage applicants, end and rate, the daily draw. */
public class TeamJobsTest extends AppTest {

    /**
     * The single slot list sent by every publish() call: one trade, two artisans, a reward of 300.
     * Projects published through publish() therefore carry one team, which team() reads at index
     * 0.
     */
    private static final String TEAMS = "[{\"fightCategoryName\":\"木工\",\"needArtisan\":2,\"rewardArtisan\":\"300\"}]";

    /**
     * Each call builds a fresh service on the application context, so the helpers share no service
     * object between calls.
     */
    private static AccountService service() {
        return new AccountService(RuntimeEnvironment.getApplication());
    }

    private static int me() {
        // This is the id saved at the last login; logOut() overwrites it with -1.
        return new MySharePreference(RuntimeEnvironment.getApplication()).getAccountId();
    }

    /** Logs the current user out as the personal centre does, so the login screen asks again. */
    private static void logOut() {
        MySharePreference preference = new MySharePreference(RuntimeEnvironment.getApplication());
        // Id, phone and password are cleared together; a later login starts from no saved account.
        preference.saveAccountId(-1);
        preference.savePhone(null);
        preference.savePassword(null);
    }

    /**
     * After this call me() returns the new account's id, so callers keep the previous id first, as
     * the tests do with organiser = me().
     */
    private static void switchToNewArtisan(String phone, String password) throws InterruptedException {
        logOut();
        logInAsArtisan(phone, password);
    }

    /**
     * Unlike switchToNewArtisan, this goes through LoginActivity's own form and waits for the
     * screen that login opens. The account must already exist, so it is used to return to an
     * organiser or to a user created by register().
     */
    private static void logInAgain(String phone, String password) throws InterruptedException {
        logOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, phone, password);
        awaitNextActivity(login);
    }

    private static String result(Answer answer) throws InterruptedException {
        // Blocks until the answer arrives, then unwraps the server envelope with parseServerReturn
        // and keeps only its result string. For releaseProject that string is the new fightNo; for
        // joinProject it is "true".
        return HttpUtil.parseServerReturn(answer.await().body).getResult();
    }

    /** The logged-in artisan publishes a project at the default location; returns its fightNo. */
    private static String publish(String title) throws InterruptedException {
        return publish(title, "20270101-20270110");
    }

    /**
     * Only the title and the cycle vary between calls; cycle is two yyyyMMdd days joined by a
     * dash, for example the default 20270101-20270110. The coordinates go longitude first, then
     * latitude.
     */
    private static String publish(String title, String cycle) throws InterruptedException {
        Answer released = new Answer();
        service().releaseProject(title, "翻新", cycle, "上海市黄浦区人民大道200号", "121.4737", "31.2304",
                "包吃,包住", String.valueOf(me()), TEAMS, released);
        return result(released);
    }

    /** A project of a publisher as the backend sends it to the logged-in user. */
    private static JsonObject project(int publisher, String fightNo) throws InterruptedException {
        Answer projects = new Answer();
        // Lists every project of the publisher as seen by the logged-in account; the loop keeps
        // the one whose fightNo matches, so a publisher may hold any number of projects.
        service().queryProject(String.valueOf(publisher), projects);
        for (Object p : JsonParser.parseString(result(projects)).getAsJsonArray()) {
            if (((JsonObject) p).get("fightNo").getAsString().equals(fightNo)) {
                return (JsonObject) p;
            }
        }
        // A missing fightNo fails the test here rather than handing null to the caller.
        throw new AssertionError("no project " + fightNo);
    }

    private static JsonObject team(JsonObject project) {
        // deepCopy keeps the added customerId out of the project object that project() returned.
        // The management and end-project screens take this team JSON as their "data" extra, and
        // they need the publisher's customerId carried on it.
        JsonObject team = project.getAsJsonArray("treamLists").get(0).getAsJsonObject().deepCopy();
        team.add("customerId", project.get("customerId"));
        return team;
    }

    private static void apply(JsonObject team) throws InterruptedException {
        Answer applied = new Answer();
        // The apply is made as whoever me() is at call time, so the caller must have switched to
        // the applicant first.
        service().joinProject(team.get("id").getAsString(), team.get("fightNo").getAsString(), String.valueOf(me()), applied);
        assertEquals("true", result(applied));
    }

    /** A team of a new project of the organiser's that has taken on a new artisan who applied; the organiser is logged in again. */
    private static JsonObject teamWithAMember(String organiserPhone, String memberPhone, String password, String title)
            throws InterruptedException {
        // Order matters: the organiser publishes, the member switches in and applies, and the
        // organiser logs back in before agreeing. The member's id is captured before logInAgain
        // changes me().
        logInAsArtisan(organiserPhone, password);
        JsonObject team = team(project(me(), publish(title)));
        switchToNewArtisan(memberPhone, password);
        int member = me();
        apply(team);
        logInAgain(organiserPhone, password);
        Answer bid = new Answer();
        service().argeeJoin(team.get("id").getAsString(), team.get("fightNo").getAsString(), String.valueOf(member), bid);
        // Only waits for the agree call to finish; its result is not checked here.
        bid.await();
        return team;
    }

    private static Intent intent(Class<? extends Activity> screen, String key, String json) {
        // The JSON goes in as a String extra under the key the target screen reads,
        // "artisanProject" or "data".
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, json);
    }

    private static void assertStarted(Class<?> screen, Intent next) {
        // A null intent means the screen started nothing; the message then names the expected
        // screen instead of failing on getComponent().
        assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** Starts the location service the screen asked for, as Android would; its Baidu client reports the default place. */
    private static void startLocationService() {
        Intent asked;
        do {
            // Each call takes the next started service off the shadow queue, so services started
            // earlier than the location service are consumed and skipped.
            asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!ArtisanLocationService.class.getName().equals(asked.getComponent().getClassName()));
        // Robolectric does not run started services by itself; create() followed by
        // startCommand(flags 0, startId 1) runs the service so the place it reports reaches the
        // waiting screen.
        Robolectric.buildService(ArtisanLocationService.class, asked).create().startCommand(0, 1);
    }

    private static TextView row(ListAdapter adapter, int position, int id) {
        // Inflates a fresh row with no convertView and no parent, so the text reflects the
        // adapter's current data, not whatever the ListView has already laid out.
        return (TextView) adapter.getView(position, null, null).findViewById(id);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps a date field and picks, in its picker, the day so many days from today; returns that day as yyyyMMdd. */
    private static String pickDate(View field, int days) {
        field.performClick();
        // Today in the default time zone; add() rolls over month and year, so the 30th of a 31-day
        // month plus 3 days lands on the 2nd of the next month.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog takes a zero-based month, which is what Calendar.MONTH already holds,
        // so no adjustment is needed.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted to the main looper, so the field shows the
        // picked day before the caller reads the form.
        shadowOf(Looper.getMainLooper()).idle();
        // The one calendar argument is formatted three times as year, month and day, giving for
        // instance 20270105; Locale.ROOT keeps the digits ASCII, matching the cycle text the
        // screens show.
        return String.format(Locale.ROOT, "%1$tY%1$tm%1$td", day);
    }

    /**
     * Walks the whole two-page form: the launch screen opens the form, pickers and result intents
     * stand in for the date, place and trade screens, and the new project is then read back from a
     * freshly built launch screen.
     */
    @Test
    public void publishAProjectThroughTheTwoPageForm() throws Exception {
        logInAsArtisan("13920000001", "secret01");
        LaunchTeamFragment launch = Robolectric.buildActivity(LaunchTeamFragment.class).setup().get();
        // This account has an artisan profile, so the button opens the form directly;
        // creatingAProjectNeedsAnArtisanProfile covers the account without one.
        launch.findViewById(R.id.bthLaunchteam).performClick();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertStarted(CreateTeamActivity.class, next);

        // Built from the intent the launch screen sent, so the form receives whatever extras came
        // with it.
        CreateTeamActivity create = Robolectric.buildActivity(CreateTeamActivity.class, next).setup().get();
        ((EditText) create.findViewById(R.id.editName)).setText("客厅吊顶");
        ((EditText) create.findViewById(R.id.editDescribe)).setText("石膏板吊顶两间");
        String start = pickDate(create.findViewById(R.id.txtTimeLeft), 3);
        String end = pickDate(create.findViewById(R.id.txtTimeRight), 10);
        ((android.widget.CheckBox) create.findViewById(R.id.checkWalfare2)).setChecked(true);
        create.findViewById(R.id.btnLocation).performClick();
        Intent site = shadowOf(create).getNextStartedActivity();
        assertStarted(SearchLocActivity.class, site);
        // receiveResult delivers the intent as if SearchLocActivity had finished with RESULT_OK;
        // latitude and longitude travel as doubles.
        shadowOf(create).receiveResult(site, Activity.RESULT_OK, new Intent().putExtra("KEY_ADDRESS", "上海市黄浦区南京东路100号")
                .putExtra("KEY_LAT", 31.2400).putExtra("KEY_LON", 121.4800));
        create.findViewById(R.id.btn_Nextstep).performClick();
        // The second page's slot list starts with one slot, which is filled in below.
        View slot = ((LinearLayout) create.findViewById(R.id.layout_need)).getChildAt(0);
        slot.findViewById(R.id.edit_work).performClick();
        Intent trade = shadowOf(create).getNextStartedActivity();
        assertStarted(ChoiceCategoryActivity.class, trade);
        shadowOf(create).receiveResult(trade, Activity.RESULT_OK, new Intent().putExtra("category", "泥瓦工"));
        ((EditText) slot.findViewById(R.id.edit_num)).setText("3");
        ((EditText) slot.findViewById(R.id.edit_price)).setText("400");
        create.findViewById(R.id.btnReleaseProject).performClick();
        // The release is asynchronous, so the test waits for the success popup instead of checking
        // right after the click.
        await("the success window", () -> latestPopup() != null && latestPopup().isShowing());

        LaunchTeamFragment mine = Robolectric.buildActivity(LaunchTeamFragment.class).setup().get();
        ListView list = mine.findViewById(R.id.nslistView);
        // A new launch screen queries the backend again, so the one row listed is what the backend
        // stored.
        await("my project listed", () -> list.getAdapter().getCount() == 1);
        assertEquals("客厅吊顶", row(list.getAdapter(), 0, R.id.txtPName).getText().toString());
        // The time text is the two picked days joined by a dash, the same form as the cycle that
        // publish() sends.
        assertEquals(start + "-" + end, row(list.getAdapter(), 0, R.id.txtTime).getText().toString());
        assertEquals("上海市黄浦区南京东路100号", row(list.getAdapter(), 0, R.id.txtAddress).getText().toString());
        // Only checkWalfare2 is checked, so the welfare text is that single name with no
        // separator.
        assertEquals("包住", row(list.getAdapter(), 0, R.id.txtwelfareNames).getText().toString());
    }

    /**
     * Each tap stops at the first missing field, so the toasts follow the form's order of checks:
     * title, title length, description, cycle, address, then the slots, and finally the backend.
     */
    @Test
    public void theFormRefusesWhatIsMissing() throws Exception {
        logInAsArtisan("13920000002", "secret02");
        CreateTeamActivity create = Robolectric.buildActivity(CreateTeamActivity.class).setup().get();
        View release = create.findViewById(R.id.btnReleaseProject);
        EditText name = create.findViewById(R.id.editName);
        release.performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        // Sixteen characters, one past the fifteen-character limit that the next toast states.
        name.setText("一二三四五六七八九十一二三四五六");
        release.performClick();
        assertEquals("标题不能超过15字", ShadowToast.getTextOfLatestToast());
        name.setText("厨房改造");
        release.performClick();
        assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.editDescribe)).setText("拆旧橱柜");
        release.performClick();
        assertEquals("周期不能为空", ShadowToast.getTextOfLatestToast());
        // Both dates must be picked before the cycle counts as filled; the offsets 1 and 9 keep
        // the start before the end.
        pickDate(create.findViewById(R.id.txtTimeLeft), 1);
        pickDate(create.findViewById(R.id.txtTimeRight), 9);
        release.performClick();
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.btnLocation).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("KEY_ADDRESS", "上海市静安区").putExtra("KEY_LAT", 31.22).putExtra("KEY_LON", 121.44));
        release.performClick();
        // A missing trade gives two toasts in a row; showedToast searches the whole toast history,
        // while the latest toast is the general one.
        assertTrue(ShadowToast.showedToast("技能不能为空"));
        assertEquals("请完善需求", ShadowToast.getTextOfLatestToast());
        // a trade for no one: the backend refuses the project
        View slot = ((LinearLayout) create.findViewById(R.id.layout_need)).getChildAt(0);
        slot.findViewById(R.id.edit_work).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("category", "泥瓦工"));
        ((EditText) slot.findViewById(R.id.edit_num)).setText("0");
        release.performClick();
        awaitToast("暂无数据，请稍后再试");
        assertNull(latestPopup());
        // from here the release goes to a closed port: the network is unavailable
        ReflectionHelpers.setField(ReflectionHelpers.getField(ReflectionHelpers.getField(create, "createTeamPresenter"),
                "accountService"), "httpUtil", unreachableBackend());
        // The field names createTeamPresenter, accountService and httpUtil must match the classes
        // exactly, or ReflectionHelpers throws before the click.
        release.performClick();
        awaitToast("无法访问:");
    }

    /**
     * Checks that a published project lists on the launch screen and that its team row, the
     * ended-projects button and the banner each open their screens.
     */
    @Test
    public void launchScreenListsMyProjectsAndLeadsOn() throws Exception {
        logInAsArtisan("13920000003", "secret03");
        String fightNo = publish("阳台防水");
        LaunchTeamFragment launch = Robolectric.buildActivity(LaunchTeamFragment.class).setup().get();
        ListView list = launch.findViewById(R.id.nslistView);
        await("my project listed", () -> list.getAdapter().getCount() == 1);
        // Each project row holds a nested list of its teams; with TEAMS that list has one entry.
        View row = list.getAdapter().getView(0, null, list);
        ListView teams = row.findViewById(R.id.noScrollListView);
        assertEquals(1, teams.getAdapter().getCount());
        // The team click hands the team JSON to the management screen; its customerId must be the
        // organiser for that screen's queries.
        teams.performItemClick(teams.getAdapter().getView(0, null, teams), 0, 0);
        Intent manage = shadowOf(launch).getNextStartedActivity();
        assertStarted(ManagementTeamActivity.class, manage);
        JsonObject team = JsonParser.parseString(manage.getStringExtra("data")).getAsJsonObject();
        assertEquals(fightNo, team.get("fightNo").getAsString());
        assertEquals(String.valueOf(me()), team.get("customerId").getAsString());
        assertEquals("木工", team.get("fightCategoryName").getAsString());

        launch.findViewById(R.id.projectEnd).performClick();
        assertStarted(HistoricalorderActivity.class, shadowOf(launch).getNextStartedActivity());

        ViewPager banner = launch.findViewById(R.id.viewPager_launch);
        ((ViewGroup) banner).getChildAt(0).performClick();
        assertStarted(MaterialMallActivity.class, shadowOf(launch).getNextStartedActivity());
    }

    /**
     * The second project has two slots, so rebinding the one-slot project's row must replace the
     * nested team list, not keep its single entry.
     */
    @Test
    public void launchScreenRowReusedForAProjectWithMoreSlots() throws Exception {
        logInAsArtisan("13920000019", "secret19");
        publish("阳台防水");
        Answer released = new Answer();
        service().releaseProject("厨卫翻新", "翻新", "20270101-20270110", "上海市黄浦区人民大道200号", "121.4737", "31.2304",
                "包吃", String.valueOf(me()), "[{\"fightCategoryName\":\"木工\",\"needArtisan\":2,\"rewardArtisan\":\"300\"},"
                        + "{\"fightCategoryName\":\"泥瓦工\",\"needArtisan\":1,\"rewardArtisan\":\"400\"}]", released);
        released.await();
        LaunchTeamFragment launch = Robolectric.buildActivity(LaunchTeamFragment.class).setup().get();
        ListView list = launch.findViewById(R.id.nslistView);
        await("my projects listed", () -> list.getAdapter().getCount() == 2);
        // The backend's order of the two projects is not fixed, so the one-slot project is found
        // by title; the other sits at 1 - oneSlot.
        int oneSlot = row(list.getAdapter(), 0, R.id.txtPName).getText().toString().equals("阳台防水") ? 0 : 1;
        View row = list.getAdapter().getView(oneSlot, null, list);
        // the row scrolled out is reused for the other project
        list.getAdapter().getView(1 - oneSlot, row, list);
        // With the row passed as convertView the adapter rebinds it in place, so the nested list
        // must now count two teams.
        assertEquals(2, ((ListView) row.findViewById(R.id.noScrollListView)).getCount());
    }

    /**
     * The presenter's further-page path is called directly with one item, so the adapter's append
     * can be checked without a second page from the backend.
     */
    @Test
    public void aFurtherPageOfMyProjectsIsAddedToTheShownOnes() throws Exception {
        logInAsArtisan("13983000004", "pw983004");
        publish("我的项目1");
        publish("我的项目2");
        LaunchTeamFragment launch = Robolectric.buildActivity(LaunchTeamFragment.class).setup().get();
        ListView list = launch.findViewById(R.id.nslistView);
        await("my projects", () -> list.getAdapter().getCount() == 2);
        letAnswersArrive();

        // the presenter hands a further page to the screen as a bottom load brings it
        ArrayList<ArtisanProject> page = new ArrayList<>();
        page.add((ArtisanProject) list.getAdapter().getItem(0));
        // addAdapterList appends to what is shown: two rows plus one gives three, and a row
        // already shown is accepted again.
        launch.addAdapterList(page);
        assertEquals(3, list.getAdapter().getCount());
    }

    /**
     * The same reuse check runs twice, on the launch screen's rows and then on the ended-projects
     * screen after endProject moves the project there.
     */
    @Test
    public void aTeamRowReusedForTheOtherTradeShowsThatTrade() throws Exception {
        logInAsArtisan("13972000002", "pw972002");
        Answer released = new Answer();
        // The second slot has a non-numeric reward, so the reused row's price text must change to
        // that text rather than keep the first slot's 300.
        service().releaseProject("厨卫翻新", "翻新", "20270101-20270110", "上海市黄浦区人民大道200号", "121.4737", "31.2304",
                "包吃", String.valueOf(me()), "[{\"fightCategoryName\":\"木工\",\"needArtisan\":2,\"rewardArtisan\":\"300\"},"
                        + "{\"fightCategoryName\":\"泥瓦工\",\"needArtisan\":1,\"rewardArtisan\":\"面议\"}]", released);
        String fightNo = result(released);
        LaunchTeamFragment launch = Robolectric.buildActivity(LaunchTeamFragment.class).setup().get();
        ListView list = launch.findViewById(R.id.nslistView);
        await("my project listed", () -> list.getAdapter().getCount() == 1);
        assertReusedTeamRowShowsItsTeam(list.getAdapter().getView(0, null, list).findViewById(R.id.noScrollListView));

        Answer ended = new Answer();
        service().endProject(fightNo, ended);
        ended.await();
        HistoricalorderActivity history = Robolectric.buildActivity(HistoricalorderActivity.class).setup().get();
        ListView endedList = history.findViewById(R.id.listview);
        // The history list's adapter may still be null before the first answer arrives, hence the
        // null check inside the wait.
        await("the ended project", () -> endedList.getAdapter() != null && endedList.getAdapter().getCount() == 1);
        assertReusedTeamRowShowsItsTeam(endedList.getAdapter().getView(0, null, endedList).findViewById(R.id.noScrollListView));
    }

    /** Reuses the first team's row for the second team, as a list does while scrolling. */
    private static void assertReusedTeamRowShowsItsTeam(ListView teams) {
        // Binds team 0, then rebinds the same view as team 1, and compares category and price with
        // a freshly inflated team 1 row; text left over from team 0 would differ.
        View reused = teams.getAdapter().getView(0, null, teams);
        teams.getAdapter().getView(1, reused, teams);
        View fresh = teams.getAdapter().getView(1, null, teams);
        for (int id : new int[] {R.id.txtCategory, R.id.txtPrice}) {
            assertEquals(((TextView) fresh.findViewById(id)).getText().toString(),
                    ((TextView) reused.findViewById(id)).getText().toString());
        }
    }

    /**
     * A registered account without an artisan profile gets a dialog instead of the form, and its
     * negative button leads to the artisan application screen.
     */
    @Test
    public void creatingAProjectNeedsAnArtisanProfile() throws Exception {
        register("13920000004", "secret04");
        logInAgain("13920000004", "secret04");
        LaunchTeamFragment launch = Robolectric.buildActivity(LaunchTeamFragment.class).setup().get();
        launch.findViewById(R.id.bthLaunchteam).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("     为了保证账号安全及收入权益,请完善个人信息。", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the dialog button posted to the main looper before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertStarted(ApplyArtisanActivity.class, shadowOf(launch).getNextStartedActivity());
    }

    /**
     * Eleven projects span two pages: ten on the first, the rest loaded when the list is scrolled
     * to its end.
     */
    @Test
    public void recruitingProjectsNearMeRefreshAndLoadMore() throws Exception {
        logInAsArtisan("13920000005", "secret05");
        for (int i = 1; i <= 11; i++) {
            publish("附近项目" + i);
        }
        JoinProjectFragment join = Robolectric.buildActivity(JoinProjectFragment.class).setup().get();
        startLocationService();
        ListView list = join.findViewById(R.id.listView);
        // The list adds a header, so the ListView's adapter is a HeaderViewListAdapter; the counts
        // that matter are those of the adapter it wraps.
        ListAdapter projects = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        await("the first page", () -> projects.getCount() == 10);
        String first = row(projects, 0, R.id.txtProjectName).getText().toString();
        // The last project published comes first, so the first page starts at number 11.
        assertEquals("附近项目11", first);

        // the user scrolls to the end of the list
        Field scroll = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
        // The screen's scroll listener sits in AbsListView's private mOnScrollListener; it is read
        // by reflection and fed calls directly.
        scroll.setAccessible(true);
        android.widget.AbsListView.OnScrollListener listener = (android.widget.AbsListView.OnScrollListener) scroll.get(list);
        // first 0, visible equal to total: the listener sees the last item on screen, and the idle
        // state change that follows asks for the next page.
        listener.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
        listener.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await("the next page", () -> projects.getCount() > 10);

        // one header row above the projects
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        // The header holds outer position 0, so the click at outer position 1 is project 0 of the
        // wrapped adapter, the one read into first.
        Intent details = shadowOf(join).getNextStartedActivity();
        assertStarted(ProjectDetailsActivity.class, details);
        assertEquals(first, JsonParser.parseString(details.getStringExtra("artisanProject")).getAsJsonObject()
                .get("fightTitle").getAsString());

        join.findViewById(R.id.txtCity).performClick();
        assertStarted(MyProjectOrderAcivity.class, shadowOf(join).getNextStartedActivity());
    }

    /**
     * A second account signs up for the organiser's slot from the details screen, then finds the
     * order on its project-orders screen and reopens it.
     */
    @Test
    public void signUpForASlotAsASecondArtisan() throws Exception {
        logInAsArtisan("13920000006", "secret06");
        int organiser = me();
        String fightNo = publish("外墙粉刷");
        switchToNewArtisan("13920000007", "secret07");
        JsonObject project = project(organiser, fightNo);
        // The details screen takes the project JSON exactly as the backend returned it to the
        // signed-up account.
        ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity.class,
                intent(ProjectDetailsActivity.class, "artisanProject", project.toString())).setup().get();
        assertEquals("外墙粉刷", ((TextView) details.findViewById(R.id.txtPname)).getText().toString());
        LinearLayout slots = details.findViewById(R.id.layoutNeedList);
        Button signUp = slots.getChildAt(0).findViewById(R.id.btnRegister);
        assertEquals("立即报名", signUp.getText().toString());

        signUp.performClick();
        await("the success window", () -> latestPopup() != null && latestPopup().isShowing());
        assertEquals("已报名", ((Button) slots.getChildAt(0).findViewById(R.id.btnRegister)).getText().toString());
        // The backend now reports status 2 for this team, read through a fresh project query
        // rather than from the screen.
        assertEquals(2, team(project(organiser, fightNo)).get("myTeamStatus").getAsInt());

        ((Button) slots.getChildAt(0).findViewById(R.id.btnRegister)).performClick();
        // A second tap on the already-signed-up slot only shows a toast.
        assertEquals("您已成功报名，请在我的拼单查看", ShadowToast.getTextOfLatestToast());

        // my project orders list it, and open it again
        MyProjectOrderAcivity orders = Robolectric.buildActivity(MyProjectOrderAcivity.class).setup().get();
        ListView list = orders.findViewById(R.id.listView);
        await("my project order", () -> list.getAdapter().getCount() == 1);
        // The counters above the tabs: one order in progress, none ended.
        assertEquals("1", ((TextView) orders.findViewById(R.id.txtOnline)).getText().toString());
        assertEquals("0", ((TextView) orders.findViewById(R.id.txtEnd)).getText().toString());
        View order = list.getAdapter().getView(0, null, list);
        assertEquals("选择中", ((TextView) order.findViewById(R.id.txtStatus)).getText().toString());
        order.findViewById(R.id.btnSee).performClick();
        Intent again = shadowOf(orders).getNextStartedActivity();
        assertStarted(ProjectDetailsActivity.class, again);
        assertEquals(fightNo, JsonParser.parseString(again.getStringExtra("artisanProject")).getAsJsonObject()
                .get("fightNo").getAsString());
        orders.findViewById(R.id.ImgV_have_end).performClick();
        // The ended tab queries again and the list shrinks to empty, as this order has not ended.
        await("the ended tab", () -> list.getAdapter().getCount() == 0);
    }

    /**
     * A list that the backend refuses must clear the one row already shown instead of keeping it.
     */
    @Test
    public void myProjectOrdersShowNoneWhenTheBackendRefusesTheList() throws Exception {
        logInAsArtisan("13982000001", "secret01");
        int organiser = me();
        String fightNo = publish("厨房改造");
        switchToNewArtisan("13982000002", "secret02");
        apply(team(project(organiser, fightNo)));
        MyProjectOrderAcivity orders = Robolectric.buildActivity(MyProjectOrderAcivity.class).setup().get();
        ListView list = orders.findViewById(R.id.listView);
        await("my project order", () -> list.getAdapter().getCount() == 1);

        // from here the list is asked of a path that refuses it: the backend answers with its error envelope
        ReflectionHelpers.setField(ReflectionHelpers.getField(ReflectionHelpers.getField(orders, "myProjectOrderPresenter"),
                "accountService"), "httpUtil", new HttpUtil() {
            @Override
            public Call postData(String url, Map<String, String> params, Callback callback) {
                // Only the URL of the joined-orders list is redirected to another backend path;
                // every other request passes through unchanged.
                return super.postData(url.replace(AccountService.URL_QUERY_JOIN_TEAM_DATA, "/front/fightOrder/findVoByFightNo"), params, callback);
            }
        });
        orders.findViewById(R.id.ImgV_have_in_hand).performClick();
        await("the empty list", () -> list.getAdapter().getCount() == 0);
    }

    /**
     * Neither a network failure nor an unreadable answer may mark the slot as signed up: the
     * button keeps its sign-up label after each.
     */
    @Test
    public void aSignUpThatFailsLeavesTheSlotOpen() throws Exception {
        logInAsArtisan("13983000005", "pw983005");
        int organiser = me();
        String fightNo = publish("墙面刷漆");
        switchToNewArtisan("13983000006", "pw983006");
        ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity.class,
                intent(ProjectDetailsActivity.class, "artisanProject", project(organiser, fightNo).toString())).setup().get();
        // from here the sign-up goes to a closed port: the network is unavailable
        ReflectionHelpers.setField(ReflectionHelpers.getField(ReflectionHelpers.getField(details, "projectDetailsPresenter"),
                "accountService"), "httpUtil", unreachableBackend());
        LinearLayout slots = details.findViewById(R.id.layoutNeedList);
        slots.getChildAt(0).findViewById(R.id.btnRegister).performClick();
        awaitToast("请检查网络或重新连接网络");
        // The button text is read again from the layout, so a row rebuilt by the screen would be
        // caught too.
        assertEquals("立即报名", ((Button) slots.getChildAt(0).findViewById(R.id.btnRegister)).getText().toString());

        // the answer to the sign-up comes back as plain text
        ReflectionHelpers.setField(ReflectionHelpers.getField(ReflectionHelpers.getField(details, "projectDetailsPresenter"),
                "accountService"), "httpUtil", unreadableAnswersTo(AccountService.URL_JOIN_PROJECT));
        // Only the join path is redirected; the other requests of this screen still reach the
        // backend.
        slots.getChildAt(0).findViewById(R.id.btnRegister).performClick();
        awaitToast("暂无数据，请稍后再试");
        assertEquals("立即报名", ((Button) slots.getChildAt(0).findViewById(R.id.btnRegister)).getText().toString());
    }

    /**
     * The organiser cannot sign up for their own project, the avatar opens the organiser's
     * profile, and once the work is started the backend refuses any late applicant.
     */
    @Test
    public void signUpRulesAndTheOrganisersProfile() throws Exception {
        logInAsArtisan("13920000008", "secret08");
        int organiser = me();
        String fightNo = publish("卫生间翻新");
        ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity.class,
                intent(ProjectDetailsActivity.class, "artisanProject", project(organiser, fightNo).toString())).setup().get();
        ((LinearLayout) details.findViewById(R.id.layoutNeedList)).getChildAt(0).findViewById(R.id.btnRegister).performClick();
        assertEquals("自己发布的拼团无法报名", ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.imgIcon).performClick();
        // The profile opens only after a profile query answers, so the test waits for the next
        // activity instead of reading it at once.
        Intent profile = awaitNextActivity(details);
        assertStarted(ArtisanDetailActivity.class, profile);
        Artisan artisan = (Artisan) profile.getSerializableExtra("KEY_ARTISAN");
        assertEquals("13920000008", artisan.getPhone());

        // once the organiser has started the work, recruiting has stopped: the backend refuses another artisan
        Answer started = new Answer();
        // startProject is called straight on the service as the organiser, before switching to the
        // late applicant.
        service().startProject(fightNo, started);
        started.await();
        switchToNewArtisan("13920000017", "secret17");
        ProjectDetailsActivity late = Robolectric.buildActivity(ProjectDetailsActivity.class,
                intent(ProjectDetailsActivity.class, "artisanProject", project(organiser, fightNo).toString())).setup().get();
        LinearLayout slots = late.findViewById(R.id.layoutNeedList);
        slots.getChildAt(0).findViewById(R.id.btnRegister).performClick();
        awaitToast("该项目已停止招募");
        assertEquals("立即报名", ((Button) slots.getChildAt(0).findViewById(R.id.btnRegister)).getText().toString());
    }

    /**
     * Both failure kinds must show a toast and hide the progress dialog the profile query opened.
     */
    @Test
    public void theOrganisersProfileSaysSoWhenItFailsOrCannotBeRead() throws Exception {
        logInAsArtisan("13983000003", "pw983003");
        ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity.class,
                intent(ProjectDetailsActivity.class, "artisanProject", project(me(), publish("瓷砖铺贴")).toString())).setup().get();
        // Held once, so the two swaps below replace the HttpUtil of the same service the presenter
        // uses.
        Object accountService = ReflectionHelpers.getField(ReflectionHelpers.getField(details, "projectDetailsPresenter"), "accountService");

        // from here the profile goes to a closed port: the network is unavailable
        ReflectionHelpers.setField(accountService, "httpUtil", unreachableBackend());
        details.findViewById(R.id.imgIcon).performClick();
        awaitToast("请检查网络或重新连接网络");
        // dialogProgress is a private field of the screen, read by reflection.
        assertFalse(((ProgressDialog) ReflectionHelpers.getField(details, "dialogProgress")).isShowing());

        // the profile comes back as plain text
        ReflectionHelpers.setField(accountService, "httpUtil", unreadableAnswersTo(AccountService.URL_QUERY_ARTISAN));
        details.findViewById(R.id.imgIcon).performClick();
        awaitToast("暂无数据，请稍后再试");
        assertFalse(((ProgressDialog) ReflectionHelpers.getField(details, "dialogProgress")).isShowing());
    }

    /**
     * The screen acts on its "success" broadcast only: "finish" must leave no toast, while
     * "success" shows one and opens the artisan application screen.
     */
    @Test
    public void aPhoneBoundOnProjectDetailsLeadsToTheArtisanForm() throws Exception {
        logInAsArtisan("13920000022", "secret22");
        int organiser = me();
        String fightNo = publish("吊顶");
        register("13920000023", "secret23");
        logInAgain("13920000023", "secret23");
        ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity.class,
                intent(ProjectDetailsActivity.class, "artisanProject", project(organiser, fightNo).toString())).setup().get();
        // the artisan form cancelled elsewhere is no binding
        details.sendBroadcast(new Intent("finish"));
        // sendBroadcast delivers through the main looper, so idling is needed before any receiver
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("绑定成功,请完善用户资料"));

        details.sendBroadcast(new Intent("success"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("绑定成功,请完善用户资料", ShadowToast.getTextOfLatestToast());
        assertStarted(ApplyArtisanActivity.class, shadowOf(details).getNextStartedActivity());
    }

    /**
     * The day count includes both ends: 20261228-20270109 is 4 days to the month end plus 9 = 13;
     * 20270128-20270203 is 4 + 3 = 7; 20261221-20261230 is 10; 20271228-20280109 crosses a year
     * end again and gives 13.
     */
    @Test
    public void projectDetailsCountTheDaysAcrossAMonthEnd() throws Exception {
        logInAsArtisan("13920000018", "secret18");
        String[][] cycles = {{"20261228-20270109", "13天"}, {"20270128-20270203", "7天"}, {"20261221-20261230", "10天"},
                {"20271228-20280109", "13天"}};
        for (String[] cycle : cycles) {
            // Each cycle gets its own project and screen, so no count depends on an earlier one.
            ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity.class,
                    intent(ProjectDetailsActivity.class, "artisanProject", project(me(), publish("工期", cycle[0])).toString())).setup().get();
            assertEquals(cycle[1], ((TextView) details.findViewById(R.id.txtTimeNum)).getText().toString());
        }
    }

    /**
     * Two applicants: the first is accepted with btnBid, the second rejected with btnDissatisfied,
     * then the members tab shows the accepted one and the ended tab the rejected one.
     */
    @Test
    public void acceptAndRejectApplicants() throws Exception {
        logInAsArtisan("13920000009", "secret09");
        int organiser = me();
        String fightNo = publish("地板铺设");
        switchToNewArtisan("13920000010", "secret10");
        apply(team(project(organiser, fightNo)));
        switchToNewArtisan("13920000011", "secret11");
        apply(team(project(organiser, fightNo)));
        logInAgain("13920000009", "secret09");

        ManagementTeamActivity manage = Robolectric.buildActivity(ManagementTeamActivity.class,
                intent(ManagementTeamActivity.class, "data", team(project(organiser, fightNo)).toString())).setup().get();
        ListView list = manage.findViewById(R.id.listView);
        await("two applicants", () -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        // Phone numbers are masked as the first three and last four digits with four stars
        // between.
        assertEquals("139****0010", ((TextView) first.findViewById(R.id.tellPhome)).getText().toString());
        first.findViewById(R.id.btnBid).performClick();
        await("one applicant left", () -> list.getAdapter().getCount() == 1);
        // txtTetil is the title view of the popup that follows a decision.
        assertEquals("操作成功！", ((TextView) latestPopup().getContentView().findViewById(R.id.txtTetil)).getText().toString());
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnDissatisfied).performClick();
        await("no applicant left", () -> list.getAdapter().getCount() == 0);

        manage.findViewById(R.id.projectconstruction).performClick();
        await("the member taken on", () -> list.getAdapter().getCount() == 1);
        assertEquals("139****0010", row(list.getAdapter(), 0, R.id.tellPhome).getText().toString());
        manage.findViewById(R.id.projectEnd).performClick();
        // The condition also checks the phone, because the list keeps its previous row until the
        // ended tab's answer replaces it.
        await("the rejected one", () -> list.getAdapter().getCount() == 1
                && row(list.getAdapter(), 0, R.id.tellPhome).getText().toString().equals("139****0011"));
    }

    /**
     * Whatever service fails, the screen's loading dialog must close: first the contact checks,
     * then the profile and the team list.
     */
    @Test
    public void aFailedContactCheckOrQueryStillEndsTheLoading() throws Exception {
        JsonObject team = teamWithAMember("13981000001", "13981000002", "secret01", "墙面刷漆");
        ManagementTeamActivity manage = Robolectric.buildActivity(ManagementTeamActivity.class,
                intent(ManagementTeamActivity.class, "data", team.toString())).setup().get();
        ListView list = manage.findViewById(R.id.listView);
        // Price 100 is the value the pay flow below works from; waiting for it means the screen's
        // first queries have answered.
        await("the price", () -> manage.getPrice() == 100);
        letAnswersArrive();
        // from here the is-bought checks go to a closed port: the network is unavailable
        Object presenter = ReflectionHelpers.getField(manage, "managementTeamPresenter");
        // Only the contact service is cut off here; accountService still reaches the backend, so
        // the member list itself loads.
        ReflectionHelpers.setField(ReflectionHelpers.getField(presenter, "artisanContactService"), "httpUtil", unreachableBackend());
        manage.findViewById(R.id.projectconstruction).performClick();
        await("the loading ended", () -> !manage.getDialogProgress().isShowing());
        assertEquals("139****0002", row(list.getAdapter(), 0, R.id.tellPhome).getText().toString());
        // the unchecked contact counts as not bought
        assertEquals("1", ((TextView) manage.findViewById(R.id.txtFalse)).getText().toString());
        // btnRight opens a popup whose not-opened count must match the one contact whose check
        // failed.
        manage.findViewById(R.id.btnRight).performClick();
        assertEquals("1", ((TextView) latestPopup().getContentView().findViewById(R.id.Tv_not_open)).getText().toString());
        // from here the artisan's profile and the team list go to a closed port too
        ReflectionHelpers.setField(ReflectionHelpers.getField(presenter, "accountService"), "httpUtil", unreachableBackend());
        // The item click asks for the member's profile through accountService, now unreachable.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        awaitToast("暂无数据，请稍后再试");
        assertFalse(manage.getDialogProgress().isShowing());
        // Reset so the next awaitToast cannot match the toast left from the profile failure.
        ShadowToast.reset();
        manage.findViewById(R.id.projectRecruit).performClick();
        awaitToast("暂无数据，请稍后再试");
        assertFalse(manage.getDialogProgress().isShowing());
    }

    /**
     * The same agree and reject sent twice: the backend accepts them from the service calls and
     * refuses the screen's copies, which must then show the generic toast and no success popup.
     */
    @Test
    public void anAgreeOrRejectTheBackendRefusesIsNoSuccess() throws Exception {
        logInAsArtisan("13981000003", "secret03");
        int organiser = me();
        String fightNo = publish("阳台封窗");
        JsonObject team = team(project(organiser, fightNo));
        switchToNewArtisan("13981000004", "secret04");
        int first = me();
        apply(team);
        switchToNewArtisan("13981000005", "secret05");
        int second = me();
        apply(team);
        logInAgain("13981000003", "secret03");

        ManagementTeamActivity manage = Robolectric.buildActivity(ManagementTeamActivity.class,
                intent(ManagementTeamActivity.class, "data", team.toString())).setup().get();
        ListView list = manage.findViewById(R.id.listView);
        await("two applicants", () -> list.getAdapter().getCount() == 2);
        View agree = list.getAdapter().getView(0, null, list);
        View reject = list.getAdapter().getView(1, null, list);
        assertEquals("139****0004", ((TextView) agree.findViewById(R.id.tellPhome)).getText().toString());
        // meanwhile the organiser decided both on another phone, so the backend refuses the same decisions here
        Answer agreed = new Answer();
        // Made directly through the service with the ids captured while each applicant was logged
        // in, while the screen still shows both as pending.
        service().argeeJoin(team.get("id").getAsString(), fightNo, String.valueOf(first), agreed);
        Answer rejected = new Answer();
        service().rejectJoin(team.get("id").getAsString(), fightNo, String.valueOf(second), rejected);
        assertEquals("true", result(agreed));
        assertEquals("true", result(rejected));
        agree.findViewById(R.id.btnBid).performClick();
        awaitToast("暂无数据，请稍后再试");
        ShadowToast.reset();
        reject.findViewById(R.id.btnDissatisfied).performClick();
        awaitToast("暂无数据，请稍后再试");
        assertNull(latestPopup());
    }

    /**
     * Taps the call icon of the one applicant and goes through WeChat pay, which ends in its
     * cancel path; a success broadcast then starts the contact purchase against an unreachable
     * service.
     */
    @Test
    public void payingToUnlockAPhoneNumberEndsInTheCancelPath() throws Exception {
        logInAsArtisan("13920000012", "secret12");
        int organiser = me();
        String fightNo = publish("水电改造");
        switchToNewArtisan("13920000013", "secret13");
        apply(team(project(organiser, fightNo)));
        logInAgain("13920000012", "secret12");

        ManagementTeamActivity manage = Robolectric.buildActivity(ManagementTeamActivity.class,
                intent(ManagementTeamActivity.class, "data", team(project(organiser, fightNo)).toString())).setup().get();
        ListView list = manage.findViewById(R.id.listView);
        await("the applicant and the price", () -> list.getAdapter().getCount() == 1 && manage.getPrice() == 100);
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_call1).performClick();
        // With one person selected and a price of 100, the fee text shows 1.0; the popup's text
        // below repeats it.
        assertEquals("恭喜您选中1人，请付费1.0元", ((TextView) manage.findViewById(R.id.txtShowFeel)).getText().toString());
        PopupWindow pay = latestPopup();
        assertEquals("\t\t  请付1.0元小费哦~", ((TextView) pay.getContentView().findViewById(R.id.txt1)).getText().toString());
        pay.getContentView().findViewById(R.id.btn1).performClick();

        Intent wechat = awaitNextActivity(manage);
        assertStarted(WXPayEntryActivity.class, wechat);
        // Running the pay screen from the intent ends in the cancel toast, and the list keeps the
        // masked phone.
        Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup();
        await("the cancel toast", () -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("139****0013", row(list.getAdapter(), 0, R.id.tellPhome).getText().toString());
        // the test marks the payment made; the purchase that follows cannot reach the backend
        Object presenter = ReflectionHelpers.getField(manage, "managementTeamPresenter");
        ReflectionHelpers.setField(ReflectionHelpers.getField(presenter, "artisanContactService"), "httpUtil", unreachableBackend());
        // The screen listens for this broadcast, so it is sent as the pay screen would after a
        // payment, and the purchase then fails on the cut-off contact service.
        manage.sendBroadcast(new Intent("WX_PAY_SUCCESS"));
        await("the purchase's failure said", () -> ShadowToast.showedToast("获取联系方式失败，请稍后再试"));
    }

    /**
     * Takes a member on, stops the project from the launch screen, opens it from the history
     * screen, and likes the member, checking the rating through the service.
     */
    @Test
    public void rateTheMembersOfAnEndedProject() throws Exception {
        logInAsArtisan("13920000014", "secret14");
        int organiser = me();
        String fightNo = publish("整体橱柜");
        switchToNewArtisan("13920000015", "secret15");
        int member = me();
        JsonObject team = team(project(organiser, fightNo));
        apply(team);
        logInAgain("13920000014", "secret14");
        Answer bid = new Answer();
        service().argeeJoin(team.get("id").getAsString(), fightNo, String.valueOf(member), bid);
        bid.await();
        // the organiser stops the project on the launch screen
        LaunchTeamFragment launch = Robolectric.buildActivity(LaunchTeamFragment.class).setup().get();
        ListView launched = launch.findViewById(R.id.nslistView);
        await("my project listed", () -> launched.getAdapter().getCount() == 1);
        launched.getAdapter().getView(0, null, launched).findViewById(R.id.txtStophiring).performClick();
        // The stop is asynchronous, so the project is polled until its state reads 3; the checked
        // exception is wrapped because the condition cannot throw it.
        await("the project ended", () -> {
            try {
                return project(organiser, fightNo).get("fightState").getAsInt() == 3;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });

        HistoricalorderActivity history = Robolectric.buildActivity(HistoricalorderActivity.class).setup().get();
        ListView ended = history.findViewById(R.id.listview);
        await("the ended project", () -> ended.getAdapter() != null && ended.getAdapter().getCount() == 1);
        ListView teams = ended.getAdapter().getView(0, null, ended).findViewById(R.id.noScrollListView);
        // The team click in history opens the rating screen, not the management screen the launch
        // list opens.
        teams.performItemClick(teams.getAdapter().getView(0, null, teams), 0, 0);
        Intent rate = shadowOf(history).getNextStartedActivity();
        assertStarted(EndProjectActivity.class, rate);

        EndProjectActivity end = Robolectric.buildActivity(EndProjectActivity.class, rate).setup().get();
        ListView members = end.findViewById(R.id.listView);
        await("the member", () -> members.getAdapter().getCount() == 1);
        members.getAdapter().getView(0, null, members).findViewById(R.id.btnBid).performClick();
        // btnZan is in the popup that btnBid opened; the like is checked through queryZan, not on
        // the screen.
        latestPopup().getContentView().findViewById(R.id.btnZan).performClick();
        await("the like stored", () -> {
            try {
                Answer can = new Answer();
                service().queryZan(String.valueOf(member), String.valueOf(organiser), can);
                // Polled until the stored result starts with "2,".
                return result(can).startsWith("2,");
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Each answer of the rating screen is broken in turn, the toast count rising by one per case,
     * and the progress dialog must end hidden.
     */
    @Test
    public void endProjectScreenSaysSoWhenAnAnswerFailsOrCannotBeRead() throws Exception {
        JsonObject team = teamWithAMember("13983000001", "13983000002", "pw983001", "门窗安装");
        EndProjectActivity end = Robolectric.buildActivity(EndProjectActivity.class,
                intent(EndProjectActivity.class, "data", team.toString())).setup().get();
        ListView members = end.findViewById(R.id.listView);
        await("the member", () -> members.getAdapter().getCount() == 1);
        EndProjectPresenter presenter = ReflectionHelpers.getField(end, "endProjectPresenter");

        // from here the team's list goes to a closed port: the network is unavailable
        ReflectionHelpers.setField(ReflectionHelpers.getField(presenter, "accountService"), "httpUtil", unreachableBackend());
        // queryData is called directly on the presenter, so the list query runs without a click.
        presenter.queryData(team.get("id").getAsString(), "");
        awaitToast("暂无数据，请稍后再试");
        assertFalse(((ProgressDialog) ReflectionHelpers.getField(end, "dialogProgress")).isShowing());

        // the member's profile, the team's ratings and the team's list come back as plain text
        ReflectionHelpers.setField(ReflectionHelpers.getField(presenter, "accountService"), "httpUtil",
                unreadableAnswersTo(AccountService.URL_QUERY_ARTISAN));
        // Counted once, so each later wait needs one more toast than the one before: toasts + 1,
        // then toasts + 2.
        int toasts = ShadowToast.shownToastCount();
        members.performItemClick(members.getAdapter().getView(0, null, members), 0, 0);
        await("the profile's toast", () -> ShadowToast.shownToastCount() > toasts);
        // Only the rating path is redirected now; the profile and list paths answer normally
        // again.
        ReflectionHelpers.setField(ReflectionHelpers.getField(presenter, "accountService"), "httpUtil",
                unreadableAnswersTo(AccountService.URL_QUERY_CAN_ZAN));
        presenter.queryData(team.get("id").getAsString(), "");
        await("the rating's toast", () -> ShadowToast.shownToastCount() > toasts + 1);
        ReflectionHelpers.setField(ReflectionHelpers.getField(presenter, "accountService"), "httpUtil",
                unreadableAnswersTo(AccountService.URL_QUERY_TEAM_DATA));
        presenter.queryData(team.get("id").getAsString(), "");
        await("the list's toast", () -> ShadowToast.shownToastCount() > toasts + 2);
        assertFalse(((ProgressDialog) ReflectionHelpers.getField(end, "dialogProgress")).isShowing());
        assertEquals("暂无数据，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /** An HttpUtil whose requests to the given path get a line of plain text, from a path the backend does not serve. */
    private static HttpUtil unreadableAnswersTo(String path) {
        return new HttpUtil() {
            @Override
            public Call postData(String url, Map<String, String> params, Callback callback) {
                // Only URLs containing the path are changed, by inserting "/gone" right after
                // BASE_URL: BASE_URL + path becomes BASE_URL + "/gone" + path. Any other URL
                // passes untouched.
                return super.postData(url.contains(path) ? url.replace(Constant.BASE_URL, Constant.BASE_URL + "/gone") : url,
                        params, callback);
            }
        };
    }

    /**
     * The first visit signs in, or meets the backend's refusal after the day's draw; a second
     * visit the same day must not show the already-signed-in toast.
     */
    @Test
    public void theDailyDrawSignsMeIn() throws Exception {
        logInAsArtisan("13920000016", "secret16");
        Robolectric.buildActivity(LuckDrawActivity.class).setup();
        // the screen checks the sign-in three seconds after it opens
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // once the day's draw is made (from 19:00) sign-in is closed: the screen shows the backend's refusal
        await("signed in", () -> {
            // Either outcome counts: the refusal toast after the draw time, or the sign-in status
            // naming this account's phone.
            if (ShadowToast.showedToast("今日已开奖，请明天再来")) {
                return true;
            }
            try {
                Answer status = new Answer();
                service().getArtisanSignStatus(status);
                return "13920000016".equals(result(status));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        await("yesterday's draw", () -> ShadowToast.showedToast("暂无幸运工匠"));
        // a second visit the same day does not sign in again
        Robolectric.buildActivity(LuckDrawActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // Twenty rounds of idling with 50 ms sleeps give answers from background threads about a
        // second to arrive and post before the toast history is checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(ShadowToast.showedToast("今日已签到"));
    }

    @Test
    public void theDrawSpinsTheNumbers() {
        LuckDrawActivity draw = Robolectric.buildActivity(LuckDrawActivity.class).setup().get();
        // what the screen does once the day's draw time has come
        draw.drawLuckNum();
        // flashNum is called after drawLuckNum, as the screen does at draw time, and starts the
        // frame animation behind the number views.
        draw.flashNum();
        assertTrue(((AnimationDrawable) draw.findViewById(R.id.imgNum1).getBackground()).isRunning());
    }

    /**
     * The backend's clock is moved with the artisan.now property to make three sign-in and draw
     * days; the old value is restored in finally, whatever happens.
     */
    @Test
    public void drawHistoryOpensAndClosesWhateverItsLength() throws Exception {
        logInAsArtisan("13920000019", "secret19");
        String clock = System.getProperty("artisan.now");
        try {
            // three days of their own, each signed in at 10:00 and drawn after 19:00
            for (int day = 10; day <= 12; day++) {
                // GregorianCalendar months are zero-based, so month 1 is February; each day is
                // signed in at 10:00 and drawn at 20:00.
                System.setProperty("artisan.now", String.valueOf(new GregorianCalendar(2030, 1, day, 10, 0).getTimeInMillis()));
                Answer signed = new Answer();
                service().artisanSignIn(signed);
                signed.await();
                System.setProperty("artisan.now", String.valueOf(new GregorianCalendar(2030, 1, day, 20, 0).getTimeInMillis()));
                Answer drawn = new Answer();
                service().getLuckyArtisan(String.valueOf(me()), drawn);
                drawn.await();
            }
        } finally {
            System.setProperty("artisan.now", clock);
        }
        LuckDrawActivity draw = Robolectric.buildActivity(LuckDrawActivity.class).setup().get();
        LinearLayout history = draw.findViewById(R.id.viewHistoryLuck);
        // a title row, then the two latest winners
        await("the latest winners", () -> history.getChildCount() == 3);
        // addMore expands the history past the two latest winners; txtMax collapses it to the
        // title row plus two and shows addMore again.
        draw.findViewById(R.id.addMore).performClick();
        assertTrue(history.getChildCount() > 3);
        draw.findViewById(R.id.txtMax).performClick();
        assertEquals(3, history.getChildCount());
        assertEquals(View.VISIBLE, draw.findViewById(R.id.addMore).getVisibility());
    }
}
