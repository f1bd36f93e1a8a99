/*
 * Turns picked or captured images into local files and copies files into the app cache dir. Both
 * copying paths share copy, which streams the bytes and closes the input it is given.
 */
package cn.zendenor.uutuijian.Utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.zendenor.uutuijian.dispatch.AppContext;

public final class FileUtils {

    /** Name ("<millis>.jpg") of the camera output file under external storage. */
    public static String tempFileName;

    /**
     * A file:// Uri gives its file; any other Uri (a gallery content:// Uri) is copied into the
     * cache dir. Null when the Uri cannot be read.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            // The path is returned without checking that the file exists.
            return new File(uri.getPath());
        }
        // Named by the current time and always given a .jpg suffix, whatever the content type.
        File dest = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try {
            // openInputStream throws FileNotFoundException, which is an IOException, for an
            // unknown Uri, and SecurityException without read permission; both cases return null.
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            copy(in, dest);
            return dest;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** Absolute path of an existing file, "" otherwise. */
    public static String getFilePath(File file) {
        return file != null && file.exists() ? file.getAbsolutePath() : "";
    }

    /** Copies the file into the app cache dir and returns the copy's path, "" on failure. */
    public static String saveToCache(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        // A cache file with the same name is overwritten.
        File dest = new File(AppContext.application.getCacheDir(), file.getName());
        // A file already in the cache dir is returned as it is, because FileOutputStream empties
        // the destination on open, so copying a file onto itself would truncate it before it is
        // read.
        if (dest.equals(file)) {
            return dest.getAbsolutePath();
        }
        try {
            copy(new FileInputStream(file), dest);
            return dest.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Takes ownership of in and closes it even when the copy fails; dest is created or
     * overwritten.
     */
    private static void copy(InputStream in, File dest) throws IOException {
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
