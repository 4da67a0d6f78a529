package com.selvevik.mcqueen.redcar.aaaegs;

/**
 * Send box theme of the conversation screen, all held as plain strings. Empty img_bg_tab and
 * img_bg_tab_text mean plain colour backgrounds; otherwise they name nine-patch files.
 */
public class ABoxSend {
    public String color_line;
    public String color_icon_choose;
    public String img_add;
    public String img_take_photo;
    public String img_paint;
    public String img_emoji;
    public String img_bg_tab;
    public String color_box_editext;
    public String color_stroke;
    public String img_bg_tab_text;
    public String color_bg_wrap_box_small;
    public String color_text_hint;
    public String color_text_input;
    public String color_text_count;
    public String img_sent;
    public String img_sent_void;
}
