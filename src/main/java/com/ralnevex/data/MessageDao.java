/*
 * Keeps message rows for a rolling window that starts at local midnight two days back, removing
 * older rows and listing or flagging newer ones. Each method finds that cutoff by formatting now
 * minus 48 hours as a yyyy-MM-dd date and parsing it back, which drops the time of day. Queries
 * and deletes by type ignore the window.
 */
package com.ralnevex.data;

import android.content.Context;

import com.ralnevex.dao.MessageEntityDao;
import com.ralnevex.entity.MessageEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageDao extends BaseDao {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public MessageDao(Context context) {
        super(context);
    }

    public void deleteExpiredMessages() {
        //删除2天前的消息
        long currentTimeMillis = System.currentTimeMillis() - 1000 * 60 * 60 * 48;
        String targetDate = milliseconds2String(currentTimeMillis, DATE_FORMAT);
        Date date = string2Date(targetDate, DATE_FORMAT);
        daoSession.getMessageEntityDao().queryBuilder()
                .where(MessageEntityDao.Properties.Time.lt(date.getTime()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<MessageEntity> getAvailableMessages() {
        long currentTimeMillis = System.currentTimeMillis() - 1000 * 60 * 60 * 48;
        String targetDate = milliseconds2String(currentTimeMillis, DATE_FORMAT);
        Date date = string2Date(targetDate, DATE_FORMAT);
        // Uses ge on the same cutoff, so it returns exactly the rows deleteExpiredMessages keeps.
        // Rows with IsNew true come first, and each group is listed newest first.
        return daoSession.getMessageEntityDao().queryBuilder()
                .where(MessageEntityDao.Properties.Time.ge(date.getTime()))
                .orderDesc(MessageEntityDao.Properties.IsNew)
                .orderDesc(MessageEntityDao.Properties.Time)
                .build().list();
    }

    public Boolean hasUnReadMessage() {
        long currentTimeMillis = System.currentTimeMillis() - 1000 * 60 * 60 * 48;
        String targetDate = milliseconds2String(currentTimeMillis, DATE_FORMAT);
        Date date = string2Date(targetDate, DATE_FORMAT);
        // The two where calls are joined with AND, so the result is true when any recent message
        // still has IsNew true.
        List<MessageEntity> list = daoSession.getMessageEntityDao().queryBuilder()
                .where(MessageEntityDao.Properties.Time.ge(date.getTime()))
                .where(MessageEntityDao.Properties.IsNew.eq(true))
                .build().list();
        return list != null && list.size() > 0;
    }

    public void clearExpiredMessages() {
        deleteExpiredMessages();
    }

    public boolean insertMessage(MessageEntity message) {
        return insertObject(message);
    }

    public void deleteByType(int type) {
        daoSession.getMessageEntityDao().queryBuilder()
                .where(MessageEntityDao.Properties.MessageType.eq(type))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<MessageEntity> queryByType(int type) {
        List<MessageEntity> list = null;
        try {
            // Returns null, not an empty list, if the query throws.
            list = daoSession.getMessageEntityDao().queryBuilder()
                    .where(MessageEntityDao.Properties.MessageType.eq(type))
                    .build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private long string2Milliseconds(String string, SimpleDateFormat format) {
        // Stays -1 if parsing fails, so string2Date then returns a Date one millisecond before the
        // epoch.
        long milliseconds = -1;
        try {
            Date d = format.parse(string);
            milliseconds = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return milliseconds;
    }

    private String milliseconds2String(long milliseconds, SimpleDateFormat format) {
        Date d = new Date(milliseconds);
        return format.format(d);
    }

    private Date string2Date(String string, SimpleDateFormat format) {
        long milliseconds = string2Milliseconds(string, format);
        return new Date(milliseconds);
    }
}
