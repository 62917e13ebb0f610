/*
 * Stand-in for the native image library libDioImage.so (document edge finding, perspective,
 * binarisation, blur and TIFF), which no registry serves. Only the entry points in front of the
 * library's licence check are here: getVersion, and isValidLicense, which always refuses, so the
 * capture screens stop at the licence check as they would without a licence.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_cylazo_dioimage_DioImage_getVersion(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "stand-in 0.0");
}

JNIEXPORT jboolean JNICALL Java_com_cylazo_dioimage_DioImage_isValidLicense(JNIEnv *env, jclass cls, jobject context) {
    return JNI_FALSE;
}
