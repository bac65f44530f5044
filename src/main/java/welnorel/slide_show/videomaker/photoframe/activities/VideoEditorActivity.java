/*
 * Audio trimming editor: it loads a sound file, draws it in a waveform view with draggable start
 * and end markers, plays the selection through a MediaPlayer and saves the chosen range through
 * AudioSaveThread. Selection points, offset and maxFrame are all positions in waveform pixels. The
 * waveform's conversion methods turn them into milliseconds, seconds or frames for the player and
 * the saver. updateMarkers is the routine that brings the playhead, the scroll position and both
 * marker layouts into step; play, pause and updateMarkers are synchronized on the activity, so
 * they never run at the same time. Timed follow-up work is posted to the shared handler.
 */
package welnorel.slide_show.videomaker.photoframe.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import q4.SoundFile;

import analytics.Analytics;
import base.BaseActivity;

import callbacks.AudioLoaderThread;
import callbacks.EditorTextWatcher;
import callbacks.ErrorDialogListener;
import callbacks.LoadAudioTask;
import callbacks.PlaybackCompletionListener;

import com.videocutter.compressor.videosizereducer.trimmer.R;

import app.util.AppState;
import app.util.AppFiles;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;

import listeners.EditorListener;
import listeners.MarkerListener;

import p4.AudioTrack;

import welnorel.slide_show.videomaker.photoframe.user_view_flow.BirthViewMarker;
import welnorel.slide_show.videomaker.photoframe.user_view_flow.BirthViewWaveformViews;

import runnables.DelayedRunnable;

import ui.AudioSaveThread;
import ui.CancelListener;
import ui.EditorClickListener;
import ui.EditorRunnable;
import ui.MusicListAdapter;
import ui.ProgressCallback;

import workers.FileCopyThread;

public class VideoEditorActivity extends BaseActivity implements EditorListener, MarkerListener {
    public static final int DEFAULT_MODE = 0;

    public final EditorClickListener ffwdListener = new EditorClickListener(this, 0);
    public File audioFile;
    public final EditorClickListener playListener = new EditorClickListener(this, 1);
    public final EditorClickListener rewListener = new EditorClickListener(this, 2);
    public boolean hasChanges = false;
    public boolean showingPause = false;
    public String filePath = "record";
    public String extension;
    public RecyclerView rvMusList;
    public MusicListAdapter musicListAdapter;
    public SoundFile soundFile;
    public BirthViewWaveformViews waveform;
    public long lastUpdateTime;
    public int visibleWidth;
    /**
     * Fling speed that updateMarkers turns into scrolling and lowers on each call until it reaches
     * zero.
     */
    public int scrollVelocity;
    /**
     * Scroll position that offset eases toward when there is no fling; setTargetOffset clamps it.
     */
    public int targetOffset;
    public BirthViewMarker startMarker;
    public BirthViewMarker endMarker;
    public boolean startMarkerVisible;
    public boolean endMarkerVisible;
    public TextView startText;
    public TextView endText;
    public ImageButton playButton;
    public ProgressDialog progressDialog;
    public MediaPlayer player;
    public EditorTextWatcher textWatcher = new EditorTextWatcher(this, 2);
    public EditorRunnable initRunnable = new EditorRunnable(this, 0);

    public boolean is_play = false;


    /**
     * Start and end of the selection, in waveform pixels at the current zoom.
     */
    public int selectionStart;
    public int selectionEnd;
    public int lastSelectionStart;
    public int lastSelectionEnd;
    public boolean useSubset;
    /**
     * Leftmost waveform pixel currently on screen.
     */
    public int offset;
    public boolean loading;
    /**
     * Length of the waveform at the current zoom level; scrolling and clampFrame keep positions
     * within 0..maxFrame.
     */
    public int maxFrame;
    public AudioTrack selectedMusic;
    public long loadStartTime;
    public boolean markerActive;
    /**
     * While set, updateMarkers neither scrolls nor eases, and setTargetOffset ignores new targets.
     */
    public boolean scrollLocked;
    public Handler handler;
    public float density;
    public float touchStart;
    public int markerTopMargin;

    public int savedX;
    public int savedY;
    public int pendingOffset;
    public int markerBottomMargin;
    public int startMarkerOffset;
    public int endMarkerOffset;

    public int playStart;
    public int playEnd;
    /**
     * Milliseconds to add to the player's position when only a byte subset of the file was loaded,
     * so positions stay in whole-file time.
     */
    public int playOffset;

    public ArrayList modelListReal;

    public static void loadFromFile(VideoEditorActivity activity) {
        activity.audioFile = new File(activity.filePath);
        String path = activity.filePath;
        // The extension keeps its dot, so "music/song.mp3" gives ".mp3"; saveTrimmed reuses it for
        // the output name.
        activity.extension = path.substring(path.lastIndexOf('.'), path.length());
        activity.loadStartTime = System.currentTimeMillis();
        activity.loading = true;

        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.progressDialog.setTitle(R.string.progress_dialog_loading);
        activity.progressDialog.setCancelable(true);
        // The dialog can be cancelled by the user; cancellation is handed to CancelListener.
        activity.progressDialog.setOnCancelListener(new CancelListener(activity));
        activity.progressDialog.show();

        ProgressCallback callback = new ProgressCallback(activity);
        activity.useSubset = false;
        // The copy thread and the loader thread start back to back and are not ordered against
        // each other here; useSubset is cleared first, so play later loads the whole file.
        new FileCopyThread(activity, 4).start();
        new AudioLoaderThread(3, activity, callback).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = null;
        is_play = false;
        soundFile = null;
        markerActive = false;
        handler = new Handler();
        setContentView(R.layout.activity_editor_music_birth);
        
        Analytics.logEvent(this, "Slid_Show_A_Selection");

        rvMusList = findViewById(R.id.rvMusicList);

        // Display density scales the marker insets and the waveform text
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;

        // Insets are in density-independent units. At density 2.0 the top and bottom marker
        // margins become 20 px and the marker offsets 34 px.
        markerTopMargin = (int) (10 * density);
        markerBottomMargin = markerTopMargin;
        startMarkerOffset = (int) (17 * density);
        endMarkerOffset = startMarkerOffset;

        // Text watchers
        startText = findViewById(R.id.starttext);
        startText.addTextChangedListener(textWatcher);
        endText = findViewById(R.id.endtext);
        endText.addTextChangedListener(textWatcher);

        // Play/pause button
        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(playListener);
        ((ImageButton) findViewById(R.id.rew)).setOnClickListener(rewListener);
        ((ImageButton) findViewById(R.id.ffwd)).setOnClickListener(ffwdListener);
        updatePlayButton();

        // Waveform
        waveform = findViewById(R.id.waveform);
        waveform.setListener(this);
        maxFrame = 0;
        // -1 marks that no earlier selection has been recorded yet.
        lastSelectionEnd = -1;
        lastSelectionStart = -1;
        if (this.soundFile != null) {
            waveform.setSoundFile(this.soundFile);
            waveform.levelHeights = null;
            waveform.density = density;
            waveform.textPaint.setTextSize((int) (density * 12));
            waveform.invalidate();
            maxFrame = waveform.zoomLevelLengths[waveform.zoomLevel];
        }

        startMarker = findViewById(R.id.startmarker);
        startMarker.setListener(this);
        startMarker.setAlpha(255);
        startMarker.setFocusable(true);
        startMarker.setFocusableInTouchMode(true);
        startMarkerVisible = true;

        endMarker = findViewById(R.id.endmarker);
        endMarker.setListener(this);
        endMarker.setAlpha(255);
        endMarker.setFocusable(true);
        endMarker.setFocusableInTouchMode(true);
        endMarkerVisible = true;

        updateMarkers();

        findViewById(R.id.imgSave).setOnClickListener(new EditorClickListener(this, 3));
        findViewById(R.id.imgBack).setOnClickListener(new EditorClickListener(this, 4));

        setBanners((FrameLayout) findViewById(R.id.framlayourAds), (FrameLayout) findViewById(R.id.bannerTop));

        init();

        // Posted 100 ms later so that it runs after the first layout pass rather than inside
        // onCreate.
        handler.postDelayed(initRunnable, 100);


    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Space toggles playback from the selection start
        switch (keyCode) {
            case KeyEvent.KEYCODE_SPACE:
                // play toggles, so pressing Space while playing pauses instead of restarting.
                play(selectionStart);
                return true;
            default:
                return super.onKeyDown(keyCode, msg);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so that the caller receives a cancel when back is used.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }


    @Override
    public void onDestroy() {
        // stop is called only while playing, but release always runs if a player exists; the field
        // is then nulled so play returns early afterwards.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (player != null) {
            player.release();
        }
        player = null;
        is_play = false;
        super.onDestroy();
    }


    /**
     * Besides switching the icon and the accessibility text, it refreshes the music list in both
     * states so the list can reflect showingPause.
     */
    public final void updatePlayButton() {
        if (is_play) {
            playButton.setImageResource(android.R.drawable.ic_media_pause);
            playButton.setContentDescription(getResources().getText(R.string.stop));
            showingPause = true;
            if (musicListAdapter != null) {
                musicListAdapter.notifyDataSetChanged();
            }
        } else {
            showingPause = false;
            if (musicListAdapter != null) {
                musicListAdapter.notifyDataSetChanged();
            }
            playButton.setImageResource(android.R.drawable.ic_media_play);
            playButton.setContentDescription(getResources().getText(R.string.play));
        }
    }

    public final synchronized void updateMarkers() {
        if (is_play) {
            // Positions in milliseconds are converted to waveform pixels as ms × sampleRate ×
            // zoomFactor / (samplesPerFrame × 1000), rounded. For example, 2000 ms at 44100 Hz,
            // factor 1 and 1024 samples per frame gives 86.
            int now = player.getCurrentPosition() + playOffset;
            // Playback position in milliseconds converted to waveform pixels
            int frames = (int) (now * 1.0 * waveform.sampleRate * waveform.zoomFactors[waveform.zoomLevel]
                    / (waveform.samplesPerFrame * 1000.0) + 0.5);
            waveform.setPlayback(frames);
            // Aims the scroll so that the playhead sits in the middle of the view.
            setTargetOffset(frames - visibleWidth / 2);
            // Playback stops itself once the file-time position reaches the end chosen by play.
            if (now >= playEnd) {
                pause();
            }
        }

        if (!scrollLocked) {
            if (scrollVelocity != 0) {
                // A fling moves by velocity/30 per call, and the velocity drops by 80 toward zero.
                // For example, velocity 500 moves 16 px and leaves 420; anything within ±80 stops.
                int offset_delta = scrollVelocity / 30;
                if (scrollVelocity > 80) {
                    scrollVelocity -= 80;
                } else if (scrollVelocity < -80) {
                    scrollVelocity += 80;
                } else {
                    scrollVelocity = 0;
                }
                offset += offset_delta;
                // The upper clamp runs before the lower one, so when maxFrame is smaller than half
                // the view the offset ends at 0. Each clamp also ends the fling.
                if (offset + visibleWidth / 2 > maxFrame) {
                    offset = maxFrame - visibleWidth / 2;
                    scrollVelocity = 0;
                }
                if (offset < 0) {
                    offset = 0;
                    scrollVelocity = 0;
                }
                targetOffset = offset;
            } else {
                // Without a fling, offset moves a tenth of the remaining distance but at least 1
                // px. For example, a gap of 55 moves 5, and a gap of 7 moves 1, so the scroll
                // slows as it arrives.
                int off_delta = targetOffset - offset;
                if (off_delta > 10) {
                    off_delta /= 10;
                } else if (off_delta > 0) {
                    off_delta = 1;
                } else if (off_delta < -10) {
                    off_delta /= 10;
                } else if (off_delta < 0) {
                    off_delta = -1;
                } else {
                    off_delta = 0;
                }
                offset += off_delta;
            }
        }

        waveform.selectionStart = selectionStart;
        waveform.selectionEnd = selectionEnd;
        waveform.offset = offset;
        waveform.invalidate();

        startMarker.setContentDescription(
                getResources().getText(R.string.start_marker) + " " +
                        formatTime(selectionStart));
        endMarker.setContentDescription(
                getResources().getText(R.string.end_marker) + " " +
                        formatTime(selectionEnd));

        // The start marker's left edge sits startMarkerOffset to the left of the selection start.
        // Once it has scrolled fully off the left side, it is made transparent and pinned at x =
        // 0.
        int startX = selectionStart - offset - startMarkerOffset;
        if (startX + startMarker.getWidth() < 0) {
            if (startMarkerVisible) {
                startMarker.setAlpha(0);
                startMarkerVisible = false;
            }
            startX = 0;
        } else {
            if (!startMarkerVisible) {
                // Bringing the marker back is posted to the handler rather than done inline, and
                // is posted only while the marker is flagged as hidden.
                handler.postDelayed(new EditorRunnable(this, 1), 0);
            }
        }

        // The end marker is right-aligned to the selection end, shifted by endMarkerOffset. The
        // same hide-and-pin rule applies when it leaves the left edge.
        int endX = selectionEnd - offset - endMarker.getWidth() + endMarkerOffset;
        if (endX + endMarker.getWidth() < 0) {
            if (endMarkerVisible) {
                endMarker.setAlpha(0);
                endMarkerVisible = false;
            }
            endX = 0;
        } else {
            if (!endMarkerVisible) {
                handler.postDelayed(new EditorRunnable(this, 2), 0);
            }
        }

        RelativeLayout.LayoutParams startLayoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // The start marker hangs markerTopMargin below the top, and the end marker sits
        // markerBottomMargin above the waveform's measured bottom.
        startLayoutParams.setMargins(
                startX,
                markerTopMargin,
                -startMarker.getWidth(),
                -endMarker.getHeight());
        startMarker.setLayoutParams(startLayoutParams);

        RelativeLayout.LayoutParams endLayoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        endLayoutParams.setMargins(
                endX,
                waveform.getMeasuredHeight() - endMarker.getHeight() - markerBottomMargin,
                -startMarker.getWidth(),
                -startMarker.getHeight());
        endMarker.setLayoutParams(endLayoutParams);
    }


    public final synchronized void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        waveform.setPlayback(-1);
        is_play = false;
        updatePlayButton();
    }

    public final synchronized void play(int startPosition) {
        // A second call while playing acts as pause.
        if (is_play) {
            pause();
            return;
        }
        // Nothing is played before a player exists, or for position -1.
        if (player == null || startPosition == -1) {
            // Not initialized yet
            return;
        }
        try {
            int startWaveformIndex = startPosition;
            int endWaveformIndex;
            playStart = waveform.framesToMillisecs(startWaveformIndex);
            // The stop point depends on where playback starts. With a selection of 100..300,
            // starting at 50 plays to 100, starting at 350 plays to maxFrame, and starting at 200
            // plays to 300.
            if (startWaveformIndex < selectionStart) {
                endWaveformIndex = selectionStart;
                playEnd = waveform.framesToMillisecs(endWaveformIndex);
            } else if (startWaveformIndex > selectionEnd) {
                endWaveformIndex = maxFrame;
                playEnd = waveform.framesToMillisecs(endWaveformIndex);
            } else {
                endWaveformIndex = selectionEnd;
                playEnd = waveform.framesToMillisecs(endWaveformIndex);
            }
            playOffset = 0;
            // Milliseconds are turned into seconds, then into sound-file frames, then into byte
            // offsets, which is what a subset load needs.
            int startByte = soundFile.getByteOffset(
                    waveform.secondsToFrames(
                            playStart * 0.001));
            int endByte = soundFile.getByteOffset(
                    waveform.secondsToFrames(
                            playEnd * 0.001));
            // A subset is used only when enabled and both offsets are valid. If loading the range
            // fails, the whole file is loaded instead and playOffset returns to 0.
            if (useSubset && startByte >= 0 && endByte >= 0) {
                // Play only the selected byte range; fall back to the whole file on failure
                try {
                    player.reset();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    FileInputStream subsetInputStream =
                            new FileInputStream(audioFile.getAbsolutePath());
                    FileDescriptor fd = subsetInputStream.getFD();
                    player.setDataSource(fd, startByte, endByte - startByte);
                    player.prepare();
                    // A subset starts at its own time zero, so playStart is kept here and added
                    // back in updateMarkers.
                    playOffset = playStart;
                } catch (Exception e) {
                    System.out.println("Exception trying to play file subset");
                    player.reset();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setDataSource(audioFile.getAbsolutePath());
                    player.prepare();
                    playOffset = 0;
                }
            }
            player.setOnCompletionListener(new PlaybackCompletionListener(this, 1));
            is_play = true;
            // Seeking is needed only for a whole-file load, because a subset already begins at
            // playStart.
            if (playOffset == 0) {
                player.seekTo(playStart);
            }
            player.start();
            updateMarkers();
            updatePlayButton();
        } catch (Exception e) {
            CharSequence errorMessage = getResources().getText(R.string.play_error);
            CharSequence title = getResources().getText(R.string.alert_title_failure);
            // Any failure while setting up playback marks the result cancelled and shows a dialog
            // that can only be closed through its OK button.
            setResult(RESULT_CANCELED, new Intent());
            new AlertDialog.Builder(this, R.style.AppTheme)
                    .setTitle(title)
                    .setMessage(errorMessage)
                    .setPositiveButton(R.string.alert_ok_button, new ErrorDialogListener(this, 2))
                    .setCancelable(false)
                    .show();
        }
    }

    public final void saveTrimmed() {
        String tempfileName = "temp";
        String fileExtension = extension;

        // The output always overwrites "temp" plus the source extension in the app directory; any
        // earlier file there is deleted first.
        File cacheDir = AppFiles.appDir;
        cacheDir.mkdirs();
        File outFile = new File(cacheDir, tempfileName + fileExtension);
        if (outFile.exists()) {
            AppFiles.delete(outFile);
        }
        String outPath = outFile.getAbsolutePath();

        // The pixel selection becomes seconds for the duration and frames for the range that
        // AudioSaveThread writes.
        double startTime = waveform.pixelsToSeconds(selectionStart);
        double endTime = waveform.pixelsToSeconds(selectionEnd);
        final int startFrame = waveform.secondsToFrames(startTime);
        final int endFrame = waveform.secondsToFrames(endTime);
        // Rounded to whole seconds. For example, 3.2 s to 7.9 s gives 4.7 + 0.5, which is 5.
        final int duration = (int) (endTime - startTime + 0.5);

        // Create an indeterminate progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(R.string.progress_dialog_saving);
        progressDialog.setIndeterminate(true);
        // A spinner that cannot be cancelled blocks the screen while the save thread runs.
        progressDialog.setCancelable(false);
        progressDialog.show();

        final AudioSaveThread thread =
                new AudioSaveThread(this, outPath, startFrame, endFrame, duration);

        thread.start();
    }


    public final void setTargetOffset(int targetOffset) {
        if (scrollLocked) return;
        this.targetOffset = targetOffset;
        // Clamped so that the view's centre never passes maxFrame and the offset never goes below
        // 0. For example, with maxFrame 1000 and width 400, a target of 900 becomes 800.
        if (this.targetOffset + visibleWidth / 2 > maxFrame) {
            this.targetOffset = maxFrame - visibleWidth / 2;
        }
        if (this.targetOffset < 0) {
            this.targetOffset = 0;
        }
    }

    /**
     * Limits a waveform position to 0..maxFrame.
     */
    public final int clampFrame(int pos) {
        if (pos < 0) {
            return 0;
        }
        if (pos > maxFrame) {
            return maxFrame;
        }
        return pos;
    }


    public final void init() {
        loadMusic();
    }

    private void loadMusic() {

        LoadAudioTask loadAudioTask = new LoadAudioTask(this, 1);
        loadAudioTask.execute();
    }

    public final String formatTime(int pixels) {
        // Returns an empty string until the waveform has been initialized, since pixels cannot be
        // converted to seconds before then.
        if (waveform != null && waveform.initialized) {
            return formatDecimal(waveform.pixelsToSeconds(pixels));
        } else {
            return "";
        }
    }


    private String formatDecimal(double x) {
        // Rounds to two decimals. If the fraction rounds up to 100, the whole part is carried, so
        // 3.996 gives "4.00" and 2.05 gives "2.05".
        int xWhole = (int) x;
        int xFrac = (int) (100 * (x - xWhole) + 0.5);

        if (xFrac >= 100) {
            xWhole++; //Round up
            xFrac -= 100; //Now we need the remainder after the round up
            if (xFrac < 10) {
                xFrac *= 10; //we need a fraction that is 2 digits long
            }
        }

        if (xFrac < 10) {
            return xWhole + ".0" + xFrac;
        }
        return xWhole + "." + xFrac;
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // With the default "record" path, no menu is shown; otherwise the picture menu is used
        // without its clear item.
        if (!TextUtils.isEmpty(filePath) && filePath.equals("record")) {
            menu.clear();
        } else {
            getMenuInflater().inflate(R.menu.picture_selecting_menu, menu);
            menu.removeItem(R.id.menu_clear);
        }
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.menu_done) {
            // A failed save is swallowed, and the selected track is still stored in the shared
            // AppState.
            try {
                saveTrimmed();
            } catch (Exception e) {
                // Ignored; the selected music is stored anyway
            }
            AppState.instance.selectedAudio = selectedMusic;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void onMarkerReleased(BirthViewMarker marker) {
        markerActive = false;
        // Re-centres the view on the released marker's position; any marker other than startMarker
        // is treated as the end marker.
        if (marker == startMarker) {
            setTargetOffset(selectionStart - visibleWidth / 2);
        } else {
            setTargetOffset(selectionEnd - visibleWidth / 2);
        }
        // A follow-up is posted 100 ms after release through the shared handler.
        handler.postDelayed(new DelayedRunnable(this, 25), 100);
    }
}
