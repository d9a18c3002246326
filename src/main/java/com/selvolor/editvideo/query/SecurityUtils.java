/*
 * Converts strings to and from Base64 of their UTF-8 bytes using Android's DEFAULT flags, which
 * wrap long output and end it with a newline. If encoding throws, the catch leaves the result as
 * an empty string.
 */
package com.selvolor.editvideo.query;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class SecurityUtils {
    public static String encode(String key){
        String str = "";
        try {
            str = Base64.encodeToString(key.getBytes("UTF-8"), Base64.DEFAULT);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String decode(String key){
        String str = "";
        try {
            byte[] data = Base64.decode(key.getBytes("UTF-8"), Base64.DEFAULT);
            try {
                if (data == null){
                    return str;
                }
                // Decoded bytes become text in the platform default charset, which on Android is
                // UTF-8, matching encode.
                str = new String(data);
            }catch (Exception e){

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }
}
