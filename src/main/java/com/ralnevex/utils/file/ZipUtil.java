/*
 * Extracts a zip archive into a folder as a task on the shared thread pool, then reports the
 * outcome by posting an UnZipEvent: the caller's flag on success, or 3 if any exception was
 * thrown. Before anything is written, each entry is checked by canonical path to lie inside the
 * target folder. Directory entries are created with mkdir. File entries get their parent
 * directories from getRealFileName and are copied in 1024-byte chunks. unZipFile returns at once,
 * so callers learn of completion only through the event.
 */
package com.ralnevex.utils.file;

import com.ralnevex.router.event.UnZipEvent;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.thread.ThreadPool;
import com.orhanobut.logger.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {


    /**
     * Entries extracted before a failure stay on disk, because the failure event is posted without
     * removing them.
     */
    public static void unZipFile(final File zipFile, final String folderPath, final int flag) {
        ThreadPool.init().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ZipFile zf = new ZipFile(zipFile);
                    try {
                    for (Enumeration entries = zf.entries(); entries.hasMoreElements(); ) {
                        ZipEntry ze = (ZipEntry) entries.nextElement();
                        // This check runs before any write for the entry, so a name that resolves
                        // outside folderPath throws and ends the whole extraction in the outer
                        // catch.
                        checkInsideFolder(folderPath, ze.getName());
                        if (ze.isDirectory()) {
                            Logger.e("压缩包名称 ze.getName() = " + ze.getName());
                            String dirstr = folderPath + File.separator + ze.getName();
                            // Only directory names have their bytes read as ISO-8859-1 and
                            // re-decoded as GB2312; file entries are written under their raw
                            // names.
                            String str = new String(dirstr.getBytes("8859_1"), "GB2312");

                            Logger.e("解压后目录 str = " + str);

                            File f1 = new File(str);
                            // mkdir creates only the last level; missing parents are created later
                            // by getRealFileName when a file beneath them is extracted.
                            f1.mkdir();
                        } else {
                            Logger.e("ze.getName() = " + ze.getName());
                            OutputStream os = new BufferedOutputStream(new FileOutputStream(getRealFileName(folderPath, ze.getName())));
                            try {
                            InputStream is = new BufferedInputStream(zf.getInputStream(ze));
                            try {
                            int readLen = 0;
                            byte[] buf1 = new byte[1024];
                            while ((readLen = is.read(buf1, 0, 1024)) != -1) {
                                os.write(buf1, 0, readLen);
                            }
                            } finally {
                                is.close();
                            }
                            } finally {
                                os.close();
                            }
                        }
                    }
                    } finally {
                        // The archive is closed even if an entry fails, and the exception still
                        // reaches the outer catch, which posts event 3.
                        zf.close();
                    }
                    Logger.e("finish");

                    EventBusUtils.postAsync(new UnZipEvent(flag));
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBusUtils.postAsync(new UnZipEvent(3));
                }
            }
        });

    }

    private static void checkInsideFolder(String folderPath, String entryName) throws IOException {
        // Canonical paths resolve ".." and symlinks: for folder /data/out, an entry named "../x"
        // resolves to /data/x, which lacks the prefix /data/out/ and is rejected.
        String base = new File(folderPath + File.separator).getCanonicalPath();
        String target = new File(folderPath + File.separator + entryName).getCanonicalPath();
        // Appending the separator stops a sibling folder such as /data/outer from passing as if it
        // were inside /data/out.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target folder: " + entryName);
        }
    }

    /**
     * Creates each missing parent directory under baseDir: "a/b/c.txt" creates baseDir/a and
     * baseDir/a/b and returns baseDir/a/b/c.txt, while a bare "c.txt" returns baseDir/c.txt.
     */
    public static File getRealFileName(String baseDir, String absFileName) {
        // split takes a regex, and "/" matches itself literally, so the entry name is cut at each
        // slash.
        String[] dirs = absFileName.split(File.separator);
        File ret;
        if (dirs.length > 1) {
            String substr = baseDir;
            for (int i = 0; i < dirs.length - 1; i++) {
                substr = substr + File.separator + dirs[i];
                ret = new File(substr);
                if (!ret.exists()) {
                    ret.mkdirs();
                    Logger.e("getRealFileName  create dir = " + substr + File.separator + dirs[i]);
                }
            }
            ret = new File(substr, dirs[dirs.length - 1]);
            Logger.e("upZipFile   2ret = " + ret.getAbsolutePath());
        } else {
            ret = new File(baseDir, absFileName);
        }
        return ret;
    }
}
