/*
 * Checks MessageDao's two-day retention. Before each test the table is emptied and cutoff is
 * computed; insert() adds a type-1 message and asserts that the insert succeeded. The tests place
 * messages exactly at cutoff and one millisecond before it, so they pin down both sides of the
 * bound.
 */
package com.ralnevex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnevex.entity.MessageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageDaoTest {
    private MessageDao dao;
    /** Local midnight of the day 48 hours ago: the first moment a message is still kept. */
    private long cutoff;

    @Before
    public void setUp() {
        dao = DaoFactory.getMessageManager();
        dao.deleteAll(MessageEntity.class);
        // The calendar goes back 48 hours, then to 00:00:00.000 of that day in the default time
        // zone, so cutoff lies between 48 and 72 hours ago. For example, at 15:00 now, cutoff is
        // midnight two days earlier, 63 hours back.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis() - 48 * 3600_000L);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        cutoff = c.getTimeInMillis();
    }

    private void insert(String content, long time, boolean isNew) {
        MessageEntity m = new MessageEntity();
        m.setMessageType(1);
        m.setContent(content);
        m.setTime(time);
        m.setIsNew(isNew);
        assertTrue(dao.insertMessage(m));
    }

    @Test
    public void messageListShowsNewFirstThenNewestAndCleanupDropsOnlyOlderThanTwoDays() {
        long now = System.currentTimeMillis();
        insert("read recent", now - 3600_000L, false);
        insert("new older", now - 7200_000L, true);
        insert("read at cutoff", cutoff, false);
        insert("new expired", cutoff - 1, true);

        List<String> shown = new ArrayList<>();
        for (MessageEntity m : dao.getAvailableMessages()) {
            shown.add(m.getContent());
        }
        // The new message comes first even though it is older than read recent, and read messages
        // follow newest first. new expired is absent, so the list is also bounded by cutoff.
        assertEquals(List.of("new older", "read recent", "read at cutoff"), shown);

        // Only the message one millisecond before cutoff is removed; the one exactly at cutoff
        // stays, so the bound is inclusive.
        dao.deleteExpiredMessages();
        List<MessageEntity> left = dao.queryAll(MessageEntity.class);
        assertEquals(3, left.size());
        for (MessageEntity m : left) {
            assertFalse(m.getContent(), "new expired".equals(m.getContent()));
        }
    }

    @Test
    public void unreadIconCountsOnlyNewMessagesWithinTheTwoDays() {
        long now = System.currentTimeMillis();
        insert("read recent", now, false);
        insert("new expired", cutoff - 1, true);
        // Neither a read message nor a new one just before cutoff makes this true.
        assertFalse(dao.hasUnReadMessage());

        insert("new at cutoff", cutoff, true);
        assertTrue(dao.hasUnReadMessage());
    }
}
