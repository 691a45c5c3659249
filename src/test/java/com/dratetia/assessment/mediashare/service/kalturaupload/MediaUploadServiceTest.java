/*
 * Tests the background upload path end to end. MediaSharePresenter turns a file on disk into a
 * MediaMetaData record and delivers it through the UploadView's onMediaReady.
 * CiteAssessmentActivity's onMediaMetaDataReady then schedules MediaUploadService with the
 * JobScheduler, and a direct call to onHandleWork performs the upload and the submission. Setup
 * clears two pieces of static state before each test, JobIntentService's cached enqueuers and
 * MediaUploadService's records field, so that one test's jobs and records do not leak into the
 * next. Progress is followed by polling the record's statuses with AssessmentSession.await.
 */
package com.dratetia.assessment.mediashare.service.kalturaupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.models.MediaShareAssessment;

import androidx.core.app.JobIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import app.di.AssessmentSession;
import app.mediashare.MediaSharePresenter;
import app.mediashare.MediaShareView;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.server.StubServer;

/**
 * The media share background upload: a photo that the upload screen made ready is handed to the assessment
 * host, which schedules MediaUploadService; its run puts the file at the signed URL and posts the
 * document to the submission.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaUploadServiceTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        // JobIntentService keeps each service's job enqueuer, with the JobScheduler of the first test that
        // enqueued it, across tests: forget it so that this test's scheduler gets the job.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // setAccessible opens the non-public field, and get(null) reads it because the field is
        // static.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        // MediaUploadService holds its records in a static field; setting it to null drops
        // whatever an earlier test in the same JVM left there.
        Field records = MediaUploadService.class.getDeclaredField("records");
        records.setAccessible(true);
        records.set(null, null);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aPhotoHandedToTheHostIsUploadedAndSubmitted() throws Exception {
        new AssessmentSession(server, "Revel").initialize();
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getFilesDir(), "waves.png");
        byte[] bytes = {1, 2, 3, 4};
        // Four known bytes are written so that the uploaded body can be compared byte for byte at
        // the end.
        Files.write(photo.toPath(), bytes);

        // A one-element array lets the anonymous UploadView store the delivered record, since Java
        // lambdas and inner classes cannot reassign a local.
        MediaMetaData[] ready = new MediaMetaData[1];
        // Only onMediaReady records anything; isActive returns true and the other callbacks do
        // nothing.
        MediaSharePresenter presenter = new MediaSharePresenter(new MediaShareView.UploadView() {
            @Override public boolean isActive() { return true; }
            @Override public void setLoading(boolean loading) {}
            @Override public void showError(int title, int message) {}
            @Override public void showSaved() {}
            @Override public void onMediaReady(MediaMetaData metaData) { ready[0] = metaData; }
            @Override public void logEvent(Bundle bundle) {}
            @Override public void startUpload(boolean loading, String mediaType) {}
        });
        MediaShareAssessment assessment = new MediaShareAssessment();
        assessment.setCourseId("course-1");
        assessment.setAssessmentId("ms-1");
        assessment.setAssignmentId("ms-1");
        // The summary below uses the same course and assignment ids, so the record and the
        // assessment refer to one submission.
        presenter.setAssessment(assessment);
        MediaSummary summary = new MediaSummary();
        summary.setMediaType("IMAGE");
        summary.setMediaTitle("Waves");
        summary.setSectionId("course-1");
        summary.setAssignmentId("ms-1");
        presenter.uploadMedia(summary, photo.getPath(), "Waves");
        // await polls until the callback has filled the array, because the record is delivered
        // after uploadMedia returns.
        MediaMetaData record = AssessmentSession.Companion.await(() -> ready[0]);
        assertNotNull(record);

        CiteAssessmentActivity host = Robolectric.buildActivity(CiteAssessmentActivity.class).setup().get();
        // The host schedules the job here, and the assertion checks that the pending job under
        // JOB_ID names MediaUploadService.
        host.onMediaMetaDataReady(record);
        JobScheduler jobs = context.getSystemService(JobScheduler.class);
        assertEquals(MediaUploadService.class.getName(),
                shadowOf(jobs).getPendingJob(MediaUploadService.JOB_ID).getService().getClassName());

        // Robolectric's JobScheduler does not run pending jobs, so onHandleWork is called
        // directly; the empty Intent carries no data, so the work comes from what the host stored.
        Robolectric.buildService(MediaUploadService.class).create().get().onHandleWork(new Intent());
        // The submission completes asynchronously, so the test waits for COMPLETED before checking
        // the other fields.
        AssessmentSession.Companion.await(() ->
                record.getSubmissionStatus() == MediaMetaData.SubmissionStatus.COMPLETED ? record : null);
        assertEquals(MediaMetaData.UploadStatus.COMPLETED, record.getUploadStatus());
        assertEquals(MediaMetaData.SubmissionStatus.COMPLETED, record.getSubmissionStatus());
        assertNotNull(record.getMediaId());
        // A GET on the signed URL returns what the PUT stored, showing the file's bytes arrived
        // unchanged.
        try (Response uploaded = new OkHttpClient().newCall(new Request.Builder().url(record.getSignedUrl()).build()).execute()) {
            assertArrayEquals(bytes, uploaded.body().bytes());
        }
        // The records read back through getRecords hold the completed submission as their first
        // entry.
        assertEquals(MediaMetaData.SubmissionStatus.COMPLETED,
                MediaUploadService.getRecords(context).get(0).getSubmissionStatus());
    }

    @Test
    public void aSecondPhotoIsUploadedByTheSameServiceOnItsNextRun() throws Exception {
        new AssessmentSession(server, "Revel").initialize();
        CiteAssessmentActivity host = Robolectric.buildActivity(CiteAssessmentActivity.class).setup().get();
        MediaMetaData first = readyPhoto("one.png");
        MediaMetaData second = readyPhoto("two.png");
        // Both records are handed to the host before the service runs at all.
        host.onMediaMetaDataReady(first);
        host.onMediaMetaDataReady(second);

        MediaUploadService service = Robolectric.buildService(MediaUploadService.class).create().get();
        // This first run is awaited only until the first record completes; the second record needs
        // the second run below.
        service.onHandleWork(new Intent());
        AssessmentSession.Companion.await(() ->
                first.getSubmissionStatus() == MediaMetaData.SubmissionStatus.COMPLETED ? first : null);
        // the first record's submission enqueued the next run, which reaches the same instance
        service.onHandleWork(new Intent());
        AssessmentSession.Companion.await(() ->
                second.getSubmissionStatus() == MediaMetaData.SubmissionStatus.COMPLETED ? second : null);
        assertEquals(MediaMetaData.SubmissionStatus.COMPLETED, second.getSubmissionStatus());
    }

    private MediaMetaData readyPhoto(String name) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Each call writes its own three-byte file under the given name, so two calls give two
        // separate records.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        MediaMetaData[] ready = new MediaMetaData[1];
        MediaSharePresenter presenter = new MediaSharePresenter(new MediaShareView.UploadView() {
            @Override public boolean isActive() { return true; }
            @Override public void setLoading(boolean loading) {}
            @Override public void showError(int title, int message) {}
            @Override public void showSaved() {}
            @Override public void onMediaReady(MediaMetaData metaData) { ready[0] = metaData; }
            @Override public void logEvent(Bundle bundle) {}
            @Override public void startUpload(boolean loading, String mediaType) {}
        });
        MediaShareAssessment assessment = new MediaShareAssessment();
        assessment.setCourseId("course-1");
        assessment.setAssessmentId("ms-1");
        assessment.setAssignmentId("ms-1");
        presenter.setAssessment(assessment);
        MediaSummary summary = new MediaSummary();
        summary.setMediaType("IMAGE");
        summary.setMediaTitle(name);
        summary.setSectionId("course-1");
        summary.setAssignmentId("ms-1");
        presenter.uploadMedia(summary, photo.getPath(), name);
        // Blocks until the presenter's callback has delivered the record, which callers then hand
        // to the host.
        return AssessmentSession.Companion.await(() -> ready[0]);
    }
}
