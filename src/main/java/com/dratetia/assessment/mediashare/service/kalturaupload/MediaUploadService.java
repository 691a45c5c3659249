package com.dratetia.assessment.mediashare.service.kalturaupload;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData.SubmissionStatus;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData.UploadStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's background media upload: the media records that the upload screens hand to the
 * assessment host (onMediaMetaDataReady) are kept in order, in a store that outlives the process,
 * and UploadService uploads and submits them one per run. A record stays in the store once it is
 * submitted, since later submissions of the same assessment name its media too.
 */
public class MediaUploadService extends UploadService {
    public static final int JOB_ID = 103;
    private static final String PREFERENCES = "com.dratetia.assessment.mediaupload";
    private static final String KEY_RECORDS = "records";

    private static ArrayList<MediaMetaData> records;

    /**
     * Adds the record (when there is one) behind the ones waiting and schedules a run.
     */
    public static void enqueue(Context context, MediaMetaData mediaMetaData) {
        if (mediaMetaData != null) {
            synchronized (MediaUploadService.class) {
                records(context).add(mediaMetaData);
                save(context);
            }
        }
        enqueueWork(context, MediaUploadService.class, JOB_ID, new Intent(context, MediaUploadService.class));
    }

    /**
     * The records of every upload, in the order they were handed in.
     */
    public static synchronized List<MediaMetaData> getRecords(Context context) {
        return new ArrayList<>(records(context));
    }

    private static ArrayList<MediaMetaData> records(Context context) {
        if (records == null) {
            String json = preferences(context).getString(KEY_RECORDS, null);
            records = json == null ? null
                    : new Gson().<ArrayList<MediaMetaData>>fromJson(json, new TypeToken<ArrayList<MediaMetaData>>() {}.getType());
            if (records == null) {
                records = new ArrayList<>();
            }
        }
        return records;
    }

    private static void save(Context context) {
        preferences(context).edit().putString(KEY_RECORDS, new Gson().toJson(records(context))).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The first record not yet submitted, leaving out one whose upload is running (or stopped at
     * INPROGRESS) and one whose file is gone before it was uploaded.
     */
    @Override
    public MediaMetaData getMediaMetaData() {
        synchronized (MediaUploadService.class) {
            for (MediaMetaData record : records(this)) {
                boolean uploaded = record.getUploadStatus() == UploadStatus.COMPLETED;
                if (record.getSubmissionStatus() != SubmissionStatus.COMPLETED
                        && record.getUploadStatus() != UploadStatus.INPROGRESS
                        && (uploaded || !record.isFileDeleted())) {
                    return record;
                }
            }
            return null;
        }
    }

    @Override
    public ArrayList<MediaMetaData> getCompletedMediaData(String sessionId) {
        ArrayList<MediaMetaData> completed = new ArrayList<>();
        synchronized (MediaUploadService.class) {
            for (MediaMetaData record : records(this)) {
                if (record.getSubmissionStatus() == SubmissionStatus.COMPLETED
                        && sessionId != null && sessionId.equals(record.getAssessmentId())) {
                    completed.add(record);
                }
            }
        }
        return completed;
    }

    @Override
    public void updateMediaUpload(MediaMetaData mediaMetaData) {
        synchronized (MediaUploadService.class) {
            if (!records(this).contains(mediaMetaData)) {
                records(this).add(mediaMetaData);
            }
            save(this);
        }
    }

    /**
     * Stores the submitted record and goes on with the next one waiting.
     */
    @Override
    public void uploadCompleted(MediaMetaData mediaMetaData) {
        updateMediaUpload(mediaMetaData);
        if (getMediaMetaData() != null) {
            enqueue(this, null);
        }
    }
}
