// Stand-in for the Kuwo music app SDK's SearchStatus: how a music search ended.
package cn.kuwo.autosdk.api;

public enum SearchStatus {
    SUCCESS,
    FAILED
}
