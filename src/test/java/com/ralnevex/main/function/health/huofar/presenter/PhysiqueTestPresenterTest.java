/*
 * Drives PhysiqueTestPresenter through a dynamic-proxy view that records what the presenter asks
 * it to show. It then checks which bundled questions reach each sex and how answers turn into
 * per-group scores. Each call to load sets the current user's sex and then builds and loads a new
 * presenter, so it overwrites shown and shownSex. The scoring test reads the private
 * buildHabitusResults by reflection after feeding in every answer.
 */
package com.ralnevex.main.function.health.huofar.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.main.function.health.huofar.entity.HabitusSaveEntity;
import com.ralnevex.main.function.health.huofar.entity.PhysiqueTestQuestionEntity;
import com.ralnevex.main.function.health.huofar.view.PhysiqueTestView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhysiqueTestPresenterTest {
    /**
     * Set only when the proxy sees showQuestions, so it holds the list from the latest load.
     */
    private List<PhysiqueTestQuestionEntity> shown;
    private int shownSex;

    private PhysiqueTestPresenter load(String sex) {
        UserManager.getInstance().getUser().sex = sex;
        // The proxy answers getContext2 with the application context and every other view method
        // with null; showQuestions is only recorded, not displayed.
        PhysiqueTestView view = (PhysiqueTestView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PhysiqueTestView.class}, (p, m, args) -> {
                    if (m.getName().equals("showQuestions")) {
                        shown = (List<PhysiqueTestQuestionEntity>) args[0];
                        shownSex = (Integer) args[1];
                    }
                    return m.getName().equals("getContext2") ? RuntimeEnvironment.getApplication() : null;
                });
        PhysiqueTestPresenter presenter = new PhysiqueTestPresenter(view);
        presenter.loadData();
        return presenter;
    }

    @Test
    public void bundledQuestionnaireKeepsTheQuestionsForTheUsersSex() {
        load("f");
        // Lower-case "f" gives sex 2 and upper-case "M" gives 1; further down, an empty sex also
        // falls to 1.
        assertEquals(2, shownSex);
        assertEquals(25, shown.size());
        // No question marked for sex 1 reaches a woman; the loop for "M" checks the mirror case.
        for (PhysiqueTestQuestionEntity q : shown) assertFalse(q.getTitle(), q.getSex() == 1);
        load("M");
        assertEquals(1, shownSex);
        assertEquals(25, shown.size());
        for (PhysiqueTestQuestionEntity q : shown) assertFalse(q.getTitle(), q.getSex() == 2);
        load("");
        assertEquals(1, shownSex);
    }

    @Test
    public void answersAreScoredPerGroupWithReverseAndSharedAQuestionsInverted() throws Exception {
        PhysiqueTestPresenter presenter = load("M");
        for (int i = 0; i < shown.size(); i++) {
            // Question i gets the single answer i % 5, so the answers cycle 0, 1, 2, 3, 4 over the
            // 25 questions, each saved at its own index.
            presenter.saveAnswer(shown.get(i), Collections.singleton(i % 5), i);
        }
        // buildHabitusResults is private, so it is reached by reflection; the expected list also
        // fixes the order of the groups.
        Method build = PhysiqueTestPresenter.class.getDeclaredMethod("buildHabitusResults");
        build.setAccessible(true);
        // Question 1 (A) answered 1 scores 1; question 2 (reverse, A,B) answered 2 scores 4 in both groups.
        assertEquals(Arrays.asList(new HabitusSaveEntity("A", 19), new HabitusSaveEntity("B", 16),
                new HabitusSaveEntity("H", 10), new HabitusSaveEntity("C", 4), new HabitusSaveEntity("D", 7),
                new HabitusSaveEntity("E", 6), new HabitusSaveEntity("F", 9), new HabitusSaveEntity("G", 6),
                new HabitusSaveEntity("I", 9)), build.invoke(presenter));
    }
}
