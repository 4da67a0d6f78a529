/*
 * Groups the home screen's theme sections (delete dialog, thread item, search bar, title and
 * bottom bar) into one object that Gson fills from JSON.
 */
package com.selvevik.mcqueen.redcar.asfsdhsdfgw;

import com.google.gson.annotations.SerializedName;
import com.selvevik.mcqueen.redcar.aaaegs.ADialogDelete;
import com.selvevik.mcqueen.redcar.agrfgd.ASearchHome;
import com.selvevik.mcqueen.redcar.asgew.ABottomBar;
import com.selvevik.mcqueen.redcar.jsdgefsd.AItemThreadMessage;
import com.selvevik.mcqueen.redcar.jsdgefsd.ATitleHome;

public class AHomeScreen {

    @SerializedName("dialog_delete")
    public ADialogDelete dialogDelete;

    @SerializedName("item_thread_message")
    public AItemThreadMessage itemThreadMessage;

    @SerializedName("search_home")
    public ASearchHome searchHome;

    @SerializedName("title_home")
    public ATitleHome titleHome;

    @SerializedName("bottom_bar")
    public ABottomBar bottomBar;

}
