// Stand-in for JPush's NotificationMessage (a pushed notification handed to JPushMessageReceiver).
package cn.jpush.android.api;

/**
 * The body is empty here, whereas JPush's class carries the notification's title, content and
 * extras.
 */
public class NotificationMessage {
}
