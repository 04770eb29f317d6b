/*
 * Plugin stub whose onEvent ignores its arguments and always returns an empty string.
 */
package com.zenvorio.gamety;

public class TencentCloudCLSBase extends PluginBase{
    public String onEvent(String type, String msg){
        return "";
    }
}
