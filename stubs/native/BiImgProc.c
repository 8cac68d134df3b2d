/*
 * Stand-in for libBiImgProc, the native image library that com.velbevio.common.ImageHandle loads
 * (System.loadLibrary("BiImgProc")); not served by any registry. It holds the two methods the app
 * calls, on BiImage pixels as ARGB ints (Bitmap.getPixels layout, rowStep = widthStep):
 *  - biGetFourPixel: finds the document in the picture (the largest bright region after an Otsu
 *    threshold of the grey image, on a reduced grid) and writes its four corners into BiPoints4;
 *  - biImageRotation: stretches the quadrilateral of BiPoints4 to an upright rectangle
 *    (perspective mapping with bilinear sampling) and stores it in the destination BiImage.
 * ImageHandle's other six native methods are not used by the app and are not here.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

/* the reduced grid's longer side, in cells */
#define GRID_SIDE 400
/* the document must cover at least this share of the picture */
#define MIN_SHARE 0.05

typedef struct {
    jint width;
    jint height;
    jint step;
    jintArray array;
    jint *pixels;
} Image;

/* Reads a BiImage's size and pins its pixels; returns 0 on success. */
static int readImage(JNIEnv *env, jobject biImage, Image *image) {
    jclass cls = (*env)->GetObjectClass(env, biImage);
    jfieldID widthId = (*env)->GetFieldID(env, cls, "width", "I");
    jfieldID heightId = (*env)->GetFieldID(env, cls, "height", "I");
    jfieldID stepId = (*env)->GetFieldID(env, cls, "widthStep", "I");
    jfieldID pixelsId = (*env)->GetFieldID(env, cls, "pixels", "[I");
    if (widthId == NULL || heightId == NULL || stepId == NULL || pixelsId == NULL) {
        return -1;
    }
    image->width = (*env)->GetIntField(env, biImage, widthId);
    image->height = (*env)->GetIntField(env, biImage, heightId);
    image->step = (*env)->GetIntField(env, biImage, stepId);
    if (image->step < image->width) {
        image->step = image->width;
    }
    image->array = (jintArray) (*env)->GetObjectField(env, biImage, pixelsId);
    if (image->width <= 0 || image->height <= 0 || image->array == NULL
        || (*env)->GetArrayLength(env, image->array) < (jlong) image->step * (image->height - 1) + image->width) {
        return -1;
    }
    image->pixels = (*env)->GetIntArrayElements(env, image->array, NULL);
    return image->pixels == NULL ? -1 : 0;
}

static void releaseImage(JNIEnv *env, Image *image) {
    (*env)->ReleaseIntArrayElements(env, image->array, image->pixels, JNI_ABORT);
}

static int grey(jint argb) {
    int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
    return (r * 299 + g * 587 + b * 114) / 1000;
}

/* Otsu's threshold of a 256-bin histogram. */
static int otsu(const long *histogram, long total) {
    double sum = 0, sumBelow = 0, best = -1;
    long below = 0;
    int threshold = 127, t;
    for (t = 0; t < 256; t++) {
        sum += (double) t * histogram[t];
    }
    for (t = 0; t < 256; t++) {
        long above;
        double meanBelow, meanAbove, between;
        below += histogram[t];
        if (below == 0) {
            continue;
        }
        above = total - below;
        if (above == 0) {
            break;
        }
        sumBelow += (double) t * histogram[t];
        meanBelow = sumBelow / below;
        meanAbove = (sum - sumBelow) / above;
        between = (double) below * above * (meanBelow - meanAbove) * (meanBelow - meanAbove);
        if (between > best) {
            best = between;
            threshold = t;
        }
    }
    return threshold;
}

static void setPoint(JNIEnv *env, jobject points, const char *xName, const char *yName, int x, int y) {
    jclass cls = (*env)->GetObjectClass(env, points);
    (*env)->SetIntField(env, points, (*env)->GetFieldID(env, cls, xName, "I"), x);
    (*env)->SetIntField(env, points, (*env)->GetFieldID(env, cls, yName, "I"), y);
}

static int getPoint(JNIEnv *env, jobject points, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, points);
    return (*env)->GetIntField(env, points, (*env)->GetFieldID(env, cls, name, "I"));
}

/* Returns 0 and the corners in points, 1 when no document is found, -1 on a bad image. */
JNIEXPORT jint JNICALL
Java_com_velbevio_common_ImageHandle_biGetFourPixel(JNIEnv *env, jobject thiz, jobject src, jobject points) {
    Image image;
    int cell, gw, gh, x, y, i, threshold, bestLabel = 0;
    long *sums, histogram[256], bestSize = 0;
    unsigned char *cells;
    int *labels, *stack;
    int tl = -1, tr = -1, bl = -1, br = -1;
    (void) thiz;

    if (readImage(env, src, &image) != 0) {
        return -1;
    }
    cell = (image.width > image.height ? image.width + GRID_SIDE - 1 : image.height + GRID_SIDE - 1) / GRID_SIDE;
    if (cell < 1) {
        cell = 1;
    }
    gw = image.width / cell;
    gh = image.height / cell;
    if (gw < 1 || gh < 1) {
        releaseImage(env, &image);
        return 1;
    }

    /* the grey level of each grid cell, averaged over its pixels */
    sums = calloc((size_t) gw * gh, sizeof(long));
    cells = malloc((size_t) gw * gh);
    labels = calloc((size_t) gw * gh, sizeof(int));
    stack = malloc((size_t) gw * gh * sizeof(int));
    if (sums == NULL || cells == NULL || labels == NULL || stack == NULL) {
        free(sums); free(cells); free(labels); free(stack);
        releaseImage(env, &image);
        return -1;
    }
    for (y = 0; y < gh * cell; y++) {
        const jint *row = image.pixels + (long) y * image.step;
        long *sumRow = sums + (long) (y / cell) * gw;
        for (x = 0; x < gw * cell; x++) {
            sumRow[x / cell] += grey(row[x]);
        }
    }
    releaseImage(env, &image);
    memset(histogram, 0, sizeof(histogram));
    for (i = 0; i < gw * gh; i++) {
        cells[i] = (unsigned char) (sums[i] / ((long) cell * cell));
        histogram[cells[i]]++;
    }
    threshold = otsu(histogram, (long) gw * gh);

    /* the largest 4-connected region brighter than the threshold */
    for (i = 0; i < gw * gh; i++) {
        int label = i + 1, top = 0;
        long size = 0;
        if (cells[i] <= threshold || labels[i] != 0) {
            continue;
        }
        labels[i] = label;
        stack[top++] = i;
        while (top > 0) {
            int at = stack[--top], ax = at % gw, ay = at / gw;
            int next[4] = { ax > 0 ? at - 1 : -1, ax < gw - 1 ? at + 1 : -1,
                            ay > 0 ? at - gw : -1, ay < gh - 1 ? at + gw : -1 };
            int k;
            size++;
            for (k = 0; k < 4; k++) {
                if (next[k] >= 0 && labels[next[k]] == 0 && cells[next[k]] > threshold) {
                    labels[next[k]] = label;
                    stack[top++] = next[k];
                }
            }
        }
        if (size > bestSize) {
            bestSize = size;
            bestLabel = label;
        }
    }

    /* its extreme cells: top-left has the least x+y, bottom-right the most, top-right the most x-y */
    if (bestSize >= MIN_SHARE * gw * gh) {
        for (i = 0; i < gw * gh; i++) {
            int sum, diff;
            if (labels[i] != bestLabel) {
                continue;
            }
            x = i % gw;
            y = i / gw;
            sum = x + y;
            diff = x - y;
            if (tl < 0 || sum < tl % gw + tl / gw) tl = i;
            if (br < 0 || sum > br % gw + br / gw) br = i;
            if (tr < 0 || diff > tr % gw - tr / gw) tr = i;
            if (bl < 0 || diff < bl % gw - bl / gw) bl = i;
        }
    }
    free(sums); free(cells); free(labels); free(stack);
    if (tl < 0) {
        return 1;
    }

#define PX(c) ((c) % gw * cell + cell / 2 < image.width ? (c) % gw * cell + cell / 2 : image.width - 1)
#define PY(c) ((c) / gw * cell + cell / 2 < image.height ? (c) / gw * cell + cell / 2 : image.height - 1)
    setPoint(env, points, "leftUpX", "leftUpY", PX(tl), PY(tl));
    setPoint(env, points, "rightUpX", "rightUpY", PX(tr), PY(tr));
    setPoint(env, points, "leftDownX", "leftDownY", PX(bl), PY(bl));
    setPoint(env, points, "rightDownX", "rightDownY", PX(br), PY(br));
#undef PX
#undef PY
    return 0;
}

/* Returns 0 with the rectified picture in dst, non-zero for a bad image or a degenerate quadrilateral. */
JNIEXPORT jint JNICALL
Java_com_velbevio_common_ImageHandle_biImageRotation(JNIEnv *env, jobject thiz, jobject src, jobject dst, jobject points) {
    Image image;
    double x0, y0, x1, y1, x2, y2, x3, y3;
    double a, b, c, d, e, f, g, h, dx1, dx2, dx3, dy1, dy2, dy3;
    int outWidth, outHeight, u, v;
    jint *out;
    jintArray outArray;
    jclass srcCls, dstCls;
    (void) thiz;

    /* corners in order top-left, top-right, bottom-right, bottom-left */
    x0 = getPoint(env, points, "leftUpX");    y0 = getPoint(env, points, "leftUpY");
    x1 = getPoint(env, points, "rightUpX");   y1 = getPoint(env, points, "rightUpY");
    x2 = getPoint(env, points, "rightDownX"); y2 = getPoint(env, points, "rightDownY");
    x3 = getPoint(env, points, "leftDownX");  y3 = getPoint(env, points, "leftDownY");
    outWidth = (int) lround(fmax(hypot(x1 - x0, y1 - y0), hypot(x2 - x3, y2 - y3)));
    outHeight = (int) lround(fmax(hypot(x3 - x0, y3 - y0), hypot(x2 - x1, y2 - y1)));
    if (outWidth < 2 || outHeight < 2) {
        return 1;
    }
    if (readImage(env, src, &image) != 0) {
        return -1;
    }

    /* the projective map of the unit square onto the quadrilateral */
    dx1 = x1 - x2; dx2 = x3 - x2; dx3 = x0 - x1 + x2 - x3;
    dy1 = y1 - y2; dy2 = y3 - y2; dy3 = y0 - y1 + y2 - y3;
    if (fabs(dx3) < 1e-9 && fabs(dy3) < 1e-9) {
        g = 0;
        h = 0;
    } else {
        double den = dx1 * dy2 - dx2 * dy1;
        if (fabs(den) < 1e-9) {
            releaseImage(env, &image);
            return 1;
        }
        g = (dx3 * dy2 - dx2 * dy3) / den;
        h = (dx1 * dy3 - dx3 * dy1) / den;
    }
    a = x1 - x0 + g * x1; b = x3 - x0 + h * x3; c = x0;
    d = y1 - y0 + g * y1; e = y3 - y0 + h * y3; f = y0;

    out = malloc((size_t) outWidth * outHeight * sizeof(jint));
    if (out == NULL) {
        releaseImage(env, &image);
        return -1;
    }
    for (v = 0; v < outHeight; v++) {
        double sv = (double) v / (outHeight - 1);
        for (u = 0; u < outWidth; u++) {
            double su = (double) u / (outWidth - 1);
            double w = g * su + h * sv + 1;
            double sx = (a * su + b * sv + c) / w, sy = (d * su + e * sv + f) / w;
            int ix, iy, ix1, iy1, shift;
            double fx, fy;
            jint pixel = 0xFF000000;
            sx = fmin(fmax(sx, 0), image.width - 1);
            sy = fmin(fmax(sy, 0), image.height - 1);
            ix = (int) sx; iy = (int) sy;
            ix1 = ix + 1 < image.width ? ix + 1 : ix;
            iy1 = iy + 1 < image.height ? iy + 1 : iy;
            fx = sx - ix; fy = sy - iy;
            for (shift = 0; shift <= 16; shift += 8) {
                double p00 = (image.pixels[(long) iy * image.step + ix] >> shift) & 0xFF;
                double p01 = (image.pixels[(long) iy * image.step + ix1] >> shift) & 0xFF;
                double p10 = (image.pixels[(long) iy1 * image.step + ix] >> shift) & 0xFF;
                double p11 = (image.pixels[(long) iy1 * image.step + ix1] >> shift) & 0xFF;
                double value = (p00 * (1 - fx) + p01 * fx) * (1 - fy) + (p10 * (1 - fx) + p11 * fx) * fy;
                pixel |= ((jint) lround(value) & 0xFF) << shift;
            }
            out[(long) v * outWidth + u] = pixel;
        }
    }
    releaseImage(env, &image);

    outArray = (*env)->NewIntArray(env, outWidth * outHeight);
    if (outArray == NULL) {
        free(out);
        return -1;
    }
    (*env)->SetIntArrayRegion(env, outArray, 0, outWidth * outHeight, out);
    free(out);
    srcCls = (*env)->GetObjectClass(env, src);
    dstCls = (*env)->GetObjectClass(env, dst);
    (*env)->SetObjectField(env, dst, (*env)->GetFieldID(env, dstCls, "pixels", "[I"), outArray);
    (*env)->SetIntField(env, dst, (*env)->GetFieldID(env, dstCls, "width", "I"), outWidth);
    (*env)->SetIntField(env, dst, (*env)->GetFieldID(env, dstCls, "height", "I"), outHeight);
    (*env)->SetIntField(env, dst, (*env)->GetFieldID(env, dstCls, "widthStep", "I"), outWidth);
    (*env)->SetIntField(env, dst, (*env)->GetFieldID(env, dstCls, "channel", "I"),
                        (*env)->GetIntField(env, src, (*env)->GetFieldID(env, srcCls, "channel", "I")));
    (*env)->SetIntField(env, dst, (*env)->GetFieldID(env, dstCls, "dept", "I"),
                        (*env)->GetIntField(env, src, (*env)->GetFieldID(env, srcCls, "dept", "I")));
    return 0;
}
