// Stand-in for JPush's UPSRegisterCallBack (answer to a token registration).
package cn.jpush.android.ups;

public interface UPSRegisterCallBack {
    void onResult(TokenResult tokenResult);
}
