/*
 * Runs the app through Phone for the number given in the phone system property, or 13900000002
 * when none is set, and prints the activity it ends on. It then prints that activity's fragments
 * when it is a FragmentActivity, every visible TextView in its window, and the same for a dialog
 * if Phone reports one open. The server is started once before the test and stopped after it, so
 * the printed screen depends on that order.
 */
package com.dalmetia.client;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app as a phone would (README: "Start"), with the stand-in servers, and prints
 * the screen that the phone number given as -Dphone reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startServers() throws Exception {
        Phone.startServer();
    }

    @AfterClass
    public static void stopServers() {
        Phone.stopServer();
    }

    @Test
    public void start() throws Exception {
        // Any string is passed on to Phone.start as it is, with no check that it looks like a
        // phone number.
        String number = System.getProperty("phone", "13900000002");
        Phone phone = new Phone();
        Activity screen = phone.start(number);
        System.out.println("Phone " + number + " reaches " + screen.getClass().getSimpleName() + ":");
        if (screen instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                System.out.println("  fragment " + f.getClass().getSimpleName());
            }
        }
        print(screen.getWindow().getDecorView(), "  ");
        Dialog dialog = phone.dialog();
        if (dialog != null) {
            System.out.println("  dialog " + dialog.getClass().getSimpleName() + ":");
            print(dialog.getWindow().getDecorView(), "    ");
        }
    }

    /**
     * Walks the view tree depth first, keeping one indent for all levels, and prints only
     * TextViews, which includes subclasses such as Button and EditText. A view that is not VISIBLE
     * is skipped together with its whole subtree, even when its children are visible.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A view with no id (0, or a negative value such as View.NO_ID) prints no name; any
            // other view prints its resource entry name.
            String id = view.getId() <= 0 ? "" : " " + view.getResources().getResourceEntryName(view.getId());
            System.out.println(indent + view.getClass().getSimpleName() + id + " \"" + text.getText() + "\""
                    + (text.getHint() != null ? " (hint \"" + text.getHint() + "\")" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
