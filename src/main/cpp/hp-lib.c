/*
 * hp-lib: the native part that P loads. C.i(context) opens the app's SharedPreferences and hands
 * them to S, whose prefs field nothing in Java sets.
 */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_me_pelmevex_utils_C_i(JNIEnv *env, jclass clazz, jobject context) {
    jclass contextClass = (*env)->GetObjectClass(env, context);
    jmethodID getPrefs = (*env)->GetMethodID(env, contextClass, "getSharedPreferences",
            "(Ljava/lang/String;I)Landroid/content/SharedPreferences;");
    jmethodID getPackageName = (*env)->GetMethodID(env, contextClass, "getPackageName",
            "()Ljava/lang/String;");
    if (getPrefs == NULL || getPackageName == NULL)
        return -1;
    /* MODE_PRIVATE (0), under the package's name */
    jobject name = (*env)->CallObjectMethod(env, context, getPackageName);
    jobject prefs = (*env)->CallObjectMethod(env, context, getPrefs, name, 0);
    if ((*env)->ExceptionCheck(env))
        return -1;

    jclass s = (*env)->FindClass(env, "me/pelmevex/hiplayer/S");
    if (s == NULL)
        return -1;
    jfieldID field = (*env)->GetStaticFieldID(env, s, "prefs", "Landroid/content/SharedPreferences;");
    if (field == NULL)
        return -1;
    (*env)->SetStaticObjectField(env, s, field, prefs);
    return 0;
}
