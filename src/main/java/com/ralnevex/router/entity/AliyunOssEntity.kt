/*
 * Mutable holder of nullable OSS credential strings, all defaulting to null.
 */
package com.ralnevex.router.entity

class AliyunOssEntity {
    var accessId: String? = null

    var securityToken: String? = null

    var accessKey: String? = null

    var Expiration: String? = null
}
