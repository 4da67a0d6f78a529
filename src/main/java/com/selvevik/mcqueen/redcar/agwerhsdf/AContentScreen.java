/*
 * Gson maps the JSON keys box_send, title_detail_screen and content_messeer onto the three public
 * fields of this content-screen theme section.
 */
package com.selvevik.mcqueen.redcar.agwerhsdf;

import com.google.gson.annotations.SerializedName;
import com.selvevik.mcqueen.redcar.aaaegs.ABoxSend;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AContentMesseer;
import com.selvevik.mcqueen.redcar.sjrtdf.ATitleDetailScreen;

public class AContentScreen {
    @SerializedName("box_send")
    public ABoxSend boxSend;
    @SerializedName("title_detail_screen")
    public ATitleDetailScreen titleDetailScreen;
    @SerializedName("content_messeer")
    public AContentMesseer contentMesseer;
}
