/*
 * Checks the feed queries of FeedsDao against entities built by feed(), which inserts each one and
 * returns it so it can be marked clicked later. Before each test the table is emptied and the
 * current time is taken. Results are compared as sorted title sets, so the order in which the
 * queries return feeds is not under test.
 */
package com.ralnevex.data;

import static org.junit.Assert.assertEquals;

import com.ralnevex.entity.FeedsEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class FeedsDaoTest {
    private FeedsDao dao;
    private long now;

    @Before
    public void setUp() {
        dao = DaoFactory.getFeedsDao();
        dao.deleteAll(FeedsEntity.class);
        now = System.currentTimeMillis();
    }

    /**
     * The role argument is stored as the feed's message type.
     */
    private FeedsEntity feed(String title, int groupType, int role, int showType, long begin, long end, long addTime) {
        FeedsEntity f = new FeedsEntity();
        f.setTitle(title);
        f.setGroupType(groupType);
        f.setMessageType(role);
        f.setShowType(showType);
        f.setBeginTime(begin);
        f.setEndTime(end);
        f.setAddTime(addTime);
        dao.insertFeed(f);
        return f;
    }

    private static TreeSet<String> titles(List<FeedsEntity> feeds) {
        TreeSet<String> set = new TreeSet<>();
        for (FeedsEntity f : feeds) {
            set.add(f.getTitle());
        }
        return set;
    }

    @Test
    public void recentFeedsFollowShowTypeWindowAndRoleAndClicksHideThem() {
        // The group 8, role 1 feeds cover show types 1, 2 and 3 inside their window, plus windows
        // that have ended or not yet begun. One feed has another role, and a group 5 feed has an
        // ended window. The expected set still includes otherGroup despite its ended window.
        long day = 24 * 3600_000L;
        FeedsEntity once = feed("once", 8, 1, 1, now - day, now + day, now);
        FeedsEntity daily = feed("daily", 8, 1, 2, now - day, now + day, now);
        FeedsEntity always = feed("always", 8, 1, 3, now - day, now + day, now);
        feed("ended", 8, 1, 3, now - 2 * day, now - day, now);
        feed("notYet", 8, 1, 3, now + day, now + 2 * day, now);
        feed("otherRole", 8, 2, 3, now - day, now + day, now);
        feed("otherGroup", 5, 1, 1, now - 2 * day, now - day, now);
        // One second before the feeds' add time, so every click made below falls after this point.
        long todayZero = now - 1000;

        assertEquals(new TreeSet<>(List.of("always", "daily", "once", "otherGroup")),
                titles(dao.queryRecentFeeds(todayZero, 8, 1)));

        dao.markClicked(once);
        dao.markClicked(daily);
        dao.markClicked(always);
        assertEquals(new TreeSet<>(List.of("always", "otherGroup")), titles(dao.queryRecentFeeds(todayZero, 8, 1)));
        // The next day's midnight has passed the click: a daily card shows again, a one-time card never.
        assertEquals(new TreeSet<>(List.of("always", "daily", "otherGroup")),
                titles(dao.queryRecentFeeds(System.currentTimeMillis() + day, 8, 1)));
    }

    @Test
    public void feedsInRangeAreThoseOfTheGroupOutsideTheWindow() {
        // Only group 0 is queried, with now and an hour before. The expected feeds are the group's
        // ones whose add time lies outside that hour: two hours ago and one hour ahead. inWindow,
        // added half an hour ago, and the group 6 feed are left out.
        long hourBefore = now - 3600_000L;
        feed("inWindow", 0, 1, 3, 0, 0, now - 1800_000L);
        feed("tooOld", 0, 1, 3, 0, 0, now - 7200_000L);
        feed("future", 0, 1, 3, 0, 0, now + 3600_000L);
        feed("otherGroupOld", 6, 1, 3, 0, 0, now - 7200_000L);

        assertEquals(new TreeSet<>(List.of("future", "tooOld")), titles(dao.queryFeedsInRange(0, now, hourBefore)));
    }
}
