/*
 * Hands out one lazily created instance per DAO type, all built from a single stored application
 * context. init must run before the first getter, since a getter passes whatever context is
 * stored, and that is null until init runs. getMessageManager returns the same instance as
 * getMessageDao.
 */
package com.ralnevex.data;

import android.content.Context;

public class DaoFactory {
    public static Context context;
    private static GeneralDao generalDao;
    private static FeedsDao feedsDao;
    private static ExpertListenDao expertListenDao;
    private static ReserveDao reserveDao;
    private static MessageDao messageDao;
    private static DownloadDao downloadDao;

    /**
     * Keeping the application context rather than the caller's avoids holding an activity or
     * service for the life of the process.
     */
    public static void init(Context context) {
        DaoFactory.context = context.getApplicationContext();
    }

    /**
     * Later calls return the cached instance even if init is called again with another context.
     */
    public static GeneralDao getGeneralDao() {
        if (generalDao == null) {
            generalDao = new GeneralDao(context);
        }
        return generalDao;
    }

    public static FeedsDao getFeedsDao() {
        if (feedsDao == null) {
            feedsDao = new FeedsDao(context);
        }
        return feedsDao;
    }

    public static ExpertListenDao getExpertListenDao() {
        if (expertListenDao == null) {
            expertListenDao = new ExpertListenDao(context);
        }
        return expertListenDao;
    }

    public static ReserveDao getReserveDao() {
        if (reserveDao == null) {
            reserveDao = new ReserveDao(context);
        }
        return reserveDao;
    }

    public static MessageDao getMessageDao() {
        if (messageDao == null) {
            messageDao = new MessageDao(context);
        }
        return messageDao;
    }

    public static MessageDao getMessageManager() {
        return getMessageDao();
    }

    public static DownloadDao getDownloadDao() {
        if (downloadDao == null) {
            downloadDao = new DownloadDao(context);
        }
        return downloadDao;
    }

}
