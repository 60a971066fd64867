/*
 * Fills TextViews from a string list: view i shows item i and is visible, views past the list's
 * end are hidden, and a null list hides all of them. Given three views and two strings, the third
 * view is hidden.
 */
package com.ralnevex.main.function.health.huofar.util;

import android.view.View;
import android.widget.TextView;

import java.util.List;

public class TextViewUtils
{
	public static void bindTexts(TextView[] textViewArray, List<String> list)
	{
		if (list != null) {
			final int size = list.size();
			int i = 0, len = textViewArray.length;
			while (i < len) {
				TextView textView = textViewArray[i];
				if (i < size) {
					String textStr = list.get(i);
					textView.setText(textStr);
					textView.setVisibility(View.VISIBLE);
				} else {
					textView.setVisibility(View.GONE);
				}
				i ++;
			}
		} else {
			for (TextView textView : textViewArray) {
				textView.setVisibility(View.GONE);
			}

		}
	}
}
