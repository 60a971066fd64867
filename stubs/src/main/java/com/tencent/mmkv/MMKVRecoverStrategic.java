// Stand-in for MMKV's MMKVRecoverStrategic: what an MMKVHandler asks for when a store file is damaged.
package com.tencent.mmkv;

public enum MMKVRecoverStrategic {
    OnErrorRecover
}
