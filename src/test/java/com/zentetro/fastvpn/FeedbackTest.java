/*
 * Runs Fb and Mo under Robolectric against the local Backend that AppTest starts. The Fb tests
 * fill et_desc and et_email, click BtnOk, and then check the latest toast, whether the activity
 * finishes and what Backend.feedback recorded. The Mo test stores an app list and checks the rows
 * shown.
 */
package com.zentetro.fastvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rf.bu.ui.Fb;
import com.rf.bu.ui.Mo;
import com.zentetro.fastvpn.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.config.ConfigStore;
import backend.Backend;

public class FeedbackTest extends AppTest {
    private static void send(Fb form, String desc, String email) throws InterruptedException {
        // Waits 750 ms before each submission so that successive sends are not treated as rapid
        // taps. The rapid-tap check later depends on a much shorter gap.
        Thread.sleep(750);
        ((EditText) form.findViewById(R.id.et_desc)).setText(desc);
        ((EditText) form.findViewById(R.id.et_email)).setText(email);
        form.findViewById(R.id.BtnOk).performClick();
    }

    @Test
    public void feedbackReachesTheBackendAndClosesTheForm() throws Exception {
        Fb form = Robolectric.buildActivity(Fb.class).setup().get();
        send(form, "Slow servers", "me@example.com");
        // Polls until the form finishes, so the backend entry exists before it is checked. The
        // entry is expected as form-encoded desc and email fields.
        runUntil(form::isFinishing);
        assertTrue(Backend.feedback.contains("desc=Slow servers&email=me@example.com"));
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formRefusesMissingOrBadInputAndRapidTaps() throws Exception {
        Fb form = Robolectric.buildActivity(Fb.class).setup().get();
        int sent = Backend.feedback.size();
        // A description of only a space is refused as missing, so the text must be trimmed before
        // the check.
        send(form, " ", "me@example.com");
        assertEquals("Please describe your feedback", ShadowToast.getTextOfLatestToast());
        send(form, "Text", "");
        assertEquals("Please enter your e-mail", ShadowToast.getTextOfLatestToast());
        send(form, "Text", "me@example");
        assertEquals("The e-mail address is not valid", ShadowToast.getTextOfLatestToast());
        // A click just 50 ms after the previous one must produce no fourth toast.
        Thread.sleep(50);
        form.findViewById(R.id.BtnOk).performClick();
        assertEquals(3, ShadowToast.shownToastCount());
        // Half a second later the form is still open and Backend.feedback has not grown, so none
        // of the four clicks sent anything.
        Thread.sleep(500);
        assertFalse(form.isFinishing());
        assertEquals(sent, Backend.feedback.size());
    }

    @Test
    public void moreAppsShowsTheStoredList() throws Exception {
        ConfigStore.setAppList("[{\"name\":\"Notes\",\"package\":\"com.example.notes\"},{\"name\":\"Maps\",\"package\":\"m.p\"}]");
        // Mo.start is given a home activity, and the intent it starts is then used to build the Mo
        // instance.
        Mo.start(Robolectric.buildActivity(HomeActivity.class).setup().get());
        Mo list = Robolectric.buildActivity(Mo.class, nextActivity()).setup().get();
        RecyclerView view = list.findViewById(R.id.recyclerView);
        assertEquals(2, view.getAdapter().getItemCount());
        // Measuring and laying out the RecyclerView creates its row views. Without this step
        // getChildAt(1) would return null.
        view.measure(480, 800);
        view.layout(0, 0, 480, 800);
        assertEquals("Maps", ((TextView) view.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
    }
}
