/*
 * Adds back-key handling and an animated close to the action sheet, whose views, content and
 * opening animation are set up in BaseDialogFragment. dismiss stops the fade-in, fades the window
 * background from the builder's mask alpha down to zero over 250 ms, and slides the sheet out at
 * the same time. Only when the slide-out ends does DialogFragment's own dismiss remove the dialog.
 * While sheetView still carries an animation, dismiss starts no slide-out.
 */
package com.garmetro.ybactionsheet;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.actionsheet.ActionSheetPresenter;
import app.widget.option.OptionAdapter;

import com.app.ktk.R;

public class ActionSheetView extends
		BaseDialogFragment {

	public View sheetView;
	public LinearLayout titleContainer;
	public LinearLayout bottomContainer;
	public TextView titleView;
	public TextView bottomView;
	public ListView listView;

	public OptionAdapter adapter;
	/**
	 * This supplies maskAlpha, maskColor and the sheet contents; it must be set before the view is
	 * created for the sheet to be filled.
	 */
	public ActionSheetPresenter.ActionSheetBuilder builder;

	public ValueAnimator showAnimator;
	public ValueAnimator hideAnimator;

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The listener returns true for every key, so the dialog never handles keys itself. Back
		// is acted on only for a non-DOWN event, which runs the animated dismiss.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() != KeyEvent.ACTION_DOWN) {
					dismiss();
				}
				return true;
			}
		});

		// The base class inflates the layout and enables cancelling on an outside touch.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStop() {
		// Leaving the screen runs the same animated close as a user dismiss.
		dismiss();
		super.onStop();
	}

	@Override
	public void dismiss() {
		if (showAnimator != null) {
			// This stops the fade-in so the two animators don't both set the background.
			showAnimator.cancel();
		}

		// Example: with maskAlpha 0.5, halfway through the fade gives 0.5 × 0.5 = 0.25, which is
		// alpha 63, or hex "3f".
		hideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
		hideAnimator.setDuration(250);
		hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// If the dialog, window, builder or color parse fails, the fallback sets the full
				// mask color; it returns early if the dialog or its window is gone.
				try {
					float fraction = (Float) animation.getAnimatedValue();
					String color = getMaskColorWithAlpha(fraction
							* builder.maskAlpha);
					int maskColor = Color.parseColor(color);
					getDialog().getWindow()
							.getDecorView()
							.setBackgroundColor(maskColor);

				} catch (Exception e) {
					int maskColor = Color.parseColor(getMaskColor());
					if(getDialog()==null){
						return;
					}
					Window window = getDialog().getWindow();
					if(window==null){
						return;
					}
					window.getDecorView()
							.setBackgroundColor(maskColor);
				}
			}

		});
		// A second call while the slide-out is still running finds an animation attached and
		// starts nothing.
		if (sheetView.getAnimation() == null) {
			Animation.AnimationListener outListener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The fade stops because the dialog is about to be removed.
					if (hideAnimator != null)
						hideAnimator.cancel();
					sheetView.setVisibility(View.GONE);
					sheetView.clearAnimation();
					// The qualified super call reaches DialogFragment's dismiss rather than this
					// override, so the dismiss does not loop.
					ActionSheetView.super.dismiss();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			};

			AnimationSet outSet = new AnimationSet(false);// false代表是否共用一个插值器，如果是true那么之后设置插值器不生效
			Animation outAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.sheet_dialog_out);

			outSet.addAnimation(outAnimation);// 将动画加入AnimationSet中
			outSet.setAnimationListener(outListener);// 给AnimationSet设置动画监听

			sheetView.startAnimation(outSet);
			// The fade has a fixed 250 ms, while the slide-out's length comes from
			// sheet_dialog_out, so they can end at different times.
			hideAnimator.start();
		}
	}
}
