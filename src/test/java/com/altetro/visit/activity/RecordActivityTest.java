/*
 * Robolectric tests for the recordings screen, which is opened through the visit page's JavaScript
 * bridge. They cover listing, playing, recording with pauses, saving, cancelling, merging or
 * discarding leftover segments, and the rename, reupload and delete actions on a row. Each test
 * checks the screen against the server state held by the Backend rule. The @Before method opens
 * the screen and waits until its list has as many rows as that state holds for business id v-007.
 * The helpers read and edit that state, idle the looper before each tap, and write real AMR bytes
 * into the segment file the recorder is using. The taps must follow the screen's own order (start,
 * fill, pause or resume, finish, save), because each popup and status the tests check comes from
 * the tap before it.
 */
package com.altetro.visit.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.altetro.visit.Backend;
import com.altetro.visit.R;
import com.altetro.visit.Screens;
import com.altetro.visit.api.JsInterface;
import com.altetro.visit.utils.RecordUtil;
import com.altetro.visit.web.VisitPages;
import com.altetro.visit.web.WebAuditActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The visit's recordings, opened from its H5 page (row v-007). Robolectric's MediaRecorder writes
 * no audio, so the test puts a real one-second AMR-NB file (src/test/resources/record/tone.amr,
 * made with libopencore-amrnb) where a segment would be.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    @Rule
    public final Backend backend = new Backend();

    private RecordActivity record;

    @Before
    public void openFromVisitPage() throws Exception {
        // Set before anything asks RecordUtil for a path; the failed-resume test later switches it
        // to removed and back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // RecordUtil makes its root folder once per process; each test has a new storage folder.
        new File(RecordUtil.getRootPath()).mkdirs();
        // Granted on the application before the visit page and the recording screen are opened
        // further down.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Calls goRecord on the object registered under the bridge name NativeInterface, as the
        // page's script would, instead of tapping inside the web content.
        WebAuditActivity page = VisitPages.openVisit(6);
        ((JsInterface) VisitPages.bridge(page, "NativeInterface")).goRecord();
        // The recording screen is the activity the visit page started, so every later lookup goes
        // through this field.
        record = (RecordActivity) Screens.next(page);
        // Setup is not finished until the adapter matches the filtered server list; the first
        // test's count of one depends on this wait.
        Backend.waitUntil(() -> rows().getAdapter().getItemCount() == recordings().size());
    }

    /** Lets ButterKnife re-enable clicks, which it does on the main looper. */
    @After
    public void idle() {
        VisitPages.pause();
    }

    private RecyclerView rows() {
        return record.findViewById(R.id.rv_record_player_list);
    }

    private View row(int i) {
        return rows().findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Keeps only this visit's entries, in server order, so index 1 is the recording a test has
     * just saved after the one that was already listed.
     */
    private JsonArray recordings() {
        JsonArray out = new JsonArray();
        for (JsonElement e : backend.server.state().getAsJsonArray("recordings")) {
            if ("v-007".equals(e.getAsJsonObject().get("businessId").getAsString())) {
                out.add(e);
            }
        }
        return out;
    }

    private void tap(int id) {
        VisitPages.pause();
        record.findViewById(id).performClick();
    }

    private static void tapPopup(int id) {
        VisitPages.pause();
        VisitPages.popup().findViewById(id).performClick();
    }

    /** Puts the test's AMR file where the segment being recorded is written. */
    private void fillSegment() throws Exception {
        // fileName is a private field of the RecordUtil instance holding the path of the segment
        // being written; setAccessible is needed to read it.
        Field f = record.mRecordUtil.getClass().getDeclaredField("fileName");
        f.setAccessible(true);
        copyTone(new File((String) f.get(record.mRecordUtil)));
        // Lets a little more than the tone's one second of real time pass before the next tap ends
        // the segment.
        Thread.sleep(1100);
    }

    private static void copyTone(File to) throws Exception {
        try (InputStream in = RecordActivityTest.class.getResourceAsStream("/record/tone.amr")) {
            // REPLACE_EXISTING lets the copy overwrite a file already at that path; without it
            // Files.copy throws FileAlreadyExistsException.
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Names the recording in the save popup and waits until the stand-in lists it. */
    private void saveAs(String name) {
        ((EditText) VisitPages.popup().findViewById(R.id.ed_record_title)).setText(name);
        // The existing recording stays at index 0, so a successful save shows up as a count of 2
        // and the new entry at index 1.
        tapPopup(R.id.btn_sure);
        Backend.waitUntil(() -> rows().getAdapter().getItemCount() == 2);
        JsonObject rec = recordings().get(1).getAsJsonObject();
        assertEquals(name, rec.get("recordingName").getAsString());
        // The stored object key is the fixed prefix plus the alias name, and fileUrl must be the
        // gateway address followed by that same key.
        String key = "/obs/zmthz/" + rec.get("aliasName").getAsString();
        assertTrue(key.endsWith(".mp3"));
        assertEquals("https://gateway.example" + key, rec.get("fileUrl").getAsString());
        // A size above zero shows that bytes were uploaded, not only the metadata.
        assertTrue(backend.server.state().getAsJsonObject("objects").getAsJsonObject(key).get("size").getAsInt() > 0);
        assertTrue(Screens.texts(row(1)).contains(name));
    }

    private File[] leftovers() {
        // Lists the temporary folder where unsaved segments stay; the tests expect zero entries
        // after a save or a discard.
        return new File(record.mRecordUtil.getTemporaryPath()).listFiles();
    }

    @Test
    public void listsTheVisitsRecordingsAndPlaysOne() {
        assertEquals(1, rows().getAdapter().getItemCount());
        assertTrue(Screens.texts(row(0)).contains("新建录音1"));
        // Registers 65000 ms for the URL of the one listed recording, so the player reports a
        // length of 65 s, shown as 01:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://gateway.example/obs/zmthz/20240615_1030001.mp3"),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        row(0).findViewById(R.id.fl_voice_play).performClick();
        // The row's label switches to the pause text only after playback starts; the position is
        // still 00:00 at that point.
        Backend.waitUntil(() -> Screens.texts(row(0)).contains("暂停"));
        assertTrue(Screens.texts(row(0)).contains("00:00 / 01:05"));
    }

    @Test
    public void recordsPausesResumesAndUploadsUnderTheGivenName() throws Exception {
        // Every source reports 2000 ms, whatever file the screen loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        tap(R.id.btn_record_normal);
        assertEquals(View.VISIBLE, record.findViewById(R.id.cv_bottom_record_start).getVisibility());
        fillSegment();
        // The first tap pauses and the second resumes, so the second fillSegment writes into a new
        // segment whose path is read again from fileName.
        tap(R.id.btn_record_start_or_pause);
        tap(R.id.btn_record_start_or_pause);
        fillSegment();
        tap(R.id.btn_record_finish);
        // The one listed recording ends in 1, and the proposed title ends in 2.
        assertEquals("新建录音2", ((EditText) VisitPages.popup().findViewById(R.id.ed_record_title)).getText().toString());
        saveAs("门口录音");
        assertEquals("录音已上传至外访反馈", ShadowToast.getTextOfLatestToast());
        // Stored as the string 2 while every media source reports 2000 ms.
        assertEquals("2", recordings().get(1).getAsJsonObject().get("recordingDuration").getAsString());
        assertEquals(View.VISIBLE, record.findViewById(R.id.cv_bottom_no_record).getVisibility());
    }

    @Test
    public void finishingAPausedRecordingKeepsItPausedAndCancellingTheSaveResumes() {
        tap(R.id.btn_record_normal);
        tap(R.id.btn_record_start_or_pause);
        tap(R.id.btn_record_start_or_pause);
        // Start followed by pause, resume and pause leaves the recorder paused before finish is
        // tapped.
        tap(R.id.btn_record_start_or_pause);
        tap(R.id.btn_record_finish);
        // Finishing a paused recording keeps status 2; cancelling the save popup moves it to 1,
        // which the test name reads as paused and then resumed.
        assertEquals(2, record.mRecordUtil.getRecordStatus());
        tapPopup(R.id.btn_cancel);
        assertEquals(1, record.mRecordUtil.getRecordStatus());
        // Cancels and confirms so that the recording does not stay open once the test ends.
        tap(R.id.btn_record_cancel);
        tapPopup(R.id.btn_sure);
    }

    /** A device's MediaRecorder: stop() throws while no audio has been written. */
    @Implements(MediaRecorder.class)
    public static class DeviceMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // The shadow's own stop runs first; the check then treats an empty or missing output
            // file as a failed stop, since File.length returns 0 for both.
            super.stop();
            if (new File(getOutputPath()).length() == 0) {
                throw new RuntimeException("stop failed.");
            }
        }
    }

    @Test
    @Config(shadows = DeviceMediaRecorder.class)
    public void cancellingRightAfterStartDiscardsTheEmptySegment() {
        tap(R.id.btn_record_normal);
        // Moves the looper clock 600 ms with no audio written, so the segment is still empty when
        // cancel makes the recorder stop.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        record.findViewById(R.id.btn_record_cancel).performClick();
        tapPopup(R.id.btn_sure);
        // The failed stop must still leave no segment file behind.
        assertEquals(0, leftovers().length);
        assertEquals(View.VISIBLE, record.findViewById(R.id.cv_bottom_no_record).getVisibility());
    }

    @Test
    public void aSegmentLeftByAFailedResumeIsMergedAndTheNextRecordingSaves() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(R.id.btn_record_normal);
        fillSegment();
        tap(R.id.btn_record_start_or_pause);
        // With storage removed, the resume tap that follows fails and leaves the first segment in
        // the temporary folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tap(R.id.btn_record_start_or_pause);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Starting again finds that leftover segment and asks about it in an AlertDialog; the
        // positive button merges it.
        tap(R.id.btn_record_normal);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Cancels the save popup for the merged recording, so the only recording saved in this
        // test is the next one, at index 1.
        tapPopup(R.id.btn_cancel);
        tap(R.id.btn_record_normal);
        fillSegment();
        tap(R.id.btn_record_start_or_pause);
        tap(R.id.btn_record_start_or_pause);
        fillSegment();
        tap(R.id.btn_record_finish);
        saveAs("第二段");
    }

    @Test
    public void leftoverSegmentsAreMergedAndUploadedOrDiscarded() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Three segments of 16 different frames each, recorded 5 s apart in the reverse of the
        // order that listFiles gives them.
        File dir = new File(record.mRecordUtil.getTemporaryPath());
        byte[] tone;
        try (InputStream in = RecordActivityTest.class.getResourceAsStream("/record/tone.amr")) {
            tone = in.readAllBytes();
        }
        for (int i = 0; i < 3; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "2024010" + i + ".amr"))) {
                out.write(tone, 0, 6);
                out.write(tone, 6 + 512 * i, 512);
            }
        }
        // listFiles gives no fixed order, so the expected bytes are built from whatever order it
        // returns, not from the file names.
        File[] listed = dir.listFiles();
        ByteArrayOutputStream recorded = new ByteArrayOutputStream();
        recorded.write(tone, 0, 6);
        // listed[i] gets the base time minus 5000 * i ms, so the last listed file is the oldest
        // (base minus 10000 ms for three files) and is written first; the expected merge is one
        // header followed by three bodies, 6 + 3 * 512 = 1542 bytes.
        for (int i = listed.length - 1; i >= 0; i--) {
            listed[i].setLastModified(1700000000000L - 5000L * i);
            recorded.write(Files.readAllBytes(listed[i].toPath()), 6, 512);
        }
        tap(R.id.btn_record_normal);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitPages.pause();
        assertEquals("合并成功", ShadowToast.getTextOfLatestToast());
        // The merged file at getPath must keep only the first header and append the bodies in the
        // order of their modification times.
        assertArrayEquals(recorded.toByteArray(), Files.readAllBytes(new File(record.mRecordUtil.getPath()).toPath()));
        assertEquals(0, leftovers().length);
        saveAs("缓存录音");

        // A single whole-tone leftover; the negative button of the same dialog discards it instead
        // of merging.
        copyTone(new File(record.mRecordUtil.getTemporaryPath(), "20240101-090000.amr"));
        tap(R.id.btn_record_normal);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        VisitPages.pause();
        assertEquals("丢弃成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, leftovers().length);
        assertEquals(View.VISIBLE, record.findViewById(R.id.cv_bottom_no_record).getVisibility());
    }

    @Test
    public void renamesReuploadsAndDeletesARecording() {
        // deepCopy gives the extra recording its own JSON object, so setting its id and name
        // leaves the original entry unchanged.
        JsonObject other = recordings().get(0).getAsJsonObject().deepCopy();
        other.addProperty("id", 99);
        other.addProperty("recordingName", "录音2");
        backend.server.state().getAsJsonArray("recordings").add(other);

        rename("客户门口");
        Backend.waitUntil(() -> Screens.texts(row(0)).contains("客户门口"));
        assertEquals("录音重命名成功", ShadowToast.getTextOfLatestToast());
        // Renaming to the name the other recording already has is refused; the server keeps the
        // earlier rename.
        rename("录音2");
        assertEquals("录音名称已存在", ShadowToast.getTextOfLatestToast());
        assertEquals("客户门口", recordings().get(0).getAsJsonObject().get("recordingName").getAsString());

        VisitPages.pause();
        row(0).findViewById(R.id.btn_upload_feedback_again).performClick();
        // Reupload is judged by its toast and then by the feedbackUploaded flag stored on the
        // server.
        Backend.waitUntil(() -> "录音重新上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(recordings().get(0).getAsJsonObject().get("feedbackUploaded").getAsBoolean());

        VisitPages.pause();
        row(0).findViewById(R.id.iv_delete_record).performClick();
        tapPopup(R.id.btn_sure);
        // After the delete is confirmed, only the copied entry named 录音2 is left, in the list and
        // on the server.
        Backend.waitUntil(() -> rows().getAdapter().getItemCount() == 1);
        assertEquals(1, recordings().size());
        assertEquals("录音2", recordings().get(0).getAsJsonObject().get("recordingName").getAsString());
    }

    private void rename(String name) {
        // Resetting the toasts makes the wait below see only the toast from this rename.
        ShadowToast.reset();
        VisitPages.pause();
        row(0).findViewById(R.id.btn_rename_record).performClick();
        ((EditText) VisitPages.popup().findViewById(R.id.ed_record_title)).setText(name);
        tapPopup(R.id.btn_sure);
        Backend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void cancellingARecordingAsksThenDiscardsIt() throws Exception {
        tap(R.id.btn_record_normal);
        fillSegment();
        tap(R.id.btn_record_cancel);
        // The popup's cancel button keeps the recording going, so its bottom bar stays visible.
        tapPopup(R.id.btn_cancel);
        assertEquals(View.VISIBLE, record.findViewById(R.id.cv_bottom_record_start).getVisibility());
        // The back key asks the same question, and confirming it discards the segments.
        record.onBackPressed();
        tapPopup(R.id.btn_sure);
        assertEquals(0, leftovers().length);
        assertEquals(View.VISIBLE, record.findViewById(R.id.cv_bottom_no_record).getVisibility());

        tap(R.id.btn_record_normal);
        fillSegment();
        // The title bar's back button also discards after confirming, but the screen stays open
        // and the server still holds one recording.
        tap(R.id.image_left);
        tapPopup(R.id.btn_sure);
        assertEquals(0, leftovers().length);
        assertFalse(record.isFinishing());
        assertEquals(1, recordings().size());
    }

    @Test
    public void workOrderOpensTheVisitPageOnItsWorkOrderTab() throws Exception {
        tap(R.id.btn_order_normal);
        WebAuditActivity order = (WebAuditActivity) Screens.next(record);
        // The work-order button opens the visit page with bundle_suggest 2 and a URL query
        // selecting tab index 1 for this visit's application and case.
        assertEquals(2, order.getIntent().getIntExtra("bundle_suggest", 0));
        String url = shadowOf(VisitPages.web(order)).getLastLoadedUrl();
        assertTrue(url, url.contains("tabIndex=1&applyNo=AP20240007&caseNo=CASE20240007&visitId=v-007"));
    }
}
