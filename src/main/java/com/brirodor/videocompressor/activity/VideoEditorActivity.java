/*
 * Lists the device's MP3 tracks, loads the first one into a waveform view with draggable start and
 * end markers, plays the range between the markers and writes the chosen segment to a temporary
 * file. onCreate wires the views and starts MusicLoadTask, which queries MediaStore off the main
 * thread; its onPostExecute then builds the track list and calls loadSelectedMusicFile, which
 * starts the loader threads. refreshMarkers is the central redraw: it follows the player position,
 * moves scrollOffset by fling or easing, pushes the pixel fields into the waveform view and places
 * both markers. Positions are held as waveform pixels and turned into seconds or milliseconds
 * through the waveform view. Helper objects built with this activity share its public fields.
 */
package com.brirodor.videocompressor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import app.handler.SavedSegmentProgressListener;
import com.brirodor.videocompressor.slideshow_view_flow.SlideShowViewMarker;
import com.brirodor.videocompressor.slideshow_view_flow.SlideShowWaveformViews;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import analytics.Analytics;

import j1.MarkerRefresh;
import j1.PlaybackTicker;

import app.handler.ActionClickListener;
import app.handler.AlertOkListener;
import app.handler.AudioLoaderThread;
import app.handler.BackClickListener;
import app.handler.CancelListener;
import app.handler.NavigationClickListener;
import app.handler.PlaybackCompletionListener;
import app.handler.PlayerLoaderThread;
import app.handler.PlayerReadyCallback;
import app.handler.SaveClickListener;
import app.handler.SaveResultRunnable;
import app.handler.SeekClickListener;
import app.handler.ShowEndMarker;
import app.handler.ShowStartMarker;
import app.handler.TrackSelectListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import p4.AudioTrack;

import q4.SoundFile;

import app.util.AppState;
import app.util.AppFiles;

/**
 * Registers itself as listener of both marker views and the waveform view; marker releases arrive
 * in onMarkerReleased.
 */
public class VideoEditorActivity extends AppCompatActivity implements SlideShowViewMarker.Listener, SlideShowWaveformViews.Listener {

    /**
     * Position of the track picked after loading: MusicLoadTask selects musicList.get(0), and the
     * adapter pre-marks position 0 as selected to match.
     */
    public static final int defaultIndex = 0;
    public final SeekClickListener rewindClickListener;
    public final NavigationClickListener fastForwardClickListener;
    public final ActionClickListener playClickListener = new ActionClickListener(this, 1);
    public final TextWatcher markerTextWatcher;
    /**
     * Posted by onCreate 100 ms after creation.
     */
    public final PlaybackTicker playbackTicker;
    public File outputFile;
    public boolean audioReady;
    public float zoomFactor;
    public int viewWidth;
    /**
     * Marker positions in waveform pixels at the current zoom, not in time units; formatTime,
     * pixelsToSeconds and pixelToMillis convert them.
     */
    public int startPosition;
    public int endPosition;
    public int lastScrollOffset;
    public int canvasOffset;
    /**
     * Length of the waveform in pixels and the upper bound for clampToMax, scrolling and
     * end-of-track playback; stays 0 until a sound file is shown.
     */
    public int maxPosition;
    /**
     * Horizontal marker adjustment in pixels, set to 17 density-independent units in onCreate.
     */
    public int startMarkerOffset;
    public int endMarkerOffset;
    public int markerTopMargin;
    public int markerBottomMargin;
    public ImageButton playButton;
    public boolean isPlaying;
    /**
     * Playback window in milliseconds, computed by startPlayback; refreshMarkers stops the player
     * once the position reaches playbackEnd.
     */
    public int playbackStart;
    public int playbackEnd;
    public ProgressDialog progressDialog;

    public long startTimestamp;
    public long loadTimestamp;
    /**
     * Fling speed consumed by refreshMarkers, which moves it 80 closer to zero on each pass.
     */
    public int flingVelocity;
    public int selectedIndex;
    public float screenDensity;
    public String fileExtension;
    public SoundFile soundFile;

    public ArrayList<AudioTrack> musicList;

    public MediaPlayer mediaPlayer;
    public MusicListAdapter musicAdapter;
    public RecyclerView musicRecyclerView;
    public int lastSelectedIndex;
    public AudioTrack selectedMusic;

    public TextView startTimeText;
    public TextView endTimeText;

    public boolean endMarkerVisible;
    public boolean isDraggingMarker;

    public Handler handler;
    /**
     * Scroll offset that refreshMarkers eases scrollOffset toward when no fling is active.
     */
    public int targetScrollOffset;

    /**
     * While true, setStartScroll ignores requests and refreshMarkers neither flings nor eases.
     */
    public boolean scrollLocked;
    public int seekTarget;
    public SlideShowViewMarker endMarker;
    public SlideShowWaveformViews waveformView;
    public SlideShowViewMarker startMarker;
    public boolean playerReady;
    public int scrollOffset;
    public boolean startMarkerVisible;
    /**
     * Copy of the play state read by the adapter when binding, so the selected row's animation
     * runs only while audio plays.
     */
    public boolean isPlayingUi;
    /**
     * The value "record" marks that no track is chosen; onPostExecute and onCreateOptionsMenu both
     * test for it.
     */
    public String musicPath = "record";

    public VideoEditorActivity() {
        this.playerReady = false;
        this.isPlayingUi = false;
        rewindClickListener = new SeekClickListener(this, 2);
        fastForwardClickListener = new NavigationClickListener(this, 1);
        markerTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the focused field is parsed, so a text change on an unfocused field does
                // not move a marker. Unparsable text such as "." or an empty field throws
                // NumberFormatException, which is caught, so the old position is kept.
                if (startTimeText.hasFocus()) {
                    try {
                        startPosition = waveformView.secondsToPixels(Double.parseDouble(startTimeText.getText().toString()));
                        refreshMarkers();
                    } catch (NumberFormatException e) {
                    }
                }
                if (endTimeText.hasFocus()) {
                    try {
                        endPosition = waveformView.secondsToPixels(Double.parseDouble(endTimeText.getText().toString()));
                        refreshMarkers();
                    } catch (NumberFormatException e2) {
                    }
                }
            }
        };
        this.playbackTicker = new PlaybackTicker(this, 1);
    }

    public final View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    public final View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * Clamps the requested offset so the view centre never passes the end of the waveform. Example
     * with maxPosition 1000 and viewWidth 400: a request of 900 becomes 800, and -50 becomes 0. If
     * maxPosition is below half the width, the upper clamp goes negative and the lower clamp then
     * gives 0.
     */
    public final void setStartScroll(int newScrollOffset) {
        if (!this.scrollLocked) {
            this.targetScrollOffset = newScrollOffset;
            if (this.targetScrollOffset + (this.viewWidth / 2) > this.maxPosition) {
                this.targetScrollOffset = this.maxPosition - (this.viewWidth / 2);
            }
            if (this.targetScrollOffset < 0) {
                this.targetScrollOffset = 0;
            }
        }
    }

    /**
     * Formats a pixel position as seconds with two decimals, rounding the fraction half up;
     * returns "" until the waveform has loaded. Example: 3.456 s gives remainder 46 and "3.46";
     * 3.04 s gives remainder 4, which takes the ".0" branch and yields "3.04".
     */
    public final String formatTime(int pixels) {
        if (this.waveformView != null && this.waveformView.loaded) {
            double seconds = this.waveformView.pixelsToSeconds(pixels);
            int intSeconds = (int) seconds;
            int remainder = (int) (((seconds - ((double) intSeconds)) * 100.0d) + 0.5d);
            // A fraction of .995 or more rounds to 100, which carries into the whole seconds:
            // 3.996 s becomes "4.00".
            if (remainder >= 100) {
                intSeconds++;
                remainder -= 100;
                if (remainder < 10) {
                    remainder *= 10;
                }
            }
            StringBuilder append = new StringBuilder().append(intSeconds);
            return append.append(remainder < 10 ? ".0" : ".").append(remainder).toString();
        }
        return "";
    }

    /**
     * Limits a pixel position to 0..maxPosition, so -5 gives 0 and maxPosition + 10 gives
     * maxPosition.
     */
    public final int clampToMax(int n) {
        if (n < 0) {
            return 0;
        }
        return Math.min(n, maxPosition);
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mediaPlayer = null;
        // isPlaying must be false before refreshMarkers runs below, since refreshMarkers reads the
        // player only while playing and mediaPlayer is still null here.
        this.isPlaying = false;
        this.soundFile = null;
        this.isDraggingMarker = false;
        this.handler = new Handler();
        setContentView(R.layout.activity_editor_music);
        Analytics.logEvent(VideoEditorActivity.this, "Slid_Show_A_Selection");
        musicRecyclerView = findViewById(R.id.rvMusicList);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenDensity = metrics.density;
        // Converts density-independent sizes to pixels: at density 2.0 the 17-unit offset is 34
        // px.
        this.startMarkerOffset = (int) (17.0f * this.screenDensity);
        this.endMarkerOffset = this.startMarkerOffset;
        this.markerTopMargin = (int) (this.screenDensity * 10.0f);
        this.markerBottomMargin = this.markerTopMargin;
        this.startTimeText = findViewById(R.id.starttext);
        this.startTimeText.addTextChangedListener(this.markerTextWatcher);
        this.endTimeText = findViewById(R.id.endtext);
        this.endTimeText.addTextChangedListener(this.markerTextWatcher);
        this.playButton = findViewById(R.id.play);
        this.playButton.setOnClickListener(this.playClickListener);
        ((ImageButton) findViewById(R.id.rew)).setOnClickListener(this.rewindClickListener);
        ((ImageButton) findViewById(R.id.ffwd)).setOnClickListener(this.fastForwardClickListener);
        // Needs playButton assigned above; musicAdapter is still null here, so only the icon is
        // set.
        updatePlayButton();
        this.waveformView = findViewById(R.id.waveform);
        this.waveformView.setListener(this);
        this.maxPosition = 0;
        // -1 means no list entry is selected yet.
        this.selectedIndex = -1;
        this.lastSelectedIndex = -1;
        if (this.soundFile != null) {
            this.waveformView.setSoundFile(this.soundFile);
            this.waveformView.drawCache = null;
            this.waveformView.density = this.screenDensity;
            this.waveformView.textPaint.setTextSize((int) (this.screenDensity * 12.0f));
            this.waveformView.invalidate();
            this.maxPosition = this.waveformView.lengthsByZoom[this.waveformView.zoomIndex];
        }
        this.startMarker = findViewById(R.id.startmarker);
        this.startMarker.setListener(this);
        this.startMarker.setAlpha(255);
        this.startMarker.setFocusable(true);
        this.startMarker.setFocusableInTouchMode(true);
        this.startMarkerVisible = true;
        this.endMarker = findViewById(R.id.endmarker);
        this.endMarker.setListener(this);
        this.endMarker.setAlpha(255);
        this.endMarker.setFocusable(true);
        this.endMarker.setFocusableInTouchMode(true);
        this.endMarkerVisible = true;
        // Places both markers once before any audio exists.
        refreshMarkers();
        findViewById(R.id.imgSave).setOnClickListener(new SaveClickListener(this));
        findViewById(R.id.imgBack).setOnClickListener(new BackClickListener(this, 1));

        // Loading the track list runs off the main thread; the first track is loaded only after it
        // finishes.
        MusicLoadTask loadTask = new MusicLoadTask();
        loadTask.execute();

        this.handler.postDelayed(this.playbackTicker, 100);
    }

    @SuppressLint("StaticFieldLeak")
    public final class MusicLoadTask extends AsyncTask<Void, Void, Void> {

        public ProgressDialog progressDialog;

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(VideoEditorActivity.this);
            this.progressDialog.setTitle("Please wait");
            this.progressDialog.setMessage("Loading music...");
            this.progressDialog.show();
        }


        @Override
        public final Void doInBackground(Void... voidArr) {
            ArrayList<AudioTrack> arrayList = new ArrayList<>();
            // Asks for external audio marked as music, sorted by title.
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "_data", "_display_name", "duration"}, "is_music != 0", null, "title ASC");
            if (cursor != null) {
                int idIndex = cursor.getColumnIndex("_id");
                int titleIndex = cursor.getColumnIndex("title");
                int displayNameIndex = cursor.getColumnIndex("_display_name");
                int dataIndex = cursor.getColumnIndex("_data");
                int durationIndex = cursor.getColumnIndex("duration");
                while (cursor.moveToNext()) {
                    String string = cursor.getString(dataIndex);
                    // Rows without a file path, or whose path does not end in the lower-case
                    // ".mp3", are skipped.
                    if (TextUtils.isEmpty(string) || !string.endsWith(".mp3")) {
                        continue;
                    }
                    AudioTrack audioTrack = new AudioTrack();
                    cursor.getLong(idIndex);
                    cursor.getString(titleIndex);
                    audioTrack.path = string;
                    audioTrack.duration = cursor.getLong(durationIndex);
                    // The list shows the display name rather than the title column.
                    audioTrack.title = cursor.getString(displayNameIndex);
                    // Files of 5 bytes or fewer are left out; a missing file also reports length 0
                    // and is dropped.
                    if (new File(string).length() > 5) {
                        arrayList.add(audioTrack);
                    }
                }
                cursor.close();
            }

            // The list is assigned from the background thread; the main thread reads it only in
            // onPostExecute.
            VideoEditorActivity.this.musicList = arrayList;
            // An empty list sets the "record" value, which later suppresses the adapter and the
            // menu.
            if (arrayList.size() > 0) {
                VideoEditorActivity.this.selectedMusic = VideoEditorActivity.this.musicList.get(defaultIndex);
                VideoEditorActivity.this.musicPath = VideoEditorActivity.this.selectedMusic.path;
            } else {
                VideoEditorActivity.this.musicPath = "record";
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public final void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            this.progressDialog.dismiss();

            // A real path exists only when at least one track was found, so the adapter and the
            // first track's loading start only then.
            if (!VideoEditorActivity.this.musicPath.equals("record")) {
                musicAdapter = new MusicListAdapter(VideoEditorActivity.this.musicList);

                musicRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                musicRecyclerView.setItemAnimator(new DefaultItemAnimator());
                musicRecyclerView.setAdapter(musicAdapter);
                VideoEditorActivity.loadSelectedMusicFile(VideoEditorActivity.this);
                // Rebuilds the options menu so onCreateOptionsMenu sees the new musicPath and
                // inflates the menu.
                VideoEditorActivity.this.supportInvalidateOptionsMenu();
            } else if (VideoEditorActivity.this.musicList.size() == 0) {
                Toast.makeText(getApplicationContext(), "No Music found in device\nPlease add music in sdCard", Toast.LENGTH_LONG).show();

            }

        }
    }

    /**
     * Prepares the selected path for loading: records the file, extension and load time, shows a
     * cancelable horizontal progress dialog, and starts an audio loader thread and a player loader
     * thread with a ready callback.
     */
    public static void loadSelectedMusicFile(VideoEditorActivity activity) {
        activity.outputFile = new File(activity.musicPath);
        // extension including the dot
        String extension = activity.musicPath.substring(activity.musicPath.lastIndexOf(46));
        // Paths come from the ".mp3" filter, so the stored extension is ".mp3"; saveTrimmedAudio
        // reuses it for the temp file name.
        activity.fileExtension = extension;
        activity.loadTimestamp = System.currentTimeMillis();
        activity.audioReady = true;
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setProgressStyle(1);
        activity.progressDialog.setTitle(R.string.progress_dialog_loading);
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.setOnCancelListener(new CancelListener(activity));
        activity.progressDialog.show();

        PlayerReadyCallback viewCallback = new PlayerReadyCallback(activity);
        AudioLoaderThread audioLoadThread = new AudioLoaderThread(activity);
        audioLoadThread.start();
        PlayerLoaderThread playerRunnable = new PlayerLoaderThread(activity, viewCallback);
        playerRunnable.start();
    }

    /**
     * Runs under the activity's monitor, the same lock held by the synchronized startPlayback and
     * stopPlayback, so play state cannot change halfway through a redraw.
     */
    public final void refreshMarkers() {
        int waveformWidth;
        synchronized (this) {
            int scrollbarWidth;
            if (this.isPlaying) {
                int now = this.mediaPlayer.getCurrentPosition();
                // Turns milliseconds into a waveform pixel as round(ms × scale ×
                // frameDurations[zoomIndex] / (sampleRate × 1000)), the reverse direction of
                // pixelToMillis.
                int posX = (int) (((double) now * this.waveformView.scale * this.waveformView.frameDurations[this.waveformView.zoomIndex]) / (this.waveformView.sampleRate * 1000.0d) + 0.5d);
                this.waveformView.setPlayback(posX);
                // Keeps the playhead centred by aiming the scroll at half a view width before it.
                setStartScroll(posX - (this.viewWidth / 2));
                if (now >= this.playbackEnd) {
                    stopPlayback();
                }
            }
            if (!this.scrollLocked) {
                // Fling moves by velocity/30 per pass while velocity decays by 80. Example: 600
                // scrolls 20 px and leaves 520, then 17 px and 440, until the value is within ±80
                // and set to 0.
                if (this.flingVelocity != 0) {
                    scrollbarWidth = this.flingVelocity / 30;
                    if (this.flingVelocity > 80) {
                        this.flingVelocity -= 80;
                    } else if (this.flingVelocity < -80) {
                        this.flingVelocity += 80;
                    } else {
                        this.flingVelocity = 0;
                    }
                    this.scrollOffset += scrollbarWidth;
                    // Hitting either edge clamps the offset and ends the fling at once.
                    if (this.scrollOffset + (this.viewWidth / 2) > this.maxPosition) {
                        this.scrollOffset = this.maxPosition - (this.viewWidth / 2);
                        this.flingVelocity = 0;
                    }
                    if (this.scrollOffset < 0) {
                        this.scrollOffset = 0;
                        this.flingVelocity = 0;
                    }
                    // Matching the target to the flung offset stops the easing branch from pulling
                    // the view back afterwards.
                    this.targetScrollOffset = this.scrollOffset;
                } else {
                    // ease the scroll offset towards the target
                    int diff = this.targetScrollOffset - this.scrollOffset;
                    // Moves a tenth of the gap when it exceeds 10 px, otherwise one pixel, and
                    // nothing at 0. Example: target 500, offset 300 gives a step of 20, then 18,
                    // shrinking to 1 px as the gap closes; -15 steps by -1 through integer
                    // division.
                    if (diff > 10) {
                        diff /= 10;
                    } else if (diff <= 0) {
                        diff = diff < -10 ? diff / 10 : diff < 0 ? -1 : 0;
                    } else {
                        diff = 1;
                    }
                    this.scrollOffset += diff;
                }
            }
            this.waveformView.startPixel = this.startPosition;
            this.waveformView.endPixel = this.endPosition;
            this.waveformView.offsetPixel = this.scrollOffset;
            this.waveformView.invalidate();
            this.startMarker.setContentDescription(getResources().getText(R.string.start_marker) + " " + formatTime(this.startPosition));
            this.endMarker.setContentDescription(getResources().getText(R.string.end_marker) + " " + formatTime(this.endPosition));
            // Reuses the variable as the start marker's left edge. Example: startPosition 300,
            // scrollOffset 100, offset 34 gives x = 166.
            scrollbarWidth = (this.startPosition - this.scrollOffset) - this.startMarkerOffset;
            // A marker lying wholly left of the view is made transparent and pinned at x 0;
            // returning into view posts ShowStartMarker instead of changing alpha here.
            if (this.startMarker.getWidth() + scrollbarWidth < 0) {
                if (this.startMarkerVisible) {
                    this.startMarker.setAlpha(0);
                    this.startMarkerVisible = false;
                }
                waveformWidth = 0;
            } else {
                if (!this.startMarkerVisible) {
                    this.handler.postDelayed(new ShowStartMarker(this), 0);
                }
                waveformWidth = scrollbarWidth;
            }
            // Places the end marker so its right edge sits endMarkerOffset pixels past the end
            // position.
            int endX = (this.endPosition - this.scrollOffset) - this.endMarker.getWidth() + this.endMarkerOffset;
            if (this.endMarker.getWidth() + endX < 0) {
                if (this.endMarkerVisible) {
                    this.endMarker.setAlpha(0);
                    this.endMarkerVisible = false;
                }
                endX = 0;
            } else {
                if (!this.endMarkerVisible) {
                    this.handler.postDelayed(new ShowEndMarker(this), 0);
                }
            }
            // The negative right and bottom margins let the markers extend
            // past the layout edge instead of being squeezed.
            RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            startParams.setMargins(waveformWidth, this.markerTopMargin, -this.startMarker.getWidth(), -this.endMarker.getHeight());
            this.startMarker.setLayoutParams(startParams);
            RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The top margin puts the end marker at the bottom of the waveform area, above
            // markerBottomMargin, while the start marker stays markerTopMargin below the top.
            endParams.setMargins(endX, (this.waveformView.getMeasuredHeight() - this.endMarker.getHeight()) - this.markerBottomMargin, -this.startMarker.getWidth(), -this.startMarker.getHeight());
            this.endMarker.setLayoutParams(endParams);
        }
    }

    /**
     * Pauses rather than stops, so the player stays prepared for the next startPlayback; -1 is
     * passed to the waveform as the playback pixel.
     */
    public final synchronized void stopPlayback() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
        this.waveformView.setPlayback(-1);
        this.isPlaying = false;
        updatePlayButton();
    }

    /**
     * Toggles playback: when already playing it stops, otherwise it plays from pixel i. Nothing
     * happens without a player or when i is -1.
     */
    public final synchronized void startPlayback(int i) {
        if (this.isPlaying) {
            stopPlayback();
        } else if (this.mediaPlayer != null && i != -1) {
            try {
                this.playbackStart = this.waveformView.pixelToMillis(i);
                // The end depends on where playback starts. With markers at 100 and 400: starting
                // at 50 plays to pixel 100, at 500 to the end of the waveform, at 250 to pixel
                // 400.
                if (i < this.startPosition) {
                    this.playbackEnd = this.waveformView.pixelToMillis(this.startPosition);
                } else if (i > this.endPosition) {
                    this.playbackEnd = this.waveformView.pixelToMillis(this.maxPosition);
                } else {
                    this.playbackEnd = this.waveformView.pixelToMillis(this.endPosition);
                }
                int startFrame = this.waveformView.secondsToFrame(((double) this.playbackStart) * 0.001d);
                int endFrame = this.waveformView.secondsToFrame(((double) this.playbackEnd) * 0.001d);
                this.soundFile.getByteOffset(startFrame);
                this.soundFile.getByteOffset(endFrame);
                // Sets a fresh completion listener on each start, then seeks before starting so
                // audio begins at playbackStart.
                this.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                this.isPlaying = true;
                this.mediaPlayer.seekTo(this.playbackStart);
                this.mediaPlayer.start();
                refreshMarkers();
                updatePlayButton();
            } catch (Exception e) {
                CharSequence message = getResources().getText(R.string.play_error);
                CharSequence title = getResources().getText(R.string.alert_title_failure);
                setResult(0, new Intent());
                new AlertDialog.Builder(this, R.style.AppTheme).setTitle(title).setMessage(message).setPositiveButton(R.string.alert_ok_button, new AlertOkListener(this)).setCancelable(false).show();
            }
        }
    }

    @SuppressLint({"ResourceType", "NotifyDataSetChanged"})
    public final void updatePlayButton() {
        if (this.isPlaying) {
            this.playButton.setImageResource(android.R.drawable.ic_media_pause);
            playButton.setContentDescription(getResources().getText(R.string.stop));
            this.isPlayingUi = true;
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
            return;
        }
        this.isPlayingUi = false;
        if (musicAdapter != null) {
            musicAdapter.notifyDataSetChanged();
        }
        this.playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setContentDescription(getResources().getText(R.string.play));
    }

    public final void onDestroy() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Stops only a playing player, releases any player, then drops the reference.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        super.onDestroy();
    }

    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        switch (i) {
            // Space starts playback from the start marker, or stops it if already playing.
            case KeyEvent.KEYCODE_SPACE:
                startPlayback(this.startPosition);
                return true;
            default:
                return super.onKeyDown(i, keyEvent);
        }
    }

    public final void onBackPressed() {
        // Leaving with Back always reports a cancelled result.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Centres the view on the released marker; any marker other than startMarker is treated as the
     * end marker. A MarkerRefresh is posted 100 ms later.
     */
    public final void onMarkerReleased(SlideShowViewMarker slideShowViewMarker) {
        this.isDraggingMarker = false;
        if (slideShowViewMarker == this.startMarker) {
            setStartScroll(this.startPosition - (this.viewWidth / 2));
        } else {
            setStartScroll(this.endPosition - (this.viewWidth / 2));
        }
        this.handler.postDelayed(new MarkerRefresh(this, 2), 100);
    }

    /**
     * Writes the part between the markers to "temp" plus the track's extension (for example
     * temp.mp3) in the app directory, replacing an existing file. The write runs on a new thread
     * behind a non-cancelable spinner, and the result goes back through the handler.
     */
    public final void saveTrimmedAudio() {
        String str = this.fileExtension;
        File dir = AppFiles.appDir;
        dir.mkdirs();
        File file = new File(dir, "temp" + str);
        if (file.exists()) {
            AppFiles.delete(file);
        }
        String path = file.getAbsolutePath();
        double secstartTime = this.waveformView.pixelsToSeconds(this.startPosition);
        double secendTime = this.waveformView.pixelsToSeconds(this.endPosition);
        final int startFrame = this.waveformView.secondsToFrame(secstartTime);
        final int endFrame = this.waveformView.secondsToFrame(secendTime);
        // Length in whole seconds, rounded: markers at 2.3 s and 7.9 s give 5.6 + 0.5 = 6.
        final int duration = (int) (secendTime - secstartTime + 0.5d);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setTitle(R.string.progress_dialog_saving);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        final String str2 = path;
        new Thread() {
            public static final int priority = 0;

            public void run() {
                File file = new File(str2);
                try {
                    // Writes from the start frame for endFrame - startFrame frames, then reads the
                    // new file back through SoundFile.create.
                    soundFile.writeSegment(file, startFrame, endFrame - startFrame);
                    SoundFile.create(str2, new SavedSegmentProgressListener(2));
                    progressDialog.dismiss();
                    // The handler was created in onCreate, so SaveResultRunnable runs on that
                    // thread rather than on the write thread.
                    handler.post(new SaveResultRunnable(VideoEditorActivity.this, str2, file, duration));
                } catch (Exception e) {
                    progressDialog.dismiss();
                    // Only an exception message equal to "No space left on device" selects the
                    // specific error text; any other failure shows the general write error.
                    CharSequence text = getResources().getText("No space left on device".equals(e.getMessage()) ? R.string.no_space_error : R.string.write_error);
                    handler.post(() -> Toast.makeText(VideoEditorActivity.this, text, Toast.LENGTH_SHORT).show());
                }
            }
        }.start();
    }

    public final boolean onCreateOptionsMenu(Menu menu) {
        // While musicPath is "record" the menu stays empty; otherwise the menu is inflated without
        // its clear item.
        if (!TextUtils.isEmpty(this.musicPath) && this.musicPath.equals("record")) {
            menu.clear();
        } else {
            getMenuInflater().inflate(R.menu.picture_selecting_menu, menu);
            menu.removeItem(R.id.menu_clear);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The home arrow behaves like Back, so it also sets a cancelled result.
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.menu_done) {
            done();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /** The menu's Done and the save icon. */
    public final void done() {
        // Exceptions thrown while setting up the save are swallowed; the selected track is stored
        // whether or not saving started, and without waiting for the write thread.
        try {
            saveTrimmedAudio();
        } catch (Exception ignored) {

        }
        AppState.instance.selectedAudio = this.selectedMusic;
    }

    /**
     * Binds the track list; selectedItems holds the selected positions, and position 0 starts
     * selected to match defaultIndex.
     */
    public final class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {
        public final ArrayList<AudioTrack> musicList;
        public final VideoEditorActivity activity = VideoEditorActivity.this;
        public final SparseBooleanArray selectedItems = new SparseBooleanArray();
        public int lastClickedItem = 0;

        public MusicListAdapter(ArrayList<AudioTrack> arrayList) {
            this.musicList = arrayList;
            this.selectedItems.put(0, true);
        }

        public final MusicViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.song_list_item_slide, viewGroup, false);
            MusicViewHolder musicViewHolder = new MusicViewHolder(inflate);
            ImageView imageView = inflate.findViewById(R.id.imgThumbnail);
            musicViewHolder.titleText = inflate.findViewById(R.id.txtFolderName);
            musicViewHolder.durationText = inflate.findViewById(R.id.txtSize);
            musicViewHolder.cardView = inflate.findViewById(R.id.cardview);
            musicViewHolder.playerAnimation = inflate.findViewById(R.id.laPlayer);
            musicViewHolder.playIcon = inflate.findViewById(R.id.imgPlay);

            return musicViewHolder;
        }

        @SuppressLint({"UseCompatLoadingForDrawables", "NotifyDataSetChanged"})
        public final void onBindViewHolder(MusicViewHolder viewHolder, @SuppressLint({"RecyclerView"}) int i) {
            viewHolder.titleText.setText(musicList.get(i).title);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Formatting the duration as a UTC date with "mm:ss" shows elapsed time with no
            // time-zone shift: 185000 ms gives "03:05".
            String strDuration = simpleDateFormat.format(new Date(this.musicList.get(i).duration));
            strDuration = strDuration + "";
            viewHolder.durationText.setText(strDuration);
            viewHolder.cardView.setOnClickListener(new TrackSelectListener(this, i));

            // The selected row shows the animation in place of the play icon and runs it only
            // while isPlayingUi is true; other rows pause it and show the plain background.
            if (selectedItems.get(i, false)) {
                viewHolder.playerAnimation.setVisibility(View.VISIBLE);
                viewHolder.playIcon.setVisibility(View.INVISIBLE);
                viewHolder.cardView.setBackground(getResources().getDrawable(R.drawable.ic_music_item_bg_selected));
                if (isPlayingUi) {
                    viewHolder.playerAnimation.playAnimation();
                } else {
                    viewHolder.playerAnimation.pauseAnimation();
                }
            } else {
                viewHolder.playerAnimation.setVisibility(View.INVISIBLE);
                viewHolder.playIcon.setVisibility(View.VISIBLE);
                viewHolder.playerAnimation.pauseAnimation();
                viewHolder.cardView.setBackground(getResources().getDrawable(R.drawable.ic_music_item_bg_un_selected));
            }

        }

        public final int getItemCount() {
            return this.musicList.size();
        }

        public final class MusicViewHolder extends RecyclerView.ViewHolder {
            public View cardView;
            public TextView durationText;
            public TextView titleText;
            public LottieAnimationView playerAnimation;
            public View playIcon;

            public MusicViewHolder(View view) {
                super(view);
            }
        }
    }

}
