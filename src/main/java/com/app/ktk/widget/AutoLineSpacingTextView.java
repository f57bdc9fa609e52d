/*
 * Text view whose setTextSize(int) adjusts line spacing so each line takes the height in dp listed
 * in sizeSpacingMap for that size. It reads and writes TextView's private mSpacingAdd by
 * reflection. It measures the current line height, removes the correction applied last time, and
 * stores the new extra spacing in pixels. spacingCorrection and currentSize carry that state
 * between calls, and each constructor zeroes them through resetState.
 */
package com.app.ktk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;
import java.util.HashMap;

public class AutoLineSpacingTextView extends AppCompatTextView{
    //<textsize,lineSpacing>
    public static HashMap<Integer,Integer> sizeSpacingMap = new HashMap<Integer, Integer>();
    public float spacingCorrection = 0;
    public int currentSize = 0;
    static{
        sizeSpacingMap.put(12,20);
        sizeSpacingMap.put(13,21);
        sizeSpacingMap.put(14,23);
        sizeSpacingMap.put(15,24);
        sizeSpacingMap.put(16,26);
        sizeSpacingMap.put(17,27);
        sizeSpacingMap.put(18,29);
        sizeSpacingMap.put(19,31);
        sizeSpacingMap.put(20,32);
        sizeSpacingMap.put(21,34);
        sizeSpacingMap.put(22,36);
        sizeSpacingMap.put(23,37);
        sizeSpacingMap.put(24,39);
        sizeSpacingMap.put(26,42);
    }

    public AutoLineSpacingTextView(Context context) {
        super(context);
        resetState();
    }
    
    public void resetState(){
    	spacingCorrection = 0;
        currentSize = 0;
    }

    public AutoLineSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetState();
    }

    public AutoLineSpacingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resetState();
    }

	@Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    
    public void setTextSize(int size) {
        try{
            // An early return here still runs the finally block, so the size is reapplied anyway.
            if(currentSize == size){
                return;
            }
            currentSize = size;
            if(sizeSpacingMap.containsKey(size)){
                int expectHeight = sizeSpacingMap.get(size);
                 //set fontSize before calculate lineHeight
                TextPaint paint = this.getPaint();
                // The paint takes the pixel size first so the font metrics below describe the new
                // size; for example, 16 dp at density 2 gives 32 px.
                paint.setTextSize((int) (size * getContext().getResources().getDisplayMetrics().density + 0.5f));

                Field declaredField = TextView.class.getDeclaredField("mSpacingAdd");
                declaredField.setAccessible(true);
                // mSpacingAdd still holds the previous correction in pixels, so the measured
                // height includes it.
                float mSpacingAdd =  (Float) declaredField.get(this);
                float lineHeightPx = mSpacingAdd + paint.getFontMetricsInt(null) * 1f;
                // round the line height in 24-bit fixed point, then convert it to dp
                int lineHeight = (int)( (int)((long)(lineHeightPx * 16777216f) + 8388608L >> 24) / getContext().getResources().getDisplayMetrics().density + 0.5f);
                // Reduces to expectHeight - lineHeight + spacingCorrection, since lineHeight minus
                // the last correction is the natural height. For example, size 16, expected 26,
                // measured 21 and last correction 2 give a natural 19 and a new correction of 7
                // dp.
                float newSpacingCorrection = expectHeight - size - (lineHeight - spacingCorrection - size);  
                // Stored as rounded pixels; Field.set widens the int into the float field.
                // Reflection failures land in the empty catch.
                declaredField.set(this,(int)(newSpacingCorrection * getContext().getResources().getDisplayMetrics().density + 0.5f));
                spacingCorrection = newSpacingCorrection;
            }
        }catch(Exception e){
        }finally{    
              // Runs on every path, including early return and failure, so the view's size always
              // follows the call.
              super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }    
}
