/*
 * Stand-in for libixvirio-jni, the hotspot SDK's native core (outside code that can't be had).
 * It implements every native method of com.ixvirio.hotspot.core.Hotspot with plain behaviour:
 * init returns a handle (1) and keeps the device id, which serves as the uuid; the version is
 * "0.0.0-standin"; actions (login, logout, registration, uploads, reports) do nothing and return
 * failure (-1 / false); getters return defaults (0, 0.0, false, null or ""); the ping test returns
 * an EchoResults with no pings (not valid) and getWifi an empty GetWifiResult array.
 * Built with: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *   -o target/native/libixvirio-jni.so stubs/jni/ixvirio-jni.c
 */
#include <jni.h>
#include <string.h>

static char g_id[128] = "";
static int g_registered = 0;

JNIEXPORT jint JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotNotifications(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return 0;
}

JNIEXPORT void JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotSetLogFileName(JNIEnv *env, jclass self, jstring a2)
{
    (void)self;
    (void)a2;
}

JNIEXPORT jstring JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotMessage(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotMessageURL(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotConfigUpdate(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return -1;
}

JNIEXPORT jint JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotLogUpload(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return -1;
}

JNIEXPORT void JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotLogClear(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
}

JNIEXPORT jboolean JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotUpdateTemplates(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotGetLibraryState(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return (*env)->NewStringUTF(env, "standin");
}

JNIEXPORT jstring JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotSoftwareUpdateURL(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return NULL;
}

JNIEXPORT jlong JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotInit(JNIEnv *env, jobject self, jstring a2, jstring a3, jstring a4, jint a5, jobjectArray a6, jobjectArray a7, jobject a8, jstring a9, jstring a10, jint a11, jstring a12, jboolean a13)
{
    const char *s;
    (void)self;
    (void)a2;
    (void)a3;
    (void)a4;
    (void)a5;
    (void)a6;
    (void)a7;
    (void)a8;
    (void)a9;
    (void)a10;
    (void)a11;
    (void)a12;
    (void)a13;
    if (a4 != NULL) {
        s = (*env)->GetStringUTFChars(env, a4, NULL);
        if (s != NULL) {
            strncpy(g_id, s, sizeof(g_id) - 1);
            g_id[sizeof(g_id) - 1] = 0;
            (*env)->ReleaseStringUTFChars(env, a4, s);
        }
    }
    g_registered = a5;
    return 1;
}

JNIEXPORT jint JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotRegisterDevice(JNIEnv *env, jobject self, jlong a2, jboolean a3)
{
    (void)self;
    (void)a2;
    (void)a3;
    return -1;
}

JNIEXPORT jint JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotLogin(JNIEnv *env, jobject self, jlong a2, jbyteArray a3, jstring a4)
{
    (void)self;
    (void)a2;
    (void)a3;
    (void)a4;
    return -1;
}

JNIEXPORT jboolean JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotConnectivityExists(JNIEnv *env, jobject self, jlong a2, jstring a3)
{
    (void)self;
    (void)a2;
    (void)a3;
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotTestNetwork(JNIEnv *env, jobject self, jlong a2, jbyteArray a3, jstring a4)
{
    (void)self;
    (void)a2;
    (void)a3;
    (void)a4;
    return -1;
}

JNIEXPORT jboolean JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotMapIsBroken(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotCanLogout(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotLogout(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return -1;
}

JNIEXPORT jstring JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotKeyStr(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotHotspotMessage(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotRegUrl(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotUuid(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return (*env)->NewStringUTF(env, g_id);
}

JNIEXPORT jstring JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotGetSig(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jlong JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotGetSequence(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotEasywifiNetworkEnable(JNIEnv *env, jobject self, jlong a2, jint a3, jboolean a4)
{
    (void)self;
    (void)a2;
    (void)a3;
    (void)a4;
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotCommunityMessageEnable(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotCommunityMessageDisable(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotCommunityMessageIsEnabled(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotLocationLogUpload(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
}

JNIEXPORT jboolean JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotLocationAPUpdate(JNIEnv *env, jobject self, jlong a2, jdouble a3, jdouble a4, jdouble a5, jfloat a6, jint a7, jboolean a8, jbyteArray a9, jstring a10)
{
    (void)self;
    (void)a2;
    (void)a3;
    (void)a4;
    (void)a5;
    (void)a6;
    (void)a7;
    (void)a8;
    (void)a9;
    (void)a10;
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotLocationUpdate(JNIEnv *env, jobject self, jlong a2, jdouble a3, jdouble a4, jdouble a5, jfloat a6, jstring a7, jbyteArray a8, jstring a9)
{
    (void)self;
    (void)a2;
    (void)a3;
    (void)a4;
    (void)a5;
    (void)a6;
    (void)a7;
    (void)a8;
    (void)a9;
}

JNIEXPORT jint JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotAccountExists(JNIEnv *env, jobject self, jlong a2, jstring a3, jstring a4)
{
    (void)self;
    (void)a2;
    (void)a3;
    (void)a4;
    return -1;
}

JNIEXPORT jboolean JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotAccountAddDevice(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotAccountCreate(JNIEnv *env, jobject self, jlong a2, jstring a3, jstring a4, jboolean a5)
{
    (void)self;
    (void)a2;
    (void)a3;
    (void)a4;
    (void)a5;
    return -1;
}

JNIEXPORT jint JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotAccountEdit(JNIEnv *env, jobject self, jlong a2, jint a3)
{
    (void)self;
    (void)a2;
    (void)a3;
    return -1;
}

JNIEXPORT jboolean JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotCredentialAdd(JNIEnv *env, jobject self, jlong a2, jint a3, jstring a4, jstring a5)
{
    (void)self;
    (void)a2;
    (void)a3;
    (void)a4;
    (void)a5;
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotCredentialDelete(JNIEnv *env, jobject self, jlong a2, jint a3)
{
    (void)self;
    (void)a2;
    (void)a3;
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotCredentialEdit(JNIEnv *env, jobject self, jlong a2, jint a3, jstring a4, jstring a5)
{
    (void)self;
    (void)a2;
    (void)a3;
    (void)a4;
    (void)a5;
    return JNI_FALSE;
}

JNIEXPORT jobjectArray JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotGetWifi(JNIEnv *env, jobject self, jlong a2, jdouble a3, jdouble a4)
{
    jclass c;
    (void)self;
    (void)a2;
    (void)a3;
    (void)a4;
    c = (*env)->FindClass(env, "com/ixvirio/hotspot/core/GetWifiResult");
    if (c == NULL) {
        return NULL;
    }
    return (*env)->NewObjectArray(env, 0, c, NULL);
}

JNIEXPORT void JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotSetRegistration(JNIEnv *env, jobject self, jlong a2, jint a3)
{
    (void)self;
    (void)a2;
    (void)a3;
    g_registered = a3;
}

JNIEXPORT void JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotDisconnect(JNIEnv *env, jobject self, jlong a2, jboolean a3)
{
    (void)self;
    (void)a2;
    (void)a3;
}

JNIEXPORT void JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotDeinit(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
}

JNIEXPORT void JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeSetMaxGreyShade(JNIEnv *env, jobject self, jlong a2, jint a3)
{
    (void)self;
    (void)a2;
    (void)a3;
}

JNIEXPORT void JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeSetPassiveMode(JNIEnv *env, jobject self, jlong a2, jboolean a3)
{
    (void)self;
    (void)a2;
    (void)a3;
}

JNIEXPORT jboolean JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotAccountAddVpn(JNIEnv *env, jobject self, jlong a2, jstring a3, jstring a4)
{
    (void)self;
    (void)a2;
    (void)a3;
    (void)a4;
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotSetDnsServers(JNIEnv *env, jobject self, jint a2, jint a3)
{
    (void)self;
    (void)a2;
    (void)a3;
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotGetUserCode(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotGetTC(JNIEnv *env, jobject self, jlong a2, jbyteArray a3, jstring a4)
{
    (void)self;
    (void)a2;
    (void)a3;
    (void)a4;
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotAcceptTC(JNIEnv *env, jobject self, jlong a2, jbyteArray a3, jstring a4)
{
    (void)self;
    (void)a2;
    (void)a3;
    (void)a4;
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotGetPostLoginMessage(JNIEnv *env, jobject self, jlong a2, jbyteArray a3, jstring a4)
{
    (void)self;
    (void)a2;
    (void)a3;
    (void)a4;
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotGetPostLoginMessageAlways(JNIEnv *env, jobject self, jlong a2, jbyteArray a3, jstring a4)
{
    (void)self;
    (void)a2;
    (void)a3;
    (void)a4;
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotWPAPSK(JNIEnv *env, jclass self, jstring a2, jstring a3)
{
    (void)self;
    (void)a2;
    (void)a3;
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotPingTest(JNIEnv *env, jobject self, jlong a2, jstring a3, jint a4, jint a5, jboolean a6, jint a7)
{
    jclass c;
    jmethodID ctor;
    (void)self;
    (void)a2;
    (void)a3;
    (void)a4;
    (void)a5;
    (void)a6;
    (void)a7;
    c = (*env)->FindClass(env, "com/ixvirio/hotspot/core/EchoResults");
    if (c == NULL) {
        return NULL;
    }
    ctor = (*env)->GetMethodID(env, c, "<init>", "(IDDD)V");
    if (ctor == NULL) {
        return NULL;
    }
    return (*env)->NewObject(env, c, ctor, (jint)0, (jdouble)0.0, (jdouble)0.0, (jdouble)0.0);
}

JNIEXPORT jdouble JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotGetQosScore(JNIEnv *env, jobject self, jlong a2, jdouble a3, jdouble a4, jdouble a5, jdouble a6, jdouble a7)
{
    (void)self;
    (void)a2;
    (void)a3;
    (void)a4;
    (void)a5;
    (void)a6;
    (void)a7;
    return 0.0;
}

JNIEXPORT jdouble JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotGetQosScoreV2(JNIEnv *env, jobject self, jlong a2, jdouble a3, jdouble a4)
{
    (void)self;
    (void)a2;
    (void)a3;
    (void)a4;
    return 0.0;
}

JNIEXPORT jdouble JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotGetQosLinkScore(JNIEnv *env, jobject self, jlong a2, jint a3)
{
    (void)self;
    (void)a2;
    (void)a3;
    return 0.0;
}

JNIEXPORT jint JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotQoSReport(JNIEnv *env, jobject self, jlong a2, jbyteArray a3, jstring a4, jstring a5)
{
    (void)self;
    (void)a2;
    (void)a3;
    (void)a4;
    (void)a5;
    return -1;
}

JNIEXPORT jint JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotAggregateReport(JNIEnv *env, jobject self, jlong a2, jboolean a3)
{
    (void)self;
    (void)a2;
    (void)a3;
    return -1;
}

JNIEXPORT jdouble JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotGetPingAvg(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return 0.0;
}

JNIEXPORT jdouble JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotGetPingStddev(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return 0.0;
}

JNIEXPORT jint JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotGetPingNpings(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotGetPingNsuccess(JNIEnv *env, jobject self, jlong a2)
{
    (void)self;
    (void)a2;
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotVersion(JNIEnv *env, jclass self)
{
    (void)self;
    return (*env)->NewStringUTF(env, "0.0.0-standin");
}

JNIEXPORT void JNICALL Java_com_ixvirio_hotspot_core_Hotspot_nativeHotspotLog(JNIEnv *env, jclass self, jstring a2)
{
    (void)self;
    (void)a2;
}
