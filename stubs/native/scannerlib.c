/*
 * Stand-in for the scanner's native detector library libscannerlib.so, because that library is
 * not available. net.melviren.android.vision.Vision declares native methods and loads
 * "scannerlib"; this JNI library implements them by handing each call on to the Java class
 * net.melviren.android.vision.scannerlib.ScannerLib (stubs/java), which does the detection with
 * the desktop OpenCV package. Vision's visionObjectAddress keeps the handle of its detector there.
 *
 * Build (see build.sh): gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *                       -o libscannerlib.so scannerlib.c
 */
#include <jni.h>

#define VISION_CLASS "net/melviren/android/vision/Vision"
#define SCANNERLIB_CLASS "net/melviren/android/vision/scannerlib/ScannerLib"

enum { TOP = 0, BOTTOM = 1, LEFT = 2, RIGHT = 3 };

/* Classes are looked up on each call, through the class loader of Vision. */
static jclass scannerlib(JNIEnv *env) {
    return (*env)->FindClass(env, SCANNERLIB_CLASS);
}

static jfieldID handle_field(JNIEnv *env, jobject vision) {
    jclass cls = (*env)->GetObjectClass(env, vision);
    return (*env)->GetFieldID(env, cls, "visionObjectAddress", "J");
}

static jlong get_handle(JNIEnv *env, jobject vision) {
    return (*env)->GetLongField(env, vision, handle_field(env, vision));
}

static void set_border(JNIEnv *env, jobject vision, jint side, jfloat percentage) {
    jclass cls = scannerlib(env);
    if (cls == NULL) return;
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "setBorderPercentage", "(JIF)V");
    if (m == NULL) return;
    (*env)->CallStaticVoidMethod(env, cls, m, get_handle(env, vision), side, percentage);
}

JNIEXPORT void JNICALL
Java_net_melviren_android_vision_Vision_initVision(JNIEnv *env, jobject vision) {
    jclass cls = scannerlib(env);
    if (cls == NULL) return;
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "create", "()J");
    if (m == NULL) return;
    jlong handle = (*env)->CallStaticLongMethod(env, cls, m);
    if ((*env)->ExceptionCheck(env)) return;
    (*env)->SetLongField(env, vision, handle_field(env, vision), handle);
}

/*
 * The frame arrives as the address of a native cv::Mat. It is wrapped in an org.opencv.core.Mat
 * built without its constructor; after the call the wrapper's address is set to 0, so that the
 * wrapper, when finalized, does not delete the caller's Mat (deleting address 0 does nothing).
 */
JNIEXPORT jobjectArray JNICALL
Java_net_melviren_android_vision_Vision_processImage(JNIEnv *env, jobject vision, jlong matAddress,
                                                     jboolean fullResults, jfloatArray formats) {
    jclass cls = scannerlib(env);
    if (cls == NULL) return NULL;
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "processImage",
            "(JLorg/opencv/core/Mat;Z[F)[Ljava/lang/Object;");
    if (m == NULL) return NULL;
    jclass matClass = (*env)->FindClass(env, "org/opencv/core/Mat");
    if (matClass == NULL) return NULL;
    jfieldID nativeObj = (*env)->GetFieldID(env, matClass, "nativeObj", "J");
    if (nativeObj == NULL) return NULL;
    jobject frame = (*env)->AllocObject(env, matClass);
    if (frame == NULL) return NULL;
    (*env)->SetLongField(env, frame, nativeObj, matAddress);

    jobjectArray result = (jobjectArray) (*env)->CallStaticObjectMethod(env, cls, m,
            get_handle(env, vision), frame, fullResults, formats);

    jthrowable error = (*env)->ExceptionOccurred(env);
    if (error != NULL) (*env)->ExceptionClear(env);
    (*env)->SetLongField(env, frame, nativeObj, (jlong) 0);
    if (error != NULL) {
        (*env)->Throw(env, error);
        return NULL;
    }
    return result;
}

JNIEXPORT void JNICALL
Java_net_melviren_android_vision_Vision_setTopBorderPercentage(JNIEnv *env, jobject vision, jfloat p) {
    set_border(env, vision, TOP, p);
}

JNIEXPORT void JNICALL
Java_net_melviren_android_vision_Vision_setBottomBorderPercentage(JNIEnv *env, jobject vision, jfloat p) {
    set_border(env, vision, BOTTOM, p);
}

JNIEXPORT void JNICALL
Java_net_melviren_android_vision_Vision_setLeftBorderPercentage(JNIEnv *env, jobject vision, jfloat p) {
    set_border(env, vision, LEFT, p);
}

JNIEXPORT void JNICALL
Java_net_melviren_android_vision_Vision_setRightBorderPercentage(JNIEnv *env, jobject vision, jfloat p) {
    set_border(env, vision, RIGHT, p);
}

JNIEXPORT void JNICALL
Java_net_melviren_android_vision_Vision_setIntersectionAngleThreshold(JNIEnv *env, jobject vision,
                                                                      jfloat angleThreshold) {
    jclass cls = scannerlib(env);
    if (cls == NULL) return;
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "setIntersectionAngleThreshold", "(JF)V");
    if (m == NULL) return;
    (*env)->CallStaticVoidMethod(env, cls, m, get_handle(env, vision), angleThreshold);
}

JNIEXPORT void JNICALL
Java_net_melviren_android_vision_Vision_freeVision(JNIEnv *env, jobject vision) {
    jclass cls = scannerlib(env);
    if (cls == NULL) return;
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "free", "(J)V");
    if (m == NULL) return;
    (*env)->CallStaticVoidMethod(env, cls, m, get_handle(env, vision));
}
