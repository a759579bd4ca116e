package cn.calnovo.karaoke.box.utils;

import cn.calnovo.karaoke.box.model.net.UserBean;

/**
 * The current user as last fetched from the server; null until then and after a logout.
 */
public class UserInfoUtil {
    private static final UserInfoUtil INSTANCE = new UserInfoUtil();
    private volatile UserBean userInfo;

    private UserInfoUtil() {
    }

    public static UserInfoUtil getInstance() {
        return INSTANCE;
    }

    public UserBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * A user is logged in once bound to an account, which gives it a uuid.
     */
    public boolean isLoggedIn() {
        UserBean user = userInfo;
        return user != null && user.uuid != null && !user.uuid.isEmpty();
    }

    /**
     * vipStatus 1 is an active VIP; 0 expired, -1 never opened.
     */
    public boolean isVip() {
        UserBean user = userInfo;
        return user != null && user.vipStatus == 1;
    }
}
