/*
 * Plays a preview of a slideshow built from the chosen pictures while ProvideImageCreatorServices
 * renders its frames in the background, and lets the user change pictures, music and seconds per
 * picture. onCreate clears the shared frame list in AppState and starts that service, which fills
 * the list. updatePreview is driven by PlaybackTask on the main-thread handler or by seek-bar
 * drags; it shows the frame at position and advances only while position is below the number of
 * frames rendered so far. The seek bar counts in ticks, 30 per gap between pictures, and the time
 * labels and music seek offsets are derived from those ticks and secondsPerImage. Child screens
 * are started with request codes 101, 102 and 103, and onActivityResult uses each result to decide
 * whether to rebuild the music or restart frame rendering.
 */
package com.brirodor.videocompressor.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.brirodor.videocompressor.video_service.ProvideCreateVideoServices;
import com.brirodor.videocompressor.video_service.ProvideImageCreatorServices;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import adapter.FrameAdapter;
import adapter.ThemeAdapter;
import analytics.Analytics;
import app.handler.ActionClickListener;
import handler.DurationClickListener;
import app.handler.MultiActionClickListener;
import app.handler.NavigationClickListener;
import app.handler.PhotosBackClickListener;
import handler.StartPreviewRunnable;
import app.handler.ToolbarClickListener;
import p4.AudioTrack;
import p4.ImageItem;
import app.util.AppState;
import app.util.DialogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import app.handler.RestartFramesRunnable;

public class VideoPreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final int INITIAL_INDEX = 0;
    public TextView transitionLabel;
    public ImageView framesIcon;
    public TextView framesLabel;
    /**
     * Created on the first back press and reused afterwards, so at most one confirmation dialog is
     * ever built.
     */
    public Dialog notReadyDialog;
    /**
     * Shared AppState singleton; its selectedImages, frames and selectedAudio are read and changed
     * by this screen.
     */
    public AppState app;
    /**
     * Counts ticks, 30 per gap between pictures; its secondary progress mirrors how many frames
     * have been rendered so far and caps how far a drag can go.
     */
    public SeekBar progressBar;
    public ImageView frameImage;
    public View playPauseButton;
    public ImageView previewImage;
    public TextView endTimeText;
    /**
     * Null until prepareMusic finds a chosen track; released and set back to null in onDestroy.
     */
    public MediaPlayer mediaPlayer;
    public RecyclerView themesList;
    public TextView currentTimeText;
    /**
     * Pictures in the slideshow; after each child-screen result it is pointed at
     * app.selectedImages again.
     */
    public ArrayList<ImageItem> pictures;
    public LayoutInflater inflater;
    public BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * Overlay shown until the first frame is displayed; while it is visible, startPlayback leaves
     * the music silent.
     */
    public View loader;
    public RequestManager requestManager;
    public RecyclerView durationList;
    public RecyclerView frameList;
    public ImageView transitionIcon;
    /**
     * True only while the user's finger is on the seek bar, as set by the touch-tracking
     * callbacks.
     */
    public boolean isSeeking = false;
    /**
     * Snapshot of pictures taken just before the picture picker opens, compared with the picker's
     * result in onActivityResult.
     */
    public final ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Replaced with app.secondsPerImage in onCreate; 2 is only the value before that.
     */
    public float secondsPerImage = 2f;
    /**
     * Created with the activity on the main thread, so PlaybackTask ticks run on that thread too.
     */
    public final Handler handler = new Handler();
    /**
     * Current tick on the seek bar; updatePreview shows frame number position and then moves it
     * one tick further.
     */
    public int position = 0;
    public final VideoPreviewActivity.PlaybackTask playbackTask = new VideoPreviewActivity.PlaybackTask();
    /**
     * Seconds-per-picture choices listed by DurationAdapter; each is a multiple of 0.5, which
     * makes the exact float comparison in onBindViewHolder able to match.
     */
    public final Float[] durationOptions = {1f, 1.5f, 2f, 2.5f, 3f, 3.5f, 4f};

    /**
     * For the picker, a restart is needed when the old snapshot is longer than the new list, or
     * when any old path differs from the new path at the same index. Pictures added at the end
     * keep the rendered frames. Example: old [a,b] and new [a,b,c] compare two pairs, find no
     * change and keep going; old [a,b,c] and new [a,b] restart at once.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.app.isEditing = false;
        // Request codes are 101 for music, 102 for picking images and 103 for the
        // swipe editor, matching the calls in onClick. Editing mode is cleared whatever the
        // result.
        if (resultCode == RESULT_OK) {
            VideoPreviewActivity.PlaybackTask playbackTask = this.playbackTask;
            int timeInSeconds;
            switch (requestCode) {
                case 101:
                    // Rebuilds the player for the new track and rewinds the preview to tick 0.
                    this.app.musicSelected = true;
                    this.position = 0;
                    this.prepareMusic();
                    break;
                case 102: {
                    boolean restart = false;
                    if (this.selectedImages.size() <= this.app.selectedImages.size()) {
                        // Only indices of the old snapshot are checked, so pictures appended after
                        // it never trigger a restart.
                        for (int index = 0; index < this.selectedImages.size(); ++index) {
                            Log.e("isNeedRestart", this.selectedImages.get(index).path + "___ " + this.app.selectedImages.get(index).path);
                            if (!this.selectedImages.get(index).path.equals(this.app.selectedImages.get(index).path)) {
                                AppState.needRestart = true;
                                restart = true;
                                break;
                            }
                        }
                    } else {
                        AppState.needRestart = true;
                        restart = true;
                        Log.e("isNeedRestart", "isNeedRestart size");
                    }

                    if (restart) {
                        Log.e("isNeedRestart", "isNeedRestart true");
                        // The creator service is stopped and playback is reset before the restart
                        // runnable is posted, one second later, on the seek bar's message queue.
                        this.stopService(new Intent(this.getApplicationContext(), ProvideImageCreatorServices.class));
                        playbackTask.stop();
                        this.progressBar.postDelayed(new RestartFramesRunnable(this, 3), 1000L);
                        // End time counts the gaps between pictures: 4 pictures at 2.5 seconds
                        // give 3 * 2.5 = 7.5, cut to 7 and shown as 00:07.
                        timeInSeconds = (int) ((float) (this.app.selectedImages.size() - 1) * this.secondsPerImage);
                        this.pictures = this.app.selectedImages;
                        // Thirty ticks per gap, so 4 pictures give a maximum of 90.
                        this.progressBar.setMax((this.pictures.size() - 1) * 30);
                        this.endTimeText.setText(String.format("%02d:%02d", timeInSeconds / 60, timeInSeconds % 60));
                        return;
                    }

                    // With an unchanged list, the restart runnable runs at once, with no delay,
                    // only when the creator service is flagged as finished; a service that is
                    // still running is left to continue.
                    if (ProvideImageCreatorServices.isFinished) {
                        Log.e("isNeedRestart", "Service complate");
                        new RestartFramesRunnable(this, 3).run();
                    }

                    timeInSeconds = (int) ((float) (this.pictures.size() - 1) * this.secondsPerImage);
                    this.pictures = this.app.selectedImages;
                    this.progressBar.setMax((this.pictures.size() - 1) * 30);
                    this.endTimeText.setText(String.format("%02d:%02d", timeInSeconds / 60, timeInSeconds % 60));
                    return;
                }
                case 103: {
                    // Playback stops and rewinds before the editor's changes are applied to
                    // rendering.
                    playbackTask.stop();
                    // The creator service is restarted unless it is still running
                    boolean serviceRunning = false;
                    if (!ProvideImageCreatorServices.isFinished) {
                        // When the finished flag is not set, the system's running services are
                        // scanned for the creator service's class name.
                        Iterator<ActivityManager.RunningServiceInfo> iterator = ((ActivityManager) this.app.getSystemService("activity")).getRunningServices(Integer.MAX_VALUE).iterator();

                        while (iterator.hasNext()) {
                            if (ProvideImageCreatorServices.class.getName().equals(iterator.next().service.getClassName())) {
                                serviceRunning = true;
                                break;
                            }
                        }
                    }

                    // A fresh run starts with an empty frame list and frameLimit at
                    // Integer.MAX_VALUE, and passes the current theme in the same extra that
                    // onCreate uses.
                    if (!serviceRunning) {
                        AppState.needRestart = false;
                        this.app.frames.clear();
                        this.app.frameLimit = Integer.MAX_VALUE;
                        Intent serviceIntent = new Intent(this.getApplicationContext(), ProvideImageCreatorServices.class);
                        serviceIntent.putExtra("selected_theme", this.app.getSelectedTheme());
                        this.startService(serviceIntent);
                    }

                    // The preview then restarts from tick 0, with the seek bar's maximum and the
                    // end time rebuilt from the edited list.
                    this.position = 0;
                    this.progressBar.setProgress(0);
                    timeInSeconds = (int) ((float) ((this.pictures = this.app.selectedImages).size() - 1) * this.secondsPerImage);
                    this.progressBar.setMax((this.app.selectedImages.size() - 1) * 30);
                    this.endTimeText.setText(String.format("%02d:%02d", timeInSeconds / 60, timeInSeconds % 60));
                    return;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public final void onBackPressed() {
        BottomSheetBehavior<View> behavior = this.bottomSheetBehavior;
        // Back first hides an open bottom sheet and only otherwise asks before leaving.
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            Dialog dialog;
            // The dialog is built once; a back press while it is already showing does nothing, so
            // dialogs never stack.
            if (this.notReadyDialog == null) {
                dialog = DialogHelper.createDialog(this, this.getString(com.videocutter.compressor.videosizereducer.trimmer.R.string.your_vidoe_not_ready_yet), new DialogHelper.ConfirmListener() {

                    @Override
                    public final void onConfirm() {
                        try {
                            // The target screen's class name is read from a string resource and
                            // loaded by reflection; if the class can't be found, the error is
                            // printed and this screen stays open.
                            VideoPreviewActivity.this.startActivity(new Intent(VideoPreviewActivity.this.getApplicationContext(), Class.forName(VideoPreviewActivity.this.getString(com.videocutter.compressor.videosizereducer.trimmer.R.string.pack_name_parent_path))));
                            VideoPreviewActivity.this.finish();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                });
                this.notReadyDialog = dialog;
            } else {
                if (this.notReadyDialog.isShowing()) {
                    return;
                }

                dialog = this.notReadyDialog;
            }

            dialog.show();
        }
    }

    /**
     * Starts frame rendering before the layout exists, then wires up the views. The bottom sheet
     * must sit in a CoordinatorLayout with a BottomSheetBehavior, or an IllegalArgumentException
     * is thrown after the service has already started. With one picture, the seek bar maximum is 0
     * and the end time is 00:00.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        this.app = AppState.instance;
        // Frames from an earlier run are cleared and needRestart is reset before the service
        // starts, so the seek bar's secondary progress counts only frames of this run.
        this.app.frames.clear();
        AppState.needRestart = false;
        Intent serviceIntent = new Intent(this.getApplicationContext(), ProvideImageCreatorServices.class);
        serviceIntent.putExtra("selected_theme", this.app.getSelectedTheme());
        this.startService(serviceIntent);
        super.onCreate(savedInstanceState);
        this.setContentView(com.videocutter.compressor.videosizereducer.trimmer.R.layout.activity_previews_pictures_music);
        Analytics.logEvent(this, "SS_V_Preview");
        // Keeps the screen awake while the preview plays.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.loader = this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.flLoader);
        this.previewImage = this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.previewImageView1);
        this.frameImage = this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.ivFrame);
        this.progressBar = this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.sbPlayTime);
        this.endTimeText = this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.tvEndTime);
        this.currentTimeText = this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.tvTime);
        this.playPauseButton = this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.ivPlayPause);
        this.themesList = this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.rvThemes);
        this.durationList = this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.rvDuration);
        this.frameList = this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.rvFrame);
        this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.imgBack).setOnClickListener(new NavigationClickListener(this, 2));
        this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.ImgDone).setOnClickListener(new ActionClickListener(this, 2));
        this.secondsPerImage = this.app.secondsPerImage;
        this.inflater = LayoutInflater.from(this);
        this.requestManager = Glide.with(this);
        this.app = AppState.instance;
        this.pictures = this.app.selectedImages;
        this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.bottom_sheet).setOnClickListener(new PhotosBackClickListener(this, 3));
        // Example: 5 pictures give a maximum of 120 ticks; at 2.5 seconds per picture the end time
        // is 10 seconds, shown as 00:10.
        int maxProgress = (this.pictures.size() - 1) * 30;
        this.progressBar.setMax(maxProgress);
        int totalSeconds = (int) (this.secondsPerImage * (float) (this.pictures.size() - 1));
        this.endTimeText.setText(String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
        ThemeAdapter themeAdapter = new ThemeAdapter(this, this);
        new LinearLayoutManager(this, 0, false);
        // Span count 1 with orientation 0 lays each of these lists out as one horizontal row.
        GridLayoutManager themesLayoutManager = new GridLayoutManager(this, 1, 0, false);
        GridLayoutManager framesLayoutManager = new GridLayoutManager(this, 1, 0, false);
        this.themesList.setLayoutManager(themesLayoutManager);
        this.themesList.setItemAnimator(new DefaultItemAnimator());
        this.themesList.setAdapter(themeAdapter);
        FrameAdapter frameAdapter = new FrameAdapter(this, this);
        this.frameList.setLayoutManager(framesLayoutManager);
        this.frameList.setItemAnimator(new DefaultItemAnimator());
        this.frameList.setAdapter(frameAdapter);
        this.durationList.setHasFixedSize(true);
        // Orientation 1 makes the duration choices a vertical list.
        this.durationList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        this.durationList.setAdapter(new VideoPreviewActivity.DurationAdapter());

        // The first picture is loaded as a still preview; an empty list or a failed load is
        // swallowed and the image stays blank.
        try {
            this.requestManager.load(this.app.selectedImages.get(0).path).into(this.previewImage);
        } catch (Exception e) {
        }

        ViewGroup.LayoutParams layoutParams = this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.bottom_sheet).getLayoutParams();
        if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
            if (behavior instanceof BottomSheetBehavior) {
                this.bottomSheetBehavior = (BottomSheetBehavior<View>) behavior;
                this.bottomSheetBehavior.setBottomSheetCallback(new PreviewSheetCallback(this));
                // With music already chosen, the tick loop starts at once; otherwise
                // PreviewLoaderThread is started.
                if (this.app.musicSelected) {
                    this.playbackTask.startPlayback();
                } else {
                    new PreviewLoaderThread(this).start();
                }

                // Posted with no delay, so it runs on the main looper after onCreate returns.
                new Handler().postDelayed(new StartPreviewRunnable(this, 0), 0L);
                this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.ibAddImages).setOnClickListener(this);
                this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.video_clicker).setOnClickListener(this);
                this.progressBar.setOnSeekBarChangeListener(this);
                this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.ibAddMusic).setOnClickListener(this);
                this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.ibAddDuration).setOnClickListener(this);
                this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.ibEditMode).setOnClickListener(this);
                this.transitionIcon = this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.imgTransition);
                this.transitionLabel = this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.txtTransition);
                this.framesIcon = this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.imgFrames);
                this.framesLabel = this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.txtFrames);
                this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.ibFrames).setOnClickListener(new MultiActionClickListener(this, 1));
                this.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.ibTransition).setOnClickListener(new ToolbarClickListener(this, 2));
                // The transition tab is shown first: the themes list is visible and the frames
                // list is hidden.
                this.showThemesTab();
            } else {
                throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
            }
        } else {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }

    }

    /**
     * Handles the playback toggle and the child-screen launches. Each launch hides the loader, and
     * the request code chosen here selects the branch taken in onActivityResult.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        VideoPreviewActivity.PlaybackTask task = this.playbackTask;
        if (viewId == com.videocutter.compressor.videosizereducer.trimmer.R.id.video_clicker) {
            if (task.paused) {
                task.startPlayback();
            } else {
                task.pausePlayback();
            }

        } else {
            Intent intent;
            if (viewId == com.videocutter.compressor.videosizereducer.trimmer.R.id.ibAddImages) {
                Analytics.logEvent(this, "btn_SS_V_Add_Images");
                this.loader.setVisibility(View.GONE);
                AppState.needRestart = true;
                this.app.isEditing = true;
                // The current pictures are copied before the picker opens, so onActivityResult can
                // tell whether the picker changed them.
                this.selectedImages.clear();
                this.selectedImages.addAll(this.pictures);
                intent = new Intent(this, PhotosSelectionActivity.class);
                intent.putExtra("extra_from_preview", true);
                this.startActivityForResult(intent, 102);
            } else if (viewId == com.videocutter.compressor.videosizereducer.trimmer.R.id.ibEditMode) {
                Analytics.logEvent(this, "btn_SS_V_P_Swipe");
                this.loader.setVisibility(View.GONE);
                this.app.isEditing = true;
                // Playback is paused before the swipe editor opens; onActivityResult then stops it
                // and rewinds.
                task.pausePlayback();
                intent = (new Intent(this, PicturesSwipeActivity.class)).putExtra("extra_from_preview", true);
                this.startActivityForResult(intent, 103);
            } else if (viewId == com.videocutter.compressor.videosizereducer.trimmer.R.id.ibAddMusic) {
                Analytics.logEvent(this, "btn_SS_V_Change_Audio");
                this.loader.setVisibility(View.GONE);
                intent = new Intent(this, VideoEditorActivity.class);
                this.startActivityForResult(intent, 101);
            } else if (viewId == com.videocutter.compressor.videosizereducer.trimmer.R.id.ibAddDuration) {
                Analytics.logEvent(this, "btn_SS_V_Duration");
                // State 3 is BottomSheetBehavior.STATE_EXPANDED, which shows the duration list.
                this.bottomSheetBehavior.setState(3);
            }

        }
    }

    /**
     * Keeps position in step with the bar. During a drag, the thumb is held at or below the
     * rendered-frame count, the frame is redrawn, and the music jumps to the matching time. For
     * example, tick 45 at 2 seconds per picture maps to 45 / 30 * 2 * 1000 = 3000 ms. This is
     * taken modulo the track length, so it wraps on short tracks.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.position = progress;
        if (this.isSeeking) {
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            this.updatePreview();
            MediaPlayer player = this.mediaPlayer;
            if (player != null) {
                try {
                    // An IllegalStateException from a player in the wrong state is printed and the
                    // drag continues.
                    player.seekTo((int) ((float) this.position / 30f * this.secondsPerImage * 1000f) % player.getDuration());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Marks a drag, so onProgressChanged clamps and redraws, and updatePreview leaves the bar's
     * progress to the finger.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        this.isSeeking = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.isSeeking = false;
    }

    // Shows the next generated frame and advances the seek bar and time labels
    @SuppressLint({"DefaultLocale"})
    public final synchronized void updatePreview() {
        // Reaching the bar's maximum ends the run: position goes back to 0, and stop pauses the
        // loop and rebuilds the music.
        try {
            if (this.position >= this.progressBar.getMax()) {
                this.position = 0;
                this.playbackTask.stop();
            } else {
                // The first frame shown hides the loader and starts the music that startPlayback
                // held back while the loader was up.
                if (this.position > 0 && this.loader.getVisibility() == View.VISIBLE) {
                    this.loader.setVisibility(View.GONE);
                    MediaPlayer player = this.mediaPlayer;
                    if (player != null && !player.isPlaying()) {
                        this.mediaPlayer.start();
                    }
                }

                // Secondary progress is the number of frames rendered so far; a frame is shown
                // only while the bar's progress is below it, so playback waits at the edge of what
                // is ready.
                this.progressBar.setSecondaryProgress(this.app.frames.size());
                int seconds;
                if (this.progressBar.getProgress() < this.progressBar.getSecondaryProgress()) {
                    // The frame count is at least 1 here because the bar's progress is below it,
                    // so the modulo can't divide by zero.
                    this.position %= this.app.frames.size();
                    RequestManager manager = Glide.with(this);
                    String framePath = (String) this.app.frames.get(this.position);
                    // A new time-based signature on each call keeps Glide from reusing a cached
                    // bitmap for the same path.
                    RequestBuilder<Bitmap> builder = manager.asBitmap().load(framePath).signature(new ObjectKey(System.currentTimeMillis())).diskCacheStrategy(DiskCacheStrategy.ALL);
                    builder.into(new CustomTarget<Bitmap>() {
                        @Override
                        public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            VideoPreviewActivity.this.previewImage.setImageBitmap(resource);
                        }

                        @Override
                        public final void onLoadCleared(Drawable placeholder) {
                        }
                    });
                    // Position advances one tick per call; during a drag, the bar is left where
                    // the finger put it.
                    int nextPosition = ++this.position;
                    if (!this.isSeeking) {
                        this.progressBar.setProgress(nextPosition);
                    }

                    // Current time: tick 75 at 2 seconds per picture gives 75 / 30 * 2 = 5
                    // seconds, shown as 00:05.
                    seconds = (int) ((float) this.position / 30f * this.secondsPerImage);
                    this.currentTimeText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                    seconds = (int) (this.secondsPerImage * (float) (this.pictures.size() - 1));
                    this.endTimeText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                }
            }
        } catch (Exception e) {
            // Any failure ends this tick, and the Glide request manager is fetched again for later
            // calls.
            this.requestManager = Glide.with(this);
        }

    }

    /**
     * Pausing sets the paused flag and pauses the music; a tick already queued still runs once,
     * then stops reposting.
     */
    @Override
    public final void onPause() {
        super.onPause();
        this.playbackTask.pausePlayback();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Releases the player so the track's resources are not held after the screen closes.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Builds a looping player for the chosen track, so seek offsets taken modulo its length stay
     * valid. Nothing happens when no track is chosen. The player it replaces is released. Errors
     * from prepare are printed and the player is kept.
     */
    public final void prepareMusic() {
        AudioTrack track = this.app.selectedAudio;
        if (track != null) {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }
            MediaPlayer player = MediaPlayer.create(this, Uri.parse(track.path));
            this.mediaPlayer = player;
            if (player != null) {
                player.setLooping(true);
            }
            try {
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.prepare();
                }
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the themes list and hides the frames list, with the transition button highlighted and
     * the frames button in plain white.
     */
    public final void showThemesTab() {
        this.frameList.setVisibility(View.INVISIBLE);
        this.themesList.setVisibility(View.VISIBLE);
        this.framesIcon.setImageResource(com.videocutter.compressor.videosizereducer.trimmer.R.drawable.ic_off_frame);
        this.framesLabel.setTextColor(this.getResources().getColor(com.videocutter.compressor.videosizereducer.trimmer.R.color.white));
        this.transitionIcon.setImageResource(com.videocutter.compressor.videosizereducer.trimmer.R.drawable.ic_trans_selected);
        this.transitionLabel.setTextColor(this.getResources().getColor(com.videocutter.compressor.videosizereducer.trimmer.R.color.coloricon));
    }

    /**
     * Uses the picture-selection menu without its clear item.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(com.videocutter.compressor.videosizereducer.trimmer.R.menu.picture_selecting_menu, menu);
        menu.removeItem(com.videocutter.compressor.videosizereducer.trimmer.R.id.menu_clear);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home acts like the back button. Done removes the pending tick, starts the video creation
     * service and opens the preparing screen. Every item is still passed to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            this.onBackPressed();
        } else if (itemId == com.videocutter.compressor.videosizereducer.trimmer.R.id.menu_done) {
            this.handler.removeCallbacks(this.playbackTask);
            this.startService(new Intent(this, ProvideCreateVideoServices.class));
            this.startActivity(new Intent(this, VideoPraparingActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Tick loop on the activity's handler: each run shows one frame and reposts itself while not
     * paused. The delay is secondsPerImage * 50 ms, so 2 seconds per picture gives 100 ms per
     * tick.
     */
    public final class PlaybackTask implements Runnable {
        public boolean paused;

        public PlaybackTask() {
            new ArrayList<>();
            this.paused = false;
        }

        @Override
        public final void run() {
            VideoPreviewActivity.this.updatePreview();
            // Checked after updatePreview, so a stop inside it ends the loop without another post.
            if (!this.paused) {
                VideoPreviewActivity.this.handler.postDelayed(this, Math.round(VideoPreviewActivity.this.secondsPerImage * 50f));
            }
        }

        /**
         * Sets the paused flag, pauses the music if it is playing, and fades the play icon in;
         * queued ticks are not removed.
         */
        public final void pausePlayback() {
            this.paused = true;
            MediaPlayer player = VideoPreviewActivity.this.mediaPlayer;
            if (player != null && player.isPlaying()) {
                VideoPreviewActivity.this.mediaPlayer.pause();
            }

            Animation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(500L);
            animation.setFillAfter(true);
            VideoPreviewActivity.this.playPauseButton.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationEnd(Animation animation) {
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {
                }

                @Override
                public final void onAnimationStart(Animation animation) {
                    VideoPreviewActivity.this.playPauseButton.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * Clears the paused flag and resumes the music unless the loader is still showing, in
         * which case updatePreview starts it later. Any pending tick is removed before a new one
         * is posted, so repeated calls never leave two loops running.
         */
        public final void startPlayback() {
            this.paused = false;
            if (VideoPreviewActivity.this.loader.getVisibility() != View.VISIBLE) {
                MediaPlayer player = VideoPreviewActivity.this.mediaPlayer;
                if (player != null && !player.isPlaying()) {
                    VideoPreviewActivity.this.mediaPlayer.start();
                }
            }

            VideoPreviewActivity.this.handler.removeCallbacks(this);
            VideoPreviewActivity.this.handler.postDelayed(this, Math.round(VideoPreviewActivity.this.secondsPerImage * 50f));
            Animation animation = new AlphaAnimation(1.0F, 0.0F);
            animation.setDuration(500L);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationEnd(Animation animation) {
                    VideoPreviewActivity.this.playPauseButton.setVisibility(View.INVISIBLE);
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {
                }

                @Override
                public final void onAnimationStart(Animation animation) {
                    VideoPreviewActivity.this.playPauseButton.setVisibility(View.VISIBLE);
                }
            });
            // The play icon fades out and ends invisible.
            VideoPreviewActivity.this.playPauseButton.startAnimation(animation);
            BottomSheetBehavior<View> behavior = VideoPreviewActivity.this.bottomSheetBehavior;
            // An expanded bottom sheet (state 3) is hidden (state 5) when playback starts.
            if (behavior.getState() == 3) {
                behavior.setState(5);
            }
        }

        /**
         * Rewinds to tick 0. The player is stopped, and prepareMusic builds a new one, which
         * releases the stopped player; with no track chosen, the stopped player stays.
         */
        public final void stop() {
            this.pausePlayback();
            VideoPreviewActivity.this.position = 0;
            MediaPlayer player = VideoPreviewActivity.this.mediaPlayer;
            if (player != null) {
                player.stop();
            }

            VideoPreviewActivity.this.prepareMusic();
            VideoPreviewActivity.this.progressBar.setProgress(VideoPreviewActivity.this.position);
        }
    }

    /**
     * Lists durationOptions as checkable labels; the row equal to secondsPerImage is checked.
     */
    public final class DurationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final VideoPreviewActivity activity = VideoPreviewActivity.this;

        /**
         * In an English locale, 1.5 is shown as "1.5 Second". The click listener receives this
         * adapter and the row's value.
         */
        @Override
        @SuppressLint({"DefaultLocale", "NotifyDataSetChanged"})
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            VideoPreviewActivity.DurationAdapter.DurationHolder holder = (VideoPreviewActivity.DurationAdapter.DurationHolder) viewHolder;
            float duration = VideoPreviewActivity.this.durationOptions[position];
            holder.label.setText(String.format("%.1f Second", duration));
            // Exact float equality is used; every option is an exact binary fraction, so a stored
            // value equal to one of them compares equal.
            boolean checked = duration == VideoPreviewActivity.this.secondsPerImage;
            CheckedTextView label = holder.label;
            label.setChecked(checked);
            label.setOnClickListener(new DurationClickListener(this, duration));
        }

        /**
         * The holder's label is looked up once here and reused on each bind.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = VideoPreviewActivity.this.inflater.inflate(com.videocutter.compressor.videosizereducer.trimmer.R.layout.music_duration_list_item_slide, parent, false);
            VideoPreviewActivity.DurationAdapter.DurationHolder holder = new VideoPreviewActivity.DurationAdapter.DurationHolder(view);
            holder.label = view.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.text1);
            return holder;
        }

        /**
         * Always seven rows, one per entry in durationOptions.
         */
        @Override
        public final int getItemCount() {
            return VideoPreviewActivity.this.durationOptions.length;
        }

        /**
         * Holds the CheckedTextView assigned in onCreateViewHolder.
         */
        public final class DurationHolder extends RecyclerView.ViewHolder {
            public CheckedTextView label;

            public DurationHolder(View view) {
                super(view);
            }
        }
    }
}
