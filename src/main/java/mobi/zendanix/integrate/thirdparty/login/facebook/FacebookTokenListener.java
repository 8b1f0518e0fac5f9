/*
 * Receives the previous and the current AccessToken together, so implementers can compare them.
 */
package mobi.zendanix.integrate.thirdparty.login.facebook;

import com.facebook.AccessToken;

/**
 * Facebook 登录状态监听
 */
public interface FacebookTokenListener {
    void onLoginStateChanged(AccessToken oldToken, AccessToken currentToken);
}
