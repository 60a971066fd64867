/*
 * Runs course and skin downloads on the IntentService worker thread, choosing the job from the
 * intent extras. Course downloads are keyed by the MD5 of their URL in a database record that
 * stores how many bytes arrived. A failed transfer therefore resumes with an HTTP Range request
 * into a .tmp file, which on success is renamed and unzipped into the course directory. Skin
 * downloads start again from byte 0 each time. DownUrlQueue holds the URLs in flight, each
 * callback removes its URL when it finishes or fails, and progress and outcome go out as events
 * through EventBusUtils.
 */
package com.ralnevex.main.function.aicards.course.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.ralnevex.common.helper.StoragePaths;
import com.ralnevex.dao.CourseEntityDao;
import com.ralnevex.data.DaoFactory;
import com.ralnevex.entity.CourseEntity;
import com.ralnevex.main.function.aicards.course.event.DownloadEvent;
import com.ralnevex.main.function.aicards.course.event.SkinDownloadEvent;
import com.ralnevex.main.function.settings.entity.SkinEntity;
import com.ralnevex.utils.DownUrlQueue;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.MD5Util;
import com.ralnevex.utils.file.ZipUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public class DownloadService extends IntentService {

  /**
   * 开启下载.
   */
  public static synchronized void startDownload(Context context, String url) {
    // With no network the call does nothing and reports nothing; otherwise the URL travels as the
    // url extra, which onHandleIntent treats as a course download because isStop is absent.
    if (NetWorkUtils.isAvailable(context)) {
      Intent intent = new Intent(context, DownloadService.class);
      intent.putExtra("url", url);
      context.startService(intent);
    }
  }

  public DownloadService() {
    super("DownloadService");
  }

  @Override
  protected void onHandleIntent(@Nullable Intent intent) {
    if (intent == null) {
      return;
    }
    // A key_skin extra takes precedence over url; isStop true turns the url request into a cancel
    // of the request tagged with that URL, and an intent with neither extra is ignored.
    if (intent.hasExtra("key_skin")) {
      downloadSkin((SkinEntity) intent.getParcelableExtra("key_skin"));
    } else {
      boolean isStop = intent.getBooleanExtra("isStop", false);
      if (intent.hasExtra("url")) {
        String url = intent.getStringExtra("url");
        if (isStop) {
          cancelDownload(url);
        } else {
          downloadCourse(url);
        }
      }
    }
  }

  //----------------------------------------下载课程作业---------------------------------------------

  private void downloadCourse(String url) {
    try {
      // fileName is the last path segment of the URL and becomes the name of the finished file in
      // the course directory.
      String fileName = url.substring(url.lastIndexOf(File.separator) + 1);
      // The record is looked up by the MD5 of the URL, so one URL maps to one row and its saved
      // byte count.
      String md5 = MD5Util.encode(url);
      CourseEntity courseEntity = DaoFactory.getGeneralDao()
          .queryRaw2(CourseEntity.class, "where " +
              CourseEntityDao.Properties.Sourcemd5.columnName
              + " = ?", md5);
      // A first-time URL gets a fresh record with zero bytes, inserted before the request starts
      // so that onError can later update it.
      if (courseEntity == null) {
        courseEntity = new CourseEntity();
        courseEntity.setSource(url);
        courseEntity.setDownloadSize(0L);
        courseEntity.setIsDownloadFinish(false);
        courseEntity.setIsDownloading(false);
        courseEntity.setName(fileName);
        courseEntity.setSourcemd5(md5);
        courseEntity.setRecordTime(System.currentTimeMillis());
        DaoFactory.getGeneralDao().insertObject(courseEntity);
      }
      // Without this, a null size would put bytes=null- into the Range header.
      if (courseEntity.getDownloadSize() == null) {
        courseEntity.setDownloadSize(0L);
      }
      // A URL already in DownUrlQueue is being fetched, so a second request is skipped; the record
      // is still created or loaded first.
      if (DownUrlQueue.isContains(url)) {
        return;
      }
      DownUrlQueue.addDownUrl(url);
      // Tagging with the URL lets cancelDownload stop this request; the Range header asks for
      // bytes from the saved offset, for example bytes=40- after 40 bytes arrived earlier.
      OkHttpUtils
          .get()
          .tag(url)
          .url(url)
          .addHeader("Range", "bytes=" + courseEntity.getDownloadSize() + "-")
          .build()
          .execute(new CourseDownloadCallback(
              StoragePaths.getCourseDir().getAbsolutePath(), courseEntity));
    } catch (Exception ignore) {
    }
  }

  private void cancelDownload(String url) {
    OkHttpUtils.getInstance().cancelTag(url);
  }

  /**
   * Per-request callback holding the record's name, URL and saved offset; startSize is the byte
   * count already on disk and currentSize the bytes received in this request.
   */
  private class CourseDownloadCallback extends FileCallBack {

    private String fileName;
    private String tempFileName;
    private String saveDir;
    private long startSize;
    private String url;
    private String sourcemd5;
    private CourseEntity entity;
    private long currentSize;
    private int lastProgress;

    CourseDownloadCallback(String destFileDir, CourseEntity courseEntity) {
      super(destFileDir, courseEntity.getName());
      fileName = courseEntity.getName();
      tempFileName = courseEntity.getName() + ".tmp";
      saveDir = destFileDir;
      startSize = courseEntity.getDownloadSize();
      url = courseEntity.getSource();
      sourcemd5 = courseEntity.getSourcemd5();
      entity = courseEntity;
    }

    void updateProgress(long currentSize, long total, int id) {
      this.currentSize = currentSize;
      // Progress counts earlier bytes too: with startSize 40, total 60 remaining and currentSize
      // 30, (30+40)*100/(40+60) gives 70. An event with code 1 goes out only when progress beats
      // the last posted value by 3 or more points.
      int progress = (int) ((this.currentSize + startSize) * 100 / (startSize + total));
      if (progress - lastProgress > 2) {
        Logger.e("进度==" + progress);
        Logger.e("currentSize==" + currentSize + " oldSize==" + startSize + " total" + "=" +
            total);
        EventBusUtils.postAsync(new DownloadEvent(progress, 1, url));
        lastProgress = progress;
      }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
      try {
        Logger.e("保存下载进度");
        // Saving startSize plus currentSize lets the next downloadCourse call resume from there;
        // removing the URL from the queue allows that retry, and code 3 reports the failure with
        // the last posted progress.
        entity.setDownloadSize(currentSize + startSize);
        DaoFactory.getGeneralDao().update2(entity);
        DownUrlQueue.remove(url);
        EventBusUtils.postAsync(new DownloadEvent(lastProgress, 3, url));
      } catch (Exception e1) {
        e1.printStackTrace();
        EventBusUtils.postAsync(new DownloadEvent(lastProgress, 3, url));
      }
    }

    public void onDownloadComplete(File file, int id) {
      Logger.e("下载成功");
      // Deleting the record means a later download of the same URL starts from byte 0; the temp
      // file is renamed to the final name before being unzipped into the same directory, with the
      // URL's hash code passed along.
      DaoFactory.getGeneralDao().delete(entity);
      File tempFile = new File(saveDir, tempFileName);
      File destFile = new File(saveDir, fileName);
      tempFile.renameTo(destFile);

      DownUrlQueue.remove(url);
      ZipUtil.unZipFile(destFile, saveDir, url.hashCode());
    }

    @Override
    public File saveFile(Response response, int id) throws IOException {
      int bufferSize = 2048;
      int len = 0;
      InputStream is = null;
      FileOutputStream fos = null;
      try {
        is = response.body().byteStream();
        // total is the length of this response body, which for a 206 reply is only the remaining
        // part, so updateProgress adds startSize back in.
        final long total = response.body().contentLength();
        long sum = 0;
        File dir = new File(saveDir);
        if (!dir.exists()) {
          dir.mkdirs();
        }
        File file = new File(dir, tempFileName);
        // Any status other than 206 means the whole file was sent, so startSize drops to 0, the
        // temp file is overwritten rather than extended, and progress is computed without the old
        // offset.
        if (response.code() != 206) {
          startSize = 0;
        }
        // Append so a resumed (Range) download continues the partial file
        fos = new FileOutputStream(file, startSize > 0);
        byte[] buf = new byte[bufferSize];
        while ((len = is.read(buf)) != -1) {
          sum += len;
          fos.write(buf, 0, len);
          updateProgress(sum, total, id);
        }
        fos.flush();
        return file;
      } finally {
        // Close errors are swallowed so they cannot replace the returned file or an exception from
        // the copy loop.
        try {
          response.body().close();
          if (is != null) {
            is.close();
          }
        } catch (IOException e) {
        }
        try {
          if (fos != null) {
            fos.close();
          }
        } catch (IOException e) {
        }
        Logger.e("保存文件---");
      }
    }

    @Override
    public void onResponse(File response, int id) {
      // Completion runs here, after the temp file has been fully written by saveFile.
      onDownloadComplete(response, id);
    }
  }

  //----------------------------------------下载皮肤---------------------------------------------
  private void downloadSkin(SkinEntity skin) {
    // A skin URL already in flight has its earlier request cancelled and is fetched again, whereas
    // a repeated course URL is skipped.
    String downloadUrl = skin.getDownloadUrl();
    if (DownUrlQueue.isContains(downloadUrl)) {
      OkHttpUtils.getInstance().cancelTag(downloadUrl);
    }
    DownUrlQueue.addDownUrl(downloadUrl);
    File tempFile = skin.getDownloadTempFile();
    if (tempFile == null) {
      return;
    }
    // Any partial temp file is deleted, so skin downloads never resume.
    if (tempFile.exists()) {
      tempFile.delete();
    }
    OkHttpUtils.get().tag(downloadUrl).url(downloadUrl).build().execute(
        new SkinDownloadCallback(skin));
  }

  /**
   * Skin callback: parseNetworkResponse streams the body into the skin's temp file, onResponse
   * moves it to the skin's final file, and onError clears the queue entry and posts code 3;
   * mProgress keeps the last posted percentage.
   */
  private class SkinDownloadCallback extends Callback<File> {

    private int mProgress;
    private final SkinEntity skin;

    public SkinDownloadCallback(SkinEntity skin) {
      this.skin = skin;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
      return saveFile(response, id);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
      // A skin without an id is reported with id 0 in each of its events.
      Long entityId = skin.getId();
      if (entityId == null) {
        entityId = 0L;
      }
      try {
        DownUrlQueue.remove(skin.getDownloadUrl());
        EventBusUtils.postAsync(new SkinDownloadEvent(mProgress, 3, entityId));
      } catch (Exception e1) {
        e1.printStackTrace();
        EventBusUtils.postAsync(new SkinDownloadEvent(mProgress, 3, entityId));
      }
    }

    @Override
    public void onResponse(File response, int id) {
      onDownloadComplete(response, id);
    }

    public void onDownloadComplete(File file, int id) {
      // If the temp file is null the rename is skipped, yet completion is still posted as code 2
      // with progress 100.
      File tempFile = skin.getDownloadTempFile();
      File destFile = skin.getFile();
      if (tempFile != null) {
        tempFile.renameTo(destFile);
      }
      DownUrlQueue.remove(skin.getDownloadUrl());
      Long entityId = skin.getId();
      if (entityId == null) {
        entityId = 0L;
      }
      EventBusUtils.postAsync(new SkinDownloadEvent(100, 2, entityId));
    }

    File saveFile(Response response, int id) throws IOException {
      int bufferSize = 2048;
      int len;
      InputStream is = null;
      FileOutputStream fos = null;
      try {
        is = response.body().byteStream();
        final long total = response.body().contentLength();
        long sum = 0;
        File dir = skin.getDownloadTempFile();
        // The temp file's parent directory is created first so that the FileOutputStream can open
        // the file.
        File parentFile = dir.getParentFile();
        if (!parentFile.exists()) {
          parentFile.mkdirs();
        }
        // Opened without append, so each download overwrites the file.
        fos = new FileOutputStream(dir);
        byte[] buf = new byte[bufferSize];
        while ((len = is.read(buf)) != -1) {
          sum += len;
          fos.write(buf, 0, len);
          updateProgress(sum, total, id);
        }
        fos.flush();
        return dir;
      } finally {
        try {
          if (response.body() != null) {
            response.body().close();
          }
          if (is != null) {
            is.close();
          }
        } catch (IOException e) {
        }
        try {
          if (fos != null) {
            fos.close();
          }
        } catch (IOException e) {
        }
      }
    }

    void updateProgress(long current, long total, int id) {
      // For example, 512 of 1024 bytes gives 50; an event goes out when progress rises by 3 or
      // more points, or on first reaching 100, so a small final step still reports 100.
      int progress = (int) (current * 100 / total);
      if (progress - mProgress > 2 || progress == 100 && mProgress < 100) {
        Long entityId = skin.getId();
        if (entityId == null) {
          entityId = 0L;
        }
        EventBusUtils.postAsync(new SkinDownloadEvent(progress, 1, entityId));
        mProgress = progress;
      }
    }
  }
}
