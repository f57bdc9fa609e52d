/*
 * Provides the shared setup for the action sheet and treats this fragment as an ActionSheetView by
 * casting this, so any other subclass fails with ClassCastException. onCreate sets a no-title
 * style, and onCreateView inflates the layout and enables cancelling on an outside touch. onStart
 * removes the system dim, so the animated window background is the only mask. onViewCreated binds
 * the views into ActionSheetView, fills them from its builder, wires the click listeners, and
 * starts a 350 ms mask fade-in with the slide-in animation. Mask colors are built by putting a
 * two-digit hex alpha after the '#' of builder.maskColor.
 */
package com.garmetro.ybactionsheet;

import android.animation.ValueAnimator;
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
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.actionsheet.AnimationEndListener;
import app.actionsheet.ButtonClickListener;
import app.actionsheet.DismissClickListener;
import app.actionsheet.IdRes;
import app.actionsheet.ItemClickListener;
import app.actionsheet.LayoutRes;
import app.widget.option.OptionAdapter;

import com.app.ktk.R;

import java.lang.reflect.Field;

public abstract class BaseDialogFragment extends DialogFragment {
	public View rootView;

	/**
	 * Returns the mask color at full strength. Example: maskAlpha 0.5 gives (int) 127.5 = 127,
	 * which is "7f", so "#000000" becomes "#7f000000". replace acts on every '#' in the string.
	 */
	public String getMaskColor() {
		String colorHex;
		String colorAlpha;
		ActionSheetView actionSheetView = (ActionSheetView) this;

		colorAlpha = toHex((int) (255 * actionSheetView.builder.maskAlpha));
		colorHex = "#" + colorAlpha;

		colorHex = actionSheetView.builder.maskColor.replace("#", colorHex);
		return colorHex;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE,R.style.dialog);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutRes.action_sheet, container, false);
		getDialog().setCanceledOnTouchOutside(true);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		// A dim amount of zero stops the system dim from stacking on the animated mask color.
		attributes.dimAmount = 0;
		window.setAttributes(attributes);
	}

	@Override
	public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);

		ViewGroup root = (ViewGroup)rootView;
		ActionSheetView actionSheetView = (ActionSheetView) this;
		actionSheetView.sheetView=root.findViewById(IdRes.group);
		actionSheetView.titleContainer = root.findViewById(IdRes.ll_title_container);
		actionSheetView.bottomContainer = root.findViewById(IdRes.ll_bottom_container);
		actionSheetView.titleView = root.findViewById(IdRes.tv_title);
		actionSheetView.bottomView = root.findViewById(IdRes.tv_bottom);
		actionSheetView.listView = root.findViewById(IdRes.lv_items);
		// Without a builder only the views are found; no adapter, listeners or animations are set
		// up.
		if (actionSheetView.builder == null)
			return;

		// The adapter is created even when there are no items, but it is only attached to the list
		// when items exist.
		actionSheetView.adapter = new OptionAdapter(getContext(),
				actionSheetView.builder.items, actionSheetView.builder.confirmItem);
		// 背景色
		// Tapping outside the sheet dismisses it.
		root.findViewById(IdRes.root)
				.setOnClickListener(new DismissClickListener(actionSheetView));
		// 数据集合
		if (actionSheetView.builder.items == null
				|| actionSheetView.builder.items.length == 0) {
			actionSheetView.listView.setVisibility(View.GONE);
		} else {
			actionSheetView.listView.setVisibility(View.VISIBLE);
			actionSheetView.listView.setAdapter(actionSheetView.adapter);
			// 选中项
			actionSheetView.adapter.selectedPosition = actionSheetView.builder.selectedIndex;
			if (actionSheetView.builder.selectedIndex != -1
					&& actionSheetView.builder.selectedIndex < actionSheetView.adapter.options.length) {
				actionSheetView.adapter.selectedOption.text = actionSheetView.adapter.options[actionSheetView.builder.selectedIndex].text;
			}
			actionSheetView.adapter.notifyDataSetChanged();
		}

		// 标题
		if (TextUtils.isEmpty(actionSheetView.builder.headerItem.text)) {
			actionSheetView.titleContainer.setVisibility(View.GONE);
		} else {
			actionSheetView.titleContainer.setVisibility(View.VISIBLE);
			// The size is read in dip. Color.parseColor throws IllegalArgumentException for a
			// color string it cannot parse.
			actionSheetView.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					actionSheetView.builder.headerItem.textSize);
			actionSheetView.titleView.setTextColor(Color
					.parseColor(actionSheetView.builder.headerItem.textColor));
			actionSheetView.titleView
					.setGravity(actionSheetView.builder.headerItem.gravity);
			actionSheetView.titleView
					.setText(actionSheetView.builder.headerItem.text);
		}

		// 底部取消
		if (TextUtils.isEmpty(actionSheetView.builder.cancelItem.text)) {
			actionSheetView.bottomContainer
					.setVisibility(View.GONE);
		} else {
			actionSheetView.bottomContainer
					.setVisibility(View.VISIBLE);
			actionSheetView.bottomView.setTextSize(
					TypedValue.COMPLEX_UNIT_DIP, actionSheetView.builder.cancelItem.textSize);
			actionSheetView.bottomView.setTextColor(Color
					.parseColor(actionSheetView.builder.cancelItem.textColor));
			actionSheetView.bottomView
					.setGravity(actionSheetView.builder.cancelItem.gravity);
			actionSheetView.bottomView
					.setText(actionSheetView.builder.cancelItem.text);
		}

		// The bottom button and the rows report to the builder's selectListener, which decides
		// whether the sheet closes.
		actionSheetView.bottomContainer
				.setOnClickListener(new ButtonClickListener(actionSheetView));

		actionSheetView.listView
				.setOnItemClickListener(new ItemClickListener(actionSheetView));
		// The fraction runs from 0 to 1, so the mask alpha rises from 0 to builder.maskAlpha.
		actionSheetView.showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
		actionSheetView.showAnimator.setDuration(350);
		actionSheetView.showAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						// Any exception is swallowed, so a failed frame leaves the background as
						// it was.
						try {
							if (actionSheetView.builder == null) {
								return;
							}
							float fraction = (Float) animation.getAnimatedValue();
							String color = getMaskColorWithAlpha(fraction
									* actionSheetView.builder.maskAlpha);
							int maskColor = Color.parseColor(color);

							if(getDialog()==null){
								return;
							}
							Window window = getDialog().getWindow();
							if(window==null){
								return;
							}
							window.getDecorView()
									.setBackgroundColor(maskColor);
						} catch (Exception e) {
						}
					}
				});
		actionSheetView.showAnimator.start();
		// Clears the finished slide-in from the sheet, so dismiss() sees no running animation and
		// starts the slide-out.
		Animation.AnimationListener inListener = new AnimationEndListener(actionSheetView);

		AnimationSet inSet = new AnimationSet(false);// false代表是否共用一个插值器，如果是true那么之后设置插值器不生效
		Animation inAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.sheet_dialog_in);
		inSet.addAnimation(inAnimation);// 将动画加入AnimationSet中
		inSet.setAnimationListener(inListener);// 给AnimationSet设置动画监听

		actionSheetView.sheetView
				.startAnimation(inSet);
		// The empty listener makes the title clickable, so taps on it are consumed there instead
		// of reaching the root's dismiss listener.
		actionSheetView.titleContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Works like getMaskColor but with a given alpha: for example 0.25 gives (int) 63.75 = 63,
	 * which is "3f".
	 */
	public String getMaskColorWithAlpha(float alpha) {
		String colorHex;
		String colorAlpha;

		colorAlpha = toHex((int) (255 * alpha));
		colorHex = "#" + colorAlpha;

		colorHex = ((ActionSheetView) this).builder.maskColor.replace("#", colorHex);
		return colorHex;
	}

	/**
	 * Pads to two digits by keeping the last two characters: 5 gives "005", which becomes "05",
	 * and 255 gives "ff". Values above 255 lose their high digits, so 256 gives "100", which
	 * becomes "00".
	 */
	public final String toHex(int alpha) {
		String hex = Integer.toHexString(alpha);
		String padded = "00" + hex;
		return padded.substring(padded.length() - 2, padded.length());
	}

	@Override
	public void show(FragmentManager manager, String tag){
		try {
			// Reflection sets this fragment's mDismissed to false and mShownByMe to true, as
			// DialogFragment.show does; any failure is only printed.
			Class dialogFragmentClass = Class.forName("androidx.fragment.app.DialogFragment");
			Field dismissedField = dialogFragmentClass.getDeclaredField("mDismissed");
			dismissedField.setAccessible(true);
			dismissedField.set(this,false);

			Field shownByMeField = dialogFragmentClass.getDeclaredField("mShownByMe");
			shownByMeField.setAccessible(true);
			shownByMeField.set(this,true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// commitAllowingStateLoss does not throw when state has already been saved, but the add
		// can then be lost on restore.
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();

	}
}
