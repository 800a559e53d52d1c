/*
 * Gives fixed file paths under the app's own files directory and writes scaled JPEGs there.
 * Callers take a path, make its folder with checkOrCreateDirectory or through saveBitmapToFile,
 * and reuse the same names every time, so a new picture replaces the old one.
 */
package com.calmeria.shuoditeacher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's working files (camera and gallery pictures, the voice intro) and their bitmaps.
 */
public class FileHelp {

    private static String dir(Context context) {
        File base = context.getExternalFilesDir(null);
        // When external storage is not available getExternalFilesDir gives null, and internal
        // storage is used so the paths stay usable.
        return (base != null ? base : context.getFilesDir()).getAbsolutePath();
    }

    public static String getCameraSaveFilePath(Context context) {
        return dir(context) + "/pic/camera.jpg";
    }

    public static String getPictureChooseFilePath(Context context) {
        return dir(context) + "/pic/choose.jpg";
    }

    public static String getVoiceFilePath(Context context) {
        return dir(context) + "/voice/intro.amr";
    }

    /** Creates the directory that the given file path lies in. */
    public static void checkOrCreateDirectory(String filePath) {
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /** Decodes src scaled down to about reqWidth x reqHeight and saves it to dst. */
    public static void compressBitmapFile(String dst, String src, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int sample = 1;
        // Doubles the sample while the halved size still reaches the request; for 4000x3000 and a
        // request of 1000x750 the sample goes 1, 2, 4 and stops at 8, giving 1000x750.
        while (options.outWidth / (sample * 2) >= reqWidth
                && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        // An unreadable source decodes to null and nothing is written.
        if (bitmap != null) {
            saveBitmapToFile(dst, bitmap);
        }
    }

    public static void saveBitmapToFile(String filePath, Bitmap bitmap) {
        // The default quality is 80.
        saveBitmapToFile(filePath, bitmap, 80);
    }

    public static void saveBitmapToFile(String filePath, Bitmap bitmap, int quality) {
        // The folder has to exist before the stream opens, or FileOutputStream fails.
        checkOrCreateDirectory(filePath);
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
