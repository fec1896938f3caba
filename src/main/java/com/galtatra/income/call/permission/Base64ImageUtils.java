/*
 * Converts bitmaps to and from Base64 strings, using lossless PNG bytes as the intermediate form.
 */
package com.galtatra.income.call.permission;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Base64ImageUtils {
    /**
     * NO_WRAP yields a single line with no line breaks, which decodeBitmap's DEFAULT flag reads
     * back.
     */
    public static String encodeBitmap(Bitmap bitmap) {
        // 进行 Base64 编码
        return Base64.encodeToString(toPngBytes(bitmap), Base64.NO_WRAP);
    }
    public static Bitmap decodeBitmap(String base64) {
        // 根据 Base64 解码
        byte[] rawImageBytes = Base64.decode(base64, Base64.DEFAULT);
        // Returns null when the decoded bytes are not a recognizable image.
        return BitmapFactory.decodeByteArray(rawImageBytes, 0, rawImageBytes.length);
    }

    // 转换成PNG格式的byte数组（无损压缩）
    public static byte[] toPngBytes(Bitmap b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


}
