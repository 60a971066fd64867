/*
 * Marker view type that declares no methods beyond BaseView.
 */
package com.ralnevex.main.function.aicards.course.callback;

import com.ralnevex.common.base.view.BaseView;

public interface DownloadView extends BaseView {

}
