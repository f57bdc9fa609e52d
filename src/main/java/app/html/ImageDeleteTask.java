/*
 * Runs as an Rx source. It parses imageJson into a list of ImgsBean and, for each image, deletes
 * the object tmp/<name> in the cysq bucket; when deleteOriginal is true, it first copies the
 * object to <name>. It then emits the unchanged imageJson. A null or empty list is emitted at once
 * without calling BOS.
 */
package app.html;

import app.storage.bos.BosClientHolder;
import app.util.AppUtils;

import com.app.ktk.bean.ImgsBean;

import java.util.ArrayList;
import java.util.List;
import com.baidubce.BceClientException;
import com.baidubce.BceServiceException;
import com.baidubce.services.bos.BosClient;
import com.google.gson.reflect.TypeToken;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * 图片删除任务
 */
public class ImageDeleteTask implements ObservableOnSubscribe<String> {
    public final String imageJson;
    public final boolean deleteOriginal;

    public ImageDeleteTask(String imageJson, boolean deleteOriginal) {
        this.imageJson = imageJson;
        this.deleteOriginal = deleteOriginal;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        Exception error = null;
        boolean noImages = false;
        try {
            //json解析成ImgsBean,然后提取评论中的图片字段，删除图片
            List<ImgsBean> imgsBeanList = (List<ImgsBean>) AppUtils.parseJsonList(imageJson, new TypeToken<ArrayList<ImgsBean>>() {
            });
            // A null result from parsing counts as having no images, like an empty list.
            if (imgsBeanList == null || imgsBeanList.size() == 0) {
                noImages = true;
            } else {
                //初始化BOS服务
                BosClient client = BosClientHolder.getBosClient();
                int maxRetry = 5;
                // iRetry 只在客户端异常时累加，成功后清零
                for (int i = 0, iRetry = 0; iRetry < maxRetry && i < imgsBeanList.size(); i++) {
                    ImgsBean imgsBean = imgsBeanList.get(i);
                    String name = imgsBean.getN();
                    try {
                        // When deleteOriginal is true, the object is kept under its final key
                        // before the tmp copy is removed; when false, only the tmp object is
                        // deleted.
                        if(deleteOriginal){
                            // 先从tmp/复制到正式路径
                            client.copyObject("cysq", "tmp/" + name, "cysq", name);
                        }
                        // 删除Object
                        client.deleteObject("cysq", "tmp/" + name);
                    } catch (BceServiceException e) {
                    } catch (BceClientException e) {
                        // after maxRetry failures in a row the task ends with that error
                        if (++iRetry >= maxRetry) {
                            throw e;
                        }
                        try {
                            // 停5秒
                            Thread.sleep(5 * 1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        // i-- cancels the loop's i++, so the same image is tried again after the
                        // pause; continue skips the reset below.
                        i--;
                        continue;
                    }
                    // This point is reached after a success or a service exception, so either one
                    // ends the image's retries. For example, three client failures give iRetry 1,
                    // 2 and 3, and a success on the fourth try sets it back to 0.
                    iRetry = 0;
                }
            }
        } catch (Exception e) {
            error = e;
        }
        // With no images, the input is passed through and the stream ends at once.
        if (noImages) {
            try {
                emitter.onNext(imageJson);
                emitter.onComplete();
                return;
            } catch (Exception e) {
                error = e;
            }
        }
        if (error != null) {
            emitter.onError(error);
        }
        // The output is the same string as the input, not the parsed list.
        emitter.onNext(imageJson);
        emitter.onComplete();
    }
}
