package com.ralnevex.statistics.entity;

/**
 * 统计上传接口的返回
 */
public class BaseEntity {
    public boolean status;
}
