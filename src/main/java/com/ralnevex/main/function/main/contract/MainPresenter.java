/*
 * Contract for the main screen's presenter: adds one callback that receives an entity together
 * with a message.
 */
package com.ralnevex.main.function.main.contract;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.view.BasePresenter;

public interface MainPresenter extends BasePresenter {

    void onEntityReceived(BaseEntity entity, String msg);
}
