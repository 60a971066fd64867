package com.ralnevex.main.function.main.entity;

/**
 * One of today's articles ("com.lejane.handler.common.article.today"); same fields as
 * {@link InfoEntity}.
 */
public class ArticleEntity extends InfoEntity {
}
