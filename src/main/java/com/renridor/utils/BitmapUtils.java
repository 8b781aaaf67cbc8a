/*
 * Converts member photos between Bitmap, Base64 text and media-store Uris. bitmapToBase64 and
 * base64ToBitmap reverse each other only in format: encoding recompresses as JPEG at quality 90,
 * so a round trip loses detail.
 */
package com.renridor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /** JPEG in Base64; "" for no bitmap. */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Null for empty or broken text. */
    public static Bitmap base64ToBitmap(String base64) {
        if (base64 == null || base64.isEmpty()) return null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // BitmapFactory returns null for bytes that are not an image, so valid Base64 of
            // non-image data also yields null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Saves the bitmap in the media store; null when there is none or it cannot be saved. */
    public static Uri bitmapToUri(Context context, Bitmap bitmap) {
        if (bitmap == null) return null;
        try {
            // insertImage returns null when the insert fails, and any exception here also ends in
            // null.
            String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "member_photo", null);
            return uri == null ? null : Uri.parse(uri);
        } catch (Exception e) {
            return null;
        }
    }

    public static void deleteFileFromMediaStore(ContentResolver resolver, Uri uri) {
        // Deletes the row the Uri names, such as one that bitmapToUri created.
        resolver.delete(uri, null, null);
    }
}
