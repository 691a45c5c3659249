/*
 * Shows the device's images or videos, chosen by the MEDIA_TYPE extra, in a four-column grid, and
 * sends a picked item, a new photo or a new recording to MediaActivity. onCreate builds the grid
 * only when read permission is already held; otherwise the result for request code 1 builds it or
 * closes the screen. Each onResume loads the first page from GalleryRepository and attaches a
 * scroll listener that appends later pages. Captures wait for camera permission (codes 102 and
 * 103), and their results (100 and 101) go through handleMedia.
 */
package com.dratetia.assessment.gallery.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.SpacingItemDecoration;
import com.dratetia.assessment.gallery.model.GalleryItem;
import com.dratetia.assessment.mediashare.view.MediaActivity;
import com.dratetia.assessment.models.MediaShareAssessment;

import gallery.GalleryAdapter;

import app.journal.AssessmentFinishActivity;

import app.mediaupload.MediaUploadFragment;

import androidx.core.graphics.drawable.DrawableCompat;

import media.MediaSelectListener;

import repository.GalleryRepository;
import repository.GalleryRepositoryImpl;

import androidx.core.content.res.ResourcesCompat;

import app.assessment2.AddLogger;
import app.assessment2.DisplayUtils;
import app.assessment2.ViewUtils2;

import assessment.ui4.EndlessScrollListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GalleryActivity extends AssessmentFinishActivity implements
        MediaSelectListener, GalleryRepository.GalleryCallback {

    public final static String TAG4 = GalleryActivity.class.getSimpleName();

    private final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private final String[] mediaPermissions = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    private String mediaType;
    private GalleryAdapter adapter;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private String cameraImagePath;
    private MediaShareAssessment assessment;
    private GalleryRepository repository;
    private int pageSize;
    private ProgressBar progressBar;

    /**
     * Checks the permission set for the running API level and requests only the missing ones under
     * code 1. It returns false while that request is pending, so the caller leaves initViews to
     * onRequestPermissionsResult.
     */
    private boolean hasStoragePermissions() {
        final List<String> missingPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // permissions for android 13 and higher
            for (String perm : mediaPermissions) {
                if (ContextCompat.checkSelfPermission(GalleryActivity.this, perm) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(perm);
                }
            }
        } else {
            //permissions for android 12 and lower
            for (String perm : storagePermissions) {
                if (ContextCompat.checkSelfPermission(GalleryActivity.this, perm) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(perm);
                }
            }
        }
        if (!missingPermissions.isEmpty()) {
            // Request missing storage permissions
            ActivityCompat.requestPermissions(GalleryActivity.this,
                    missingPermissions.toArray(new String[missingPermissions.size()]), 1);
            return false;
        }
        return true;
    }

    /**
     * File.createTempFile adds unique digits between prefix and suffix, so two photos taken in the
     * same second still get separate files in the app's external Pictures directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMAGE_" + timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );
        // Kept in a field and saved in onSaveInstanceState because onActivityResult rebuilds the
        // photo Uri from this path, not from the result intent, possibly after the activity was
        // recreated.
        cameraImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Maps a content Uri to a file path through the MediaStore DATA column, or uses the Uri's own
     * path when the query gives no cursor. Any exception, such as a missing column, leaves the
     * result null, and the cursor is closed in every case.
     */
    private String getPathFromUri(Uri uri) {
        String path = null;
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            } else {
                path = uri.getPath();
            }
        } catch (Exception e) {
            // the path stays unresolved
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    private void initViews() {
        repository = new GalleryRepositoryImpl(this, this);
        recyclerView = (RecyclerView) findViewById(R.id.gallery_recycler_view);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        gridLayoutManager = new GridLayoutManager(this, 4);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(this, R.dimen.gallery_view_item_padding);
        recyclerView.addItemDecoration(itemDecoration);
        // widthPixels is one cell's width, a quarter of the screen. pageSize is the number of
        // whole rows that fit the screen height times four columns: for 1080x2340, 2340 / 270 = 8
        // rows, so 32 items per page.
        int widthPixels = DisplayUtils.getDisplayMetrics2(GalleryActivity.this).widthPixels / 4;
        pageSize = DisplayUtils.getDisplayMetrics2(GalleryActivity.this)
                .heightPixels / widthPixels * 4;
        adapter = new GalleryAdapter(GalleryActivity.this, GalleryActivity.this);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void scanMediaFile(Uri uri) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(uri);
        sendBroadcast(scanIntent);
    }

    /**
     * Returns true only if camera permission is already granted. Otherwise it requests permission
     * with the given code and returns false, and onRequestPermissionsResult starts the capture for
     * codes 102 and 103.
     */
    private boolean checkCameraPermission(int requestCode) {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(GalleryActivity.this,
                    new String[]{Manifest.permission.CAMERA},
                    requestCode);
        }
        return false;
    }

    public static Intent createIntent(final Context context, String mediaType, MediaShareAssessment assessment) {
        Intent intent = new Intent(context, GalleryActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("ASSESSMENT_DATA", assessment);
        args.putString("MEDIA_TYPE", mediaType);
        intent.putExtras(args);
        return intent;
    }

    /**
     * Opens MediaActivity for a newly captured item with subtype New, passing one path as both
     * thumbnail and media. Videos return a content Uri that is resolved through getPathFromUri,
     * while photos already have a file Uri. An empty path opens nothing.
     */
    private void handleMedia(Uri uri, GalleryItem.MediaType mediaType) {
        scanMediaFile(uri);
        // Here we are going to open the media activity with
        // the path of the captured media.
        String value = "";
        if (mediaType == GalleryItem.MediaType.VIDEO) {
            value = getPathFromUri(uri);
        } else {
            value = uri.getPath();
        }
        if (!TextUtils.isEmpty(value)) {
            Bundle mediaScreenArguments = MediaUploadFragment.documentArguments(
                    mediaType, value, value
                    , "New", assessment);
            Intent mediaIntent = MediaActivity.createIntent(this,
                    mediaScreenArguments);
            startActivityForResult(mediaIntent, 1001);
        }
    }

    /**
     * Nothing happens when no app handles the capture intent or the target file cannot be created.
     */
    private void dispatchImageCapture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                AddLogger.error(TAG4, ex.getMessage());
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority is the package name plus a fixed suffix and must match a
                // FileProvider declared in the manifest. The grant flags let the camera app write
                // to this content Uri.
                Uri photoURI = FileProvider.getUriForFile(this,
                        getPackageName() + ".fileprovider.provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(takePictureIntent, 100);
            }
        }
    }

    /**
     * No output Uri is given, so the camera app picks the location and returns the video's Uri in
     * the result intent, read under code 101.
     */
    private void dispatchVideoCapture() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, 101);
        }
    }

    /**
     * Without camera permission, checkCameraPermission requests it and returns false, and control
     * falls to the later branches. RECORD_VIDEO and CAMERA match none of those, so nothing opens
     * until the permission result arrives. Local images and videos open only if their file exists,
     * while YouTube items skip that check.
     */
    @Override
    public void onMediaSelected(GalleryItem.MediaType mediaType, String thumbUrl, String mediaUrl) {
        // If the media selected is a recorded video , need to check if we have permission
        // if we do , then, record media using a camera
        if (GalleryItem.MediaType.RECORD_VIDEO == mediaType &&
                checkCameraPermission(103)) {
            dispatchVideoCapture();
        } else if (GalleryItem.MediaType.CAMERA == mediaType && checkCameraPermission(102)) {
            dispatchImageCapture();
        } else if ((!TextUtils.isEmpty(mediaUrl) && new File(mediaUrl).exists() &&
                (GalleryItem.MediaType.IMAGE == mediaType || GalleryItem.MediaType.VIDEO == mediaType))
                || GalleryItem.MediaType.YOU_TUBE == mediaType) {
            Bundle args = new Bundle();
            args.putParcelable("ASSESSMENT_DATA", assessment);
            args.putSerializable("media_type", mediaType);
            args.putString("media_subtype", "Existing");
            args.putString("media_thumb_url", getPathFromUri(Uri.parse(thumbUrl)));
            args.putString("media_url", mediaUrl);
            Intent intent = MediaActivity.createIntent(this, args);
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * Any MEDIA_TYPE other than Video, in any letter case and including null, gives the images
     * title.
     */
    @Override
    protected void configureToolbar() {
        super.configureToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Drawable up = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back_24dp, null);
            if (up != null) {
                Drawable back = DrawableCompat.wrap(up);
                DrawableCompat.setTint(back, Color.BLACK);
                actionBar.setHomeAsUpIndicator(back);
            }
            actionBar.setHomeActionContentDescription(R.string.a11y_close);
            String title = "Video".equalsIgnoreCase(mediaType) ?
                    getString(R.string.videos_label) : getString(R.string.images_label);
            setBlackToolbarTitle(title);
        }
    }

    @Override
    public void showContent() {
        ViewUtils2.hide(progressBar);
        ViewUtils2.show(recyclerView);
    }

    @Override
    public void showLoading() {
        ViewUtils2.show(progressBar);
        ViewUtils2.hide(recyclerView);
    }

    /**
     * Codes 100 and 101 are capture results and return early. The remaining checks look only at
     * the result code, whatever the request: 1001 closes this screen, and 1002 is passed on to
     * this screen's caller with the same data before closing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Uri uri = Uri.fromFile(new File(cameraImagePath));
            handleMedia(uri, GalleryItem.MediaType.IMAGE);
            return;
        }
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // The Intent's data Uri identifies the recorded video.
            Uri contactUri = data.getData();
            handleMedia(contactUri, GalleryItem.MediaType.VIDEO);
            return;
        }
        if (resultCode == 1001) {
            finish();
        } else if (resultCode == 1002) {
            setResult(1002, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending photo path so a capture result can still be handled after the
        // activity is recreated.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("camera_image_path");
        }
        setContentView(R.layout.activity_gallery);
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle arguments = getIntent().getExtras();
            mediaType = arguments.getString("MEDIA_TYPE");
            // Called after mediaType is read, because the title depends on it.
            configureToolbar();
            assessment = arguments.getParcelable("ASSESSMENT_DATA");
            // Until permission is granted, adapter stays null and onResume loads nothing.
            if (hasStoragePermissions()) {
                initViews();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_image_path", cameraImagePath);
    }

    @Override
    protected void onDestroy() {
        // repository is null when initViews never ran, for example after permission was denied.
        if (null != repository) {
            repository.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each case checks only the first grant result. For code 1, a denied or empty result finishes
     * the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 102:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchImageCapture();
                }
                break;
            case 103:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchVideoCapture();
                }
                break;
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initViews();
                } else {
                    // Request has been denied
                    finish();
                }
                break;
            default:
        }

    }

    /**
     * Skipped until initViews has created the adapter. Each time, repository.refresh() runs and
     * then page 0 is passed to setItems.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != adapter) {
            repository.refresh();
            ArrayList<GalleryItem> items;
            if ("Video".equalsIgnoreCase(mediaType)) {
                items = repository.getVideos(pageSize, 0);
            } else {
                items = repository.getImages(pageSize, 0);
            }
            adapter.setItems(items);
            final EndlessScrollListener listener = new EndlessScrollListener(gridLayoutManager, pageSize) {

                private void loadMoreItems(int page) {
                    ArrayList<GalleryItem> galleryItems;
                    if ("Video".equalsIgnoreCase(mediaType)) {
                        galleryItems = repository.getVideos(pageSize, page);
                    } else {
                        galleryItems = repository.getImages(pageSize, page);
                    }

                    // The current item count is the insert position, so each new page goes after
                    // every item already loaded.
                    final int curSize = adapter.getItemCount();
                    adapter.appendItems(galleryItems, curSize);
                }

                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // Posting moves the adapter change out of the scroll callback that triggered
                    // it.
                    recyclerView.post(() -> loadMoreItems(page));
                }
            };
            // drop the listener added by an earlier resume so pages are not loaded twice
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(listener);
        }
    }

}
