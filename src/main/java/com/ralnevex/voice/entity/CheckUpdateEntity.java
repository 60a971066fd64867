package com.ralnevex.voice.entity;

/**
 * Desc   : CheckUpdateEntity, the "lastApk" of an update check. No caller reads a field of it.
 */
public class CheckUpdateEntity {
}
