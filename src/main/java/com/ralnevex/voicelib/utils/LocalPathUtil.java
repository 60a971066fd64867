package com.ralnevex.voicelib.utils;

import com.ralnevex.utils.file.FileUtils;

import java.io.File;

/**
 * Folders on the SD card used by the voice library, each ending with a separator.
 */
public class LocalPathUtil {

    /**
     * Where downloaded app logos are kept, named by the MD5 of their URL.
     */
    public static final String IMAGE_APP_LOGO = FileUtils.getSDCardPath() + File.separator + "Safety"
            + File.separator + "image" + File.separator + "app_logo" + File.separator;
}
