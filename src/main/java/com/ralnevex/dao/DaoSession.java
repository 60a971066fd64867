/*
 * Builds one DAO for each of the seven entity types and registers each under its entity class, so
 * one session serves every table over the same database. For each DAO it looks up the master's
 * config, clones it and gives the clone an identity scope of the requested type before creating
 * the DAO from it. Because the configs are cloned, each session keeps its own cache of loaded
 * entities apart from other sessions using the same master.
 */
package com.ralnevex.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import com.ralnevex.entity.CourseEntity;
import com.ralnevex.entity.DLEntity;
import com.ralnevex.entity.ExpertListenHistoryEntity;
import com.ralnevex.entity.FeedsEntity;
import com.ralnevex.entity.HealthCheckEntity;
import com.ralnevex.entity.MessageEntity;
import com.ralnevex.entity.StepCountEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each holds this session's identity scope for its
     * table.
     */
    private final DaoConfig stepCountEntityDaoConfig;
    private final DaoConfig courseEntityDaoConfig;
    private final DaoConfig healthCheckEntityDaoConfig;
    private final DaoConfig feedsEntityDaoConfig;
    private final DaoConfig messageEntityDaoConfig;
    private final DaoConfig dLEntityDaoConfig;
    private final DaoConfig expertListenHistoryEntityDaoConfig;

    /**
     * DAOs bound to this session; all are created only after every config above is ready, and all
     * work on the database passed to super.
     */
    private final StepCountEntityDao stepCountEntityDao;
    private final CourseEntityDao courseEntityDao;
    private final HealthCheckEntityDao healthCheckEntityDao;
    private final FeedsEntityDao feedsEntityDao;
    private final MessageEntityDao messageEntityDao;
    private final DLEntityDao dLEntityDao;
    private final ExpertListenHistoryEntityDao expertListenHistoryEntityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class the master never registered, and clone would then throw
        // a NullPointerException, so DaoMaster has to register every class this constructor looks
        // up.
        stepCountEntityDaoConfig = daoConfigMap.get(StepCountEntityDao.class).clone();
        // The scope must be set on the clone before the DAO is built from it, because the DAO
        // takes its identity scope from the config it receives.
        stepCountEntityDaoConfig.initIdentityScope(type);

        courseEntityDaoConfig = daoConfigMap.get(CourseEntityDao.class).clone();
        courseEntityDaoConfig.initIdentityScope(type);

        healthCheckEntityDaoConfig = daoConfigMap.get(HealthCheckEntityDao.class).clone();
        healthCheckEntityDaoConfig.initIdentityScope(type);

        feedsEntityDaoConfig = daoConfigMap.get(FeedsEntityDao.class).clone();
        feedsEntityDaoConfig.initIdentityScope(type);

        messageEntityDaoConfig = daoConfigMap.get(MessageEntityDao.class).clone();
        messageEntityDaoConfig.initIdentityScope(type);

        dLEntityDaoConfig = daoConfigMap.get(DLEntityDao.class).clone();
        dLEntityDaoConfig.initIdentityScope(type);

        expertListenHistoryEntityDaoConfig = daoConfigMap.get(ExpertListenHistoryEntityDao.class).clone();
        expertListenHistoryEntityDaoConfig.initIdentityScope(type);

        // Passing this hands each DAO its session while the constructor is still running, so the
        // session is not fully built when the DAOs are created.
        stepCountEntityDao = new StepCountEntityDao(stepCountEntityDaoConfig, this);
        courseEntityDao = new CourseEntityDao(courseEntityDaoConfig, this);
        healthCheckEntityDao = new HealthCheckEntityDao(healthCheckEntityDaoConfig, this);
        feedsEntityDao = new FeedsEntityDao(feedsEntityDaoConfig, this);
        messageEntityDao = new MessageEntityDao(messageEntityDaoConfig, this);
        dLEntityDao = new DLEntityDao(dLEntityDaoConfig, this);
        expertListenHistoryEntityDao = new ExpertListenHistoryEntityDao(expertListenHistoryEntityDaoConfig, this);

        // Maps each entity class to its DAO so the base session's generic calls, such as insert
        // given an entity, find the right DAO by the entity's class.
        registerDao(StepCountEntity.class, stepCountEntityDao);
        registerDao(CourseEntity.class, courseEntityDao);
        registerDao(HealthCheckEntity.class, healthCheckEntityDao);
        registerDao(FeedsEntity.class, feedsEntityDao);
        registerDao(MessageEntity.class, messageEntityDao);
        registerDao(DLEntity.class, dLEntityDao);
        registerDao(ExpertListenHistoryEntity.class, expertListenHistoryEntityDao);
    }

    /**
     * Returns the same DAO instance on every call for the life of the session.
     */
    public FeedsEntityDao getFeedsEntityDao() {
        return feedsEntityDao;
    }

    public MessageEntityDao getMessageEntityDao() {
        return messageEntityDao;
    }

    public DLEntityDao getDLEntityDao() {
        return dLEntityDao;
    }

    public ExpertListenHistoryEntityDao getExpertListenHistoryEntityDao() {
        return expertListenHistoryEntityDao;
    }

}
