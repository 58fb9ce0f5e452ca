/*
 * Drives the complaint (维权) screens through Robolectric as a logged-in artisan. It checks that the
 * topic list loads, that a complaint can be started blank or from a topic, and that a saved
 * complaint comes back in the artisan's own list and in its detail screen. Screens are chained by
 * taking the intent the previous screen started and building the next activity from it. Each step
 * therefore also checks which screen was started and which extras it carried.
 */
package com.valretec.artisan1;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valretec.artisan1.main.activity.artisan.MyProtectActivity;
import com.valretec.artisan1.main.activity.artisan.ProtectActivity;
import com.valretec.artisan1.main.activity.artisan.ProtectDetailActivity;
import com.valretec.artisan1.main.activity.artisan.ProtectSubmitActivity;
import com.valretec.artisan1.main.been.Protect;
import com.valretec.artisan1.main.http.ProtectService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.valretec.artisan1.ExchangeJobsTest.row;
import static com.valretec.artisan1.ExchangeJobsTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 维权: complaint topics, writing a complaint, my complaints and one complaint. */
public class ProtectJobsTest extends AppTest {

    /**
     * Reads the text shown by a TextView, or a subclass such as EditText, as a plain String; the
     * cast throws if the id names another kind of view.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void complaintWrittenFromATopicIsSubmitted() throws Exception {
        logInAsArtisan("13960000021", "pw960021");
        ProtectActivity protect = Robolectric.buildActivity(ProtectActivity.class).setup().get();
        ListView topics = protect.findViewById(R.id.listView);
        // The topic list fills after setup, so the test waits until "拖欠工资" sits at position 0
        // before reading that row's text.
        awaitFrames(() -> rowOf(topics, "拖欠工资") == 0);
        assertTrue(row(topics.getAdapter(), 0, topics).contains("完工后雇主拖欠工资不付"));

        protect.findViewById(R.id.btnWriteManual).performClick();
        // Writing without a topic opens the submit screen with no KEY_PROTECT extra, which the
        // null check confirms.
        Intent manual = shadowOf(protect).getNextStartedActivity();
        assertEquals(ProtectSubmitActivity.class.getName(), manual.getComponent().getClassName());
        assertNull(manual.getSerializableExtra("KEY_PROTECT"));

        // Clicking position 0 passes the chosen topic on; the submit screen built from that intent
        // shows the topic's title, which proves the topic travelled in the extra.
        topics.performItemClick(null, 0, 0);
        Intent fromTopic = shadowOf(protect).getNextStartedActivity();
        assertEquals(ProtectSubmitActivity.class.getName(), fromTopic.getComponent().getClassName());
        ProtectSubmitActivity submit = Robolectric.buildActivity(ProtectSubmitActivity.class, fromTopic).setup().get();
        assertEquals("拖欠工资", text(submit, R.id.txtProtectTitle));
        // While the reason and wanted result are still empty, the submit is refused with a toast
        // that is read straight after the click.
        submit.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

        ((EditText) submit.findViewById(R.id.txtDetailReason)).setText("装修完工三个月仍未结清工钱");
        ((EditText) submit.findViewById(R.id.txtWantResult)).setText("结清8000元工钱");
        submit.findViewById(R.id.btnSubmit).performClick();
        // The submit screen finishes once the submission is answered, so the success toast is
        // checked only after isFinishing turns true.
        awaitFrames(submit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // btnRight on the topic screen opens the artisan's own complaints, where the new
        // complaint's row shows its wanted result.
        protect.findViewById(R.id.btnRight).performClick();
        Intent mine = shadowOf(protect).getNextStartedActivity();
        assertEquals(MyProtectActivity.class.getName(), mine.getComponent().getClassName());
        MyProtectActivity myProtect = Robolectric.buildActivity(MyProtectActivity.class, mine).setup().get();
        ListView complaints = myProtect.findViewById(R.id.listView);
        awaitFrames(() -> rowOf(complaints, "拖欠工资") == 0);
        assertTrue(row(complaints.getAdapter(), 0, complaints).contains("结清8000元工钱"));
    }

    @Test
    public void myComplaintOpensWithItsReasonAndWantedResult() throws Exception {
        logInAsArtisan("13960000022", "pw960022");
        // Creates the complaint directly through ProtectService and blocks on the Answer, so the
        // complaint exists before the list screen loads.
        Answer added = new Answer();
        new ProtectService().addProtect("工伤事故", "脚手架摔伤无人负责", "赔偿医药费", added);
        added.await();

        MyProtectActivity myProtect = Robolectric.buildActivity(MyProtectActivity.class).setup().get();
        ListView complaints = myProtect.findViewById(R.id.listView);
        awaitFrames(() -> rowOf(complaints, "工伤事故") == 0);
        // Opening a row hands the whole Protect object on as KEY_PROTECT, not just an id.
        complaints.performItemClick(null, 0, 0);
        Intent detail = shadowOf(myProtect).getNextStartedActivity();
        assertEquals(ProtectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("工伤事故", ((Protect) detail.getSerializableExtra("KEY_PROTECT")).getTitle());

        ProtectDetailActivity one = Robolectric.buildActivity(ProtectDetailActivity.class, detail).setup().get();
        // The detail screen fills in its reason later; once that text matches, the wanted result
        // and title are read without waiting.
        awaitFrames(() -> text(one, R.id.txtDetailReason).equals("脚手架摔伤无人负责"));
        assertEquals("赔偿医药费", text(one, R.id.txtWantResult));
        assertEquals("工伤事故", text(one, R.id.txtTitle));
    }
}
