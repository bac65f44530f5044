/*
 * Lets the user pick bitrate, sample rate and output container for one audio file, previews it in
 * a player view, and hands an ffmpeg-style argument list to PrograssActivity, which does the work.
 * onCreate reads a CompressItem from the "path" extra, probes its duration and fills three
 * spinners from the static option lists, giving each spinner listener this activity.
 * onclikCompressAduio later reads the bitrate, sampleRate and extension fields. They start at 64k,
 * 44100 and .aac, so saving without touching a spinner still builds a full command. Back presses
 * go through a confirmation dialog.
 */
package com.brirodor.videocompressor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import app.handler.LeaveAndCutResultListener;
import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import analytics.Analytics;

import app.handler.BackClickListener;
import app.handler.BitrateAdapter;
import app.handler.BitrateSelectedListener;
import app.handler.CancelClickListener;
import app.handler.FrequencyAdapter;
import app.handler.FrequencySelectedListener;
import app.handler.TypeAdapter;
import app.handler.TypeSelectedListener;

import app.util.DialogHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import p4.CompressItem;
import p4.NamedValue;

import r5.JcPlayerListener;

import s5.PlaybackEvent;

public class AudioCompressorActivity extends AppCompatActivity implements JcPlayerListener{
    public JcPlayerView playerView;
    /**
     * bitrate and extension hold option values, not display labels, and go straight into the
     * command and the output file name; storageRoot is derived in onCreate.
     */
    public String bitrate = "64k", extension = ".aac", inputPath, outputPath, storageRoot;
    public Spinner bitrateSpinner, sampleRateSpinner, typeSpinner;
    public long durationMs;
    public ProgressDialog progressDialog;
    /**
     * Built only in onclikCompressAduio; null until the save button has been pressed.
     */
    public String[] ffmpegCommand;
    /**
     * Created by the first back press and reused afterwards, so at most one instance exists.
     */
    public Dialog notReadyDialog;
    public String sampleRate = "44100";
    public String[] bitrateNames, sampleRateNames, typeNames;
    public static final int NO_SELECTION = 0;

    /**
     * Each call builds a new list; values have the same form as the bitrate default, 64k, and list
     * order is the spinner order.
     */
    public static ArrayList bitrateOptions(){
        ArrayList bitratesOptions = new ArrayList();
        bitratesOptions.add(new NamedValue("64K/Bit", "64k"));
        bitratesOptions.add(new NamedValue("128K/Bit", "128k"));
        bitratesOptions.add(new NamedValue("192K/Bit", "192k"));
        bitratesOptions.add(new NamedValue("256K/Bit", "256k"));
        bitratesOptions.add(new NamedValue("320K/Bit", "320k"));
        return bitratesOptions;
    }

    /**
     * Values are extensions including the dot, appended directly to the output file name.
     */
    public static ArrayList typeOptions(){
        ArrayList typeOptions = new ArrayList();
        typeOptions.add(new NamedValue("AAC", ".aac"));
        typeOptions.add(new NamedValue("M4A", ".m4a"));
        return typeOptions;
    }

    /**
     * Labels and values are identical Hz strings, in the same form as the sampleRate default
     * passed after -ar.
     */
    public static ArrayList sampleRateOptions(){
        ArrayList sampleRateOptions = new ArrayList();
        sampleRateOptions.add(new NamedValue("22050", "22050"));
        sampleRateOptions.add(new NamedValue("32000", "32000"));
        sampleRateOptions.add(new NamedValue("44100", "44100"));
        sampleRateOptions.add(new NamedValue("48000", "48000"));
        return sampleRateOptions;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_audio_compressor);
        Analytics.logEvent(this, "Audio_Compressor_screen");

        // Keeps everything before "/Android" in the app's external files path, e.g.
        // /storage/emulated/0/Android/data/…/files gives /storage/emulated/0; used as the output
        // base below Android 11.
        String v =getExternalFilesDir(null).getAbsolutePath();
        storageRoot = v.substring(0,v.indexOf("/Android"));

        playerView = findViewById(R.id.jcplayerView);

        ArrayList<JcAudio> jcAudios = new ArrayList<>();

        // The extras bundle must exist or requireNonNull throws; if the "path" entry is absent,
        // the playlist stays empty and inputPath stays null.
        CompressItem compressItem = (CompressItem) ((Bundle) Objects.requireNonNull(getIntent().getExtras())).getSerializable("path");
        String audioPath = null;
        if(compressItem != null) {
            audioPath = compressItem.filePath ;
        }
        if (audioPath != null) {
            // The item's fileName becomes the track title and its filePath the source.
            jcAudios.add(JcAudio.createFromFilePath(compressItem.fileName,audioPath));
        }
        playerView.setPlaylist(jcAudios, this);

        findViewById(R.id.imgBack).setOnClickListener(new BackClickListener(this, 0));

        if(compressItem != null) {
            inputPath = compressItem.filePath;
        }

        if (compressItem != null) {
            String inputPath = compressItem.filePath;
            // This local shadows the field. An exception from setDataSource, a null duration
            // string or a non-numeric one is swallowed, leaving 0.
            long durationMs = 0L;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(this, Uri.fromFile(new File(inputPath)));
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                durationMs = Long.parseLong(duration);
            } catch (Exception e) {

            } finally {
                try {
                    // In finally, so the retriever is freed even when probing fails; errors from
                    // release itself are ignored.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            this.durationMs = durationMs;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Audio is Compressing...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        // Back and outside touches cannot dismiss it, which leaves the Cancel button, handled by
        // CancelClickListener.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",new CancelClickListener(this));

        bitrateSpinner = findViewById(R.id.spinnerBitrate);
        // Labels are copied in list order, so spinner position n shows option n; sample rate and
        // type repeat this pattern below.
        bitrateNames = new String[bitrateOptions().size()];
        for (int n = 0; n < bitrateOptions().size(); n++) {
            NamedValue namedValue = (NamedValue) bitrateOptions().get(n);
            bitrateNames[n] = namedValue.name;
        }
        ArrayAdapter bitrateAdapter = new BitrateAdapter(this, AudioCompressorActivity.this,bitrateNames);
        bitrateSpinner.setAdapter(bitrateAdapter);
        bitrateAdapter.notifyDataSetChanged();
        bitrateSpinner.setOnItemSelectedListener(new BitrateSelectedListener(this));

        sampleRateSpinner = findViewById(R.id.spinnerFreq);
        sampleRateNames = new String[sampleRateOptions().size()];
        for (int n = 0; n < sampleRateOptions().size(); n++) {
            NamedValue namedValue= (NamedValue) sampleRateOptions().get(n);
            sampleRateNames[n] = namedValue.name;
        }
        ArrayAdapter sampleRateAdapter = new FrequencyAdapter(this, AudioCompressorActivity.this,sampleRateNames);
        sampleRateSpinner.setAdapter(sampleRateAdapter);
        sampleRateAdapter.notifyDataSetChanged();
        sampleRateSpinner.setOnItemSelectedListener(new FrequencySelectedListener(this));


        typeSpinner = findViewById(R.id.spinnerType);
        typeNames = new String[typeOptions().size()];
        for (int n = 0; n < typeOptions().size(); n++) {
            NamedValue namedValue = (NamedValue) typeOptions().get(n);
            typeNames[n] = namedValue.name;
        }
        ArrayAdapter typeAdapter = new TypeAdapter(this, AudioCompressorActivity.this,typeNames);
        typeSpinner.setAdapter(typeAdapter);
        typeAdapter.notifyDataSetChanged();
        typeSpinner.setOnItemSelectedListener(new TypeSelectedListener(this));
    }
    /**
     * With the defaults and input /x/a.mp3, the arguments are -y -i /x/a.mp3 -ar 44100 -ac 2 -ab
     * 64k <dir>/CA_<stamp>.aac. -y overwrites and -ac 2 forces stereo. The command, duration, type
     * tag and both paths go to PrograssActivity as extras; nothing is encoded here.
     */
    public void onclikCompressAduio(View view){
        Analytics.logEvent(this, "btn_A_Compressor_SAVE");
        File dir;
        // From Android 11 the output goes under app-private internal storage; older versions write
        // beneath storageRoot.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dir = new File(this.getFilesDir(), "SlowMo/SlowMo Audios");

        }else {
            dir = new File(storageRoot, "SlowMo/SlowMo Audios");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file;
        dir = new File(dir.getAbsolutePath());
        dir.mkdirs();
        // If the directory still cannot be made, the click does nothing: no command is built and
        // no screen starts.
        if (!(dir.exists() || dir.mkdir())) {
            return;
        } else {
            // The name is CA_ plus a day-month-year-hour-minute-second stamp and the extension.
            // Two saves in the same second get the same name, and -y lets the later one overwrite.
            file = new File(dir,"CA_" +   new SimpleDateFormat(
                    "ddMMyyyyHHmmss",
                    Locale.US
            ).format(new Date()) + extension);

            outputPath = file.getAbsolutePath();
            ffmpegCommand = new String[]{"-y", "-i", inputPath,"-ar",sampleRate,"-ac","2","-ab", bitrate, outputPath};
        }
        Bundle data = new Bundle();
        data.putStringArray("command", ffmpegCommand);
        // 0 when the probe failed or no item was passed.
        data.putLong("time", durationMs);
        data.putString("type","compressor_audio");
        data.putString("input_file",inputPath);
        data.putString("output_file",outputPath);
        startActivity(new Intent(this,PrograssActivity.class).putExtras(data));

    }


    @Override
    public final void onBackPressed() {
        // Later presses show the same dialog again unless it is already visible, so repeated
        // presses never stack dialogs.
        if (notReadyDialog == null) {
            notReadyDialog = DialogHelper.createDialog(this, getString(R.string.your_audio_not_ready_yet), new LeaveAndCutResultListener(this, 1));
        }else if (notReadyDialog.isShowing()){
            return;
        }
        notReadyDialog.show();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        playerView.release();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground; onResume does not restart it.
        playerView.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * These player callbacks exist only to satisfy JcPlayerListener; none of them reacts to
     * playback events.
     */
    @Override
    public final void onPlaying(PlaybackEvent playbackEvent) {

    }

    @Override
    public final void onError(Throwable th) {

    }

    @Override
    public final void onPositionChanged(PlaybackEvent playbackEvent) {

    }

    @Override
    public final void onContinued(PlaybackEvent playbackEvent) {

    }

    @Override
    public final void onPlaylistEnded() {

    }

    @Override
    public final void onAudioPrepared(PlaybackEvent playbackEvent) {

    }

    @Override
    public final void onStopped(PlaybackEvent playbackEvent) {

    }

    @Override
    public final void onPaused(PlaybackEvent playbackEvent) {

    }
}
