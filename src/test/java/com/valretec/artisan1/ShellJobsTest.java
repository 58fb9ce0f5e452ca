/*
 * Drives the artisan shell under Robolectric against the test backend. Each test logs an account
 * in through the inherited helpers and builds MainActivity. It then clicks tabs, shortcuts and
 * list rows, and checks which fragment fills the main frame, which activity starts next, and what
 * text, toasts, dialogs and popups appear. The private helpers share the application's
 * MySharePreference store, so logOut must clear the stored account before a different account logs
 * in. Screens filled from the backend are polled with awaitFrames or awaitNextActivity instead of
 * being read at once.
 */
package com.valretec.artisan1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valretec.artisan1.main.activity.artisan.ArtisanDetailActivity;
import com.valretec.artisan1.main.activity.artisan.ArtisanStoreActivity;
import com.valretec.artisan1.main.activity.artisan.CityActivity;
import com.valretec.artisan1.main.activity.artisan.FeedbackActivity;
import com.valretec.artisan1.main.activity.artisan.IdcardVerificationActivity;
import com.valretec.artisan1.main.activity.artisan.JoinProjectFragment;
import com.valretec.artisan1.main.activity.artisan.LaunchTeamFragment;
import com.valretec.artisan1.main.activity.artisan.LevelIntroduceActivity;
import com.valretec.artisan1.main.activity.artisan.LoginActivity;
import com.valretec.artisan1.main.activity.artisan.LuckDrawActivity;
import com.valretec.artisan1.main.activity.artisan.MainActivity;
import com.valretec.artisan1.main.activity.artisan.MainFragment;
import com.valretec.artisan1.main.activity.artisan.MyIntroduceArtisanActivity;
import com.valretec.artisan1.main.activity.artisan.MyIntroduceArtisanFragment;
import com.valretec.artisan1.main.activity.artisan.PersonalCenterFragment;
import com.valretec.artisan1.main.activity.artisan.PersonalInformationActivity;
import com.valretec.artisan1.main.activity.artisan.ProjectDetailsActivity;
import com.valretec.artisan1.main.activity.artisan.repair.MaterialShopFragment;
import com.valretec.artisan1.main.activity.customer.ApplyArtisanActivity;
import com.valretec.artisan1.main.activity.shop.WalletActivity;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.service.ArtisanLocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The artisan shell (MainActivity) and its tabs: home, team, my account. */
public class ShellJobsTest extends AppTest {

    /**
     * A new wrapper over the application context on every call; all account reads and writes in
     * these tests go through it, so each test sees what the previous login stored.
     */
    private static MySharePreference prefs() {
        return new MySharePreference(RuntimeEnvironment.getApplication());
    }

    /** Forgets the stored account as log-out does: else LoginActivity goes straight on, and its re-login broadcast logs the old one in again. */
    private static void logOut() {
        // Account id -1 with null phone and password is the same state
        // myTabShowsAccountOpensEntriesAndLogsOut expects after the app's own log-out, so the
        // helper and the app agree on what logged out means.
        prefs().saveAccountId(-1);
        prefs().savePhone(null);
        prefs().savePassword(null);
    }

    private static MainActivity openMain() {
        // setup() runs create, start, resume and visible, so the first fragment, the guide overlay
        // and any start-up work are in place when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment shown(MainActivity main) {
        // Idling the main looper lets posted click work run; executePendingTransactions then
        // commits any fragment swap it queued, so findFragmentById sees the tab just chosen rather
        // than the previous one.
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main);
    }

    private static String started(Activity activity) {
        // getNextStartedActivity removes the oldest recorded start, so calling this once after
        // each click checks the launches one by one; null means nothing was started since the last
        // call.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String text(View root, int id) {
        // The id must name a TextView under root: a missing view throws NullPointerException and
        // another view type throws ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void bottomTabsSwapTheFragments() throws Exception {
        logInAsArtisan("13910000101", "secret01");
        MainActivity main = openMain();
        // Each click is followed by shown(), which drains the looper before the frame is read; the
        // last click on rl_main returns the shell to the home fragment.
        assertTrue(shown(main) instanceof MainFragment);
        main.findViewById(R.id.layout_team).performClick();
        assertTrue(shown(main) instanceof MyIntroduceArtisanFragment);
        main.findViewById(R.id.layout_shop).performClick();
        assertTrue(shown(main) instanceof MaterialShopFragment);
        main.findViewById(R.id.layout_my).performClick();
        assertTrue(shown(main) instanceof PersonalCenterFragment);
        main.findViewById(R.id.rl_main).performClick();
        assertTrue(shown(main) instanceof MainFragment);

        // Two back presses with no clock advance between them: the first only shows the exit
        // toast, the second finishes the activity, so the pair checks the press-twice-to-exit
        // rule.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstRunGuideTakesThreeTaps() throws Exception {
        logInAsArtisan("13910000110", "secret10");
        MainActivity main = openMain();
        // The window is searched from its decor view; after the third click the view must be gone
        // from the whole window and the stored first-run flag must read FALSE.
        View guide = main.getWindow().getDecorView().findViewById(R.id.guideImg);
        for (int i = 0; i < 3; i++) {
            guide.performClick();
        }
        assertNull(main.getWindow().getDecorView().findViewById(R.id.guideImg));
        assertEquals(Boolean.FALSE, prefs().getIsFrist());
    }

    @Test
    public void customerWithoutArtisanProfileIsAskedToComplete() throws Exception {
        // Registering and logging in through the real login screen, not logInAsArtisan, gives the
        // plain customer account the test name refers to; awaitNextActivity waits until login has
        // moved on before MainActivity is built.
        register("13910000102", "secret02");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13910000102", "secret02");
        awaitNextActivity(login);

        MainActivity main = openMain();
        // Advancing the clock 600 ms lets the delayed profile check post its dialog; its negative
        // button is the one that must start ApplyArtisanActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AlertDialog nag = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(nag);
        nag.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ApplyArtisanActivity.class.getName(), started(main));
    }

    @Test
    public void olderVersionIsOfferedTheUpdate() throws Exception {
        logInAsArtisan("13910000103", "secret03");
        // The package manager's own PackageInfo is edited in place, so with versionCode 0 the
        // version check sees the installed app as older than the backend's and offers the update
        // popup.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionCode = 0;
        MainActivity main = openMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The popup appears only after the backend replies, so frames are pumped until one exists.
        awaitFrames(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow update = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        update.getContentView().findViewById(R.id.btnUpdate).performClick();
        assertInstallerGetsTheDownload(main);

        // the same from 我的 → 检查更新
        main.findViewById(R.id.layout_my).performClick();
        shown(main).getView().findViewById(R.id.checkVersion).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Waits for a popup other than the first one, so the click goes to the popup opened from
        // the account tab and not to the earlier one.
        awaitFrames(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != update);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnUpdate).performClick();
        assertInstallerGetsTheDownload(main);
    }

    private static void assertInstallerGetsTheDownload(MainActivity main) throws InterruptedException {
        // Waits for the started install intent, then checks it carries the APK MIME type and
        // points at a non-empty downloaded file named 1.0.apk.
        Intent install = awaitNextActivity(main);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("1.0.apk", apk.getName());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void homeShowsCountersAndNearbyProjects() throws Exception {
        logInAsArtisan("13910000104", "secret04");
        // The project is released with the artisan's own account id as customer id, so it can
        // later be found in the nearby list by its title.
        String customerId = String.valueOf(prefs().getAccountId());
        Answer released = new Answer();
        new AccountService(RuntimeEnvironment.getApplication()).releaseProject("外墙粉刷1391", "粉刷外墙", "20270101-20270110",
                "上海市黄浦区人民大道200号", "121.4737", "31.2304", "包吃", customerId,
                "[{\"fightCategoryName\":\"油漆工\",\"needArtisan\":2,\"rewardArtisan\":\"300\"}]", released);
        // Waiting for the reply keeps the release from landing after the home list has already
        // loaded.
        released.await();

        MainActivity main = openMain();
        View home = shown(main).getView();
        awaitFrames(() -> text(home, R.id.txtProjectNum).endsWith("次"));
        assertTrue(text(home, R.id.txtWorkNum).endsWith("人次"));
        assertTrue(text(home, R.id.txtPriceNum).endsWith("万元"));
        // Starting the location service by hand supplies the fix; the city label and the nearby
        // list depend on it, so the list is polled until it has rows.
        Robolectric.buildService(ArtisanLocationService.class).create().startCommand(0, 1);
        ListView list = home.findViewById(R.id.artisanlistView);
        awaitFrames(() -> list.getAdapter().getCount() > 0);
        assertEquals("上海市", text(home, R.id.txtCity));
        String[] me = new String[1];
        // Polls the account detail up to 100 times, 50 ms apart (about 5 s plus request time),
        // until the stored city appears; the last body is kept for the assertion message.
        for (int i = 0; i < 100 && (me[0] == null || !me[0].contains("\"city\":\"上海市\"")); i++) {
            Answer detail = new Answer();
            new AccountService(RuntimeEnvironment.getApplication()).getCustomerDetail(prefs().getAccountId(), detail);
            me[0] = detail.await().body;
            Thread.sleep(50);
        }
        assertTrue("the location fix reached the backend: " + me[0], me[0].contains("\"city\":\"上海市\""));

        // Scans every row and keeps the last index whose title matches; -1 means the project never
        // showed up.
        int mine = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("外墙粉刷1391".equals(((ArtisanProject) list.getAdapter().getItem(i)).getFightTitle())) {
                mine = i;
            }
        }
        assertTrue("my project is listed", mine >= 0);
        // The click must start project details with the project serialised into the artisanProject
        // extra, checked by finding the title inside that string.
        list.performItemClick(list, mine, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ProjectDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("artisanProject").contains("外墙粉刷1391"));
    }

    @Test
    public void homeShortcutsAndCityPicker() throws Exception {
        logInAsArtisan("13910000105", "secret05");
        MainActivity main = openMain();
        Fragment home = shown(main);
        View view = home.getView();
        // Each shortcut is checked with started(), which takes one start per click, so clicks and
        // assertions must stay in the same order.
        view.findViewById(R.id.jion_team).performClick();
        assertEquals(JoinProjectFragment.class.getName(), started(main));
        view.findViewById(R.id.launch_team).performClick();
        assertEquals(LaunchTeamFragment.class.getName(), started(main));
        view.findViewById(R.id.gotoArtisanStore).performClick();
        assertEquals(ArtisanStoreActivity.class.getName(), started(main));
        view.findViewById(R.id.img_luckDraw).performClick();
        assertEquals(LuckDrawActivity.class.getName(), started(main));

        view.findViewById(R.id.txtCity).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built from the exact intent the home fragment sent; after its first row is
        // tapped, its result is passed to the fragment by hand with request code 1119, and the
        // label must then equal that first city.
        CityActivity city = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
        ListView cities = city.findViewById(R.id.listViewCity);
        cities.performItemClick(cities, 0, 0);
        home.onActivityResult(1119, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals(cities.getAdapter().getItem(0), text(view, R.id.txtCity));

        // The materials shortcut switches the shell's own tab instead of starting an activity.
        view.findViewById(R.id.ll_materialscience).performClick();
        assertTrue(shown(main) instanceof MaterialShopFragment);
    }

    @Test
    public void teamTabListsMyRecruitsTheirSquadAndTheLevelPage() throws Exception {
        // Three artisans are created in turn, each later one linked through addRecommend to the
        // phone of the one before, making a two-level chain; logOut between them clears the stored
        // account so each login starts clean.
        AccountService accounts = new AccountService(RuntimeEnvironment.getApplication());
        logInAsArtisan("13910000106", "secret06");
        logOut();
        logInAsArtisan("13910000107", "secret07");
        Answer recommended = new Answer();
        accounts.addRecommend(String.valueOf(prefs().getAccountId()), "13910000106", recommended);
        recommended.await();
        logOut();
        logInAsArtisan("13910000108", "secret08");
        Answer recommended2 = new Answer();
        accounts.addRecommend(String.valueOf(prefs().getAccountId()), "13910000107", recommended2);
        recommended2.await();
        logOut();
        // The first account then logs in through the real login screen, so the team tab lists
        // exactly one direct recruit whose row reports one member of its own.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13910000106", "secret06");
        awaitNextActivity(login);

        MainActivity main = openMain();
        main.findViewById(R.id.layout_team).performClick();
        View team = shown(main).getView();
        ListView list = team.findViewById(R.id.listView);
        awaitFrames(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李四", text(row, R.id.txtName));
        assertEquals("1个成员", text(row, R.id.txtArtisanCode));

        // Opening that recruit's squad swaps the header and the list to the recruit's members: one
        // row with zero members and its drill-down button hidden.
        row.findViewById(R.id.checkMember).performClick();
        assertEquals("李四分队", text(team, R.id.txtUnitCaptain));
        awaitFrames(() -> list.getAdapter().getCount() == 1
                && "0个成员".equals(text(list.getAdapter().getView(0, null, list), R.id.txtArtisanCode)));
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.checkMember).getVisibility());

        // The left header control goes back up a level, restoring the recruit's row with one
        // member and a visible drill-down button.
        team.findViewById(R.id.linearLayoutLeft).performClick();
        awaitFrames(() -> list.getAdapter().getCount() == 1
                && "1个成员".equals(text(list.getAdapter().getView(0, null, list), R.id.txtArtisanCode)));
        row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.checkMember).getVisibility());
        // The call control must start a dial intent for the recruit's number; the portrait's
        // launch is waited for rather than taken at once.
        row.findViewById(R.id.callPhone).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13910000107", dial.getDataString());
        row.findViewById(R.id.imgPortrait).performClick();
        assertEquals(ArtisanDetailActivity.class.getName(), awaitNextActivity(main).getComponent().getClassName());

        // Sharing must show a popup, and the level badge must start the level introduction page.
        team.findViewById(R.id.imgShare).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        team.findViewById(R.id.level1).performClick();
        assertEquals(LevelIntroduceActivity.class.getName(), started(main));
    }

    @Test
    public void myTabShowsAccountOpensEntriesAndLogsOut() throws Exception {
        logInAsArtisan("13910000109", "secret09");
        MainActivity main = openMain();
        main.findViewById(R.id.layout_my).performClick();
        View my = shown(main).getView();
        // Both balance fields are polled until they read 0.00, which shows the account reply has
        // been bound before the name is checked.
        awaitFrames(() -> "0.00".equals(text(my, R.id.textView56)) && "0.00".equals(text(my, R.id.textView57)));
        assertEquals("李四", text(my, R.id.txtName));
        my.findViewById(R.id.viewPersonalInformation).performClick();
        assertEquals(PersonalInformationActivity.class.getName(), started(main));

        my.findViewById(R.id.viewWallet).performClick();
        assertEquals(WalletActivity.class.getName(), started(main));
        my.findViewById(R.id.feedbackView).performClick();
        assertEquals(FeedbackActivity.class.getName(), started(main));
        my.findViewById(R.id.idCard).performClick();
        assertEquals(IdcardVerificationActivity.class.getName(), started(main));
        my.findViewById(R.id.viewIntroduceArtisan).performClick();
        assertEquals(MyIntroduceArtisanActivity.class.getName(), started(main));
        my.findViewById(R.id.checkVersion).performClick();
        // With the real version code the check must end in the up-to-date toast rather than the
        // update popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        awaitFrames(() -> "你的版本已经为最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // The tab's back button returns the shell to home; the view kept in my still serves the
        // logout click after that.
        my.findViewById(R.id.btnBack).performClick();
        assertTrue(shown(main) instanceof MainFragment);

        // Log-out must start the login screen and leave account id -1 with null phone and
        // password, the same state logOut() writes.
        my.findViewById(R.id.btnLogout).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        assertEquals(-1, prefs().getAccountId());
        assertNull(prefs().getPhone());
        assertNull(prefs().getPassword());
    }
}
