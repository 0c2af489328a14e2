/*
 * Stand-in for the game's native library libgame.so (not the game): each native method that the
 * Java side declares logs its name and arguments under the tag "game" through android.util.Log,
 * so that runs and tests see what reached the game. nVP always returns 0: the purchase
 * verification refuses. gai and gfai return "": the real library hides those ad ids.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define BUF 2048

static void logGame(JNIEnv *env, const char *msg) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, msg));
}

/* Appends " key=value" (or " value" when key is NULL) for a Java string. */
static void appendString(JNIEnv *env, char *buf, const char *key, jstring s) {
	const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
	size_t n = strlen(buf);
	snprintf(buf + n, BUF - n, key ? " %s=%s" : " %s%s", key ? key : "", c);
	if (s) (*env)->ReleaseStringUTFChars(env, s, c);
}

/* Appends the named String fields of obj: FBUser's or FBReq's. */
static void appendFields(JNIEnv *env, char *buf, jobject obj, const char **names) {
	jclass cls = (*env)->GetObjectClass(env, obj);
	for (; *names; names++) {
		jfieldID f = (*env)->GetFieldID(env, cls, *names, "Ljava/lang/String;");
		appendString(env, buf, *names, (jstring) (*env)->GetObjectField(env, obj, f));
	}
}

static const char *USER[] = { "id", "name", "firstName", "lastName", NULL };
static const char *REQ[] = { "id", "fromId", "fromName", "data", NULL };

static void logObject(JNIEnv *env, const char *name, jobject obj, const char **fields) {
	char buf[BUF];
	snprintf(buf, BUF, "%s", name);
	appendFields(env, buf, obj, fields);
	logGame(env, buf);
}

/* Logs the list's size, then each element on a line of its own. */
static void logList(JNIEnv *env, const char *name, jobject list, const char **fields) {
	jclass cls = (*env)->FindClass(env, "java/util/List");
	jint size = (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, cls, "size", "()I"));
	jmethodID get = (*env)->GetMethodID(env, cls, "get", "(I)Ljava/lang/Object;");
	char buf[BUF];
	snprintf(buf, BUF, "%s %d", name, size);
	logGame(env, buf);
	for (jint i = 0; i < size; i++) {
		snprintf(buf, BUF, "%s[%d]", name, i);
		appendFields(env, buf, (*env)->CallObjectMethod(env, list, get, i), fields);
		logGame(env, buf);
	}
}

static void logInt(JNIEnv *env, const char *name, jint v) {
	char buf[BUF];
	snprintf(buf, BUF, "%s %d", name, v);
	logGame(env, buf);
}

static void logStr(JNIEnv *env, const char *name, jstring s) {
	char buf[BUF];
	snprintf(buf, BUF, "%s", name);
	appendString(env, buf, NULL, s);
	logGame(env, buf);
}

#define BE(name) JNIEXPORT void JNICALL Java_com_hz_game_be_util_BEUtil_##name
#define FB(name) JNIEXPORT void JNICALL Java_com_hz_game_be_sns_DHFacebook_##name
#define NOARGS(prefix, name) prefix(name)(JNIEnv *env, jclass c) { logGame(env, #name); }
#define INTARG(prefix, name) prefix(name)(JNIEnv *env, jclass c, jint v) { logInt(env, #name, v); }
#define STRARG(prefix, name) prefix(name)(JNIEnv *env, jclass c, jstring s) { logStr(env, #name, s); }

JNIEXPORT jint JNICALL Java_com_hz_game_be_util_BEUtil_nVP(JNIEnv *env, jclass c, jstring key) {
	logStr(env, "nVP", key);
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_hz_game_be_util_BEUtil_gai(JNIEnv *env, jclass c) {
	logGame(env, "gai");
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_hz_game_be_util_BEUtil_gfai(JNIEnv *env, jclass c) {
	logGame(env, "gfai");
	return (*env)->NewStringUTF(env, "");
}

NOARGS(BE, nPostGoogleSignInMsg)
NOARGS(BE, nPostGoogleSignOutMsg)
INTARG(BE, nPostDHNotificationLevelRank)
INTARG(BE, nSelectLanguage)
NOARGS(BE, nOnRated)
INTARG(BE, nAddCoins)
INTARG(BE, nOnWindowFocusChanged)
NOARGS(BE, nCompletedVideo)

JNIEXPORT void JNICALL Java_com_solrolix_pay_util_PaymentUtil_nPaidOk(JNIEnv *env, jclass c, jint index, jstring orderId) {
	char buf[BUF];
	snprintf(buf, BUF, "nPaidOk %d", index);
	appendString(env, buf, NULL, orderId);
	logGame(env, buf);
}

NOARGS(FB, nOnOpenSessionFail)
NOARGS(FB, nOnOpenSessionSucceed)
NOARGS(FB, nOnGetMyInfoFail)
FB(nOnGetMyInfoSucceed)(JNIEnv *env, jclass c, jobject user) { logObject(env, "nOnGetMyInfoSucceed", user, USER); }
NOARGS(FB, nOnGetFriendsInfoFail)
FB(nOnGetFriendsInfoSucceed)(JNIEnv *env, jclass c, jobject users) { logList(env, "nOnGetFriendsInfoSucceed", users, USER); }
NOARGS(FB, nOnShareFail)
NOARGS(FB, nOnShareSucceed)
NOARGS(FB, nOnSendRequestFail)
NOARGS(FB, nOnSendRequestSucceed)
NOARGS(FB, nOnReceiveRequestsFail)
FB(nOnReceiveRequestsSucceed)(JNIEnv *env, jclass c, jobject reqs) { logList(env, "nOnReceiveRequestsSucceed", reqs, REQ); }
STRARG(FB, nOnReceiveRequestFail)
FB(nOnReceiveRequestSucceed)(JNIEnv *env, jclass c, jobject req) { logObject(env, "nOnReceiveRequestSucceed", req, REQ); }
STRARG(FB, nOnDeleteRequestFail)
STRARG(FB, nOnDeleteRequestSucceed)
STRARG(FB, nOnDeleteRequestsFail)
STRARG(FB, nOnDeleteRequestsSucceed)
