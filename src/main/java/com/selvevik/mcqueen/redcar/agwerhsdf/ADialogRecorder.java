package com.selvevik.mcqueen.redcar.agwerhsdf;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvevik.mcqueen.redcar.R;

import java.io.File;
import java.io.IOException;

/**
 * Dialog that records a voice clip from the microphone (3GP, AMR-NB) into a new file in the app's
 * cache folder. The first tap on the record button starts, the second stops, closes the dialog and
 * hands the file path to RecorderResult. Cancel, Back or any other dismiss throws the clip away.
 */
public class ADialogRecorder extends Dialog implements View.OnClickListener {

    private RecorderResult result;
    private MediaRecorder recorder;
    private File file;
    private TextView tvTitle;
    private TextView tvRecord;

    public ADialogRecorder(Context context, int themeResId, RecorderResult result) {
        super(context, themeResId);
        this.result = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recorder);
        tvTitle = (TextView) findViewById(R.id.recorder_title);
        tvRecord = (TextView) findViewById(R.id.recorder_record);
        tvRecord.setOnClickListener(this);
        findViewById(R.id.recorder_cancel).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every show starts idle, whatever the last one ended with.
        showRecording(false);
    }

    @Override
    protected void onStop() {
        // Reached on every dismiss; after a finished recording there is nothing left to discard.
        discard();
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recorder_record:
                if (recorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
                break;
            case R.id.recorder_cancel:
                discard();
                dismiss();
                break;
        }
    }

    private void startRecord() {
        try {
            file = File.createTempFile("voice_", ".3gp", getContext().getCacheDir());
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            showRecording(true);
        } catch (IOException | RuntimeException e) {
            // RuntimeException covers a missing microphone or RECORD_AUDIO permission.
            e.printStackTrace();
            discard();
            Toast.makeText(getContext(), "Record failed", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecord() {
        String path = file.getAbsolutePath();
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing usable was recorded, e.g. when stopped right away.
            e.printStackTrace();
            recorder.release();
            recorder = null;
            discard();
            Toast.makeText(getContext(), "Record failed", Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }
        recorder.release();
        recorder = null;
        // The file is the caller's now, so onStop must not delete it.
        file = null;
        dismiss();
        result.resultVoice(path);
    }

    /**
     * Stops and releases a running recorder and deletes its file.
     */
    private void discard() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Nothing usable was recorded; the file is deleted below anyway.
            }
            recorder.release();
            recorder = null;
        }
        if (file != null) {
            file.delete();
            file = null;
        }
        if (tvRecord != null) {
            showRecording(false);
        }
    }

    private void showRecording(boolean recording) {
        tvTitle.setText(recording ? "Recording..." : "Voice message");
        tvRecord.setText(recording ? "Stop" : "Record");
    }

    public interface RecorderResult {
        void resultVoice(String path);
    }
}
