/*
 * Declares one static native method taking a Context and returning an int, implemented through
 * JNI.
 */
package me.pelmevex.utils;

import android.content.Context;

public class C {
    public static native int i(Context context);
}
