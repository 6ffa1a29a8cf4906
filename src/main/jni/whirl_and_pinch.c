/*
 * zalnonex_effects: WhirlAndPinch.displaceNative.
 *
 * For every pixel (x, y) of the rectangle [left, right) x [top, bottom) the target gets the source
 * sampled bilinearly at (x, y) + amount * displacement[(y * width + x) * 2 .. + 1], where the
 * displacement pairs are 16.16 fixed point and amount is 8.8 fixed point (256 is the full warp).
 * Pixels are read and written through Bitmap.getPixels / Bitmap.setPixels.
 */
#include <jni.h>
#include <stdint.h>

static uint32_t lerp_pixel(uint32_t a, uint32_t b, uint32_t f) {
    uint32_t result = 0;
    for (int shift = 0; shift < 32; shift += 8) {
        uint32_t ca = (a >> shift) & 0xff;
        uint32_t cb = (b >> shift) & 0xff;
        uint32_t c = (ca * (256 - f) + cb * f) >> 8;
        result |= c << shift;
    }
    return result;
}

JNIEXPORT void JNICALL
Java_com_appspot_swisscodemonkeys_image_effects_WhirlAndPinch_displaceNative(
        JNIEnv *env, jobject thiz, jobject source, jobject target, jint left, jint top,
        jint right, jint bottom, jintArray displacement, jint amount) {
    jclass bitmapClass = (*env)->GetObjectClass(env, source);
    jmethodID getWidth = (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I");
    jmethodID getHeight = (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I");
    jmethodID getPixels = (*env)->GetMethodID(env, bitmapClass, "getPixels", "([IIIIIII)V");
    jmethodID setPixels = (*env)->GetMethodID(env, bitmapClass, "setPixels", "([IIIIIII)V");
    if (getWidth == NULL || getHeight == NULL || getPixels == NULL || setPixels == NULL) {
        return;
    }

    jint width = (*env)->CallIntMethod(env, source, getWidth);
    jint height = (*env)->CallIntMethod(env, source, getHeight);
    jint targetWidth = (*env)->CallIntMethod(env, target, getWidth);
    jint targetHeight = (*env)->CallIntMethod(env, target, getHeight);
    if (left < 0) left = 0;
    if (top < 0) top = 0;
    if (right > width) right = width;
    if (bottom > height) bottom = height;
    if (right > targetWidth) right = targetWidth;
    if (bottom > targetHeight) bottom = targetHeight;
    if (left >= right || top >= bottom || width <= 0 || height <= 0) {
        return;
    }
    if ((*env)->GetArrayLength(env, displacement) < width * height * 2) {
        return;
    }

    jint regionWidth = right - left;
    jint regionHeight = bottom - top;
    jintArray sourceArray = (*env)->NewIntArray(env, width * height);
    jintArray regionArray = (*env)->NewIntArray(env, regionWidth * regionHeight);
    if (sourceArray == NULL || regionArray == NULL) {
        return;
    }
    (*env)->CallVoidMethod(env, source, getPixels, sourceArray, 0, width, 0, 0, width, height);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }

    jint *src = (*env)->GetIntArrayElements(env, sourceArray, NULL);
    jint *out = (*env)->GetIntArrayElements(env, regionArray, NULL);
    jint *disp = (*env)->GetIntArrayElements(env, displacement, NULL);
    int64_t maxX = (int64_t) (width - 1) << 16;
    int64_t maxY = (int64_t) (height - 1) << 16;

    for (jint y = top; y < bottom; y++) {
        const jint *row = disp + (size_t) y * width * 2;
        jint *outRow = out + (size_t) (y - top) * regionWidth;
        for (jint x = left; x < right; x++) {
            int64_t sx = ((int64_t) x << 16) + (((int64_t) row[x * 2] * amount) >> 8);
            int64_t sy = ((int64_t) y << 16) + (((int64_t) row[x * 2 + 1] * amount) >> 8);
            if (sx < 0) sx = 0;
            if (sx > maxX) sx = maxX;
            if (sy < 0) sy = 0;
            if (sy > maxY) sy = maxY;
            jint x0 = (jint) (sx >> 16);
            jint y0 = (jint) (sy >> 16);
            uint32_t fx = (uint32_t) (sx & 0xffff) >> 8;
            uint32_t fy = (uint32_t) (sy & 0xffff) >> 8;
            jint x1 = x0 + 1 < width ? x0 + 1 : x0;
            jint y1 = y0 + 1 < height ? y0 + 1 : y0;
            const uint32_t *r0 = (const uint32_t *) src + (size_t) y0 * width;
            const uint32_t *r1 = (const uint32_t *) src + (size_t) y1 * width;
            uint32_t upper = lerp_pixel(r0[x0], r0[x1], fx);
            uint32_t lower = lerp_pixel(r1[x0], r1[x1], fx);
            outRow[x - left] = (jint) lerp_pixel(upper, lower, fy);
        }
    }

    (*env)->ReleaseIntArrayElements(env, displacement, disp, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, sourceArray, src, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, regionArray, out, 0);
    (*env)->CallVoidMethod(env, target, setPixels, regionArray, 0, regionWidth, left, top,
            regionWidth, regionHeight);
    (*env)->DeleteLocalRef(env, sourceArray);
    (*env)->DeleteLocalRef(env, regionArray);
}
