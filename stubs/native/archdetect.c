/* Stand-in for the game's libarchdetect: tells the CPU architecture it was built for (0 x86, 1 armeabi-v7a, 2 arm64-v8a, 3 x86_64). */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_zenvorio_gamety_LRAutoDetectHandler_IsArmCPUArch(JNIEnv *env, jobject self) {
#if defined(__aarch64__)
    return 2;
#elif defined(__arm__)
    return 1;
#elif defined(__x86_64__)
    return 3;
#elif defined(__i386__)
    return 0;
#else
    return -1;
#endif
}
