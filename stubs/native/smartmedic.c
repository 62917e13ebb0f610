/*
 * Stand-in for the anti-malware engine library behind com.solrelia.smartmedic.core.SmartMedicJni
 * (libsmartmedic.so and its pattern files), which can't be had. It scans what the Java code hands
 * it against a pattern file and reports what that file names; it knows no malware of its own.
 *
 * The pattern file is "smartmedic.pat" in the database path that nativeSetDbPathReload is given
 * (or that path itself when it is a file). Its lines (this stand-in's own format):
 *   V NAME TEXT   a file that holds TEXT (the rest of the line) is infected with NAME
 *   R PATH        the device counts as rooted when PATH exists
 *   # ...         a comment
 * Answers: a file check gives the NAME found, or "" when clean; a root check gives "0" when clean,
 * else the PATH found. Only the native methods that the Java code calls are here.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define MAX_RULES 256
#define MAX_LINE 1024

static char *names[MAX_RULES];
static char *sigs[MAX_RULES];
static int sigCount;
static char *rootPaths[MAX_RULES];
static int rootCount;
static char dbPath[MAX_LINE];
static volatile int cancelled;

static void clearRules(void) {
    for (int i = 0; i < sigCount; i++) { free(names[i]); free(sigs[i]); }
    for (int i = 0; i < rootCount; i++) free(rootPaths[i]);
    sigCount = rootCount = 0;
}

static void loadRules(void) {
    char file[MAX_LINE + 32];
    struct stat st;
    clearRules();
    if (stat(dbPath, &st) == 0 && S_ISDIR(st.st_mode)) {
        snprintf(file, sizeof file, "%s/smartmedic.pat", dbPath);
    } else {
        snprintf(file, sizeof file, "%s", dbPath);
    }
    FILE *in = fopen(file, "r");
    if (in == NULL) return;
    char line[MAX_LINE];
    while (fgets(line, sizeof line, in) != NULL) {
        line[strcspn(line, "\r\n")] = 0;
        if (line[0] == 'V' && line[1] == ' ' && sigCount < MAX_RULES) {
            char *name = line + 2;
            char *sig = strchr(name, ' ');
            if (sig == NULL || sig[1] == 0) continue;
            *sig++ = 0;
            names[sigCount] = strdup(name);
            sigs[sigCount++] = strdup(sig);
        } else if (line[0] == 'R' && line[1] == ' ' && line[2] != 0 && rootCount < MAX_RULES) {
            rootPaths[rootCount++] = strdup(line + 2);
        }
    }
    fclose(in);
}

/* the name of the first pattern found in the file, or NULL */
static const char *scanFile(const char *path) {
    FILE *in = fopen(path, "rb");
    if (in == NULL || sigCount == 0) {
        if (in != NULL) fclose(in);
        return NULL;
    }
    size_t keep = 0;
    for (int i = 0; i < sigCount; i++) {
        size_t n = strlen(sigs[i]);
        if (n > keep) keep = n;
    }
    keep--; /* bytes carried over between chunks so that a pattern across them is seen */
    size_t size = 65536 + keep;
    char *buf = malloc(size);
    size_t have = 0;
    const char *found = NULL;
    for (;;) {
        size_t got = fread(buf + have, 1, size - have, in);
        if (got == 0 || cancelled) break;
        have += got;
        for (int i = 0; i < sigCount && found == NULL; i++) {
            if (memmem(buf, have, sigs[i], strlen(sigs[i])) != NULL) found = names[i];
        }
        if (found != NULL) break;
        size_t carry = have < keep ? have : keep;
        memmove(buf, buf + have - carry, carry);
        have = carry;
    }
    free(buf);
    fclose(in);
    return found;
}

static jstring rootResult(JNIEnv *env) {
    for (int i = 0; i < rootCount; i++) {
        if (access(rootPaths[i], F_OK) == 0) return (*env)->NewStringUTF(env, rootPaths[i]);
    }
    return (*env)->NewStringUTF(env, "0");
}

static jstring fileResult(JNIEnv *env, jstring jpath) {
    if (jpath == NULL) return (*env)->NewStringUTF(env, "");
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    cancelled = 0;
    const char *found = scanFile(path);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return (*env)->NewStringUTF(env, found == NULL ? "" : found);
}

JNIEXPORT void JNICALL Java_com_solrelia_smartmedic_core_SmartMedicJni_nativeSetDbPathReload(JNIEnv *env, jobject self, jobject context, jstring jdb, jstring jfiles) {
    const char *db = (*env)->GetStringUTFChars(env, jdb, NULL);
    snprintf(dbPath, sizeof dbPath, "%s", db);
    (*env)->ReleaseStringUTFChars(env, jdb, db);
    loadRules();
}

JNIEXPORT void JNICALL Java_com_solrelia_smartmedic_core_SmartMedicJni_nativeOptionSetup(JNIEnv *env, jobject self, jobject context, jint opt1, jint opt2, jint opt3) {
}

JNIEXPORT jstring JNICALL Java_com_solrelia_smartmedic_core_SmartMedicJni_nativeCheckRoot1(JNIEnv *env, jobject self, jobject context, jboolean checkSoFile) {
    return rootResult(env);
}

JNIEXPORT jstring JNICALL Java_com_solrelia_smartmedic_core_SmartMedicJni_nativeCheckRootAndReturnPackage(JNIEnv *env, jobject self, jobject context, jboolean checkSoFile, jobjectArray packages) {
    return rootResult(env);
}

JNIEXPORT jstring JNICALL Java_com_solrelia_smartmedic_core_SmartMedicJni_nativeCheckFilePath(JNIEnv *env, jobject self, jobject context, jstring packageName, jstring path) {
    return fileResult(env, path);
}

JNIEXPORT jstring JNICALL Java_com_solrelia_smartmedic_core_SmartMedicJni_nativeCheckFile(JNIEnv *env, jobject self, jobject context, jstring path) {
    return fileResult(env, path);
}

JNIEXPORT void JNICALL Java_com_solrelia_smartmedic_core_SmartMedicJni_nativeCheckCancel(JNIEnv *env, jobject self, jobject context) {
    cancelled = 1;
}
