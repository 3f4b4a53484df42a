/*
 * Lets the user attach one photo or video, give it a title and description, and post it. The
 * floating button opens a four-choice dialog that starts a gallery pick or a camera capture under
 * request code 1000, 1001 or 1002. onActivityResult turns the returned URI into a File through the
 * two lookup helpers, shows a preview, hides the button and stores the file in uploadFile. The
 * submit menu item checks that file, title and description all exist, hands a copy to
 * AddCommentActivity.PostCommentAsyncTask and finishes. captureUri links the camera request to its
 * result and is kept in the saved state.
 */
package com.misalin.ui.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import com.misalin.R;
import com.misalin.custom_views.SixteenByNineVideoVIew;
import com.misalin.objects.UploadFile;
import com.misalin.util.Utils;

import java.io.File;

public class StartConversationActivity extends AppCompatActivity {

    /**
     * Set by each successful result to the local file behind the chosen media, which is either a
     * MediaStore path or a copy made by Utils.copyToCache.
     */
    File mediaFile;
    /**
     * Content URI of the MediaStore row the camera writes into; it is only set when "Take new
     * photo" is chosen.
     */
    Uri captureUri;
    FrameLayout mediaContainer;
    SixteenByNineVideoVIew videoView;
    ImageView imagePreview;
    FloatingActionButton addButton;
    EditText titleInput;
    EditText descriptionInput;
    TextView titleLabel;
    Toolbar toolbar;
    /**
     * Stays null until a successful result arrives; onOptionsItemSelected treats null as nothing
     * selected.
     */
    private UploadFile uploadFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_comment_thread);
        if (savedInstanceState != null) {
            // the camera's photo goes where captureUri said, also when the activity was made again meanwhile
            captureUri = savedInstanceState.getParcelable("captureUri");
        }
        titleLabel = (TextView) findViewById(R.id.post_title_label);
        titleInput = (EditText) findViewById(R.id.title_input);
        descriptionInput = (EditText) findViewById(R.id.description_input);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mediaContainer = (FrameLayout) findViewById(R.id.media_capture_container);
        // Elevation is given as 5 dp and converted to pixels for this screen's density before
        // ViewCompat applies it.
        ViewCompat.setElevation(toolbar, Utils.dpToPx(5, this));
        Drawable backButtonDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back, null);
        toolbar.setNavigationIcon(backButtonDrawable);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        videoView = (SixteenByNineVideoVIew) findViewById(R.id.video_preview);
        imagePreview = (ImageView) findViewById(R.id.image_preview);
        addButton = (FloatingActionButton) findViewById(R.id.add_media_fab);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Array positions 0 to 3 are the "which" values handled by the switch below, so
                // the order of these labels must match the cases.
                String[] options = {"Select existing photo", "Take new photo", "Select exisiting video", "Take new video"};
                AlertDialog.Builder builder = new AlertDialog.Builder(StartConversationActivity.this);
                builder.setTitle("Add new content");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent i = new Intent(Intent.ACTION_PICK);
                                i.setType("image/*");
                                // 1002: image picked from the gallery
                                startActivityForResult(i, 1002);
                                break;
                            case 1:
                                // An empty MediaStore image row titled temp.jpg is inserted first
                                // to get a URI that the camera app writes into through
                                // EXTRA_OUTPUT.
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
                                captureUri = getContentResolver().insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                                // 1000: photo taken with the camera
                                startActivityForResult(openCameraIntent, 1000);
                                break;
                            case 2:
                                Intent i2 = new Intent(Intent.ACTION_PICK);
                                i2.setType("video/*");
                                // 1001: video picked or recorded
                                startActivityForResult(i2, 1001);
                                break;
                            case 3:
                                Intent recordVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                // A value of 0 for EXTRA_VIDEO_QUALITY asks the camera app for low
                                // quality video.
                                recordVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                                // The recording is only started if some installed app can handle
                                // ACTION_VIDEO_CAPTURE; otherwise this choice does nothing.
                                if (recordVideoIntent.resolveActivity(getPackageManager()) != null) {
                                    startActivityForResult(recordVideoIntent, 1001);
                                }
                                break;
                        }
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public void onStart() {
        // onStart, onResume and onPause only call the superclass.
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even when captureUri is null, in which case onCreate restores null.
        outState.putParcelable("captureUri", captureUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result changes nothing, so any earlier preview and uploadFile stay
        // as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    // For both the gallery video and the recorded video, the preview plays from
                    // the returned data URI, while the upload uses the File resolved from it.
                    videoView.setVisibility(View.VISIBLE);
                    mediaFile = getVideoFileFromIntent(data);
                    MediaController controller = new MediaController(this);
                    // The playback controls are anchored to the media container rather than to the
                    // video view.
                    controller.setAnchorView(mediaContainer);
                    videoView.setVideoURI(data.getData());
                    videoView.setMediaController(controller);
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Once the player is prepared, it seeks to 1 ms without starting
                            // playback.
                            videoView.seekTo(1);
                        }
                    });
                    // Hiding the button after any successful result limits the screen to one piece
                    // of media.
                    addButton.setVisibility(View.GONE);
                    uploadFile = new UploadFile();
                    uploadFile.setFile(mediaFile);
                    break;
                case 1000:
                    // The camera result's data is ignored. An intent carrying captureUri is built
                    // so that getPhotoFileFromIntent can run the same MediaStore lookup it runs
                    // for gallery picks.
                    Intent intent = new Intent();
                    intent.setData(captureUri);
                    mediaFile = getPhotoFileFromIntent(intent);
                    // The bitmap decoded from the file path is passed with that path to
                    // Utils.fixOrientation, and the returned bitmap is what gets previewed.
                    Bitmap bitmap = Utils.fixOrientation(BitmapFactory.decodeFile(mediaFile.getPath()), mediaFile.getPath());
                    Drawable drawable = new BitmapDrawable(bitmap);
                    addButton.setVisibility(View.GONE);
                    imagePreview.setVisibility(View.VISIBLE);
                    imagePreview.setImageDrawable(drawable);
                    uploadFile = new UploadFile();
                    uploadFile.setFile(mediaFile);
                    break;
                case 1002:

                    mediaFile = getPhotoFileFromIntent(data);
                    Bitmap bitmap1 = Utils.fixOrientation(BitmapFactory.decodeFile(mediaFile.getPath()), mediaFile.getPath());
                    Drawable drawable2 = new BitmapDrawable(bitmap1);
                    imagePreview.setImageDrawable(drawable2);
                    imagePreview.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                    uploadFile = new UploadFile();
                    uploadFile.setFile(mediaFile);
                    break;
            }
            // The launching intent's action is changed here. The same intent object is later
            // returned through setResult on submit.
            getIntent().setAction("return");
        }
    }

    /**
     * Resolves a video URI to a File. The path comes from the MediaStore DATA column, and a copy
     * in the cache with a .mp4 suffix is used when no path is found.
     */
    protected final File getVideoFileFromIntent(Intent intent) {
        Uri videoUri = intent.getData();
        File file;
        String[] columns = {MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(videoUri, columns, null, null, null);
        // The path is null unless all three conditions hold: the query returned a cursor, that
        // cursor has a first row, and the DATA column exists. For example, getColumnIndex
        // returning -1 also gives null.
        String videoFilePath = cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(columns[0]) != -1 ? cursor.getString(cursor.getColumnIndex(columns[0])) : null;
        System.out.println("Videofilepath filepath from camera : " + videoFilePath);
        // The cursor is closed before any return, including the copy fallback.
        if (cursor != null) cursor.close();
        if (videoFilePath == null) {
            // a provider with no local file (a cloud gallery) gives no path: its content is copied and uploaded
            return Utils.copyToCache(this, videoUri, ".mp4");
        }
        file = new File(videoFilePath);
        System.out.println("file created ? : " + file.exists());
        return file;
    }

    /**
     * Works like getVideoFileFromIntent but reads the image DATA column and falls back to a .jpg
     * copy. It needs an intent whose getData() is the image URI.
     */
    protected final File getPhotoFileFromIntent(Intent intent) {
        Uri videoUri = intent.getData();
        File file;
        String[] columns = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(videoUri, columns, null, null, null);
        String videoFilePath = cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(columns[0]) != -1 ? cursor.getString(cursor.getColumnIndex(columns[0])) : null;
        System.out.println("Photo filepath filepath from camera : " + videoFilePath);
        if (cursor != null) cursor.close();
        if (videoFilePath == null) {
            // a provider with no local file (a cloud gallery) gives no path: its content is copied and uploaded
            return Utils.copyToCache(this, videoUri, ".jpg");
        }
        file = new File(videoFilePath);
        System.out.println("file created ? : " + file.exists());
        return file;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_activity_create_post, menu);
        MenuItem submitItem = menu.findItem(R.id.post_submit);
        // The submit item's icon is replaced in code after inflation, and returning true makes the
        // menu show.
        submitItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_attach_white_24dp, null));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = false;
        switch (item.getItemId()) {
            case R.id.post_submit:
                // The checks run in order: content, then title, then description. Only the first
                // failing check shows a toast, and the method then returns false.
                if (uploadFile == null) {
                    Utils.showToast(this, "You have not selected any content to upload.", Toast.LENGTH_LONG);
                } else if (titleInput.getText().toString().isEmpty()) {
                    Utils.showToast(this, "You must provide a title for your content.", Toast.LENGTH_LONG);
                } else if (descriptionInput.getText().toString().isEmpty()) {
                    Utils.showToast(this, "You must provide a description for your content.", Toast.LENGTH_LONG);
                } else {
                    uploadFile.setTitle(titleInput.getText().toString());
                    uploadFile.setDescription(descriptionInput.getText().toString());
                    // A fresh UploadFile is filled field by field with size, MIME type, title,
                    // file, description and URI, and that copy is what the task receives.
                    UploadFile parcelableFile = new UploadFile();
                    parcelableFile.setFileSize(uploadFile.getFileSize());
                    parcelableFile.setMimeType(uploadFile.getMimeType());
                    parcelableFile.setTitle(uploadFile.getTitle());
                    parcelableFile.setFile(uploadFile.getFile());
                    parcelableFile.setDescription(uploadFile.getDescription());
                    parcelableFile.setFileUri(uploadFile.getFileUri());
                    // The comment text joins title and description with a newline: for title
                    // "Trip" and description "Day one" it becomes "Trip\nDay one". The video id
                    // comes from the "videoId" extra of the launching intent. The application
                    // context is passed because this activity finishes immediately after.
                    new AddCommentActivity.PostCommentAsyncTask(getApplicationContext(), getIntent().getStringExtra("videoId"), parcelableFile.getTitle() + "\n" + parcelableFile.getDescription()).execute(parcelableFile);
                    // Result code 5227 with the launching intent is set before finish() so the
                    // caller receives it.
                    setResult(5227, getIntent());

                    finish();
                    success = true;
                }

                break;
            default:
                // Items other than submit are left to the superclass, and its answer is returned.
                success = super.onOptionsItemSelected(item);
        }
        return success;
    }
}
