/*
 * Default share plugin: onEvent returns "", and both share methods only log their arguments, so a
 * subclass must override them to actually share.
 */
package com.zenvorio.gamety;

public class ShareBase extends PluginBase
{ 
	protected void log(String message)
	{ 
		Utils.log(message);
	}
	
	public String onEvent(String pKey, String pValue)
	{ 
		return "";
	}
	
	public void shareText(int platform, String text)
	{ 
		log("[ShareBase:shareText] platform: "+platform);
		log("[ShareBase:shareText] text: "+text);
	}

	public void sharePhoto(int platform, String photoPath)
	{ 

		log("[ShareBase:sharePhoto] platform: "+platform);
		log("[ShareBase:sharePhoto] image path: "+photoPath);
	}
}
