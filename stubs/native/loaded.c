/* Stand-in for Unity's libmain and libunity and the game's liblrnative: loaded at start; none of their functions is called here. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
