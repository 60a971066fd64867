/*
 * Controls the Kuwo music player app through its KWAPI SDK and, when needed, downloads and
 * installs that app. Each playback command posts to the UI thread, releases focus held through
 * AudioFocus, then calls KWAPI, silently ignoring any exception or missing SDK class. Installing
 * goes through a confirmation dialog, a sysconfig request for the download URL and logo, an
 * optional logo download, and then installOrDownload. installOrDownload reuses an existing valid
 * Kuwo APK or hands the URL to AppDownloader. The static downloading flag covers only the
 * sysconfig request, while AppDownloader's URL queue deduplicates the APK download itself.
 */
package com.ralnevex.voice.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import cn.kuwo.autosdk.api.KWAPI;
import cn.kuwo.autosdk.api.PlayMode;
import cn.kuwo.autosdk.api.PlayState;

import com.ralnevex.net.DataCallback;
import com.ralnevex.main.R;
import com.ralnevex.utils.AppUtils;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.PackageManagerUtil;
import com.ralnevex.utils.thread.ThreadPool;
import com.ralnevex.voice.api.client.ApiClient;
import com.ralnevex.voice.api.response.BaseEntity2;
import com.ralnevex.voice.audiofocus.AudioFocus;
import com.ralnevex.voice.audiofocus.DownloadDialogs;
import com.ralnevex.voice.sdk.VoiceSdk;
import com.ralnevex.voice.component.DownloadNotification;
import com.ralnevex.voice.entity.SysconfigEntity;
import com.ralnevex.voicelib.data.DownAppData;
import com.ralnevex.voicelib.data.appCommand.impl.KuwoMusicCommand;
import com.ralnevex.voicelib.utils.CustomToast;
import com.ralnevex.voicelib.utils.ImageLoaderUtil;
import com.ralnevex.voicelib.utils.LocalPathUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class KuwoMusicHelper {

    /**
     * Set by startKuwoDownload and cleared when the sysconfig request succeeds or fails.
     */
    private static boolean downloading;
    public static String kuwoName = "kuwo";

    private static String musicUrlKey = "musicurl_kuwo";
    /**
     * Written by installOrDownload and read by getFileNameFromUrl, so the file name can only be
     * derived after installOrDownload has set it.
     */
    private static String downloadUrl;

    /**
     * Reports installed when application info for package cn.kuwo.player is found; a
     * NameNotFoundException is printed and yields false.
     */
    public static boolean isKuwoInstalled() {
        boolean isInstalled = false;
        try {
            ApplicationInfo pkgInfo = PackageManagerUtil.getApplicationInfo(VoiceSdk.getContext(), "cn.kuwo.player", PackageManager.GET_ACTIVITIES);
            isInstalled = pkgInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isInstalled;
    }

    public static void playMusic(final KuwoMusicCommand.KuwoMusic kuwoMusic) {
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AudioFocus.abandonFocus();

                try {
                    KWAPI kwapi = KWAPI.getKWAPI();
                    // && binds tighter than ||, so the app is just opened when the music is null
                    // or name, singer and album are all empty. With only a singer such as "X",
                    // playClientMusics is called with that singer and empty name and album.
                    if (kuwoMusic == null || TextUtils.isEmpty(kuwoMusic.getName()) && TextUtils.isEmpty(kuwoMusic.getSinger()) && TextUtils.isEmpty(kuwoMusic.getAlbum())) {
                        kwapi.startAPP(true);
                    } else {
                        kwapi.playClientMusics(VoiceSdk.getContext(), kuwoMusic.getName(), kuwoMusic.getSinger(), kuwoMusic.getAlbum());
                    }
                } catch (NoClassDefFoundError | Exception e) {

                }

            }
        });

    }

    public static void play() {
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AudioFocus.abandonFocus();

                try {
                    KWAPI kwapi = KWAPI.getKWAPI();
                    // play, pause, playPrevious and playNext differ only in the PlayState passed
                    // here.
                    kwapi.setPlayState(PlayState.STATE_PLAY);
                } catch (NoClassDefFoundError | Exception e) {

                }
            }
        });
    }

    public static void pause() {
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AudioFocus.abandonFocus();

                try {
                    KWAPI kwapi = KWAPI.getKWAPI();
                    kwapi.setPlayState(PlayState.STATE_PAUSE);
                } catch (NoClassDefFoundError | Exception e) {

                }
            }
        });
    }

    public static void playPrevious() {
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AudioFocus.abandonFocus();

                try {
                    KWAPI kwapi = KWAPI.getKWAPI();
                    kwapi.setPlayState(PlayState.STATE_PRE);
                } catch (NoClassDefFoundError | Exception e) {

                }
            }
        });
    }

    public static void playNext() {
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AudioFocus.abandonFocus();

                try {
                    KWAPI kwapi = KWAPI.getKWAPI();
                    kwapi.setPlayState(PlayState.STATE_NEXT);
                } catch (NoClassDefFoundError | Exception e) {

                }
            }
        });
    }

    public static void setOrderMode() {
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AudioFocus.abandonFocus();

                try {
                    KWAPI kwapi = KWAPI.getKWAPI();
                    // The four mode setters differ only in the PlayMode constant passed to
                    // setPlayMode.
                    kwapi.setPlayMode(PlayMode.MODE_ALL_ORDER);
                } catch (NoClassDefFoundError | Exception e) {

                }

            }
        });
    }

    public static void setLoopMode() {
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AudioFocus.abandonFocus();

                try {
                    KWAPI kwapi = KWAPI.getKWAPI();
                    kwapi.setPlayMode(PlayMode.MODE_ALL_CIRCLE);
                } catch (NoClassDefFoundError | Exception e) {

                }

            }
        });
    }

    public static void setSingleLoopMode() {
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AudioFocus.abandonFocus();

                try {
                    KWAPI kwapi = KWAPI.getKWAPI();
                    kwapi.setPlayMode(PlayMode.MODE_SINGLE_CIRCLE);
                } catch (NoClassDefFoundError | Exception e) {

                }
            }
        });
    }

    public static void setRandomMode() {
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AudioFocus.abandonFocus();

                try {
                    KWAPI kwapi = KWAPI.getKWAPI();
                    kwapi.setPlayMode(PlayMode.MODE_ALL_RANDOM);
                } catch (NoClassDefFoundError | Exception e) {

                }
            }
        });
    }

    public static void downloadKuwo() {
        // Nothing is fetched until the user confirms in the dialog.
        DownloadDialogs.showKuwoDownloadConfirm(VoiceSdk.getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startKuwoDownload();
            }
        });
    }

    private static void startKuwoDownload() {
        //只允许一次下载
        synchronized (KuwoMusicHelper.class) {
            if (downloading) {
                return;
            } else {
                downloading = true;
            }
        }
        CustomToast.makeToast(VoiceSdk.getContext(), VoiceSdk.getContext().getString(R.string.br_lib_voice_getting_the_download_address));
        // The progress notification is keyed by the sysconfig URL, and both callbacks cancel it
        // with the same key.
        DownloadNotification.addDownloadingNotification(VoiceSdk.getSysconfigUrl(), VoiceSdk.getContext().getString(R.string.br_lib_voice_getting_kuwo_download_address), null);
        ApiClient.loadSysconfig(ApiServiceHolder.getApiService(), musicUrlKey, new DataCallback() {
            @Override
            public void onSuccess(Object o) {
                // The success object is cast to BaseEntity2<SysconfigEntity>; a different type
                // would throw ClassCastException here.
                handleSysconfig((BaseEntity2<SysconfigEntity>) o);
            }

            @Override
            public void onFailure(String reason) {
                downloading = false;
                DownloadNotification.cancel(VoiceSdk.getSysconfigUrl());
                CustomToast.makeToast(VoiceSdk.getContext(), reason);
            }


            public void handleSysconfig(BaseEntity2<SysconfigEntity> response) {
                // The flag is cleared before any download starts, so from here on only
                // AppDownloader's URL queue stops a duplicate download.
                downloading = false;
                DownloadNotification.cancel(VoiceSdk.getSysconfigUrl());
                if (response.isSuccess()) {
                    if (response.result != null && response.result.getData() != null) {
                        final SysconfigEntity.DataBean dataBean = response.result.getData();
                        // The logo is cached at IMAGE_APP_LOGO plus the MD5 of its URL. A cached
                        // logo is used directly, a missing one is downloaded first, and with no
                        // logo URL the APK step runs with no icon.
                        if (!TextUtils.isEmpty(dataBean.getLogo())) {
                            final String filePath = LocalPathUtil.IMAGE_APP_LOGO + ImageLoaderUtil.MD5(dataBean.getLogo());
                            File file = new File(filePath);
                            if (file.exists()) {
                                installOrDownload(dataBean.getUrl(), filePath);
                            } else {
                                downloadLogo(dataBean, filePath);
                            }
                        } else {
                            installOrDownload(dataBean.getUrl(), null);
                        }
                    } else {
                        // A successful response without data shows the data-anomaly toast, while a
                        // failed response shows the server's description.
                        CustomToast.makeToast(VoiceSdk.getContext(), VoiceSdk.getContext().getString(R.string.br_lib_voice_data_anomaly));
                    }
                } else {
                    CustomToast.makeToast(VoiceSdk.getContext(), response.description);
                }
            }
        });

    }

    private static void downloadLogo(final SysconfigEntity.DataBean dataBean, final String filePath) {
        // Any leftover temp logo is deleted and the range starts at 0, so the logo is always
        // fetched whole, unlike the resumable APK download.
        File file = new File(LocalPathUtil.IMAGE_APP_LOGO + ImageLoaderUtil.MD5(dataBean.getLogo()) + ".tmp");
        file.delete();
        final long downloadedLength = 0;
        OkHttpUtils.get().tag(dataBean.getLogo()).url(dataBean.getLogo())
                .addHeader("Range", "bytes=" + downloadedLength + "-")
                .build()
                .execute(new FileCallBack(LocalPathUtil.IMAGE_APP_LOGO, ImageLoaderUtil.MD5(dataBean.getLogo()) + ".tmp") {
                    @Override
                    public void onResponse(Object response, int id) {
                        onFileReady(((File) response), id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed logo download does not block the install: the APK step runs
                        // without an icon.
                        installOrDownload(dataBean.getUrl(), null);
                    }

                    public void onFileReady(File response, int id) {
                        // Renaming to the cached path makes the file.exists check in
                        // handleSysconfig succeed on a later run, which skips this download.
                        response.renameTo(new File(filePath));
                        installOrDownload(dataBean.getUrl(), filePath);
                    }
                });
    }

    /**
     * 判断sd卡是否存在
     *
     * @return true表示sd卡存在
     */
    private static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * Stops with a toast when the URL is empty or external storage is not mounted. The logo path
     * becomes the app icon passed to AppDownloader.
     */
    private static void installOrDownload(final String url, final String logoPath) {
        final Context context = VoiceSdk.getContext();
        if (TextUtils.isEmpty(url)) {
            CustomToast.makeToast(context, context.getString(R.string.br_lib_voice_download_address_is_empty));
            return;
        }
        final DownAppData appData = new DownAppData(context.getString(R.string.br_lib_voice_kuwo_app_name), null, logoPath, url, null, null);
        if (!isSdCardMounted()) {
            CustomToast.makeToast(context, context.getString(R.string.br_lib_voice_newassistactivity_sd_card_not_exist));
            return;
        }
        downloadUrl = appData.getAppUrl();
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        final String fileName = getFileNameFromUrl();
        // The APK is stored in the DownloadPaths APK directory under the name taken from the URL.
        final File file = new File(DownloadPaths.getApksDir(), fileName);
        if (file.exists()) {
            ThreadPool.init().execute(new Runnable() {
                @Override
                public void run() {
                    PackageInfo packageArchiveInfo = PackageManagerUtil.getPackageArchiveInfo(VoiceSdk.getContext(), file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                    // Unlike AppDownloader's own check, this one also requires the package name
                    // cn.kuwo.player. A parseable APK of another app under the same name is
                    // therefore deleted and downloaded again.
                    if (packageArchiveInfo != null && "cn.kuwo.player".equals(packageArchiveInfo.packageName)) {
                        AppUtils.installApp(VoiceSdk.getContext(), file);
                    } else {
                        //不是有效的酷我安装包，删除后重新下载
                        file.delete();
                        AppDownloader.getInstance().download(context, appData.getAppName(), appData.getAppIcon(), appData.getAppUrl(), new File(DownloadPaths.getApksDir(), fileName));
                    }
                }
            });
        } else {
            // AppDownloader.download repeats the existence check and handles the non-Wi-Fi
            // confirmation and the duplicate-URL check.
            AppDownloader.getInstance().download(context, appData.getAppName(), appData.getAppIcon(), appData.getAppUrl(), new File(DownloadPaths.getApksDir(), fileName));
        }
    }

    private static String getFileNameFromUrl() {
        // Takes the text after the last '/' and cuts it at the first '?', so
        // ".../dl/kwplayer.apk?v=2" gives "kwplayer.apk". A URL with no '/' gives index -1 + 1 =
        // 0, which keeps the whole string.
        String name = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());

        if (!TextUtils.isEmpty(name) && name.indexOf("?") > -1) {
            return name.substring(0, name.indexOf("?"));
        }
        return name;
    }

}
