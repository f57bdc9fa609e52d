/*
 * Draws a scanning overlay on top of the camera preview. It shades everything outside the framing
 * rectangle from CameraManager, draws corner brackets, a scan-line bitmap that steps down the
 * frame, a hint text, and candidate points. Each onDraw without a resultBitmap moves scanLineY
 * down and asks for a redraw of only the frame area 10 ms later, so the animation keeps driving
 * itself. Points placed in possibleResultPoints are drawn with radius 6 on one frame, redrawn with
 * radius 3 on the next, and then dropped. Once resultBitmap is set, the mask switches to
 * resultColor, the bitmap covers the frame and no further redraw is requested.
 */
package com.app.ktk.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.app.ktk.zxing.camera.CameraManager;

import com.app.ktk.R;
import com.app.ktk.GarmetroApplication;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation and result points.
 * 
 */
public final class ViewfinderView extends View {

    /** 四个边角对应的宽度 */
    public int cornerSize;

    /** 扫描线移动的y */
    public int scanLineY;
    
    /** 扫描线水平偏移 */
    public static int scanLineOffset=5;

    /** 第一次绘制扫描线 */
    public boolean scanLineStarted;

    /** 屏幕密度 */
    public static float density;

    /**
     * One Paint serves every drawing step, so each step sets its own color first, because the
     * previous step's color stays on it.
     */
    public Paint paint;
    public final int maskColor;
    public final int resultColor;
    public final int possiblePointColor;
    public Bitmap resultBitmap;
    public Bitmap scanLineBitmap;
    /**
     * Points drawn on the previous frame; null when that frame had none.
     */
    public Collection<ResultPoint> lastResultPoints;
    /**
     * Points gathered for the next frame; the set is replaced by a fresh one each time it is
     * drawn.
     */
    public Collection<ResultPoint> possibleResultPoints;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 尺寸相关
        density = context.getResources().getDisplayMetrics().density;

        // The bracket arms are 30 dp long, so at density 2.0 they are 60 px.
        cornerSize = (int)(30 * density);

        // 初始化画笔
        paint = new Paint();
        Resources resources = getResources();
        // 作用半透明的范围，之外的范围
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        possiblePointColor = resources.getColor(R.color.possible_result_points);
        // The initial capacity is 5; the set grows if more points arrive.
        possibleResultPoints = new HashSet<ResultPoint>(5);
        
         // The scan line is decoded once here and reused on every frame.
         scanLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scan_photo_line);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // All drawing below is positioned relative to this rectangle.
        Rect frame = CameraManager.cameraManager.getFramingRect();
        if (frame == null) {// 未打开前，返回空
            return;
        }

        // 初始化扫描线
        if (!scanLineStarted) {
        	// This runs only on the first frame that has a frame rectangle; later frames keep the
        	// line's position.
        	scanLineStarted = true;
        	scanLineY = frame.top;// y从上边开始
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // While a result bitmap is shown, the shaded area uses resultColor instead of the mask
        // color.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // 画四个矩形区域
        canvas.drawRect(0, 0, width, frame.top, paint);// 框子上方区域
        // The four rectangles tile everything outside the frame without overlap: top and bottom
        // span the full width, while the sides span only the frame's height.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);// 框子左侧区域
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);// 框子右侧区域
        canvas.drawRect(0, frame.bottom, width, height, paint);// 框子下方区域
        
        if (resultBitmap != null) {// 存在结果图时绘制结果图
            // setColor above also set the mask's alpha, so this restores full opacity before
            // drawing the bitmap.
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {// 绘制四个边角
            // 左上角
            paint.setColor(getResources().getColor(R.color.qrColor));
            // Each corner is two bars: cornerSize long and 10 px thick. The thickness is not
            // scaled by density, so at density 2.0 the bars are 60x10 and 10x60.
            canvas.drawRect(frame.left, frame.top, frame.left + cornerSize, frame.top + 10 , paint);
            canvas.drawRect(frame.left, frame.top, frame.left + 10, frame.top + cornerSize , paint);
            // 右上角
            canvas.drawRect(frame.right - cornerSize, frame.top, frame.right, frame.top + 10 , paint);
            canvas.drawRect(frame.right - 10, frame.top, frame.right, frame.top + cornerSize , paint);
            // 左下角
            canvas.drawRect(frame.left, frame.bottom - 10, frame.left + cornerSize, frame.bottom , paint);
            canvas.drawRect(frame.left, frame.bottom - cornerSize, frame.left + 10, frame.bottom , paint);
            // 右下角
            canvas.drawRect(frame.right - cornerSize, frame.bottom - 10, frame.right, frame.bottom , paint);
            canvas.drawRect(frame.right - 10, frame.bottom - cornerSize, frame.right, frame.bottom , paint);
            
            // 设置扫描线位置
            scanLineY += 5;// 每次移动5
            // Example: with top 200 and bottom 700, the line reaches 700 after 100 frames and
            // jumps back to 200.
            if (scanLineY >= frame.bottom) {// 移动到底部时，重新回到顶部
                scanLineY = frame.top;
            }
            // This centers the bitmap horizontally: a 600 px frame with a 500 px bitmap gives 50.
            // A bitmap wider than the frame gives a negative offset, so the line starts left of
            // the frame.
            scanLineOffset=(frame.right-frame.left-scanLineBitmap.getWidth())/2;
            // The bitmap's top edge sits 3 px above scanLineY.
            canvas.drawBitmap(scanLineBitmap, frame.left+scanLineOffset, scanLineY - 3, paint);
            
            // 文字
            float textSize = 14 * density;
            paint.setColor(Color.parseColor("#D9D9D9"));
            float textMargin = 30 * density;
            // The hint starts 25 dp in from the frame's left edge, and its baseline sits 30 dp
            // below the frame's bottom.
            float textIndent = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 25,
                    GarmetroApplication.instance.getResources()
                            .getDisplayMetrics());
            paint.setTextSize(textSize);
            canvas.drawText("将二维码放入框内, 即可自动扫描", frame.left + textIndent, frame.bottom
                    + textMargin, paint);
            
            // Local copies keep the sets being drawn, even though the fields are swapped below.
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastResultPoints;
            // With nothing new, the next frame has no previous points to draw.
            if (currentPossible.isEmpty()) {
            	lastResultPoints = null;
            } else {
            	// New points now go into a fresh set for the next frame, while the current set
            	// becomes the previous set.
            	possibleResultPoints = new HashSet<ResultPoint>(5);
            	lastResultPoints = currentPossible;
                paint.setAlpha(255);
                paint.setColor(possiblePointColor);
                for (ResultPoint point : currentPossible) {
                    // Point coordinates are treated as offsets from the frame's top-left corner.
                    canvas.drawCircle(frame.left + point.getX(), frame.top
                            + point.getY(), 6.0f, paint);
                }
            }
            // currentLast holds the points drawn as large dots on the previous frame.
            if (currentLast != null) {
                paint.setAlpha(127);
                paint.setColor(possiblePointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top
                            + point.getY(), 3.0f, paint);
                }
            }

            // Request another update at the animation interval, but only
            // repaint the frame area,
            // not the entire viewfinder mask.
            postInvalidateDelayed(10L, frame.left, frame.top, frame.right,
                    frame.bottom);
        }
    }

}
