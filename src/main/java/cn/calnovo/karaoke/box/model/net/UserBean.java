package cn.calnovo.karaoke.box.model.net;

import java.util.ArrayList;

/**
 * The device's user as the server sees it. A device that nobody signed in on has an empty uuid;
 * vipStatus is 1 (VIP), 0 (expired) or -1 (never opened).
 */
public class UserBean {
    public String uuid;
    public String nickName;
    public String headerImg;
    public int vipStatus;
    public long expireTime;
    public int daysOfVipExpired;
    public String productName;
    public long registerTime;
    public int isRemind;
    public int isFreeActivation;
    public boolean isWxUserFactory;
    public ArrayList<String> scrollText;
    /** The push service's credentials for this device. */
    public String pushToken;
    public String pushSecret;
}
