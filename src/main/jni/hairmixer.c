/*
 * HairMixerFree native library: photo filters, face recolouring and edge blending for
 * com.selverel.Filters. Pixels are reached only through Bitmap.getPixels/setPixels (ARGB ints,
 * not premultiplied), so the same code runs on a device and under Robolectric on a desktop JVM.
 */
#include <jni.h>
#include <stdlib.h>

#define N_FILTERS 7

static int clamp255(int v) { return v < 0 ? 0 : (v > 255 ? 255 : v); }
static jint argb(int a, int r, int g, int b)
{
    return (jint)(((unsigned)a << 24) | ((unsigned)clamp255(r) << 16) |
                  ((unsigned)clamp255(g) << 8) | (unsigned)clamp255(b));
}
#define A(p) (((unsigned)(p) >> 24) & 0xff)
#define R(p) (((unsigned)(p) >> 16) & 0xff)
#define G(p) (((unsigned)(p) >> 8) & 0xff)
#define B(p) ((unsigned)(p) & 0xff)

/* Square root for 0 <= v <= 2 by Newton steps, so the library needs no libm (not linked). */
static float sqrt02(float v)
{
    float r = 0.5f * (1.0f + v);
    int i;
    if (v <= 0.0f) return 0.0f;
    for (i = 0; i < 10; i++) r = 0.5f * (r + v / r);
    return r;
}

/* A bitmap's pixels copied into a Java int[] and pinned for C access. */
typedef struct { jintArray arr; jint *px; int w, h; } Pixels;

/* Reads the bitmap's size; returns 0 if a call threw. */
static int bitmap_size(JNIEnv *env, jobject bmp, int *w, int *h)
{
    jclass c = (*env)->GetObjectClass(env, bmp);
    *w = *h = 0;
    *w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getWidth", "()I"));
    if (!(*env)->ExceptionCheck(env))
        *h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getHeight", "()I"));
    (*env)->DeleteLocalRef(env, c);
    return !(*env)->ExceptionCheck(env);
}

/* Reads a w x h region (from 0,0) of bmp; w/h <= 0 means the bitmap's own size. Returns 0 on failure. */
static int pixels_get(JNIEnv *env, jobject bmp, Pixels *p, int w, int h)
{
    jclass c;
    if ((w <= 0 || h <= 0) && !bitmap_size(env, bmp, &w, &h)) return 0;
    if (w <= 0 || h <= 0) return 0;
    p->w = w; p->h = h;
    p->arr = (*env)->NewIntArray(env, w * h);
    if (!p->arr) return 0;
    c = (*env)->GetObjectClass(env, bmp);
    (*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V"),
                           p->arr, 0, w, 0, 0, w, h);
    (*env)->DeleteLocalRef(env, c);
    if ((*env)->ExceptionCheck(env)) { (*env)->DeleteLocalRef(env, p->arr); return 0; }
    p->px = (*env)->GetIntArrayElements(env, p->arr, NULL);
    if (!p->px) { (*env)->DeleteLocalRef(env, p->arr); return 0; }
    return 1;
}

/* Unpins the array, optionally writes it into bmp with setPixels, and frees it. */
static void pixels_put(JNIEnv *env, jobject bmp, Pixels *p, int write)
{
    (*env)->ReleaseIntArrayElements(env, p->arr, p->px, write ? 0 : JNI_ABORT);
    if (write && bmp) {
        jclass c = (*env)->GetObjectClass(env, bmp);
        (*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "setPixels", "([IIIIIII)V"),
                               p->arr, 0, p->w, 0, 0, p->w, p->h);
        (*env)->DeleteLocalRef(env, c);
    }
    (*env)->DeleteLocalRef(env, p->arr);
}

/* Nothing to set up: method IDs are looked up per call. */
JNIEXPORT void JNICALL Java_com_selverel_Filters_nativeInit(JNIEnv *env, jclass cls)
{
    (void)env; (void)cls;
}

JNIEXPORT jint JNICALL Java_com_selverel_Filters_getFiltersCount(JNIEnv *env, jclass cls)
{
    (void)env; (void)cls;
    return N_FILTERS;
}

/* Filters: 0 sepia, 1 greyscale, 2 negative, 3 warm, 4 cool, 5 high contrast, 6 vignette. */
JNIEXPORT void JNICALL Java_com_selverel_Filters_doFilterNative(JNIEnv *env, jclass cls,
        jobject in, jobject out, jint which)
{
    Pixels p;
    int iw, ih, ow, oh, x, y;
    (void)cls;
    if (!in || !out) return;
    if (!bitmap_size(env, in, &iw, &ih) || !bitmap_size(env, out, &ow, &oh)) return;
    /* work on the common area so a size mismatch cannot make setPixels throw */
    if (!pixels_get(env, in, &p, iw < ow ? iw : ow, ih < oh ? ih : oh)) return;
    for (y = 0; y < p.h; y++) {
        for (x = 0; x < p.w; x++) {
            jint *q = &p.px[y * p.w + x];
            int a = A(*q), r = R(*q), g = G(*q), b = B(*q);
            int l = (r * 299 + g * 587 + b * 114) / 1000;   /* luma */
            switch (which) {
            case 0: /* sepia */
                *q = argb(a, (r * 393 + g * 769 + b * 189) / 1000,
                             (r * 349 + g * 686 + b * 168) / 1000,
                             (r * 272 + g * 534 + b * 131) / 1000);
                break;
            case 1: /* greyscale */
                *q = argb(a, l, l, l);
                break;
            case 2: /* negative */
                *q = argb(a, 255 - r, 255 - g, 255 - b);
                break;
            case 3: /* warm: more red/yellow, less blue */
                *q = argb(a, r + 40, g + 15, b - 40);
                break;
            case 4: /* cool: blue tint */
                *q = argb(a, r - 40, g + 5, b + 50);
                break;
            case 5: /* high contrast: stretch around mid-grey */
                *q = argb(a, (r - 128) * 9 / 5 + 128, (g - 128) * 9 / 5 + 128,
                             (b - 128) * 9 / 5 + 128);
                break;
            case 6: { /* vignette: darken toward the corners */
                float dx = (x + 0.5f) / p.w - 0.5f, dy = (y + 0.5f) / p.h - 0.5f;
                float f = 1.0f - 1.6f * (dx * dx + dy * dy);  /* 1 at centre, 0.2 at corners */
                *q = argb(a, (int)(r * f), (int)(g * f), (int)(b * f));
                break;
            }
            default: /* unknown filter: copy */
                break;
            }
        }
    }
    pixels_put(env, out, &p, 1);
}

/* Shifts io's colours by (mean of skin's box) - (mean of io's opaque pixels in its middle half),
 * keeping alpha. */
JNIEXPORT void JNICALL Java_com_selverel_Filters_recolorFace(JNIEnv *env, jclass cls,
        jobject io, jobject skin, jint x, jint y, jint w, jint h)
{
    Pixels f, s;
    long long fs[3] = {0, 0, 0}, ss[3] = {0, 0, 0}, fn = 0, sn = 0;
    int i, j, x1, y1, d[3], minA;
    (void)cls;
    if (!io || !skin) return;
    if (!pixels_get(env, skin, &s, 0, 0)) return;
    /* clamp the box to skin's bounds and average it */
    x1 = x + w; y1 = y + h;
    if (x < 0) x = 0;
    if (y < 0) y = 0;
    if (x1 > s.w) x1 = s.w;
    if (y1 > s.h) y1 = s.h;
    for (j = y; j < y1; j++)
        for (i = x; i < x1; i++) {
            jint q = s.px[j * s.w + i];
            ss[0] += R(q); ss[1] += G(q); ss[2] += B(q); sn++;
        }
    pixels_put(env, NULL, &s, 0);
    if (sn == 0) return;
    if (!pixels_get(env, io, &f, 0, 0)) return;
    /* mean of the opaque pixels in the face's middle half, where its skin is, as skin's box is
     * the middle of the hair's face; fall back to every pixel there if none is opaque */
    for (minA = 128; fn == 0 && minA >= 0; minA -= 128)
        for (j = f.h / 4; j < f.h - f.h / 4; j++)
            for (i = f.w / 4; i < f.w - f.w / 4; i++) {
                jint q = f.px[j * f.w + i];
                if ((int)A(q) < minA) continue;
                fs[0] += R(q); fs[1] += G(q); fs[2] += B(q); fn++;
            }
    for (i = 0; i < 3; i++) d[i] = (int)(ss[i] / sn - fs[i] / fn);
    for (i = 0; i < f.w * f.h; i++) {
        jint q = f.px[i];
        f.px[i] = argb(A(q), R(q) + d[0], G(q) + d[1], B(q) + d[2]);
    }
    pixels_put(env, io, &f, 1);
}

/* Multiplies alpha by a ramp: 1 inside elliptical radius (1 - pad), falling linearly to 0 at 1. */
JNIEXPORT void JNICALL Java_com_selverel_Filters_outwardBlend(JNIEnv *env, jclass cls,
        jobject io, jfloat pad)
{
    Pixels p;
    int x, y;
    float inner;
    (void)cls;
    if (!io || !(pad > 0.0f)) return;   /* no padding: alpha stays as is */
    if (pad > 1.0f) pad = 1.0f;
    inner = 1.0f - pad;
    if (!pixels_get(env, io, &p, 0, 0)) return;
    for (y = 0; y < p.h; y++) {
        for (x = 0; x < p.w; x++) {
            jint *q = &p.px[y * p.w + x];
            float dx = (x + 0.5f) / (p.w * 0.5f) - 1.0f, dy = (y + 0.5f) / (p.h * 0.5f) - 1.0f;
            float r = sqrt02(dx * dx + dy * dy), k;
            k = r <= inner ? 1.0f : (r >= 1.0f ? 0.0f : (1.0f - r) / pad);
            *q = (jint)(((unsigned)(A(*q) * k + 0.5f) << 24) | ((unsigned)*q & 0xffffffu));
        }
    }
    pixels_put(env, io, &p, 1);
}
