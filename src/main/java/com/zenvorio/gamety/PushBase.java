/*
 * Base class for push plugins. The subscription, registration-ID, topic and event methods are
 * defaults that do nothing or return "", for a subclass to override. sendLocalNotification posts a
 * notification that reopens the current activity when tapped.
 */
package com.zenvorio.gamety;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class PushBase extends PluginBase
{ 
	protected void log(String message)
	{ 
		Utils.log(message);
	}
	
	/**
	 * Requires mActivity. Any exception, including one caused by a null activity, is caught and
	 * printed, so callers never see an error.
	 */
	public void sendLocalNotification(String title, String msg)
	{ 
		try{
			Intent intent = new Intent(mActivity, mActivity.getClass());
			// Android 12 refuses a pending intent that does not say whether it is mutable.
			PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, 0, intent,
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
			
			NotificationManager manager = (NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
			// On Android O and later a notification needs a channel; calling this again with the
			// same ID does not create a second channel.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				   String CHANNEL_ONE_ID = "channelid1" ;
				   String CHANNEL_ONE_NAME = "channelname" ;
				   NotificationChannel notificationChannel = new
				               NotificationChannel(CHANNEL_ONE_ID,CHANNEL_ONE_NAME,NotificationManager.IMPORTANCE_HIGH);
				   manager.createNotificationChannel(notificationChannel);
			}
			// Must match the channel ID created above, or on Android O and later the notification
			// has no channel to post to.
			String CHANNEL_ONE_ID = "channelid1" ;
			Notification notification = new NotificationCompat.Builder(mActivity, CHANNEL_ONE_ID)
				        .setContentTitle(title)
				        .setContentText(msg)
				        .setWhen(System.currentTimeMillis())
				        .setSmallIcon(Utils.getAppIcon())
				        .setLargeIcon(BitmapFactory.decodeResource(mActivity.getResources(), Utils.getAppIcon()))
				        .setContentIntent(pendingIntent)
				        .setAutoCancel(true)
				        .build();
			// The fixed ID 1 means each call replaces the previous local notification rather than
			// adding another.
			manager.notify(1, notification);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public String onEvent(String pKey, String pValue)
	{ 
		return "";
	}
	public void subscribe(String subscribeId,String flag){}
	public void unsubscribe(String subscribeId,String flag){}
	public String getRegId(){return "";}
	public String getAllTopic(){return "";}
}
