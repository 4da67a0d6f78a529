/*
 * A plain holder of image and colour strings for a detail screen's header, name, back, info and
 * line.
 */
package com.selvevik.mcqueen.redcar.sjrtdf;

public class ATitleDetailScreen {
    public String img_back;
    public String img_no_contact;
    public String color_bg_header;
    public String color_tv_name_user;
    public String color_tv_back;
    public String img_info;
    public String color_line;
}
