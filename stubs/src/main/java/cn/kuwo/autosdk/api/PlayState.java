// Stand-in for the Kuwo music app SDK's PlayState: the playback commands the app can be sent.
package cn.kuwo.autosdk.api;

public enum PlayState {
    STATE_PLAY,
    STATE_PAUSE,
    STATE_PRE,
    STATE_NEXT
}
