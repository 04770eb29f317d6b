/*
 * Base for analytics plugins. Here onThinkingEvent does nothing, and getDeviceId returns the
 * native platform's UUID, or an empty string when the manager or platform is missing.
 */
package com.zenvorio.gamety;

public class ThinkingBase extends PluginBase {
    public void onThinkingEvent(String channel, String name,String contents)
    {

    }

    String getDeviceId(){
        PluginManager pluginManager = PluginManager.getInstance();
        if(pluginManager == null){
            return "";
        }
        NativePlatform nativePlatform = pluginManager.getNativePlatform();
        if(nativePlatform == null){
            return "";
        }
        return nativePlatform.getUUID();
    }
}
