/*
 * Downloads an animation's JSON text over HTTP on whatever thread runs it, and saves it in the
 * cache directory that ToastLayout reads on later displays. ToastLayout.getCachedAnimationJson
 * starts it on a new thread when no cache file exists yet. Failures are swallowed, so the thread
 * ends quietly and the cache simply stays empty.
 */
package app.toast;

import app.net.ApiHost;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载Animation
 */
public class AnimationDownloader implements Runnable {
    /**
     * Only its context is used, to find the same cache directory that ToastLayout reads from.
     */
    public final ToastLayout toast;
    /**
     * The unchanged address is kept because it is used twice: passed through ApiHost.rewrite for
     * the request, and used raw for the file name, which matches the name ToastLayout derives from
     * animationSource.
     */
    public final String url;

    public AnimationDownloader(ToastLayout toast, String url) {
        this.toast = toast;
        this.url = url;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ApiHost.rewrite(url)).openConnection();
            connection.setRequestMethod("GET");
            // A stalled connect or read fails after 5000 ms each and lands in the catch below.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
            // Only a 200 response is saved; any other code writes nothing, so the next display
            // finds no file and starts another download.
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                StringBuilder builder = new StringBuilder();
                // readLine drops line terminators, so the saved text is every line joined with no
                // separator.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String fileName = url.replaceAll("\\W+", "");

                File file = new File(ToastLayout.getCacheDirectory(toast.context), fileName + ".json");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (Exception e) {
                    }
                }
                // FileOutputStream truncates, so an existing file is replaced; a failed write
                // leaves no partial file behind.
                FileOutputStream outputStream = new FileOutputStream(file.getAbsoluteFile());
                try {
                    outputStream.write(builder.toString().getBytes());
                } catch (IOException e) {
                    file.delete();
                    throw e;
                } finally {
                    outputStream.close();
                }
            }
        } catch (Exception e) {
            // This also catches the IOException that the write rethrows after deleting the file.
            Log.e("1", "2");
        } finally {
            // also closes the response stream
            if (connection != null) {
                connection.disconnect();
            }
        }

    }
}
