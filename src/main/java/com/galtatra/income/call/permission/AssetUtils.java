/*
 * Reads assets bundled with the app, either as a list of lines or as one UTF-8 string, and copies
 * an asset into the app's image folder so the system media index can list it. Each method catches
 * its own errors and reports failure through its return value: a partial or empty list, an empty
 * string, or null.
 */
package com.galtatra.income.call.permission;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.galtatra.income.call.App;

import com.doris.media.picker.utils.MediaUtils;

import kotlin.text.Charsets;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public class AssetUtils {
    private static final String TAG = "AssetUtils";

    /**
     * The reader, and with it the asset stream, is closed once every line has been read.
     */
    public static ArrayList<String> readLinesFromAssets(Context ctx, String fileName) {
        // Lines are stored without their line terminators. If opening or reading fails, the lines
        // gathered so far are returned, so a missing asset yields an empty list.
        ArrayList<String> list = new ArrayList<String>();
        try {
            AssetManager manager = ctx.getResources().getAssets();
            InputStream inStream = manager.open(fileName);
            // No charset is given here, so the bytes are decoded with the platform default
            // charset.
            InputStreamReader inputReader = new InputStreamReader(inStream);
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;

            while ((line = bufReader.readLine()) != null) {
                list.add(line);
            } /* End of while */
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static String readAssetText(Context ctx, String fileName) {
        String text = "";

        try {
            AssetManager manager = ctx.getResources().getAssets();
            InputStream inputStream = manager.open(fileName);
            // The buffer is sized from available() and filled by a single read; the logged count
            // shows how many bytes that read actually returned.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            int read = inputStream.read(buffer);
            AssetUtils.logMessage("getText(): read " + read);
            inputStream.close();
            // Decoding happens only after the read succeeds, so any earlier failure leaves the
            // method returning the empty string it started with.
            text = new String(buffer, Charsets.UTF_8);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return text;
    }

    private static void logMessage(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Copies an asset into the app's image folder.
     *
     * @param assetImg   path of the file in assets
     * @param savedImage file name to save under
     * @return the saved path, or null on failure
     */
    public static String copyAssetToLocal(String assetImg, String savedImage) {
        String filePathName = null;
        AssetManager assets = App.getContext().getAssets();
        InputStream istr = null;
        FileOutputStream fos = null;

        try {
            istr = assets.open(assetImg);
            // The target is the image folder from App's context joined with the given name, e.g.
            // folder img and name a.png give img/a.png.
            filePathName = App.getContext().getImgPath();
            filePathName += "/" + savedImage;
            File file = new File(filePathName);

            // An existing file of the same name is deleted and also removed from the system media
            // index before the new bytes are written.
            if (file.exists()) {
                boolean exists = file.delete();
                AssetUtils.logMessage("saveAssetsImg2Local(): exists -> delete " + exists);
                MediaUtils.deleteSystemMedia(App.getContext(), filePathName);
            }

            fos = new FileOutputStream(file);
            byte[] b = new byte[1024];
            int r = 0;

            // Copies in 1 KB chunks and writes only the r bytes each read returned, so the final
            // partial chunk is not padded.
            while ((r = istr.read(b)) != -1) {
                fos.write(b, 0, r);
            }

            MediaUtils.refreshSystemMedia(App.getContext(), filePathName);


        } catch (IOException e) {
            e.printStackTrace();
            // Clearing the path makes any IOException, including one from opening the asset,
            // return null.
            filePathName = null;

        } finally {
            // Each stream is closed in its own try, so a failure closing one does not stop the
            // other from closing.
            if (fos != null) {
                try {
                    fos.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (istr != null) {
                try {
                    istr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return filePathName;
    }
}
