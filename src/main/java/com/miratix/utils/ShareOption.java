package com.miratix.utils;

/**
 * Holder for one share target. ShareSheet sets order to -1 for every option and highlights only
 * Facebook.
 */
public class ShareOption {
    public String name;
    public String label;
    public String url;
    public int iconResId;
    public int order;
    public int tintColor;
    public Boolean highlighted;

    ShareOption(String n, String l, String u, int i, int o, int c, Boolean h) {
        name = n;
        label = l;
        url = u;
        iconResId = i;
        order = o;
        tintColor = c;
        highlighted = h;
    }
}
