/*
 * A plain holder that a caller fills before a CommonDialog is built from it. Each getter returns
 * its field as stored and each setter overwrites it, with no checks and no defaults beyond Java's
 * null and 0.
 */
package com.app.ktk.bean;

import android.view.View;

/**
 * Content of a CommonDialog: title, content, cover image, and the texts, listeners and right-button
 * style of the two buttons. An empty text or a zero number leaves that element hidden or unstyled.
 */
public class CommonDialogBean {
    public String title;
    public String content;
    /**
     * coverId has a getter but no setter; the field is public, so it is assigned directly.
     */
    public int coverId;
    public String leftButton;
    public String rightButton;
    /**
     * Both listeners are kept as given and stay null when a caller sets none.
     */
    public View.OnClickListener leftClickListener;
    public View.OnClickListener rightClickListener;
    public int rightButtonTextColor;
    public int rightButtonTextSize;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCoverId() {
        return coverId;
    }

    public String getLeftButton() {
        return leftButton;
    }

    public void setLeftButton(String leftButton) {
        this.leftButton = leftButton;
    }

    public String getRightButton() {
        return rightButton;
    }

    public void setRightButton(String rightButton) {
        this.rightButton = rightButton;
    }

    public View.OnClickListener getLeftClickListener() {
        return leftClickListener;
    }

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public View.OnClickListener getRightClickListener() {
        return rightClickListener;
    }

    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public int getRightButtonTextColor() {
        return rightButtonTextColor;
    }

    public void setRightButtonTextColor(int rightButtonTextColor) {
        this.rightButtonTextColor = rightButtonTextColor;
    }

    public int getRightButtonTextSize() {
        return rightButtonTextSize;
    }

    public void setRightButtonTextSize(int rightButtonTextSize) {
        this.rightButtonTextSize = rightButtonTextSize;
    }
}
