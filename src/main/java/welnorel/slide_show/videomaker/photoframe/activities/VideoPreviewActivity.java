/*
 * Previews a slideshow while a background image service renders its frames into the shared
 * application state, playing whichever frames exist so far. onCreate clears the frame list, starts
 * the service and then runs init, which sizes the seek bar and either resumes playback or starts a
 * loader thread. Playback repeatedly calls updateProgress, which shows the frame at frameIndex and
 * moves the seek bar. Child screens for images, picture order and music report back through
 * onActivityResult, which restarts generation or playback when needed. The seek bar's secondary
 * progress tracks how many frames have been rendered, and seeking is kept within that range.
 */
package welnorel.slide_show.videomaker.photoframe.activities;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.handler.PreviewExitListener;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import app.handler.PostedTaskRunnable;
import com.brirodor.videocompressor.activity.PhotosSelectionActivity;
import com.brirodor.videocompressor.activity.PicturesSwipeActivity;
import com.brirodor.videocompressor.activity.VideoPraparingActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.safedk.android.utils.Logger;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import app.util.AppState;

import playback.PlaybackController;

import helpers.DurationAdapter;
import helpers.ImageLoadListener;
import helpers.IndexedClickListener;
import helpers.LoaderThread;
import helpers.SheetStateCallback;

import callbacks.ItemCallback;

import adapters.FrameAdapter;
import adapters.ThemeAdapter;

import tasks.DelayedRunnable;

import analytics.Analytics;
import base.BaseActivity;

import com.brirodor.videocompressor.video_service.ProvideCreateVideoServices;
import com.brirodor.videocompressor.video_service.ProvideImageCreatorServices;

import app.util.DialogHelper;

import p4.AudioTrack;
import p4.ImageItem;

/**
 * Preview screen for a slideshow being built. A background service renders frames into
 * appState.frames while this screen plays whatever frames exist so far, optionally with
 * looping music.
 */
public class VideoPreviewActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Progress the seek bar is reset to when playback starts over after a picture edit.
     */
    public static final int INITIAL_VALUE = 0;
    /**
     * Holds the same list object as appState.selectedImages, so changes made through either name
     * show in both; it is read again after each edit.
     */
    public ArrayList items;
    public ImageView previewImage;
    public ImageView frameImage;
    public ImageView transitionImage;
    public TextView transitionText;
    public ImageView framesImage;
    public TextView framesText;
    public SeekBar playSeekBar;
    public TextView endTimeText;
    public TextView currentTimeText;
    /**
     * True only while the user is dragging the seek bar, between onStartTrackingTouch and
     * onStopTrackingTouch.
     */
    public boolean isSeeking = false;
    public View playPauseView;
    public ThemeAdapter themeAdapter;
    public FrameAdapter frameAdapter;
    public AppState appState;
    public Dialog exitDialog;
    public RecyclerView themeRecycler;
    public RecyclerView durationRecycler;
    public RecyclerView frameRecycler;
    /**
     * Copy of the image list taken just before the image picker opens, so the result handler can
     * tell whether existing images changed.
     */
    public ArrayList previousItems = new ArrayList();
    public BottomSheetBehavior bottomSheetBehavior;
    public LayoutInflater layoutInflater;
    public View loaderView;
    /**
     * The default is replaced in init by the value stored in appState.
     */
    public float secondsPerImage = 2.0F;
    public MediaPlayer mediaPlayer;
    public RequestManager requestManager;
    public Handler handler = new Handler();
    /**
     * Doubles as the playback position in seek bar units (30 per image interval) and as the index
     * into appState.frames.
     */
    public int frameIndex = 0;
    public PlaybackController playbackTask = new PlaybackController(this);
    /**
     * Seven speed choices from 1.0 to 4.0 in steps of 0.5.
     */
    public final Float[] speedValues = {Float.valueOf(1.0F), Float.valueOf(1.5F), Float.valueOf(2.0F), Float.valueOf(2.5F), Float.valueOf(3.0F), Float.valueOf(3.5F), Float.valueOf(4.0F)};

    /**
     * Expects appState and every view field used here to be set first, which onCreate does before
     * calling this.
     */
    public final void init() {
        secondsPerImage = appState.secondsPerImage;
        layoutInflater = LayoutInflater.from(this);
        requestManager = Glide.with(this);
        items = (appState = AppState.instance).selectedImages;
        findViewById(R.id.bottom_sheet).setOnClickListener(new IndexedClickListener(this, 2));
        // Each interval between two images takes 30 seek bar units. For example, 5 images give a
        // maximum of 120.
        playSeekBar.setMax((items.size() - 1) * 30);
        // Total length in seconds is the number of intervals times the seconds per image. For
        // example, 5 images at 2.0 seconds give 8, shown as 00:08.
        int secs = (int) ((items.size() - 1) * secondsPerImage);
        endTimeText.setText(String.format("%02d:%02d", secs / 60, secs % 60));
        themeAdapter = new ThemeAdapter(this, this);
        new LinearLayoutManager(this, 0, false);
        // Orientation 0 is horizontal, and one span makes each list a single scrolling row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1,
                0, false);
        GridLayoutManager frameGridLayoutManager = new GridLayoutManager(this, 1,
                0, false);
        themeRecycler.setLayoutManager(gridLayoutManager);
        themeRecycler.setItemAnimator(new DefaultItemAnimator());
        themeRecycler.setAdapter(themeAdapter);
        frameAdapter = new FrameAdapter(this, this);
        frameRecycler.setLayoutManager(frameGridLayoutManager);
        frameRecycler.setItemAnimator(new DefaultItemAnimator());
        frameRecycler.setAdapter(frameAdapter);
        durationRecycler.setHasFixedSize(true);
        durationRecycler.setLayoutManager(new LinearLayoutManager(this));
        durationRecycler.setAdapter(new DurationAdapter(this));

        // An empty image list makes get(0) throw. The exception is swallowed, so the preview
        // simply stays blank.
        try {
            requestManager.load(((ImageItem) appState.selectedImages.get(0)).path).into(previewImage);
        } catch (Exception e) {
        }

        // These checks match what BottomSheetBehavior.from does. They stop the screen with an
        // exception if the layout does not put the sheet inside a CoordinatorLayout with that
        // behavior.
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.bottom_sheet).getLayoutParams();
        if (!(layoutParams instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }

        bottomSheetBehavior = (BottomSheetBehavior) behavior;
        bottomSheetBehavior.setBottomSheetCallback(new SheetStateCallback(this));
        // With music already chosen, playback resumes directly. Otherwise a loader thread is
        // started.
        if (appState.musicSelected) {
            playbackTask.resume();
        } else {
            (new LoaderThread(this, 1)).start();
        }

        (new Handler()).postDelayed(new DelayedRunnable(this, 26), 0L);
        ((AppState) this.getApplicationContext()).previewCallback = new ItemCallback(this, 25);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the editing flag set by onClick before any of the child screens was opened.
        appState.isEditing = false;
        // Cancelled results leave playback and generation untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Music was picked. Playback starts from the first frame with a new looping player
                // for appState.selectedAudio.
                case 101:
                    appState.musicSelected = true;
                    frameIndex = 0;
                    prepareMediaPlayer();
                    break;
                case 102:
                    // Generation must restart if the list got shorter or if any earlier position
                    // now holds a different path. Images only added at the end keep the frames
                    // already rendered.
                    boolean isNeedRestart = false;
                    if (previousItems.size() <= appState.selectedImages.size()) {

                        for (int i = 0; i < previousItems.size(); ++i) {
                            Log.e("isNeedRestart", new StringBuilder(String.valueOf(((ImageItem) previousItems.get(i)).path)).append("___ ").append(((ImageItem) appState.selectedImages.get(i)).path).toString());
                            if (!((ImageItem) previousItems.get(i)).path.equals(((ImageItem) appState.selectedImages.get(i)).path)) {
                                AppState.needRestart = true;
                                isNeedRestart = true;
                                break;
                            }
                        }
                    } else {
                        AppState.needRestart = true;
                        isNeedRestart = true;
                        Log.e("isNeedRestart", "isNeedRestart size");
                    }

                    // The image service is stopped and playback restarted. The task posted one
                    // second later runs after the service has had time to stop.
                    if (isNeedRestart) {
                        Log.e("isNeedRestart", "isNeedRestart true");
                        Intent imageInent = new Intent(this.getApplicationContext(), ProvideImageCreatorServices.class);
                        this.stopService(imageInent);
                        playbackTask.restart();
                        playSeekBar.postDelayed(new PostedTaskRunnable(this, 19), 1000L);

                        int endMinutes;
                        endMinutes = (int) ((items.size() - 1) * secondsPerImage);
                        items = appState.selectedImages;
                        playSeekBar.setMax((items.size() - 1) * 30);
                        endTimeText.setText(String.format("%02d:%02d", endMinutes / 60, endMinutes % 60));
                    } else {
                        // Nothing changed and rendering had already finished, so the same task
                        // runs at once instead of waiting.
                        if (ProvideImageCreatorServices.isFinished) {
                            Log.e("isNeedRestart", "Service complate");
                            new PostedTaskRunnable(this, 19).run();
                        }
                        int endMinutes;
                        endMinutes = (int) ((items.size() - 1) * secondsPerImage);
                        items = appState.selectedImages;
                        playSeekBar.setMax((items.size() - 1) * 30);
                        endTimeText.setText(String.format("%02d:%02d", endMinutes / 60, endMinutes % 60));
                    }
                    break;
                case 103:
                    playbackTask.restart();
                    boolean isRunning = false;
                    ActivityManager manager;
                    // The running-services scan is done only while the service is not marked
                    // finished. Finding it running means it is left to continue.
                    if (!ProvideImageCreatorServices.isFinished) {
                        manager = (ActivityManager) appState.getSystemService(Context.ACTIVITY_SERVICE);
                        Iterator iterator = manager.getRunningServices(Integer.MAX_VALUE).iterator();

                        while (iterator.hasNext()) {
                            ActivityManager.RunningServiceInfo service = (ActivityManager.RunningServiceInfo) iterator.next();
                            if (ProvideImageCreatorServices.class.getName().equals(service.service.getClassName())) {
                                isRunning = true;
                                break;
                            }
                        }
                    }

                    // When the service is not running, earlier frames are discarded, the frame
                    // limit is lifted and rendering starts again with the current theme.
                    if (!isRunning) {
                        AppState.needRestart = false;
                        appState.frames.clear();
                        appState.frameLimit = Integer.MAX_VALUE;
                        Intent imageIntent = new Intent(this.getApplicationContext(), ProvideImageCreatorServices.class);
                        imageIntent.putExtra("selected_theme", appState.getSelectedTheme());
                        this.startService(imageIntent);
                    }

                    frameIndex = 0;
                    playSeekBar.setProgress(INITIAL_VALUE);
                    // Both the image list reference and the seek bar range are refreshed from the
                    // reordered selection.
                    int enables = (int) (((items = appState.selectedImages).size() - 1) * secondsPerImage);
                    playSeekBar.setMax((appState.selectedImages.size() - 1) * 30);
                    endTimeText.setText(String.format("%02d:%02d", enables / 60, enables % 60));
            }

        }
    }

    @Override
    public final void onBackPressed() {
        BottomSheetBehavior behavior = bottomSheetBehavior;
        // Back closes an open sheet first and only then offers to leave.
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (exitDialog == null) {
            exitDialog = DialogHelper.createDialog(this, getString(R.string.your_vidoe_not_ready_yet), new PreviewExitListener(this, 25));
            exitDialog.show();
        } else if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_clicker) {
            // Each tap toggles playback according to the controller's isPaused flag.
            PlaybackController controller = playbackTask;
            if (controller.isPaused) {
                controller.resume();
            } else {
                controller.pause();
            }
        } else if (id == R.id.ibAddImages) {
            Analytics.logEvent(this, "btn_SS_V_Add_Images");
            loaderView.setVisibility(View.GONE);
            // needRestart is set before the picker opens. onActivityResult case 102 decides
            // whether a restart is really needed, using the previousItems snapshot taken here.
            AppState.needRestart = true;
            appState.isEditing = true;
            previousItems.clear();
            previousItems.addAll(items);
            Intent intent = new Intent(this, PhotosSelectionActivity.class);
            intent.putExtra("extra_from_preview", true);
            startActivityForResultSafely(this, intent, 102);
        } else if (id == R.id.ibEditMode) {
            Analytics.logEvent(this, "btn_SS_V_P_Swipe");
            loaderView.setVisibility(View.GONE);
            appState.isEditing = true;
            // Playback is paused while pictures are reordered. Case 103 of onActivityResult
            // restarts it.
            playbackTask.pause();
            Intent intent = new Intent(this, PicturesSwipeActivity.class);
            intent.putExtra("extra_from_preview", true);
            startActivityForResultSafely(this, intent, 103);
        } else if (id == R.id.ibAddMusic) {
            Analytics.logEvent(this, "btn_SS_V_Change_Audio");
            loaderView.setVisibility(View.GONE);
            Intent intent = new Intent(this, VideoEditorActivity.class);
            startActivityForResultSafely(this, intent, 101);
        } else if (id == R.id.ibAddDuration) {
            Analytics.logEvent(this, "btn_SS_V_Duration");
            // State 3 is BottomSheetBehavior.STATE_EXPANDED. It opens the duration sheet, which
            // back closes first.
            bottomSheetBehavior.setState(3);
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Frame generation starts before the layout is inflated. It uses the theme already
        // selected and an emptied frame list, so no frames from an earlier preview are shown.
        this.appState = AppState.instance;
        this.appState.frames.clear();
        AppState.needRestart = false;
        Intent intent = new Intent(this.getApplicationContext(), ProvideImageCreatorServices.class);
        intent.putExtra("selected_theme", appState.getSelectedTheme());
        this.startService(intent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previews_pictures_music);

        FrameLayout container = findViewById(R.id.framlayourAds);
        FrameLayout bannaer = findViewById(R.id.bannerTop);
        loadAds(container, bannaer);
        Analytics.logEvent(this, "SS_V_Preview");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loaderView = findViewById(R.id.flLoader);
        previewImage = findViewById(R.id.previewImageView1);
        frameImage = findViewById(R.id.ivFrame);
        playSeekBar = findViewById(R.id.sbPlayTime);
        endTimeText = findViewById(R.id.tvEndTime);
        currentTimeText = findViewById(R.id.tvTime);
        playPauseView = findViewById(R.id.ivPlayPause);
        themeRecycler = findViewById(R.id.rvThemes);
        durationRecycler = findViewById(R.id.rvDuration);
        frameRecycler = findViewById(R.id.rvFrame);
        findViewById(R.id.imgBack).setOnClickListener(new IndexedClickListener(this, 3));
        findViewById(R.id.ImgDone).setOnClickListener(new IndexedClickListener(this, 4));
        // init runs after the views it uses have been found. The transition and frame tab views
        // are looked up afterwards, and showFrameTab needs them, so it must stay last.
        this.init();
        findViewById(R.id.ibAddImages).setOnClickListener(this);
        findViewById(R.id.video_clicker).setOnClickListener(this);
        playSeekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.ibAddMusic).setOnClickListener(this);
        findViewById(R.id.ibAddDuration).setOnClickListener(this);
        findViewById(R.id.ibEditMode).setOnClickListener(this);
        transitionImage = findViewById(R.id.imgTransition);
        transitionText = findViewById(R.id.txtTransition);
        framesImage = findViewById(R.id.imgFrames);
        framesText = findViewById(R.id.txtFrames);
        findViewById(R.id.ibFrames).setOnClickListener(new IndexedClickListener(this, 0));
        findViewById(R.id.ibTransition).setOnClickListener(new IndexedClickListener(this, 1));
        showFrameTab();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.picture_selecting_menu, menu);
        menu.removeItem(R.id.menu_clear);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up button goes through the same back handling as the hardware key.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menu_done) {
            // playbackTask is removed from the handler so the preview stops posting frames before
            // the final video service starts.
            handler.removeCallbacks(playbackTask);
            startService(new Intent(this, ProvideCreateVideoServices.class));
            startActivitySafely(this, new Intent(this, VideoPraparingActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        playbackTask.pause();
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every change updates the position, including changes made by updateProgress itself.
        // Clamping and music seeking happen only while the user drags.
        frameIndex = progress;
        if (isSeeking) {
            // Limits the user to frames already rendered. The secondary progress is set from
            // appState.frames.size().
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            updateProgress();
            if (mediaPlayer != null) {
                try {
                    // The seek bar position is turned into milliseconds and wrapped by the track
                    // length, since the music loops. For example, 45 units at 2.0 seconds per
                    // image is 3000 ms, which lands at 500 ms in a 2500 ms track.
                    mediaPlayer.seekTo((int) (((float) frameIndex / 30.0F * secondsPerImage * 1000.0F)) % mediaPlayer.getDuration());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        ((AppState) this.getApplicationContext()).previewCallback = new ItemCallback(this, 25);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Nulling the field makes the later null checks skip the released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        isSeeking = false;
    }

    @Override
    public final void onStop() {
        // Dropping the callback after stop keeps the application from calling into an activity
        // that is no longer visible; onResume sets it again.
        super.onStop();
        ((AppState) this.getApplicationContext()).previewCallback = null;
    }

    /**
     * Synchronized so that calls from playback and from seeking do not change frameIndex at the
     * same time.
     */
    public final synchronized void updateProgress() {
        int enables;
        int seconds;
        int minutes;

        try {
            if (frameIndex < playSeekBar.getMax()) {
                // The loader stays visible until the first frame has been shown. Hiding it is also
                // when paused music starts.
                if (frameIndex > 0 && loaderView.getVisibility() == View.VISIBLE) {
                    loaderView.setVisibility(View.GONE);
                    if(mediaPlayer != null && !mediaPlayer.isPlaying()){
                        mediaPlayer.start();
                    }
                }

                playSeekBar.setSecondaryProgress(appState.frames.size());
                // A frame is shown only if the current position is below the number of rendered
                // frames, so with no frames yet nothing is shown. This also keeps the modulo below
                // from dividing by zero.
                if (playSeekBar.getProgress() < playSeekBar.getSecondaryProgress()) {
                    frameIndex %= appState.frames.size();
                    // loads the current generated frame as a bitmap into the preview
                    RequestManager frameRequests = Glide.with(this);
                    RequestBuilder<Bitmap> bitmapRequest = frameRequests.asBitmap()
                            .load((String) appState.frames.get(frameIndex))
                            .signature(new ObjectKey(System.currentTimeMillis())).diskCacheStrategy(DiskCacheStrategy.ALL);
                    bitmapRequest.into(new ImageLoadListener(this));
                    ++frameIndex;
                    if (!isSeeking) {
                        playSeekBar.setProgress(frameIndex);
                    }

                    // The position is turned into elapsed seconds. For example, frame 45 at 2.0
                    // seconds per image gives 3 seconds, shown as 00:03.
                    seconds = (int) ((float) frameIndex / 30.0F * secondsPerImage);
                    minutes = seconds / 60;
                    seconds %= 60;
                    currentTimeText.setText(String.format("%02d:%02d", minutes, seconds));
                    enables = (int) ((items.size() - 1) * secondsPerImage);

                    endTimeText.setText(String.format("%02d:%02d", enables / 60, enables % 60));
                }
            } else {
                // At the end of the range playback starts over from the first frame, so the
                // preview loops.
                frameIndex = 0;
                playbackTask.restart();
            }
        } catch (Exception e) {
            requestManager = Glide.with(this);
        }

    }

    /**
     * Does nothing if no audio is selected, which leaves any current player as it is.
     */
    public final void prepareMediaPlayer() {
        AudioTrack musicItem = appState.selectedAudio;
        if (musicItem != null) {
            // create returns null when the uri cannot be played, so every later use is
            // null-checked. The previous track's player is released first, so it stops playing.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(this, Uri.parse(musicItem.path));
            if (mediaPlayer != null) {
                // Looping keeps the music going for the whole preview, and the seek mapping in
                // onProgressChanged relies on it.
                mediaPlayer.setLooping(true);
            }

            try {
                if (mediaPlayer != null) {
                    mediaPlayer.prepare();
                }
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the theme list. The frame tab gets its plain icon and white text, and the transition
     * tab its selected icon and highlight color.
     */
    public final void showFrameTab() {
        // INVISIBLE, so the hidden list keeps its layout space.
        frameRecycler.setVisibility(View.INVISIBLE);
        themeRecycler.setVisibility(View.VISIBLE);
        framesImage.setImageResource(R.drawable.ic_frame);
        framesText.setTextColor(getResources().getColor(R.color.white));
        transitionImage.setImageResource(R.drawable.ic_effect_select);
        transitionText.setTextColor(getResources().getColor(R.color.coloricon));
    }


    /**
     * Logs the call, then does nothing for a null intent. Otherwise the request code is passed
     * through for onActivityResult.
     */
    public static void startActivityForResultSafely(ComponentActivity context, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }

        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as above for plain starts with no result. A null intent is ignored after logging.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }
}
