/*
 * Handles ShareDialog's choice of target for SettingActivity by reading resources through that
 * activity's resources field and calling its shareHelper.share with a drawable resource id rather
 * than a Bitmap. Each branch builds its own title, text and image ids, so one target can be
 * changed without touching the others. Both fields must be set on the activity before a target is
 * picked.
 */
package com.kk.poem.activity;

import com.kk.poem.view.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Maps each share target to the title, text, image and link passed to shareHelper. Any SHARE_MEDIA
 * value not listed here is ignored and nothing is shared.
 */
class SettingShareListener implements ShareDialog.ShareCallback
{

    /**
     * Holds the activity whose resources and shareHelper every branch reads; nothing else is
     * stored.
     */
    SettingShareListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onShare(SHARE_MEDIA media)
    {
        // Only WEIXIN_CIRCLE uses share_weixin_circle_title as its title, while the WEIXIN, QZONE
        // and QQ branches use app_name.
        if(media == SHARE_MEDIA.WEIXIN_CIRCLE)
        {
            // Resources are looked up by name. getIdentifier returns 0 for a missing name and
            // getString(0) then throws, so a renamed resource breaks sharing at runtime rather
            // than at build time.
            int titleId = activity.resources.getIdentifier("share_weixin_circle_title", "string", activity.getPackageName());
            int contentId = activity.resources.getIdentifier("share_content_other", "string", activity.getPackageName());
            int imageId = activity.resources.getIdentifier("share_image", "drawable", activity.getPackageName());
            String title = activity.getString(titleId);
            String content = activity.getString(contentId);
            // The circle, WEIXIN, QZONE and QQ branches all pass the same download link as the
            // URL.
            activity.shareHelper.share(media, title, content, imageId, "http://app.example/client/autodownload");
        } else
        if(media == SHARE_MEDIA.WEIXIN)
        {
            // WeChat direct chats and QQ use share_content_friends; the circle, Weibo and QZONE
            // targets use share_content_other.
            int titleId = activity.resources.getIdentifier("app_name", "string", activity.getPackageName());
            int contentId = activity.resources.getIdentifier("share_content_friends", "string", activity.getPackageName());
            int imageId = activity.resources.getIdentifier("share_image", "drawable", activity.getPackageName());
            String title = activity.getString(titleId);
            String content = activity.getString(contentId);
            // Uses the same resources as the QQ branch except for the image.
            activity.shareHelper.share(media, title, content, imageId, "http://app.example/client/autodownload");
        } else
        if(media == SHARE_MEDIA.SINA || media == SHARE_MEDIA.TENCENT)
        {
            // Weibo shares carry the link inside the text instead of as a separate URL
            int contentId = activity.resources.getIdentifier("share_content_other", "string", activity.getPackageName());
            int imageId = activity.resources.getIdentifier("share_image", "drawable", activity.getPackageName());
            // The link is appended with no separator, so any space or punctuation before it has to
            // be part of share_content_other itself.
            String content = activity.getString(contentId) + "http://app.example/client/autodownload";
            // Title and URL are empty strings here because the text already carries the link.
            activity.shareHelper.share(media, "", content, imageId, "");
        } else
        if(media == SHARE_MEDIA.QZONE)
        {
            // QZONE pairs the app_name title with share_content_other, unlike WEIXIN and QQ, which
            // use share_content_friends.
            int titleId = activity.resources.getIdentifier("app_name", "string", activity.getPackageName());
            int contentId = activity.resources.getIdentifier("share_content_other", "string", activity.getPackageName());
            int imageId = activity.resources.getIdentifier("share_image", "drawable", activity.getPackageName());
            String title = activity.getString(titleId);
            String content = activity.getString(contentId);
            activity.shareHelper.share(media, title, content, imageId, "http://app.example/client/autodownload");
        } else
        if(media == SHARE_MEDIA.QQ)
        {
            int titleId = activity.resources.getIdentifier("app_name", "string", activity.getPackageName());
            int contentId = activity.resources.getIdentifier("share_content_friends", "string", activity.getPackageName());
            // QQ is the only target that uses share_image_qq; every other target shares
            // share_image.
            int imageId = activity.resources.getIdentifier("share_image_qq", "drawable", activity.getPackageName());
            String title = activity.getString(titleId);
            String content = activity.getString(contentId);
            activity.shareHelper.share(media, title, content, imageId, "http://app.example/client/autodownload");
        }
    }

    final SettingActivity activity;
}
