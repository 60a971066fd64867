/*
 * Checks how DownloadDao selects download entries by status. Before each test the table is emptied
 * and seven entities, p7 down to p1, are inserted, each with a status equal to its number and
 * progress 10. They therefore go in in the reverse of status order.
 */
package com.ralnevex.data;

import static org.junit.Assert.assertEquals;

import com.ralnevex.entity.DLEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {
    private DownloadDao dao;

    @Before
    public void setUp() {
        dao = DaoFactory.getDownloadDao();
        dao.deleteAll(DLEntity.class);
        for (int status = 7; status >= 1; status--) {
            DLEntity e = new DLEntity();
            e.setPackageName("p" + status);
            e.setStatus(status);
            e.setProgress(10L);
            dao.insert(e);
        }
    }

    private static List<String> packages(List<DLEntity> list) {
        List<String> names = new ArrayList<>();
        for (DLEntity e : list) {
            names.add(e.getPackageName());
        }
        return names;
    }

    @Test
    public void downloadableListsTakeTheirStatusesLowestFirst() {
        // The expected lists are in ascending status order, although rows were inserted highest
        // status first. Statuses 3 to 5 are downloadable; the mobile list keeps 3 and 5 but not 4.
        assertEquals(List.of("p3", "p4", "p5"), packages(dao.loadDownloadableList()));
        assertEquals(List.of("p3", "p5"), packages(dao.loadMobileDownloadableList()));
    }

    @Test
    public void clearPendingPutsStatusesFourToSevenBackToWaiting() {
        dao.clearPending();
        List<String> waiting = packages(dao.loadMobileDownloadableList());
        // Sorting here leaves only membership under test: after clearPending, p4, p6 and p7 join
        // the mobile list, while p1 and p2 stay out.
        waiting.sort(null);
        assertEquals(List.of("p3", "p4", "p5", "p6", "p7"), waiting);
    }
}
