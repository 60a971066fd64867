package com.ralnevex.main.function.aicards.course;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalmetia.client.Phone;
import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.course.fragment.CourseDetailFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A course (f=12) from the start: its zip downloaded and unpacked, practised (f=17) and counted. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    @BeforeClass
    public static void servers() throws Exception {
        Phone.startServer();
        Phone.localHour(14);
    }

    @AfterClass
    public static void stop() {
        Phone.stopServer();
    }

    @Test
    public void aCourseIsDownloadedPractisedAndCounted() throws Exception {
        Phone phone = new Phone();
        phone.start("13800000001");
        assertNotNull(phone.card("健康课程", CourseDetailFragment.class));
        phone.click("doExercise");
        if (phone.dialog() != null) {
            // on mobile data the download waits for a yes
            phone.clickText(phone.top().getString(R.string.continue_backup));
        }
        // the share card's count comes with the server's reply
        phone.until(() -> phone.view("tv_course_num") != null && phone.text("tv_course_num").contains("已练习"));
        assertTrue(phone.text("tv_course_num"), phone.text("tv_course_num").contains("已练习1次"));
    }
}
