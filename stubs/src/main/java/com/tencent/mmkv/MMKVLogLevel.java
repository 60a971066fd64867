// Stand-in for MMKV's MMKVLogLevel: the level of a message handed to MMKVHandler.mmkvLog. The stand-in
// only reports errors (a store file it cannot read or write).
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelError
}
