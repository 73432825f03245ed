package wl.smartled.beans;

/**
 * A lamp mode as the picker shows it: its name and its value.
 */
public class ModeItem {
    /**
     * Both values are set once in the constructor and never change.
     */
    private final String name;
    private final String value;

    public ModeItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
