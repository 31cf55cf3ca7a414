package com.altetro.visit.bean;

/**
 * An option shown by the pickers: its label, and the value it stands for.
 */
public class WheelListBean {
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Pickers that print an option show its label; a null label makes this return null.
     */
    @Override
    public String toString() {
        return label;
    }
}
