/*
 * Drives the technical-exchange screens under Robolectric against the backend: the hub's topics
 * and buttons, asking a question with a gallery picture, listing questions by trade, and replying
 * in a thread. The static helpers row and rowOf read a list through its adapter, joining every
 * TextView's text in a row with '|', so tests match rows by substring; FunJobsTest reuses row. The
 * ask helper posts a question straight through ExchangeService and then finds it again in the
 * category listing, so a test can open a thread without using the ask screen. The tests that post
 * log in first, each with a different phone number.
 */
package com.valretec.artisan1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valretec.artisan1.main.activity.artisan.ArtisanStoreActivity;
import com.valretec.artisan1.main.activity.artisan.ExchangeAnswerActivity;
import com.valretec.artisan1.main.activity.artisan.ExchangeAskActivity;
import com.valretec.artisan1.main.activity.artisan.ExchangeDetailActivity;
import com.valretec.artisan1.main.activity.artisan.MsgActivity;
import com.valretec.artisan1.main.activity.artisan.MyExchangeActivity;
import com.valretec.artisan1.main.activity.artisan.TechnicalExchangeActivity;
import com.valretec.artisan1.main.activity.customer.PicActivity;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.ExchangeQuestion;
import com.valretec.artisan1.main.http.ExchangeService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 技术交流: the Q&A hub, asking with pictures, the questions to answer, a question's thread, my questions and answers. */
public class ExchangeJobsTest extends AppTest {

    /** The texts of a list row as the adapter draws it. */
    static String row(ListAdapter adapter, int position, ViewGroup parent) {
        // Asks the adapter for a fresh row view (no view to recycle), so the text reflects the
        // adapter's current data. For a row holding the texts 答 and 吊柜怎么固定 the result is
        // "答|吊柜怎么固定|", which is what the startsWith("答|") check in the reply test relies on.
        StringBuilder texts = new StringBuilder();
        collect(adapter.getView(position, null, parent), texts);
        return texts.toString();
    }

    /**
     * Walks the view tree depth-first in child order. TextView is tested before ViewGroup, so
     * Buttons and EditTexts, being TextViews, add their text too; views that are neither, such as
     * images, add nothing.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Posts a question as the logged-in artisan through the app's ExchangeService; gives it back as the lists send it. */
    private static ExchangeQuestion ask(String title) throws InterruptedException {
        ExchangeService exchangeService = new ExchangeService();
        // addAsk hands back the parsed server reply directly, and its result string is the new
        // question's id; a non-numeric result fails here with NumberFormatException. The trade
        // argument 2 is the one queried below and the one the thread test expects to read as 木工.
        int id = Integer.parseInt(exchangeService.addAsk(ArtisanApplication.getAccountId(), 2, title, "内容：" + title).getResult());
        Answer answer = new Answer();
        // queryAsks reports to the Answer callback instead of returning; await blocks until the
        // body arrives.
        exchangeService.queryAsks(2, 1, 200, answer);
        // The result field holds a JSON array of questions decoded with Gson. Matching by id
        // rather than title means a question with the same title from an earlier run can never be
        // picked.
        for (ExchangeQuestion question : new Gson().fromJson(
                com.valretec.artisan1.main.util.HttpUtil.parseServerReturn(answer.await().body).getResult(), ExchangeQuestion[].class)) {
            if (question.getId() == id) {
                return question;
            }
        }
        // Reached when none of the returned questions carries the new id.
        throw new AssertionError("question not listed");
    }

    /**
     * Index of the first row whose joined text contains the substring, or -1. Every row is
     * rendered on each call, so the value stays current when polled inside awaitFrames conditions.
     */
    static int rowOf(ListView listView, String text) {
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (row(adapter, i, listView).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void hubOpensTopicsAndTheQuestionScreens() {
        // setup() runs create, start, resume and visible, so the list adapter exists when it is
        // read.
        TechnicalExchangeActivity hub = Robolectric.buildActivity(TechnicalExchangeActivity.class).setup().get();
        ListView topics = hub.findViewById(R.id.listView);
        assertEquals(4, topics.getAdapter().getCount());
        // The click passes a null view with position and id both 1; the article it opens is then
        // built from that same started intent.
        topics.performItemClick(null, 1, 1);
        Intent msg = shadowOf(hub).getNextStartedActivity();
        assertEquals(MsgActivity.class.getName(), msg.getComponent().getClassName());
        MsgActivity article = Robolectric.buildActivity(MsgActivity.class, msg).setup().get();
        assertEquals("瓷砖铺贴空鼓的预防", ((TextView) article.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(((TextView) article.findViewById(R.id.txtContent)).getText().toString().startsWith("基层清理干净"));

        // The two arrays are parallel: buttons[i] must start screens[i], so reordering one without
        // the other breaks the test.
        int[] buttons = {R.id.btnAskHelp, R.id.btnFixProblem, R.id.btnRight, R.id.btnAskNear};
        Class<?>[] screens = {ExchangeAskActivity.class, ExchangeAnswerActivity.class, MyExchangeActivity.class, ArtisanStoreActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // getNextStartedActivity pops the intent, so each pass sees only the start caused by
            // its own button.
            hub.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void askWithAPictureIsPostedAndShownInMyQuestions() throws Exception {
        logInAsArtisan("13960000011", "pw960011");
        ExchangeAskActivity askScreen = Robolectric.buildActivity(ExchangeAskActivity.class).setup().get();
        // The empty-form toast is read right after the click, with no wait, so this check happens
        // on the screen itself.
        askScreen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

        // Pick a picture from the gallery for the first slot.
        askScreen.findViewById(R.id.imgAsk1).performClick();
        ShadowAlertDialog.getLatestAlertDialog();
        // The image slot opens a dialog whose custom view holds the gallery entry.
        View gallery = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.txtGallery);
        gallery.performClick();
        Intent pick = shadowOf(askScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 40×30 PNG is written to the app cache so the screen has an actual file behind the
        // file: URI it gets back.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crack.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult feeds the pick back as if the gallery answered RESULT_OK, using the
        // request code the picking intent was started with.
        shadowOf(askScreen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ((EditText) askScreen.findViewById(R.id.txtTheme)).setText("墙面开裂怎么修");
        ((Spinner) askScreen.findViewById(R.id.spinnerType)).setSelection(3);
        ((EditText) askScreen.findViewById(R.id.txtContent)).setText("新刷的墙面出现裂缝");
        askScreen.findViewById(R.id.btnSubmit).performClick();
        // The screen finishing is taken as the sign that the post went through; only then is the
        // success toast read.
        awaitFrames(askScreen::isFinishing);
        assertEquals("提交求助成功", ShadowToast.getTextOfLatestToast());

        MyExchangeActivity mine = Robolectric.buildActivity(MyExchangeActivity.class).setup().get();
        ListView asks = mine.findViewById(R.id.listViewAsk);
        // Polls until the new question is the row at index 1; the row is then checked for the
        // trade chosen at spinner position 3 (油漆工) and the 问 marker.
        awaitFrames(() -> rowOf(asks, "墙面开裂怎么修") == 1);
        String row = row(asks.getAdapter(), 1, asks);
        // The row text is the assertion message, so a failure prints what the row actually showed.
        assertTrue(row, row.contains("油漆工") && row.contains("问"));

        asks.performItemClick(null, 1, 1);
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(ExchangeDetailActivity.class.getName(), detail.getComponent().getClassName());
        ExchangeDetailActivity thread = Robolectric.buildActivity(ExchangeDetailActivity.class, detail).setup().get();
        GridView pictures = thread.findViewById(R.id.gridView);
        // Exactly one picture: the one uploaded from the first slot.
        assertEquals(1, pictures.getAdapter().getCount());
        pictures.performItemClick(null, 0, 0);
        Intent full = shadowOf(thread).getNextStartedActivity();
        assertEquals(PicActivity.class.getName(), full.getComponent().getClassName());
        // The viewer receives the picture's server path, which must lie under the exchange image
        // upload folder.
        assertTrue(full.getStringExtra("KEY_PATH").contains("/uploadfile/exchange/exchangeImg/"));
    }

    @Test
    public void answerListOpensTheQuestionOfTheChosenTrade() throws Exception {
        logInAsArtisan("13960000012", "pw960012");
        // Posted through the service, so only the answer screen's list is exercised here.
        ask("木门变形如何处理");
        ExchangeAnswerActivity answerScreen = Robolectric.buildActivity(ExchangeAnswerActivity.class).setup().get();
        ((Spinner) answerScreen.findViewById(R.id.spinnerCategory)).setSelection(2);
        ListView questions = answerScreen.findViewById(R.id.listView);
        // Spinner position 2 filters to the trade the helper posts to; the wait ends once the
        // question shows at any row after the first.
        awaitFrames(() -> rowOf(questions, "木门变形如何处理") > 0);
        assertTrue(row(questions.getAdapter(), rowOf(questions, "木门变形如何处理"), questions).contains("木工"));

        questions.performItemClick(null, rowOf(questions, "木门变形如何处理"), 0);
        Intent detail = shadowOf(answerScreen).getNextStartedActivity();
        assertEquals(ExchangeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The whole question travels as a Serializable extra under KEY_EXCHANGE; the thread test
        // below builds the same extra by hand.
        assertEquals("木门变形如何处理", ((ExchangeQuestion) detail.getSerializableExtra("KEY_EXCHANGE")).getTitle());
    }

    @Test
    public void replyToAQuestionShowsInItsThreadAndInMyAnswers() throws Exception {
        logInAsArtisan("13960000013", "pw960013");
        ExchangeQuestion question = ask("吊柜怎么固定");
        // The thread screen is built straight from the question object the helper returned.
        ExchangeDetailActivity thread = Robolectric.buildActivity(ExchangeDetailActivity.class,
                new Intent().putExtra("KEY_EXCHANGE", question)).setup().get();
        // txtContent shows the title, although the helper posted "内容：" plus the title as the
        // content.
        assertEquals("吊柜怎么固定", ((TextView) thread.findViewById(R.id.txtContent)).getText().toString());
        assertEquals("木工", ((TextView) thread.findViewById(R.id.txtCategory)).getText().toString());

        thread.findViewById(R.id.txtReply).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View form = shadowOf(dialog).getView();
        // Committing with an empty reply only toasts; the same form is then filled and committed
        // again.
        form.findViewById(R.id.btnCommit).performClick();
        assertEquals("请输入回复", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.txtReply)).setText("用膨胀螺丝固定在承重墙上");
        ((Button) form.findViewById(R.id.btnCommit)).performClick();
        ListView replies = thread.findViewById(R.id.listView);
        // The new reply is expected at index 1 of the thread's list before the success toast is
        // read.
        awaitFrames(() -> rowOf(replies, "用膨胀螺丝固定在承重墙上") == 1);
        assertEquals("添加回复成功", ShadowToast.getTextOfLatestToast());

        MyExchangeActivity mine = Robolectric.buildActivity(MyExchangeActivity.class).setup().get();
        ListView answered = mine.findViewById(R.id.listViewAnswer);
        awaitFrames(() -> rowOf(answered, "吊柜怎么固定") == 1);
        // Rows of my answers start with the 答 marker, the first text collect finds in the row.
        assertTrue(row(answered.getAdapter(), 1, answered).startsWith("答|"));
    }
}
