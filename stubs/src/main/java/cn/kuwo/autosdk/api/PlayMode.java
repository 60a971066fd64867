// Stand-in for the Kuwo music app SDK's PlayMode: the play orders the app can be asked for.
package cn.kuwo.autosdk.api;

public enum PlayMode {
    MODE_ALL_ORDER,
    MODE_ALL_CIRCLE,
    MODE_SINGLE_CIRCLE,
    MODE_ALL_RANDOM
}
