package cn.sharesdk.wechat.utils;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's WeChat helper (cn.sharesdk): the share params common to WeChat platforms.
 */
public class WechatHelper {

    public static class ShareParams extends Platform.ShareParams {
    }
}
