/*
 * Plain holder of bottom bar theme values: a background image and two colors, all strings.
 */
package com.selvevik.mcqueen.redcar.asgew;

public class ABottomBar {

    public String img_bg_bottom_bar;
    public String color_bottom_bar;
    public String color_text;
}
