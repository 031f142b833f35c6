/*
 * Configures the header behavior for the player screen: header_layout collapses over play_list_rv,
 * takes 0.382 of the parent height and always snaps. As the header collapses, the header_tv text
 * shrinks to half size, and each vertical pre-scroll slides float_layout horizontally in
 * proportion to the header's travel.
 */
package me.pelmevex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import me.pelmevex.hiplayer.R;

public class MyHeaderScrollBehavior extends HiHeaderScrollingBehavior {

	@Override
	public int getHeaderId() {
		return R.id.header_layout;
	}

	@Override
	public float getCollapsedHeight() {
		// Read from resources on each call through the application context stored by the
		// constructor.
		return appContext.getResources().getDimension(R.dimen.collapsed_header_height);
	}

	@Override
	public int getScrollViewId() {
		return R.id.play_list_rv;
	}

	@Override
	public boolean isSnapEnabled() {
		return true;
	}

	@Override
	public float getHeaderRatio() {
		return 0.382F;
	}

	@Override
	public void onHeaderChanged(CoordinatorLayout parent, View child, View dependency) {
		// ratio is 0 when expanded and 1 when collapsed, clamped for overshoot: height 382,
		// collapsed 100 and translation -141 give 0.5 and a scale of 0.75.
		float ratio = (-dependency.getTranslationY())
				/ (dependency.getHeight() - getCollapsedHeight());

		if (ratio < 0)
			ratio = 0;
		else if (ratio > 1)
			ratio = 1;
		float scale = 1 - 0.5F * ratio;
		TextView headerText = dependency.findViewById(R.id.header_tv);
		// Pivoting at the bottom-left keeps the shrinking text anchored to its left and bottom
		// edges.
		headerText.setPivotX(0);
		headerText.setPivotY(headerText.getHeight());
		headerText.setScaleX(scale);
		headerText.setScaleY(scale);
	}

	public Context appContext;
	/**
	 * Zero means not yet computed; the first pre-scroll computes and caches it, so later header
	 * height changes do not update it.
	 */
	public float scrollRatio = 0;

	@SuppressWarnings("WeakerAccess")
	public MyHeaderScrollBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
		appContext = context.getApplicationContext();
	}

	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
		super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

		float max;

		float size = coordinatorLayout.getContext().getResources().getDimension(R.dimen.float_btn_size)*2;
		float padding = coordinatorLayout.getContext().getResources().getDimension(R.dimen.float_btn_margin);
		// max, two button sizes plus one margin, is the farthest float_layout slides.
		max =  size + padding;

		// Maps full header travel to max: header 400, collapsed 100 and max 150 give 0.5, so dy 20
		// slides 10 px.
		if (scrollRatio == 0F)
			scrollRatio = max/(coordinatorLayout.findViewById(R.id.header_layout).getHeight() - getCollapsedHeight());
		float delta = scrollRatio * dy;

		View floatLayout = coordinatorLayout.findViewById(R.id.float_layout);
		float px = floatLayout.getTranslationX();
		// Positive delta slides toward max and negative toward 0, each clamped at its limit.
		if (delta > 0) {
			float dist = max - px;
			if (dist <= 0)
				return;
			if (delta < dist)
				floatLayout.setTranslationX(px + delta);
			else
				floatLayout.setTranslationX(max);
		} else {
			if (px <= 0)
				return;
			if (px > -delta)
				floatLayout.setTranslationX(px + delta);
			else
				floatLayout.setTranslationX(0);
		}
	}
}
