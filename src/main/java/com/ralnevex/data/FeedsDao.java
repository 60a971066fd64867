/*
 * Queries and deletes feed rows by group type, visibility window, ShowType and read time, and
 * records clicks. queryRecentFeeds holds the display rule: a feed must match the caller's role,
 * and then either belong to another group type or pass one ShowType-specific check against the
 * current time. markClicked writes ReadTime, which the ShowType 1 and 2 checks read, so the two
 * methods work as a pair.
 */
package com.ralnevex.data;

import android.content.Context;

import com.ralnevex.dao.FeedsEntityDao;
import com.ralnevex.entity.FeedsEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class FeedsDao extends BaseDao {

    public FeedsDao(Context context) {
        super(context);
    }

    public List<FeedsEntity> queryRecentFeeds(long readTime, int groupType, int userRole) {
        QueryBuilder<FeedsEntity> builder = daoSession.getFeedsEntityDao().queryBuilder();
        // Taken once so every time check in the query compares against the same instant. BeginTime
        // and EndTime are strict, so a feed whose BeginTime equals this instant is not yet
        // included.
        long curTimeStamp = System.currentTimeMillis();

        // All arguments to where are joined with AND. Example with readTime 1000: a ShowType 2
        // feed inside its window is returned if its ReadTime is 900 but not if it is 1200. A
        // ShowType 1 feed with any ReadTime set is not returned, and a ShowType 3 feed inside its
        // window is returned whatever its ReadTime.
        builder.where(//只取当前身份可见的消息
                        FeedsEntityDao.Properties.MessageType.eq(userRole),
                        builder.or(
                                //不属于本组类型的消息
                                FeedsEntityDao.Properties.GroupType.notEq(groupType),
                                //有效期内ShowType为3的消息
                                builder.and(
                                        FeedsEntityDao.Properties.BeginTime.lt(curTimeStamp),
                                        FeedsEntityDao.Properties.EndTime.gt(curTimeStamp),
                                        FeedsEntityDao.Properties.ShowType.eq(3)
                                ),
                                //有效期内ShowType为2，且未读或阅读时间早于readTime的消息
                                builder.and(
                                        builder.or(
                                                FeedsEntityDao.Properties.ReadTime.isNull(),
                                                FeedsEntityDao.Properties.ReadTime.lt(readTime)
                                        ),
                                        FeedsEntityDao.Properties.BeginTime.lt(curTimeStamp),
                                        FeedsEntityDao.Properties.EndTime.gt(curTimeStamp),
                                        FeedsEntityDao.Properties.ShowType.eq(2)
                                ),
                                //有效期内ShowType为1的未读消息
                                builder.and(
                                        FeedsEntityDao.Properties.ReadTime.isNull(),
                                        FeedsEntityDao.Properties.BeginTime.lt(curTimeStamp),
                                        FeedsEntityDao.Properties.EndTime.gt(curTimeStamp),
                                        FeedsEntityDao.Properties.ShowType.eq(1)
                                )
                        )
                );

        return builder.build().list();
    }

    public List<FeedsEntity> queryFeedsOfType(int type) {
        QueryBuilder<FeedsEntity> builder = daoSession.getFeedsEntityDao().queryBuilder();
        builder.where(FeedsEntityDao.Properties.GroupType.eq(type));
        builder.orderAsc(FeedsEntityDao.Properties.Id);
        return builder.build().list();
    }

    public List<FeedsEntity> queryFeedsInRange(int type, long start, long end) {
        QueryBuilder<FeedsEntity> builder = daoSession.getFeedsEntityDao().queryBuilder();
        // A row matches when its GroupType equals type and its AddTime is greater than start or
        // less than end.
        builder.where(
                FeedsEntityDao.Properties.GroupType.eq(type),
                builder.or(
                        FeedsEntityDao.Properties.AddTime.gt(start),
                        FeedsEntityDao.Properties.AddTime.lt(end)
                ));
        return builder.build().list();
    }

    public void deleteByGroupType(int type) {
        daoSession.getFeedsEntityDao().queryBuilder()
                .where(FeedsEntityDao.Properties.GroupType.eq(type))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteFeedsBefore(int type, long infoId) {
        // Only rows of the given group type whose InfoId equals infoId exactly are deleted.
        daoSession.getFeedsEntityDao().queryBuilder()
                .where(
                        FeedsEntityDao.Properties.GroupType.eq(type),
                        FeedsEntityDao.Properties.InfoId.eq(infoId)
                )
                .buildDelete().executeDeleteWithoutDetachingEntities();

    }

    public void deleteFeedsOfType(int type) {
        deleteByGroupType(type);
    }

    /**
     * The success flag from insertObject is dropped.
     */
    public void insertFeed(FeedsEntity feed) {
        insertObject(feed);
    }

    public void removeFeed(FeedsEntity feed) {
        delete(feed);
    }

    /**
     * Saves the click time as ReadTime. queryRecentFeeds then leaves out a ShowType 1 feed for good,
     * and a ShowType 2 feed until its readTime argument (today's midnight) passes the click.
     */
    public void markClicked(FeedsEntity feed) {
        // ReadTime is set on the object before saving, so it changes in memory even when the
        // update fails and the error is only logged.
        feed.setReadTime(System.currentTimeMillis());
        update2(feed);
    }
}
