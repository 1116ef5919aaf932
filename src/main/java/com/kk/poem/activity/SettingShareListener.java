package com.kk.poem.activity;

import com.kk.poem.view.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Maps each share target to the title, text, image and link passed to shareHelper. Any SHARE_MEDIA
 * value not listed here is ignored and nothing is shared.
 */
class SettingShareListener implements ShareDialog.ShareCallback
{

    SettingShareListener(SettingActivity settingactivity)
    {
        super();
        activity = settingactivity;
    }

    @Override
    public void onShare(SHARE_MEDIA share_media)
    {
        if(share_media == SHARE_MEDIA.WEIXIN_CIRCLE)
        {
            // Resources are looked up by name. getIdentifier returns 0 for a missing name and
            // getString(0) then throws, so a renamed resource breaks sharing at runtime rather
            // than at build time.
            int i = activity.resources.getIdentifier("share_weixin_circle_title", "string", activity.getPackageName());
            int j = activity.resources.getIdentifier("share_content_other", "string", activity.getPackageName());
            int k = activity.resources.getIdentifier("share_image", "drawable", activity.getPackageName());
            String s = activity.getString(i);
            String s1 = activity.getString(j);
            activity.shareHelper.share(share_media, s, s1, k, "http://app.example/client/autodownload");
        } else
        if(share_media == SHARE_MEDIA.WEIXIN)
        {
            // WeChat direct chats and QQ use share_content_friends; the circle, Weibo and QZONE
            // targets use share_content_other.
            int l = activity.resources.getIdentifier("app_name", "string", activity.getPackageName());
            int i1 = activity.resources.getIdentifier("share_content_friends", "string", activity.getPackageName());
            int j1 = activity.resources.getIdentifier("share_image", "drawable", activity.getPackageName());
            String s2 = activity.getString(l);
            String s3 = activity.getString(i1);
            activity.shareHelper.share(share_media, s2, s3, j1, "http://app.example/client/autodownload");
        } else
        if(share_media == SHARE_MEDIA.SINA || share_media == SHARE_MEDIA.TENCENT)
        {
            // Weibo shares carry the link inside the text instead of as a separate URL
            int k1 = activity.resources.getIdentifier("share_content_other", "string", activity.getPackageName());
            int l1 = activity.resources.getIdentifier("share_image", "drawable", activity.getPackageName());
            // The link is appended with no separator, so any space or punctuation before it has to
            // be part of share_content_other itself.
            String s4 = activity.getString(k1) + "http://app.example/client/autodownload";
            activity.shareHelper.share(share_media, "", s4, l1, "");
        } else
        if(share_media == SHARE_MEDIA.QZONE)
        {
            int i2 = activity.resources.getIdentifier("app_name", "string", activity.getPackageName());
            int j2 = activity.resources.getIdentifier("share_content_other", "string", activity.getPackageName());
            int k2 = activity.resources.getIdentifier("share_image", "drawable", activity.getPackageName());
            String s5 = activity.getString(i2);
            String s6 = activity.getString(j2);
            activity.shareHelper.share(share_media, s5, s6, k2, "http://app.example/client/autodownload");
        } else
        if(share_media == SHARE_MEDIA.QQ)
        {
            int l2 = activity.resources.getIdentifier("app_name", "string", activity.getPackageName());
            int i3 = activity.resources.getIdentifier("share_content_friends", "string", activity.getPackageName());
            // QQ is the only target that uses share_image_qq; every other target shares
            // share_image.
            int j3 = activity.resources.getIdentifier("share_image_qq", "drawable", activity.getPackageName());
            String s7 = activity.getString(l2);
            String s8 = activity.getString(i3);
            activity.shareHelper.share(share_media, s7, s8, j3, "http://app.example/client/autodownload");
        }
    }

    final SettingActivity activity;
}
