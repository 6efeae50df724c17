/*
 * Stand-in for libidolpick-jnilib.so, whose real build is missing. Every URL getter answers with
 * the app's own site, SITE: a host under ".example" that the app trusts as its own (the WebView
 * presenter and the WebView client's HTTP-error filter both accept it), which the app's HTTP client
 * sends to the local server that the system property "idolpick.server" names (LocalServer.start()
 * sets it); the path is the stand-in server's own for that page. The AES key and IV come from the
 * system properties "idolpick.aes.key" and "idolpick.aes.iv". Built by gcc during the build.
 */
#include <jni.h>

#define SITE "examplecorp.service.example"

static jstring property(JNIEnv *env, const char *name) {
	const char *value = "";
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring found = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
	const char *chars = found ? (*env)->GetStringUTFChars(env, found, NULL) : NULL;
	if (chars) {
		value = chars;
	}
	jstring result = (*env)->NewStringUTF(env, value);
	if (chars) {
		(*env)->ReleaseStringUTFChars(env, found, chars);
	}
	return result;
}

#define SERVER(method, suffix, strip) \
	JNIEXPORT jstring JNICALL Java_com_rallator_idolpick_utils_JniLibUtil_##method(JNIEnv *env, jobject self) { \
		return (*env)->NewStringUTF(env, strip ? SITE suffix : "http://" SITE suffix); \
	}

SERVER(getDevWebUrl, "/web", 0)
SERVER(getDevWebHost, "/dev", 1)
SERVER(getRealWebUrl, "/web", 0)
SERVER(getRealApiUrl, "", 0)
SERVER(getRealAllMenuWebUrl, "/web/allmenu.php", 0)
SERVER(getRealHomeWebUrl, "/web/home.php", 0)
SERVER(getRealVoteWebUrl, "/web/vote.php", 0)
SERVER(getRealFavorieWebUrl, "/web/favorite.php", 0)
SERVER(getRealChargeWebUrl, "/web/charge/", 0)
SERVER(getRealStoreWebUrl, "/store/index.php", 0)
SERVER(getRealStoreHostUrl, "/store/", 0)

JNIEXPORT jstring JNICALL Java_com_rallator_idolpick_utils_JniLibUtil_getSecurityIv(JNIEnv *env, jobject self) {
	return property(env, "idolpick.aes.iv");
}

JNIEXPORT jstring JNICALL Java_com_rallator_idolpick_utils_JniLibUtil_getSecurityKey(JNIEnv *env, jobject self) {
	return property(env, "idolpick.aes.key");
}
