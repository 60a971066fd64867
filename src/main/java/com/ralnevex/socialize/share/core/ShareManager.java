package com.ralnevex.socialize.share.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ralnevex.common.base.application.BrBaseAppApplication;
import com.ralnevex.socialize.share.core.error.ShareException;
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam;
import com.ralnevex.socialize.share.core.shareparam.ShareImage;
import com.ralnevex.socialize.share.core.shareparam.ShareParamImage;
import com.ralnevex.socialize.share.core.shareparam.ShareParamWebPage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Sends a share to WeChat (through the WeChat open SDK, with the app id from ICommonClient) or to
 * QQ (through QQ's send screen). Images are loaded off the main thread. The result is success once
 * the platform has taken the share; neither platform reports back what the user did there.
 */
public class ShareManager {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int THUMB_SIZE = 150;
    /**
     * WeChat refuses thumbnails over 32 KB.
     */
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    private static final ShareManager INSTANCE = new ShareManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    private ShareManager() {
    }

    public void share(final Activity activity, final SocializeMedia media, final BaseShareParam param,
                      final ShareCallbacks.ShareListener listener) {
        if (listener != null) {
            listener.onStart(media);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = ShareCallbacks.CODE_SUCCESS;
                Throwable error = null;
                try {
                    if (activity == null) {
                        throw new ShareException(ShareCallbacks.CODE_PARAM_INVALID, "no activity to share from");
                    }
                    shareSync(activity, media, param);
                } catch (ShareException e) {
                    code = e.getCode();
                    error = e;
                } catch (Exception e) {
                    code = ShareCallbacks.CODE_ERROR;
                    error = e;
                }
                final int resultCode = code;
                final Throwable resultError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComplete(media, resultCode, resultError);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Does the share on the calling thread, which must not be the main one when an image has to be
     * downloaded.
     */
    public void shareSync(Context context, SocializeMedia media, BaseShareParam param) throws ShareException {
        if (media == null || param == null) {
            throw new ShareException(ShareCallbacks.CODE_PARAM_INVALID, "nothing to share");
        }
        if (media == SocializeMedia.QQ) {
            shareToQQ(context, param);
        } else {
            shareToWeixin(context, media, param);
        }
    }

    private void shareToWeixin(Context context, SocializeMedia media, BaseShareParam param) throws ShareException {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(),
                BrBaseAppApplication.sCommonClient.getWXAppId(), true);
        if (!api.isWXAppInstalled()) {
            throw new ShareException(ShareCallbacks.CODE_NOT_INSTALLED, "WeChat is not installed");
        }
        WXMediaMessage message = new WXMediaMessage();
        message.title = param.getTitle();
        message.description = param.getContent();
        if (param instanceof ShareParamWebPage) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = param.getTargetUrl();
            message.mediaObject = page;
            Bitmap thumb = loadBitmap(((ShareParamWebPage) param).getThumb());
            if (thumb != null) {
                message.thumbData = toThumbData(thumb);
            }
        } else if (param instanceof ShareParamImage) {
            Bitmap image = loadBitmap(((ShareParamImage) param).getImage());
            if (image == null) {
                throw new ShareException(ShareCallbacks.CODE_PARAM_INVALID, "no image to share");
            }
            message.mediaObject = new WXImageObject(image);
            message.thumbData = toThumbData(image);
        } else {
            WXTextObject text = new WXTextObject();
            text.text = param.getContent();
            message.mediaObject = text;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = media == SocializeMedia.WEIXIN
                ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        if (!api.sendReq(req)) {
            throw new ShareException(ShareCallbacks.CODE_ERROR, "WeChat did not take the share");
        }
    }

    private void shareToQQ(Context context, BaseShareParam param) throws ShareException {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(QQ_PACKAGE);
        if (param instanceof ShareParamImage) {
            Bitmap image = loadBitmap(((ShareParamImage) param).getImage());
            if (image == null) {
                throw new ShareException(ShareCallbacks.CODE_PARAM_INVALID, "no image to share");
            }
            String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), image,
                    param.getTitle(), param.getContent());
            if (uri == null) {
                throw new ShareException(ShareCallbacks.CODE_ERROR, "the image could not be stored");
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        } else {
            StringBuilder text = new StringBuilder();
            for (String part : new String[]{param.getTitle(), param.getContent(), param.getTargetUrl()}) {
                if (!TextUtils.isEmpty(part)) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(part);
                }
            }
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new ShareException(ShareCallbacks.CODE_NOT_INSTALLED, "QQ is not installed");
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Bitmap loadBitmap(ShareImage image) throws ShareException {
        if (image == null) {
            return null;
        }
        if (image.getBitmap() != null) {
            return image.getBitmap();
        }
        String url = image.getNetImageUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return BitmapFactory.decodeFile(url);
        }
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new ShareException(ShareCallbacks.CODE_ERROR, "image download failed: " + e.getMessage());
        }
    }

    /**
     * A JPEG of at most THUMB_SIZE px on the longer side, lowering the quality until it fits
     * THUMB_MAX_BYTES.
     */
    private static byte[] toThumbData(Bitmap bitmap) {
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        do {
            out.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > THUMB_MAX_BYTES && quality > 10);
        if (thumb != bitmap) {
            thumb.recycle();
        }
        return out.toByteArray();
    }
}
