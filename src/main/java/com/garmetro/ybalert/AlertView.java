/*
 * A DialogFragment that reads everything from the config field, which setConfig must fill before
 * the fragment is created. onCreate picks the style and cancelability, onViewCreated binds the
 * views and fills them from the config, and onStart sizes the window and reports the show. dismiss
 * runs the exit animation first when there is one, and onDismiss reports every close to the
 * config's listener.
 */
package com.garmetro.ybalert;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.resources.AlertBuilder;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.app.ktk.R;

/**
 * Centred alert built from an AlertBuilder.Config: title, message or custom view, and up to two
 * buttons. The left button is the negative one, the right button the positive one.
 */
public class AlertView extends DialogFragment {

	/**
	 * Read by onCreate, onViewCreated, onStart, dismiss and onDismiss, each of which checks it for
	 * null first.
	 */
	public AlertBuilder.Config config;
	/**
	 * The view the in and out animations run on; it stays null until onViewCreated, which dismiss
	 * checks for.
	 */
	public View alertContainer;
	public TextView titleView;
	public TextView messageView;
	public TextView leftButton;
	public TextView rightButton;

	public void setConfig(AlertBuilder.Config config) {
		this.config = config;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle has to run before the dialog is created, which is why it sits in onCreate.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonDialog);
		// Back and outside taps close the alert only when the config allows it.
		if (config != null) {
			setCancelable(config.cancelable);
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the DialogFragment places the returned view in the dialog
		// itself.
		return inflater.inflate(LayoutIds.yb_alert, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		alertContainer = rootView.findViewById(ViewIds.alertContainer);
		titleView = rootView.findViewById(ViewIds.tv_title);
		messageView = rootView.findViewById(ViewIds.tv_message);
		leftButton = rootView.findViewById(ViewIds.tv_left);
		rightButton = rootView.findViewById(ViewIds.tv_right);
		// Restored by the system without a config (e.g. after a process restart) there is nothing
		// to show.
		if (config == null) {
			// dismissAllowingStateLoss does not throw when the state has already been saved.
			dismissAllowingStateLoss();
			return;
		}

		// The styled title wins; the plain title string is the fallback and uses titleColor.
		if (!TextUtils.isEmpty(config.titleStyle.text)) {
			applyStyle(titleView, config.titleStyle);
		} else if (!TextUtils.isEmpty(config.title)) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(config.title);
			// Color.parseColor throws IllegalArgumentException on a string it cannot read, e.g.
			// "#FF0000" passes but "red1" does not.
			titleView.setTextColor(Color.parseColor(config.titleColor));
		} else {
			titleView.setVisibility(View.GONE);
		}

		FrameLayout customContainer = rootView.findViewById(ViewIds.fl_customview_container);
		if (config.customView != null) {
			// A custom view replaces the message text.
			messageView.setVisibility(View.GONE);
			// A view can have only one parent, so addView would throw if the custom view were
			// still attached, e.g. from an earlier showing of the same config.
			if (config.customView.getParent() instanceof ViewGroup) {
				((ViewGroup) config.customView.getParent()).removeView(config.customView);
			}
			customContainer.setVisibility(View.VISIBLE);
			customContainer.addView(config.customView);
		} else {
			customContainer.setVisibility(View.GONE);
			applyStyle(messageView, config.messageStyle);
		}

		View leftContainer = rootView.findViewById(ViewIds.rl_left_btn_container);
		View rightContainer = rootView.findViewById(ViewIds.rl_right_btn_container);
		View divider = rootView.findViewById(ViewIds.line);
		// A button shows only when its style text is non-empty; null or "" hides its container.
		boolean hasNegative = !TextUtils.isEmpty(config.negativeStyle.text);
		boolean hasPositive = !TextUtils.isEmpty(config.positiveStyle.text);
		leftContainer.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
		rightContainer.setVisibility(hasPositive ? View.VISIBLE : View.GONE);
		if (hasNegative) {
			applyStyle(leftButton, config.negativeStyle);
		}
		if (hasPositive) {
			applyStyle(rightButton, config.positiveStyle);
		}
		// The divider between the buttons is shown only when both are.
		if (hasNegative && hasPositive) {
			divider.setVisibility(View.VISIBLE);
			divider.setBackgroundColor(Color.parseColor(config.dividerColor));
			ViewGroup.LayoutParams params = divider.getLayoutParams();
			// Layout params are in pixels, and the cast drops the fraction, e.g. a dividerWidth of
			// 1.5 gives 1px.
			params.width = (int) config.dividerWidth;
			divider.setLayoutParams(params);
		} else {
			divider.setVisibility(View.GONE);
		}
		if (!hasNegative && !hasPositive) {
			// With neither button the whole button bar is hidden, not just the two containers.
			rootView.findViewById(ViewIds.ll_btn_container).setVisibility(View.GONE);
		}

		leftContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a click listener a button simply closes the alert.
				if (config.clickListener != null) {
					// With a listener the alert stays open unless the listener itself calls
					// dismiss.
					config.clickListener.onCancel(AlertView.this);
				} else {
					dismiss();
				}
			}
		});
		rightContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (config.clickListener != null) {
					config.clickListener.onConfirm(AlertView.this);
				} else {
					dismiss();
				}
			}
		});

		if (config.inAnimation != null) {
			// Runs each time the view is created, so a recreated view plays the in animation
			// again.
			alertContainer.startAnimation(config.inAnimation);
		}
	}

	public final void applyStyle(TextView view, AlertBuilder.TextStyle style) {
		view.setVisibility(View.VISIBLE);
		view.setText(style.text);
		// The size counts as dp, e.g. 16 at a density of 2.0 draws 32px text.
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.textSize);
		view.setTextColor(Color.parseColor(style.textColor));
		view.setGravity(style.gravity);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (config == null || getDialog() == null) {
			return;
		}
		// Set here because the Dialog exists by onStart; it makes outside touches follow the same
		// cancelable flag as back.
		getDialog().setCanceledOnTouchOutside(config.cancelable);
		Window window = getDialog().getWindow();
		if (window != null) {
			// The card takes widthRatio of the screen width, e.g. 0.8 of 1080px gives 864px.
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.width = (int) (getResources().getDisplayMetrics().widthPixels * config.widthRatio);
			window.setAttributes(attributes);
		}
		if (config.listener != null) {
			// onStart runs each time the fragment starts, so onShow can fire more than once, e.g.
			// on return from the background.
			config.listener.onShow(this);
		}
	}

	@Override
	public void dismiss() {
		// With an exit animation the real dismissal waits for its end.
		if (config != null && config.outAnimation != null && alertContainer != null
				&& alertContainer.getAnimation() != config.outAnimation) {
			// The listener is set again on every call; a second dismiss while the animation runs
			// finds it on the container, skips this branch and closes at once.
			config.outAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Going through super skips this override, so the animation branch is not
					// entered again.
					AlertView.super.dismissAllowingStateLoss();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			alertContainer.startAnimation(config.outAnimation);
			return;
		}
		// Both paths close with dismissAllowingStateLoss, so a dismiss after the state is saved
		// does not throw.
		super.dismissAllowingStateLoss();
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		if (config != null && config.listener != null) {
			// Reached on every close path: the buttons, back, an outside touch or the end of the
			// exit animation.
			config.listener.onDismiss(this);
		}
	}
}
