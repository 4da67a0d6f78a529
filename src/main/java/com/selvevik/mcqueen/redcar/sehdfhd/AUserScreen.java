/*
 * Holds public color and image-name strings for one themed user screen.
 */
package com.selvevik.mcqueen.redcar.sehdfhd;

public class AUserScreen {
    public String color_bg_header, color_bg_detail, color_tv_back, color_tv_title, color_tv_name, color_tv_number;
    public String img_no_contact, img_infor, img_call, color_silent;
}
