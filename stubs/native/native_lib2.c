/* Stand-in for the renderer half of native-lib2 (TemplateSystemNative's natives).
 * It draws nothing: the handle is a small record of what the scene was given, so the
 * Java side can build, reset, draw and delete a scene on a machine with no GL. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    int components;
    int width, height;
    float totalTime, lastTime;
} Scene;

#define FN(name) Java_com_dorvinia_textro_TemplateSystemNative_##name
#define COMPONENT(name, ...) \
    JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jobject self, jlong handle, __VA_ARGS__) { \
        if (handle) ((Scene *) (intptr_t) handle)->components++; }

JNIEXPORT jlong JNICALL FN(CreateObjectNative)(JNIEnv *env, jobject self, jobject ctx, jobject assets, jstring dir) {
    return (jlong) (intptr_t) calloc(1, sizeof(Scene));
}

JNIEXPORT void JNICALL FN(DeleteObjectNative)(JNIEnv *env, jobject self, jlong handle) {
    free((Scene *) (intptr_t) handle);
}

COMPONENT(CreateAnimatedBackgroundComponent, jfloat x, jfloat y, jfloat w, jfloat h, jint c, jint s)
COMPONENT(CreateAnimatedBlinkBackgroundComponent, jfloat x, jfloat y, jfloat w, jfloat h, jintArray c, jint s)
COMPONENT(CreateAnimatedRectComponent, jfloat a, jfloat b, jfloat c, jfloat d, jfloat e, jfloat f, jint g, jfloat h, jfloat i, jfloat j, jfloat k)
COMPONENT(CreateBlinkTextComponent, jfloat a, jfloat b, jfloat c, jfloat d, jfloat e, jfloat f, jfloat g, jfloat h, jfloat i, jint t, jintArray cs, jfloat j, jfloat k, jfloat l, jfloat m, jfloat n, jfloat o, jfloat p, jfloat q, jfloat r, jfloat s)
COMPONENT(CreateClockTextComponent, jfloat a, jfloat b, jfloat c, jfloat d, jfloat e, jfloat f, jfloat g, jfloat h, jfloat i, jint t, jfloat sr, jfloat er, jfloat j, jfloat k, jfloat l, jfloat m, jfloat n, jfloat o, jfloat p, jfloat q, jfloat r, jfloat s)
COMPONENT(CreateColorBackgroundComponent, jfloat x, jfloat y, jfloat w, jfloat h, jint c)
COMPONENT(CreateColorBlinkBackgroundComponent, jfloat x, jfloat y, jfloat w, jfloat h, jintArray c, jfloat a, jfloat b, jfloat d, jfloat e)
COMPONENT(CreateGradientBackgroundComponent, jfloat x, jfloat y, jfloat w, jfloat h, jint a, jint b, jint s)
COMPONENT(CreateGradientBlinkBackgroundComponent, jfloat x, jfloat y, jfloat w, jfloat h, jintArray a, jint b, jint s)
COMPONENT(CreateLineComponent, jfloat x, jfloat y, jfloat w, jfloat h, jfloatArray s, jfloatArray e, jfloat t, jint c, jfloat o, jfloat a, jfloat b, jfloat d)
COMPONENT(CreateMagicLineComponent, jfloat x, jfloat y, jfloat w, jfloat h, jfloatArray s, jfloatArray e, jfloat t, jint c, jfloat o, jfloat a, jfloat b, jfloat d, jfloat f)
COMPONENT(CreateRectangleComponent, jfloat x, jfloat y, jfloat w, jfloat h, jfloatArray o, jfloat rw, jfloat rh, jfloat t, jint c, jfloat a, jfloat b, jfloat d, jfloat f)
COMPONENT(CreateTextComponent, jfloat a, jfloat b, jfloat c, jfloat d, jfloat e, jfloat f, jfloat g, jfloat h, jfloat i, jint t, jfloat j, jfloat k, jfloat l, jfloat m, jfloat n, jfloat o, jfloat p, jfloat q, jfloat r, jfloat s)
COMPONENT(CreateTextureBackgroundComponent, jfloat x, jfloat y, jfloat w, jfloat h, jint t)
COMPONENT(CreateWatermarkComponent, jfloat x, jfloat y, jfloat w, jfloat h, jint t)

JNIEXPORT void JNICALL FN(SetTimeArray)(JNIEnv *env, jobject self, jlong handle, jfloatArray times) {}

JNIEXPORT void JNICALL FN(SetAnimationTotalTime)(JNIEnv *env, jobject self, jlong handle, jfloat total) {
    if (handle) ((Scene *) (intptr_t) handle)->totalTime = total;
}

JNIEXPORT void JNICALL FN(SurfaceCreatedNative)(JNIEnv *env, jobject self, jlong handle) {}

JNIEXPORT void JNICALL FN(SurfaceChangedNative)(JNIEnv *env, jobject self, jlong handle, jint w, jint h) {
    if (handle) { ((Scene *) (intptr_t) handle)->width = w; ((Scene *) (intptr_t) handle)->height = h; }
}

JNIEXPORT void JNICALL FN(ResetComponent)(JNIEnv *env, jobject self, jlong handle) {
    if (handle) ((Scene *) (intptr_t) handle)->lastTime = 0;
}

JNIEXPORT void JNICALL FN(DrawFrameNative)(JNIEnv *env, jobject self, jlong handle, jfloat time, jfloat progress) {
    if (handle) ((Scene *) (intptr_t) handle)->lastTime = time;
}

/* {dequeue timeout us, bit rate, frame rate, I-frame interval s, sample rate, channels, extra} */
JNIEXPORT jintArray JNICALL FN(getVideoRecorderParamsJNI)(JNIEnv *env, jclass cls, jobject ctx) {
    jint params[] = {10000, 4000000, 30, 1, 44100, 2, 0};
    jintArray out = (*env)->NewIntArray(env, 7);
    (*env)->SetIntArrayRegion(env, out, 0, 7, params);
    return out;
}
