package com.selvevik.mcqueen.redcar.agwerhsdf;

/**
 * Setting screen section of a theme: text colours of the section headers and of the rows.
 */
public class ASettingScreen {
    public String color_tv_face;
    public String color_tv_item;
}
