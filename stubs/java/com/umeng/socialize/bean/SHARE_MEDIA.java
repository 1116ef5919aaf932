/* Stand-in for the Umeng social SDK's share targets. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, TENCENT, QZONE, QQ
}
