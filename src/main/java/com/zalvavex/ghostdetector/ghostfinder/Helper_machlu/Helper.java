/*
 * Small static helpers. One reports whether a connected network is active. The other saves a
 * bitmap as a uniquely named JPEG in a Pictures subfolder and registers it with the media store,
 * reporting the outcome in a toast.
 */
package com.zalvavex.ghostdetector.ghostfinder.Helper_machlu;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Helper {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null and so false.
        return info != null && info.isConnected();
    }

    /**
     * Writes the bitmap as a new JPEG into folder under the pictures directory, has it scanned into
     * the gallery and tells the user how it went.
     */
    public static void SaveImage(Context context, String folder, Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(context, "No image to save", Toast.LENGTH_SHORT).show();
            return;
        }
        // folder is resolved under the public Pictures directory; a leading slash, as in
        // "/GhostDetector", still lands in Pictures/GhostDetector.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "Ghost_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90, and try-with-resources closes the stream; the scan then adds the
            // file to the media store so galleries list it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            Toast.makeText(context, "Image saved", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Image not saved", Toast.LENGTH_SHORT).show();
        }
    }
}
