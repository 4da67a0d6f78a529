/*
 * Plain holder of string values for message-screen colors and for the bubble, error and sound
 * images. Its public snake_case fields let Gson fill it directly by key name.
 */
package com.selvevik.mcqueen.redcar.asfsdhsdfgw;

public class AContentMesseer {

    public String color_text_box,
            color_box_copy_del,
            color_tv_send,
            color_tv_inbox,
            color_tv_time,
            color_tv_sending,
            color_buble_send,
            color_buble_inbox,
            color_date,
            color_line_center;
    public String img_bubble_inbox, img_bubble_sent, img_error, img_sound;
}
