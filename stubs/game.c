/*
 * Stand-in for the game's native library "game" (the cocos2d-x game itself, not part of this
 * project). Each native method that the Java side calls logs its name and arguments through
 * android.util.Log under the tag "game".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void logLine(JNIEnv *env, const char *name, const char *args)
{
    char *line = malloc(strlen(name) + strlen(args) + 2);
    sprintf(line, "%s %s", name, args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, line));
    free(line);
}

static void logString(JNIEnv *env, const char *name, jstring value)
{
    const char *text = (*env)->GetStringUTFChars(env, value, NULL);
    logLine(env, name, text);
    (*env)->ReleaseStringUTFChars(env, value, text);
}

JNIEXPORT void JNICALL Java_slide_riddleFrenzy_SlideUtil_jniInit(JNIEnv *env, jclass cls,
        jstring version, jfloat density, jfloat inches)
{
    const char *text = (*env)->GetStringUTFChars(env, version, NULL);
    char args[256];
    snprintf(args, sizeof args, "%s %.2f %.2f", text, density, inches);
    (*env)->ReleaseStringUTFChars(env, version, text);
    logLine(env, "jniInit", args);
}

JNIEXPORT void JNICALL Java_slide_riddleFrenzy_RiddleFrenzyActivity_CPlusOnResume(JNIEnv *env, jclass cls)
{
    logLine(env, "CPlusOnResume", "");
}

JNIEXPORT void JNICALL Java_slide_riddleFrenzy_RiddleFrenzyActivity_CPlusOnInstall(JNIEnv *env, jclass cls)
{
    logLine(env, "CPlusOnInstall", "");
}

JNIEXPORT void JNICALL Java_slide_riddleFrenzy_InAppBillingManager_IABInfo(JNIEnv *env, jclass cls, jstring info)
{
    logString(env, "IABInfo", info);
}

JNIEXPORT void JNICALL Java_slide_riddleFrenzy_InAppBillingManager_IABCallback(JNIEnv *env, jclass cls, jstring sku)
{
    logString(env, "IABCallback", sku);
}
