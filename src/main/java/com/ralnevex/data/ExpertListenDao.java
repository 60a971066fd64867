/*
 * Keeps a per-user history of answer listens, found by user and answer id, listed per user or
 * removed per answer. Queries use the generated query builder and let exceptions propagate.
 */
package com.ralnevex.data;

import android.content.Context;

import com.ralnevex.dao.ExpertListenHistoryEntityDao;
import com.ralnevex.entity.ExpertListenHistoryEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ExpertListenDao extends BaseDao {
    public ExpertListenDao(Context context) {
        super(context);
    }

    public ExpertListenHistoryEntity findHistory(long uid, long answerId) {
        QueryBuilder<ExpertListenHistoryEntity> builder = daoSession.getExpertListenHistoryEntityDao().queryBuilder();
        // Both conditions are joined with AND, so a row must match both the answer and the user.
        // The first of several matches is returned, and no match gives null.
        builder.where(
                ExpertListenHistoryEntityDao.Properties.AnswerId.eq(answerId),
                ExpertListenHistoryEntityDao.Properties.UserId.eq(uid));
        List<ExpertListenHistoryEntity> list = builder.build().list();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public List<ExpertListenHistoryEntity> queryByUser(long userId) {
        QueryBuilder<ExpertListenHistoryEntity> builder = daoSession.getExpertListenHistoryEntityDao().queryBuilder();
        builder.where(ExpertListenHistoryEntityDao.Properties.UserId.eq(userId));
        // The most recently updated entries come first.
        builder.orderDesc(ExpertListenHistoryEntityDao.Properties.UpdateTime);
        return builder.build().list();
    }

    public void deleteByAnswerId(long answerId) {
        // Removes the answer's history for every user, not only one.
        daoSession.getExpertListenHistoryEntityDao().queryBuilder()
                .where(ExpertListenHistoryEntityDao.Properties.AnswerId.eq(answerId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
