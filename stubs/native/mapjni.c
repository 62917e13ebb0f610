/*
 * Stand-in for the native PDF renderer libmapjni.so, which no registry serves. It opens a PDF,
 * counts its page objects, keeps a current page and resolution (dots per inch), reports an A4
 * render size for the resolution and "draws" a page as a white RGBA sheet with a grey frame; buffers are plain
 * malloc'd direct byte buffers. It renders no PDF content.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static int page_count = 0;
static int current_page = 1;
static int resolution = 72;

static int count_pages(const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return -1;
    fseek(f, 0, SEEK_END);
    long len = ftell(f);
    fseek(f, 0, SEEK_SET);
    char *buf = malloc(len + 1);
    if (!buf) { fclose(f); return -1; }
    long got = fread(buf, 1, len, f);
    fclose(f);
    buf[got] = 0;
    if (got < 5 || memcmp(buf, "%PDF-", 5) != 0) { free(buf); return -1; }
    int count = 0;
    for (long i = 0; i + 5 <= got; i++) {
        if (memcmp(buf + i, "/Type", 5) != 0) continue;
        long j = i + 5;
        while (j < got && (buf[j] == ' ' || buf[j] == '\r' || buf[j] == '\n' || buf[j] == '\t')) j++;
        if (j + 5 <= got && memcmp(buf + j, "/Page", 5) == 0 && (j + 5 == got || buf[j + 5] != 's')) count++;
    }
    free(buf);
    return count;
}

/* an A4 page (595 x 842 points) at the current resolution in dots per inch */
static int render_width(void) { int w = 595 * resolution / 72; return w < 1 ? 1 : w; }
static int render_height(void) { int h = 842 * resolution / 72; return h < 1 ? 1 : h; }

JNIEXPORT jint JNICALL Java_com_rennedor_pdfform_engine_MAPJNI_ghmstart(JNIEnv *env, jclass cls, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int n = count_pages(p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    page_count = n < 0 ? 0 : n;
    current_page = 1;
    return n;
}

JNIEXPORT void JNICALL Java_com_rennedor_pdfform_engine_MAPJNI_ghmend(JNIEnv *env, jclass cls) {
    page_count = 0;
    current_page = 1;
}

JNIEXPORT void JNICALL Java_com_rennedor_pdfform_engine_MAPJNI_ghmsetpdfpage(JNIEnv *env, jclass cls, jint page) {
    if (page >= 1 && page <= page_count) current_page = page;
}

JNIEXPORT jint JNICALL Java_com_rennedor_pdfform_engine_MAPJNI_ghmcurrenderwid(JNIEnv *env, jclass cls) { return render_width(); }
JNIEXPORT jint JNICALL Java_com_rennedor_pdfform_engine_MAPJNI_ghmcurrenderhgt(JNIEnv *env, jclass cls) { return render_height(); }
JNIEXPORT jint JNICALL Java_com_rennedor_pdfform_engine_MAPJNI_ghmcurresolution(JNIEnv *env, jclass cls) { return resolution; }
JNIEXPORT jint JNICALL Java_com_rennedor_pdfform_engine_MAPJNI_ghmcurrotate(JNIEnv *env, jclass cls) { return 0; }

JNIEXPORT jint JNICALL Java_com_rennedor_pdfform_engine_MAPJNI_ghmsetresoltion(JNIEnv *env, jclass cls, jint dpi) {
    int old = resolution;
    if (dpi > 0) resolution = dpi;
    return old;
}

JNIEXPORT jobject JNICALL Java_com_rennedor_pdfform_engine_MAPJNI_ghmNativeBuffer(JNIEnv *env, jclass cls, jlong length) {
    void *mem = calloc(1, (size_t) length);
    if (!mem) return NULL;
    return (*env)->NewDirectByteBuffer(env, mem, length);
}

JNIEXPORT void JNICALL Java_com_rennedor_pdfform_engine_MAPJNI_ghmfreeNativeBuffer(JNIEnv *env, jclass cls, jobject buf) {
    if (buf) free((*env)->GetDirectBufferAddress(env, buf));
}

JNIEXPORT jint JNICALL Java_com_rennedor_pdfform_engine_MAPJNI_ghmDrawPage(JNIEnv *env, jclass cls, jobject buf) {
    unsigned char *px = (*env)->GetDirectBufferAddress(env, buf);
    jlong cap = (*env)->GetDirectBufferCapacity(env, buf);
    int w = render_width(), h = render_height();
    if (!px || cap < (jlong) w * h * 4) return -1;
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            unsigned char v = (x < 4 || y < 4 || x >= w - 4 || y >= h - 4) ? 0x80 : 0xff;
            unsigned char *p = px + ((long) y * w + x) * 4;
            p[0] = v; p[1] = v; p[2] = v; p[3] = 0xff;
        }
    }
    return current_page;
}
