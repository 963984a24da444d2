package com.miratix.utils;

/**
 * Holder for one share target. ShareSheet sets iconColor to white for every option and highlights
 * only Facebook.
 */
public class ShareOption {
    public String name;
    public String label;
    public String url;
    public int iconResId;
    public int iconColor;
    public int tintColor;
    public Boolean highlighted;

    ShareOption(String name, String label, String url, int iconResId, int iconColor, int tintColor, Boolean highlighted) {
        this.name = name;
        this.label = label;
        this.url = url;
        this.iconResId = iconResId;
        this.iconColor = iconColor;
        this.tintColor = tintColor;
        this.highlighted = highlighted;
    }
}
