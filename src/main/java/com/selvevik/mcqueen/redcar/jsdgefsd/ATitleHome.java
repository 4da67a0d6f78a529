/*
 * Plain holder of header theme strings. AActionLayout parses color_bg_header and color_tv_title
 * with Color.parseColor.
 */
package com.selvevik.mcqueen.redcar.jsdgefsd;

public class ATitleHome {
    public String color_bg_header;
    public String color_tv_title;
    public String img_setting;
    public String img_new_messger;
    public String img_edit;
    public String color_line;
    public String color_tv_edit_cancel;
    public String color_progessbar;
}
