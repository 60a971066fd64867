/*
 * Uploads practice records stored as a JSON list in SPUtils and deletes them once the server
 * accepts them. startUploadIfNeeded parses the list into the static field list before starting the
 * service, and the worker thread then sends that same list. After a failure the stored entry
 * stays, so a later call retries it.
 */
package com.ralnevex.main.function.aicards.course.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.function.aicards.course.entity.CourseShare;
import com.ralnevex.main.function.aicards.course.entity.CourseUpdate;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ExerCourseService extends IntentService {

  private static ArrayList<CourseUpdate> list;

  /**
   * 开启课程上传.
   */
  public static final synchronized void startUploadIfNeeded(Context context) {
    // Without network, or when the entry is empty or missing, no service starts and the stored
    // list is left as is.
    if (NetWorkUtils.isAvailable(context)) {
      Gson gson = new Gson();
      String courseListStr = SPUtils.getString("courseexerlist", "");
      Type type = new TypeToken<ArrayList<CourseUpdate>>() {
      }.getType();
      list = gson.fromJson(courseListStr, type);
      if (list == null || list.size() <= 0) {
        return;
      }
      Intent intent = new Intent(context, ExerCourseService.class);
      context.startService(intent);
    }
  }

  public ExerCourseService() {
    super("ExerCourseService");
  }

  @Override
  protected void onHandleIntent(@Nullable Intent intent) {
    uploadPractice();
  }

  private void uploadPractice() {
    UserApi.addCoursePractice(list, new ResponseCallback<BaseEntity>() {

      @Override
      public void onSuccess(BaseEntity o) {
        try {
          // The stored list is cleared only when the reply succeeds and carries a CourseShare
          // result; any other reply keeps it for the next upload.
          if (o.isSuccess() && o.result instanceof CourseShare) {
            SPUtils.remove("courseexerlist");
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFail(int code, @Nullable String msg) {
      }
    });
  }
}
