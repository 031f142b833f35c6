/*
 * Provides a CoordinatorLayout behavior that collapses a header as a nested vertical list scrolls
 * and keeps the list's top on the header's visible bottom. Header translationY normally ranges
 * from collapsedHeight minus header height up to 0. onNestedPreScroll collapses the header before
 * the list scrolls, onNestedScroll expands or overstretches it from unconsumed scroll, and
 * onStopNestedScroll animates any overshoot back within range when snapping is on. Subclasses
 * supply the view ids, collapsed height, header ratio, snap flag and a callback after each header
 * change.
 */
package me.pelmevex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.ViewCompat;

public abstract class HiHeaderScrollingBehavior extends CoordinatorLayout.Behavior<View> {

	abstract public int getHeaderId();
	abstract public float getCollapsedHeight();
	abstract public boolean isSnapEnabled();
	abstract public int getScrollViewId();
	abstract public float getHeaderRatio();
	abstract public void onHeaderChanged(CoordinatorLayout parent,
										 View child, View dependency);

	@Override
	public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		// The list is translated down by the header's visible bottom, so shrinking it by the
		// collapsed height makes its bottom meet the parent's bottom once the header is fully
		// collapsed.
		if (child.getId() == getScrollViewId()) {
			CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
			layoutParams.bottomMargin = (int)getCollapsedHeight();
			child.setLayoutParams(layoutParams);
		}

		// For a ratio strictly between 0 and 1 the header gets that share of the parent height,
		// e.g. 0.382 of 1000 px gives 382 px; returning false leaves the normal measuring to
		// CoordinatorLayout.
		if (getHeaderRatio() > 0 && getHeaderRatio() < 1) {
			View header = parent.findViewById(getHeaderId());
			CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) header.getLayoutParams();
			float headerMaxSize = View.MeasureSpec.getSize(parentHeightMeasureSpec);
			layoutParams.height = (int) (getHeaderRatio() * headerMaxSize);
			header.setLayoutParams(layoutParams);
		}
		return false;
	}

	public HiHeaderScrollingBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
		return dependency.getId() == getHeaderId();
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
		// For a 382 px header translated by -100 the child's top lands at 282.
		child.setTranslationY(dependency.getHeight() + dependency.getTranslationY());
		onHeaderChanged(parent, child, dependency);
		return true;
	}

	/**
	 * Held so a new nested scroll can cancel a snap animation still running.
	 */
	public ViewPropertyAnimator headerAnimator = null;

	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes, int type) {
		if (headerAnimator != null) {
			headerAnimator.cancel();
			headerAnimator = null;
		}
		// Only vertical nested scrolls are accepted, so horizontal ones never move the header.
		return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
	}

	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
		// Positive dy collapses the header before the list scrolls. With height 382, translation 0
		// and collapsed height 100, 282 px remain: dy 50 moves the header -50 and consumes 50, dy
		// 300 moves it -282 and consumes 282, leaving 18 px for the list.
		boolean scrollingUp = dy > 0;
		if (scrollingUp) {
			View header = coordinatorLayout.findViewById(getHeaderId());
			float headerHeight = header.getHeight();
			float overScrolling = headerHeight + header.getTranslationY() - getCollapsedHeight();
			if (overScrolling <= 0)
				return;
			if (overScrolling >= Math.abs(dy)) {
				header.setTranslationY(header.getTranslationY() - dy);
				consumed[1] = dy;
				return;
			}
			header.setTranslationY(header.getTranslationY() - overScrolling);
			consumed[1] = (int) overScrolling;
		}
	}

	@Override
	public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {

		// For fling scrolls any leftover distance is reported as consumed.
		boolean dragging = type == ViewCompat.TYPE_TOUCH;
		if (!dragging) {
			consumed[0] += dxUnconsumed;
			consumed[1] += dyUnconsumed;
		}
		// The header reacts only when the list itself did not move, i.e. it sits at its edge.
		if (dyConsumed == 0) {
			View header = coordinatorLayout.findViewById(getHeaderId());
			float factor = 1;
			// overScrolling is negative while the header has room to move in the scroll's
			// direction and positive once it is past its bound: for downward pulls it is the
			// translation, otherwise minus the remaining collapse room.
			float overScrolling = header.getTranslationY();
			if (dyUnconsumed >= 0)
				overScrolling = -(overScrolling + header.getHeight() - getCollapsedHeight());
			float delta;

			if (overScrolling < 0) {
				// Without snapping, a pull larger than the remaining room clamps the header at the
				// expanded bound and stops any fling.
				if (!isSnapEnabled() && dyUnconsumed < overScrolling) {
					header.setTranslationY(header.getTranslationY() - overScrolling);
					if (target instanceof NestedScrollingChild2)
						((NestedScrollingChild2) target).stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
					return;
				}
			} else {
				if (!isSnapEnabled())
					return;
				// past the limit: damp the movement
				factor = overScrolling * (dragging ? 0.4F : 2);
				if (factor < 1)
					factor = 1;
			}
			delta = dyUnconsumed / factor;

			// A fling whose damped step is 2 px or less is stopped so it does not creep on past
			// the bound.
			if (!dragging && Math.abs(delta) <= 2) {
				if (target instanceof NestedScrollingChild2)
					((NestedScrollingChild2) target).stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
				return;
			}
			if (delta == 0f)
				return;

			header.setTranslationY(header.getTranslationY() - delta);

		}
	}


	@Override
	public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
		// When snapping, a header pulled below 0 or pushed past the collapsed bound animates back
		// to that bound in 100 ms; inside the range it stays where it is.
		if (isSnapEnabled()) {
			View header = coordinatorLayout.findViewById(getHeaderId());
			float trans = header.getTranslationY();

			if (trans > 0) {
				headerAnimator = header.animate()
						.translationY(0);
				headerAnimator.setDuration(100);
			}
			else if (trans < getCollapsedHeight() - header.getHeight()) {
				headerAnimator = header.animate()
						.translationY(getCollapsedHeight() - header.getHeight());
				headerAnimator.setDuration(100);
			}
			if (headerAnimator != null)
				headerAnimator.start();

		}
		// Touch scrolls are also reported to the older three-argument overload.
		if (type == ViewCompat.TYPE_TOUCH)
			onStopNestedScroll(coordinatorLayout, child, target);
	}
}
