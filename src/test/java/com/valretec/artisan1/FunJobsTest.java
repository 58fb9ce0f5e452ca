/*
 * Exercises the artisan hub in its Activity and Fragment forms, the daily sign-in and the
 * lucky-artisan draw against the backend, the lucky artisan card, training sign-up and the help
 * centre. signStatus reads the backend's sign-in state through AccountService: it is "false"
 * before signing and the artisan's lucky number, here the login phone, after, so tests check the
 * server as well as the screen. One test sets the artisan.now system property to chosen instants
 * and puts the old value back in finally. Another reaches a fragment's presenter by reflection on
 * its field name. List rows are read with ExchangeJobsTest.row.
 */
package com.valretec.artisan1;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valretec.artisan1.main.activity.artisan.ArtisanFunActivity;
import com.valretec.artisan1.main.activity.artisan.ArtisanFunFragment;
import com.valretec.artisan1.main.activity.artisan.ArtisanStoreActivity;
import com.valretec.artisan1.main.activity.artisan.HelpCenterActivity;
import com.valretec.artisan1.main.activity.artisan.LuckDrawActivity;
import com.valretec.artisan1.main.activity.artisan.LuckyArtisanActivity;
import com.valretec.artisan1.main.activity.artisan.ProtectActivity;
import com.valretec.artisan1.main.activity.artisan.TechnicalExchangeActivity;
import com.valretec.artisan1.main.activity.artisan.TechnicalTrainingActivity;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.presenter.artisan.ArtisanFunPresenter;
import com.valretec.artisan1.main.service.UpdateService;
import com.valretec.artisan1.main.util.CategoryUtil;
import com.valretec.artisan1.main.util.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.GregorianCalendar;

import static com.valretec.artisan1.ExchangeJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 工匠乐园: the hub (Activity and Fragment), the lucky artisan's card, training sign-up, the help centre. */
public class FunJobsTest extends AppTest {

    /**
     * Casts the view found by id to TextView; an id that is missing or not a TextView fails here.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Blocks until the backend answers the status query and returns the raw result string.
     */
    private static String signStatus() throws InterruptedException {
        Answer status = new Answer();
        new AccountService(RuntimeEnvironment.getApplication()).getArtisanSignStatus(status);
        return HttpUtil.parseServerReturn(status.await().body).getResult();
    }

    @Test
    public void hubOpensEachFeatureAndDialsTheHotline() {
        ArtisanFunActivity hub = Robolectric.buildActivity(ArtisanFunActivity.class).setup().get();
        assertEquals("工匠乐园", text(hub, R.id.txtTitle));
        // Parallel arrays: views[i] must start screens[i], so both change together.
        int[] views = {R.id.viewTechnicalExchange, R.id.viewTechnicalTraining, R.id.viewForProtect, R.id.viewNearArtisan};
        Class<?>[] screens = {TechnicalExchangeActivity.class, TechnicalTrainingActivity.class, ProtectActivity.class, ArtisanStoreActivity.class};
        for (int i = 0; i < views.length; i++) {
            hub.findViewById(views[i]).performClick();
            // Popping each intent right away keeps one click's start from being read by the next
            // pass.
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // Nearby artisans open on the artisan map's second mode.
        hub.findViewById(R.id.viewNearArtisan).performClick();
        // Reading KEY_TYPE with default 0 means a missing extra fails the check instead of
        // passing.
        assertEquals(2, shadowOf(hub).getNextStartedActivity().getIntExtra("KEY_TYPE", 0));

        hub.findViewById(R.id.viewHotline).performClick();
        Intent dial = shadowOf(hub).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
        hub.findViewById(R.id.btnBack).performClick();
        // The back button finishes the hub.
        assertTrue(hub.isFinishing());
    }

    @Test
    public void aClosedHubNoLongerTakesBroadcasts() {
        // The hub is created and destroyed at once, before the broadcast is sent.
        Robolectric.buildActivity(ArtisanFunActivity.class).setup().destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("success"));
        // Idling the main looper delivers the broadcast to any receiver still registered; none may
        // show the 绑定成功 toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("绑定成功"));
    }

    @Test
    public void signInOnTheHubIsRecordedForToday() throws Exception {
        logInAsArtisan("13960000031", "pw960031");
        // A fresh account starts unsigned: the backend reports the string "false".
        assertEquals("false", signStatus());
        ArtisanFunActivity hub = Robolectric.buildActivity(ArtisanFunActivity.class).setup().get();
        // A second hub opened before signing keeps the unsigned state; it later posts a repeat
        // sign-in.
        ArtisanFunActivity openedBefore = Robolectric.buildActivity(ArtisanFunActivity.class).setup().get();
        letAnswersArrive();
        assertEquals("请点击签到", text(openedBefore, R.id.txtSignStatus));
        hub.findViewById(R.id.btnSign).performClick();
        // The lucky number shown after signing is the login phone, the same value signStatus then
        // returns.
        awaitFrames(() -> "这签到的姿势我给满分！你的幸运号 13960000031".equals(text(hub, R.id.txtLuckyNum)));
        assertEquals("今日已签到", text(hub, R.id.txtSignStatus));
        assertEquals("13960000031", signStatus());
        // the screen opened before the sign-in posts it again: the backend's refusal shows
        openedBefore.findViewById(R.id.btnSign).performClick();
        awaitFrames(() -> "今日已签到".equals(text(openedBefore, R.id.txtSignStatus)));
        // After the refusal the earlier hub shows the signed status but keeps the lucky-number
        // text hidden.
        assertEquals(View.GONE, openedBefore.findViewById(R.id.txtLuckyNum).getVisibility());
    }

    @Test
    public void theHubShowsTodaysLuckyArtisan() throws Exception {
        String clock = System.getProperty("artisan.now");
        try {
            // a day of its own: the artisan signs in at 10:00, the backend draws from 19:00
            System.setProperty("artisan.now", String.valueOf(new GregorianCalendar(2030, 0, 2, 10, 0).getTimeInMillis()));
            logInAsArtisan("13960000034", "pw960034");
            Answer signed = new Answer();
            // Signed in through the service rather than the screen, waiting for the reply so the
            // sign-in is stored before the clock moves on.
            new AccountService(RuntimeEnvironment.getApplication()).artisanSignIn(signed);
            signed.await();
            System.setProperty("artisan.now", String.valueOf(new GregorianCalendar(2030, 0, 2, 20, 0).getTimeInMillis()));
            ArtisanFunActivity hub = Robolectric.buildActivity(ArtisanFunActivity.class).setup().get();
            // The lucky-data panel turning visible is taken as the draw result having arrived.
            await("the lucky artisan", () -> hub.findViewById(R.id.viewLuckyData).getVisibility() == View.VISIBLE);
            assertEquals("恭喜用户李四成为今天幸运工匠", text(hub, R.id.txtLuckyArtisan));
            // The cash amount prints with one decimal, as the card test below shows for a cash of
            // 100.
            assertEquals("获得100.0元现金", text(hub, R.id.txtLuckyMoney));
        } finally {
            System.setProperty("artisan.now", clock);
        }
    }

    @Test
    public void fragmentHubSignOpensTheLuckyDrawAndHotlineDials() {
        // A bare FragmentActivity hosts the fragment in android.R.id.content;
        // executePendingTransactions makes its views findable at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ArtisanFunFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        assertEquals("工匠乐园", text(host, R.id.txtTitle));
        // In this test, with no login, the sign button starts LuckDrawActivity; in the next test,
        // after login, the same button signs in.
        host.findViewById(R.id.btnSign).performClick();
        assertEquals(LuckDrawActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.viewTechnicalExchange).performClick();
        assertEquals(TechnicalExchangeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.viewHotline).performClick();
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void fragmentHubShowsTheSignStatusItsPresenterReports() throws Exception {
        logInAsArtisan("13972000001", "pw972001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArtisanFunFragment hub = new ArtisanFunFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hub).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Reads the private presenterArtisanFun field by reflection, so renaming that field breaks
        // this test at run time, not at compile time.
        ArtisanFunPresenter presenter = ReflectionHelpers.getField(hub, "presenterArtisanFun");
        // The status query is started by hand, then its text is awaited.
        presenter.querySignStatus();
        awaitFrames(() -> "请点击签到".equals(text(host, R.id.txtSignStatus)));
        host.findViewById(R.id.btnSign).performClick();
        awaitFrames(() -> "这签到的姿势我给满分！你的幸运号 13972000001".equals(text(host, R.id.txtLuckyNum)));
        assertEquals("今日已签到", text(host, R.id.txtSignStatus));
    }

    @Test
    public void luckyArtisanCardShowsTheWinner() throws Exception {
        // The trades' names come from the local list UpdateService keeps (started at launch and login).
        Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        // Waits until trade id 4 has a local name, because the card turns categoryIds into names.
        awaitFrames(() -> CategoryUtil.getCategoryNameById(RuntimeEnvironment.getApplication(), 4) != null);
        // The lucky artisan as /front/artisan/luck/today.do sends it, parsed as ArtisanFunPresenter does.
        Artisan winner = new Gson().fromJson("{\"realName\":\"王五\",\"artisanCode\":\"A1024\",\"honesty\":4,\"serviceTimes\":12,"
                + "\"period\":6,\"certificate\":2,\"categoryIds\":[{\"categoryId\":2},{\"categoryId\":4}],"
                + "\"luck\":{\"cash\":100,\"luckCode\":\"13960000032\",\"testimonials\":\"手艺好\"}}", Artisan.class);
        // The winner travels as a Serializable extra under KEY_ARTISAN.
        LuckyArtisanActivity card = Robolectric.buildActivity(LuckyArtisanActivity.class,
                new Intent().putExtra("KEY_ARTISAN", winner)).setup().get();
        assertEquals("幸运工匠", text(card, R.id.txtTitle));
        assertEquals("恭喜用户王五成为今天幸运工匠", text(card, R.id.txtLuckyArtisan));
        // A cash of 100 prints as "100.0", a double's text form.
        assertEquals("获得100.0元现金", text(card, R.id.txtLuckyMoney));
        assertEquals("王五", text(card, R.id.txtName));
        assertEquals("A1024", text(card, R.id.txtArtisanCode));
        // categoryIds 2 and 4 turn into 木工 and 油漆工, joined by a comma in list order.
        assertEquals("木工,油漆工", text(card, R.id.txtCategory));
        // The counts get their units as suffixes: serviceTimes 12 gives 12次, period 6 gives 6年,
        // certificate 2 gives 2份.
        assertEquals("12次", text(card, R.id.txtServiceTimes));
        assertEquals("6年", text(card, R.id.txtWorkYears));
        assertEquals("2份", text(card, R.id.txtCertification));
        assertEquals("手艺好", text(card, R.id.txtLuckyWords));
        // honesty 4 becomes four stars; the delta 0 demands an exact float.
        assertEquals(4f, ((RatingBar) card.findViewById(R.id.ratingBar)).getRating(), 0f);
    }

    @Test
    public void trainingSignUpIsStoredOncePerTrade() throws Exception {
        logInAsArtisan("13960000033", "pw960033");
        TechnicalTrainingActivity training = Robolectric.buildActivity(TechnicalTrainingActivity.class).setup().get();
        assertEquals("技术培训", text(training, R.id.txtTitle));
        // btnType3 picks the trade; the same one is picked again below to meet the backend's
        // duplicate rule.
        training.findViewById(R.id.btnType3).performClick();
        training.findViewById(R.id.btnSubmit).performClick();
        // Finishing marks a successful submission, after which the toast is read.
        awaitFrames(training::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // The same trade again: the backend refuses while the first application waits.
        TechnicalTrainingActivity again = Robolectric.buildActivity(TechnicalTrainingActivity.class).setup().get();
        again.findViewById(R.id.btnType3).performClick();
        again.findViewById(R.id.btnSubmit).performClick();
        // The refusal comes as a toast after the round trip, so it is polled rather than read
        // once.
        awaitFrames(() -> "您已报名该工种的培训，请等待安排".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-up leaves the screen open.
        assertTrue(!again.isFinishing());
    }

    @Test
    public void helpCenterListsItsQuestions() {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        assertEquals("帮助中心", text(help, R.id.txtTitle));
        ListView questions = help.findViewById(R.id.listView);
        // Three questions are read right after setup, with no wait.
        assertEquals(3, questions.getAdapter().getCount());
        assertTrue(row(questions.getAdapter(), 0, questions).contains("怎么加为好友？"));
        help.findViewById(R.id.btnBack).performClick();
        assertTrue(help.isFinishing());
    }
}
