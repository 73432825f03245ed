/*
 * Holds the on and the off alarm in one process-wide object. The time-set listeners and
 * DataReceivedTask write it, and TimingHandler reads it when sending or refreshing. Setters store
 * values as given, with no range check, so hours, minutes and week masks are only as valid as
 * their callers make them.
 */
package wl.smartled.settings;

/**
 * The lamps' two alarms, one turning them on and one turning them off: time, week days (bit 0 is
 * Monday) and whether each is enabled.
 */
public class AlarmSettings {
    /**
     * Created when the class loads; until set, hours and minutes read 0, the week reads 0 (no
     * days) and both alarms are disabled.
     */
    private static final AlarmSettings instance = new AlarmSettings();
    /**
     * Week values are bit masks, e.g. 0x41 sets bits 0 and 6, Monday and Sunday.
     */
    private int onHour, onMinute, onWeek;
    private boolean onEnabled;
    private int offHour, offMinute, offWeek;
    private boolean offEnabled;

    public static AlarmSettings getInstance() {
        return instance;
    }

    public int getOnHour() {
        return onHour;
    }

    public void setOnHour(int onHour) {
        this.onHour = onHour;
    }

    public int getOnMinute() {
        return onMinute;
    }

    public void setOnMinute(int onMinute) {
        this.onMinute = onMinute;
    }

    public int getOnWeek() {
        return onWeek;
    }

    public void setOnWeek(int onWeek) {
        this.onWeek = onWeek;
    }

    public boolean isOnEnabled() {
        return onEnabled;
    }

    public void setOnEnabled(boolean onEnabled) {
        this.onEnabled = onEnabled;
    }

    public int getOffHour() {
        return offHour;
    }

    public void setOffHour(int offHour) {
        this.offHour = offHour;
    }

    public int getOffMinute() {
        return offMinute;
    }

    public void setOffMinute(int offMinute) {
        this.offMinute = offMinute;
    }

    public int getOffWeek() {
        return offWeek;
    }

    public void setOffWeek(int offWeek) {
        this.offWeek = offWeek;
    }

    public boolean isOffEnabled() {
        return offEnabled;
    }

    public void setOffEnabled(boolean offEnabled) {
        this.offEnabled = offEnabled;
    }
}
