package com.ralnevex.socialize.share.core;

/**
 * The platforms a share can go to, in the order the share board lists them.
 */
public enum SocializeMedia {
    WEIXIN,
    WEIXIN_MONMENT,
    QQ
}
