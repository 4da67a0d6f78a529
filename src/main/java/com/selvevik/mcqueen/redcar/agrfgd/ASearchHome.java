package com.selvevik.mcqueen.redcar.agrfgd;

/**
 * Home search bar theme, all held as plain strings. An empty img_bg_search_box means a rounded
 * box in color_bg_search_box; otherwise it names a nine-patch file.
 */
public class ASearchHome {
    public String color_bg_search;
    public String color_bg_search_box;
    public String img_bg_search_box;
    public String color_text_hint;
    public String color_text_input;
}
