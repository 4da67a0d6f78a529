package com.selvevik.mcqueen.redcar.agwerhsdf;

/**
 * New message screen section of a theme: header, recipient field and contact suggestion
 * colours, and the add-contact image name, all held as plain strings.
 */
public class ANewMessageScreen {
    public String color_bg_header, color_bg_header_small, color_line;
    public String color_tv_title, color_tv_cancel, color_tv_to;
    public String color_text_input, color_text_name, color_text_number;
    public String img_add_contact;
}
