/*
 * Builds a toast's view: it inflates one layout into itself and chooses a display mode from which
 * of message, icon and animationSource are set. Each mode sizes the container and child views,
 * loads content, and then makes the root visible. Remote animations go two ways: the
 * animation-only mode fetches JSON on a new thread and applies it through rootView.post, while the
 * message-plus-animation mode reads a disk file that AnimationDownloader fills in the background.
 * Fields must be set before initViews runs, because the constructors choose the mode there and the
 * layout is not re-chosen later.
 */
package app.toast;

import app.net.ApiHost;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garmetro.ybtoast.YBToastLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import com.bumptech.glide.Glide;
import com.app.ktk.R;

/**
 * Toast的根节点布局
 */
@SuppressWarnings({"UnusedDeclaration", "ResultOfMethodCallIgnored"})
public class ToastLayout extends FrameLayout {

    public Context context;
    public View rootView;
    public YBToastLayout layout;
    public TextView titleView;

    public LottieAnimationView animationView;
    public ImageView iconView;

    // An empty string and null both count as absent, because every check uses TextUtils.isEmpty.
    public String message = "";
    public String animationSource = "";

    // Handed straight to Glide's load, so it can be any model Glide accepts.
    public Object icon = null;

    // Passed to LottieAnimationView.setRepeatCount, where 0 plays the animation once.
    public int repeatCount = 0;
    public RelativeLayout container = null;

    // Read only in layoutTitle, which runs during construction, so setting it afterwards changes
    // nothing unless layoutTitle is called again.
    public boolean compactMode = false;
    public int screenWidth;

    // Leaves icon null and animationSource empty, so a non-empty message gives text mode and an
    // empty one shows nothing.
    public ToastLayout(Context context, String message) {
        super(context);
        this.message = message;
        initViews(context);
    }

    public ToastLayout(Context context, String message, String animationSource, int repeat, Object icon) {
        super(context);
        this.message = message;
        this.animationSource = animationSource;
        this.icon = icon;
        this.repeatCount = repeat;
        initViews(context);
    }

    public void initViews(Context context) {
        // With this as the root, inflate attaches the layout and returns this, so rootView is the
        // ToastLayout itself, and hiding rootView hides the whole toast.
        this.rootView = inflate(context, LayoutIds.yb_toast_default_layout, this);
        this.layout = rootView.findViewById(R.id.yb_toast_layout);
        this.container = rootView.findViewById(R.id.ybtoast_root);
        this.titleView = rootView.findViewById(R.id.yb_toast_title);
        this.iconView = rootView.findViewById(R.id.yb_toast_img);
        this.animationView = rootView.findViewById(R.id.yb_toast_anim);
        // Must be assigned before the mode methods below, which use it for sizes, Glide and the
        // cache directory.
        this.context = context;

        if (TextUtils.isEmpty(message))
            titleView.setVisibility(GONE);
        else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(message);
        }
        // Starts hidden, and each mode method sets it visible, so any combination that matches no
        // branch stays hidden; for example, icon and animation together with no message.
        rootView.setVisibility(GONE);

        // Read by layoutTitle to bound the title width.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        try {
            // 文本模式
            if (!TextUtils.isEmpty(message) && icon == null && TextUtils.isEmpty(animationSource)) {
                this.layoutTitle();
            } else
                // 图片模式
                if (TextUtils.isEmpty(message) && icon != null && TextUtils.isEmpty(animationSource)) {
                    this.showIconImage();
                } else
                    // 图片 + 文字
                    if (!TextUtils.isEmpty(message) && icon != null && TextUtils.isEmpty(animationSource)) {
                        this.showIconWithTitle();
                    } else
                        // 动画模式
                        if (TextUtils.isEmpty(message) && icon == null && !TextUtils.isEmpty(animationSource)) {
                            this.showLottieAnimation();
                        } else
                            // 远程缓存模式 动画 + 文字
                            if (!TextUtils.isEmpty(message) && icon == null && !TextUtils.isEmpty(animationSource)) {
                                this.showCachedAnimation();
                            }

        } catch (Exception e) {
            // If a mode method throws, the toast falls back to text-only layout, but only when
            // there is a message; otherwise it stays hidden.
            if (!TextUtils.isEmpty(message)) this.layoutTitle();
        }

    }

    /**
     * 展示动画
     */
    public final void showLottieAnimation() {
        // All modes except text mode make the container a square of this size.
        int width = (int) CustomToast.dpToPx(context, 120);
        ViewGroup.LayoutParams rootParams = container.getLayoutParams();
        rootParams.width = width;
        rootParams.height = width;
        container.setLayoutParams(rootParams);

        rootView.setVisibility(VISIBLE);
        // Centers the inner LinearLayout in the RelativeLayout container.
        LinearLayout root = findViewById(R.id.ll_root);
        RelativeLayout.LayoutParams llRootParams = (RelativeLayout.LayoutParams) root.getLayoutParams();
        llRootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.setLayoutParams(llRootParams);

        if (!TextUtils.isEmpty(animationSource)) {
            // The prefix test also matches "https". Any other string is taken as an asset name by
            // setAnimation.
            if (animationSource.startsWith("http")) {

                // The fetch runs on a new thread because Android forbids network access on the
                // main thread. The root is already visible, so if the fetch fails, for instance
                // when getInputStream throws on an error status, the toast shows with no
                // animation.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection urlConnection = null;
                        try {
                            URL url = new URL(ApiHost.rewrite(animationSource));
                            urlConnection = (HttpURLConnection) url.openConnection();
                            urlConnection.setConnectTimeout(5000);
                            urlConnection.setRequestMethod("GET");
                            InputStream inputStream = urlConnection.getInputStream();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                            final StringBuilder builder = new StringBuilder();
                            String line;
                            while ((line = reader.readLine()) != null) {
                                builder.append(line);
                            }

                            // Views may only be touched on the UI thread, so the result is posted
                            // there. animationSource serves as Lottie's cache key for the parsed
                            // composition.
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    animationView.setAnimationFromJson(builder.toString(), animationSource);
                                    animationView.setVisibility(VISIBLE);
                                    animationView.setRepeatCount(repeatCount);
                                    animationView.playAnimation();
                                }
                            });
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // also closes the response stream
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }
                        }
                    }
                }).start();

            } else {
                animationView.setAnimation(animationSource);
                animationView.setVisibility(VISIBLE);
                animationView.setRepeatCount(repeatCount);
                animationView.playAnimation();
            }
        }
    }

    // Reached from initViews only with a non-null icon, and then the icon is centered without a
    // title.
    public final void showIconImage() {
        int width = (int) CustomToast.dpToPx(context, 120);
        ViewGroup.LayoutParams rootParams = container.getLayoutParams();
        rootParams.width = width;
        rootParams.height = width;
        container.setLayoutParams(rootParams);

        LinearLayout root = findViewById(R.id.ll_root);
        RelativeLayout.LayoutParams llRootParams = (RelativeLayout.LayoutParams) root.getLayoutParams();
        llRootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.setLayoutParams(llRootParams);
        if (icon != null) {
            Glide.with(context).load(icon).into(iconView);
        }
        iconView.setVisibility(VISIBLE);
        rootView.setVisibility(VISIBLE);
    }

    public void layoutTitle() {
        // For a screen 1080 px wide, widthMax is 667 and widthMin is 270.
        int widthMax = (int) (screenWidth * 0.618), widthMin = (int) (screenWidth * 0.25);
        // An UNSPECIFIED measure gives the text's natural width on a single line.
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        titleView.measure(widthSpec, widthSpec);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        if (titleView != null) {
            // The 42 covers the two 21-margins. If dpToPx gives 63 per margin (126 in all), a
            // natural width of 600 totals 726, which is over 667, so the width becomes 541 and the
            // text wraps. A width of 100 totals 226, under 270, so the width becomes 270 and the
            // margins are left as the layout set them.
            if (titleView.getMeasuredWidth() + (int) CustomToast.dpToPx(getContext(), 42) > widthMax) {
                lp.width = widthMax - (int) CustomToast.dpToPx(getContext(), 42);
                lp.leftMargin = (int) CustomToast.dpToPx(getContext(), 21);
                lp.rightMargin = (int) CustomToast.dpToPx(getContext(), 21);
            } else if (titleView.getMeasuredWidth() + (int) CustomToast.dpToPx(getContext(), 42) < widthMin) {
                lp.width = widthMin;
            } else {
                lp.width = titleView.getMeasuredWidth();
                lp.leftMargin = (int) CustomToast.dpToPx(getContext(), 21);
                lp.rightMargin = (int) CustomToast.dpToPx(getContext(), 21);
            }

            // Only the vertical margins depend on compactMode: 6 instead of 11.
            if (compactMode) {
                lp.topMargin = (int) CustomToast.dpToPx(getContext(), 6);
                lp.bottomMargin = (int) CustomToast.dpToPx(getContext(), 6);
            } else {
                lp.topMargin = (int) CustomToast.dpToPx(getContext(), 11);
                lp.bottomMargin = (int) CustomToast.dpToPx(getContext(), 11);
            }

            titleView.setLayoutParams(lp);
        }
        rootView.setVisibility(VISIBLE);
    }

    // Places the animation above the title. For a remote source with no cache file, the bundled
    // placeholder "toast_icon_load.json" plays while the download runs in the background. The
    // toast already shown keeps the placeholder, and only later toasts with the same source get
    // the downloaded file.
    public final void showCachedAnimation() {
        int width = (int) CustomToast.dpToPx(context, 120);
        ViewGroup.LayoutParams rootParams = container.getLayoutParams();
        rootParams.width = width;
        rootParams.height = width;
        container.setLayoutParams(rootParams);

        LinearLayout.LayoutParams animParams = (LinearLayout.LayoutParams) animationView.getLayoutParams();
        animParams.topMargin = (int) CustomToast.dpToPx(getContext(), 18);
        animParams.bottomMargin = (int) CustomToast.dpToPx(getContext(), 2);
        animationView.setLayoutParams(animParams);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        lp.leftMargin = (int) CustomToast.dpToPx(getContext(), 14);
        lp.rightMargin = (int) CustomToast.dpToPx(getContext(), 14);
        titleView.setLayoutParams(lp);

        if (!TextUtils.isEmpty(animationSource)) {
            if (animationSource.startsWith("http")) {
                // check cache
                String cached = getCachedAnimationJson(animationSource);
                if (!TextUtils.isEmpty(cached)) {
                    animationView.setAnimationFromJson(cached, animationSource);
                } else {
                    animationView.setAnimation("toast_icon_load.json");
                }
                animationView.setVisibility(VISIBLE);
                animationView.setRepeatCount(repeatCount);
                rootView.setVisibility(VISIBLE);
                animationView.playAnimation();
            } else {
                animationView.setAnimation(animationSource);
                animationView.setRepeatCount(repeatCount);
                animationView.playAnimation();
                rootView.setVisibility(VISIBLE);
                animationView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 先查询本地是否有保存 url 对应的缓存文件，有：则加载本地缓存，无：则在后台下载并保存，下次加载则使用本地文件
     *
     * @param animationSource 动画地址
     * @return 本地缓存的动画 JSON，没有缓存时返回空字符串
     */
    private String getCachedAnimationJson(String animationSource) {
        // Returns "" for an empty source, a cache miss or a read error; the caller treats "" as a
        // miss.
        String json = "";
        try {
            if (TextUtils.isEmpty(animationSource)) return "";

            // Uses the same naming rule as AnimationDownloader, so reader and writer agree on the
            // file.
            String fileName = animationSource.replaceAll("\\W+", "");

            File file = new File(getCacheDirectory(context), fileName + ".json");
            if (!file.exists()) file = null;
            if (file != null) {
                FileInputStream inputStream = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                StringBuffer buffer = new StringBuffer();
                // Lines are joined with no separator, just as the downloader stored them.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                json = buffer.toString();

                inputStream.close();
            } else {
                // A download starts only when the file is missing. An existing empty file returns
                // "", so the caller shows the placeholder and no new download begins.
                new Thread(new AnimationDownloader(this, animationSource)).start();
            }

        } catch (Exception e) {
            // 读取失败时按无缓存处理
        }
        return json;

    }

    // Places the icon above the title, with the same margins that showCachedAnimation gives the
    // animation and the title.
    public final void showIconWithTitle() {
        int width = (int) CustomToast.dpToPx(context, 120);
        ViewGroup.LayoutParams rootParams = container.getLayoutParams();
        rootParams.width = width;
        rootParams.height = width;
        container.setLayoutParams(rootParams);

        if (icon != null) {
            Glide.with(context).load(icon).into(iconView);
        }
        iconView.setVisibility(VISIBLE);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        lp.topMargin = (int) CustomToast.dpToPx(getContext(), 18);
        lp.bottomMargin = (int) CustomToast.dpToPx(getContext(), 2);
        iconView.setLayoutParams(lp);

        LinearLayout.LayoutParams titleParam = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        titleParam.leftMargin = (int) CustomToast.dpToPx(getContext(), 14);
        titleParam.rightMargin = (int) CustomToast.dpToPx(getContext(), 14);

        titleView.setLayoutParams(titleParam);

        rootView.setVisibility(VISIBLE);
    }

    public void setTextSize(int textSize) {
        if (titleView != null) {
            // The unit is dip, so the size ignores the user's font-scale setting, unlike sp.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleColor(String titleColor) {
        if (titleView != null) {
            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB", and throws
            // IllegalArgumentException for an unknown string, which is not caught here.
            titleView.setTextColor(Color.parseColor(titleColor));
        }
    }

    /**
     * 返回缓存目录路径，外部存储不可用时使用内部缓存目录
     *
     * @param context 上下文
     * @return 缓存目录路径
     */
    public static String getCacheDirectory(Context context) {
        String path;
        boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // The external cache is used when storage is mounted or is not removable; otherwise the
        // internal cache is used. The reader and the downloader each call this method, so they get
        // the same directory only while the storage state stays the same.
        if (externalStorageAvailable || !Environment.isExternalStorageRemovable()) {
            path = context.getExternalCacheDir().getPath();
        } else {
            path = context.getCacheDir().getPath();
        }
        return path;
    }

    public void release() {
        if (animationView != null) {
            animationView.cancelAnimation();
        }
        // Fields such as titleView still point at the removed views, and setters after this act on
        // detached views.
        this.removeAllViews();
    }
}
