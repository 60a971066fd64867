/*
 * Presenter for the health-check screen whose data and error callbacks do nothing. Its work is in
 * generateRecord, which takes a heart rate, adds random blood oxygen and viscosity values and
 * blood pressure derived from the heart rate, saves the record and returns it. reset only asks the
 * view to show its network error state.
 */
package com.ralnevex.main.function.aicards.healthcheck.model;

import com.ralnevex.data.DaoFactory;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.entity.HealthCheckEntity;
import com.ralnevex.main.function.aicards.healthcheck.contract.HealthCheckView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

public class HealthCheckPresenter2 extends BasePresenter<BaseEntity, HealthCheckView> {


    public HealthCheckPresenter2(HealthCheckView view) {
        super(view);
    }

    @Override
    public void onData(BaseEntity result) {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onError(int httpCode, String error) {

    }

    public void onFinish() {

    }

    public void reset() {
        view.showNetworkError();
    }

    /**
     * 根据心率生成一条模拟检测记录并保存
     */
    public HealthCheckEntity generateRecord(int heart) {
        // Math.random() is in [0, 1), so a is 1 to 10 and picks blood oxygen from 99 down to 90 in
        // the table below.
        int a = (int) (Math.random() * 10 + 1);

        // 血氧值
        int[] blood_oxygen_vaule = new int[]{99, 98, 97, 96, 95, 94, 93, 92, 91, 90};
        int blood_oxygen = blood_oxygen_vaule[a - 1];

        //血粘度：4.3 - 4.8
        double blood_viscosity = new Random().nextDouble() * 0.5 + 4.0 + 0.3;
        // US symbols keep a dot as the decimal separator, so Double.valueOf can parse the rounded
        // text whatever the default locale.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        blood_viscosity = Double.valueOf(df.format(blood_viscosity));

        // 血压
        double blood_pressure_high = ((int) ((0.1736 * heart) + (100 + 5.34)));
        // Example with heart 72: high = (int)(12.4992 + 105.34) = 117; low starts at (int)(27.216
        // + 69.165) = 96 and loses 16 to 20, giving 76 to 80.
        double blood_pressure_low = (int) ((0.378 * heart) + (60 + 9.165)) - (20 - new Random().nextInt(5));

        HealthCheckEntity entity = new HealthCheckEntity();
        entity.setHeart_rate(heart + "");
        entity.setBlood_oxygen(blood_oxygen + "");
        entity.setBlood_pressure_high((int)blood_pressure_high + "");
        entity.setBlood_pressure_low((int)blood_pressure_low + "");
        entity.setBlood_viscosity(blood_viscosity + "");
        entity.setCheckTime(String.valueOf(System.currentTimeMillis()));
        // getUser() must return a user here, since its fields are read directly.
        entity.setMembId((int) UserManager.getInstance().getUser().membId);
        entity.setPhone(UserManager.getInstance().getUser().phone);
        entity.setMood("");
        entity.setIsUploaded(false);

        // The record is saved before it is returned and is marked as not uploaded.
        DaoFactory.getReserveDao().insert(entity);

        return entity;
    }
}
