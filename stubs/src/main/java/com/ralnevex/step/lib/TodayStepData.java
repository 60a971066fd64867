// Stand-in for the step counter library's TodayStepData: the steps of one day (date as yyyy-MM-dd),
// as stored by TodayStepService and read back from its JSON with Gson.
package com.ralnevex.step.lib;

public class TodayStepData {
    private String date;
    private long step;

    public TodayStepData(String date, long step) {
        this.date = date;
        this.step = step;
    }

    public String getDate() {
        return date;
    }

    public long getStep() {
        return step;
    }

    public void setStep(long step) {
        this.step = step;
    }
}
