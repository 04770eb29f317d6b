/*
 * Wraps ShareSDK behind the share plugin interface. An init event carries a ';'-separated string
 * that InitParams parses into the app key, the secret and per-platform settings. onCreate then
 * initializes MobSDK with that key and secret, so the event must arrive before onCreate for them
 * to be set. shareText and sharePhoto build share parameters, and shareToPlatform maps the numeric
 * platform ID to a name, applies that platform's stored settings, and shares only if the
 * platform's client is present. It reports "client" or "success" through Utils.unitySendMessage.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.ShareSDKCallback;

import com.mob.MobSDK;

import java.util.HashMap;

public class Share extends ShareBase
{ 
	static String m_SdkType = null;
	/**
	 * Maps a platform name to its raw "key=value,..." settings; filled by InitParams and read by
	 * InitPlatformInfo on each share.
	 */
	HashMap<String,String> m_ParamDic = new HashMap<String,String>();
	/**
	 * Empty until InitParams runs; onCreate passes these two values to MobSDK.init as they are at
	 * that moment.
	 */
	String m_AppKey ="";
	String m_AppSecret = "";
	static void Log(String msg)
	{ 
		Utils.log("MobShareSDK "+msg);
	}

	/**
	 * The stored application wins; a null activity yields the stored value, which may itself be
	 * null.
	 */
	Application GetCurApplication(Activity pActivity) { 
		if (pActivity == null) return mApplication;
		if(mApplication == null){
			return pActivity.getApplication();
		}else{
			return mApplication;
		}
	}

	@Override public void onApplicationCreate(Application pApplication)
	{ 
		super.onApplicationCreate(pApplication);
		mApplication = pApplication;
	}


	/**
	 * The layout is key;secret;name#settings;... For example, "K;S;P#a=1,b=2" sets m_AppKey to K
	 * and m_AppSecret to S, and maps P to "a=1,b=2".
	 */
	void InitParams(String data)
	{ 
		//1.获取AppKey AppSecret PlateForm
		Log("InitParams data = "+data);
		// data must not be null, or split throws.
		String[] infos = data.split(";");
		for(int i = 0; i < infos.length; i++){
			String info = infos[i];
			
			if(i==0)
			{ 
				m_AppKey = info;
			}else if(i==1)
			{ 
				m_AppSecret = info;
			}
			else{
				//获取平台信息
				String[] params = info.split("#");
				// An entry without exactly one '#' is skipped; for example, "P#x#y" splits into
				// three parts. A later entry with the same name replaces an earlier one.
				if (params.length != 2){
					Log("InitParams Param_Error = "+info);
					continue;
				}
				m_ParamDic.put(params[0],params[1]);
			}
		}		
	}
	
	/**
	 * Converts the stored settings for platformName into a map and hands it to
	 * ShareSDK.setPlatformDevInfo. It returns without changes for an unknown name and runs on
	 * every share, so the latest InitParams values are applied each time.
	 */
	void InitPlatformInfo(Application pApplication,String platformName)
	{ 
		Log("InitPlatformInfo Start");

		if(!m_ParamDic.containsKey(platformName)){
			Log("InitPlatformInfo platformName error  key = "+platformName);
			return;
		}
		
		String paramInfo = m_ParamDic.get(platformName);
		Log("------------------------↓"+platformName+"↓-------------------------------");
		HashMap<String,Object> platformInfo = new HashMap<String,Object>();
		String[] infos = paramInfo.split(",");
		for(int i = 0 ; i< infos.length;i++){
			String info = infos[i];
			// Splits each piece at its first '=', so "k=a=b" gives key k and value "a=b"; a piece
			// without '=' is skipped.
			int stopIndex = info.indexOf("=");
			if(stopIndex < 0){
				Log("InitPlatformInfo Params error  key = "+info);
				continue;
			}
			String key = info.substring(0, stopIndex);
			String value = info.substring(stopIndex+1, info.length());
			platformInfo.put(key, value);
		}
		ShareSDK.setPlatformDevInfo(platformName, platformInfo);
		Log("------------------------↑"+platformName+"↑-------------------------------");
	}

	@Override public String onEvent(String pKey, String pValue)
	{ 
		// Only the ShareSDK init event is handled, and every event returns "".
		if (Defines.EventKey_ShareSDKInit.equals(pKey)) InitParams(pValue);
		return "";
	}

	@Override public void onCreate(Activity pActivity, Bundle savedInstanceState)
	{ 
		super.onCreate(pActivity, savedInstanceState);
		// Privacy consent is submitted as granted before MobSDK.init.
		MobSDK.submitPolicyGrantResult(true); 

		Application curApp = GetCurApplication(pActivity); 
		if (curApp == null)
		{ 
			Log("InitMobSdkInfo application null");
		}else{
			
			MobSDK.init(curApp, m_AppKey, m_AppSecret);
			Log("InitMobSdkInfo success");
		}
	}

	@Override public void shareText(int pPlatformId, String pText)
	{ 
		if (mActivity == null) {
			Log("shareText mActivity=null");
			return;
		}
		Log("shareText start. platform=" + pPlatformId + ", text=" + pText);
		//分享接口入口
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(pText);
		// Platform ID 23 also gets the bundled logo bitmap as image data, while the share type
		// stays text.
		if (pPlatformId == 23)
		{
			Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), com.zenvorio.gametymobshare.R.drawable.texture_logo);
			sp.setImageData(bitmap);
		}

		sp.setShareType(Platform.SHARE_TEXT);
		shareToPlatform(pPlatformId,sp);
		Log("shareText end.");
	}

	@Override public void sharePhoto(int pPlatformId, String pPhotoPath)
	{ 
		Log("sharePhoto start. platform=" + pPlatformId + ", photoPath=" + pPhotoPath);
		//分享接口入口
		Platform.ShareParams sp = new Platform.ShareParams();
		// Only platform ID 1 gets the app name as accompanying text.
		if (pPlatformId == 1){
			sp.setText(mActivity.getString(com.zenvorio.gametymobshare.R.string.app_name));
		}
		sp.setImagePath(pPhotoPath);
		sp.setShareType(Platform.SHARE_IMAGE);
		shareToPlatform(pPlatformId, sp);
		Log("sharePhoto end");
	}

	/**
	 * Returns quietly when ShareSDK has no name for the ID. isClientValid answers through a
	 * callback: without an installed client it sends "client" to ActionMobShare, and otherwise it
	 * shares. Only onComplete reports back, with "success"; errors and cancellations are only
	 * logged.
	 */
	void shareToPlatform(int pPlatformId, Platform.ShareParams pSp)
	{ 

		Log("[Share:shareToPlatform] platform:"+pPlatformId);
		Log("[Share:shareToPlatform] params:"+pSp.toString());
		final String platformName = ShareSDK.platformIdToName(pPlatformId);
		
		if(platformName==null){
			Log("[Share:shareToPlatform] platformName isNull!!!!!!!");
			return;
		}
		Log("[Share:shareToPlatform] platformName:"+platformName);

		Application application = mActivity.getApplication();
		
		InitPlatformInfo(application,platformName);

		
		final Platform plat = ShareSDK.getPlatform(platformName);
		
		plat.isClientValid(new ShareSDKCallback<Boolean>() {
			@Override
			public void onCallback(Boolean aBoolean) {
				if(!aBoolean){
					Log("shareToPlatform. 没安装相关客户端, platformName="+platformName);
					Utils.unitySendMessage("ActionMobShare", "client");
				}
				else{
					plat.share(pSp);
					Log("OperationCallback onComplete");
				}
			}
		});
		
		//分享回调
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				Log("shareToPlatform:onError  分享失败" + throwable.getStackTrace().toString());
				Log("shareToPlatform:onError  分享失败" + throwable.getMessage());
				Log("shareToPlatform:onError  分享失败 isForb:"+MobSDK.isForb());
				throwable.getMessage();
				throwable.printStackTrace();
				
			}
			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				Log("shareToPlatform:onComplete 分享成功");
				Utils.unitySendMessage("ActionMobShare", "success");
			}

			@Override
			public void onCancel(Platform platform, int i) {
				Log("shareToPlatform:onCancel  分享取消");
			}
		});
	}
}
