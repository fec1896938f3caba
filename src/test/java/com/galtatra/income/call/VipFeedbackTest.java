/*
 * Drives VipFeedbackActivity under Robolectric against a BackendServer bound to the port that the
 * app's backend_url names, then reads the server's state.json to see what actually arrived.
 * Screenshots go in by answering the media picker's result intent. The three image slots are read
 * back as a visibility string, and each submission is a tap on the top-bar button. One test runs
 * the full pick, remove, upload and save path. The other runs the pre-send checks in order, with
 * the server down until the end so that failures show before a success.
 */
package com.galtatra.income.call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.galtatra.income.call.account.UserManager;
import com.galtatra.income.call.loginAndVip.ui.VipFeedbackActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipFeedbackTest {
    /**
     * Set only by startBackend, so it stays null until a test calls that; tearDown checks for
     * this.
     */
    BackendServer server;
    File data;
    VipFeedbackActivity feedback;

    @Before
    public void setUp() {
        // UserManager is reached through getInstance and outlives a single test, so each test
        // starts logged out. The second test depends on this to get the not-logged-in dialog
        // first.
        UserManager.getInstance().logout();
    }

    @After
    public void tearDown() throws Exception {
        // Stopping frees the fixed port, which the next test's server binds again.
        if (server != null) server.stop();
    }

    void startBackend() throws Exception {
        // A fresh temporary directory means state.json is rebuilt from the seed, so index 0 of
        // feedback and uploads is this test's submission. The port comes from VipTest.port()
        // because the activity calls backend_url.
        data = Files.createTempDirectory("feedback").toFile();
        server = BackendServer.start(VipTest.port(), data, BackendServer.SEED);
    }

    void send() {
        feedback.findViewById(R.id.top_bar_right_image).performClick();
    }

    void fill(String content, String contact) {
        ((EditText) feedback.findViewById(R.id.content)).setText(content);
        ((EditText) feedback.findViewById(R.id.contact)).setText(contact);
    }

    /** Taps the add button and answers the picker with the files; returns the max the picker was given. */
    int pick(File... files) {
        // The add button must start the picker for a result, or started is null and the next lines
        // throw. For the same reason, the full-slots case checks getNextStartedActivityForResult
        // directly instead of calling pick.
        feedback.findViewById(R.id.addImage).performClick();
        ShadowActivity.IntentForResult started = shadowOf(feedback).getNextStartedActivityForResult();
        ArrayList<MediaModel> picked = new ArrayList<>();
        for (File f : files) picked.add(new MediaModel(f.getPath(), f.getName(), 1, 0));
        // The chosen files come back under the MediaPickerResult extra, as the picker's answer.
        shadowOf(feedback).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("MediaPickerResult", picked));
        // max is the number of slots still free when the picker opened: 3 with none shown, 1 after
        // two images fill slots one and two.
        return ((MediaPickerParameter) started.intent.getSerializableExtra("MediaPickerParameter")).max;
    }

    String shown() {
        String s = "";
        // Builds one digit per slot in order, with 1 for visible: "110" means the first two slots
        // show an image and the third is hidden.
        for (int id : new int[] {R.id.img1Layout, R.id.img2Layout, R.id.img3Layout}) {
            s += feedback.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return s;
    }

    static File image(int size) throws Exception {
        File f = File.createTempFile("shot", ".png");
        // The bytes are all zero and only the length matters: sizes 10, 20 and 30 let the upload
        // records be matched to the pictures.
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    @Test
    public void screenshotsArePickedRemovedUploadedAndSent() throws Exception {
        startBackend();
        VipTest.login("feeduser1");
        feedback = Robolectric.buildActivity(VipFeedbackActivity.class).setup().get();
        assertEquals("000", shown());
        assertEquals(3, pick(image(10), image(20)));
        assertEquals("110", shown());
        assertEquals(1, pick(image(30)));
        assertEquals("111", shown());
        // With all three slots filled, the tap shows the limit dialog and starts no picker.
        feedback.findViewById(R.id.addImage).performClick();
        assertTrue(TestSupport.dialogText().contains("最多上传3张截图哦！"));
        assertNull(shadowOf(feedback).getNextStartedActivityForResult());

        // Removing slot one drops the 10-byte image. The 20- and 30-byte images move up, giving
        // "110" rather than "011".
        feedback.findViewById(R.id.deleteImage1).performClick();
        assertEquals("110", shown());
        fill("付款后没有开通", "qq 12345");
        send();
        TestSupport.waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        JsonObject state = VipTest.state(data);
        JsonObject sent = state.getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("付款后没有开通", sent.get("content").getAsString());
        assertEquals("qq 12345", sent.get("contact").getAsString());
        assertEquals("feeduser1", sent.get("accountName").getAsString());
        // imgs holds one upload key per remaining image, joined by commas.
        String[] keys = sent.get("imgs").getAsString().split(",");
        assertEquals(2, keys.length);
        JsonArray uploads = state.getAsJsonArray("uploads");
        assertEquals(2, uploads.size());
        for (int i = 0; i < 2; i++) {
            assertTrue(keys[i].endsWith("feeduser1"));
            assertEquals("circleimg/" + keys[i], uploads.get(i).getAsJsonObject().get("object").getAsString());
            // The test expects uploads in slot order, so i = 0 is the 20-byte image and i = 1 the
            // 30-byte one (20 + 10 * i). Each stored object path is circleimg/ plus the key.
            assertEquals(20 + 10 * i, uploads.get(i).getAsJsonObject().get("size").getAsInt());
        }
    }

    @Test
    public void sendChecksInOrderAndReportsFailures() throws Exception {
        // No server runs until near the end, so every request before then fails to connect.
        feedback = Robolectric.buildActivity(VipFeedbackActivity.class).setup().get();
        fill("内容", "电话");
        send();
        // Login is checked before the fields: both fields are filled, yet the not-logged-in dialog
        // still comes first.
        assertTrue(TestSupport.dialogText().contains("您还未登录哦！"));
        // A user saved only on the device; it passes the login check and later becomes the
        // accountName.
        VipTest.localUser();
        fill("", "电话");
        send();
        assertTrue(TestSupport.dialogText().contains("请输入反馈内容"));
        fill("内容", "");
        send();
        assertTrue(TestSupport.dialogText().contains("请输入联系方式"));

        fill("内容", "电话");
        // A cache-directory path that was never written, picked as the only screenshot, so the
        // image upload fails before any feedback is sent.
        pick(new File(feedback.getCacheDir(), "gone.png"));
        send();
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("图片上传失败！"));
        // After the failure, the wait dialog must no longer be showing.
        assertFalse(TestSupport.showing("请稍后...|"));
        feedback.findViewById(R.id.deleteImage1).performClick();
        assertEquals("000", shown());
        // With no screenshots, sending goes straight to saving the feedback. That fails on the
        // closed port, and the screen stays open.
        send();
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("提交失败，请稍后再试！"));
        assertFalse(feedback.isFinishing());

        // Starting the server on the same port lets the same open screen succeed on the next send.
        startBackend();
        send();
        TestSupport.waitFor(feedback::isFinishing);
        JsonObject sent = VipTest.state(data).getAsJsonArray("feedback").get(0).getAsJsonObject();
        // No screenshots give an empty imgs string. The uploads list stays empty because the
        // earlier upload never reached a server.
        assertEquals("", sent.get("imgs").getAsString());
        assertEquals("offline1", sent.get("accountName").getAsString());
        assertEquals(0, VipTest.state(data).getAsJsonArray("uploads").size());
    }
}
