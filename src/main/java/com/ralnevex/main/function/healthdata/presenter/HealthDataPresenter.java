/*
 * Loads and saves the user's health record for a HealthDataView. When the device is offline,
 * loading shows the JSON copy cached under "healthdata"; when it is online, the record comes from
 * the server, and a valid result is shown and written back to that cache. Saving first uploads a
 * new head image to OSS when one is given, then sends the record. On success, the saved fields are
 * copied into the current User, the cached JSON is patched, and update events are posted. Every
 * view call checks the view for null first. cropImage builds a square crop request for the system
 * cropper.
 */
package com.ralnevex.main.function.healthdata.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.common.account.User;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.common.helper.OssClientManager;
import com.ralnevex.common.helper.StoragePaths;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.common.helper.ConfigCache;
import com.ralnevex.main.function.healthdata.callback.HealthDataView;
import com.ralnevex.main.function.healthdata.entity.ArchiveEntity;
import com.ralnevex.main.function.healthdata.event.HealthDataChangedEvent;
import com.ralnevex.main.function.healthdata.event.UpdateHeadEvent;
import com.ralnevex.main.function.healthdata.usersync.HealthUserSync;
import com.ralnevex.main.function.main.service.SyncConfigService;
import com.ralnevex.router.entity.HealthDataEntity;
import com.ralnevex.router.entity.HealthTagEntity;
import com.ralnevex.statistics.DataReporter;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.file.FilePathResolver;
import com.ralnevex.utils.file.FileProvider7;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.ralnevex.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class HealthDataPresenter extends BasePresenter<Object, HealthDataView> {

    /**
     * One Gson instance, used to read and write the cached "healthdata" JSON.
     */
    private Gson gson = new Gson();


    public HealthDataPresenter(HealthDataView view) {
        super(view);
    }

    @Override
    public void onData(Object data) {

    }

    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void loadData() {
        try {
            // When nothing usable is cached, the entity is null and the loading state is only
            // hidden.
            if (!NetWorkUtils.isAvailable(context)) {
                // offline: fall back to the cached copy
                String healthdata = SPUtils.getString("healthdata", "");
                HealthDataEntity entity = gson.fromJson(healthdata, new TypeToken<HealthDataEntity>() {
                }.getType());
                if (null != view) {
                    if (entity != null) {
                        view.showHealthData(entity);
                    } else {
                        view.hideLoading();
                    }
                }
            } else {
                if (null != view) {
                    view.showLoading();
                }
                fetchHealthData();

                // An empty tag cache starts a config sync here as well, so the tag picker has tags
                // later.
                if (ListUtils.isEmpty(ConfigCache.getHealthTags()) ) {
                    SyncConfigService.startActionBasicConfig(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != view) {
                view.hideLoading();
            }
        }
    }

    /**
     * Only a successful response with a non-empty archive is shown and cached; every other
     * outcome, including an exception while handling the response, hides the loading state.
     */
    private void fetchHealthData() {
        UserApi.queryArchive(new ResponseCallback<BaseEntity<HealthDataEntity>>() {
            @Override
            public void onSuccess(BaseEntity<HealthDataEntity> mBaseEntity) {
                try {
                    if (mBaseEntity.isSuccess()) {
                        final HealthDataEntity entity = mBaseEntity.result;
                        if (entity != null && !TextUtils.isEmpty(entity.archive)) {
                            if (null != view) {
                                view.showHealthData(entity);
                                view.showEmpty();
                            }
                            SPUtils.putString("healthdata", new Gson().toJson(entity));
                        }else {
                            if (null != view) {
                                view.hideLoading();
                            }
                        }
                    }else {
                        if (null != view) {
                            view.hideLoading();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (null != view) {
                        view.hideLoading();
                    }
                }
            }

            @Override
            public void onFail(int code, @Nullable String msg) {
                // The server message is toasted only when the code is 200; the loading state is
                // hidden in every failure case.
                if (code == 200) {
                    ToastUtil.showCustomToast(msg);
                }
                if (null != view) {
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * head is a local file path and must contain a '/'. The remote key is the member id joined to
     * the file name taken from that last slash, so member 42 and head "/sdcard/x/a.jpg" give
     * "lejian/head/member/42/a.jpg". The record is saved only after the upload succeeds, with that
     * key as the head path. A failed upload shows an error and does not save the record. Without a
     * head, the record is saved at once with a null path.
     */
    public void saveHealthData(final String name1, final String sex1, final String birthday1, final String head, final ArchiveEntity archive, final ArrayList<HealthTagEntity> mTags) {
        if (null != view) {
            view.showInfo(context.getResources().getString(R.string.healthdata_commit_hint));
        }
        if (!TextUtils.isEmpty(head)) {
            // upload the new head image first, then save the record with its remote path
            String remotedir = "lejian/head/member/" + UserManager.getInstance().getUser().membId + head.substring(head.lastIndexOf("/"));
            PutObjectRequest objectRequest = new PutObjectRequest(MainApplication.HELPER.getConfig().getAliyunBucket(), remotedir, head);
            OssClientManager.INSTANCE.uploadAsync(objectRequest,new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    saveHealthDataRecord(name1, sex1, birthday1, remotedir, archive, mTags,false);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    if (null != view) {
                        view.showNetworkError();
                    }
                    ToastUtil.showCustomToast(R.string.healthdata_commiterror_hint);
                }
            });
        } else {
            saveHealthDataRecord(name1, sex1, birthday1, null, archive, mTags,false);
        }
    }


    /**
     * showHint only controls the extra showInfo call; both callers in saveHealthData pass false.
     */
    public void saveHealthDataRecord(final String name1, final String sex1, final String birthday1, String remotedir, final ArchiveEntity archive, final ArrayList<HealthTagEntity> mTags,boolean showHint) {
        if (null != view && showHint) {
            view.showInfo("");
        }
        DataReporter.reportFunc(100033);
        UserApi.updateArchive(name1, sex1, birthday1, remotedir, archive, mTags, "", "", new ResponseCallback<BaseEntity<HealthDataEntity>>() {
            @Override
            public void onFail(int code, @Nullable String msg) {
                if (code == 200) {
                    ToastUtil.showCustomToast(msg);
                }
                if (null != view) {
                    view.showNetworkError();
                }
                ToastUtil.showCustomToast(msg);
            }

            @Override
            public void onSuccess(BaseEntity mBaseEntity) {
                if (null != view) {
                    view.showNetworkError();
                }
                try {
                    if (mBaseEntity.isSuccess()) {
                        HealthDataEntity entity = (HealthDataEntity) mBaseEntity.result;
                        if (entity != null) {
                            User user = UserManager.getInstance().getUser();
                            // Only non-empty name, sex and birthday values overwrite the stored
                            // user, so leaving a field blank keeps its old value.
                            if (!TextUtils.isEmpty(name1)) {
                                user.name = name1;
                            }
                            if (!TextUtils.isEmpty(sex1)) {
                                user.sex = sex1;
                            }
                            if (!TextUtils.isEmpty(birthday1)) {
                                user.birthday = birthday1;
                            }
                            // The head path from the response is taken only when it ends in .png,
                            // .PNG, .jpg or .JPG; a mixed-case ending such as ".Jpg" is ignored.
                            if (!TextUtils.isEmpty(entity.userInfo.head) && (entity.userInfo.head.endsWith(".png") || entity.userInfo.head.endsWith(".PNG") || entity.userInfo.head.endsWith(".jpg") || entity.userInfo.head.endsWith(".JPG"))) {
                                user.head = entity.userInfo.head;
                                if (null != view) {
                                    view.onHeadUploaded(user.head);
                                }
                            }
                            user.status = entity.status;
                            // The user is saved before UpdateHeadEvent is posted, so the event
                            // carries the name and head just stored.
                            UserManager.getInstance().saveUser();
                            EventBusUtils.postAsync(new UpdateHeadEvent(user.name, user.head));

                            // keep the cached copy in step with what was saved
                            String healthdata = SPUtils.getString("healthdata", "");
                            HealthDataEntity fromJsonEntity = gson.fromJson(healthdata, new TypeToken<HealthDataEntity>() {
                            }.getType());
                            // The cache is patched only when a cached copy exists. A non-null
                            // archive is stored back as JSON text, and non-null tags replace the
                            // cached tags.
                            if (null != fromJsonEntity) {
                                if (null != archive) {
                                    fromJsonEntity.archive = gson.toJson(archive);
                                }
                                if (null != mTags) {
                                    fromJsonEntity.tags = mTags;
                                }
                                SPUtils.putString("healthdata", gson.toJson(fromJsonEntity));
                            }
                            EventBusUtils.postAsync(new HealthDataChangedEvent());

                            HealthUserSync.INSTANCE.notifyUserRegistered();
                        }
                    } else {
                        // A server-side rejection shows its description only when it is non-empty.
                        if (!TextUtils.isEmpty(mBaseEntity.description)) {
                            ToastUtil.showCustomToast(mBaseEntity.description);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception while applying the result, such as a response with no
                    // userInfo, ends with the generic commit-error toast.
                    ex.printStackTrace();
                    ToastUtil.showCustomToast(R.string.healthdata_commiterror_hint);
                }
            }
        });
    }

    /**
     * Starts the system crop action on uri. The result reaches ac with reqcode, and the image is
     * written to the file outres under the storage base directory instead of being returned in the
     * intent.
     */
    public void cropImage(Activity ac, Uri uri, int reqcode, String outres) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // On N and above, the content uri is used with read access granted through FileProvider7.
        // From KitKat up to N, the uri is resolved to a file path and passed as a file uri. Older
        // versions use the uri unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(uri, "image/*");
            FileProvider7.grantIntent(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String path = FilePathResolver.getPath(ac, uri);
            File mFile = new File(path);
            intent.setDataAndType(Uri.fromFile(mFile), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", true);
        // An aspect of 1:1 with 300 by 300 output gives a square image, and scaling up is allowed
        // when the source is smaller.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("output", Uri.fromFile(new File(StoragePaths.getBaseDir(), outres)));
        ac.startActivityForResult(intent, reqcode);
    }

}
