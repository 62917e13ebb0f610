/*
 * Stand-in for the native libMCrypt.so (app.client.android.library.core.utils.MCrypt), which no
 * registry serves. AES in ECB mode with PKCS#5 padding, the key being the given bytes (16, 24 or 32
 * of them), done by calling javax.crypto.Cipher through JNI. decryptFromFile reads the file first.
 * On any failure the methods return null and leave no Java exception pending.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jbyteArray crypt(JNIEnv *env, jint mode, jbyteArray data, jbyteArray key) {
    if (data == NULL || key == NULL) return NULL;
    jclass specClass = (*env)->FindClass(env, "javax/crypto/spec/SecretKeySpec");
    jclass cipherClass = (*env)->FindClass(env, "javax/crypto/Cipher");
    if (specClass == NULL || cipherClass == NULL) goto fail;
    jmethodID specInit = (*env)->GetMethodID(env, specClass, "<init>", "([BLjava/lang/String;)V");
    jobject spec = (*env)->NewObject(env, specClass, specInit, key, (*env)->NewStringUTF(env, "AES"));
    if ((*env)->ExceptionCheck(env)) goto fail;
    jmethodID getInstance = (*env)->GetStaticMethodID(env, cipherClass, "getInstance", "(Ljava/lang/String;)Ljavax/crypto/Cipher;");
    jobject cipher = (*env)->CallStaticObjectMethod(env, cipherClass, getInstance, (*env)->NewStringUTF(env, "AES/ECB/PKCS5Padding"));
    if ((*env)->ExceptionCheck(env)) goto fail;
    jmethodID init = (*env)->GetMethodID(env, cipherClass, "init", "(ILjava/security/Key;)V");
    (*env)->CallVoidMethod(env, cipher, init, mode, spec);
    if ((*env)->ExceptionCheck(env)) goto fail;
    jmethodID doFinal = (*env)->GetMethodID(env, cipherClass, "doFinal", "([B)[B");
    jbyteArray out = (jbyteArray) (*env)->CallObjectMethod(env, cipher, doFinal, data);
    if ((*env)->ExceptionCheck(env)) goto fail;
    return out;
fail:
    (*env)->ExceptionClear(env);
    return NULL;
}

/* Cipher.ENCRYPT_MODE = 1, Cipher.DECRYPT_MODE = 2 */
JNIEXPORT jbyteArray JNICALL Java_app_client_android_library_core_utils_MCrypt_encrypt(JNIEnv *env, jobject self, jbyteArray data, jbyteArray key) {
    return crypt(env, 1, data, key);
}

JNIEXPORT jbyteArray JNICALL Java_app_client_android_library_core_utils_MCrypt_decrypt(JNIEnv *env, jobject self, jbyteArray data, jbyteArray key) {
    return crypt(env, 2, data, key);
}

JNIEXPORT jbyteArray JNICALL Java_app_client_android_library_core_utils_MCrypt_decryptFromFile(JNIEnv *env, jobject self, jstring file, jbyteArray key) {
    if (file == NULL) return NULL;
    const char *path = (*env)->GetStringUTFChars(env, file, NULL);
    FILE *f = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, file, path);
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    long len = ftell(f);
    fseek(f, 0, SEEK_SET);
    char *buf = malloc(len > 0 ? len : 1);
    if (!buf) { fclose(f); return NULL; }
    long got = (long) fread(buf, 1, len, f);
    fclose(f);
    jbyteArray data = (*env)->NewByteArray(env, (jsize) got);
    (*env)->SetByteArrayRegion(env, data, 0, (jsize) got, (const jbyte *) buf);
    free(buf);
    return crypt(env, 2, data, key);
}
