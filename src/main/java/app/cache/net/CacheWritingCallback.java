/*
 * Observes a cached network request. On success it passes the JSON to callback and, unless the
 * mode is YBNetCacheIgnoreLocalData, writes it to cacheFile on a background thread. On failure it
 * answers with the cached file's text instead. The callback therefore gets a JsonObject on success
 * and a String on failure.
 */
package app.cache.net;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.net.ResultObserver;
import app.util.AppUtils;

import com.google.gson.JsonObject;

import com.app.ktk.GarmetroApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用于写入缓存的回调类
 */
public class CacheWritingCallback extends ResultObserver {

    public final CacheMode cacheMode;
    public final File cacheFile;
    public final ResultCallback callback;

    public CacheWritingCallback(ResultCallback callback, CacheMode cacheMode, File cacheFile) {
        this.callback = callback;
        this.cacheMode = cacheMode;
        this.cacheFile = cacheFile;
    }

    @Override
    public void onSuccess(final JsonObject response) {
        // The caller is answered first, so it does not wait for the disk write started below.
        if(callback!=null) {
            callback.onResult(response);
        }
        // Only this mode skips saving; YBNetCacheIgnoreLocalDataAndSave still writes the file.
        if(CacheMode.YBNetCacheIgnoreLocalData==cacheMode){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = response.toString();
                File dest = cacheFile;
                // The response is written only when the storage write permission is not denied.
                if(ContextCompat.checkSelfPermission(GarmetroApplication.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                    try {
                        boolean res = true;
                        // A missing file needs its parent directories and then the file created;
                        // if either step returns false, res is false and nothing is written.
                        if(!dest.exists()) {
                            File parentDir = dest.getParentFile();
                            if (!parentDir.exists()) {
                                res = parentDir.mkdirs();
                            }
                            if (res) {
                                res = dest.createNewFile();
                            } else {
                                res = false;
                            }
                        }
                        if (res) {
                            // FileOutputStream replaces earlier content; an IOException ends the
                            // write quietly, after the caller was answered.
                            try (FileOutputStream outputStream = new FileOutputStream(dest)) {//需要实现读写权限
                                outputStream.write(content.getBytes());
                            }
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }).start();
    }

    @Override
    public void onFailure(Throwable t) {
        String rs = "";
        // Either ignore mode or a missing file leaves rs as the empty string; otherwise the cached
        // text is returned and the file's modified time is set to now.
        if(CacheMode.YBNetCacheIgnoreLocalData!=cacheMode
                && CacheMode.YBNetCacheIgnoreLocalDataAndSave!=cacheMode
                && cacheFile.exists()){
            rs = AppUtils.readFileToString(cacheFile);
            cacheFile.setLastModified(System.currentTimeMillis());
        }
        if(callback!=null) {
            callback.onResult(rs);
        }
    }
}
