/*
 * Collects usage events (a numeric function id plus an optional extra map) and buffers them as one
 * JSON object per line in day-named text files under a cache directory. It then posts them in
 * batches, together with a device-info block, to a Retrofit endpoint. init must run first: it
 * builds the API service, registers the network receiver, sets the cache directory and fills the
 * shared DeviceInfo. Report calls drop quick repeats; saveItem then either appends through an
 * in-memory queue or, on a pool thread under the class lock, reads the oldest file and sends it
 * with the new item. The static flags uploading and writingFile, plus sendList, currentFile and
 * uploadCount, link tryUpload to send, which trims the file on success and flushes queued writes
 * in its finally block.
 */
package com.ralnevex.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ralnevex.net.ApiClient;
import com.ralnevex.net.DataCallback;
import com.ralnevex.sdk.AiSDK;
import com.ralnevex.statistics.callback.LocationInfo;
import com.ralnevex.statistics.api.ApiCaller;
import com.ralnevex.statistics.api.ApiService;
import com.ralnevex.statistics.util.EnvUtils;
import com.ralnevex.statistics.util.Logger2;
import com.ralnevex.statistics.entity.BaseEntity;
import com.ralnevex.statistics.entity.DataItem;
import com.ralnevex.statistics.entity.DeviceInfo;
import com.ralnevex.utils.AppUtils;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.device.DeviceUtil;
import com.ralnevex.utils.device.SIMUtil;
import com.ralnevex.utils.file.FileUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.thread.ThreadPool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * 统计数据上报
 * 数据写入文件保存
 * 在以下情况下上传数据：
 * 1.每50条数据上传一次 或者 每半个小时上传一次数据（网络异常时暂时不上传）
 * 2.收到网络恢复广播上传数据
 */

public class DataReporter {

    /**
     * Built from the client's Retrofit instance in init; both the blocking post in send and the
     * async post in sendWithoutRetry go through it.
     */
    private static ApiService apiService;//上传api 接口

    /**
     * Null until init runs, so init must come before setAppInfo, setUid or any report;
     * buildPayload refreshes its network, SIM, MAC and location fields before every batch.
     */
    private static DeviceInfo deviceInfo;

    /**
     * Set only through setLocationInfo; buildPayload copies province, city and location string
     * only when this is non-null.
     */
    private static LocationInfo locationInfo;

    /**
     * Holds items waiting to be appended to today's file: writeItem offers and flushQueue drains,
     * so items reported during a write or an upload wait here until the next flush.
     */
    private static ConcurrentLinkedQueue<DataItem> itemQueue = new ConcurrentLinkedQueue<>();

    /**
     * Together with lastFunc this forms the repeat filter: the same id arriving less than 1000 ms
     * after the last accepted one is dropped.
     */
    private static long lastReportTime;//上次上报时间 1秒内重复不计
    /**
     * Set only after a successful blocking send; zero means nothing was uploaded since the process
     * started, which lowers the first batch threshold to 4 lines and disables the 30-minute rule.
     */
    private static long lastUploadTime;//上次上传的时间

    private static int lastFunc;//上一个执行的功能id

    private static boolean writingFile;//正在写文件,防止多次写入
    /**
     * Set by tryUpload and send and cleared in send's finally; while true, saveItem only queues,
     * writeItem does not flush and the receiver skips uploads.
     */
    private static boolean uploading;//正在进行数据的上传

    /**
     * Every file in this directory is treated as a data file named year-month-day.txt; line
     * counts, oldest-file lookup and expiry all scan it.
     */
    private static File cacheDir; //数据缓存文件路径

    private static NetworkReceiver networkReceiver;

    private static Context mContext;
    private static String baseUrl;

    private static boolean enabled = true;

    /**
     * Lines requested from the file for the current batch (4 or 49 in saveItem, 50 in
     * uploadIfThreshold), raised by one when the live item is appended; send compares the batch
     * size with it to decide whether the file was used up.
     */
    private static int uploadCount;

    /**
     * When set to a positive number, its digits replace the leading digits of six-digit ids in
     * applyFuncPrefix.
     */
    private static String funcPrefix; // func 前缀

    /**
     * The batch in flight, shared by tryUpload, send and retrySend; when tryUpload built it, its
     * last element is the live item, which is not in any file.
     */
    private static ArrayList<DataItem> sendList;

    /**
     * The file the batch was read from; send deletes or trims it after a successful response.
     */
    private static File currentFile;

    /**
     * The day name last seen by getFileName; a change triggers the 30-day cleanup once.
     */
    private static String lastFileName;

    /**
     * 初始化统计
     */
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public static void init(Context context, String ds, ApiClient client, String baseUrl,String cacheDirPath) {
        DataReporter.baseUrl = baseUrl;
        mContext = context;
        // The three utility inits come before createApiService and before DeviceInfo reads
        // DeviceUtil, and mContext is set before registerNetworkReceiver uses it for the package
        // name.
        DeviceUtil.init(context);
        EnvUtils.init(context);
        SIMUtil.init(context);
        createApiService(client);
        registerNetworkReceiver();

        cacheDir = new File(cacheDirPath);

        deviceInfo = new DeviceInfo();
        deviceInfo.cty = DeviceUtil.getCountry();
        deviceInfo.lang = DeviceUtil.getLanguage();
        deviceInfo.cpu = DeviceUtil.getHARDWARE();
        deviceInfo.dm = DeviceUtil.getMODEL();
        deviceInfo.osv = DeviceUtil.getVersion();
        deviceInfo.tz = DeviceUtil.getTimeZone();
        int[] wh = DeviceUtil.getWH();
        // Joins the two entries of getWH with an asterisk, e.g. 1080 and 2340 become "1080*2340".
        deviceInfo.reso = wh[0] + "*" + wh[1];
        deviceInfo.ds = ds;


        AppUtils.AppInfo appInfo = AppUtils.getAppInfo(context);
        deviceInfo.appVersionName = appInfo.getVersionName();
        deviceInfo.appVersionCode = String.valueOf(appInfo.getVersionCode());
    }

    private static void registerNetworkReceiver() {
        networkReceiver = new NetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The action is the package name plus a fixed suffix, so only broadcasts sent with exactly
        // that action reach NetworkReceiver.
        intentFilter.addAction(mContext.getPackageName() + ".statitics.network.mcast");
        mContext.registerReceiver(networkReceiver, intentFilter);
    }

    private static void createApiService(ApiClient client) {
        apiService = client.getRetrofit().create(ApiService.class);
    }

    /**
     * ak akv akc chan uid 设置一次
     */
    public static void setAppInfo(String ak, String akv, String akc, String chan, String uid, String plat, String app_id) {
        // These overwrite the shared deviceInfo, so the values go out with the next payload built.
        deviceInfo.ak = ak;
        deviceInfo.akv = akv;
        deviceInfo.akc = akc;
        deviceInfo.chan = chan;
        deviceInfo.uid = uid;
        deviceInfo.plat = plat;
        deviceInfo.app_id = app_id;
    }

    /**
     * uid变化则重新设置uid
     */
    public static void setUid(String uid) {
        // Also called with an empty string after a successful post from uploadAllFiles.
        deviceInfo.uid = uid;
    }

    /**
     * 将指定的 前缀放到接口id前面
     */
    private static int applyFuncPrefix(int func) {
        try {
            // A prefix that is empty, non-numeric (exception caught) or not above zero leaves the
            // id unchanged.
            if (!TextUtils.isEmpty(funcPrefix) && Integer.parseInt(funcPrefix) > 0) {
                String strFunc = String.valueOf(func);
                // 只处理 接口id 长度是6位的
                if (strFunc.length() == 6) {
                    // 判断前缀长度小于接口id 长度
                    if (funcPrefix.length() < strFunc.length()) {
                        // 拼接为新的6位接口id
                        return Integer.parseInt(funcPrefix + strFunc.substring(funcPrefix.length(), strFunc.length()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return func;
    }

    /**
     * 上报执行的接口id
     */
    public static void reportFunc(int func) {
        if (!enabled) {
            return;
        }
        // The prefix is applied before the repeat check, so the filter compares rewritten ids.
        func = applyFuncPrefix(func);
        if (func <= 0) {
            return;
        }
        // Example: id 100002 accepted at t=5000 ms; the same id at 5800 is dropped, while at 6000
        // it passes because 1000 is not below 1000; a different id in between resets lastFunc and
        // lets the repeat through.
        if (func == lastFunc && System.currentTimeMillis() - lastReportTime < 1000) {//1秒内出现的都是重复
            return;
        }
        lastFunc = func;
        lastReportTime = System.currentTimeMillis();
        DataItem item = new DataItem();
        item.func = func + "";
        item.ot = lastReportTime + "";
        // The SDK callback fires on the caller's thread before the item is stored, so it is not
        // delayed by file or network work.
        invokeCallback(func, null);
        saveItem(item);
    }

    /**
     * 上报执行的接口id 并且上报 回调参数
     */
    public static void reportWithExtra(int func, Map<String, Object> param) {
        if (!enabled) {
            return;
        }
        func = applyFuncPrefix(func);
        if (func <= 0) {
            return;
        }
        // Same repeat filter as reportFunc; the extra map is kept by reference in the item and
        // serialised only when it is written or sent.
        if (func == lastFunc && System.currentTimeMillis() - lastReportTime < 1000) {//1秒内出现的都是重复
            return;
        }
        lastFunc = func;
        lastReportTime = System.currentTimeMillis();
        DataItem item = new DataItem();
        item.func = func + "";
        item.extra = param;
        item.ot = lastReportTime + "";
        invokeCallback(func, param);
        saveItem(item);
    }

    /**
     * 同 {@link #reportFunc(int)}
     */
    public static void onEvent(int func) {
        reportFunc(func);
    }

    /**
     * 同 {@link #reportWithExtra(int, Map)}
     */
    public static void report(int func, Map<String, Object> param) {
        reportWithExtra(func, param);
    }

    /**
     * Skips the repeat filter, leaves lastFunc and lastReportTime untouched, and hands the item to
     * tryUpload on a pool thread with isAsync true, so it is posted even when no cached lines
     * exist and without the network check.
     */
    public static void reportAsync(int func, @Nullable Map<String, Object> param) {
        if (!enabled) {
            return;
        }
        func = applyFuncPrefix(func);
        if (func <= 0) {
            return;
        }
        final DataItem item = new DataItem();
        item.func = func + "";
        item.extra = param;
        item.ot = System.currentTimeMillis() + "";
        invokeCallback(func, param);
        ThreadPool.init().execute(new Runnable() {
            @Override
            public void run() {
                // Runs outside the class lock, unlike the saveItem path.
                tryUpload(item, true);
            }
        });
    }

    public static void reportSync(int func, Map<String, Object> param) {
        if (!enabled) {
            return;
        }
        // Here the positive check runs on the raw id before the prefix is applied; there is no
        // repeat filter, but the id and time are recorded, so a reportFunc with the same id within
        // a second is dropped.
        if (func <= 0) {
            return;
        }
        func = applyFuncPrefix(func);
        lastFunc = func;
        lastReportTime = System.currentTimeMillis();
        DataItem item = new DataItem();
        item.func = func + "";
        item.extra = param;
        item.ot = lastReportTime + "";
        invokeCallback(func, param);
        saveItem(item);
    }

    /**
     * 存数据
     */
    private static void saveItem(final DataItem item) {
        //需要上传
        if (!EnvUtils.isNetworkAvailable() || uploading) {
            // With no network, or while an upload holds the file, the item only goes through the
            // queue.
            writeItem(item); // 不满足上传条件 直接写入
        } else {
            ThreadPool.init().execute(new Runnable() {
                @Override
                public void run() {
                    // The lock serialises this block with uploadIfThreshold's; inside it,
                    // getFileName runs for its daily cleanup, and the threshold is 4 lines before
                    // the first upload and 49 afterwards, so the batch with the live item holds 5
                    // or 50.
                    synchronized (DataReporter.class) {
                        //检查文件
                        getFileName();

                        //如果这一次是第一次使用
                        uploadCount = lastUploadTime <= 0 ? 4 : 49;

                        //数据条数达到上传数量
                        if (hasLinesAtLeast(uploadCount)) {
                            // Enough cached lines across all files, counting today's.
                            Logger2.log("DataItem update==" + item.toString());
                            enqueueItem(item);
                            //有1条数据 并且上次上传时间大于上传间隔
                        } else if (hasLinesAtLeast(1) && (lastUploadTime > 0 && (System.currentTimeMillis() - lastUploadTime) >= 1800000L)) {
                            Logger2.log("DataItem update==" + item.toString());
                            enqueueItem(item);
                        } else if (hasPendingFiles()) { //发现老文件 直接进行上传
                            Logger2.log("DataItem update==" + item.toString());
                            enqueueItem(item);
                        } else {
                            // None of the conditions hold, so the item is only appended.
                            writeItem(item);
                        }

                    }
                }
            });
        }
    }

    /**
     * 数据上传 需要读文件 还是用当前数据
     */
    private static void enqueueItem(final DataItem item) {
        tryUpload(item, false);
    }

    /**
     * 尝试上传
     */
    private static void tryUpload(final DataItem item, final boolean isAsync) {
        try {
            // Set before reading so that writeItem calls from other threads only queue instead of
            // appending to the file being read.
            uploading = true;
            currentFile = findUploadFile(); // 找到需要上传的文件
            // Reads up to uploadCount lines from the oldest usable file; a null file gives an
            // empty list.
            sendList = readItems(currentFile, uploadCount); // 读出数据
            // 没数据 并且不是异步上传 直接写入
            if (ListUtils.isEmpty(sendList) && !isAsync) {
                // Cleared before writeItem so the item can be flushed at once instead of waiting
                // in the queue.
                uploading = false;
                writeItem(item);
            } else {
                // For async reports an empty list still goes out, carrying the single live item.
                sendList.add(item); // 当前数据一同上传
                // Example: 49 requested and 49 read makes a batch of 50 against a count of 50, so
                // send trims 49 lines; 20 read makes 21 < 50, so send deletes the whole file.
                uploadCount++; // 当前数据一同上传 数量加一
                send(buildPayload(sendList), true);
            }
        } catch (Exception e) {
            // A failure before send leaves the item unsent and unqueued, and only clears the flag.
            uploading = false;
            e.printStackTrace();
        }
    }

    /**
     * 查找需要上传的文件
     */
    @Nullable
    private static File findUploadFile() {
        try {
            File[] files = cacheDir.listFiles();
            // A missing or empty directory ends in the catch below and yields null.
            if (files.length > 1) {
                // Oldest modification time first, so older days are uploaded before newer ones.
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        long diff = f1.lastModified() - f2.lastModified();
                        if (diff > 0)
                            return 1;
                        else if (diff < 0)
                            return -1;
                        return 0;
                    }
                });// 按修改时间 排序
                // Today's file is skipped while others exist so the batch never comes from the
                // file being appended to.
                String name = currentFileName(); // 当前文件名 防止读取到正在写入的文件
                for (File file : files) {
                    Logger2.log("filename==" + file.getName());
                    // 非当前文件且非空 则直接返回
                    if (!file.getName().equals(name)) {
                        // Reading one line tests that the file parses; readItems itself deletes
                        // files that fail to parse, and empty ones are deleted here.
                        ArrayList<DataItem> data = readItems(file, 1);
                        if (!ListUtils.isEmpty(data)) {
                            Logger2.log("11--filename==" + file.getName());
                            return file;
                        } else {
                            file.delete(); // 删除空文件
                        }
                    }
                }
            } else {
                // With a single file it is used even when it is today's file.
                ArrayList<DataItem> items = readItems(files[0], 1);
                if (!ListUtils.isEmpty(items)) {
                    return files[0];
                } else {
                    files[0].delete(); // 删除空文件
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否已经检测到过期文件（非今天生成），需要进行上传
     */
    private static boolean hasPendingFiles() {
        try {
            File[] files = cacheDir.listFiles();
            if (files == null || files.length == 0) {
                return false;
            }
            // 检测到多余一个文件 直接返回
            if (files.length > 1) {
                // Any second file means a day boundary has passed, since each day writes to its
                // own name.
                return true;
            }
            // 检测到一个文件 则校验是否为当前使用文件名
            else if (files.length == 1) {
                // A lone file with another day's name is left from an earlier day and should be
                // sent.
                String name = currentFileName();
                if (!name.equals(files[0].getName())) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }


    private static String currentFileName() {
        // Uses the default time zone and no zero padding, so the ninth day of the third month
        // gives "year-3-9.txt"; isFileRecent parses this same format back.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        return cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH) + ".txt";
    }

    /**
     * 是否读取到大于条数
     */
    private static boolean hasLinesAtLeast(int num) {
        try {
            File[] files = cacheDir.listFiles();
            if (files == null || files.length == 0) {
                return false;
            }
            int count = 0;//统计文件中的行数总和
            for (File file : files) {
                count += FileUtils.getFileLinesA(file.getAbsolutePath());
                // Stops as soon as the running total reaches num, e.g. num 4 with files of 2 and 3
                // lines returns true after the second file.
                if (count >= num) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 读取上传数据，读取到可以转换的json才返回
     *
     * @param file  需要读取的文件
     * @param count 读取的条数
     */
    private static ArrayList<DataItem> readItems(File file, int count) {
        try {
            if (file != null) {
                // The text from FileUtils is parsed as a JSON array of DataItem, holding at most
                // count entries.
                String readData = FileUtils.readFileToList(file.getAbsolutePath(), count);
                Logger2.log("readData==" + readData);
                return new Gson().fromJson(readData, new TypeToken<ArrayList<DataItem>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A file that fails to read or parse is removed so it cannot block later batches.
            file.delete(); //读取不到 直接删除错误文件
        }
        return new ArrayList<>();
    }

    /**
     * 直接写数据
     */
    private static void writeItem(DataItem item) {
        Logger2.log("DataItem write==" + item.toString());
        itemQueue.offer(item);
        // Only one flush at a time; during an upload the queue is drained by flushQueue in send's
        // finally.
        if (!writingFile && !uploading) {
            writingFile = true;
            Logger2.log("开始写文件");
            // File I/O is moved off the main thread; on any other thread, including a pool thread
            // inside saveItem's lock, it runs inline.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                ThreadPool.init().execute(new Runnable() {
                    @Override
                    public void run() {
                        flushQueue();
                    }
                });
            } else {
                flushQueue();
            }
        }
    }


    private static void flushQueue() {
        try {
            ConcurrentLinkedQueue<DataItem> copyItems = new ConcurrentLinkedQueue<>();
            //将队列中的数据拷贝到临时队列，再写入文件
            copyItems.addAll(itemQueue);
            // The queue is snapshotted into a local copy and cleared, so the write works on a
            // fixed set of items.
            itemQueue.clear();

            StringBuffer sb = new StringBuffer();
            while (!copyItems.isEmpty()) {
                DataItem dataItem = copyItems.poll();
                Logger2.log("writeQueue write==" + dataItem.toString());
                sb.append(new Gson().toJson(dataItem, new TypeToken<DataItem>() {
                }.getType()));
                // One JSON object per CRLF-terminated line, the unit that hasLinesAtLeast counts
                // and removeFileLines trims.
                sb.append("\r\n");
            }
            Logger2.log("writeQueue data==" + sb.toString());
            // The file name comes from the time of the flush, not from the items' own times.
            FileUtils.writeFileAppend(new File(cacheDir, currentFileName()).getAbsolutePath(), sb.toString());
            // The loop always empties copyItems, so the flag is cleared after each successful
            // write.
            if (copyItems.isEmpty()) {
                writingFile = false;
                Logger2.log("写文件结束");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("写文件异常");
            writingFile = false;
        }
    }

    /**
     * 删除 30天以前的缓存文件
     */
    private static void deleteExpiredFiles() {
        try {
            File[] files = cacheDir.listFiles();
            // A missing directory makes listFiles return null; the loop then throws and the catch
            // ends the cleanup.
            for (File file : files) {
                Logger2.log("filename==" + file.getName());
                if (!isFileRecent(file)) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 30天之内的
     */
    private static boolean isFileRecent(File file) {
        long time = 0;
        try {
            String name = file.getName();
            // Drops the four-character ".txt" suffix before splitting on "-".
            name = name.substring(0, name.length() - 4);
            String[] split = name.split("-");
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, Integer.parseInt(split[0]));
            cal.set(Calendar.MONTH, Integer.parseInt(split[1]) - 1);
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(split[2]));
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            time = cal.getTimeInMillis();
        } catch (Exception e) {
            // A name that does not parse leaves time at 0, so the file counts as old and is
            // deleted.
            e.printStackTrace();
        }
        // 30 days is 2,592,000,000 ms, above the int maximum, which is why the product is formed
        // with a long literal.
        return todayMillis() - time < 30 * 24 * 60 * 60 * 1000L;
    }

    /**
     * 获取当天的时间戳（小时、分、秒、毫秒清零）
     */
    private static long todayMillis() {
        // Local midnight of today, the reference point for the 30-day age check.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 获取当前的文件名称
     */
    private static String getFileName() {
        try {
            String newName = currentFileName();
            // True on the first call after start and on each change of day, so the cleanup runs at
            // most once per day name seen.
            if (lastFileName == null || !lastFileName.equals(newName)) {
                lastFileName = newName;
                Logger2.log("触发delete");
                deleteExpiredFiles();
            }
            return newName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String buildPayload(ArrayList<DataItem> datas) {
        try {
            // Both network fields get the same value; SIM fields are refreshed only when a SIM is
            // available, otherwise earlier values stay in deviceInfo.
            deviceInfo.ac = EnvUtils.getNetworkType();
            deviceInfo.act = EnvUtils.getNetworkType();
            if (SIMUtil.isSIMAvaiable()) {
                deviceInfo.car = SIMUtil.getOperatorName();
                deviceInfo.smid = SIMUtil.getSimSerialNumber();
            }
            deviceInfo.mc = DeviceUtil.getMacNew(mContext);
            deviceInfo.did = SIMUtil.getIMEI();
            if (locationInfo != null) {
                deviceInfo.prov = locationInfo.getProvince();
                deviceInfo.city = locationInfo.getCity();
                deviceInfo.loc = locationInfo.getLocationString();
            }

            Map<String, Object> upload = new HashMap<>();
            upload.put("datas", datas);
            upload.put("device", deviceInfo);
            // Produces {"datas":[...],"device":{...}}; returns null if anything throws.
            return new Gson().toJson(upload, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Synchronized on the class, the same monitor as the synchronized blocks in saveItem and
     * uploadIfThreshold, so a nested retry re-enters it freely.
     */
    private static synchronized void send(String datas, boolean needDelete) {
        Logger2.log("上传文件-----sendData");
        try {
            uploading = true;
            //{"datas":[{"func":xxx,"ot":xxx,"extra":xxx}] , "device":{*** 详见DeviceInfo}}
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    datas);
            // A blocking call, so it must not run on the main thread; the paths shown reach it
            // from pool threads.
            Response<BaseEntity> response = ApiCaller.postSync(apiService, baseUrl + "usr/oper/push/v2.5.1", body);
            // Success needs an HTTP success, a non-null body and a true status; anything else goes
            // to retrySend.
            if (response != null && response.isSuccessful() && response.body() != null && response.body().status) {
                Logger2.log("返回成功");
                lastUploadTime = System.currentTimeMillis();
                if (sendList != null && sendList.size() > 0 && currentFile != null) {
                    // 读取条数小于请求条数 直接删除整个文件
                    if (sendList.size() < uploadCount) {
                        // Fewer lines were read than requested, so the file held no more and is
                        // removed.
                        Logger2.log("直接删除文件");
                        currentFile.delete();
                    } else {
                        // 否则只去除已上传的数据
                        if (needDelete) {
                            Logger2.log("111--删除部分文件");
                            // The live item was never written, so one less line is removed than
                            // the batch size.
                            FileUtils.removeFileLines(currentFile.getAbsolutePath(), sendList.size() - 1); // 当前数据未写入文件 不计入去除行数
                            Logger2.log("111--删除部分文件完成");
                        } else {
                            Logger2.log("222--删除部分文件");
                            // Batches from uploadIfThreshold come wholly from the file, so every
                            // line is removed.
                            FileUtils.removeFileLines(currentFile.getAbsolutePath(), sendList.size()); // 正常数量去除
                        }
                    }
                }
            } else {
                // retrySend calls send again recursively, so each attempt runs its own finally
                // block.
                retrySend(datas, needDelete);
            }
        } catch (Exception e) {
            retrySend(datas, needDelete);
        } finally {
            // Runs after every attempt, releasing the flag and writing items that queued up during
            // the upload.
            uploading = false;
            flushQueue();//上传结束后写入等待中的数据
        }
    }

    /**
     * A shared budget of three extra attempts; it is reset only when exhausted, so successes do
     * not restore attempts already used.
     */
    private static int retryCount = 3;

    /**
     * 尝试重新发送一次
     */
    private static void retrySend(String datas, boolean needDelete) {
        if (retryCount > 0) {
            retryCount--;
            send(datas, needDelete);
        } else {
            //重新写入文件
            if (needDelete && !ListUtils.isEmpty(sendList)) {
                // Only the live item is queued again; file lines were not removed and remain for a
                // later batch.
                writeItem(sendList.get(sendList.size() - 1));
            }
            resetRetryCount();
        }
    }

    private static void sendWithoutRetry(String datas) {
        Logger2.log("上传文件-----sendData");
        //{"datas":[{"func":xxx,"ot":xxx,"extra":xxx}] , "device":{*** 详见DeviceInfo}}
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                datas);
        // Async post without retries: failures are ignored, and no file is deleted either way.
        ApiCaller.postAsync(apiService, baseUrl + "usr/oper/push/v2.5.1", body, new DataCallback() {
            @Override
            public void onSuccess(Object backData) {
                handleEntity((BaseEntity) backData);
            }

            @Override
            public void onFailure(String message) {
            }

            // A true status clears the uid in the shared deviceInfo.
            public void handleEntity(BaseEntity base) {
                if (base.status) {
                    try {
                        Logger2.log("返回成功");
                        setUid("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }


    private static void uploadIfThreshold() {
        Logger2.log("大于50条发送");
        // No live item is added on this path, so the batch is the 50 lines read and send is called
        // with needDelete false.
        uploadCount = 50;
        // Same three triggers as saveItem: enough lines, the 30-minute interval, or files from
        // another day.
        if (hasLinesAtLeast(uploadCount) ||
                (hasLinesAtLeast(1) && (lastUploadTime > 0 && (System.currentTimeMillis() - lastUploadTime) >= 1800000L))
                || hasPendingFiles()) {
            Logger2.log("大于50条");
            ThreadPool.init().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (DataReporter.class) {
                        // Checked again inside the lock because an upload may have started after
                        // the receiver's check.
                        if (uploading) {
                            return;
                        }
                        currentFile = findUploadFile();
                        sendList = readItems(currentFile, uploadCount);
                        if (!ListUtils.isEmpty(sendList) && !uploading) {
                            send(buildPayload(sendList), false);
                        }
                    }
                }
            });
        }
    }

    private static void resetRetryCount() {
        retryCount = 3;
    }


    static class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!enabled) {
                return;
            }
            Logger2.log("收到了通知" + intent.getIntExtra("networkstate", 0));
            // A missing extra yields 0, which is ignored; only values 1 and 2 start an upload
            // check.
            int flag = intent.getIntExtra("networkstate", 0);
            if (1 == flag || 2 == flag) {
                if (!uploading) { //网络恢复 准备上传数据
                    uploadIfThreshold();
                }
            }

        }

    }

    /**
     * 直接将所有数据上传 拼接为json数组并去掉 ] 前的一个字符
     */
    public static void uploadAllFiles() {
        try {
            // Needs a context, so it does nothing before init.
            if (mContext != null && NetWorkUtils.isAvailable(mContext)) {
                File[] files = cacheDir.listFiles();
                if (files == null) {
                    return;
                }
                // File contents are concatenated between brackets and parsed as one JSON array.
                StringBuilder sb = new StringBuilder();
                sb.append("[");

                for (File file : files) {
                    String readData = FileUtils.readFileByLine(file.getAbsolutePath());
                    Logger2.log("readData==" + readData);
                    sb.append(readData);
                }

                sb.append("]");
                int length = sb.toString().length();
                // Removes the character just before the closing bracket, e.g. "[{a},{b},]" becomes
                // "[{a},{b}]"; a bare "[]" is left alone.
                if (length > 2) {
                    sb.delete(length - 2, length - 1);
                }

                ArrayList<DataItem> sendList = new Gson().fromJson(sb.toString(), new TypeToken<ArrayList<DataItem>>() {
                }.getType());

                if (!ListUtils.isEmpty(sendList)) {
                    // Sent through the async path without retries, and the files stay in place
                    // afterwards.
                    sendWithoutRetry(buildPayload(sendList));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置定位信息
     */
    public static void setLocationInfo(LocationInfo info) {
        // Read on the next buildPayload; passing null stops location fields from being refreshed.
        locationInfo = info;
    }


    private static void invokeCallback(int func, Map<String, Object> param) {
        // Only the ids listed here are forwarded, with the prefixed id and the extra map (null
        // from reportFunc), on the caller's thread.
        if (func == 100002 ||
                func == 100007 ||
                func == 100012 ||
                func == 100014 ||
                func == 100015 ||
                func == 100017 ||
                func == 100020 ||
                func == 100021 ||
                func == 100024 ||
                func == 100025 ||
                func == 100026 ||
                func == 100027 ||
                func == 100028 ||
                func == 100030 ||
                func == 100031 ||
                func == 100032 ||
                func == 100033 ||
                func == 100038 ||
                func == 100039 ||
                func == 100040 ||
                func == 100053 ||
                func == 100058 ||
                func == 100059 ||
                func == 100060 ||
                func == 100061 ||
                func == 100068 ||
                func == 100070 ||
                func == 100071 ||
                func == 100072 ||
                func == 100073 ||
                func == 100074 ||
                func == 100075 ||
                func == 100076 ||
                func == 100077 ||
                func == 100078 ||
                func == 100079 ||
                func == 100080 ||
                func == 100084 ||
                func == 100085 ||
                func == 100086 ||
                func == 100094 ||
                func == 100096 ||
                func == 100098 ||
                func == 100100 ||
                func == 100101 ||
                func == 100102 ||
                func == 100103 ||
                func == 100104 ||
                func == 100114 ||
                func == 100119 ||
                func == 100120 ||
                func == 100124) {
            // The SDK's statistics callback is optional; with none set nothing is forwarded.
            if (AiSDK.config.getStatisticsCallback() != null) {
                AiSDK.config.getStatisticsCallback().invoke(func, param);
            }
        }
    }
}
