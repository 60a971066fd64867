package com.ralnevex.utils.file;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers. Text files are read and written as UTF-8 unless a method says otherwise.
 */
public class FileUtils {

    /**
     * Root of the shared external storage, e.g. "/storage/emulated/0".
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Creates the folder path and any missing parents; true when it exists afterwards.
     */
    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.mkdirs() || dir.isDirectory();
    }

    /**
     * Copies src to dst, replacing dst; true on success.
     */
    public static boolean copyFile(String src, String dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Whole text of the asset file name.
     */
    public static String readAssetFile(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    /**
     * Whole text of file, decoded as GB2312; null when it cannot be read.
     */
    public static String readFileByGB2312(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return new String(readAll(in), Charset.forName("GB2312"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Number of lines in the file; 0 when it cannot be read.
     */
    public static int getFileLinesA(String path) {
        return readLines(path, Integer.MAX_VALUE).size();
    }

    /**
     * The first count lines of the file, each holding one JSON value, joined as a JSON array:
     * "[line1,line2]".
     */
    public static String readFileToList(String path, int count) {
        StringBuilder sb = new StringBuilder("[");
        for (String line : readLines(path, count)) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(line);
        }
        return sb.append(']').toString();
    }

    /**
     * All lines of the file, each followed by a comma: "line1,line2,".
     */
    public static String readFileByLine(String path) {
        StringBuilder sb = new StringBuilder();
        for (String line : readLines(path, Integer.MAX_VALUE)) {
            sb.append(line).append(',');
        }
        return sb.toString();
    }

    /**
     * Appends content at the end of the file, creating it (and its folder) when missing.
     */
    public static boolean writeFileAppend(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes the first count lines of the file and keeps the rest.
     */
    public static boolean removeFileLines(String path, int count) {
        List<String> lines = new ArrayList<>();
        try {
            readLinesInto(lines, path, Integer.MAX_VALUE);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = Math.max(count, 0); i < lines.size(); i++) {
            sb.append(lines.get(i)).append("\r\n");
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path, false), StandardCharsets.UTF_8)) {
            writer.write(sb.toString());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Lines read before a read error are kept. */
    private static List<String> readLines(String path, int max) {
        List<String> lines = new ArrayList<>();
        try {
            readLinesInto(lines, path, max);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    private static void readLinesInto(List<String> lines, String path, int max) throws IOException {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while (lines.size() < max && (line = reader.readLine()) != null) {
                lines.add(line);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
