/*
 * Pager adapter that wraps a fixed list of card fragments and adds two extra copies, built by
 * reflection: one of the last card and one of the first. Pager positions are offset by one, so
 * position 0 returns the last-card copy and a position past the list returns the first-card copy,
 * which puts a neighbour on either side of the real cards.
 */
package com.ralnevex.main.function.main.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralnevex.main.function.main.fragment.CardFragment;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class CardPagerAdapter extends FragmentPagerAdapter {
    private CardFragment<?> firstClone;
    private CardFragment<?> lastClone;
    private ArrayList<CardFragment<?>> fragments = new ArrayList<>();

    public CardPagerAdapter(FragmentManager fm, @NotNull CardFragment<?>[] fragments) {
        super(fm);
        this.fragments.addAll(Arrays.asList(fragments));
        if (this.fragments.size() > 0) {
            CardFragment<?> first = this.fragments.get(0);
            firstClone = cloneFragment(first, first.getArguments());
            CardFragment<?> last = this.fragments.get(this.fragments.size() - 1);
            lastClone = cloneFragment(last, last.getArguments());
        }
    }

    /**
     * Needs a public no-argument constructor; on any reflection failure the stack trace is printed
     * and null is returned, so a clone field can end up null.
     */
    private CardFragment<?> cloneFragment(CardFragment<?> origin, Bundle args) {
        CardFragment<?> ret = null;
        try {
            ret = origin.getClass().getConstructor().newInstance();
            Bundle bundle = new Bundle(args);
            // The copy keeps the original arguments plus an is_clone flag set to true.
            bundle.putBoolean("is_clone", true);
            ret.setArguments(bundle);
            return ret;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public Fragment getItem(int position) {
        return getPageFragment(position);
    }

    public CardFragment<?> getPageFragment(int position) {
        // With three cards, position 0 gives the last copy, position 2 gives card index 1, and
        // position 4 gives the first copy.
        position--;
        if (position == -1) {
            return lastClone;
        }
        if (position >= fragments.size()) {
            return firstClone;
        }
        return getCardFragment(position);
    }

    public CardFragment<?> getCardFragment(int position) {
        if (position < 0 || position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
