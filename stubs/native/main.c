/* Stand-in for the native emulator core (libmain.so) that PEInterface loads: its three natives
 * print what they are given. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_talsavia_ptsdk_emu_PEInterface_peSetCoreId(JNIEnv *env, jclass cls, jint coreId) {
    printf("core: peSetCoreId %d\n", coreId);
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_talsavia_ptsdk_emu_PEInterface_peSetRomFile(JNIEnv *env, jclass cls, jstring path) {
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    printf("core: peSetRomFile %s\n", chars);
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, path, chars);
}

JNIEXPORT void JNICALL Java_com_talsavia_ptsdk_emu_PEInterface_peSetGamepadStat(JNIEnv *env, jclass cls, jintArray deviceIds) {
    jsize count = (*env)->GetArrayLength(env, deviceIds);
    jint *ids = (*env)->GetIntArrayElements(env, deviceIds, NULL);
    printf("core: peSetGamepadStat");
    for (jsize i = 0; i < count; i++) {
        printf(" %d", ids[i]);
    }
    printf("\n");
    fflush(stdout);
    (*env)->ReleaseIntArrayElements(env, deviceIds, ids, JNI_ABORT);
}
