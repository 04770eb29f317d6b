// Stand-in for Aliyun number authentication (one-key login): the authorization page's handle.
package com.mobile.auth.gatewayauth;

public class PhoneNumberAuthHelper {
    public void quitLoginPage() {
    }
}
