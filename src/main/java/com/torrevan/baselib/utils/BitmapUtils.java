/*
 * Downloads an image over HTTP on a new background thread and shows the decoded bitmap in two
 * image views at once. Network and decoding run off the main thread, and only the setImageBitmap
 * calls are posted back to the UI thread through the first view. Any failure ends in a log line,
 * with nothing displayed.
 */
package com.torrevan.baselib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.torrevan.baselib.log.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片并显示到ImageView
 */
public class BitmapUtils {

    public void display(final ImageView imageView, final ImageView otherImageView, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each give up after 8000 ms, so a stalled server ends
                    // in the catch block instead of blocking the thread indefinitely.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    final Bitmap bitmap;
                    try (InputStream inputStream = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    }
                    // decodeStream returns null for data it cannot decode; the views are then left
                    // as they were.
                    if (bitmap == null) {
                        return;
                    }
                    // Views must be touched on the UI thread; posting through imageView requires
                    // both views to be non-null.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                            otherImageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(e, "EDF", "display bitmap failed");
                }
            }
        }).start();
    }
}
