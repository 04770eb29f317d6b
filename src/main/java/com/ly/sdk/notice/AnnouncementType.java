/*
 * LYNotice picks FACE_PHOTO only when the server type is exactly "FACE_PHOTO".
 */
package com.ly.sdk.notice;

/**
 * 公告类型：文字公告、拍脸图
 */
public enum AnnouncementType
{
    NOTICE, FACE_PHOTO
}
