/*
 * Small static string and arithmetic helpers; ThemeUtils uses concat3 to build time text and
 * newBuilder for a debug log line.
 */
package app.util;

import androidx.recyclerview.widget.RecyclerView;

public class AppUtils {

	/**
	 * Computes (startValue - endValue) * amount + offset; for example (10, 2, 0.5, 2) gives 6.
	 */
	public static float lerp(float startValue, float endValue, float amount, float offset) {
		return ((startValue - endValue) * amount) + offset;
	}

	/**
	 * Appends the view, its adapter, layout manager and context, then returns the builder's whole
	 * contents, including any text already in it.
	 */
	public static String appendViewText(RecyclerView recyclerView, StringBuilder sb) {
		sb.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
		return sb.toString();
	}

	public static String concat(String s1, String s2) {
		return s1 + s2;
	}

	public static String concat3(String s1, String s2, String s3) {
		return s1 + s2 + s3;
	}

	public static StringBuilder newBuilder(String text) {
		return new StringBuilder().append(text);
	}
}
