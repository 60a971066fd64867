/*
 * Holds one page of collected articles and a flag telling the caller whether to request another
 * page. The outer getters are read-only, while HealthCollectEntity exposes public fields, so a
 * list screen can flip isCheck directly.
 */
package com.ralnevex.main.function.health.healthnews.entity;

import java.util.List;

/**
 * One page of the user's collected articles.
 */
public class HealthCollectListEntity {

    private List<HealthCollectEntity> dataList;
    private boolean haveNextPage;

    public List<HealthCollectEntity> getDataList() {
        return dataList;
    }

    public boolean isHaveNextPage() {
        return haveNextPage;
    }

    /**
     * A collected article. isCheck is the row's selection in edit mode.
     */
    public static class HealthCollectEntity {

        /**
         * Has no getter, unlike the other fields, so callers use the field itself. It starts as
         * false for each new entity.
         */
        public boolean isCheck;
        public long articleInfoId;
        public String title;
        public String imgUrl;
        public String likeNum;
        public String locationUrl;

        public long getArticleInfoId() {
            return articleInfoId;
        }

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLikeNum() {
            return likeNum;
        }

        public String getLocationUrl() {
            return locationUrl;
        }
    }
}
