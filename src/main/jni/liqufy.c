/* The warp engine of CLiquifyC: each pixel shows the kept picture at its place plus its displacement. */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_hu_zaldetra_android_CLiquifyC_##name

static jint *s_pix, *s_orig;  /* kept working and original pixels */
static float *s_dx, *s_dy;    /* displacement of each working pixel */
static int s_w, s_h, s_W, s_H;

/* Bitmap.getPixels, or setPixels of p, for a w x h block at (x, y) */
static jint *Pixels(JNIEnv *env, jobject bmp, jint *p, int x, int y, int w, int h)
{
    jintArray arr = (*env)->NewIntArray(env, w * h);
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bmp), p ? "setPixels" : "getPixels", "([IIIIIII)V");
    if (p)
        (*env)->SetIntArrayRegion(env, arr, 0, w * h, p);
    (*env)->CallVoidMethod(env, bmp, m, arr, 0, w, x, y, w, h);
    if (!p)
        (*env)->GetIntArrayRegion(env, arr, 0, w * h, p = malloc(sizeof(jint) * w * h));
    (*env)->DeleteLocalRef(env, arr);
    return p;
}

/* The four grid indices about (x, y), clamped into w x h, and their bilinear weights */
static void Corners(int w, int h, float x, float y, int *i, float *wt)
{
    x = x < 0 ? 0 : x > w - 1 ? w - 1 : x;
    y = y < 0 ? 0 : y > h - 1 ? h - 1 : y;
    int x0 = x, y0 = y, x1 = x0 < w - 1 ? x0 + 1 : x0, y1 = y0 < h - 1 ? y0 + 1 : y0;
    float fx = x - x0, fy = y - y0;
    i[0] = y0 * w + x0; i[1] = y0 * w + x1; i[2] = y1 * w + x0; i[3] = y1 * w + x1;
    wt[0] = (1 - fx) * (1 - fy); wt[1] = fx * (1 - fy); wt[2] = (1 - fx) * fy; wt[3] = fx * fy;
}

/* The box x0..x1, y0..y1 of a w x h output from src (sw x sh), displaced v times */
static void Draw(JNIEnv *env, jobject bmp, jint *src, int sw, int sh, int w, int h, int x0, int y0, int x1, int y1, float v)
{
    int bw = x1 - x0 + 1, bh = y1 - y0 + 1, i[4];
    float wt[4];
    if (bw <= 0 || bh <= 0)
        return;
    jint *out = malloc(sizeof(jint) * bw * bh);
    for (int y = y0; y <= y1; y++)
        for (int x = x0; x <= x1; x++) {
            float fx = (x + 0.5f) * s_w / w - 0.5f, fy = (y + 0.5f) * s_h / h - 0.5f;
            unsigned c = 0;
            Corners(s_w, s_h, fx, fy, i, wt);
            for (int k = 0; k < 4; k++) {
                fx += v * s_dx[i[k]] * wt[k];
                fy += v * s_dy[i[k]] * wt[k];
            }
            Corners(sw, sh, (fx + 0.5f) * sw / s_w - 0.5f, (fy + 0.5f) * sh / s_h - 0.5f, i, wt);
            for (int s = 0; s < 32; s += 8) {
                float a = 0.5f;
                for (int k = 0; k < 4; k++)
                    a += ((unsigned)src[i[k]] >> s & 255) * wt[k];
                c |= (unsigned)a << s;
            }
            out[(y - y0) * bw + x - x0] = c;
        }
    free(Pixels(env, bmp, out, x0, y0, bw, bh));
}

void FN(Terminate)(JNIEnv *env, jobject self)
{
    free(s_pix); free(s_orig); free(s_dx); free(s_dy);
    s_pix = s_orig = NULL;
    s_dx = s_dy = NULL;
}

void FN(Init)(JNIEnv *env, jobject self, jobject bmp, jint w, jint h, jobject orig, jint W, jint H)
{
    FN(Terminate)(env, self);
    s_w = w; s_h = h; s_W = W; s_H = H;
    s_pix = Pixels(env, bmp, NULL, 0, 0, w, h);
    s_orig = Pixels(env, orig, NULL, 0, 0, W, H);
    s_dx = calloc(w * h, sizeof(float));
    s_dy = calloc(w * h, sizeof(float));
}

void FN(UpdateEffectC)(JNIEnv *env, jobject self, jobject bmp, jint x0, jint y0, jfloat cx, jfloat cy,
        jfloat dx, jfloat dy, jint effect, jfloat strength, jfloat radius, jint panX, jint panY, jfloat zoom)
{
    int x1 = fminf(cx + radius, s_w - 1), y1 = fminf(cy + radius, s_h - 1);
    for (int y = y0; y <= y1; y++)
        for (int x = x0; x <= x1; x++) {
            float qx = x - cx, qy = y - cy, d = sqrtf(qx * qx + qy * qy);
            if (d >= radius)
                continue;
            /* strongest at the centre, 0 at the rim */
            float k = (1 - d / radius) * strength, *px = &s_dx[y * s_w + x], *py = &s_dy[y * s_w + x];
            switch (effect) {
            case 0: /* magnify: sample nearer the centre; minify: farther out */
            case 1:
                k *= effect ? 0.2f : -0.2f;
                *px += k * qx; *py += k * qy; break;
            case 2: /* swirl clockwise as seen (y down): sample turned the other way */
            case 3:
                k *= effect == 2 ? 0.3f : -0.3f;
                *px += k * qy; *py -= k * qx; break;
            case 4: /* pixel move: what was behind the stroke comes forward */
                *px -= k * dx; *py -= k * dy; break;
            case 5: /* undo: back toward no displacement */
                k = k > 1 ? 0 : 1 - k;
                *px *= k; *py *= k; break;
            }
        }
    Draw(env, bmp, s_pix, s_w, s_h, s_w, s_h, x0, y0, x1, y1, 1);
}

void FN(UpdateMorph)(JNIEnv *env, jobject self, jobject bmp, jfloat v)
{
    Draw(env, bmp, s_pix, s_w, s_h, s_w, s_h, 0, 0, s_w - 1, s_h - 1, v);
}

void FN(Restart)(JNIEnv *env, jobject self, jobject bmp)
{
    memset(s_dx, 0, sizeof(float) * s_w * s_h);
    memset(s_dy, 0, sizeof(float) * s_w * s_h);
    FN(UpdateMorph)(env, self, bmp, 0);
}

/* The full warp at w2 x h2 from the kept original, into the top left of the bitmap */
void FN(UpdateEffectOrig)(JNIEnv *env, jobject self, jobject bmp, jint w2, jint h2)
{
    Draw(env, bmp, s_orig, s_W, s_H, w2, h2, 0, 0, w2 - 1, h2 - 1, 1);
}
