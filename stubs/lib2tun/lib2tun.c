/*
 * Stand-in for lib2tun, the native library of core.util.OpenCore. t() answers the API token and
 * u() the API base address, read from the JVM's settings lib2tun.token and lib2tun.url (the
 * README's commands point them at this machine). c() is the maker's cipher, which can't be had:
 * it hands the bytes back as they are.
 */
#include <jni.h>

static jstring property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get,
                                                    (*env)->NewStringUTF(env, name),
                                                    (*env)->NewStringUTF(env, ""));
}

JNIEXPORT jbyteArray JNICALL
Java_unlimited_freevpn_shinevpn_hotspot_master_fastvpn_proxy_core_util_OpenCore_c(
        JNIEnv *env, jobject self, jbyteArray input, jlong rand, jint size, jobject context) {
    jsize length = (*env)->GetArrayLength(env, input);
    jbyteArray output = (*env)->NewByteArray(env, length);
    jbyte *bytes = (*env)->GetByteArrayElements(env, input, NULL);
    (*env)->SetByteArrayRegion(env, output, 0, length, bytes);
    (*env)->ReleaseByteArrayElements(env, input, bytes, JNI_ABORT);
    return output;
}

JNIEXPORT jstring JNICALL
Java_unlimited_freevpn_shinevpn_hotspot_master_fastvpn_proxy_core_util_OpenCore_t(
        JNIEnv *env, jobject self, jobject context) {
    return property(env, "lib2tun.token");
}

JNIEXPORT jstring JNICALL
Java_unlimited_freevpn_shinevpn_hotspot_master_fastvpn_proxy_core_util_OpenCore_u(
        JNIEnv *env, jobject self, jobject context) {
    return property(env, "lib2tun.url");
}
