package com.ralnevex.main.function.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmetia.client.Phone;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.activity.NutritionDetailsActivity;
import com.ralnevex.main.function.health.huofar.fragment.PhysiqueDetailsFragment;
import com.ralnevex.main.function.health.huofar.fragment.PhysiqueTestFragment;
import com.ralnevex.main.function.health.huofar.fragment.SelectPhysiqueCardFragment;
import com.ralnevex.main.function.health.huofar.fragment.TodayCateringFragment;
import com.ralnevex.main.function.health.huofar.fragment.TodayCateringHabitusSettingFragment;
import com.ralnevex.widget.datewheel.WheelView;
import com.ralnevex.widget.flowlayout.TagFlowLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The physique and today's-catering jobs (J10-J15) from the start, on the stand-in servers: the robot behaviours
 * somatoplasm ("我是什么体质") and healthfood ("健康饮食") open their cards, and each setting is saved and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthLifeTest {
    private static final String MEMBER = "13800000001";

    @BeforeClass
    public static void startServer() throws Exception {
        Phone.startServer();
        Phone.localHour(14);
    }

    @AfterClass
    public static void stopServer() {
        Phone.stopServer();
    }


    /**
     * The member (users.json) asks the question on the main screen. The tests share the server, so each test
     * that needs a member without a physique or catering settings has its own.
     */
    private static Phone ask(String member, String question) throws Exception {
        Phone phone = new Phone();
        phone.start(member);
        phone.ask(question);
        phone.idle(4000);
        return phone;
    }

    /** The text of the view with this id on the card or screen of this type. */
    private static String text(Phone phone, Class<? extends Fragment> card, int id) {
        return ((TextView) phone.fragment(card).requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void physiqueChosenByTheUserBecomesTheResult() throws Exception {
        Phone phone = ask(MEMBER, "我是什么体质");
        assertNotNull(phone.fragment(PhysiqueDetailsFragment.class));
        assertNull(phone.view("physiqueDetailsView"));
        phone.click("retest2");
        assertNotNull(phone.fragment(SelectPhysiqueCardFragment.class));
        assertEquals("平和质", text(phone, SelectPhysiqueCardFragment.class, R.id.title));
        // The card already chosen, tapped again, is unchosen: confirming then does nothing.
        phone.clickText("平和质");
        assertFalse(phone.view("btn_confirm").isEnabled());
        phone.clickText("气虚质");
        assertEquals("容易疲乏，气短懒言", text(phone, SelectPhysiqueCardFragment.class, R.id.content));
        phone.click("btn_confirm");
        assertEquals("气虚质", text(phone, PhysiqueDetailsFragment.class, R.id.title));
        assertEquals("您的体质是气虚质", text(phone, PhysiqueDetailsFragment.class, R.id.desc));
        View section = ((ViewGroup) phone.view("contentContainer")).getChildAt(0);
        assertEquals("体质特征", ((TextView) section.findViewById(R.id.title)).getText().toString());

        phone = ask(MEMBER, "我是什么体质");
        assertEquals("气虚质", text(phone, PhysiqueDetailsFragment.class, R.id.title));
    }

    @Test
    public void questionnaireAnsweredGivesTheComputedPhysique() throws Exception {
        Phone phone = ask("13800000003", "我是什么体质");
        phone.click("retest2");
        phone.click("btn_not_confirm");
        PhysiqueTestFragment test = phone.fragment(PhysiqueTestFragment.class);
        assertEquals("25", text(phone, PhysiqueTestFragment.class, R.id.totalQuestionNum));
        // "总是" for the cold questions (阳虚), "没有" for the others.
        for (int n = 1; n <= 25; n++) {
            answer(phone, n);
            if (n == 3) {
                // Back in the middle asks whether to keep the progress; "取消" goes on with the test.
                phone.back();
                phone.clickText("取消");
                assertNotNull(phone.fragment(PhysiqueTestFragment.class));
            }
        }
        assertEquals(test, phone.fragment(PhysiqueTestFragment.class));
        phone.click("commit");
        assertEquals("阳虚质", text(phone, PhysiqueDetailsFragment.class, R.id.title));
        assertEquals("您的体质是阳虚质，倾向气虚质、气郁质", text(phone, PhysiqueDetailsFragment.class, R.id.desc));
        assertEquals(View.VISIBLE, phone.view("radarChart").getVisibility());
    }

    @Test
    public void todaysCateringShowsTheFoodsForTheUser() throws Exception {
        Phone phone = ask("13800000004", "健康饮食");
        assertNotNull(phone.fragment(TodayCateringFragment.class));
        String lucky = text(phone, TodayCateringFragment.class, R.id.title_lucky_food);
        List<String> foods = names((RecyclerView) phone.view("recyclerView"));
        assertEquals(4, foods.size());
        assertFalse(foods.contains(lucky));
        // Nothing set yet: the base and custom entries are marked, the constitution entry offers the test.
        assertNotNull(phone.view("dot_info"));
        assertNotNull(phone.view("dot_custom"));
        // Opening the test and cancelling it keeps the catering card.
        phone.click("ll_habitus_no");
        phone.clickText("Cancel");
        assertNotNull(phone.fragment(TodayCateringFragment.class));
        assertNull(phone.fragment(SelectPhysiqueCardFragment.class));
    }

    @Test
    public void cateringBaseInfoIsSavedAndReadBack() throws Exception {
        Phone phone = ask(MEMBER, "健康饮食");
        phone.click("ll_info");
        // Birthday and sex come from the archive; height and weight are asked next.
        phone.click("confirm");
        pick(phone, "Today catering info height", 70);
        // Confirming with the weight still missing only asks to complete it.
        phone.click("confirm");
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        pick(phone, "Today catering info weight", 30);
        phone.click("confirm");
        assertNotNull(phone.fragment(TodayCateringFragment.class));
        assertNull(phone.view("dot_info"));

        phone.click("ll_info");
        List<String> rows = texts((ViewGroup) phone.view("editableItemContainer"), R.id.content);
        assertEquals(Arrays.asList("1956-03-12", "女", "170厘米", "60公斤"), rows);
    }

    /** Taps the row, turns the picker's wheel to the item and confirms. */
    private static void pick(Phone phone, String row, int item) throws Exception {
        phone.clickText(row);
        ((WheelView) phone.view("wheelView")).setCurrentItem(item);
        phone.click("confirm");
    }

    @Test
    public void cateringConstitutionsAreSavedAndReadBack() throws Exception {
        Phone phone = ask("13800000005", "健康饮食");
        // Without a physique the entry offers the test; its result comes back to the catering card.
        phone.click("ll_habitus_no");
        phone.clickText("Today catering habitus go test");
        phone.clickText("气虚质");
        phone.click("btn_confirm");
        assertNotNull(phone.fragment(TodayCateringFragment.class));
        phone.click("ll_habitus");
        assertEquals("你的体质是气虚质，对吗？", text(phone, TodayCateringHabitusSettingFragment.class, R.id.question));
        TagFlowLayout tags = (TagFlowLayout) phone.view("flowLayout");
        // "None" (the last) first, then two constitutions: choosing one unchooses "none".
        tap(phone, tags, 9);
        tap(phone, tags, 2);
        tap(phone, tags, 1);
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), tags.getSelectedList());
        phone.click("confirm");
        assertNotNull(phone.fragment(TodayCateringFragment.class));
        String lucky = text(phone, TodayCateringFragment.class, R.id.title_lucky_food);
        assertTrue(lucky, Arrays.asList("山药", "南瓜", "红枣", "羊肉", "小米").contains(lucky));

        phone.click("ll_habitus");
        tags = (TagFlowLayout) phone.view("flowLayout");
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), tags.getSelectedList());
    }

    @Test
    public void cateringTagsAreSavedAndReadBack() throws Exception {
        Phone phone = ask(MEMBER, "健康饮食");
        phone.click("ll_custom");
        TagFlowLayout tags = (TagFlowLayout) phone.view("flowLayout");
        assertTrue(tags.getSelectedList().isEmpty());
        // "以上都没有" chosen first goes once a tag is chosen.
        phone.clickText("以上都没有");
        phone.clickText("高血压");
        phone.clickText("高血脂");
        assertEquals(new HashSet<>(Arrays.asList(0, 2)), tags.getSelectedList());
        phone.click("confirm");
        assertNull(phone.view("dot_custom"));
        // Mutton is for neither.
        List<String> foods = names((RecyclerView) phone.view("recyclerView"));
        foods.add(text(phone, TodayCateringFragment.class, R.id.title_lucky_food));
        assertFalse(foods.contains("羊肉"));

        phone.click("ll_custom");
        tags = (TagFlowLayout) phone.view("flowLayout");
        assertEquals(new HashSet<>(Arrays.asList(0, 2)), tags.getSelectedList());
    }

    @Test
    public void foodDetailsOpenFromTheCatering() throws Exception {
        Phone phone = ask("13800000004", "健康饮食");
        String lucky = text(phone, TodayCateringFragment.class, R.id.title_lucky_food);
        phone.click("iv_lucky_food");
        assertEquals(NutritionDetailsActivity.class, phone.top().getClass());
        assertEquals(lucky, ((TextView) phone.view("tv_title")).getText().toString());
        // The foods for the same constitutions end the page; the first opens its own page.
        RecyclerView page = (RecyclerView) phone.view("recyclerView");
        page.scrollToPosition(page.getAdapter().getItemCount() - 1);
        phone.idle(500);
        View row = phone.view("food_title");
        String related = ((TextView) row).getText().toString();
        assertFalse(related.equals(lucky));
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        phone.idle(1000);
        assertEquals(related, ((TextView) phone.view("tv_title")).getText().toString());
        // Back goes to the food it came from, its back arrow to the catering card.
        phone.back();
        assertEquals(lucky, ((TextView) phone.view("tv_title")).getText().toString());
        phone.click("iv_back");
        assertNotNull(phone.fragment(TodayCateringFragment.class));
    }

    private static void tap(Phone phone, TagFlowLayout tags, int index) throws Exception {
        tags.getChildAt(index).performClick();
        phone.idle(500);
    }

    private static List<String> names(RecyclerView grid) {
        return texts(grid, R.id.name);
    }

    /** The texts of the views with this id in each child of the group, in order. */
    private static List<String> texts(ViewGroup group, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Taps the option of question n: "总是" for the cold questions, else "没有". */
    private static void answer(Phone phone, int n) throws Exception {
        for (int tries = 0; tries < 20; tries++) {
            RecyclerView list = (RecyclerView) phone.view("recyclerView");
            for (int i = 0; i < list.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) list.getChildAt(i);
                String question = ((TextView) row.getChildAt(0)).getText().toString();
                ViewGroup options = (ViewGroup) row.getChildAt(1);
                if (question.startsWith(n + ". ") && options.getVisibility() == View.VISIBLE) {
                    boolean cold = question.contains("冷") || question.contains("凉");
                    options.getChildAt(cold ? 4 : 0).performClick();
                    phone.idle(300);
                    return;
                }
            }
            phone.idle(200);
        }
        throw new AssertionError("question " + n + " is not open");
    }
}
