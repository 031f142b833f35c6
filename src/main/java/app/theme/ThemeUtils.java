/*
 * Static helpers that read theme attributes, resolve colors and drawables from typed arrays, list
 * media documents under a storage-access tree, adjust Material shape elevation, build animations,
 * and convert small values. The theme readers all go through resolveThemeAttribute: getThemeColor
 * and getThemeBoolean fall back to a default when it returns null, and requireThemeValue throws
 * instead. The colors and drawables are resolved from typed arrays by loading a nonzero resource
 * id through the context first, then falling back to the array itself. The document listing issues
 * separate ContentResolver queries for the folder, its children and each child's columns, and
 * closes every cursor in a finally block.
 */
package app.theme;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewParent;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.ColorUtils;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;

import app.player.ui.NamedUri;
import app.player.control.ItemNameComparator;

import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.pelmevex.hiplayer.R;

/**
 * Declares no fields, so no method depends on state left by another or on call order.
 */
public final class ThemeUtils {

	/**
	 * Type 1 selects a cut corner; every other value, including negatives, falls through to a
	 * rounded one.
	 */
	public static CornerTreatment createCornerTreatment(int type) {
		switch (type) {
			case 1:
				return new CutCornerTreatment();
			case 0:
			default:
				return new RoundedCornerTreatment();
		}
	}

	/**
	 * Returns the theme attribute defined by the given <code>attributeResId</code>, or throws an
	 * exception referencing the provided view's class name if the attribute is missing.
	 */
	public static int getThemeAttrValue(View view, int attributeResId) {
		// Resolves against the view's own context, so a themed context on the view decides the
		// result.
		return requireThemeValue(
				view.getContext(), attributeResId, view.getClass().getCanonicalName());
	}

	/**
	 * Builds an empty theme, applies one style to it and reads android:colorForeground from it;
	 * when resId's top byte is zero, the style is instead taken from alertDialogTheme in the
	 * context's theme.
	 */
	public static int resolveColorForeground(Context context, int resId) {
		Resources.Theme theme = context.getResources().newTheme();
		// The >>> binds tighter than &, so this reads the top byte: 0x7f0a0001 gives 0x7f and is
		// applied as is, while 0 gives 0 and triggers the lookup.
		if ((resId >>> 24 & 255) < 1) {
			TypedValue value = new TypedValue();
			context.getTheme().resolveAttribute(R.attr.alertDialogTheme, value, true);
			resId = value.resourceId;
		}
		theme.applyStyle(resId, true);
		TypedValue value = new TypedValue();
		theme.resolveAttribute(android.R.attr.colorForeground, value, true);
		Log.d(":MyDebug-->", AppUtils.newBuilder("isColorType: ").append(value.data).toString());
		// Any type outside the TypedValue range of color ints has its data treated as an attribute
		// id.
		boolean isColorType = value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
		if (isColorType) {
			return value.data;
		} else {
			// The lookup runs against the context's theme, not the freshly built one, and its
			// boolean result is not checked, so whatever value.data holds afterwards is returned.
			context.getTheme().resolveAttribute(value.data, value, true);
			return value.data;
		}
	}

	/**
	 * Loading a nonzero id through context lets a selector resolve against the context's theme; an
	 * inline color has id 0 and skips to the array's own list.
	 */
	public static ColorStateList resolveColorStateList(Context context, TypedArray array, int index) {
		if (array.hasValue(index)) {
			int resourceId = array.getResourceId(index, 0);
			if (resourceId != 0) {
				ColorStateList value = context.getColorStateList(resourceId);
				if (value != null) {
					return value;
				}
			}
		}
		// Reached when the index is absent, its id is 0, or loading returned null; for an absent
		// index TypedArray returns null.
		return array.getColorStateList(index);
	}

	/**
	 * Same order as resolveColorStateList: a nonzero resource id first, then the array's own list.
	 */
	public static ColorStateList resolveColorStateListFromView(Context context, TintTypedArray array, int index) {
		if (array.hasValue(index)) {
			int resourceId = array.getResourceId(index, 0);
			if (resourceId != 0) {
				ColorStateList value = context.getColorStateList(resourceId);
				if (value != null) {
					return value;
				}
			}
		}
		return array.getColorStateList(index);
	}


	/**
	 * Returns audio and video documents directly inside the folder as NamedUri entries sorted by
	 * ItemNameComparator; returns null when the folder is not confirmed as a directory, and an
	 * empty list when it is one but nothing matches.
	 */
	public static List<NamedUri> listDocumentItems(Context context, Uri documentUri) {
		String rootId = DocumentsContract.getTreeDocumentId(documentUri);

		// Starts from the tree root, but a URI that also names a document under the tree lists
		// that document instead, such as a subfolder.
		String docId = rootId;
		if (DocumentsContract.isDocumentUri(context, documentUri)) {
			docId = DocumentsContract.getDocumentId(documentUri);
		}

		final DocumentFile folder = DocumentFile.fromSingleUri(context, DocumentsContract.buildDocumentUriUsingTree(documentUri, docId));

		final ContentResolver resolver = context.getContentResolver();

		Cursor cursor = null;
		boolean isDirectory = false;
		try {
			// Quick check for a directory querying
			cursor = resolver.query(folder.getUri(), new String[]{DocumentsContract.Document.COLUMN_MIME_TYPE}, null, null, null);

			// A null cursor makes moveToFirst throw; the catch below swallows it and isDirectory
			// stays false.
			isDirectory = cursor.moveToFirst() && "vnd.android.document/directory".equals(cursor.getString(0));
		} catch (Exception e) {
			Log.w("DocumentFile", "Failed query: " + e);
		} finally {
			closeQuietly(cursor);
		}

		List<NamedUri> filePathAndNameList = null;

		if (isDirectory) {
			filePathAndNameList = new ArrayList<>();

			Uri[] childUris;
			{
				// folder's document id equals docId above, so children of the chosen folder are
				// listed.
				final Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(folder.getUri(),
						DocumentsContract.getDocumentId(folder.getUri()));
				final ArrayList<Uri> results = new ArrayList<>();
				Cursor c = null;
				try {
					c = resolver.query(childrenUri, new String[]{
							DocumentsContract.Document.COLUMN_DOCUMENT_ID
					}, null, null, null);
					// If the query fails partway, the catch keeps the children already collected
					// and the loop below handles only those.
					while (c.moveToNext()) {
						final String documentId = c.getString(0);
						final Uri childUri = DocumentsContract.buildDocumentUriUsingTree(folder.getUri(),
								documentId);
						results.add(childUri);
					}
				} catch (Exception e) {
					Log.w("DocumentFile", "Failed query: " + e);
				} finally {
					closeQuietly(c);
				}
				childUris = results.toArray(new Uri[results.size()]);
			}

			DocumentFile[] result = new DocumentFile[childUris.length];
			for (int i = 0; i < childUris.length; i++) {
				result[i] = DocumentFile.fromSingleUri(context, childUris[i]);
			}
			for (DocumentFile file : result) {
				boolean isMedia = false;
				{
					// A child counts as media when its MIME type is present, not empty and not the
					// directory type, e.g. "audio/mpeg" passes while a subfolder or a missing type
					// fails.
					String type = queryForString(context, file.getUri(), DocumentsContract.Document.COLUMN_MIME_TYPE, null);
					isMedia = "vnd.android.document/directory".equals(type) || TextUtils.isEmpty(type);
					isMedia = !isMedia;
				}
				if (isMedia) {
					final Uri self = file.getUri();
					// Stays 0 when the size query fails or the column is null, so the size check
					// below drops such files.
					long length = 0;
					Cursor c = null;
					try {
						c = resolver.query(self, new String[]{
										DocumentsContract.Document.COLUMN_SIZE},
								null, null, null);
						if (c.moveToFirst() && !c.isNull(0)) {
							length = c.getLong(0);
						}
					} catch (Exception e) {
						Log.w("DocumentFile", "Failed query: " + e);
					} finally {
						closeQuietly(c);
					}

					// Strictly above 1000 bytes: a file of exactly 1000 bytes is skipped.
					if (length > 1000) {
						String mimeType = null;

						{
							// The MIME type is read a second time with a separate query.
							String rawType = queryForString(context, file.getUri(), DocumentsContract.Document.COLUMN_MIME_TYPE, null);
							if ("vnd.android.document/directory".equals(rawType)) {
								rawType = null;
							}
							mimeType = rawType;
						}

						if (mimeType != null) {
							// Substring test, so "audio/mpeg" and "video/mp4" pass, as does any
							// type containing either word.
							if (mimeType.contains("audio") || mimeType.contains("video")) {
								String dispName = queryForString(context, file.getUri(), DocumentsContract.Document.COLUMN_DISPLAY_NAME, null);
								if (dispName != null) {
									// Newlines become spaces, then the last four characters are
									// cut whether or not they form an extension: "song.mp3"
									// becomes "song", "a.flac" becomes "a.", and names of four
									// characters or fewer stay whole.
									if (dispName.contains("\n")) {
										dispName = dispName.replace("\n", " ");
									}
									if (dispName.length() > 4) {
										dispName = dispName.substring(0, dispName.length() - 4);
									}

									filePathAndNameList.add(new NamedUri(dispName,
											file.getUri()));
								}
							}
						}
					}
				}
			}
		}
		if (filePathAndNameList != null) {
			filePathAndNameList.sort(new ItemNameComparator());
		}
		return filePathAndNameList;
	}

	// DocumentFile's own query helpers are not public; these do the same for the listing above.
	private static String queryForString(Context context, Uri self, String column, String defaultValue) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(self, new String[]{column}, null, null, null);
			if (c.moveToFirst() && !c.isNull(0)) {
				return c.getString(0);
			}
		} catch (Exception e) {
			Log.w("DocumentFile", "Failed query: " + e);
		} finally {
			closeQuietly(c);
		}
		return defaultValue;
	}

	/**
	 * Skips the null cursor left when a query throws or returns nothing; close itself runs
	 * unguarded.
	 */
	private static void closeQuietly(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	public static boolean isRtl(View view) {
		return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}

	/**
	 * Scales background's alpha by amount, then composites it on top of overlay: an opaque
	 * background with amount 0.25 gets alpha round(63.75) = 64 before blending.
	 */
	public static int blendColor(int overlay, int background, float amount) {
		int colorWithAlpha = ColorUtils.setAlphaComponent(background, Math.round(Color.alpha(background) * amount));
		return ColorUtils.compositeColors(colorWithAlpha, overlay);
	}

	/**
	 * Only a MaterialShapeDrawable background is changed; other backgrounds and null leave the
	 * view as it was.
	 */
	public static void setElevationOffset(View view, float elevationOffset) {
		Drawable drawableBackground = view.getBackground();
		if (drawableBackground instanceof MaterialShapeDrawable) {
			MaterialShapeDrawable backgroundDel = (MaterialShapeDrawable) drawableBackground;
			// Writes only when the value changes, so repeating the same offset does nothing.
			boolean changed = backgroundDel.getElevation() != elevationOffset;
			if (changed) {
				backgroundDel.setElevation(elevationOffset);
			}
		}
	}

	/**
	 * Sums getElevation over every ancestor View, stopping at the first non-View parent: ancestors
	 * at 2 and 4 give 6. Nothing happens when the elevation overlay is disabled.
	 */
	public static void updateElevation(View view, MaterialShapeDrawable shape) {
		final boolean isShadowEnabled = shape.isElevationOverlayEnabled();
		if (isShadowEnabled) {
			float parentElevation = 0;
			ViewParent parent = view.getParent();
			while (parent instanceof View) {
				parentElevation += ((View) parent).getElevation();
				parent = parent.getParent();
			}

			// The drawable stores the sum and updates only when it changed.
			shape.setParentAbsoluteElevation(parentElevation);
		}
	}


	/**
	 * Plays the widget's RevealInfo property animation toward (cx, cy, endRadius) together with a
	 * platform circular reveal on the same view.
	 */
	public static Animator createRevealAnimator(
			CircularRevealWidget view, float cx, float cy, float endRadius) {
		Animator revealAnimator =
				ObjectAnimator.ofObject(
						view,
						CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
						CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
						new CircularRevealWidget.RevealInfo(cx, cy, endRadius));
		// The reveal starts from the current revealInfo.radius, so RevealInfo must be set before
		// this call or it throws.
		CircularRevealWidget.RevealInfo revealInfo = view.getRevealInfo();
		if (revealInfo == null) {
			throw new IllegalStateException(
					"Caller must set a non-null RevealInfo before calling this.");
		}
		// view must also be a View; anything else throws ClassCastException at this cast.
		Animator circularReveal =
				ViewAnimationUtils.createCircularReveal(
						(View) view,
						(int) cx,
						(int) cy,
						revealInfo.radius,
						endRadius);
		AnimatorSet animator = new AnimatorSet();
		animator.playTogether(revealAnimator, circularReveal);
		return animator;
	}

    /**
     * amount 0 gives startValue and 1 gives endValue; (0, 10, 0.3) gives 3, and amounts outside 0
     * to 1 extrapolate.
     */
    public static float interpolate(float startValue, float endValue, float amount) {
        return amount * endValue + (1 - amount) * startValue;
    }

	/**
	 * The cast truncates toward zero: 3 dp at density 1.5 is 4.5 px and returns 4.
	 */
	public static int dpToPx(Context context, int dp) {
		float px = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
		return (int) px;
	}

	/**
	 * value.data is returned without checking its type, so an attribute holding a non-color gives
	 * its raw data.
	 */
	public static int getThemeColor(Context context, int attr, int defaultColor) {
		TypedValue value = resolveThemeAttribute(context, attr);
		if (value != null) {
			return value.data;
		} else {
			return defaultColor;
		}
	}

	/**
	 * Replaces every "/tree/" in the string form with "/document/"; a null URI returns null.
	 */
	public static Uri treeUriToDocumentUri(Uri treeUri) {
		if (treeUri == null) {
			return null;
		}
		String str = treeUri.toString();
		return Uri.parse(str.replace("/tree/", "/document/"));
	}

	/**
	 * Euclidean distance: from (0, 0) to (3, 4) gives 5.
	 */
	public static float distance(float startX, float startY, float targetX, float targetY) {
		return (float) Math.hypot(targetX - startX, targetY - startY);
	}

	/**
	 * Same order as resolveColorStateList: a nonzero resource id through AppCompatResources first,
	 * then the array's own drawable.
	 */
	public static Drawable resolveDrawable(Context context, TypedArray a, int index) {
		if (a.hasValue(index)) {
			int resourceId = a.getResourceId(index, 0);
			if (resourceId != 0) {
				Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
				if (drawable != null) {
					return drawable;
				}
			}
		}
		return a.getDrawable(index);
	}

	/**
	 * Drops leftover milliseconds and pads minutes and seconds to two digits without an hour
	 * field: 65000 gives "01:05", and 3725000 is 3725 s, which gives "62:05".
	 */
	public static String formatTime(final int millis) {
		final int sec = millis / 1000;
		final int min = sec / 60;
		final int sec2 = sec % 60;
		return AppUtils.concat3(min < 10 ? "0" : "", String.valueOf(min), sec2 < 10 ? ":0" : ":") + sec2;
	}


	/**
	 * Returns the last segment of the URI's path, e.g. "a.mp3"; a null string or a URI without a
	 * path returns null.
	 */
	public static String getFileName(String uriStr) {
		if (uriStr != null) {
			Uri uri = Uri.parse(uriStr);
			String path = uri.getPath();
			if (path != null) {
				return new File(path).getName();
			}
		}
		return null;
	}

	/**
	 * Returns true if the night mode is on.
	 */
	public static boolean isNightMode(Context context) {
		return (context.getResources().getConfiguration().uiMode
				& Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
	}

	/**
	 * Returns null if either tint or mode is null; otherwise it uses the tint for the drawable's
	 * state at call time, or 0 when no state matches, so it must be called again after the state
	 * changes.
	 */
	public static PorterDuffColorFilter createColorFilter(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
		return (tint == null || tintMode == null) ? null : new PorterDuffColorFilter(tint.getColorForState(drawable.getState(), 0), tintMode);
	}

	/**
	 * Maps 3 to SRC_OVER, 5 to SRC_IN, 9 to SRC_ATOP, 14 to MULTIPLY, 15 to SCREEN and 16 to ADD;
	 * any other value, including 4, 6 to 8 and 10 to 13, returns defaultMode.
	 */
	public static PorterDuff.Mode toPorterDuffMode(int nativeInt, PorterDuff.Mode defaultMode) {
		switch (nativeInt) {
			case 9:
				return PorterDuff.Mode.SRC_ATOP;
			case 14:
				return PorterDuff.Mode.MULTIPLY;
			case 15:
				return PorterDuff.Mode.SCREEN;
			case 16:
				return PorterDuff.Mode.ADD;
			default:
				switch (nativeInt) {
					case 3:
						return PorterDuff.Mode.SRC_OVER;
					case 4:
					case 6:
					case 7:
					case 8:
					case 10:
					case 11:
					case 12:
					case 13:
					default:
						return defaultMode;
					case 5:
						return PorterDuff.Mode.SRC_IN;
				}
		}
	}

	/**
	 * Plays the animators together, preceded in the given list by an empty animator that lasts
	 * as long as the longest of them, including its start delay.
	 */
	public static void playTogetherWithDelay(AnimatorSet set, List<Animator> animators) {
		long totalDuration = 0;
		for (int i = 0, size = animators.size(); i < size; i++) {
			Animator animator = animators.get(i);
			long startDelay = animator.getStartDelay();
			totalDuration = Math.max(totalDuration, startDelay + animator.getDuration());
		}
		// The 0-to-0 animator changes nothing and only keeps the set running for totalDuration:
		// (delay 100, duration 200) and (delay 0, duration 250) give 300, and an empty list gives
		// 0.
		ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 0);
		valueAnimator.setDuration(totalDuration);
		// Inserting mutates the caller's list, so it must be modifiable, and it is one element
		// longer afterwards.
		animators.add(0, valueAnimator);
		set.playTogether(animators);
	}


	/**
	 * Returns null when the theme lacks the attribute; getThemeColor, getThemeBoolean and
	 * requireThemeValue all branch on that null.
	 */
	public static TypedValue resolveThemeAttribute(Context context, int attributeResId) {
		TypedValue outValue = new TypedValue();
		Resources.Theme theme = context.getTheme();
		boolean resolved = theme.resolveAttribute(attributeResId, outValue, true);
		return resolved ? outValue : null;
	}

	/**
	 * Returns the theme defined boolean with the attributeResId or defaultValue if the theme doesn't
	 * define attributeResId.
	 */
	public static boolean getThemeBoolean(Context context, int attributeResId, boolean defaultValue) {
		TypedValue value = resolveThemeAttribute(context, attributeResId);
		// An attribute set to a non-boolean type also falls back to defaultValue.
		if (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) {
			return value.data != 0;
		} else {
			return defaultValue;
		}
	}

	/**
	 * Returns the attribute value defined by the given <code>attributeResId</code>, or throws an
	 * IllegalArgumentException if the value cannot be accessed. The <code>callingClass</code>
	 * argument should contain the caller class' name to be used to generate an informative
	 * Exception.
	 *
	 * @throws IllegalArgumentException Thrown if <code>attributeResId</code> is not a valid theme
	 *                                  attribute or it cannot be resolved.
	 */
	public static int requireThemeValue(Context context, int attributeResId, String callingClass) {
		TypedValue value = resolveThemeAttribute(context, attributeResId);
		if (value == null) {
			throw new IllegalArgumentException(
					String.format(
							"%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
							callingClass, context.getResources().getResourceName(attributeResId)));
		}
		// Returns the raw data whatever type the attribute holds.
		return value.data;
	}
}
