/*
 * Receives EmulatorDetector's verdict synchronously, as the "name:value" of the first matching
 * build field.
 */
package com.torrevan.plugin.antiaddiction.util.emulatorcheck;

/**
 * 模拟器检测结果：命中的特征，未命中时为""
 */
public interface EmulatorCallback {
    void onResult(String result);
}
