/*
 * Records microphone audio into a given file and tracks whether recording is under way. start sets
 * up and starts a MediaRecorder, stop ends and releases it and returns the file, and delete
 * removes that file from disk.
 */
package com.galtatra.income.call.permission;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("ALL")
public class AudioRecorder {
    public boolean recording = false;
    public File outputFile;
    private MediaRecorder recorder;

    public boolean start(File file) {
        outputFile = file;
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs the source, then the output format, then the encoder, then the
            // output file, all before prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recording = true;
            return true;
        } catch (IOException e) {
            // On failure the half-configured recorder is released and dropped, leaving recording
            // false and no recorder held.
            recorder.reset();
            recorder.release();
            recorder = null;
            recording = false;
            e.printStackTrace();
            return false;
        }
    }

    public File stop() {
        if (recorder != null) {
            // recorder.stop() runs only while recording, and release in finally frees the recorder
            // even if stop throws.
            if (recording) {
                try {
                    recorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    recorder.release();
                }
            }
            recorder = null;
            recording = false;
        }
        return outputFile;
    }

    public void delete() {
        if (outputFile != null) {
            FileUtils.deleteFile(outputFile.getAbsolutePath());
            outputFile = null;
        }
    }
}
