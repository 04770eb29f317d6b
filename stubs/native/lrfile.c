/* Stand-in for the game's liblrfile: takes the AssetManager that LRFileHandler.SetAssetManager hands over. */
#include <jni.h>

static jobject assetManager;

JNIEXPORT void JNICALL Java_com_zenvorio_gamety_LRFileHandler_SetAssetManager(JNIEnv *env, jclass cls, jobject manager) {
    if (assetManager != NULL) {
        (*env)->DeleteGlobalRef(env, assetManager);
    }
    assetManager = manager != NULL ? (*env)->NewGlobalRef(env, manager) : NULL;
}
