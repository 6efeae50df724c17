/*
 * Stand-in for libidolpick-jnilib.so, whose real build is missing. Every URL getter answers with
 * the local server's address, read from the system property "idolpick.server" (LocalServer.start()
 * sets it), followed by the stand-in server's own path for that page; the AES key and IV come from
 * the system properties "idolpick.aes.key" and "idolpick.aes.iv". Built by gcc during the build.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static jstring property(JNIEnv *env, const char *name, const char *fallback, const char *suffix, int strip_scheme) {
	char buf[1024];
	const char *value = fallback;
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring found = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
	const char *chars = found ? (*env)->GetStringUTFChars(env, found, NULL) : NULL;
	if (chars) {
		value = chars;
	}
	if (strip_scheme && strstr(value, "://")) {
		value = strstr(value, "://") + 3;
	}
	snprintf(buf, sizeof buf, "%s%s", value, suffix);
	if (chars) {
		(*env)->ReleaseStringUTFChars(env, found, chars);
	}
	return (*env)->NewStringUTF(env, buf);
}

#define SERVER(method, suffix, strip) \
	JNIEXPORT jstring JNICALL Java_com_rallator_idolpick_utils_JniLibUtil_##method(JNIEnv *env, jobject self) { \
		return property(env, "idolpick.server", "http://localhost", suffix, strip); \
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
	return property(env, "idolpick.aes.iv", "", "", 0);
}

JNIEXPORT jstring JNICALL Java_com_rallator_idolpick_utils_JniLibUtil_getSecurityKey(JNIEnv *env, jobject self) {
	return property(env, "idolpick.aes.key", "", "", 0);
}
