package com.ralnevex.widget.smartRefresh;

import android.content.Context;

/**
 * The app's default load-more footer: the layout's classic text footer, so the shared
 * REFRESH_FOOTER_NOTHING text also applies to it.
 */
public class ClassicsFooter extends com.scwang.smartrefresh.layout.footer.ClassicsFooter {

    public ClassicsFooter(Context context) {
        super(context);
    }
}
