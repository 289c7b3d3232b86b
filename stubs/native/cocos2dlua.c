/*
 * Stand-in for the game's native library (libcocos2dlua.so): the natives that the Java side
 * declares. AppActivity's two settings come from the system properties game.landscape and
 * game.debug ("true"/"false"; landscape and not debug when unset). CCPushClientReceiver's natives
 * log what reaches them through android.util.Log, tag "CCPushNative".
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static jboolean property(JNIEnv *env, const char *name, jboolean fallback) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
    if (value == NULL) {
        return fallback;
    }
    const char *text = (*env)->GetStringUTFChars(env, value, NULL);
    jboolean result = strcmp(text, "true") == 0;
    (*env)->ReleaseStringUTFChars(env, value, text);
    return result;
}

JNIEXPORT jboolean JNICALL Java_com_alsalin_cartoonwar_AppActivity_nativeIsLandScape(JNIEnv *env, jclass cls) {
    return property(env, "game.landscape", JNI_TRUE);
}

JNIEXPORT jboolean JNICALL Java_com_alsalin_cartoonwar_AppActivity_nativeIsDebug(JNIEnv *env, jclass cls) {
    return property(env, "game.debug", JNI_FALSE);
}

/* Logs "name(a, b, ...)" with android.util.Log.i, each of the count arguments as String.valueOf gives it. */
static void log_call(JNIEnv *env, const char *name, int count, jobject *args) {
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jmethodID value_of = (*env)->GetStaticMethodID(env, string_class, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    char line[4096];
    size_t used = snprintf(line, sizeof line, "%s(", name);
    for (int i = 0; i < count && used < sizeof line; i++) {
        jstring text = (jstring) (*env)->CallStaticObjectMethod(env, string_class, value_of, args[i]);
        const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
        used += snprintf(line + used, sizeof line - used, "%s%s", i ? ", " : "", chars);
        (*env)->ReleaseStringUTFChars(env, text, chars);
    }
    if (used < sizeof line) snprintf(line + used, sizeof line - used, ")");
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "CCPushNative"), (*env)->NewStringUTF(env, line));
}

static jobject boxed(JNIEnv *env, jint value) {
    jclass integer = (*env)->FindClass(env, "java/lang/Integer");
    jmethodID value_of = (*env)->GetStaticMethodID(env, integer, "valueOf", "(I)Ljava/lang/Integer;");
    return (*env)->CallStaticObjectMethod(env, integer, value_of, value);
}

#define RECEIVER(name) JNICALL Java_com_cocos_CCPushClientReceiver_##name
#define LOG(name, ...) do { jobject args[] = {__VA_ARGS__}; log_call(env, name, sizeof args / sizeof args[0], args); } while (0)

JNIEXPORT void RECEIVER(nativeOnMessage)(JNIEnv *env, jclass cls, jstring content) {
    LOG("nativeOnMessage", content);
}

JNIEXPORT void RECEIVER(nativeOnLocalTimer)(JNIEnv *env, jclass cls, jstring param) {
    LOG("nativeOnLocalTimer", param);
}

JNIEXPORT void RECEIVER(nativeSendImMessage)(JNIEnv *env, jclass cls, jstring account, jint code, jstring msgId) {
    LOG("nativeSendImMessage", account, boxed(env, code), msgId);
}

JNIEXPORT void RECEIVER(nativeReceiveImMessage)(JNIEnv *env, jclass cls, jstring param, jstring content) {
    LOG("nativeReceiveImMessage", param, content);
}

JNIEXPORT void RECEIVER(nativePushSwitchState)(JNIEnv *env, jclass cls, jint code) {
    LOG("nativePushSwitchState", boxed(env, code));
}

JNIEXPORT void RECEIVER(nativeDelTags)(JNIEnv *env, jclass cls, jint code, jobject failTags) {
    LOG("nativeDelTags", boxed(env, code), failTags);
}

JNIEXPORT void RECEIVER(nativeSetTags)(JNIEnv *env, jclass cls, jint code, jobject failTags) {
    LOG("nativeSetTags", boxed(env, code), failTags);
}

JNIEXPORT void RECEIVER(nativeSetAccount)(JNIEnv *env, jclass cls, jint code, jstring account) {
    LOG("nativeSetAccount", boxed(env, code), account);
}
