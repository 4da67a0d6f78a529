/*
 * Fills the sound list with the bundled raw tones plus a trailing Default entry, and marks the one
 * whose id matches the saved sound id. A tap saves the tapped item's id through ShareController
 * and moves the single check mark to it. The adapter draws from the same arrSound list, so the
 * list position passed to onItemClick indexes that list directly.
 */
package com.selvevik.mcqueen.redcar.sehdfhd;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvevik.mcqueen.redcar.MainActivity;
import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.aesss.ShareController;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AAdapterSound;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AConstant;

import java.util.ArrayList;

class ASoundController implements AdapterView.OnItemClickListener {
    private AAdapterSound aAdapterSound;
    private ArrayList<AItemSound> arrSound;
    private Context context;
    private MainActivity activity;
    private ShareController shareController;

    ASoundController(Context context) {
        this.context = context;
        activity = (MainActivity) context;
        shareController = ShareController.init(activity);
        initView();
    }

    private void initView() {
        arrSound = new ArrayList<>();
        arrSound.addAll(listRaw());
        // Default goes last and uses AConstant.SOUND_DEFAULT as its id instead of a raw resource
        // id.
        arrSound.add(new AItemSound("Default", AConstant.SOUND_DEFAULT, false, false));
        int idSound = shareController.getIdSound();
        // An id of -1 means nothing was saved, so no item is marked. Otherwise only the first item
        // with a matching id is marked; if none matches, the list shows no selection.
        if (idSound != -1) {
            for (AItemSound sound : arrSound) {
                if (sound.getId() == idSound) {
                    sound.setChoose(true);
                    break;
                }
            }
        }

        ListView lvSound = activity.findViewById(R.id.lvSound);
        // The adapter draws each row's selected state from the choose flag of the matching item.
        aAdapterSound = new AAdapterSound(context, R.layout.item_list_sound, arrSound);
        lvSound.setAdapter(aAdapterSound);
        lvSound.setOnItemClickListener(this);
        lvSound.setDividerHeight(0);
    }

    // Get list Sound
    private ArrayList<AItemSound> listRaw() {
        ArrayList<AItemSound> arrSound = new ArrayList<>();
        arrSound.add(new AItemSound("bang bang", R.raw.bang_bang, false, false));
        arrSound.add(new AItemSound("bird", R.raw.bird, false, false));
        arrSound.add(new AItemSound("blut blut", R.raw.blut_blut, false, false));
        arrSound.add(new AItemSound("chic chic chic", R.raw.chic_chic_chic, false, false));
        arrSound.add(new AItemSound("crank", R.raw.crank, false, false));
        arrSound.add(new AItemSound("discreet tone", R.raw.discreet_tone, false, false));
        arrSound.add(new AItemSound("excelet tone", R.raw.excelet_tone, false, false));
        arrSound.add(new AItemSound("fiyya", R.raw.fiyya, false, false));
        arrSound.add(new AItemSound("fly fly", R.raw.fly_fly, false, false));
        arrSound.add(new AItemSound("ice cream", R.raw.ice_cream, false, false));
        arrSound.add(new AItemSound("imessage", R.raw.imessage, false, false));
        arrSound.add(new AItemSound("iphone new", R.raw.iphone_new, false, false));
        arrSound.add(new AItemSound("ken", R.raw.ken, false, false));
        arrSound.add(new AItemSound("message", R.raw.message, false, false));
        arrSound.add(new AItemSound("messenger", R.raw.messenger, false, false));
        arrSound.add(new AItemSound("number one", R.raw.number_one, false, false));
        arrSound.add(new AItemSound("old nokia", R.raw.old_nokia, false, false));
        arrSound.add(new AItemSound("one piece", R.raw.one_piece, false, false));
        arrSound.add(new AItemSound("ping ping", R.raw.ping_ping, false, false));
        arrSound.add(new AItemSound("pop pop", R.raw.pop_pop, false, false));
        arrSound.add(new AItemSound("ring", R.raw.ring, false, false));
        arrSound.add(new AItemSound("samsung tone", R.raw.samsung_tone, false, false));
        arrSound.add(new AItemSound("sound", R.raw.sound, false, false));
        arrSound.add(new AItemSound("spectrum iphone", R.raw.spectrum_iphone, false, false));
        arrSound.add(new AItemSound("text message", R.raw.text_message, false, false));
        arrSound.add(new AItemSound("windows", R.raw.windows, false, false));

        return arrSound;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The id is saved first. Then every flag is cleared and only the tapped one is set, so
        // exactly one row is checked before notifyDataSetChanged redraws the list.
        shareController.putIdSound(arrSound.get(i).getId());
        for (AItemSound sound : arrSound)
            sound.setChoose(false);
        arrSound.get(i).setChoose(true);
        aAdapterSound.notifyDataSetChanged();
    }
}
