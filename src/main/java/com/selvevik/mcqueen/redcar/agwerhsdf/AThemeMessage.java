package com.selvevik.mcqueen.redcar.agwerhsdf;

import com.google.gson.annotations.SerializedName;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AHomeScreen;
import com.selvevik.mcqueen.redcar.sehdfhd.AUserScreen;

/**
 * Root of a theme, filled by Gson from json_style_imesseger.txt. File names (fonts, images) are
 * relative to the theme folder AThemeControllerTheme.PATH; colours go through Color.parseColor.
 * An empty bg_all means the background is the color_start/color_center/color_end gradient
 * drawn in the rote_gradien direction; an empty img_bg_header means plain header colours.
 */
public class AThemeMessage {
    public String font_normal, font_bold;
    public String img_bg_header, bg_all;
    public String color_start, color_center, color_end, rote_gradien;
    public String color_noti;

    @SerializedName("home_screen")
    public AHomeScreen homeScreen;

    @SerializedName("detail_screen")
    public AContentScreen detailScreen;

    @SerializedName("new_message_screen")
    public ANewMessageScreen newMessageScreen;

    @SerializedName("user_screen")
    public AUserScreen userScreen;

    @SerializedName("setting_screen")
    public ASettingScreen settingScreen;
}
