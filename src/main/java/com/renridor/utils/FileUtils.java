/*
 * File helpers for the cache: making uniquely named temp files, copying a bundled asset into a
 * file, and deleting on a best-effort basis.
 */
package com.renridor.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static File generateTempFile(Context context, String prefix, String suffix) throws IOException {
        return File.createTempFile(prefix, suffix, context.getCacheDir());
    }

    public static void writeAssetToFile(Context context, String assetName, File file) throws IOException {
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read returns -1; both streams are closed even if a write
            // fails.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }

    public static void tryToDeleteFile(File file) {
        // If deleting now fails, the file is marked for deletion when the virtual machine exits.
        if (file != null && file.exists() && !file.delete()) file.deleteOnExit();
    }
}
