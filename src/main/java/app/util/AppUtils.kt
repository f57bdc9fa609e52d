/*
 * Collects the app's top-level helpers: string, number, date and file utilities, bitmap
 * downscaling with a JPEG cache, status-bar styling with reflection fallbacks, permission prompts,
 * signed form requests, a file-backed response cache, and coroutine adapters for Retrofit calls.
 * The preference helpers share the one `preferences` instance created by getPreferences. Through
 * it, counters written by recordAccessCount are read back by shouldShowTip to limit how often
 * permissions are requested. Network work goes through requestApi or loadWithCache into
 * subscribeIfOnline, which fails early when isNetworkConnected is false. Many helpers catch
 * exceptions and fall back to 0, an empty string, null or false instead of throwing.
 */
@file:JvmName("AppUtils")

package app.util

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2

import app.cache.net.CacheMode
import app.cache.net.CacheWritingCallback
import app.cache.net.HttpMethod
import app.cache.net.ResultCallback
import app.html.CameraLauncher
import app.html.CookieSyncCallback
import app.html.GalleryLauncher
import app.html.HtmlSpanLoader
import app.html.HtmlTextObserver
import app.html.OpenSettingsClickListener
import app.html.PermissionResultSubscriber
import app.html.PhotoPickerLauncher
import app.ktk.database.ExamDatabase
import app.net.ApiClient
import app.net.ApiHost
import app.net.ApiException
import app.net.ResultObserver
import app.net.SchedulerTransformer
import app.toast.CustomToast
import app.actionsheet.ActionSheetPresenter
import app.ui.CommonDialog
import app.ui.CustomTagHandler
import app.ui.HtmlImageGetter
import app.ui.menu.scroll.indicator.impl.navigator.model.PositionData
import app.user.session.UserSession

import com.app.ktk.R
import com.app.ktk.GarmetroApplication
import com.app.ktk.bean.CommonDialogBean
import com.app.ktk.bean.CookieInfo
import com.app.ktk.bean.UserInfoDefault
import com.app.ktk.http.bean.HttpHeadBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.bumptech.glide.request.RequestOptions
import com.google.gson.GsonBuilder
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.tbruyelle.rxpermissions3.RxPermissions

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.exceptions.CompositeException
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Supplier
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable
import io.reactivex.rxjava3.internal.operators.observable.ObservableScalarXMap
import io.reactivex.rxjava3.internal.util.ExceptionHelper
import io.reactivex.rxjava3.schedulers.Schedulers

import okhttp3.HttpUrl

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Enumeration
import java.util.Locale
import java.util.Objects
import java.util.Properties
import java.util.Random
import java.util.UUID
import java.util.regex.Pattern

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine

import me.iwf.photopicker.PhotoPickerActivity
import me.iwf.photopicker.utils.PermissionsConstant

/**
 * Holds the last dialog built by showPermissionDialog. A new dialog is built only when this is
 * null or no longer showing, so repeated calls do not stack several dialogs.
 */
var permissionDialog: CommonDialog? = null

/**
 * Created on the first getPreferences call and reused by every preference helper after that. It
 * stays null until that first call.
 */
var preferences: SharedPreferences? = null

/**
 * 把字符串list转成由分隔符连接起来的字符串
 *
 * @param seperator 分隔符
 * @param list      字符串list
 */
fun joinWithSeparator(seperator: String, list: List<String>): String {
    // A separator is appended after every element, then one separator's length is dropped from the
    // end. For example, ["a","b"] with "," builds "a,b," and returns "a,b". An empty list returns
    // "". Each += creates a new string, so the cost grows with the square of the list size.
    var src = ""
    for (s in list) {
        src += s + seperator
    }
    return src.dropLast(seperator.length)
}

/**
 * 检查给定对象是否为null
 *
 * @param arg     对象
 * @param message 异常信息
 */
fun <T> checkNotNullWithMessage(arg: T?, message: String) {
    // Only throws. It returns Unit, whereas requireNonNullWithMessage returns the checked value.
    if (arg == null) {
        throw NullPointerException(message)
    }
}

/**
 * 设置沉浸式状态栏
 *
 * @param mActivity
 */
@TargetApi(19)
fun makeStatusBarTransparent(mActivity: Activity) {
    val window = mActivity.window
    // The translucent flag is cleared first because it would draw its own scrim over the status
    // bar. The LAYOUT flags below let content extend under the bar.
    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets statusBarColor take effect.
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = Color.TRANSPARENT
}

/**
 * 将字节数组编码为base64字符串
 *
 * @param bytes
 */
fun encodeBase64(bytes: ByteArray): String {
    // NO_WRAP keeps the output on one line with no trailing newline. This matters because
    // buildSignHeader's result is passed as a request header value.
    return Base64.encodeToString(bytes, Base64.NO_WRAP)
}

/**
 * 获取文件夹大小
 *
 * @param file 文件夹
 * @return size
 */
fun getFolderSize(file: File): Long {
    // Recurses into subdirectories and sums File.length of plain files. listFiles returns null for
    // a non-directory or an unreadable directory, which adds 0. Any exception stops the walk and
    // returns the sum gathered so far.
    var size: Long = 0
    try {
        val fileList = file.listFiles()
        if (fileList != null) {
            for (i in fileList.indices) {
                // 如果下面还有文件
                if (fileList[i].isDirectory) {
                    size = size + getFolderSize(fileList[i])
                } else {
                    size = size + fileList[i].length()
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return size
}

/**
 * 检查该字符串是否为null、空或"null"
 *
 * @param str
 */
fun isNullOrEmptyString(str: String?): Boolean {
    // Whitespace-only input such as "  " is not treated as empty. The literal "null" is, so the
    // parse helpers below turn it into 0.
    return str == null || str == "" || str == "null"
}

/**
 * 获得系统是否有网络
 */
fun isNetworkConnected(): Boolean {
    // Uses the application instance, so no Context argument is needed. The result is false when
    // the service is missing, when no network is active, when the state is anything other than
    // CONNECTED, or when any exception occurs.
    var result = false
    try {
        val app = GarmetroApplication.instance
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return result
        val info = cm.activeNetworkInfo
        if (info != null && info.isConnected) {
            val status = info.state
            if (status == NetworkInfo.State.CONNECTED) {
                result = true
            }
        }
    } catch (e: Exception) {
    }

    return result
}

/**
 * 检查请求是否需要body
 *
 * @param method 请求方式
 */
fun hasRequestBody(method: String): Boolean {
    // The comparison is case-sensitive, so "get" or "head" count as having a body. Only the exact
    // strings GET and HEAD return false.
    return method != "GET" && method != "HEAD"
}

/**
 * 整数类型字符串转int型
 */
fun parseIntSafe(value: String?): Int {
    // Null, "" and "null" return 0 without logging. Unparsable text such as "12a", or a value
    // beyond Int range, logs the NumberFormatException and also returns 0, so a failure cannot be
    // told apart from a real zero.
    if (isNullOrEmptyString(value)) {
        return 0
    }
    var result = 0
    try {
        result = Integer.parseInt(value)
    } catch (e: NumberFormatException) {
        e.printStackTrace()
    }

    return result
}

/**
 * 返回long类型内容
 *
 * @param value 数字字符串
 */
fun parseLongSafe(value: String?): Long {
    // Same rules as parseIntSafe, with the Long range: empty or "null" input returns 0 silently,
    // and malformed input logs and returns 0.
    if (isNullOrEmptyString(value)) {
        return 0
    }
    var result: Long = 0
    try {
        result = java.lang.Long.parseLong(value)
    } catch (e: NumberFormatException) {
        e.printStackTrace()
    }

    return result
}

/**
 * 读取本地的图片并判断图片的大小进行图片的压缩
 *
 * @param photoPath 照片的路径
 * @return 压缩后图片的保存路径
 */
fun compressImage(photoPath: String): String {
    // The cache file is named by the MD5 of the source path, so one path always maps to one file.
    // An existing cached file is returned at once, without checking whether the source image has
    // changed since.
    val key = md5String(photoPath)
    val cacheImageFile = UserSession.imageCacheDir + key + ".jpg"
    if (isFileExistsInDir(cacheImageFile, "")) {
        return cacheImageFile
    }
    // 目标图片尺寸
    val destImageWidth = 960
    // destImageHeight is used only as the upper bound in the long-image branch below. Otherwise
    // the height target is destImageWidth.
    val destImageHeight = 1980
    val options = BitmapFactory.Options()
    // The first decode fills outWidth/outHeight only and allocates no pixels. The same options
    // object is reused for the real decode after inJustDecodeBounds is reset.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(photoPath, options)
    // 图片原始尺寸
    val imageHeight = options.outHeight
    val imageWidth = options.outWidth
    // 判断是否存在特殊比例（长图）
    var scaleHeight = destImageHeight.toDouble()
    // Integer division decides what counts as a long image. For 500×2000, 2000/500 = 4 > 3 and the
    // width is under 640, so scaleHeight = min(960*960/500 = 1843, 1980) = 1843. Any other image
    // gets a 960 height target.
    if (imageWidth != 0 && imageHeight / imageWidth > 3 && imageWidth < 640) {
        scaleHeight = Math.min((destImageWidth * destImageWidth / imageWidth).toDouble(), scaleHeight)
    } else {
        scaleHeight = destImageWidth.toDouble()
    }
    // 计算缩放比例
    var scaleHeightValue = 1.0
    var scaleWidthValue = 1.0
    // Scaling happens only when a side exceeds its target. The smaller of the two ratios wins so
    // that both sides fit. For 4000 wide × 3000 high, the ratios are 960/3000 = 0.32 and 960/4000
    // = 0.24; 0.24 is chosen, giving a 960×720 target.
    if (imageHeight > scaleHeight || imageWidth > destImageWidth) {
        scaleHeightValue = scaleHeight / imageHeight.toDouble()
        scaleWidthValue = destImageWidth / imageWidth.toDouble()
        scaleHeightValue = if (scaleHeightValue < scaleWidthValue) scaleHeightValue else scaleWidthValue
    }
    // 处理图片内存溢出问题
    options.inPreferredConfig = Bitmap.Config.RGB_565
    options.inPurgeable = true
    options.inInputShareable = true
    val scaledWidth = (imageWidth * scaleHeightValue).toInt()
    val scaledHeight = (imageHeight * scaleHeightValue).toInt()
    // Both quotients use imageHeight. For the 4000×3000 example, 3000/960 = 3.125 and 3000/720 ≈
    // 4.17, so sampleSize is 3.125.
    val sampleSize = Math.min(imageHeight / scaledWidth.toDouble(), imageHeight / scaledHeight.toDouble())
    var powerOfTwo = 1.0f
    // BitmapFactory rounds inSampleSize down to a power of two, so the loop picks the largest
    // power of two not above sampleSize. For 3.125 that is 2, and the decode yields 2000×1500,
    // still no smaller than the target.
    while (powerOfTwo * 2f <= sampleSize) {
        powerOfTwo *= 2f
    }
    options.inSampleSize = powerOfTwo.toInt()
    options.inJustDecodeBounds = false
    options.inDither = false
    var scaledBitmap: Bitmap? = BitmapFactory.decodeFile(photoPath, options)
    if (isBitmapValid(scaledBitmap)) {
        val inWidth = scaledBitmap!!.width
        val inHeight = scaledBitmap.height
        var outWidth = scaledWidth
        var outHeight = scaledHeight
        // If truncation made a target side 0, the decoded size is used for that side instead.
        outWidth = if (outWidth > 0) outWidth else inWidth
        outHeight = if (outHeight > 0) outHeight else inHeight

        // Caps each side at 2048. Positive targets computed above are at most 960 wide and 1980
        // high, so the cap can only apply after the fallback to the decoded size.
        val maxSize = 2048
        if (outWidth > maxSize) {
            outHeight = (maxSize / inWidth.toFloat() * outHeight).toInt()
            outWidth = maxSize
        }
        if (outHeight > maxSize) {
            outWidth = (maxSize / inHeight.toFloat() * outWidth).toInt()
            outHeight = maxSize
        }

        var width = outWidth
        var height = outHeight
        // Taking the larger ratio makes the scaled bitmap cover the target box on both axes; the
        // crop below trims any excess instead of leaving a gap. For 2000×1500 to 960×720, both
        // ratios are 0.48, so no crop is needed.
        val bScaleX = width.toFloat() / inWidth.toFloat()
        val bScaleY = height.toFloat() / inHeight.toFloat()
        val bScale = if (bScaleX > bScaleY) bScaleX else bScaleY
        if (!isBitmapValid(scaledBitmap)) {
            scaledBitmap = null
        } else if (bScale != 1.0f) {
            // 缩放，新图与原图不同时回收原图
            val unscaledBitmap: Bitmap = scaledBitmap
            var resultBitmap: Bitmap? = null
            try {
                val w = unscaledBitmap.width
                val h = unscaledBitmap.height
                val mat = Matrix()
                mat.postScale(bScale, bScale)
                resultBitmap = Bitmap.createBitmap(unscaledBitmap, 0, 0, w, h, mat, true)
            } catch (err: Exception) {
                err.printStackTrace()
            } finally {
                if (resultBitmap != unscaledBitmap) {
                    unscaledBitmap.recycle()
                }
            }
            scaledBitmap = resultBitmap
        }
        // 剪裁
        if (scaledBitmap!!.width > width || scaledBitmap.height > height) {
            if (isBitmapValid(scaledBitmap) && width > 0 && height > 0) {
                val uncroppedBitmap: Bitmap = scaledBitmap
                var resultBitmap: Bitmap? = null
                try {
                    val w = uncroppedBitmap.width
                    val h = uncroppedBitmap.height
                    val x: Int
                    val y: Int
                    if (w > width) {
                        x = (w - width) / 2
                    } else {
                        width = w
                        x = 0
                    }
                    if (h > height) {
                        y = (h - height) / 2
                    } else {
                        height = h
                        y = 0
                    }
                    resultBitmap = Bitmap.createBitmap(uncroppedBitmap, x, y, width, height)
                } catch (err: Exception) {
                    err.printStackTrace()
                } finally {
                    // Same ownership rule as the scaling step: the uncropped bitmap is recycled
                    // only when createBitmap produced a new one.
                    if (resultBitmap != uncroppedBitmap) {
                        uncroppedBitmap.recycle()
                    }
                }
                scaledBitmap = resultBitmap
            } else {
                scaledBitmap = null
            }
        }
    } else {
        scaledBitmap = null
    }
    if (scaledBitmap != null) {
        var fos: FileOutputStream? = null
        try {
            val file = File(cacheImageFile)
            var mounted = false
            try {
                mounted = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The file is written only when external storage reports MEDIA_MOUNTED and no file
            // exists yet at that path. JPEG quality 100 keeps detail; the size reduction comes
            // from the downscaling.
            if (mounted && !file.exists()) {
                val parent = file.parentFile
                // createNewFile runs only when the parent directory had to be created.
                // FileOutputStream creates the file in the other case.
                if (!parent.exists()) {
                    parent.mkdirs()
                    file.createNewFile()
                }
                fos = FileOutputStream(cacheImageFile)
                // 压缩并且写入文件
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
            } catch (e: Exception) {
            }
        }

        // 回收
        if (!scaledBitmap.isRecycled) {
            scaledBitmap.recycle()
        }
    }
    // The path is returned even when nothing was written, for example after a failed decode or
    // with storage not mounted, so a file may not exist at it.
    return cacheImageFile
}

/**
 * 将阿拉伯数字按汉字读法转换
 *
 * @param number 阿拉伯数字表示的数字
 * @return 汉语表示的数字
 */
fun numberToChinese(number: Int): String {

    // The number is split by its decimal length, emitting the leading digit with its unit and
    // recursing on the remainder. The range handled is 1 to 99999; longer numbers return "". Zero
    // also returns "", because numberToChineseDigit(0) is "". Traces: 21 → "二十一", 105 → "一百零五",
    // 2005 → "二千零五", 10000 → "一萬".
    val temp = number.toString()
    val digit: String
    if (temp.length == 1) {    //长度为1
        digit = numberToChineseDigit(number)
    } else if (temp.length == 2) {    //长度为2
        // A leading 1 in a two-digit value is left out, so 15 gives "十五". The same rule applies to
        // the remainder of larger numbers, so 115 gives "一百十五" and 110 gives "一百十".
        digit = if (temp.substring(0, 1) != "1") {
            numberToChineseDigit(number / 10) + "十"
        } else {
            "十"
        } + numberToChinese(number % 10)
    } else if (temp.length == 3) {    //长度为3
        digit = "${numberToChineseDigit(number / 100)}百".let {
            // "零" is inserted only when the non-zero remainder has fewer digits than the place
            // below this unit. For 105, the remainder 5 has 1 digit, fewer than 2, so "零" is
            // added; for 150, the remainder has 2 digits, so it is not.
            if (number % 100 != 0 && (number % 100).toString().length < 2) {
                it + "零"
            } else {
                it
            }
        } + numberToChinese(number % 100)
    } else if (temp.length == 4) {    //长度为4
        digit = "${numberToChineseDigit(number / 1000)}千".let {
            if (number % 1000 != 0 && (number % 1000).toString().length < 3) {
                it + "零"
            } else {
                it
            }
        } + numberToChinese(number % 1000)
    } else if (temp.length == 5) {    //长度为5
        digit = "${numberToChineseDigit(number / 10000)}萬".let {
            if (number % 10000 != 0 && (number % 10000).toString().length < 4) {
                it + "零"
            } else {
                it
            }
        } + numberToChinese(number % 10000)
    } else {
        digit = ""
    }

    return digit
}

/**
 * 将1-9的阿拉伯数字转换成汉字，其他数字返回空字符串
 */
fun numberToChineseDigit(number: Int): String {

    // Returning "" for 0 is what makes trailing zeros vanish in numberToChinese: 20 gives "二" +
    // "十" + "".
    return when (number) {
        1 -> "一"
        2 -> "二"
        3 -> "三"
        4 -> "四"
        5 -> "五"
        6 -> "六"
        7 -> "七"
        8 -> "八"
        9 -> "九"
        else -> ""
    }
}

/**
 * 获取屏幕分辨率宽度，以像素（PX）为单位返回整数
 *
 * @param context 上下文
 */
fun getScreenWidth(context: Context): Int {
    val manager = context
        .getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val dm = DisplayMetrics()
    // getMetrics reports the area available to the app, which can be smaller than the physical
    // panel when system bars take up space.
    manager.defaultDisplay.getMetrics(dm)
    return dm.widthPixels
}

/**
 * 判断MIUI（版本号不低于5）
 */
fun isMiui(): Boolean {
    var check = false
    try {
        // Reads build.prop from the system root directory and returns true only for a numeric
        // version code of at least 5. An unreadable file, a missing property or non-numeric text
        // all yield false.
        val prop = Properties()
        prop.load(FileInputStream(File(Environment.getRootDirectory(), "build.prop")))
        val version = prop.getProperty("ro.miui.ui.version.code", null)
        if (version != null) {
            check = Integer.parseInt(version) >= 5
        }
    } catch (e: Exception) {
    }

    return check
}

/**
 * Activity是否已关闭
 *
 * @param context
 */
fun isActivityInvalid(context: Context?): Boolean {
    if (context == null) {
        return true
    }
    try {
        // Non-Activity contexts, such as the Application, are never reported as invalid. Only a
        // finishing or destroyed Activity is.
        if (context !is Activity) return false
        if (context.isFinishing || context.isDestroyed) {
            return true
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return false
}

/**
 * 用于dip单位转换成像素（px）的(有以0.5为底的四舍五入)
 *
 * @param context
 * @param dipValue
 */
fun dipToPxDouble(context: Context, dipValue: Double): Int {
    val scale = context.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example, 10dp
    // at density 2.625 gives 26.25 + 0.5 = 26.75, which truncates to 26.
    return (dipValue * scale + 0.5).toInt()//( dpValue * scale + 0.5 ) 四舍五入取整
}

fun checkZoomLevels(minZoom: Float, midZoom: Float, maxZoom: Float) {
    // Enforces min < mid < max strictly, so equal values fail too: (1, 1, 3) throws the minimum
    // message. Only the first broken rule is reported.
    if (minZoom >= midZoom) {
        throw IllegalArgumentException("Minimum zoom has to be less than Medium zoom. Call setMinimumZoom() with a more appropriate value")
    } else if (midZoom >= maxZoom) {
        throw IllegalArgumentException("Medium zoom has to be less than Maximum zoom. Call setMaximumZoom() with a more appropriate value")
    }
}

fun nextPowerOfTwo(value: Int): Int {
    // For a value above 1, returns the smallest power of two at or above it. For 5: value−1 = 4
    // has 29 leading zeros, so the result is 1 shl 3 = 8. For 8: 7 also has 29 leading zeros, so
    // the result is 8. Inputs 0 and 1 both give 1, because the shift distance is taken modulo 32.
    return 1 shl (32 - Integer.numberOfLeadingZeros(value - 1))
}

/**
 * 将指定格式的时间值转换为秒数返回
 *
 * @param dateText
 * @param format
 */
fun dateStringToSeconds(dateText: String, format: String): Long {
    if (TextUtils.isEmpty(dateText) || TextUtils.isEmpty(format)) {
        return 0
    }
    // SimpleDateFormat uses the device's default locale and time zone, so the same text can give
    // different epoch seconds in different zones. Unparsable text logs the error and returns 0.
    val sdf = SimpleDateFormat(format)
    var date: Date? = null
    try {
        date = sdf.parse(dateText)
    } catch (e: ParseException) {
        e.printStackTrace()
    }

    if (date == null) {
        return 0
    }
    val ca = Calendar.getInstance()
    ca.time = date
    // The Calendar only reads the parsed instant back, so this equals date.time / 1000, truncating
    // any milliseconds.
    return ca.timeInMillis / 1000
}

/**
 * 获取当前应用的版本号
 *
 * @param mContext
 */
fun getVersionCode(mContext: Context): Int {
    // Stays at -1 only when the package lookup fails.
    var versionCode = -1
    try {
        val pi = mContext.packageManager.getPackageInfo(mContext.packageName, 0)
        versionCode = pi.versionCode
    } catch (e: PackageManager.NameNotFoundException) {
    }

    return versionCode
}

/**
 * 检测手机是否有效号码
 *
 * @param mobiles 手机号码
 * @return true表示有效
 */
fun isValidPhoneNumber(mobiles: String?): Boolean {
    // Requires exactly 11 digits starting with 1. The first two digits must then be in 13..19, so
    // numbers starting 10, 11 or 12 are rejected even though they match the pattern.
    val regex = Pattern.compile("^1\\d{10}$")
    if (mobiles == null || mobiles == "" || mobiles.length != 11) {
        return false
    }
    if (regex.matcher(mobiles).matches()) {
        val header = Integer.valueOf(mobiles.substring(0, 2))!!
        if (header > 12 && header <= 19) {
            return true
        }
    }
    return false
}

/**
 * 获取SharedPreferences
 *
 * @param context
 * @return SharedPreferences
 */
fun getPreferences(context: Context): SharedPreferences {
    // Created once, lazily. Later calls ignore their context argument and return the cached
    // instance, so every helper here reads and writes the same "ktk" file.
    if (preferences == null) {
        preferences = context.getSharedPreferences(
                "ktk", Context.MODE_PRIVATE)
    }
    return preferences!!
}

/**
 * formatTimestamp relies on this to count the digits of a Long.
 */
fun toStringOrEmpty(obj: Any?): String {
    if (obj == null) {
        return ""
    }
    return obj.toString()
}

/**
 * 获取状态栏高度
 *
 * @param context
 * @return 状态栏高度
 */
fun getStatusBarHeight(context: Context): Int {
    try {
        // Looks up the status-bar height through the internal dimen class by reflection, then
        // converts the resource to pixels. Any reflection failure yields 0, so callers must accept
        // 0 as "unknown".
        val dimenClass = Class.forName("com.android.internal.R\$dimen")
        val dimens = dimenClass.newInstance()
        val resId = dimenClass.getField("status_bar_height").get(dimens) as Int
        return context.resources.getDimensionPixelSize(resId)
    } catch (e: Exception) {
        e.printStackTrace()
        return 0
    }

}

suspend fun <T : Any> Call<T>.awaitResponse(): Response<T> {
    // Bridges the enqueue callback to a suspension. The Response is returned for both successful
    // and non-2xx status codes; only transport failures throw. Cancelling the coroutine cancels
    // the call.
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { cancel() }
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) = continuation.resume(response)
            override fun onFailure(call: Call<T>, t: Throwable) = continuation.resumeWithException(t)
        })
    }
}

/**
 * 在默认调度器上抛出该异常
 */
suspend fun Exception.dispatchAndAwait() {
    // Always ends by throwing this exception. The resume first hops through Dispatchers.Default
    // and then the continuation's own dispatcher, so the throw happens in a later dispatch rather
    // than inline. Returning COROUTINE_SUSPENDED is what stops the function from completing
    // synchronously.
    suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
        Dispatchers.Default.dispatch(continuation.context, Runnable { continuation.intercepted().resumeWithException(this) })
        COROUTINE_SUSPENDED
    }
}

/**
 * 判断当前应用是否处于前台
 *
 * @param mContext
 */
fun isAppForeground(mContext: Context): Boolean {
    val activityManager = mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val packageName = mContext.packageName
    // The process name must equal the package name exactly, so secondary processes named
    // "package:suffix" are not counted. A null process list gives false.
    val appProcesses = activityManager.runningAppProcesses ?: return false
    for (appProcess in appProcesses) {
        if (appProcess.processName == packageName && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return true
        }
    }
    return false
}

fun checkArgumentWithMessage(expression: Boolean, message: String) {
    if (!expression) {
        throw IllegalArgumentException(message)
    }
}

fun isMediaUri(uri: Uri?): Boolean {
    // True only for content-scheme URIs whose authority equals MediaStore.AUTHORITY. URIs from
    // other content providers and file URIs return false.
    return uri != null && "content" == uri.scheme && MediaStore.AUTHORITY == uri.authority
}

fun checkArgumentWithValue(expression: Boolean, errorMessage: Any?) {
    if (!expression) {
        // A null errorMessage becomes the text "null", because Kotlin's Any?.toString handles
        // null.
        throw IllegalArgumentException(errorMessage.toString())
    }
}

/**
 * Decodes at full resolution with no sampling, so memory is about width × height × 2 bytes under
 * RGB_565. Returns null when the file cannot be decoded.
 */
fun decodeBitmapFile(path: String): Bitmap? {
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = false
    options.inPurgeable = true
    options.inInputShareable = true
    options.inSampleSize = 1
    options.inPreferredConfig = Bitmap.Config.RGB_565
    return BitmapFactory.decodeFile(path, options)
}

/**
 * 根据后缀或文件头获取图片类型
 */
fun getImageExtension(filePath: String): String {
    // The extension check is case-sensitive, so ".JPG" or ".jpeg" fall through to reading the
    // header. Otherwise the first four bytes are read as uppercase hex and matched against fixed
    // signatures. An unreadable file leaves value null and yields "".
    if (isNullOrEmptyString(filePath)) return ""
    if (filePath.endsWith(".jpg")) return "jpg"
    if (filePath.endsWith(".png")) return "png"
    if (filePath.endsWith(".gif")) return "gif"
    var value: String? = null
    var fis: FileInputStream? = null
    try {
        fis = FileInputStream(filePath)
        val b = ByteArray(4)
        fis.read(b, 0, b.size)
        value = bytesToHex(b)
    } catch (ignored: Exception) {
    } finally {
        if (fis != null) {
            try {
                fis.close()
            } catch (ignored: IOException) {
            }
        }
    }
    // JPEG files can come back as either "jpeg" or "jpg", depending on which marker follows the
    // start bytes, so callers must accept both spellings.
    val returnValue = when (value) {
        "424D76D2" -> "bmp"
        "47494638" -> "gif"
        "89504E47" -> "png"
        "52494646" -> "webp"
        "FFD8FFE0" -> "jpeg"
        // any other JPEG marker after FFD8FF, such as the EXIF one (FFD8FFE1)
        else -> if (value?.startsWith("FFD8FF") == true) "jpg" else ""
    }
    return if (isNullOrEmptyString(returnValue)) {
        ""
    } else returnValue
}

/**
 * 把对象数组转成由分隔符连接起来的字符串
 *
 * @param seperator 分隔符
 * @param strs      对象数组
 */
fun joinArrayWithSeparator(seperator: String, vararg strs: Any?): String {
    var src = ""
    for (s in strs) {
        // Each element goes through toString, so a null element becomes the text "null". As in
        // joinWithSeparator, the last separator is removed afterwards.
        src += s.toString() + seperator
    }
    return src.dropLast(seperator.length)
}

/**
 * 获取屏幕分辨率高度，以像素（PX）为单位返回整数
 *
 * @param mContext 上下文
 */
fun getScreenHeight(mContext: Context): Int {

    val manager = mContext
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val dm = DisplayMetrics()
    manager.defaultDisplay.getMetrics(dm)
    return dm.heightPixels
}

/**
 * 设置6.0+状态栏字体颜色，以及针对小米和魅族的适配
 *
 * @param isDarkMode true为深色模式，false为浅色模式
 */
fun setStatusBarDarkMode(activity: Activity, isDarkMode: Boolean) {

    var modeCheck: Int
    // Picks one strategy code and applies it in the when below. When isMiui() is true (version
    // code 5 or higher) the plain TYPE_M path is used. Because isMiui() was false in this branch,
    // the second build.prop read can reach TYPE_MIUI only with a version code of exactly 4, or
    // when the first read failed.
    if (!isMiui()) {
        modeCheck = TYPE_NONE
        // MIUI V4 及以上
        var isMiuiV4 = false
        try {
            val prop = Properties()
            prop.load(FileInputStream(File(Environment.getRootDirectory(), "build.prop")))
            val version = prop.getProperty("ro.miui.ui.version.code", null)
            isMiuiV4 = version != null && Integer.parseInt(version) >= 4
        } catch (e: Exception) {
        }
        if (isMiuiV4) {
            modeCheck = TYPE_MIUI
        } else {
            // Flyme 4 及以上
            var isFlyme4 = false
            val display = Build.DISPLAY
            // The Flyme branch needs the Flyme marker in Build.DISPLAY plus a space-separated
            // token such as "4.1.2A": a major version 4–9, then dotted digit groups.
            if (!TextUtils.isEmpty(display) && display.contains("Flyme")) {
                for (part in display.split(" ")) {
                    if (part.matches(Regex("^[4-9]\\.(\\d+\\.)+\\S*"))) {
                        isFlyme4 = true
                        break
                    }
                }
            }
            if (isFlyme4) {
                modeCheck = TYPE_FLYME
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                modeCheck = TYPE_M
            }
        }
    } else {
        modeCheck = TYPE_M
    }
    when (modeCheck) {
        TYPE_MIUI -> {
            val window = activity.window
            if (window != null) {
                // setExtraFlags(value, mask) writes only the masked bits. Passing the flag as both
                // sets it; passing 0 with the flag as mask clears it. Any reflection failure is
                // swallowed and leaves the bar unchanged.
                val windowClass = window.javaClass
                try {
                    val darkModeFlag: Int
                    val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                    val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                    darkModeFlag = field.getInt(layoutParams)
                    val setExtraFlags = windowClass.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    if (isDarkMode) {
                        setExtraFlags.invoke(window, darkModeFlag, darkModeFlag)//状态栏透明且黑色字体
                    } else {
                        setExtraFlags.invoke(window, 0, darkModeFlag)//清除黑色字体
                    }
                    // 同时设置系统API的状态栏标志
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (isMiui()) {
                            if (isDarkMode) {
                                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            } else {
                                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }

        // Toggles only the LIGHT_STATUS_BAR bit and keeps the other visibility flags. It writes
        // back only when the value actually changes.
        TYPE_FLYME -> try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val decorView = activity.window.decorView
                if (decorView != null) {
                    var vis = decorView.systemUiVisibility
                    if (isDarkMode) {
                        vis = vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    } else {
                        vis = vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                    }
                    if (decorView.systemUiVisibility != vis) {
                        decorView.systemUiVisibility = vis
                    }
                }
            }
        } catch (e: Exception) {
        }

        // Replaces the whole systemUiVisibility value, so flags set elsewhere on the decor view
        // are dropped.
        TYPE_M -> {
            val decorView = activity.window.decorView
            if (isDarkMode) {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }
    }
}

/**
 * Strategy codes shared by setStatusBarDarkMode and setStatusBarStyle. They exist only inside this
 * file and are compared, never stored.
 */
private const val TYPE_NONE = 0
private const val TYPE_MIUI = 1
private const val TYPE_FLYME = 2
private const val TYPE_M = 3//6.0

/**
 * 手机号码部分隐藏
 *
 * @param phone 手机号
 * @return 处理后的效果
 */
fun maskPhoneNumber(phone: String): String {
    // Only numbers that pass isValidPhoneNumber are masked: the first three and last four digits
    // are kept and digits 4–7 are replaced. Anything else, including numbers with spaces or a
    // country prefix, is returned unchanged.
    if (isValidPhoneNumber(phone)) {
        return phone.substring(0, 3) + "****" + phone.substring(7, 11)
    } else {
        return phone
    }
}

@SuppressLint("SimpleDateFormat")
fun parseDate(dateText: String?, format: String): Date? {
    // Null or unparsable text gives null, since SimpleDateFormat.parse throws on both and the
    // catch swallows it. The format is lenient, so out-of-range fields such as month 13 roll over
    // into the next year instead of failing.
    val sdf = SimpleDateFormat(format)
    var date: Date? = null
    try {
        date = sdf.parse(dateText)
    } catch (e: Exception) {

    }

    return date
}

/**
 * 从bytes中获取以冒号分割的十六进制形式
 *
 * @param bytes
 */
fun bytesToColonHex(bytes: ByteArray?): String? {
    // Formats each byte as two unsigned uppercase hex digits joined by colons, so {0x0A, 0xFF}
    // gives "0A:FF". Null or empty input gives null, which getMacAddressFromInterfaces uses to
    // skip interfaces that have no hardware address.
    if (bytes == null || bytes.isEmpty()) return null
    val buf = StringBuilder()
    for (i in bytes.indices) {
        buf.append(String.format("%02X:", bytes[i]))
    }
    if (buf.isNotEmpty()) {
        buf.deleteCharAt(buf.length - 1)
    }
    return buf.toString()
}

/**
 * Returns the hardware address of the first interface, in enumeration order, that reports a
 * non-empty one. Interfaces without one, such as loopback, are skipped. Null is returned when no
 * interface qualifies.
 */
fun getMacAddressFromInterfaces(): String? {
    var macAddress: String? = null
    var interfaces: Enumeration<NetworkInterface>? = null
    try {
        interfaces = NetworkInterface.getNetworkInterfaces()
    } catch (e: SocketException) {
        e.printStackTrace()
    }

    if (interfaces == null) {
        return null
    }
    while (interfaces.hasMoreElements()) {
        val networkInterface = interfaces.nextElement()

        try {
            val address = networkInterface.hardwareAddress
            macAddress = bytesToColonHex(address)
            if (macAddress == null) {
                continue
            }

            break
        } catch (e: SocketException) {
            e.printStackTrace()
        }

    }
    return macAddress
}

/**
 * Looks for the first non-loopback address whose text has no ':' (an IPv4 form), then formats that
 * interface's hardware address as uppercase colon-separated hex. Any failure, including finding no
 * such address, falls into the outer catch and returns null.
 */
fun getLocalMacAddress(): String? {
    var mac: String? = null
    try {
        var ip: InetAddress? = null
        try {
            val netInterfaces = NetworkInterface.getNetworkInterfaces()
            while (netInterfaces.hasMoreElements()) {
                val ni = netInterfaces.nextElement()
                val address = ni.inetAddresses
                while (address.hasMoreElements()) {
                    val candidate = address.nextElement()
                    // ip keeps the candidate only when the inner loop breaks on it; otherwise it
                    // is reset, so the outer loop stops only once a suitable address is found.
                    ip = candidate
                    if (!candidate.isLoopbackAddress && candidate.hostAddress.indexOf(":") == -1) {
                        break
                    }

                    ip = null
                }
                if (ip != null) {
                    break
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        val ni = NetworkInterface.getByInetAddress(ip)
        val macByte = ni.hardwareAddress
        val sb = StringBuffer()
        for (i in macByte.indices) {
            if (i != 0) {
                sb.append(':')
            }

            // Masking with 0xFF turns negative bytes into 0–255 before hex conversion, and single
            // digits get a leading 0, so a byte of 0x05 gives "05".
            val s = Integer.toHexString(macByte[i].toInt() and 0xFF)
            sb.append(if (s.length == 1) "0$s" else s)
        }
        mac = sb.toString().uppercase()
    } catch (e: Exception) {
    }

    return mac
}

/**
 * 判断文件是否存在
 */
fun isFileExists(path: String?): Boolean {
    // Paths made up only of whitespace or control characters (chars ≤ ' ') return false without
    // touching the file system. Exceptions from File.exists also give false.
    if (path != null && path.trim { it <= ' ' }.isNotEmpty()) {
        val exists: Boolean
        try {
            exists = File(path).exists()
        } catch (e: Exception) {
            return false
        }
        return exists
    }
    return false
}

/**
 * 自动登录
 */
fun autoLogin() {
    // Does nothing unless a user is logged in and an exam code with a sortId exists.
    if (!UserInfoDefault.isLoginFlg()) {
        return
    }
    val sortId = UserSession.findExamCode()?.sortId ?: return
    // The cookie record is stored per user in ExamDatabase, under a key built from getSQH, and is
    // read back as CookieInfo.
    val cookieKey = "cookie_jsonInfo_sqh_${UserInfoDefault.getSQH()}"
    val cookieInfo = ExamDatabase.getInstance().getObject(cookieKey, null, CookieInfo::class.java) as CookieInfo?
    if (cookieInfo != null) {
        val time = parseDate(cookieInfo.expireTime, "yyyy-MM-dd HH:mm:ss")
        // Login is skipped while expireTime, parsed as "yyyy-MM-dd HH:mm:ss", is still in the
        // future. A missing record, unparsable text or a past expiry all lead to a new login.
        if (time != null && time.time > Date().time) { // 有效
            return
        }
    }
    // linkedMapOf keeps insertion order. buildSignHeader concatenates the values in this order to
    // compute the signature.
    val params = linkedMapOf<String, String>()
    params["userId"] = UserInfoDefault.getSQH()
    params["mobile"] = UserInfoDefault.getMobileTel()
    params["userName"] = UserInfoDefault.getRealName()
    params["sortId"] = sortId
    requestApi<Any>("https://api.example/v1/app/login", params, true, CookieSyncCallback())
}

/**
 * 查询该文件夹所有文件的大小之和
 *
 * @param path 文件夹
 * @return 文件夹所有文件的大小之和
 */
@Throws(IOException::class)
fun getTotalSize(path: File): Long {
    // Unlike getFolderSize, file sizes come from getFileSize and IOExceptions propagate to the
    // caller. A missing path or an empty directory returns 0.
    var totalSize: Long = 0
    val childPath = path.listFiles()
    if (childPath == null || childPath.isEmpty()) {
        return totalSize
    }
    var i = 0
    while (i < childPath.size) {
        if (childPath[i].isDirectory) {
            totalSize += getTotalSize(childPath[i])
        } else {
            totalSize += getFileSize(childPath[i])
        }
        i++
    }

    return totalSize
}

fun putInt(context: Context, key: String, value: Int) {
    val preferences = getPreferences(context)
    val editor = preferences.edit()
    editor.putInt(key, value)
    // apply updates the in-memory values at once and writes to disk in the background.
    editor.apply()
}

fun checkAndRequestReadStorage(activity: Activity): Boolean {
    // Returns the current grant state only. The request is asynchronous with request code 2, and
    // its result arrives in the activity's onRequestPermissionsResult. So false here means "not
    // granted yet", not "denied".
    val hasReadStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    if (!hasReadStoragePermission) {
        ActivityCompat.requestPermissions(activity, PermissionsConstant.PERMISSIONS_EXTERNAL_READ, 2)
    }
    return hasReadStoragePermission
}

/**
 * 获取图片类型
 *
 * @param byteArrayPool 字节数组池
 * @return 当前图片类型
 */
@Throws(IOException::class)
fun getImageType(parsers: List<ImageHeaderParser>, `is`: InputStream?, byteArrayPool: ArrayPool): ImageHeaderParser.ImageType {
    if (`is` == null) {
        return ImageHeaderParser.ImageType.UNKNOWN
    }

    var mis: InputStream = `is`
    // Each parser consumes header bytes, so the stream must support mark/reset. A non-markable
    // stream is wrapped in Glide's RecyclableBufferedInputStream, which uses buffers from the
    // given pool.
    if (!mis.markSupported()) {
        mis = RecyclableBufferedInputStream(mis, byteArrayPool)
    }
    // The mark limit is 5 MiB (5 × 1024 × 1024 bytes); a parser reading further than that before
    // reset would invalidate the mark.
    mis.mark(5242880)
    var result: ImageHeaderParser.ImageType
    for (i in parsers.indices) {
        val parser = parsers[i]
        try {
            result = parser.getType(mis)
        } finally {
            // Resetting in finally rewinds the stream for the next parser, and for the caller,
            // even when a parser throws. The exception still propagates. The first result other
            // than UNKNOWN wins, so the order of parsers matters.
            mis.reset()
        }
        if (result != ImageHeaderParser.ImageType.UNKNOWN) {
            return result
        }
    }
    return ImageHeaderParser.ImageType.UNKNOWN
}

/**
 * 记录请求次数和时间
 */
fun recordAccessCount(context: Context, accessCode: String) {
    // Keeps two keys per code, "<code>_count" and "<code>_time". shouldShowTip reads both, which
    // allows at most three prompts, each more than a day after the last.
    var key = "${accessCode}_count"
    val count = getPreferences(context).getInt(key, 0)
    putInt(context, "${accessCode}_count", count + 1)
    key = "${accessCode}_time"
    val time = System.currentTimeMillis()
    val preferences = getPreferences(context)
    val editor = preferences.edit()
    editor.putLong(key, time)
    editor.apply()
}

fun checkAndRequestWriteStorage(fragment: Fragment): Boolean {
    // context!! throws when the fragment is not attached. Write storage uses request code 3, read
    // storage 2 and camera 1, so a result handler can tell them apart.
    val hasWriteStoragePermission = ContextCompat.checkSelfPermission(fragment.context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    if (!hasWriteStoragePermission) {
        fragment.requestPermissions(PermissionsConstant.PERMISSIONS_EXTERNAL_WRITE, 3)
    }
    return hasWriteStoragePermission
}

/**
 * AES/CBC加密
 */
fun aesEncrypt(iv: String, key: String, data: ByteArray): ByteArray {
    // toByteArray encodes as UTF-8. AES needs a 16, 24 or 32-byte key and a 16-byte IV; other
    // lengths make init throw. PKCS5 padding always adds 1–16 bytes, so 20 bytes of input give 32
    // bytes and 16 bytes give 32.
    val spec = SecretKeySpec(key.toByteArray(), "AES")
    val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
    cipher.init(Cipher.ENCRYPT_MODE, spec, IvParameterSpec(iv.toByteArray()))
    return cipher.doFinal(data)
}

/**
 * 检查expression，为false时按模板（%s占位）生成信息并抛出异常
 */
fun checkArgumentWithTemplate(expression: Boolean, template: String?, vararg args: Any?) {
    if (!expression) {
        // A null template becomes the text "null". The message is built only on failure, so a
        // passing check costs nothing beyond the vararg array.
        val templateStr = template.toString()
        val builder = StringBuilder(args.size * 16 + templateStr.length)
        var i = 0
        var templateStart = 0
        while (i < args.size) {
            // Each "%s" takes the next argument in order, and arguments left over go in brackets
            // at the end. Traces: template "a %s b %s" with (1) gives "a 1 b %s"; with (1, 2, 3)
            // it gives "a 1 b 2 [3]".
            val placeholderStart = templateStr.indexOf("%s", templateStart)
            if (placeholderStart == -1) {
                break
            }
            builder.append(templateStr.substring(templateStart, placeholderStart))
            builder.append(args[i])
            templateStart = placeholderStart + 2
            i++
        }
        builder.append(templateStr.substring(templateStart))
        // 多余的参数附加在末尾
        if (i < args.size) {
            builder.append(" [")
            builder.append(args[i])
            var j = i + 1
            while (j < args.size) {
                builder.append(", ")
                builder.append(args[j])
                j++
            }
            builder.append(']')
        }
        throw IllegalArgumentException(builder.toString())
    }
}

fun hasPermissions(vararg permissions: String): Boolean {
    for (permission in permissions) {
        // Checks against the application context. An empty argument list returns true, and any
        // single denial returns false.
        if (ContextCompat.checkSelfPermission(GarmetroApplication.instance, permission) == PackageManager.PERMISSION_DENIED) {
            return false
        }
    }
    return true
}

/**
 * 获取文件大小
 *
 * @param path 文件
 * @return 文件的大小
 */
@Throws(IOException::class)
fun getFileSize(path: File): Long {
    var fileSize: Long = 0
    if (path.exists()) {
        // available() returns an Int, so sizes beyond Int.MAX_VALUE bytes cannot be reported. When
        // the path is missing, an empty file is created in its place and 0 is returned;
        // createNewFile throws IOException if the parent directory does not exist.
        FileInputStream(path).use { fis -> fileSize = fis.available().toLong() }
    } else {
        path.createNewFile()
        Log.e("获取文件大小", "文件不存在!")
    }
    return fileSize
}

fun getDeviceId(context: Context): String {
    val imeiValueCache = getPreferences(context).getString("IMEI", "")
    // On Android 10+, an id saved earlier short-circuits the lookup chain. On older versions the
    // chain runs every time, starting with the telephony id.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !TextUtils.isEmpty(imeiValueCache)) {
        return imeiValueCache!!
    }
    var deviceId: String? = null
    val tm = context
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    if (tm != null) {
        if (hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
            // from Android 10 on only privileged apps may read it: the others fall back below
            deviceId = try { tm.deviceId } catch (e: SecurityException) { null }
        }
    }
    if (!TextUtils.isEmpty(deviceId)) {
        return deviceId!!
    }
    // The second fallback is ANDROID_ID, used whenever it is non-empty.
    val androidId = Settings.Secure
            .getString(context.contentResolver,
                    Settings.Secure.ANDROID_ID)
    if (!TextUtils.isEmpty(androidId)) {
        return androidId
    }
    val imei = getPreferences(context).getString("IMEI", "")
    if (!TextUtils.isEmpty(imei)) {
        return imei!!
    }
    // Last resort: a random UUID, stored with commit so it is on disk before returning. Later
    // calls on Android 10+ return this stored value through the first check.
    val uuid = UUID.randomUUID().toString()
    val preferences = getPreferences(context)
    val editor = preferences.edit()
    editor.putString("IMEI", uuid)
    editor.commit()

    return uuid
}

/**
 * 检查该对象是否为null
 *
 * @param obj
 * @param message 异常信息
 */
fun <T> requireNonNullWithMessage(obj: T?, message: String): T {
    if (obj == null) {
        throw NullPointerException(message)
    }
    return obj
}

/**
 * 获取接口返回内容
 *
 * @param path         请求Url
 * @param params       入参
 * @param addSignature 是否带签名请求头
 * @param observer     返回监听
 */
fun <T> requestApi(path: String?, params: LinkedHashMap<String, String>?, addSignature: Boolean, observer: ResultObserver) {
    val apiService = ApiClient.getInstance().api
    val observable: Observable<JsonObject>?
    if (addSignature) {
        // With a signature, params are first turned into the header value. Null params give an
        // empty header string.
        val headers = buildSignHeader(params)
        observable = apiService.postSecureForm(headers, path, params)
    } else {
        observable = apiService.postForm(path, params)
    }
    // A null observable from the api means nothing is subscribed and the observer is never called.
    if (observable != null) {
        subscribeIfOnline<T>(observable, observer)
    }
}

fun Context.getIntPreference(key: String, defValue: Int): Int {
    return getPreferences(this).getInt(key, defValue)
}

fun rethrowFatal(e: Throwable) {
    // Rethrows errors that must not be turned into onError signals: VM errors such as
    // OutOfMemoryError, ThreadDeath and LinkageError. Any other throwable returns normally so the
    // caller can forward it to an observer.
    if (e is VirtualMachineError) {
        throw e
    }
    if (e is ThreadDeath) {
        throw e
    }
    if (e is LinkageError) {
        throw e
    }
}

fun <T> requireNonNullValue(obj: T?): T {
    if (obj == null) {
        throw NullPointerException()
    }
    return obj
}

fun buildUsDateTimeFormat(dateStyle: Int, timeStyle: Int): DateFormat {
    // The style codes 0–3 match DateFormat.FULL, LONG, MEDIUM and SHORT; FULL and LONG share one
    // time pattern. For example, (2, 3) gives "MMM d, yyyy h:mm a". Locale.US is always used,
    // whatever the device language.
    val datePattern = when (dateStyle) {
        0 -> "EEEE, MMMM d, yyyy"
        1 -> "MMMM d, yyyy"
        2 -> "MMM d, yyyy"
        3 -> "M/d/yy"
        else -> throw IllegalArgumentException("Unknown DateFormat style: $dateStyle")
    }
    val timePattern = when (timeStyle) {
        0, 1 -> "h:mm:ss a z"
        2 -> "h:mm:ss a"
        3 -> "h:mm a"
        else -> throw IllegalArgumentException("Unknown DateFormat style: $timeStyle")
    }
    return SimpleDateFormat("$datePattern $timePattern", Locale.US)
}

fun Context.putBoolean(key: String, value: Boolean) {
    val preferences = getPreferences(this)
    val editor = preferences.edit()
    editor.putBoolean(key, value)
    editor.apply()
}

/**
 * Activity是否存活（为null时返回true）
 *
 * @param mActivity
 */
fun isActivityAlive(mActivity: Activity?): Boolean {
    if (mActivity == null) {
        return true
    }
    // For null, both this and isActivityInvalid return true, so callers must test null separately
    // when it matters.
    return !mActivity.isDestroyed && !mActivity.isFinishing
}

/**
 * 检查给定的expression，为false时抛出IllegalArgumentException
 *
 * @param expression
 */
fun checkArgument(expression: Boolean) {
    if (!expression) {
        throw IllegalArgumentException()
    }
}

/**
 * 读取一文件的内容
 */
fun readFileToString(file: File): String {
    var content = ""
    try {
        val fileInputStream = FileInputStream(file)
        // The buffer is sized from available() and filled in a single read, then decoded as UTF-8.
        // Any exception returns "".
        val bytes = ByteArray(fileInputStream.available())
        val n = fileInputStream.read(bytes)
        if (n != -1) {
            content = String(bytes, Charset.forName("UTF-8"))
        }
        fileInputStream.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return content
}

fun md5String(value: String): String? {
    try {
        // toByteArray uses UTF-8, so the same text always hashes the same on every device. Returns
        // 32 uppercase hex characters, or null if hashing fails.
        return md5Hex(value.toByteArray())
    } catch (e: Exception) {

    }

    return null
}

/**
 * 读取RawResource
 */
fun readRawResource(context: Context, rawId: Int, charset: String): String {
    var streamReader: InputStreamReader? = null
    var br: BufferedReader? = null
    try {
        val `is` = context.resources.openRawResource(rawId)
        streamReader = InputStreamReader(`is`, Charset.forName(charset))
        br = BufferedReader(streamReader)
        var line: String? = null
        val res = StringBuffer()
        // Every line is followed by '\n', including the last, so "\r\n" line endings become "\n".
        // An unknown charset name or a missing resource returns "".
        while (br.readLine().also { line = it } != null) {
            res.append(line).append('\n')
        }
        return res.toString()
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        try {
            br?.close()
            // Closing the BufferedReader also closes the wrapped reader, so the second close has
            // no further effect.
            streamReader?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return ""
}

/**
 * 用于sp单位转换成像素（px）
 */
fun spToPx(context: Context, spValue: Float): Int {
    // scaledDensity includes the user's font-size setting, so text sizes follow that setting. For
    // example, 14sp at 3.0 gives 42 + 0.5, which truncates to 42.
    return (spValue * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
}

@JvmName("awaitNullable")
suspend fun <T : Any> Call<T?>.awaitBody(): T? {
    val call = this
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback<T?> {
            override fun onResponse(call: Call<T?>, response: Response<T?>) {
                // The nullable variant: a successful response with no body resumes with null. A
                // non-2xx status throws HttpException carrying the response. Cancelling the
                // coroutine cancels the call.
                if (response.isSuccessful) continuation.resume(response.body()) else continuation.resumeWithException(HttpException(response))
            }
            override fun onFailure(call: Call<T?>, t: Throwable) = continuation.resumeWithException(t)
        })
    }
}

/**
 * 设置MIUI状态栏字体颜色
 *
 * @param win        当前页面Window
 * @param isDarkMode true为深色模式，false为浅色模式
 * @return 是否设置成功
 */
fun setWindowDarkStatusBar(win: Window?, isDarkMode: Boolean): Boolean {
    // Returns false for a null window or for any reflection failure, such as a device without the
    // vendor flag. setStatusBarStyle relies on this to move on to its next strategy.
    if (win != null) {
        val winCls = win.javaClass
        try {
            // MIUI
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            val darkModeFlag = field.getInt(layoutParams)

            // Int::class.java is the primitive int class, which the reflected method's signature
            // requires.
            val setExtraFlags = winCls.getMethod("setExtraFlags", Int::class.java, Int::class.java)
            if (isDarkMode) {
                setExtraFlags.invoke(win, darkModeFlag, darkModeFlag)//状态栏透明且黑色字体
            } else {
                setExtraFlags.invoke(win, 0, darkModeFlag)//清除黑色字体
            }
        } catch (e: Exception) {
            return false
        }
        // 6.0 Google
        try {
            // Runs only after the vendor call succeeded. On API 23+, dark mode replaces all
            // visibility flags with LIGHT_STATUS_BAR alone, and light mode clears them to 0.
            // Failures here still return true, because the vendor flag was already applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isDarkMode) {
                    win.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    return true
                }
                win.decorView.systemUiVisibility = 0
            }
            return true
        } catch (e: Exception) {
            return true
        }

    }
    return false
}

fun JsonObject?.getJsonString(attributeKey: String?): String {
    // An absent key, a null object or an empty key gives "". A key holding JSON null, an object or
    // an array makes asString throw.
    return if (this != null && !TextUtils.isEmpty(attributeKey) && this.has(attributeKey)) {
        this.get(attributeKey).asString
    } else ""
}

/**
 * 数据源可直接取值时，同步完成映射与订阅
 *
 * @return 是否已处理订阅
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any, R : Any> subscribeScalarMapped(source: ObservableSource<T>, observer: Observer<in R>, mapper: Function<in T, out ObservableSource<out R>>): Boolean {
    // A fast path for sources that can hand over their value synchronously. It returns false for
    // any other source, so the caller subscribes the normal way. Whenever it returns true, the
    // observer has already been served here.
    if (source is Supplier<*>) {
        val value: Any?
        try {
            value = (source as Supplier<*>).get()
        } catch (e: Throwable) {
            rethrowFatal(e)
            // Every early exit calls onSubscribe before the terminal event, as the Observable
            // protocol requires. rethrowFatal runs first, so fatal errors escape instead of
            // reaching onError.
            observer.onSubscribe(EmptyDisposable.INSTANCE)
            observer.onError(e)
            return true
        }
        // A null value from the supplier counts as an empty source and completes at once, without
        // calling the mapper.
        if (value == null) {
            observer.onSubscribe(EmptyDisposable.INSTANCE)
            observer.onComplete()
            return true
        }
        val mapped: ObservableSource<out R>
        try {
            mapped = Objects.requireNonNull(mapper.apply(value as T), "The mapper returned a null ObservableSource")
        } catch (e: Throwable) {
            rethrowFatal(e)
            observer.onSubscribe(EmptyDisposable.INSTANCE)
            observer.onError(e)
            return true
        }
        // If the mapped source is also a supplier, its value is emitted through ScalarDisposable.
        // run() delivers onNext then onComplete unless the observer already disposed. Otherwise
        // the observer subscribes to the mapped source directly.
        if (mapped is Supplier<*>) {
            val mappedValue: Any?
            try {
                mappedValue = (mapped as Supplier<*>).get()
            } catch (e: Throwable) {
                rethrowFatal(e)
                observer.onSubscribe(EmptyDisposable.INSTANCE)
                observer.onError(e)
                return true
            }
            if (mappedValue == null) {
                observer.onSubscribe(EmptyDisposable.INSTANCE)
                observer.onComplete()
                return true
            }
            val scalar = ObservableScalarXMap.ScalarDisposable(observer, mappedValue as R)
            observer.onSubscribe(scalar)
            scalar.run()
        } else {
            mapped.subscribe(observer)
        }
        return true
    }
    return false
}

fun getCurrentYear(): Int {

    val ca = Calendar.getInstance()
    return ca.get(Calendar.YEAR)
}

fun Any?.toJson(): String? {
    var out: String? = null
    try {
        // A new Gson is built on each call. With default settings, null fields are left out, and a
        // null receiver gives the text "null". Serialization errors log and return null.
        out = GsonBuilder().create().toJson(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return out
}

/**
 * 按分隔符（正则）拆分字符串
 */
fun splitToList(str: String?, separator: String?): List<String> {
    // Null, "" or "null" input gives a new empty list. A null or empty separator gives a
    // one-element list holding the whole string.
    if (isNullOrEmptyString(str)) {
        return ArrayList()
    }
    if (isNullOrEmptyString(separator)) {
        val list = ArrayList<String>()
        list.add(str!!)
        return list
    }
    // The separator is a regular expression, and trailing empty strings are dropped. So "a.b"
    // split on "." gives an empty list; "\\." is needed to split on dots. The result of asList has
    // a fixed size.
    return Pattern.compile(separator!!).split(str!!).asList()
}

/**
 * 字节数组转大写十六进制字符串
 */
fun bytesToHex(bytes: ByteArray?): String? {
    val builder = StringBuilder()
    if (bytes != null && bytes.isNotEmpty()) {
        for (i in bytes.indices) {
            // Masking with 0xff makes negative bytes unsigned, and single digits get a leading
            // zero, so {0x0A, 0xFF} gives "0AFF". Null or empty input gives null.
            val hex = Integer.toHexString(bytes[i].toInt() and 0xff).uppercase()
            if (hex.length < 2) {
                builder.append(0)
            }
            builder.append(hex)
        }
        return builder.toString()
    }
    return null
}

fun checkAndRequestCamera(fragment: Fragment): Boolean {
    // As with the storage checks, this returns only the current state. The request with code 1 is
    // answered later through the fragment's result callback.
    val hasCameraPermission = ContextCompat.checkSelfPermission(fragment.context!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    if (!hasCameraPermission) {
        fragment.requestPermissions(PermissionsConstant.PERMISSIONS_CAMERA, 1)
    }
    return hasCameraPermission
}

/**
 * 设置状态栏颜色及字体颜色，依次尝试小米、6.0+系统API
 *
 * @param colorRes   状态栏颜色资源
 * @param isDarkMode true为深色模式，false为浅色模式
 */
fun Activity.setStatusBarStyle(colorRes: Int, isDarkMode: Boolean) {
    // Tries the vendor reflection first (TYPE_MIUI on success), then setWindowLightStatusBar,
    // which leaves modeCheck at TYPE_FLYME. Only when both return false does the explicit branch
    // run. TYPE_M, the only mode that changes fitsSystemWindows below, therefore needs
    // setWindowLightStatusBar to have failed.
    var modeCheck = TYPE_FLYME
    if (setWindowDarkStatusBar(window, isDarkMode)) {
        modeCheck = TYPE_MIUI
    } else if (!setWindowLightStatusBar(window, isDarkMode)) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isDarkMode) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            modeCheck = TYPE_M
        } else {
            modeCheck = TYPE_NONE
        }
    }

    try {
        val window = window
        // Every strategy shares this step. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for
        // statusBarColor to be drawn. A bad colour resource is logged instead of thrown.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = getResources().getColor(colorRes)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    if (modeCheck == TYPE_M) {
        // In TYPE_M, LAYOUT_FULLSCREEN lets content draw under the status bar. Setting
        // fitsSystemWindows on the first child of the content frame pads the layout back below it.
        val rootView = (window.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
        if (rootView != null) {
            rootView.fitsSystemWindows = true
        }
    }
}

/**
 * 将dp值转换为像素（浮点）
 */
fun dpToPxFloat(dpValue: Float, context: Context): Float {
    val scale = context.resources.displayMetrics.density
    // The 0.5 is added with no truncation afterwards, so the result is half a pixel above dp ×
    // density: 10dp at density 2.0 gives 20.5.
    return (dpValue * scale + 0.5f)
}

fun hasAsset(context: Context, fileName: String): Boolean {
    try {
        // Opening the asset proves it exists, and the stream is closed at once. Only IOException
        // is treated as "missing".
        context.assets.open(fileName).close()
        return true
    } catch (e: IOException) {
        return false
    }
}

fun md5Hex(bytes: ByteArray): String? {
    val hexDigits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
    try {
        val messageDigest = MessageDigest.getInstance("MD5")
        messageDigest.update(bytes)
        val digest = messageDigest.digest()
        val hexChars = CharArray(32)
        var k = 0
        for (i in 0 until 16) {
            val digestByte = digest[i]
            // Each digest byte is split into high and low nibbles that index the hex table. toInt
            // sign-extends, so the "and 0xf" is what keeps the index in range: byte 0xAB (−85)
            // shifted right by 4 and masked gives 0xA. The lowercase table is uppercased at the
            // end, and buildSignHeader lowercases it again.
            hexChars[k++] = hexDigits[digestByte.toInt() ushr 4 and 0xf]
            hexChars[k++] = hexDigits[digestByte.toInt() and 0xf]
        }
        return String(hexChars).uppercase()
    } catch (e: Exception) {
        return null
    }
}

fun HttpUrl.buildUrl(): String {

    // Keeps only the encoded path and query, dropping scheme and host, and escapes stay encoded. A
    // path "/a/b" with query "x=1" gives "/a/b?x=1"; with no query, only the path is returned.
    val path = this.encodedPath
    val queryString = this.encodedQuery
    if (queryString != null) {
        return "$path?$queryString"
    }
    return path
}

/**
 * 取列表中对应位置的条目，越界时按首/尾条目的步长推算
 */
fun itemAtOrExtrapolated(list: List<PositionData>, index: Int): PositionData {
    // An in-range index returns the list's own element. An out-of-range index builds a new
    // PositionData, shifted horizontally by edge.width() per step with vertical bounds kept. For
    // example, with 3 items, index 4 is 2 steps past the last item and index −1 is one step before
    // the first. An empty list throws.
    if (index >= 0 && index <= list.size - 1) {
        return list[index]
    }
    val item = PositionData()
    var offset = index
    val edge: PositionData
    if (index < 0) {
        edge = list[0]
    } else {
        offset = index - list.size + 1
        edge = list[list.size - 1]
    }
    item.mLeft = edge.width() * offset + edge.mLeft
    item.mTop = edge.mTop
    item.mRight = edge.width() * offset + edge.mRight
    item.mBottom = edge.mBottom
    item.mContentLeft = edge.width() * offset + edge.mContentLeft
    item.mContentTop = edge.mContentTop
    item.mContentRight = edge.width() * offset + edge.mContentRight
    item.mContentBottom = edge.mContentBottom
    return item
}

/**
 * AES/CBC解密
 */
@Throws(InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
        BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class)
fun aesDecrypt(iv: String, key: String, data: ByteArray): ByteArray {
    // Key and IV follow the same rules as aesEncrypt. Input whose length is not a multiple of 16
    // throws IllegalBlockSizeException, and a wrong key or IV usually surfaces as
    // BadPaddingException.
    val spec = SecretKeySpec(key.toByteArray(), "AES")
    val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
    cipher.init(Cipher.DECRYPT_MODE, spec, IvParameterSpec(iv.toByteArray()))
    return cipher.doFinal(data)
}

fun <T> subscribeIfOnline(observable: Observable<JsonObject>, observer: ResultObserver) {
    // When offline, the error is delivered synchronously on the calling thread and the observable
    // is never subscribed. Otherwise SchedulerTransformer is applied before subscribing.
    if (!isNetworkConnected()) { //无网络
        observer.onError(ApiException())
    } else {
        observable.compose(SchedulerTransformer()).subscribe(observer)
    }
}

fun getBooleanPreference(context: Context, key: String, defValue: Boolean): Boolean {
    return getPreferences(context).getBoolean(key, defValue)
}

/**
 * 用于dip单位转换成像素（px）的(有以0.5f为底的四舍五入)
 *
 * @param context
 * @param dipValue
 */
fun dipToPx(context: Context, dipValue: Float): Int {
    val scale = context.resources.displayMetrics.density
    return (dipValue * scale + 0.5f).toInt()
}

/**
 * @param params 参数列表
 * @return 返回头
 */
fun buildSignHeader(params: LinkedHashMap<String, String>?): String {
    // Null params give an empty header. An empty map is still signed, with empty data.
    if (params == null) {
        return ""
    }
    val headBean = HttpHeadBean()
    val random = SecureRandom()
    // Each int is written in hex without leading zeros, so the token is between 2 and 16
    // characters long.
    val _token = Integer.toHexString(random.nextInt()) + Integer.toHexString(random.nextInt())
    val _app = StringBuilder()
            .append("android_")
            .append(UserSession.packageName)
            .append("_")
            .append(UserSession.appVersion)
            .toString()
    val _timestamp = (Date().time / 1000).toString()
    val data = StringBuffer()
    val set = params.entries
    // Only values are concatenated, in map iteration order, with no keys or separators. So {a=1,
    // b=23} and {a=12, b=3} both contribute "123".
    for (entry in set) {
        data.append(entry.value)
    }
    // The fixed string wraps the token, app tag, timestamp and data on both sides. The MD5 of the
    // result, lowercased, becomes the secKey field.
    val codeString = buildString {
        append("SIGN_SALT_PLACEHOLDER")
        append(_token)
        append(_app)
        append(_timestamp)
        append(data.toString())
        append("SIGN_SALT_PLACEHOLDER")
    }
    val encodeCode = md5String(codeString)!!.lowercase()
    headBean.set_token(_token)
    headBean.set_app(_app)
    headBean.set_timestamp(_timestamp)
    headBean.set_secKey(encodeCode)

    var result = ""
    try {
        // The header value is the Base64 of the Gson JSON of headBean. UTF-8 is always available
        // on the JVM, so the catch is not reached in practice.
        result = encodeBase64(headBean.toJson()!!.toByteArray(charset("UTF-8")))
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
    }

    return result
}

fun loadWithCache(url: String?, hostUrl: String?, timeOut: Long, callback: ResultCallback?) {
    // fileName is the cache file's name, and filePath is an optional subdirectory appended to
    // UserSession.cacheDir.
    data class LocalFile(val fileName: String, val filePath: String)

    var localFile: LocalFile? = null
    val params = linkedMapOf<String, String>()
    val method = HttpMethod.YBNetCacheMethodGet
    val mode = CacheMode.YBNetCacheFetchData
    // Does nothing when both url and hostUrl are empty, and the callback is never called. With no
    // url, the cache name is buildQueryUrl's MD5 of the host URL plus its query.
    if (!isNullOrEmptyString(url) || !isNullOrEmptyString(hostUrl)) {
        if (isNullOrEmptyString(url)) {
            localFile = LocalFile(buildQueryUrl(hostUrl, params), "")
        } else {
            // Backslashes become slashes and runs of slashes collapse. The last segment, with its
            // leading '/', becomes the file name, and the rest becomes the subdirectory. For
            // example, "cache//img/a.json" gives fileName "/a.json" and filePath "cache/img".
            var url = url!!.replace("\\", "/")
            if (isNullOrEmptyString(url)) {
                url = ""
            } else {
                val linePattern = "[/]+"
                if (!isNullOrEmptyString(linePattern)) {
                    url = Pattern.compile(linePattern).matcher(url).replaceAll("/")
                }
            }
            if ("/" == url) {
                localFile = LocalFile(buildQueryUrl(hostUrl, params), "")
            } else {
                if (url.endsWith("/")) {
                    url = url.substring(0, url.length - 1)
                }
                if (url.contains("/")) {
                    val filePath = url.substring(0, url.lastIndexOf("/"))
                    if (("http:" == filePath)) {
                        localFile = LocalFile(url, "")
                    } else {
                        localFile = LocalFile(url.substring(url.lastIndexOf("/")), filePath)
                    }
                } else {
                    localFile = LocalFile(url, "")
                }
            }
        }

        val targetFile = if (isNullOrEmptyString(localFile!!.filePath)) File(UserSession.cacheDir, localFile.fileName) else File(UserSession.cacheDir + localFile.filePath, localFile.fileName)

        // Each branch is chosen by comparing the fixed mode. FilePath reports the file or null,
        // and FileModTime reports the lastModified time or −1.
        if (mode == CacheMode.YBNetCacheFilePath) {
            if (callback != null) {
                if (targetFile.exists()) {
                    callback.onResult(targetFile)
                } else {
                    callback.onResult(null)
                }
            }

        } else if (mode == CacheMode.YBNetCacheFileModTime) {
            if (callback != null) {
                if (targetFile.exists()) {
                    callback.onResult(targetFile.lastModified())
                } else {
                    callback.onResult(-1L)
                }
            }
        } else {
            var localData = ""
            val localDataTime = if (targetFile.exists()) {
                localData = readFileToString(targetFile)
                targetFile.lastModified()
            } else {
                -1L
            }
            if (mode == CacheMode.YBNetCacheReadLocalData) {
                if (callback != null) {
                    callback.onResult(localData)
                }
            } else {
                // An empty cached file counts as no cache: a time of −1 makes the age larger than
                // any timeout, forcing a fetch.
                val cacheTime = if (isNullOrEmptyString(localData)) -1L else localDataTime
                // 缓存未过期（默认5分钟）且不忽略缓存，或无网络时，读取本地缓存
                if (Math.abs(System.currentTimeMillis() - cacheTime) <= (if (timeOut < 0L) 300000L else timeOut)
                        && mode != CacheMode.YBNetCacheIgnoreLocalData
                        && mode != CacheMode.YBNetCacheIgnoreLocalDataAndSave || !isNetworkConnected()) {
                    if (callback != null) {
                        callback.onResult(localData)
                    }
                } else {
                    // CacheWritingCallback gets the target file and mode. A GET goes through
                    // getWithQuery and subscribeIfOnline; other methods use an unsigned requestApi
                    // POST.
                    val cacheCallback = CacheWritingCallback(callback, mode, targetFile)
                    if (HttpMethod.YBNetCacheMethodGet == method) {
                        ApiClient.getInstance().api.getWithQuery(hostUrl, params)?.let {
                            subscribeIfOnline<Any>(it, cacheCallback)
                        }
                    } else {
                        requestApi<Any>(hostUrl, params, false, cacheCallback)
                    }
                }
            }
        }
    }
}

/**
 * 显示权限缺失的dialog
 *
 * @param activity
 * @param permissionsNoTip 缺少的权限名称
 */
fun showPermissionDialog(activity: Activity, permissionsNoTip: String) {
    val dialog = permissionDialog
    if (dialog == null || !dialog.isShowing) {
        val bean = CommonDialogBean()
        bean.title = activity.getString(R.string.warm_prompt)

        // The text names the missing permissions, and the only button opens system settings
        // through OpenSettingsClickListener.
        bean.content = "当前应用缺少【${permissionsNoTip}】权限。\n请在系统设置中打开"
        bean.leftButton = "确定"
        bean.setLeftClickListener(OpenSettingsClickListener(activity))
        permissionDialog = CommonDialog(activity, bean)
        permissionDialog!!.show()
    }
}

/**
 * 格式化时间戳，10位时间戳按秒处理
 */
@SuppressLint("SimpleDateFormat")
fun formatTimestamp(time: Long, format: String): String {
    // The digit count decides the unit: exactly 10 digits are taken as seconds and multiplied by
    // 1000; anything else as milliseconds, so a 9-digit seconds value is read as milliseconds.
    // Default locale and time zone apply.
    return SimpleDateFormat(format).format(Date(if (toStringOrEmpty(time).length == 10) time * 1000L else time))
}

/**
 * 删除文件夹下的所有文件（保留文件夹）
 */
fun deleteDirFiles(dir: File?) {
    // Deletes files at every depth but keeps every directory, including nested ones. Failed
    // deletes are ignored.
    if (dir != null && dir.exists() && dir.isDirectory) {
        val files = dir.listFiles()
        if (files != null && files.isNotEmpty()) {
            for (file in files) {
                if (file.isDirectory) {
                    deleteDirFiles(file)
                } else {
                    file.delete()
                }
            }
        }
    }
}

suspend fun <T : Any> Call<T>.awaitResult(): T {
    val call = this

    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                when {
                    // The non-null variant: a non-2xx status throws HttpException, and a 2xx
                    // response with no body throws KotlinNullPointerException naming the request
                    // URL. Otherwise the body is returned.
                    !response.isSuccessful -> continuation.resumeWithException(HttpException(response))
                    body == null -> continuation.resumeWithException(KotlinNullPointerException("Response from ${call.request().url} was null but response body type was declared as non-null"))
                    else -> continuation.resume(body)
                }
            }
            override fun onFailure(call: Call<T>, t: Throwable) = continuation.resumeWithException(t)
        })
    }

}

/**
 * 判断bitmap是否有效（非空且宽高大于0）
 *
 * @param bitmap
 */
fun isBitmapValid(bitmap: Bitmap?): Boolean {
    if (bitmap == null) {
        return false
    }
    return bitmap.width > 0 && bitmap.height > 0
}

/**
 * Uses the same mark/reset scheme as getImageType. −1 is Glide's unknown-orientation value; the
 * first parser that returns anything else decides, and −1 is returned when none does.
 */
@Throws(IOException::class)
fun getImageOrientation(parsers: List<ImageHeaderParser>, `is`: InputStream?, byteArrayPool: ArrayPool): Int {
    if (`is` == null) {
        return -1
    }

    var mis: InputStream = `is`
    if (!mis.markSupported()) {
        mis = RecyclableBufferedInputStream(mis, byteArrayPool)
    }
    mis.mark(5242880)
    var result = -1
    for (i in parsers.indices) {
        val parser = parsers[i]
        val orientation: Int
        try {
            orientation = parser.getOrientation(mis, byteArrayPool)
        } finally {
            mis.reset()
        }

        if (orientation != -1) {
            result = orientation
            break
        }
    }
    return result
}

/**
 * 设置6.0+状态栏字体颜色
 *
 * @param darkMode true为深色模式，false为浅色模式
 * @return 是否设置成功
 */
fun setWindowLightStatusBar(win: Window, darkMode: Boolean): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val decorView = win.decorView
        if (decorView != null) {
            // Only the LIGHT_STATUS_BAR bit changes and other flags are kept. The write is skipped
            // when nothing changes. Returns true on API 23+ with a decor view even when no write
            // happened.
            var vis = decorView.systemUiVisibility
            if (darkMode) {
                vis = vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                vis = vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }

            if (decorView.systemUiVisibility != vis) {
                decorView.systemUiVisibility = vis
            }
            return true
        }
    }
    return false
}

/**
 * 加载图片(带错误图)
 *
 * @param context          上下文
 * @param path             图片地址
 * @param target           显示的view
 * @param errorResId       错误图
 * @param placeholderResId 占位图
 */
fun loadImage(context: Context, path: String?, target: ImageView, @DrawableRes errorResId: Int, @DrawableRes placeholderResId: Int) {
    // Glide refuses to load for a destroyed activity, so finishing or destroyed Activity contexts
    // are skipped quietly. CircleCrop is always applied, and the path first goes through
    // ApiHost.rewrite.
    if (isActivityInvalid(context)) return
    val options = RequestOptions().transform(CircleCrop()).error(errorResId).placeholder(placeholderResId)
    val builder = Glide.with(context).asDrawable()
    builder.load(ApiHost.rewrite(path)).apply(options).into(target)
}

/**
 * 打开图片选择器，缺少权限时先申请
 */
fun openPhotoPicker(activity: FragmentActivity, maxCount: Int, showCamera: Boolean, originalPhotos: ArrayList<String>?) {
    val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    // When either permission is missing, permissions that shouldShowTip no longer allows asking
    // for (three prompts used, or the last one less than a day ago) and that are still denied are
    // listed in a dialog, for example "相机、存储". Only when that list is empty is a new request made,
    // and PhotoPickerLauncher continues after the result.
    if (!hasPermissions(*permissions)) {
        var permissionNames: String
        if (!activity.shouldShowTip(Manifest.permission.CAMERA) && !hasPermissions(Manifest.permission.CAMERA)) {
            permissionNames = "相机"
        } else {
            permissionNames = ""
        }
        if (!activity.shouldShowTip(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && !hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (!TextUtils.isEmpty(permissionNames)) {
                permissionNames += "、"
            }
            permissionNames += "存储"
        }
        if (!TextUtils.isEmpty(permissionNames)) {
            showPermissionDialog(activity, permissionNames)
        } else {
            requestPermissions(activity, PhotoPickerLauncher(null, maxCount, showCamera, originalPhotos, activity), *permissions)
        }
    } else {
        // With both permissions granted, the picker starts with request code 233.
        // checkAndRequestReadStorage can still request read access, and in that case the picker is
        // not started.
        val bundle = Bundle()
        val intent = Intent()
        bundle.putInt("MAX_COUNT", maxCount)
        bundle.putBoolean("SHOW_CAMERA", showCamera)
        bundle.putStringArrayList("ORIGINAL_PHOTOS", originalPhotos)
        if (checkAndRequestReadStorage(activity)) {
            intent.setClass(activity, PhotoPickerActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 233)
        }
    }
}

/**
 * 判断是否存在该目录下的文件
 *
 * @param fileName
 * @param filePath
 * @return true 文件存在
 */
fun isFileExistsInDir(fileName: String, filePath: String): Boolean {
    // The two parts are joined as plain strings, so filePath must end with a separator or be "". A
    // directory at the path counts as not existing.
    val file = File(filePath + fileName)
    return file.exists() && !file.isDirectory
}

fun parseJson(json: String?, classOfT: Class<*>): Any? {
    var out: Any? = null
    try {
        // A new Gson is built on each call. Malformed JSON logs and returns null, and a null json
        // string also gives null. The caller has to cast the result.
        out = GsonBuilder().create().fromJson(json, classOfT)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return out
}

fun parseJsonList(json: String?, typeToken: TypeToken<*>): List<*>? {
    var out: List<*>? = null
    try {
        // Same behaviour as parseJson, with the element type taken from the TypeToken.
        out = GsonBuilder().create().fromJson<List<*>>(json, typeToken.type)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return out
}

/**
 * 列表为null时返回空列表，否则原样返回
 */
fun <T> normalizeList(list: List<T>?): List<T> {
    return list ?: ArrayList()
}

/**
 * 设置是否允许左右滑动切换页面
 *
 * @param viewPager 页面容器
 * @param enabled   true为允许滑动，false为禁止
 */
fun setPanelEnabled(viewPager: ViewPager2?, enabled: Boolean) {
    if (viewPager != null) {
        // isUserInputEnabled blocks only swipe gestures; setCurrentItem calls still change the
        // page.
        viewPager.isUserInputEnabled = enabled
    }
}

/**
 * 打开相机拍照，缺少权限时先申请
 */
fun openCamera(activity: FragmentActivity, uri: Uri?, requestCode: Int) {
    val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    // Same permission flow as openPhotoPicker. Once permissions are granted, CameraLauncher
    // continues with the same uri and request code.
    if (!hasPermissions(*permissions)) {
        var permissionNames: String
        if (!activity.shouldShowTip(Manifest.permission.CAMERA) && !hasPermissions(Manifest.permission.CAMERA)) {
            permissionNames = "相机"
        } else {
            permissionNames = ""
        }
        if (!activity.shouldShowTip(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && !hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (!TextUtils.isEmpty(permissionNames)) {
                permissionNames += "、"
            }
            permissionNames += "存储"
        }
        if (!TextUtils.isEmpty(permissionNames)) {
            showPermissionDialog(activity, permissionNames)
        } else {
            requestPermissions(activity, CameraLauncher(uri, null, requestCode, activity), *permissions)
        }
    } else {
        // With EXTRA_OUTPUT set, the camera writes the photo to uri. A null uri makes the camera
        // return only a small Bitmap in the result's "data" extra.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivityForResult(intent, requestCode)
    }
}

/**
 * 判断是否为成功返回信息
 */
fun JsonObject?.isSuccessResponse(): Boolean {
    // True only when "result" is present, not JSON null, and equal to "success" (case-sensitive).
    // An object or array value would make asString throw.
    if (this != null && this.has("result")) {
        val entity = this.get("result")
        if (entity !is JsonNull && TextUtils.equals("success", this.get("result").asString)) {
            return true
        }
    }
    return false
}

/**
 * 将dp值转换为像素（浮点）
 */
fun dipToPxFloat(dipValue: Float, context: Context): Float {
    return dipValue * context.resources.displayMetrics.density + 0.5f
}

/**
 * 根据字符串数组生成对应的条目
 */
fun buildPermissionRequests(permissionArr: Array<String>): Array<ActionSheetPresenter.SheetItem?> {
    // One dark-styled item per string, in the same order. Every slot is filled despite the
    // nullable array type, and an empty input gives an empty array.
    val sheets = arrayOfNulls<ActionSheetPresenter.SheetItem>(permissionArr.size)
    permissionArr.indices.forEach {
        val sheetItem = ActionSheetPresenter.SheetItem()
        sheetItem.setDarkStyle()
        sheetItem.text = permissionArr[it]
        sheets[it] = sheetItem
    }
    return sheets
}

/**
 * 申请权限，只申请仍可提示的权限并记录申请次数
 */
fun requestPermissions(activity: FragmentActivity, subscriber: PermissionResultSubscriber, vararg permissions: String) {
    val list = ArrayList<String>()
    for (permission in permissions) {
        // Only permissions that shouldShowTip still allows are requested, and each is counted by
        // recordAccessCount before the request. That count is what limits later prompts to three.
        if (!TextUtils.isEmpty(permission) && activity.shouldShowTip(permission)) {
            list.add(permission)
            recordAccessCount(activity, permission)
        }
    }
    val size = list.size
    try {
        val rxPermissions = RxPermissions(activity)
        val requestArray = arrayOfNulls<String>(size)
        // The subscriber gets onPermissionResult(null) when nothing is left to ask or
        // RxPermissions throws. Otherwise requestEach emits one result per requested permission.
        if (size == 0) {
            subscriber.onPermissionResult(null)
        } else {
            val requested = list.toArray(requestArray)
            rxPermissions.requestEach(*requested).subscribe(subscriber)
        }
    } catch (e: Exception) {
        subscriber.onPermissionResult(null)
    }
}

/**
 * 显示html文本，含网络图片时异步加载
 */
fun setHtmlText(context: Context, view: TextView?, html: String?, maxWidth: Int, fitWidth: Boolean) {
    if (!isNullOrEmptyString(html) && view != null) {
        // Any occurrence of "http", even in plain text, sends the HTML down the async path:
        // HtmlSpanLoader runs on the io scheduler and HtmlTextObserver sets the text on the main
        // thread. Otherwise the HTML is parsed synchronously, in compact mode on API 24+.
        if (html!!.contains("http")) {
            Observable.create(HtmlSpanLoader(html, context, maxWidth, fitWidth)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(HtmlTextObserver(view, html))
        } else {
            val spanned: Spanned
            if (!isNullOrEmptyString(html)) {
                val tagHandler = CustomTagHandler(context)
                spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT, HtmlImageGetter(context, maxWidth, fitWidth), tagHandler)
                else
                    Html.fromHtml(html, HtmlImageGetter(context, maxWidth, fitWidth), tagHandler)
            } else {
                spanned = SpannableString("")
            }
            view.text = spanned
        }
    }
}

/**
 * 压缩图片为jpg，超过指定大小(KB)时降低质量
 */
@Throws(IOException::class)
fun compressImageToSize(path: String, maxSizeKb: Int, deleteSource: Boolean): String {
    // Appending "1" to the path gives a different cache key from compressImage for the same
    // source. An existing cached file is returned without checking its size.
    val key = md5String(path + "1")
    val savePath = UserSession.imageCacheDir + key + ".jpg"
    if (isFileExistsInDir(savePath, "")) {
        return savePath
    }
    val bitmap = decodeBitmapFile(path)
    val baos = ByteArrayOutputStream()
    // Encodes at quality 100 first. When that is over the limit, there is one retry at quality 20
    // and no further check, so the saved file can still exceed maxSizeKb. For example, a limit of
    // 200 with a 350 KB first pass triggers the retry. A file that cannot be decoded throws
    // NullPointerException here.
    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)
    if (baos.toByteArray().size / 1024 > maxSizeKb) {
        baos.reset()
        bitmap.compress(Bitmap.CompressFormat.JPEG, (100 * 0.2).toInt(), baos)
    }
    val fos = FileOutputStream(savePath)
    fos.write(baos.toByteArray())
    fos.flush()
    fos.close()
    // The source is deleted only after the compressed copy has been written and closed.
    if (deleteSource) {
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
    }
    return savePath
}

fun buildQueryUrl(url: String?, params: Map<String, String>?): String {
    var prefixUrl = ""
    if (!isNullOrEmptyString(url)) {
        var result: String? = null
        val query = StringBuilder()
        params?.let {
            // Builds "key=value&" pairs and then drops the last '&'. The MD5 covers url plus query
            // with no '?' between them, so the name stays stable for the same URL and parameter
            // order. For example, "host/api" with {a=1, b=2} hashes "host/apia=1&b=2". An empty
            // url, or the text "null", gives "".
            for ((key, value) in params) {
                query.append(key + "=" + value + "&")
            }
        }

        if (query.isNotEmpty()) {
            result = md5String(StringBuilder(url!!).append(query.deleteCharAt(query.length - 1)).toString())
        } else {
            result = md5String(url!!)
        }

        if (isNullOrEmptyString(result)) {
            // This readable fallback, which strips "://" and dots, is used only if MD5 fails.
            return StringBuilder(url).append(query.toString()).toString().replace("://", "").replace(".", "")
        }
        prefixUrl = result!!
    }
    return prefixUrl
}

fun formatDate(date: Date?, format: String): String {
    val sdf = SimpleDateFormat(format)
    return if (date != null) sdf.format(date) else ""
}

/**
 * 将未处理的错误交给当前线程的UncaughtExceptionHandler
 */
fun reportUncaughtError(error: Throwable?) {
    var e: Throwable
    if (error == null) {
        // A null error becomes a NullPointerException. Types other than the five listed are
        // wrapped in UndeliverableException. The result is then handed to the current thread's
        // uncaught-exception handler instead of being thrown to the caller.
        e = ExceptionHelper.createNullPointerException("onError called with a null Throwable.")
    } else if (!(error is OnErrorNotImplementedException || error is IllegalStateException || error is NullPointerException
                    || error is IllegalArgumentException || error is CompositeException)) {
        e = UndeliverableException(error)
    } else {
        e = error
    }
    e.printStackTrace()
    val thread = Thread.currentThread()
    thread.uncaughtExceptionHandler.uncaughtException(thread, e)
}

/**
 * 检查是否应该显示提示
 *
 * @param accessCode
 * @return true 显示提示
 */
fun Context.shouldShowTip(accessCode: String): Boolean {
    var key = "${accessCode}_count"
    val count = getPreferences(this).getInt(key, 0)
    key = "${accessCode}_time"
    val time = getPreferences(this).getLong(key, 0)

    // A code never recorded has count 0 and time 0, so it is allowed. abs makes a stored time in
    // the future, after a clock change, count by its distance too.
    return count < 3 && Math.abs(System.currentTimeMillis() - time) > 86400000L
}

fun getTimeDifference(start: String,
                      end: String,
                      type: String): Long {
    val startDate = parseDate(start, "yyyy-MM-dd HH:mm:ss")
    // Unparsable start or end text throws NullPointerException from !!. Each unit is the remainder
    // after the larger units: a gap of 1 day 2 h 3 min 4 s gives 1 for "dd", 2 for "hh", 3 for
    // "mm" and 4 for "ss". Any other type returns the raw milliseconds.
    val endTime = parseDate(end, "yyyy-MM-dd HH:mm:ss")!!.time
    val startTime = startDate!!.time
    val hourMillis = 1000 * 60 * 60.toLong()
    val diffTime = endTime - startTime
    val day = diffTime / (24 * hourMillis)//计算差多少天
    val hour = diffTime / hourMillis - 24 * day//计算差多少小时
    val min = diffTime / (60 * 1000) - 24 * 60 * day - 60 * hour//计算差多少分钟
    val second = diffTime / 1000 - 24 * 60 * 60 * day - 60 * 60 * hour - 60 * min//计算差多少秒
    return when {
        type.equals("dd") -> day
        type.equals("hh") -> hour
        type.equals("mm") -> min
        type == "ss" -> second
        else -> diffTime
    }
}

/**
 * 打开相册选择图片，缺少权限时先申请
 */
fun openGallery(activity: FragmentActivity, requestCode: Int) {
    if (!hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        if (!activity.shouldShowTip(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionDialog(activity, "存储")
        } else {
            requestPermissions(activity, GalleryLauncher(null, requestCode, activity),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    } else {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_PICK
        activity.startActivityForResult(intent, requestCode)
    }
}

/**
 * 查询Uri对应的文件路径
 */
fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
    val projection = arrayOf("_data")
    var cursor: Cursor? = null
    try {
        // Reads the "_data" column from the first row only. The cursor is closed in finally. A
        // provider without that column makes getColumnIndexOrThrow throw out of this method, and
        // no rows or a null cursor give null.
        cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
        if (cursor != null && cursor.moveToFirst()) {
            return cursor.getString(cursor.getColumnIndexOrThrow("_data"))
        }
    } finally {
        cursor?.close()
    }
    return null
}

/**
 * 获取文件或文件夹的大小
 *
 * @param path :文件路径
 * @param unit :单位类型（1:Bytes, 2:KB, 3:MB, 4:GB）
 *
 * @return 文件或文件夹的大小
 */
fun getFileSizeInUnit(path: String, unit: Int): Double {
    val file = File(path)
    var fileSize: Long = 0
    try {
        // Units 1–4 are bytes, KB, MB and GB with 1024 steps. Any other unit returns 0.0. The
        // "#.00" format rounds to two decimals before parsing back: 1536 bytes in unit 2 gives
        // "1.50", which becomes 1.5.
        fileSize = if (file.isDirectory) getTotalSize(file) else getFileSize(file)
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("获取文件大小", "获取失败!")
    }

    val df = DecimalFormat("#.00")
    var returnValue = 0.0
    when (unit) {
        1 -> returnValue = df.format(fileSize.toDouble()).toDouble()
        2 -> returnValue = df.format(fileSize / 1024.0).toDouble()
        3 -> returnValue = df.format(fileSize / 1048576.0).toDouble()
        4 -> returnValue = df.format(fileSize / 1073741824.0).toDouble()
        else -> {
        }
    }
    return returnValue
}

/**
 * 取消正在显示的提示
 */
fun dismissToast() {
    val handler = CustomToast.handler
    if (handler != null) {
        // Pending handler messages are removed first so that a queued show or hide cannot run
        // after the toast has been dismissed.
        handler.removeCallbacksAndMessages(null)
    }
    val toast = CustomToast.toast
    if (toast != null) {
        toast.cancel()
    }
    val popupWindow = CustomToast.popup
    // The popup is dismissed and its reference cleared. The container view is then detached from
    // its parent, so the next toast starts from a clean state.
    if (popupWindow != null && popupWindow.isShowing) {
        CustomToast.popup.dismissForcibly()
        CustomToast.popup = null
    }
    val layout = CustomToast.container
    if (layout != null && layout.parent != null) {
        CustomToast.container.clearAnimation()
        (CustomToast.container.parent as ViewGroup).removeView(CustomToast.container)
    }
}

fun isSameDay(date1: Date?, date2: Date?): Boolean {
    var result = false
    try {
        val calendar1 = Calendar.getInstance()
        // Compares year, month and day in the default time zone. A null date makes setTime throw,
        // and the catch returns false.
        calendar1.time = date1
        val calendar2 = Calendar.getInstance()
        calendar2.time = date2
        if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)) {
            result = true
        }
        return result
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
}

fun requireScheduler(supplier: Supplier<Scheduler>): Scheduler {
    try {
        return Objects.requireNonNull(supplier.get(), "Scheduler Supplier result can't be null")
    } catch (e: Throwable) {
        // wrapOrThrow rethrows Errors, returns RuntimeExceptions unchanged and wraps checked
        // exceptions in a RuntimeException, so callers only ever see unchecked throwables.
        throw ExceptionHelper.wrapOrThrow(e)
    }
}

/**
 * 按比例计算两个ARGB颜色之间的颜色
 */
fun blendArgb(fraction: Float, startColor: Int, endColor: Int): Int {
    // Interpolates each channel linearly, truncating toward zero. A fraction of 0.5 between
    // 0xFF000000 and 0xFFFFFFFF gives alpha 255 and 127 for each colour channel, which is
    // 0xFF7F7F7F. The start channels are masked with 0xff after shr, so the sign bit does not leak
    // into them.
    val startA = startColor shr 24 and 0xff
    val startR = startColor shr 16 and 0xff
    val startG = startColor shr 8 and 0xff
    val startB = startColor and 0xff
    return ((startA + (((endColor shr 24 and 0xff) - startA) * fraction).toInt()) shl 24) or
            ((startR + (((endColor shr 16 and 0xff) - startR) * fraction).toInt()) shl 16) or
            ((startG + (((endColor shr 8 and 0xff) - startG) * fraction).toInt()) shl 8) or
            (startB + (fraction * ((endColor and 0xff) - startB)).toInt())
}

fun <T : Any> sameObservable(observable: Observable<T>): Observable<T> {
    return observable
}

fun fitsThumbnailSize(width: Int, height: Int): Boolean {
    // Int.MIN_VALUE is rejected explicitly, because that value would otherwise pass the ≤ checks.
    // Both sides must be known and fit within 512×384.
    return width != Int.MIN_VALUE && height != Int.MIN_VALUE && width <= 512 && height <= 384
}
