/*
 * Stand-in for the native engine library libScanPay: the product's own card recognition is not
 * part of this project, so this plain replacement computes its answers from the frames it gets,
 * by a convention of its own (see README.md):
 * - the card window is cardWidth x cardHeight, centred in the frame (turned for a non-zero
 *   orientation code); an edge flag is set where a strip just inside the window is clearly
 *   brighter than one just outside;
 * - printed text is read from the window's middle row (the number) and the row at three quarters
 *   of its height (the expiry, MMYY): each pixel whose luma is an ASCII digit is one digit.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define IMAGE_W 445
#define IMAGE_H 276
#define STRIP 4
#define EDGE_MARGIN 40
#define DARK_LUMA 50
#define BLUR_BAND 8
#define BLUR_RADIUS 8

enum { EDGE_TOP = 128, EDGE_BOTTOM = 64, EDGE_RIGHT = 32, EDGE_LEFT = 16, ALL_EDGES = 240 };

typedef struct {
    int width, height, cardWidth, cardHeight;
    int wx, wy, ww, wh;
    int flags, dark, found, boxCount;
    unsigned char *luma;
    unsigned char image[IMAGE_W * IMAGE_H];
    char number[20], date[20];
    jint boxes[10];
} Engine;

static Engine *engine_of(jlong handle) { return (Engine *) (intptr_t) handle; }

static int mean(const Engine *e, int x0, int y0, int w, int h) {
    long sum = 0;
    for (int y = y0; y < y0 + h; y++)
        for (int x = x0; x < x0 + w; x++)
            sum += e->luma[y * e->width + x];
    return (int) (sum / ((long) w * h));
}

/* Counts the digits along row y of the window and keeps the first max, and where each one lay. */
static int read_row(const Engine *e, int y, char *out, int max, int *at) {
    int n = 0;
    for (int x = e->wx; x < e->wx + e->ww; x++) {
        unsigned char c = e->luma[y * e->width + x];
        if (c >= '0' && c <= '9' && n++ < max) {
            if (at) at[n - 1] = x;
            out[n - 1] = (char) c;
        }
    }
    out[n < max ? n : max] = '\0';
    return n;
}

JNIEXPORT jlong JNICALL Java_scanpay_it_engine_Engine_initialize(JNIEnv *env, jobject self,
        jint width, jint height, jint cardWidth, jint cardHeight) {
    Engine *e = calloc(1, sizeof(Engine));
    e->width = width;
    e->height = height;
    e->cardWidth = cardWidth;
    e->cardHeight = cardHeight;
    e->luma = calloc((size_t) width * height, 1);
    return (jlong) (intptr_t) e;
}

JNIEXPORT jchar JNICALL Java_scanpay_it_engine_Engine_detectCard(JNIEnv *env, jobject self,
        jlong handle, jbyteArray frame, jchar orientation) {
    Engine *e = engine_of(handle);
    e->flags = 0;
    if ((*env)->GetArrayLength(env, frame) < e->width * e->height) return 0;
    (*env)->GetByteArrayRegion(env, frame, 0, e->width * e->height, (jbyte *) e->luma);

    e->ww = orientation ? e->cardHeight : e->cardWidth;
    e->wh = orientation ? e->cardWidth : e->cardHeight;
    e->wx = (e->width - e->ww) / 2;
    e->wy = (e->height - e->wh) / 2;
    e->dark = mean(e, 0, 0, e->width, e->height) < DARK_LUMA;

    int x = e->wx, y = e->wy, w = e->ww, h = e->wh;
    if (mean(e, x, y, w, STRIP) - mean(e, x, y - STRIP, w, STRIP) > EDGE_MARGIN) e->flags |= EDGE_TOP;
    if (mean(e, x, y + h - STRIP, w, STRIP) - mean(e, x, y + h, w, STRIP) > EDGE_MARGIN) e->flags |= EDGE_BOTTOM;
    if (mean(e, x + w - STRIP, y, STRIP, h) - mean(e, x + w, y, STRIP, h) > EDGE_MARGIN) e->flags |= EDGE_RIGHT;
    if (mean(e, x, y, STRIP, h) - mean(e, x - STRIP, y, STRIP, h) > EDGE_MARGIN) e->flags |= EDGE_LEFT;
    return (jchar) e->flags;
}

JNIEXPORT jboolean JNICALL Java_scanpay_it_engine_Engine_isCardFound(JNIEnv *env, jobject self, jlong handle) {
    return engine_of(handle)->found;
}

JNIEXPORT jboolean JNICALL Java_scanpay_it_engine_Engine_isCardInFrame(JNIEnv *env, jobject self, jlong handle) {
    return engine_of(handle)->flags == ALL_EDGES;
}

JNIEXPORT jboolean JNICALL Java_scanpay_it_engine_Engine_turnOnFlash(JNIEnv *env, jobject self, jlong handle) {
    return engine_of(handle)->dark;
}

JNIEXPORT void JNICALL Java_scanpay_it_engine_Engine_wrapCard(JNIEnv *env, jobject self, jlong handle) {
    Engine *e = engine_of(handle);
    for (int v = 0; v < IMAGE_H; v++)
        for (int u = 0; u < IMAGE_W; u++)
            e->image[v * IMAGE_W + u] = e->luma[(e->wy + v * e->wh / IMAGE_H) * e->width + e->wx + u * e->ww / IMAGE_W];
}

JNIEXPORT void JNICALL Java_scanpay_it_engine_Engine_scanCard(JNIEnv *env, jobject self, jlong handle) {
    Engine *e = engine_of(handle);
    int at[19];
    int row = e->wy + e->wh / 2;
    int digits = read_row(e, row, e->number, 19, at);
    e->found = digits >= 12 && digits <= 19;
    e->boxCount = 0;
    if (!e->found) {
        e->number[0] = e->date[0] = '\0';
        return;
    }
    read_row(e, e->wy + e->wh * 3 / 4, e->date, 19, NULL);
    /* groups of 4-6-5 for 15 digits, fours otherwise */
    for (int i = 0; i < digits; i += (digits == 15 && i == 4) ? 6 : 4) {
        e->boxes[e->boxCount++] = (at[i] - e->wx) * IMAGE_W / e->ww;
        e->boxes[e->boxCount++] = (row - e->wy) * IMAGE_H / e->wh;
    }
}

JNIEXPORT jstring JNICALL Java_scanpay_it_engine_Engine_getCardNumber(JNIEnv *env, jobject self, jlong handle) {
    return (*env)->NewStringUTF(env, engine_of(handle)->number);
}

JNIEXPORT jstring JNICALL Java_scanpay_it_engine_Engine_getDateNumber(JNIEnv *env, jobject self, jlong handle) {
    return (*env)->NewStringUTF(env, engine_of(handle)->date);
}

static void put_image(JNIEnv *env, const unsigned char *grey, jintArray bitmap) {
    jint pixels[IMAGE_W];
    int rows = (*env)->GetArrayLength(env, bitmap) / IMAGE_W;
    for (int v = 0; v < rows && v < IMAGE_H; v++) {
        for (int u = 0; u < IMAGE_W; u++) {
            jint g = grey[v * IMAGE_W + u];
            pixels[u] = (jint) (0xFF000000u | (unsigned) (g << 16 | g << 8 | g));
        }
        (*env)->SetIntArrayRegion(env, bitmap, v * IMAGE_W, IMAGE_W, pixels);
    }
}

JNIEXPORT void JNICALL Java_scanpay_it_engine_Engine_getCleanCardImage(JNIEnv *env, jobject self,
        jlong handle, jintArray bitmap) {
    put_image(env, engine_of(handle)->image, bitmap);
}

/* The card image with a horizontal box blur over the band around the number row. */
JNIEXPORT void JNICALL Java_scanpay_it_engine_Engine_getBlurredCardImage(JNIEnv *env, jobject self,
        jlong handle, jintArray bitmap) {
    static unsigned char blurred[IMAGE_W * IMAGE_H];
    Engine *e = engine_of(handle);
    memcpy(blurred, e->image, sizeof blurred);
    for (int v = IMAGE_H / 2 - BLUR_BAND; v <= IMAGE_H / 2 + BLUR_BAND; v++)
        for (int u = 0; u < IMAGE_W; u++) {
            int sum = 0, n = 0;
            for (int k = u - BLUR_RADIUS; k <= u + BLUR_RADIUS; k++)
                if (k >= 0 && k < IMAGE_W) { sum += e->image[v * IMAGE_W + k]; n++; }
            blurred[v * IMAGE_W + u] = (unsigned char) (sum / n);
        }
    put_image(env, blurred, bitmap);
}

JNIEXPORT jintArray JNICALL Java_scanpay_it_engine_Engine_getBoundingBox(JNIEnv *env, jobject self, jlong handle) {
    Engine *e = engine_of(handle);
    jintArray boxes = (*env)->NewIntArray(env, e->boxCount);
    (*env)->SetIntArrayRegion(env, boxes, 0, e->boxCount, e->boxes);
    return boxes;
}

JNIEXPORT void JNICALL Java_scanpay_it_engine_Engine_release(JNIEnv *env, jobject self, jlong handle) {
    Engine *e = engine_of(handle);
    free(e->luma);
    free(e);
}

JNIEXPORT jboolean JNICALL Java_scanpay_it_engine_Engine_canLaunchSDK(JNIEnv *env, jclass type) {
    return JNI_TRUE;
}
