// Stand-in for JPush's TokenResult (outcome of JPushUPSManager.registerToken).
package cn.jpush.android.ups;

public class TokenResult {
    private final int returnCode;
    private final String token;

    TokenResult(int returnCode, String token) {
        this.returnCode = returnCode;
        this.token = token;
    }

    public int getReturnCode() {
        return returnCode;
    }

    @Override
    public String toString() {
        return "TokenResult{returnCode=" + returnCode + ", token=" + token + "}";
    }
}
