package com.selvevik.mcqueen.redcar.aaaegs;

/**
 * Delete dialog theme, all held as plain strings. An empty img_bg means a rounded rectangle in
 * color_bg, outlined in color_stroke unless that is empty too.
 */
public class ADialogDelete {
    public String img_bg;
    public String color_bg;
    public String color_stroke;
    public String color_title;
    public String color_content;
    public String color_tv_choose;
    public String color_line;
}
