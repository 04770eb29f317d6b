/*
 * Shared constants: the event keys handed to onEvent handlers, the True and False result strings,
 * the message names sent back through Utils.unitySendMessage, preference keys, activity request
 * codes and handler message codes. Matching always uses the string value, never the constant name.
 * CommonSDK.onEvent compares some keys exactly and others by prefix, so any new key that begins
 * with a routed prefix is sent to that plugin.
 */
package com.zenvorio.gamety;

public class Defines {

    public static final String Preferences_Name = "Zenvorio";

    /**
     * Keys are compared by value, and several values differ from their constant names. For
     * example, EventKey_GetSDKCustomValue holds EventKeySDKCustomValue, so a caller sending a
     * literal must copy the value rather than derive it from the name.
     */
    public static final String EventKey_OpenLogin = "EventKeyOpenLogin";
    /**
     * onEvent sends any key starting with this value to the crash report plugin, so a longer key
     * such as EventKeySubmitDataX would go there too.
     */
    public static final String EventKey_SubmitData = "EventKeySubmitData";
    /**
     * Unlike most keys, this value has no EventKey prefix.
     */
    public static final String EventKey_PullUpLoginSDK = "PullUpLoginSDK";
    /**
     * This value begins with Event rather than EventKey. onEvent prefix-matches it to the crash
     * report plugin, as it does EventKey_SynGameRoleID and EventKey_SubmitData.
     */
    public static final String EventKey_UnityLoadFinish = "EventUnityLoadFinish";
    public static final String EventKey_SynGameRoleID = "EventSynGameRoleID";
    public static final String EventKey_UseVoucher = "EventKeyUseVoucher";
    public static final String EventKey_UpdateRoleInfo = "EventKeyUpdateRoleInfo";
    public static final String EventKey_CreateRole = "EventKeyCreateRole";
    public static final String EventKey_EnterCustomerService = "EventKeyEnterCustomerService";
    public static final String EventKey_HasUserCenter = "EventKeyHasUserCenter";
    public static final String EventKey_OpenUserCenter = "EventKeyOpenUserCenter";
    public static final String EventKey_LoginComplete = "EventKeyLoginComplete";
    /**
     * The value EventKeyCreateNewRole is a prefix of EventKeyCreateNewRoleFail. A startsWith check
     * on it, like those in onEvent, would also catch the failure key.
     */
    public static final String EventKey_CreateNewRole = "EventKeyCreateNewRole";
    public static final String EventKey_EnterGame = "EventKeyEnterGame";
    public static final String EventKey_EnterInstance = "EventKeyEnterInstance";
    public static final String EventKey_PullUpRoleInfo = "EventKeyPullUpRoleInfo";
    public static final String EventKey_UpdateLevel = "EventKeyUpdateLevel";
    public static final String EventKey_PullUpRoleDetail = "EventKeyPullUpRoleDetail";
    public static final String EventKey_EnterDungeon = "EventKeyEnterDungeon";
    public static final String EventKey_PassDungeon = "EventKeyPassDungeon";
    public static final String EventKey_OnSDKHandlerReady = "EventKeyOnSDKHandlerReady";
    public static final String EventKey_OnSDKSharePhoto = "EventKeyOnSDKSharePhoto";
    /**
     * onEvent prefix-matches this value and hands the key to the object from getTerSafeSDK.
     */
    public static final String EventKey_TerSafeLogin = "EventKeyTerSafeLogin";
    public static final String EventKey_HasForum = "EventKeyHasForum";
    public static final String EventKey_OpenForum = "EventKeyOpenForum";
    public static final String EventKey_HasCustomerService = "EventKeyHasCustomerService";
    public static final String EventKey_HasPublisherLogoutWindow = "EventKeyHasPublisherLogoutWindow";
    public static final String EventKey_OpenPublisherLogoutWindow = "EventKeyOpenPublisherLogoutWindow";
    public static final String EventKey_IsSDKLogoutFirst = "EventKeyIsSDKLogoutFirst";
    public static final String EventKey_SetCanntSwitchAccountChannels = "EventKeySetCanntSwitchAccountChannels";
    public static final String EventKey_SetCanntResumeLoginFailedChannels = "EventKeySetCanntResumeLoginFailedChannels";
    public static final String EventKey_GetAntiAddictionState = "EventKeyGetAntiAddictionState";
    public static final String EventKey_GetRealNameState = "EventKeyGetRealNameState";
    public static final String EventKey_OpenLink = "EventKeyOpenLink";
    public static final String EventKey_GetSDKCustomValue = "EventKeySDKCustomValue";
    public static final String EventKey_ClickForceUpdateButton = "EventKeyClickForceUpdateButton";
    public static final String EventKey_CheckDownLoadJson = "EventKeyCheckDownLoadJson";
    public static final String EventKey_StartDownLoadJson = "EventKeyStartDownLoadJson";
    public static final String EventKey_CheckPkgDownload = "EventKeyCheckPkgDownload";
    public static final String EventKey_CheckAreaConfig = "EventKeyCheckAreaConfig";
    public static final String EventKey_StartGetServerList = "EventKeyStartGetServerList";
    /**
     * This constant's name has no underscore after EventKey, unlike its neighbours, but its value
     * follows the usual form.
     */
    public static final String EventKeyFinishGetServerList = "EventKeyFinishGetServerList";
    public static final String EventKey_FinishLoading = "EventKeyFinishLoading";
    public static final String EventKey_NoticeLoading = "EventKeyNoticeLoading";
    public static final String EventKey_NoticeClose = "EventKeyNoticeClose";
    /**
     * EventKeyNoticeShow is a prefix of EventKeyNoticeShowFail, so an exact comparison is needed
     * to tell them apart.
     */
    public static final String EventKey_NoticeShow = "EventKeyNoticeShow";
    public static final String EventKey_NoticeShowFail = "EventKeyNoticeShowFail";
    public static final String EventKey_SelectServer = "EventKeySelectServer";
    public static final String EventKey_CheckServerList = "EventKeyCheckServerList";
    public static final String EventKey_StartGamePage = "EventKeyStartGamePage";
    public static final String EventKey_ClickEnter = "EventKeyClickEnter";
    public static final String EventKey_StartLoading = "EventKeyStartLoading";
    public static final String EventKey_DLStart = "EventKeyDLStart";
    public static final String EventKey_DLComplete = "EventKeyDLComplete";
    public static final String EventKey_ContentRiskCheck = "EventKeyContentRiskCheck";
    public static final String EventKey_FinishLoginAnimation = "EventKeyFinishLoginAnimation";
    public static final String EventKey_StartLoginAnimation = "EventKeyStartLoginAnimation";
    public static final String EventKey_ResourceLoading = "EventKeyResourceLoading";
    public static final String EventKey_Score1W = "EventKeyScore1W";
    public static final String EventKey_Score4W = "EventKeyScore4W";
    public static final String EventKey_BadgeTalent1 = "EventKeyBadgeTalent1";
    public static final String EventKey_CreateCharacterA = "EventKeyCreateCharacterA";
    public static final String EventKey_CreateCharacterB = "EventKeyCreateCharacterB";
    public static final String EventKey_CreateCharacterC = "EventKeyCreateCharacterC";
    public static final String EventKey_CreateCharacterD = "EventKeyCreateCharacterD";
    public static final String EventKey_CreateCharacterE = "EventKeyCreateCharacterE";
    public static final String EventKey_CreateCharacterF = "EventKeyCreateCharacterF";
    /**
     * This value is a prefix of the six lettered keys above it. Any startsWith routing on it would
     * catch all seven keys.
     */
    public static final String EventKey_CreateCharacter = "EventKeyCreateCharacter";
    public static final String EventKey_ShareSuccess = "EventKeyShareSuccess";
    public static final String EventKey_EnterFail = "EventKeyEnterFail";
    public static final String EventKey_UpdateCheckStart = "EventKeyUpdateCheckStart";
    public static final String EventKey_UpdateCheckFinish = "EventKeyUpdateCheckFinish";
    /**
     * EventKeyUpdateDownload is a prefix of both EventKeyUpdateDownloadFinish and
     * EventKeyUpdateDownloadFail.
     */
    public static final String EventKey_UpdateDownload = "EventKeyUpdateDownload";
    public static final String EventKey_UpdateDownloadFinish = "EventKeyUpdateDownloadFinish";
    public static final String EventKey_UpdateStartInstall = "EventKeyUpdateStartInstall";
    public static final String EventKey_UpdateFinishInstall = "EventKeyUpdateFinishInstall";
    public static final String EventKey_UpdateDownloadFail = "EventKeyUpdateDownloadFail";
    public static final String EventKey_ShareShow = "EventKeyShareShow";
    /**
     * The value is spelled differently from the constant name, and lookups must use the value
     * exactly as written.
     */
    public static final String EventKey_FaceOpen = "EventFackOpen";
    public static final String EventKey_NickNameOpen = "EventNickNameOpen";
    public static final String EventKey_SwitchRoles = "EventKeySwitchRoles";
    public static final String EventKey_VIPAuthReqAuth = "EventKeyVIPAuthReqAuth";
    /**
     * EventKeyVIPAuth is a prefix of EventKeyVIPAuthReqAuth on the line above, so prefix routing
     * on it would catch both keys.
     */
    public static final String EventKey_VIPAuth = "EventKeyVIPAuth";
    public static final String EventKey_WebAuth = "EventKeyWebAuth";
    public static final String EventKey_PlayerLevelUp = "EventKeyPlayerLevelUp";
    public static final String EventKey_DeleteAccount = "EventKeyDeleteAccount";
    public static final String EventKey_Get6Gift = "EventKeyGet6Gift";
    public static final String EventKey_Get25Gift = "EventKeyGet25Gift";
    public static final String EventKey_Open1D2 = "EventKeyOpen1D2";
    public static final String EventKey_OneStop3D2 = "EventKeyOneStop3D2";
    public static final String EventKey_OneStop5D3 = "EventKeyOneStop5D3";
    public static final String EventKey_StarDouForest = "EventKeyStarDouForest";
    public static final String EventKey_VisitShop = "EventKeyVisitShop";
    public static final String EventKey_HeavenDouCity = "EventKeyHeavenDouCity";
    public static final String EventKey_SuoTuoCity = "EventKeySuoTuoCity";
    public static final String EventKey_JoinBedroom = "EventKeyJoinBedroom";
    public static final String EventKey_JoinSect = "EventKeyJoinSect";
    public static final String EventKey_JoinUnion = "EventKeyJoinUnion";
    public static final String EventKey_GetSevenLoginReward = "EventKeyGetSevenLoginReward";
    public static final String EventKey_RoadReward1 = "EventKeyRoadReward1";
    public static final String EventKey_RoadReward2 = "EventKeyRoadReward2";
    public static final String EventKey_TutorialBegin = "EventKeyTutorialBegin";
    public static final String EventKey_TutorialCompletion = "EventKeyTutorialCompletion";
    public static final String EventKey_ClickLoginReward = "EventKeyClickLoginReward";
    public static final String EventKey_ChangePassword = "EventKeyChangePassword";
    public static final String EventKey_SoulHonor = "EventKeySoulHonor";
    public static final String EventKey_SoulMaster = "EventKeySoulMaster";
    public static final String EventKey_SecDayLogin = "EventKeySecDayLogin";
    public static final String EventKey_DynamicServerInfo = "EventKeyDynamicServerInfo";
    public static final String EventKey_CreateNewRoleFail = "EventKeyCreateNewRoleFail";
    public static final String EventKey_GetSubChannelID = "EventKeyGetSubChannelID";
    public static final String EventKey_GetSubChannelDataID = "EventKeyGetSubChannelDataID";

    /**
     * A prefix, not a full key. onEvent sends every key starting with CLS_ to the CLS plugin,
     * which covers the five CLS_ keys below, for example CLS_Ping, and any new CLS_ key without
     * further routing code.
     */
    public static final String EventKey_CLS = "CLS_";
    public static final String EventKey_CLS_Ping = "CLS_Ping";
    public static final String EventKey_CLS_HttpPing = "CLS_HttpPing";
    public static final String EventKey_CLS_TCPPing = "CLS_TCPPing";
    public static final String EventKey_CLS_TraceRoute = "CLS_TraceRoute";
    public static final String EventKey_CLS_RoleInfo = "CLS_RoleInfo";
    /**
     * Placed among the CLS keys, but it does not start with CLS_, so the CLS prefix route does not
     * catch it.
     */
    public static final String EventKey_GetAdvertisementID = "EventKeyGetAdvertisementID";

    public static final String EventKey_TriggerLevelup = "EventKeyTriggerLevelup";

    public static final String EventKey_DeviceRating = "EventKeyDeviceRating";
    public static final String EventKey_GetDeviceMSA_OAID = "EventKeyGetDeviceMSA_OAID";
    public static final String EventKey_GetDeviceMSA_VAID = "EventKeyGetDeviceMSA_VAID";
    public static final String EventKey_GetDeviceMSA_AAID = "EventKeyGetDeviceMSA_AAID";

    /**
     * EventKeyPushPermission is a prefix of EventKeyPushPermissionStatu.
     */
    public static final String EventKey_PushPermission = "EventKeyPushPermission";
    public static final String EventKey_PushPermissionStatu = "EventKeyPushPermissionStatu";
    public static final String EventKey_SendGetProductsInfo = "EventKeySendGetProductsInfo";

    public static final String EventKey_CompileShaderStart = "EventKeyCompileShaderStart";
    public static final String EventKey_CompileShaderComplete = "EventKeyCompileShaderComplete";

    /**
     * EventKeyGameStartLoading is a prefix of EventKeyGameStartLoadingFinish.
     */
    public static final String EventKey_GameStartLoading = "EventKeyGameStartLoading";
    public static final String EventKey_GameStartLoadingFinish = "EventKeyGameStartLoadingFinish";

    public static final String EventKey_LoadingProgress = "EventKeyLoadingProgress";

    public static final String EventKey_CloudGamePlatform = "EventKeyCloudGamePlatform";
    public static final String EventKey_CloudGameShareUrl = "EventKeyCloudGameShareUrl";
    public static final String EventKey_CloudGameOtherEvent = "EventKeyCloudGameOtherEvent";

    public static final String EventKey_AskNotificationPermission = "EventKeyAskNotificationPermission";

    public static final String EventKey_SetLanguage = "EventKeySetLanguage";
    public static final String EventKey_AppRestart = "EventKeyAppRestart";
    public static final String EventKey_SetResolution = "EventKeySetResolution";
    public static final String EventKey_CloudGameUIInfo = "EventKeyCloudGameUIInfo";
    public static final String EventKey_CloudGameNotchSize = "EventKeyCloudGameNotchSize";

    /**
     * onEvent matches this key exactly and passes it, with its data, to the push plugin.
     * EventKey_ShareSDKInit goes the same way to the object from getMobShareSDK.
     */
    public static final String EventKey_PushSDKInit = "PushSDKInitEvent";
    public static final String EventKey_ShareSDKInit = "ShareSDKInitEvent";

    public static final String EventKey_ShowUserProtocol = "EventKeyShowUserProtocol";
    public static final String EventKey_ShowPrivacyClause = "EventKeyShowPrivacyClause";

    /**
     * The value is EventKeyExitGame, without the extra word in the constant name.
     * EventKey_TanWan_MainTaskComplete follows the same pattern.
     */
    public static final String EventKey_TanWan_ExitGame = "EventKeyExitGame";
    public static final String EventKey_TanWan_MainTaskComplete = "EventKeyMainTaskComplete";

    public static final String EventKey_UpdateDone = "EventKeyUpdateDone";

    public static final String EventKey_ForceUpdate = "EventKeyForceUpdate";

    //Arg
    public static final String Arg_True = "True";
    public static final String Arg_False = "False";

    // Action
    public static final String Action_LoginFinish = "ActionLoginFinish";
    public static final String Action_LogoutFinish = "ActionLogoutFinish";
    public static final String Action_PayFinish = "ActionPayFinish";
    public static final String Action_AccountChanged = "ActionAccountChanged";
    public static final String Action_AccountInValied = "ActionAccountInValied";
    public static final String Action_OnUserRealState = "ActionOnUserRealState";
    public static final String Action_OnUserAntiAddictionState = "ActionOnUserAntiAddictionState";
    public static final String Action_QuickPay = "ActionQuickPay";
    public static final String Action_ContentRiskCheck = "ActionContentRiskCheck";
    public static final String Action_ShowNextLogoImg = "ActionShowNextLogoImg";
    public static final String Action_CloudGamePlatformUpdate = "ActionCloudGamePlatformUpdate";
    public static final String Action_MobShare = "ActionMobShare";
    public static final String Action_CloudGameUIInfoUpdate = "ActionCloudGameUIInfoUpdate";

    /**
     * CommonSDK.onActivityResult sends this with a file path for both photo request codes. Its
     * value starts with On rather than Action, like the three result names after it.
     */
    public static final String Action_OpenAlbumCallBack = "OnOpenAlbumCallBack";
    public static final String Action_ReterAllPushTarget = "OnAllPushTopicResult";
    public static final String Action_ReterClearTopicTarget = "OnClearTopicResult";
    public static final String Action_ReterSubTopicTarget = "OnSubTopicResult";
    public static final String Action_OnXiaoMiPushRegisterCompleted = "ActionOnXiaoMiPushRegisterCompleted";

    public static final String Action_SingalStrenthChanged = "ActionSingalStrenthChanged";
    public static final String Action_BatteryChanged = "ActionBatteryChanged";

    public static final String SDK_Handler = "SDKHandler";

    //Crash Report
    public static final String PlayerPrefsKey_Crash_CharGenerate = "PlayerPrefsKeyCrashCharGenerate";

    // PhotoShop
    public static final String PHOTO_CROP_SIZE = "ImageCropSize";
    /**
     * Appended to the external cache directory to form the camera result path, for example
     * <cache>/zone_temp.jpg.
     */
    public static final String PHOTO_TMP_NAME = "zone_temp.jpg";

    // 从相册获取图片回调码
    public static final int CHOOSE_PHOTO_CODE = 41111;
    // 从相机获取图片回调码
    public static final int TAKE_PHOTO_CODE = 41112;

    // Handle Msg
    public static final int HANDLER_MSG_DOWNLOAD_SODAT_PROGRESS = 1;
    public static final int HANDLER_MSG_SODAT_ERROR = 2;
    public static final int HANDLER_MSG_SDK_PRIVACY = 3;
    public static final int HANDLER_MSG_FORCE_UNITY_RESUME = 4;
    public static final int HANDLER_MSG_FORCE_UNITY_PAUSE_RESUME = 5;

    public static final String SDK_LOG_TAG = "GameSDK";

    //动态申请权限
    public static final String KEY_DYN_PER_REQ_ARRAY = "KeyDynPerReqArray";
    public static final String KEY_DYN_PER_REQ_IS_FORCE = "KeyDynPerReqIsForce";
    public static final String KEY_DYN_PER_REQ_TITLE = "KeyDynPerReqTitle";
    public static final String KEY_DYN_PER_REQ_TIPS_ARRAY = "KeyDynPerReqTipsArray";
    public static final String KEY_DYN_PER_REQ_SHOT_PATH = "KeyDynPerReqShotPath";

    // 必须权限,App无法正常运转
    public static final String[] App_ForcePermissions = new String[] {
    };

    // 可选权限（建议得到授权，对应功能会缺失）
    public static final String[] App_OptionalPermissions = new String[] {
    };

    public static final String PrefKey_VersionCode = "PrefKeyVersionCode";

}
