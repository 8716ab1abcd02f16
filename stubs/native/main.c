/* Stand-in for the native emulator core (libmain.so) that PEInterface loads: its three natives
 * print what they are given, through Java's System.out. */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *text) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_talsavia_ptsdk_emu_PEInterface_peSetCoreId(JNIEnv *env, jclass cls, jint coreId) {
    char text[64];
    snprintf(text, sizeof text, "core: peSetCoreId %d", coreId);
    say(env, text);
}

JNIEXPORT void JNICALL Java_com_talsavia_ptsdk_emu_PEInterface_peSetRomFile(JNIEnv *env, jclass cls, jstring path) {
    char text[1024];
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    snprintf(text, sizeof text, "core: peSetRomFile %s", chars);
    (*env)->ReleaseStringUTFChars(env, path, chars);
    say(env, text);
}

JNIEXPORT void JNICALL Java_com_talsavia_ptsdk_emu_PEInterface_peSetGamepadStat(JNIEnv *env, jclass cls, jintArray deviceIds) {
    char text[1024];
    jsize count = (*env)->GetArrayLength(env, deviceIds);
    jint *ids = (*env)->GetIntArrayElements(env, deviceIds, NULL);
    int length = snprintf(text, sizeof text, "core: peSetGamepadStat");
    for (jsize i = 0; i < count && length < (int) sizeof text - 12; i++) {
        length += snprintf(text + length, sizeof text - length, " %d", ids[i]);
    }
    (*env)->ReleaseIntArrayElements(env, deviceIds, ids, JNI_ABORT);
    say(env, text);
}
