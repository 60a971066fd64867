package com.ralnevex.voicelib.msg;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A dump sent by the server (id 4): the body is saved as a file on the device.
 */
public class MsgDumpResponse extends MsgRaw {

    public MsgDumpResponse(MsgRaw raw) {
        super(raw.mId, raw.mData);
    }

    /**
     * Writes the body to dump_&lt;time&gt;.txt in the app's external "dump" folder (the internal
     * files folder when there is no external storage). Returns the file's path, or null on failure.
     */
    public String saveToFile(Context context) {
        File dir = context.getExternalFilesDir("dump");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "dump");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "dump_" + System.currentTimeMillis() + ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(mData);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
