/*
 * Stores a partly completed questionnaire: answer sets keyed by question, the paper id and a
 * progress value, all set once in the constructor. getAnswers checks whether the answer sets hold
 * values that are not Integers. If any do, it rebuilds the sets in the shared SparseArray in place
 * and then returns that same array.
 */
package com.ralnevex.main.function.health.huofar.entity;

import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

public class HuofarPhysiqueTestProgressEntity {
    private SparseArray<Set<Integer>> mAnswers;
    private String paperId;
    private int progress;

    public HuofarPhysiqueTestProgressEntity(SparseArray<Set<Integer>> answers, String paperId, int progress) {
        this.mAnswers = answers;
        this.paperId = paperId;
        this.progress = progress;
    }

    public SparseArray<Set<Integer>> getAnswers() {
        // entries may hold values that are not Integers; convert them if so
        boolean hasBad = false;
        // This pass only detects, and the loop ends at the first non-Integer it finds. Iterating
        // as Object avoids the ClassCastException that reading an element as Integer would throw.
        for (int i = 0, len = mAnswers.size(); i < len && !hasBad; i ++) {
            Set<Integer> set = mAnswers.get(mAnswers.keyAt(i));
            if (set == null) {
                continue;
            }
            for (Object object : set) {
                if (!(object instanceof Integer)) {
                    hasBad = true;
                    break;
                }
            }
        }

        if (hasBad) {
            // Every non-null set is rebuilt, not only the bad one. Numbers keep their int value
            // (2.7 becomes 2), and other values are parsed from their text ("3" becomes 3). Nulls
            // and unparsable text are dropped, and duplicates collapse, so 3 and "3" leave one 3.
            for (int i = 0, len = mAnswers.size(); i < len; i++) {
                Set<?> set = mAnswers.get(mAnswers.keyAt(i));
                if (set != null) {
                    Set<Integer> redressSet = new HashSet<>();
                    for (Object object : set) {
                        if (object == null) {
                            continue;
                        }
                        if (object instanceof Number) {
                            redressSet.add(((Number) object).intValue());
                        } else {
                            try {
                                redressSet.add(Integer.valueOf(object.toString()));
                            } catch (NumberFormatException e) {
                                // skip values that are not numbers
                            }
                        }
                    }
                    // Writing the rebuilt set back into mAnswers means later calls find only
                    // Integers and skip the rebuild.
                    mAnswers.setValueAt(i, redressSet);
                }
            }
        }
        return mAnswers;
    }

    public String getPaperId() {
        return paperId;
    }

    public int getProgress() {
        return progress;
    }
}
