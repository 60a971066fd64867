/*
 * Shows the signed-in user's health profile (name, sex, birthday, avatar, smoking, drinking,
 * sleep, diet and tags) and lets each item be edited. bindListeners asks the presenter to load
 * data, and the presenter answers through showHealthData, which fills the views and the cached
 * fields. Edits go through a shared full-screen PopupWindow or through child activities started
 * with request codes 300–305, whose results come back to onActivityResult. Changed values are sent
 * back through the presenter's save methods. A new avatar takes the path camera or gallery, then
 * crop (code 302), then local preview and saveHealthData, then onHeadUploaded, which deletes the
 * temporary crop file.
 */
package com.ralnevex.main.function.healthdata.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.main.R;
import com.ralnevex.common.account.User;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.common.helper.StoragePaths;
import com.ralnevex.imageloader.GlideImageLoader;
import com.ralnevex.main.function.healthdata.callback.HealthDataView;
import com.ralnevex.main.function.healthdata.entity.ArchiveEntity;
import com.ralnevex.main.function.healthdata.presenter.HealthDataPresenter;
import com.ralnevex.main.function.healthdata.userinfo.HealthDataTagAdapter;
import com.ralnevex.main.function.settings.activity.BirthdayActivity;
import com.ralnevex.permission.Action;
import com.ralnevex.permission.PermissionHelper;
import com.ralnevex.router.entity.HealthDataEntity;
import com.ralnevex.router.entity.HealthTagEntity;
import com.ralnevex.utils.ClickUtil;
import com.ralnevex.utils.device.ScreenUtil;
import com.ralnevex.utils.file.FileProvider7;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements HealthDataView so that HealthDataPresenter can call showHealthData and onHeadUploaded
 * on this screen. The fields below the view bindings hold the latest known values, and every save
 * call is built from them.
 */
public class HealthDataActivity extends BaseActivity implements HealthDataView {
    @BindView(com.ralnevex.main.R.id.ll_back_left)
    LinearLayout llBackLeft;
    @BindView(com.ralnevex.main.R.id.tv_netconnect_left)
    TextView tvTitle;
    @BindView(com.ralnevex.main.R.id.sv_healthdata_main)
    NestedScrollView svHealthdataMain;
    @BindView(com.ralnevex.main.R.id.iv_healthdata_head)
    ImageView ivHealthdataHead;
    @BindView(com.ralnevex.main.R.id.iv_healthdata_head_bg)
    ImageView ivHealthdataHead_bg;
    @BindView(com.ralnevex.main.R.id.tv_healthdata_name)
    TextView tvHealthdataName;
    @BindView(com.ralnevex.main.R.id.tv_healthdata_sex)
    TextView tvHealthdataSex;
    @BindView(com.ralnevex.main.R.id.rl_healthdata_sex)
    RelativeLayout rlHealthdataSex;
    @BindView(com.ralnevex.main.R.id.tv_healthdata_birthday)
    TextView tvHealthdataBirthday;
    @BindView(com.ralnevex.main.R.id.rl_healthdata_birthday)
    RelativeLayout rlHealthdataBirthday;
    @BindView(com.ralnevex.main.R.id.tv_healthdata_smoking)
    TextView tvHealthdataSmoking;
    @BindView(com.ralnevex.main.R.id.rl_healthdata_smoking)
    RelativeLayout rlHealthdataSmoking;
    @BindView(com.ralnevex.main.R.id.tv_healthdata_drinking)
    TextView tvHealthdataDrinking;
    @BindView(com.ralnevex.main.R.id.rl_healthdata_drinking)
    RelativeLayout rlHealthdataDrinking;
    @BindView(com.ralnevex.main.R.id.tv_healthdata_sleep)
    TextView tvHealthdataSleep;
    @BindView(com.ralnevex.main.R.id.rl_healthdata_sleep)
    RelativeLayout rlHealthdataSleep;
    @BindView(com.ralnevex.main.R.id.tv_healthdata_diet)
    TextView tvHealthdataDiet;
    @BindView(com.ralnevex.main.R.id.rl_healthdata_diet)
    RelativeLayout rlHealthdataDiet;
    @BindView(com.ralnevex.main.R.id.tv_healthdata_diet_ext)
    TextView tvHealthdataDietExt;
    @BindView(com.ralnevex.main.R.id.rv_healthdata_tags)
    RecyclerView rvHealthdataTags;
    @BindView(com.ralnevex.main.R.id.ll_healthdata_notags)
    LinearLayout llHealthdataNotags;
    @BindView(com.ralnevex.main.R.id.bt_healthdata_edittags)
    TextView btHealthdataEdittags;
    @BindView(com.ralnevex.main.R.id.bt_submit)
    Button btSubmit;
    /**
     * Holds the avatar address. setUser sets it only when the user's head ends in
     * .png/.PNG/.jpg/.JPG, and onHeadUploaded sets it to the returned value. applyChoice reads it
     * to decide whether a sex change may swap in a default avatar.
     */
    private String headUrl;
    private String name;
    private String sex;
    private String birthday;
    /**
     * Smoking code as used by the archive: 1 shows "yes" and 2 shows "no". It stays 0 until the
     * archive or the popup sets it, and showChoicePopup treats 0 as no row highlighted.
     */
    private int smoking;
    private int drinking;
    /**
     * Sleep code: 1 regular, 2 irregular, 3 insomnia. Diet uses 1 regular and 2 irregular. In each
     * case 0 means unset.
     */
    private int sleep;
    private int diet;
    /**
     * Each extra diet item is recorded as one of the characters '1' to '4' inside this string, and
     * the code tests them with contains(). For example, "24" marks the second and fourth extras.
     * Character order is not normalised.
     */
    private String dietExt;
    /**
     * Set when a photo is taken or picked. A non-empty value stops applyChoice from replacing the
     * shown avatar with a sex-based default.
     */
    private String imagePath;
    /**
     * Only one popup is kept at a time. Each show method dismisses the previous one first, and
     * each closing path sets the field back to null.
     */
    private PopupWindow popupWindow;
    /**
     * Row (1–3) currently highlighted in showChoicePopup, copied from the caller's current value.
     * applyChoice turns it into sex or an archive code and then resets it to 0.
     */
    private int pendingChoice = 0; //弹窗中当前的选择
    /**
     * Working copies for the diet popup. They are edited while the popup is open and copied into
     * diet and dietExt only when the user saves. The save handler then resets them to 0 and "".
     */
    private int dietChoice = 0;    //饮食选择
    private String dietExtChoice = "";  //扩展饮食选择
    /**
     * Parsed from JSON in showHealthData, or created empty on the first save when no archive came
     * back. Before each archive save, all five of its fields are overwritten from the activity
     * fields, so it always carries the on-screen values.
     */
    private ArchiveEntity archive;   //健康档案
    private HealthDataTagAdapter tagAdapter;
    /**
     * tagAdapter holds this same list instance. Updates therefore clear and refill it in place and
     * then call notifyDataSetChanged, rather than replacing the reference.
     */
    private ArrayList<HealthTagEntity> tags = new ArrayList<>();
    /**
     * File names relative to StoragePaths.getBaseDir(). openCamera sets the camera name, and the
     * head name is set just before each crop. Both are written to the saved instance state so that
     * a camera or crop round trip that recreates the activity can still find the files.
     */
    private String tempCameraFileName, tempHeadFileName;

    /**
     * Delegates to createHealthDataPresenter. Every later use of presenter in this class casts it
     * to HealthDataPresenter, so an override must return that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createHealthDataPresenter();
    }

    /**
     * Starts the screen with no extras. All displayed data comes from the presenter load and from
     * UserManager.
     */
    public static Intent createIntent(Context context){
        return new Intent(context, HealthDataActivity.class);
    }

    /**
     * Uses a three-column grid with vertical scrolling switched off, so the tag list lays out at
     * full height and scrolls with the NestedScrollView.
     */
    @Override
    protected void initView() {
        llBackLeft.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.my_document));
        //标签
        NonScrollLayoutManager layoutManager = new NonScrollLayoutManager(this, 3);
        layoutManager.setScrollEnabled(false);
        rvHealthdataTags.setLayoutManager(layoutManager);
        // The x30 dimension becomes the top gap for every tag row after the first.
        // TagSpacingDecoration hard-codes the first row as positions 0–2, which matches the span
        // count of 3 above.
        TagSpacingDecoration tagSpacingDecoration = new TagSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.x30));
        rvHealthdataTags.addItemDecoration(tagSpacingDecoration);
        // The adapter is given the tags field itself, so later in-place changes to that list are
        // what it displays.
        tagAdapter = new HealthDataTagAdapter(tags);
        rvHealthdataTags.setAdapter(tagAdapter);
    }

    /**
     * Triggers the initial load. The response arrives in showHealthData.
     */
    @Override
    protected void bindListeners() {
        ((HealthDataPresenter) presenter).loadData();
    }

    protected HealthDataPresenter createHealthDataPresenter() {
        return new HealthDataPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_healthdata;
    }

    @Override
    protected View getLoadingTargetView() {
        return svHealthdataMain;
    }

    /**
     * The archive arrives as a JSON string and Gson parses it into ArchiveEntity. Name, sex,
     * birthday and avatar come from UserManager's cached user, not from the response. setUser runs
     * first so that sex is known before any avatar logic. Any exception, such as malformed JSON,
     * is printed and stops the remaining steps, so tags are not shown in that case.
     */
    @Override
    public void showHealthData(HealthDataEntity healthData) {
        if(healthData != null){
            try {
                archive = new Gson().fromJson(healthData.archive, new TypeToken<ArchiveEntity>(){}.getType());
                User user = UserManager.getInstance().getUser();
                setUser(user);
                setArchive(archive);
                setTags(healthData.tags);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Called after the presenter uploads the cropped avatar. The local crop file named by
     * tempHeadFileName is deleted and the returned address is kept in headUrl. The image is loaded
     * into the background image view only when sex is "M" or "F" and the address contains "http".
     * The main avatar already shows the local crop from request 302.
     */
    @Override
    public void onHeadUploaded(String head) {
        //删除头像文件
        if(tempHeadFileName != null){
            File file = new File(StoragePaths.getBaseDir(), tempHeadFileName);
            if(file.exists()){
                file.delete();
            }
        }
        headUrl = head;
        //根据性别显示头像
        if(!TextUtils.isEmpty(sex) && "M".equals(sex)){
            if(!TextUtils.isEmpty(head)){
                if(head.contains("http")){
                    GlideImageLoader.loadString(head, R.mipmap.br_my_icon_def, R.mipmap.br_my_icon_def, ivHealthdataHead_bg);
                }
            }
        }else if(!TextUtils.isEmpty(sex) && "F".equals(sex)){
            if(!TextUtils.isEmpty(head)){
                if(head.contains("http")){
                    GlideImageLoader.loadString(head, R.mipmap.br_my_icon_def, R.mipmap.br_my_icon_def, ivHealthdataHead_bg);
                }
            }
        }
    }

    /**
     * Copies the user's values into fields and labels. Sex is accepted only as "M" or "F"; any
     * other value leaves the sex field, its label and the avatar unchanged. Birthday is split on
     * '-': three parts are formatted through R.string.birthday, and any other shape, such as
     * "1990/05/01", is shown as-is.
     */
    private void setUser(User user){
        if(user != null){
            //姓名
            if(!TextUtils.isEmpty(user.name)){
                this.name = user.name;
                tvHealthdataName.setText(user.name);
            }
            //性别
            if(!TextUtils.isEmpty(user.sex) && "M".equals(user.sex)){
                tvHealthdataSex.setText(getResources().getString(R.string.man));
                this.sex = user.sex;
                //头像
                if(!TextUtils.isEmpty(user.head) && user.head.contains("http")){
                    GlideImageLoader.loadString(user.head, R.mipmap.br_my_icon_def, R.mipmap.br_my_icon_def, ivHealthdataHead);
                }else{
                    ivHealthdataHead.setImageResource(R.mipmap.br_icon_userdefault_male_big);
                }
            }else if(!TextUtils.isEmpty(user.sex) && "F".equals(user.sex)){
                this.sex = user.sex;
                tvHealthdataSex.setText(getResources().getString(R.string.women));
                //头像
                if(!TextUtils.isEmpty(user.head) && user.head.contains("http")){
                    GlideImageLoader.loadString(user.head, R.mipmap.br_my_icon_def, R.mipmap.br_my_icon_def, ivHealthdataHead);
                }else{
                    ivHealthdataHead.setImageResource(R.mipmap.br_icon_userdefault_female_big);
                }
            }
            //头像地址
            if(!TextUtils.isEmpty(user.head) && (user.head.endsWith(".png") || user.head.endsWith(".PNG")
                    || user.head.endsWith(".jpg") || user.head.endsWith(".JPG"))){
                this.headUrl = user.head;
            }
            //birthday
            if(!TextUtils.isEmpty(user.birthday)){
                this.birthday = user.birthday;
                String[] birthdays = user.birthday.split("-");
                if(birthdays.length == 3){
                    tvHealthdataBirthday.setText(String.format(getString(R.string.birthday), birthdays[0],
                            birthdays[1], birthdays[2]));
                }else{
                    tvHealthdataBirthday.setText(user.birthday);
                }
            }
        }
    }

    /**
     * Only known codes are copied. An unknown smoking, drinking or sleep value leaves the field
     * (initially 0) and its label unchanged, and diet handling is delegated to setDiet.
     */
    private void setArchive(ArchiveEntity archive){
        if(archive != null){
            //吸烟
            if(archive.smoking == 1){
                smoking = archive.smoking;
                tvHealthdataSmoking.setText(getResources().getString(R.string.yes));
            }else if(archive.smoking == 2){
                smoking = archive.smoking;
                tvHealthdataSmoking.setText(getResources().getString(R.string.no));
            }
            //饮酒
            if(archive.drinking == 1){
                drinking = archive.drinking;
                tvHealthdataDrinking.setText(getResources().getString(R.string.yes));
            }else if(archive.drinking == 2){
                drinking = archive.drinking;
                tvHealthdataDrinking.setText(getResources().getString(R.string.no));
            }
            //睡眠
            if(archive.sleep == 1){
                sleep = archive.sleep;
                tvHealthdataSleep.setText(getResources().getString(R.string.regular));
            }else if(archive.sleep == 2){
                sleep = archive.sleep;
                tvHealthdataSleep.setText(getResources().getString(R.string.irregular));
            }else if(archive.sleep == 3){
                sleep = archive.sleep;
                tvHealthdataSleep.setText(getResources().getString(R.string.insomnia));
            }
            //饮食
            setDiet(archive.diet, archive.dietExt);
        }
    }

    /**
     * Builds two labels. The main one holds the diet word plus the first selected extra, checked
     * in the order 1, 2, 3, 4. Every later extra goes on the second line, separated by "; ".
     * Example: diet 1 and dietExt "134" give "regular; extra1" and "extra3; extra4". For item 3,
     * ext is 1, so no separator is added; for item 4, ext is 2, so "; " comes first. With diet
     * outside 1–2, this.diet is left unchanged and the main label starts directly with "; ".
     */
    private void setDiet(int diet, String diet_ext){
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer diet_ext_buffer = new StringBuffer();
        if(diet == 1){
            this.diet = diet;
            stringBuffer.append(getResources().getString(R.string.regular));
        }else if(diet == 2){
            this.diet = diet;
            stringBuffer.append(getResources().getString(R.string.irregular));
        }
        //是否含有扩展项目
        int ext = 0;
        // dietExt is stored even when null or empty. The isEmpty guards below keep contains() from
        // being called on null.
        this.dietExt = diet_ext;
        if(!TextUtils.isEmpty(this.dietExt) && diet_ext.contains("1")){
            stringBuffer.append("; ").append(getResources().getString(R.string.diet_ext_1));
            ext++;
        }
        if(!TextUtils.isEmpty(this.dietExt) && diet_ext.contains("2")){
            if(ext > 0){
                if(ext > 1){
                    diet_ext_buffer.append("; ");
                }
                diet_ext_buffer.append(getResources().getString(R.string.diet_ext_2));
            }else{
                stringBuffer.append("; ").append(getResources().getString(R.string.diet_ext_2));
            }
            ext++;
        }
        if(!TextUtils.isEmpty(this.dietExt) && diet_ext.contains("3")){
            if(ext > 0){
                if(ext > 1){
                    diet_ext_buffer.append("; ");
                }
                diet_ext_buffer.append(getResources().getString(R.string.diet_ext_3));
            }else{
                stringBuffer.append("; ").append(getResources().getString(R.string.diet_ext_3));
            }
            ext++;
        }
        if(!TextUtils.isEmpty(this.dietExt) && diet_ext.contains("4")){
            if(ext > 0){
                if(ext > 1){
                    diet_ext_buffer.append("; ");
                }
                diet_ext_buffer.append(getResources().getString(R.string.diet_ext_4));
            }else{
                stringBuffer.append("; ").append(getResources().getString(R.string.diet_ext_4));
            }
        }
        tvHealthdataDiet.setText(stringBuffer.toString());
        // The second diet line is hidden whenever no extra beyond the first was selected.
        if(!TextUtils.isEmpty(diet_ext_buffer.toString())){
            tvHealthdataDietExt.setVisibility(View.VISIBLE);
            this.tvHealthdataDietExt.setText(diet_ext_buffer.toString());
        }else{
            tvHealthdataDietExt.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty list replaces the shared list and shows the grid. A null or empty list only
     * switches to the no-tags placeholder and does not clear the existing list.
     */
    private void setTags(ArrayList<HealthTagEntity> tags){
        if(tags != null && tags.size() > 0){
            this.tags.clear();
            this.tags.addAll(tags);
            tagAdapter.notifyDataSetChanged();
            llHealthdataNotags.setVisibility(View.GONE);
            rvHealthdataTags.setVisibility(View.VISIBLE);
        }else{
            rvHealthdataTags.setVisibility(View.GONE);
            llHealthdataNotags.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resolves a file path for the picked image. A URI with an authority (a content URI) is
     * queried for the MediaStore DATA column, and otherwise the URI's own path is used. The crop
     * is then started on the original URI, with result code 302 and a fresh head file name. A null
     * intent, a null cursor or a missing column ends in the outer catch, and no crop is started.
     */
    private void handlePickResult(Intent data){
        try {
            Uri imageUri = data.getData();
            if(!TextUtils.isEmpty(imageUri.getAuthority())){
                String[] filePathColumn ={MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                try {
                    int idx =cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    imagePath = cursor.getString(idx);
                } finally {
                    if(cursor != null){
                        cursor.close();
                    }
                }
            }else{
                imagePath = imageUri.getPath();
            }
            // Prefixing the current millisecond time gives each crop target a new name, so an
            // older file is not reused.
            tempHeadFileName = System.currentTimeMillis() + "head.jpg";
            ((HealthDataPresenter) presenter).cropImage(this, imageUri, 302, tempHeadFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for the index of the first front-facing camera, falling back to 0 when none is found,
     * and passes it as an extra on the capture intent. The photo is written to a file under the
     * base directory through a FileProvider7 URI. Result code 300 is read back in onActivityResult
     * using the same tempCameraFileName.
     */
    private void openCamera(){
        int cameraId = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        this.tempCameraFileName = System.currentTimeMillis() + "_pro.jpg";
        File file = new File(StoragePaths.getBaseDir(), this.tempCameraFileName);
        Uri uri = FileProvider7.getUriForFile(this, file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("android.intent.extras.CAMERA_FACING", cameraId);
        startActivityForResult(intent, 300);
    }

    @OnClick({
            com.ralnevex.main.R.id.ll_back_left,
            com.ralnevex.main.R.id.iv_healthdata_head,
            com.ralnevex.main.R.id.rl_healthdata_sex,
            com.ralnevex.main.R.id.rl_healthdata_birthday,
            com.ralnevex.main.R.id.rl_healthdata_smoking,
            com.ralnevex.main.R.id.rl_healthdata_drinking,
            com.ralnevex.main.R.id.rl_healthdata_sleep,
            com.ralnevex.main.R.id.rl_healthdata_diet,
            com.ralnevex.main.R.id.bt_healthdata_edittags,
            com.ralnevex.main.R.id.bt_submit,
            com.ralnevex.main.R.id.rl_healthdata_name
    })
    public void onClick(View view) {
        // No handler runs unless ClickUtil.isClick() returns true. Except for back, every edit
        // path below checks the network first and shows the network error toast instead of opening
        // an editor.
        if (ClickUtil.isClick()) {
            switch (view.getId()) {
                case R.id.ll_back_left:
                    finish();
                    break;
                // The avatar popup (flag 5) opens only after CAMERA permission is granted. If it
                // is refused, a toast appears and no popup is shown.
                case R.id.iv_healthdata_head:
                    if (!NetWorkUtils.isAvailable(this)) {
                        ToastUtil.showNetworkErrorMsg();
                    } else {
                        //权限检测
                        PermissionHelper.requestPermission(HealthDataActivity.this, new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                showChoicePopup(5, 0);
                            }
                        }, new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                ToastUtil.showToast(getResources().getString(R.string.br_permission_request_is_rejected));
                            }
                        }, android.Manifest.permission.CAMERA);
                    }
                    break;
                case R.id.rl_healthdata_name:  //姓名
                    if (!NetWorkUtils.isAvailable(this)) {
                        ToastUtil.showNetworkErrorMsg();
                    } else {
                        startActivityForResult(HealthDataNameActivity.createIntent(HealthDataActivity.this, this.name), 305);
                    }
                    break;
                case R.id.rl_healthdata_sex:   //性别
                    // Maps sex to a popup row: "M" is row 1, "F" is row 2, and anything else is 0,
                    // which leaves no row highlighted.
                    int choice = 0;
                    if(!TextUtils.isEmpty(this.sex) && "M".equals(this.sex)){
                        choice = 1;
                    }else if(!TextUtils.isEmpty(this.sex) && "F".equals(this.sex)){
                        choice = 2;
                    }
                    if (!NetWorkUtils.isAvailable(this)) {
                        ToastUtil.showNetworkErrorMsg();
                    } else {
                        showChoicePopup(1, choice);
                    }
                    break;
                case R.id.rl_healthdata_birthday:  //出生日期
                    if (!NetWorkUtils.isAvailable(this)) {
                        ToastUtil.showNetworkErrorMsg();
                    } else {
                        pickBirthday();
                    }
                    break;
                case R.id.rl_healthdata_smoking:  //吸烟
                    if (!NetWorkUtils.isAvailable(this)) {
                        ToastUtil.showNetworkErrorMsg();
                    } else {
                        // Stored codes equal popup row numbers (1 = yes, 2 = no; sleep 1–3), so
                        // the code is passed straight through as the highlighted row.
                        showChoicePopup(2, smoking);
                    }
                    break;
                case R.id.rl_healthdata_drinking: //饮酒
                    if (!NetWorkUtils.isAvailable(this)) {
                        ToastUtil.showNetworkErrorMsg();
                    } else {
                        showChoicePopup(3, drinking);
                    }
                    break;
                case R.id.rl_healthdata_sleep:  //睡眠
                    if (!NetWorkUtils.isAvailable(this)) {
                        ToastUtil.showNetworkErrorMsg();
                    } else {
                        showChoicePopup(4, sleep);
                    }
                    break;
                case R.id.rl_healthdata_diet:  //饮食
                    if (!NetWorkUtils.isAvailable(this)) {
                        ToastUtil.showNetworkErrorMsg();
                    } else {
                        // The current diet code and extras string seed the diet popup. The popup
                        // compares against these same values on save to decide whether to send
                        // anything.
                        showDietPopup(diet, dietExt);
                    }
                    break;
                case R.id.bt_healthdata_edittags:  //编辑标签
                    if (!NetWorkUtils.isAvailable(this)) {
                        ToastUtil.showNetworkErrorMsg();
                    } else {
                        // Passes the current tags to the tag editor. The edited list returns under
                        // request 304.
                        startActivityForResult(HealthDataTagsActivity.createIntent(HealthDataActivity.this,
                                this.tags), 304);
                    }
                    break;
            }
        }
    }

    /**
     * 选择出生日期
     */
    private void pickBirthday(){
        // A stored birthday with three '-' separated parts is parsed with Integer.valueOf and used
        // to preset the picker. Any other shape opens the picker with zeros. A non-numeric part
        // throws NumberFormatException, which the catch turns into the same zero-preset launch.
        try {
            if(!TextUtils.isEmpty(birthday)){
                String[] birthdays = birthday.split("-");
                if(birthdays.length == 3){
                    startActivityForResult(BirthdayActivity.newIntent(this, Integer.valueOf(birthdays[0]),
                            Integer.valueOf(birthdays[1]),
                            Integer.valueOf(birthdays[2]), 1), 303);

                }else{
                    startActivityForResult(BirthdayActivity.newIntent(this, 0, 0, 0, 1), 303);
                }
            }else{
                startActivityForResult(BirthdayActivity.newIntent(this, 0, 0, 0, 1), 303);
            }
        }catch (Exception e){
            e.printStackTrace();
            startActivityForResult(BirthdayActivity.newIntent(this, 0, 0, 0, 1), 303);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera, gallery, crop or child screen changes
        // nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 300:   //自拍照
                    // File.length() returns 0 both for an empty file and for a missing one. In
                    // either case the hint toast is shown instead of cropping, for example when
                    // the camera app wrote nothing.
                    File file = new File(StoragePaths.getBaseDir(), this.tempCameraFileName);
                    if(file.length() > 0){
                        imagePath = file.getAbsolutePath();
                        tempHeadFileName = System.currentTimeMillis() + "head.jpg";
                        ((HealthDataPresenter) presenter).cropImage(this, FileProvider7.getUriForFile(HealthDataActivity.this, file),
                                302, tempHeadFileName);
                    }else{
                        ToastUtil.showCustomToast(com.ralnevex.main.R.string.healthdata_photo_hint);
                    }
                    break;
                case 301:  //相册
                    handlePickResult(data);
                    break;
                // The crop result arrives here from both the camera path and the gallery path. The
                // camera temp file is deleted if a name is set; on the gallery path, that name may
                // belong to an earlier photo or be null. The crop file itself is kept, because its
                // path is passed to saveHealthData, and onHeadUploaded deletes it later.
                case 302:   //本地 --> 裁切 --> 拍照
                    //删除照相文件
                    if(tempCameraFileName != null){
                        File cameraFile = new File(StoragePaths.getBaseDir(), this.tempCameraFileName);
                        if(cameraFile.exists()){
                            cameraFile.delete();
                        }
                    }
                    // Depends on tempHeadFileName having been set before cropping, or restored in
                    // onRestoreInstanceState if the activity was recreated meanwhile.
                    File headFile = new File(StoragePaths.getBaseDir(), this.tempHeadFileName);
                    Uri uri = FileProvider7.getUriForFile(HealthDataActivity.this, headFile);
                    if(uri != null){
                        // The local crop is previewed only when sex is "M" or "F". The save below
                        // runs whenever the URI is non-null.
                        if(!TextUtils.isEmpty(sex) && "M".equals(sex)){
                            GlideImageLoader.loadUri(uri, R.mipmap.br_my_icon_def, R.mipmap.br_my_icon_def, ivHealthdataHead);
                        }else if(!TextUtils.isEmpty(sex) && "F".equals(sex)){
                            GlideImageLoader.loadUri(uri, R.mipmap.br_my_icon_def, R.mipmap.br_my_icon_def, ivHealthdataHead);
                        }
                        ((HealthDataPresenter) presenter).saveHealthData(this.name, this.sex, this.birthday,
                                headFile.getAbsolutePath(), null, null);
                    }
                    break;
                // The birthday counts as changed only when the returned value is non-empty and
                // differs from the stored one. The label is refreshed from "birthdaystr" whenever
                // both strings are non-empty, even without a change, but a save is sent only on a
                // change.
                case 303: //出生日期
                    boolean isbirthdayChanged = true;
                    String getBirthday = data.getStringExtra("birthday");
                    if(!TextUtils.isEmpty(getBirthday) && !getBirthday.equals(this.birthday)){
                        this.birthday = getBirthday;
                    }else{
                        isbirthdayChanged = false;
                    }
                    String birthdaystr = data.getStringExtra("birthdaystr");
                    if(!TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(birthdaystr)){
                        tvHealthdataBirthday.setText(birthdaystr);
                    }
                    if(isbirthdayChanged){
                        //出生日期变更
                        ((HealthDataPresenter) presenter).saveHealthDataRecord(name, sex, birthday,
                                null, null, null, true);
                    }
                    break;
                // Replaces the shared list with the "list" extra and switches between grid and
                // placeholder. The list is saved on every OK result, even if it is unchanged. If
                // the extra is missing, addAll throws after clear(); the catch prints it, the list
                // stays empty, the adapter is not notified and nothing is saved.
                case 304:   //编辑标签
                    try {
                        ArrayList<HealthTagEntity> tagList = data.getParcelableArrayListExtra("list");
                        this.tags.clear();
                        this.tags.addAll(tagList);
                        tagAdapter.notifyDataSetChanged();
                        if(tagList != null && tagList.size() > 0){
                            rvHealthdataTags.setVisibility(View.VISIBLE);
                            llHealthdataNotags.setVisibility(View.GONE);
                        }else{
                            rvHealthdataTags.setVisibility(View.GONE);
                            llHealthdataNotags.setVisibility(View.VISIBLE);
                        }
                        //标签变更
                        ((HealthDataPresenter) presenter).saveHealthDataRecord(name, sex, birthday,
                                null, null, tagList, true);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                // Same rule as birthday: a non-empty, different name is stored and saved. The
                // label is rewritten whenever a name is known.
                case 305:  //姓名
                    try {
                        boolean isNameChanged = true;
                        String getName = data.getStringExtra("name");
                        if(!TextUtils.isEmpty(getName) && !getName.equals(this.name)){
                            this.name = getName;
                        }else{
                            isNameChanged = false;
                        }
                        if(!TextUtils.isEmpty(this.name)){
                            tvHealthdataName.setText(name);
                            if (isNameChanged) {
                                ((HealthDataPresenter) presenter).saveHealthDataRecord(name, sex, birthday,
                                        null, null, null, true);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Keeps only the two temp file names plus name, sex and birthday. Smoking, drinking, sleep,
     * diet, tags and the archive are not stored here. The key "tempCertificationName" holds the
     * camera file name and "tempHeadName" holds the crop file name.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(tempCameraFileName != null){
            outState.putString("tempCertificationName", tempCameraFileName);
        }
        if(tempHeadFileName != null){
            outState.putString("tempHeadName", tempHeadFileName);
        }
        if(name != null){
            outState.putString("name", this.name);
        }
        if(sex != null){
            outState.putString("sex", this.sex);
        }
        if(birthday != null){
            outState.putString("birthday", this.birthday);
        }
    }

    /**
     * Each key is read only if present, mirroring the null checks on save, so fields that had no
     * value are left at their defaults.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState.containsKey("tempCertificationName")){
            tempCameraFileName = savedInstanceState.getString("tempCertificationName");
        }
        if(savedInstanceState.containsKey("tempHeadName")){
            tempHeadFileName = savedInstanceState.getString("tempHeadName");
        }
        if(savedInstanceState.containsKey("name")){
            this.name = savedInstanceState.getString("name");
        }
        if(savedInstanceState.containsKey("sex")){
            this.sex = savedInstanceState.getString("sex");
        }
        if(savedInstanceState.containsKey("birthday")){
            this.birthday = savedInstanceState.getString("birthday");
        }
    }

    /**
     * @desc 选择性别，吸烟，饮酒，睡眠，头像
     * @param flag(1：性别，2：吸烟，3：饮酒，4：睡眠，5：头像)
     * @param choice 当前选中项
     */
    public void showChoicePopup(final int flag, int choice) {
        // Dismisses any open popup before building a new one, so only the newest popup is shown
        // and referenced.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (popupWindow != null) {
            return;
        }
        // pendingChoice starts from the caller's value and is then changed by row taps. It is
        // turned into a stored value only when Save calls applyChoice.
        pendingChoice = choice;
        String title1 = "", title2 = "", title3 = "";
        // Row titles by flag: 1 is sex, 2 and 3 are yes/no, 4 is the three sleep options, and any
        // other flag (5 in practice) is the two image-source options.
        if(flag == 1){
            title1 = getResources().getString(R.string.myphone_sex_men);
            title2 = getResources().getString(R.string.myphone_sex_woman);
        }else if(flag == 2 || flag == 3){
            title1 = getResources().getString(R.string.yes);
            title2 = getResources().getString(R.string.no);
        }else if(flag == 4){
            title1 = getResources().getString(R.string.regular);
            title2 = getResources().getString(R.string.irregular);
            title3 = getResources().getString(R.string.insomnia);
        }else{
            title1 = getResources().getString(R.string.baserecord_picture);
            title2 = getResources().getString(R.string.baserecord_image);
        }
        View view = LayoutInflater.from(HealthDataActivity.this).inflate(R.layout.pop_healthdata, null, false);
        RelativeLayout rl_healthdata = view.findViewById(R.id.rl_healthdata);
        //
        final RelativeLayout ll_pop_healthdata_1 = view.findViewById(R.id.ll_pop_healthdata_1);
        final TextView tv_pop_healthdata_1 = view.findViewById(R.id.tv_pop_healthdata_1);
        final ImageView iv_pop_healthdata_1 = view.findViewById(R.id.iv_pop_healthdata_1);
        final RelativeLayout ll_pop_healthdata_2 = view.findViewById(R.id.ll_pop_healthdata_2);
        final TextView tv_pop_healthdata_2 = view.findViewById(R.id.tv_pop_healthdata_2);
        final ImageView iv_pop_healthdata_2 = view.findViewById(R.id.iv_pop_healthdata_2);
        final RelativeLayout ll_pop_healthdata_3 = view.findViewById(R.id.ll_pop_healthdata_3);
        final TextView tv_pop_healthdata_3 = view.findViewById(R.id.tv_pop_healthdata_3);
        final ImageView iv_pop_healthdata_3 = view.findViewById(R.id.iv_pop_healthdata_3);
        final View view_pop_healthdata_2 = view.findViewById(R.id.view_pop_healthdata_2);
        //
        final TextView tv_pop_healthdata_save = view.findViewById(R.id.tv_pop_healthdata_save);
        tv_pop_healthdata_1.setText(title1);
        tv_pop_healthdata_2.setText(title2);
        tv_pop_healthdata_3.setText(title3);
        iv_pop_healthdata_1.setVisibility(View.GONE);
        iv_pop_healthdata_2.setVisibility(View.GONE);
        iv_pop_healthdata_3.setVisibility(View.GONE);
        ll_pop_healthdata_1.setVisibility(View.VISIBLE);
        ll_pop_healthdata_3.setVisibility(View.VISIBLE);
        ll_pop_healthdata_2.setVisibility(View.VISIBLE);
        view_pop_healthdata_2.setVisibility(View.VISIBLE);
        // Row 3 and its divider stay visible only for sleep. Every other flag hides them, and flag
        // 5 relabels the bottom button as cancel.
        if(flag == 4){          //睡眠
            ll_pop_healthdata_3.setVisibility(View.VISIBLE);
            view_pop_healthdata_2.setVisibility(View.VISIBLE);
            tv_pop_healthdata_save.setText(getResources().getString(R.string.save));
        }else if(flag == 5){    //头像
            ll_pop_healthdata_3.setVisibility(View.GONE);
            view_pop_healthdata_2.setVisibility(View.GONE);
            iv_pop_healthdata_1.setVisibility(View.GONE);
            iv_pop_healthdata_2.setVisibility(View.GONE);
            tv_pop_healthdata_save.setText(getResources().getString(R.string.br_cancel));
        }else{
            ll_pop_healthdata_3.setVisibility(View.GONE);
            view_pop_healthdata_2.setVisibility(View.GONE);
            tv_pop_healthdata_save.setText(getResources().getString(R.string.save));
        }
        // Every branch sets all three check icons INVISIBLE. The selected row is marked only by
        // the bg_steptrail_top text color, and the others use br_colorTitle.
        if(pendingChoice == 1){
            iv_pop_healthdata_1.setVisibility(View.INVISIBLE);
            iv_pop_healthdata_2.setVisibility(View.INVISIBLE);
            iv_pop_healthdata_3.setVisibility(View.INVISIBLE);
            tv_pop_healthdata_1.setTextColor(getResources().getColor(R.color.bg_steptrail_top));
            tv_pop_healthdata_2.setTextColor(getResources().getColor(R.color.br_colorTitle));
            tv_pop_healthdata_3.setTextColor(getResources().getColor(R.color.br_colorTitle));
        }else if(pendingChoice == 2){
            iv_pop_healthdata_2.setVisibility(View.INVISIBLE);
            iv_pop_healthdata_1.setVisibility(View.INVISIBLE);
            iv_pop_healthdata_3.setVisibility(View.INVISIBLE);
            tv_pop_healthdata_2.setTextColor(getResources().getColor(R.color.bg_steptrail_top));
            tv_pop_healthdata_1.setTextColor(getResources().getColor(R.color.br_colorTitle));
            tv_pop_healthdata_3.setTextColor(getResources().getColor(R.color.br_colorTitle));
        }else if(pendingChoice == 3){
            iv_pop_healthdata_3.setVisibility(View.INVISIBLE);
            iv_pop_healthdata_1.setVisibility(View.INVISIBLE);
            iv_pop_healthdata_2.setVisibility(View.INVISIBLE);
            tv_pop_healthdata_3.setTextColor(getResources().getColor(R.color.bg_steptrail_top));
            tv_pop_healthdata_1.setTextColor(getResources().getColor(R.color.br_colorTitle));
            tv_pop_healthdata_2.setTextColor(getResources().getColor(R.color.br_colorTitle));
        }
        //popupWindow
        rl_healthdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击，不关闭弹窗
            }
        });
        ll_pop_healthdata_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In avatar mode, rows 1 and 2 launch the camera or the gallery and close the
                // popup at once. In the other modes they only move the highlight.
                if(flag == 5){   //照相
                    openCamera();
                    popupWindow.dismiss();
                    popupWindow = null;
                }else{
                    pendingChoice = 1;
                    iv_pop_healthdata_1.setVisibility(View.INVISIBLE);
                    iv_pop_healthdata_2.setVisibility(View.INVISIBLE);
                    iv_pop_healthdata_3.setVisibility(View.INVISIBLE);
                    tv_pop_healthdata_1.setTextColor(getResources().getColor(R.color.bg_steptrail_top));
                    tv_pop_healthdata_2.setTextColor(getResources().getColor(R.color.br_colorTitle));
                    tv_pop_healthdata_3.setTextColor(getResources().getColor(R.color.br_colorTitle));
                }
            }
        });
        ll_pop_healthdata_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flag == 5){   //相册
                    pickImageFromGallery();
                    popupWindow.dismiss();
                    popupWindow = null;
                }else{
                    pendingChoice = 2;
                    iv_pop_healthdata_1.setVisibility(View.INVISIBLE);
                    iv_pop_healthdata_2.setVisibility(View.INVISIBLE);
                    iv_pop_healthdata_3.setVisibility(View.INVISIBLE);
                    tv_pop_healthdata_2.setTextColor(getResources().getColor(R.color.bg_steptrail_top));
                    tv_pop_healthdata_1.setTextColor(getResources().getColor(R.color.br_colorTitle));
                    tv_pop_healthdata_3.setTextColor(getResources().getColor(R.color.br_colorTitle));
                }
            }
        });
        ll_pop_healthdata_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingChoice = 3;
                iv_pop_healthdata_1.setVisibility(View.INVISIBLE);
                iv_pop_healthdata_2.setVisibility(View.INVISIBLE);
                iv_pop_healthdata_3.setVisibility(View.INVISIBLE);
                tv_pop_healthdata_3.setTextColor(getResources().getColor(R.color.bg_steptrail_top));
                tv_pop_healthdata_1.setTextColor(getResources().getColor(R.color.br_colorTitle));
                tv_pop_healthdata_2.setTextColor(getResources().getColor(R.color.br_colorTitle));
            }
        });
        // The bottom button runs applyChoice(flag) and then closes. For flag 5, where the button
        // reads cancel, applyChoice matches none of its branches, so it only checks the network,
        // creates an empty archive if needed and resets pendingChoice.
        tv_pop_healthdata_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存选项
                applyChoice(flag);
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        // Height is the real screen height minus the navigation bar when one is present. For
        // example, 2340 px minus a 126 px bar gives a 2214 px popup anchored at the top-left of
        // the decor view.
        int navBarHeight = 0;
        if(ScreenUtil.hasNavigationBar(this)){
            navBarHeight = ScreenUtil.getNavigationBarHeight(this);
        }
        //高度去掉虚拟按键栏
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.getRealScreenHeight(this) - navBarHeight, true);
        popupWindow.setTouchable(true);
        // Above API 21, clipping is turned off so the popup may extend past the screen bounds it
        // would otherwise be clipped to.
        if(Build.VERSION.SDK_INT>21) {
            popupWindow.setClippingEnabled(false);
        }
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(HealthDataActivity.this.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    /**
     * @param choice 当前饮食选择
     * @desc 饮食PopupWindow
     */
    public void showDietPopup(int choice, String diet_ext) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (popupWindow != null) {
            return;
        }

        View view = LayoutInflater.from(HealthDataActivity.this).inflate(R.layout.pop_healthdata_diet, null, false);
        RelativeLayout rl_healthdata = view.findViewById(R.id.rl_healthdata_diet);
        //
        final RelativeLayout rl_pop_healthdata_diet_1 = view.findViewById(R.id.rl_pop_healthdata_diet_1);
        final ImageView iv_pop_healthdata_diet_1 = view.findViewById(R.id.iv_pop_healthdata_diet_1);
        final RelativeLayout rl_pop_healthdata_diet_2 = view.findViewById(R.id.rl_pop_healthdata_diet_2);
        final ImageView iv_pop_healthdata_diet_2 = view.findViewById(R.id.iv_pop_healthdata_diet_2);
        //扩展
        final RelativeLayout rl_pop_healthdata_dietext_1 = view.findViewById(R.id.rl_pop_healthdata_dietext_1);
        final ImageView iv_pop_healthdata_dietext_1 = view.findViewById(R.id.iv_pop_healthdata_dietext_1);
        final RelativeLayout rl_pop_healthdata_dietext_2 = view.findViewById(R.id.rl_pop_healthdata_dietext_2);
        final ImageView iv_pop_healthdata_dietext_2 = view.findViewById(R.id.iv_pop_healthdata_dietext_2);
        final RelativeLayout rl_pop_healthdata_dietext_3 = view.findViewById(R.id.rl_pop_healthdata_dietext_3);
        final ImageView iv_pop_healthdata_dietext_3 = view.findViewById(R.id.iv_pop_healthdata_dietext_3);
        final RelativeLayout rl_pop_healthdata_dietext_4 = view.findViewById(R.id.rl_pop_healthdata_dietext_4);
        final ImageView iv_pop_healthdata_dietext_4 = view.findViewById(R.id.iv_pop_healthdata_dietext_4);
        //
        final TextView tv_pop_healthdata_diet_save = view.findViewById(R.id.tv_pop_healthdata_diet_save);
        //
        dietChoice = choice;
        // With choice 0, neither diet icon is set here, so both keep the layout's default images.
        if (dietChoice == 1) {
            iv_pop_healthdata_diet_1.setBackgroundResource(R.mipmap.br_icon_health_xuanzhe);
            iv_pop_healthdata_diet_2.setBackgroundResource(R.mipmap.br_icon_health_data_weixuan);
        } else if (dietChoice == 2) {
            iv_pop_healthdata_diet_2.setBackgroundResource(R.mipmap.br_icon_health_xuanzhe);
            iv_pop_healthdata_diet_1.setBackgroundResource(R.mipmap.br_icon_health_data_weixuan);
        }
        //是否含有扩展项目
        dietExtChoice = diet_ext == null ? "" : diet_ext;
        if(!TextUtils.isEmpty(dietExtChoice) && dietExtChoice.contains("1")){
            iv_pop_healthdata_dietext_1.setBackgroundResource(R.mipmap.br_icon_duoxuan);
        }else{
            iv_pop_healthdata_dietext_1.setBackgroundResource(R.mipmap.br_icon_weixuan);
        }
        if(!TextUtils.isEmpty(dietExtChoice) && dietExtChoice.contains("2")){
            iv_pop_healthdata_dietext_2.setBackgroundResource(R.mipmap.br_icon_duoxuan);
        }else{
            iv_pop_healthdata_dietext_2.setBackgroundResource(R.mipmap.br_icon_weixuan);
        }
        if(!TextUtils.isEmpty(dietExtChoice) && dietExtChoice.contains("3")){
            iv_pop_healthdata_dietext_3.setBackgroundResource(R.mipmap.br_icon_duoxuan);
        }else{
            iv_pop_healthdata_dietext_3.setBackgroundResource(R.mipmap.br_icon_weixuan);
        }
        if(!TextUtils.isEmpty(dietExtChoice) && dietExtChoice.contains("4")){
            iv_pop_healthdata_dietext_4.setBackgroundResource(R.mipmap.br_icon_duoxuan);
        }else{
            iv_pop_healthdata_dietext_4.setBackgroundResource(R.mipmap.br_icon_weixuan);
        }
        //popupWindow
        rl_healthdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击，不关闭弹窗
            }
        });
        rl_pop_healthdata_diet_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dietChoice = 1;
                iv_pop_healthdata_diet_1.setBackgroundResource(R.mipmap.br_icon_healthdata_selected);
                iv_pop_healthdata_diet_2.setBackgroundResource(R.drawable.br_shape_circle_healthdata_diet);
            }
        });
        rl_pop_healthdata_diet_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dietChoice = 2;
                iv_pop_healthdata_diet_2.setBackgroundResource(R.mipmap.br_icon_healthdata_selected);
                iv_pop_healthdata_diet_1.setBackgroundResource(R.drawable.br_shape_circle_healthdata_diet);
            }
        });
        rl_pop_healthdata_dietext_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles one extra by removing or appending its digit. For example, "13" becomes
                // "1" when extra 3 is tapped and "132" when extra 2 is tapped.
                if(!TextUtils.isEmpty(dietExtChoice) && dietExtChoice.contains("1")){
                    dietExtChoice = dietExtChoice.replace("1", "");
                    iv_pop_healthdata_dietext_1.setBackgroundResource(R.mipmap.br_icon_healthdata_deitext_normal);
                }else{
                    dietExtChoice += "1";
                    iv_pop_healthdata_dietext_1.setBackgroundResource(R.mipmap.br_icon_healthdata_deitext_passed);
                }
            }
        });
        rl_pop_healthdata_dietext_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(dietExtChoice) && dietExtChoice.contains("2")){
                    dietExtChoice = dietExtChoice.replace("2", "");
                    iv_pop_healthdata_dietext_2.setBackgroundResource(R.mipmap.br_icon_healthdata_deitext_normal);
                }else{
                    dietExtChoice += "2";
                    iv_pop_healthdata_dietext_2.setBackgroundResource(R.mipmap.br_icon_healthdata_deitext_passed);
                }
            }
        });
        rl_pop_healthdata_dietext_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(dietExtChoice) && dietExtChoice.contains("3")){
                    dietExtChoice = dietExtChoice.replace("3", "");
                    iv_pop_healthdata_dietext_3.setBackgroundResource(R.mipmap.br_icon_healthdata_deitext_normal);
                }else{
                    dietExtChoice += "3";
                    iv_pop_healthdata_dietext_3.setBackgroundResource(R.mipmap.br_icon_healthdata_deitext_passed);
                }
            }
        });
        rl_pop_healthdata_dietext_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(dietExtChoice) && dietExtChoice.contains("4")){
                    dietExtChoice = dietExtChoice.replace("4", "");
                    iv_pop_healthdata_dietext_4.setBackgroundResource(R.mipmap.br_icon_healthdata_deitext_normal);
                }else{
                    dietExtChoice += "4";
                    iv_pop_healthdata_dietext_4.setBackgroundResource(R.mipmap.br_icon_healthdata_deitext_passed);
                }
            }
        });
        // With no network, the popup closes and the edits are discarded. Otherwise the result is
        // compared with the original choice and extras string as plain strings, so order matters.
        // Opening with "13" and toggling 1 off and on gives "31", which counts as a change and is
        // saved.
        tv_pop_healthdata_diet_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存选项
                if (!NetWorkUtils.isAvailable(HealthDataActivity.this)) {
                    ToastUtil.showNetworkErrorMsg();
                    popupWindow.dismiss();
                    popupWindow = null;
                }else{
                    boolean isNeedSave = true;
                    if(choice == dietChoice && dietExtChoice.equals(diet_ext == null ? "" : diet_ext)){
                        isNeedSave = false;
                    }
                    // setDiet refreshes both labels and assigns this.diet only for codes 1–2. The
                    // two assignments after it set diet and dietExt directly, so the fields match
                    // the popup even when dietChoice is 0.
                    setDiet(dietChoice, dietExtChoice);
                    dietExt = dietExtChoice;
                    diet = dietChoice;
                    dietExtChoice = "";
                    dietChoice = 0;
                    popupWindow.dismiss();
                    popupWindow = null;
                    if(isNeedSave){
                        // The archive sent carries all five current values, not just the diet,
                        // because it is rebuilt from the activity fields before every save.
                        if (archive == null) {
                            archive = new ArchiveEntity();
                        }
                        archive.smoking = smoking;
                        archive.drinking = drinking;
                        archive.sleep = sleep;
                        archive.diet = diet;
                        archive.dietExt = dietExt;
                        ((HealthDataPresenter) presenter).saveHealthDataRecord(name, sex, birthday,
                                null, archive, null, true);
                    }
                }
            }
        });
        int navBarHeight = 0;
        if(ScreenUtil.hasNavigationBar(this)){
            navBarHeight = ScreenUtil.getNavigationBarHeight(this);
        }
        //高度去掉虚拟按键栏
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.getRealScreenHeight(this) - navBarHeight, true);
        popupWindow.setTouchable(true);
        if(Build.VERSION.SDK_INT>21) {
            popupWindow.setClippingEnabled(false);
        }
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(HealthDataActivity.this.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    /*
     * @desc 保存选项
     * @param flag(1：性别，2：吸烟，3：饮酒，4：睡眠)
     * */
    private void applyChoice(int flag) {
        //网络判断
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtil.showNetworkErrorMsg();
            return;
        }
        if (archive == null) {
            archive = new ArchiveEntity();
        }
        boolean isNeedSave = true;
        // Each branch updates the field and label for the chosen row but saves only when the new
        // value differs from the old one. Row 0, meaning nothing picked, saves nothing. Sex is
        // sent without an archive, while smoking, drinking and sleep send the full archive.
        if (flag == 1) {
            if (pendingChoice == 1) {
                if(!"M".equals(sex)){
                    isNeedSave = true;
                }else{
                    isNeedSave = false;
                }
                sex = "M";
                tvHealthdataSex.setText(getResources().getString(R.string.myphone_sex_men));
            } else if (pendingChoice == 2) {
                if(!"F".equals(sex)){
                    isNeedSave = true;
                }else{
                    isNeedSave = false;
                }
                sex = "F";
                tvHealthdataSex.setText(getResources().getString(R.string.myphone_sex_woman));
            }else{
                isNeedSave = false;
            }
            if(isNeedSave){
                ((HealthDataPresenter) presenter).saveHealthDataRecord(name, sex, birthday,
                        null, null, null, true);
                //性别头像变更--start
                if(!TextUtils.isEmpty(sex) && "M".equals(sex)){
                    if(TextUtils.isEmpty(imagePath) &&
                            (TextUtils.isEmpty(headUrl) ||
                                    (!headUrl.endsWith(".jpg") && !headUrl.endsWith(".JPG") && !headUrl.endsWith(".png") && !headUrl.endsWith(".PNG")))
                            ){
                        ivHealthdataHead.setImageResource(R.mipmap.br_icon_userdefault_male_big);
                    }
                }else if(!TextUtils.isEmpty(sex) && "F".equals(sex)){
                    if(TextUtils.isEmpty(imagePath) &&
                            (TextUtils.isEmpty(headUrl) ||
                                    (!headUrl.endsWith(".jpg") && !headUrl.endsWith(".JPG") && !headUrl.endsWith(".png") && !headUrl.endsWith(".PNG") ))
                            ){
                        ivHealthdataHead.setImageResource(R.mipmap.br_icon_userdefault_female_big);
                    }
                }
                //性别头像变更--end
            }
        } else if (flag == 2) {
            if (pendingChoice == 1) {
                if(!(smoking == 1)){
                    isNeedSave = true;
                }else{
                    isNeedSave = false;
                }
                smoking = 1;
                tvHealthdataSmoking.setText(getResources().getString(R.string.yes));
            } else if (pendingChoice == 2) {
                if(!(smoking == 2)){
                    isNeedSave = true;
                }else{
                    isNeedSave = false;
                }
                smoking = 2;
                tvHealthdataSmoking.setText(getResources().getString(R.string.no));
            }else{
                isNeedSave = false;
            }
            if(isNeedSave){
                archive.smoking = smoking;
                archive.drinking = drinking;
                archive.sleep = sleep;
                archive.diet = diet;
                archive.dietExt = dietExt;
                ((HealthDataPresenter) presenter).saveHealthDataRecord(name, sex, birthday,
                        null, archive, null, true);
            }
        } else if (flag == 3) {
            if (pendingChoice == 1) {
                if(!(drinking == 1)){
                    isNeedSave = true;
                }else{
                    isNeedSave = false;
                }
                drinking = 1;
                tvHealthdataDrinking.setText(getResources().getString(R.string.yes));
            } else if (pendingChoice == 2) {
                if(!(drinking == 2)){
                    isNeedSave = true;
                }else{
                    isNeedSave = false;
                }
                drinking = 2;
                tvHealthdataDrinking.setText(getResources().getString(R.string.no));
            }else{
                isNeedSave = false;
            }
            if(isNeedSave){
                archive.smoking = smoking;
                archive.drinking = drinking;
                archive.sleep = sleep;
                archive.diet = diet;
                archive.dietExt = dietExt;
                ((HealthDataPresenter) presenter).saveHealthDataRecord(name, sex, birthday,
                        null, archive, null, true);
            }
        } else if (flag == 4) { //睡眠
            if (pendingChoice == 1) {
                if(!(sleep == 1)){
                    isNeedSave = true;
                }else{
                    isNeedSave = false;
                }
                sleep = 1;
                tvHealthdataSleep.setText(getResources().getString(R.string.regular));
            } else if (pendingChoice == 2) {
                if(!(sleep == 2)){
                    isNeedSave = true;
                }else{
                    isNeedSave = false;
                }
                sleep = 2;
                tvHealthdataSleep.setText(getResources().getString(R.string.irregular));
            } else if (pendingChoice == 3) {
                if(!(sleep == 3)){
                    isNeedSave = true;
                }else{
                    isNeedSave = false;
                }
                sleep = 3;
                tvHealthdataSleep.setText(getResources().getString(R.string.insomnia));
            }else{
                isNeedSave = false;
            }
            if(isNeedSave){
                archive.smoking = smoking;
                archive.drinking = drinking;
                archive.sleep = sleep;
                archive.diet = diet;
                archive.dietExt = dietExt;
                ((HealthDataPresenter) presenter).saveHealthDataRecord(name, sex, birthday,
                        null, archive, null, true);
            }
        }
        pendingChoice = 0;
    }

    //选择照片
    private void pickImageFromGallery() {
        // Opens the system image picker on external media images. The result arrives as request
        // 301 and goes to handlePickResult.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, 301);
    }

    /**
     * A GridLayoutManager whose vertical scrolling can be turned off. canScrollVertically returns
     * true only when the flag is set and the superclass also allows scrolling.
     */
    class NonScrollLayoutManager extends GridLayoutManager{
        public NonScrollLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        /**
         * Defaults to true, so the manager behaves like a plain GridLayoutManager until
         * setScrollEnabled(false) is called, as initView does.
         */
        private boolean isScrollEnabled = true;

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            //默认true，修改为可配置，
            return isScrollEnabled && super.canScrollVertically();
        }
    }

    /**
     * Adds a top gap of spacing pixels to tags outside the first row. Positions 0–2 are treated as
     * the first row, which matches the three-column grid. With spacing 30, position 4 gets top 30
     * while positions 1 and 2 get 0.
     */
    private class TagSpacingDecoration extends RecyclerView.ItemDecoration{
        private int spacing;

        public TagSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPositon = parent.getChildPosition(view);
            // Adapter position 0 skips the assignment entirely and leaves outRect as passed in.
            // Positions 1 and 2 get 0 explicitly through the layout-position check.
            if(itemPositon != 0){
                int position = parent.getChildLayoutPosition(view);
                if (position == 0 || position == 1 || position == 2) {
                    outRect.top = 0;
                } else {
                    outRect.top = spacing;
                }
            }
        }
    }

    /**
     * Dismisses any open popup as the activity is destroyed, so its window is not left attached to
     * a finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
