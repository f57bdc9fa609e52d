package app.html;

import app.storage.bos.BosClientHolder;
import app.ktk.core.util.common.AppUtils;

import com.app.ktk.bean.ImgsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片删除任务
 */
public class ImageDeleteTask implements c.a.a.b.g_2<String> {
    public final String imageJson;
    public final boolean deleteOriginal;

    public ImageDeleteTask(String imageJson, boolean deleteOriginal) {
        this.imageJson = imageJson;
        this.deleteOriginal = deleteOriginal;
    }

    @Override
    public void a(c.a.a.b.f_2<String> emitter) {
        c.a.a.f.e.b.d_2.a_2<String> observer = (c.a.a.f.e.b.d_2.a_2<String>) emitter;
        Exception error = null;
        boolean noImages = false;
        try {
            //json解析成ImgsBean,然后提取评论中的图片字段，删除图片
            List<ImgsBean> imgsBeanList = AppUtils.fromJson(imageJson, new b.g.a.f0.a_2<ArrayList<ImgsBean>>() {
            });
            // Unparseable or empty JSON just echoes the input and completes.
            if (imgsBeanList == null || imgsBeanList.size() == 0) {
                noImages = true;
            } else {
                //初始化BOS服务
                b.d.l.a.a_2 client = BosClientHolder.getBosClient();
                int maxRetry = 5;
                // iRetry 只在客户端异常时累加，成功后清零
                for (int i = 0, iRetry = 0; iRetry < maxRetry && i < imgsBeanList.size(); i++) {
                    ImgsBean imgsBean = imgsBeanList.get(i);
                    String name = imgsBean.getN();
                    try {
                        if(deleteOriginal){
                            // 先从tmp/复制到正式路径
                            client.a("cysq", "tmp/" + name, "cysq", name);
                        }
                        // 删除Object
                        client.b("cysq", "tmp/" + name);
                    } catch (b.d.d_2 e) {
                    } catch (b.d.b_2 e) {
                        try {
                            // 停5秒
                            Thread.sleep(5 * 1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        i--;
                        iRetry++;
                        continue;
                    }
                    iRetry = 0;
                }
            }
        } catch (Exception e) {
            error = e;
        }
        if (noImages) {
            try {
                observer.a(imageJson);
                observer.c();
                return;
            } catch (Exception e) {
                error = e;
            }
        }
        // An error is emitted and then the JSON is still emitted and the stream completed.
        if (error != null) {
            observer.a(error);
        }
        observer.a(imageJson);
        observer.c();
    }
}
