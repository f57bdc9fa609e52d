/*
 * Uploads each local image path in images to the cysq bucket under tmp/ plus a key from getKey for
 * bucketType. It then emits one list of ImgsBean, each holding the key without tmp/, the
 * extension, the byte size and the pixel size. Paths with no image extension are skipped. Client
 * errors retry the same image; a service error or the fifth client error in a row ends the stream
 * with onError, and no list is emitted.
 */
package app.html;

import android.graphics.BitmapFactory;

import app.storage.bos.BosClientHolder;
import app.util.AppUtils;

import com.baidubce.BceClientException;
import com.baidubce.BceServiceException;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.model.ObjectMetadata;

import com.app.ktk.bean.ImgsBean;
import com.app.ktk.bean.UserInfoDefault;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * 图片上传任务
 */
public class ImageUploadTask implements ObservableOnSubscribe<List<ImgsBean>> {

    public final List images;
    public final String bucketType;

    public ImageUploadTask(List images, String bucketType) {
        this.images = images;
        this.bucketType = bucketType;
    }

    @Override
    public void subscribe(ObservableEmitter<List<ImgsBean>> emitter) {
        BosClient client = BosClientHolder.getBosClient();
        //上传到BOS服务
        List<ImgsBean> imgs = new ArrayList<>();
        int maxRetry = 5;
        // iRetry 只在客户端异常时累加，成功后清零
        for (int i = 0, iRetry = 0; iRetry < maxRetry && i < images.size(); i++) {
            // Elements must be String file paths, since the raw List is cast here.
            String img = (String) images.get(i);
            File file = new File(img);
            String ext = AppUtils.getImageExtension(img);
            if (AppUtils.isNullOrEmptyString(ext)) {
                // Skipped paths add no ImgsBean, so the output can be shorter than images.
                continue;
            }
            // The tmp/ prefix is the same one ImageDeleteTask copies from and deletes.
            String key = "tmp/" + getKey(bucketType, img);
            try {
                ObjectMetadata metadata = new ObjectMetadata();
                metadata.setContentType("image/" + ext);
                // A refusal by the service, or maxRetry client failures in a row on one image,
                // ends the task with that error.
                client.putObject("cysq", key, file, metadata);
            } catch (BceServiceException e) {
                emitter.onError(e);
                return;
            } catch (BceClientException e) {
                if (++iRetry >= maxRetry) {
                    emitter.onError(e);
                    return;
                }
                // 重试当前图片
                i--;
                // Unlike ImageDeleteTask there is no pause before the retry, and continue skips
                // the reset of iRetry.
                continue;
            }

            // For a bos_fb upload, tmp/fb/<year>/<md5>.jpg becomes fb/<year>/<md5>.jpg.
            String name = key.replace("tmp/", "");
            ImgsBean imgsBean = new ImgsBean();
            imgsBean.setN(name);
            imgsBean.setE(ext);
            // The size is stored as a decimal string of the file's byte length.
            imgsBean.setS("" + file.length());
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image bounds are decoded, so no pixel memory is allocated; if decoding
            // fails, outHeight and outWidth are -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(img, options);
            imgsBean.setH(options.outHeight);
            imgsBean.setW(options.outWidth);
            imgs.add(imgsBean);
            // A successful upload resets the run of client failures for the next image.
            iRetry = 0;
        }
        emitter.onNext(imgs);
        emitter.onComplete();
    }

    /**
     * Builds the object key for one local file from the bucket type. bos_sq gives <ext>/<md5 split
     * into folders>/img, bos_fb gives fb/<year>/<md5>.<ext>, and any other type returns the local
     * path unchanged.
     */
    private String getKey(String bosType, String localFile) {
        String key = localFile;
        String imageExt;
        File file;
        String year;
        String prefix;
        String md5Name;

        String uuid;
        switch (bosType) {
            case "bos_sq":
                imageExt = AppUtils.getImageExtension(key);
                file = new File(key);
                // The SQH, the file name and the current millis are hashed, so the same file
                // uploaded twice gets a different key.
                uuid = UserInfoDefault.getSQH() + file.getName() + System.currentTimeMillis();
                md5Name = AppUtils.md5String(uuid);
                if (!AppUtils.isNullOrEmptyString(md5Name)) {
                    md5Name = md5Name.toLowerCase(Locale.US);
                    String lvl1 = md5Name.substring(0, 2);
                    String lvl2 = md5Name.substring(2, 4);
                    String lvl3 = md5Name.substring(4, 6);
                    String lvl4 = md5Name.substring(6, 8);
                    String lvl5 = md5Name.substring(8, md5Name.length());
                    // The first eight hex characters become four two-character folders: md5
                    // 0123456789abcdef... and ext jpg give jpg/01/23/45/67/89abcdef.../img.
                    md5Name = lvl1 + "/" + lvl2 + "/" + lvl3 + "/" + lvl4 + "/" + lvl5;
                    key = imageExt + "/" + md5Name + "/img";
                }
                break;
            case "bos_fb":
                year = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
                prefix = "fb/" + year + "/";
                file = new File(key);
                String[] split = file.getName().split("\\.");
                uuid = file.getName() + System.currentTimeMillis();
                md5Name = AppUtils.md5String(uuid);
                if (split.length < 2 || AppUtils.isNullOrEmptyString(md5Name)) {
                    // A name without a dot, or an empty hash, falls back to the full local path as
                    // the key.
                    return key;
                }

                // The last dotted part is taken, so a.b.png gives png.
                String fileExt = split[split.length - 1];
                String pureName = md5Name.toLowerCase(Locale.US);
                key = prefix + pureName + "." + fileExt;
                break;
            default:
                break;
        }

        return key;
    }
}
