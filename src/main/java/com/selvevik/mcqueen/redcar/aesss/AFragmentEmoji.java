/*
 * A fragment that shows the emoji images kept as files in an .emoji folder on external storage, in
 * a pager with a tab strip. onCreate calls AFileController.hasNumberEmoji on that folder, then
 * collects the full path of every file in it. onViewCreated hands the paths and the resultEmoji
 * callback to the pager adapter and colours the tab indicator from the loaded theme. The download
 * button only shows a toast.
 */
package com.selvevik.mcqueen.redcar.aesss;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.aaaegs.AAdapterEmoji;
import com.selvevik.mcqueen.redcar.agrfgd.AThemeControllerTheme;
import com.selvevik.mcqueen.redcar.jsdgefsd.AFileController;

import java.io.File;
import java.util.ArrayList;

public class AFragmentEmoji extends Fragment implements View.OnClickListener {
    private ArrayList<String> arrEmoji;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The folder is under the app's own external data directory, for a package p giving
        // <external storage>/Android/data/p/.emoji/.
        final String PATH_EMOJI = Environment.getExternalStorageDirectory() + "/Android/data/" + getActivity().getPackageName()
                + "/.emoji/";
        AFileController.hasNumberEmoji(getActivity(), PATH_EMOJI);
        arrEmoji = new ArrayList<>();
        File file = new File(PATH_EMOJI);
        // File.list returns bare names, so the folder path is put in front of each to give a full
        // path.
        for (String fileName : file.list()) arrEmoji.add(PATH_EMOJI + fileName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_emoji, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PagerSlidingTabStrip tab = view.findViewById(R.id.tab_emoji);
        ViewPager viewPager = view.findViewById(R.id.vp_emoji);
        // resultEmoji is read here, so it must be set before the view is created for the adapter
        // to receive it.
        AAdapterEmoji aAdapterEmoji = new AAdapterEmoji(getActivity(), arrEmoji, resultEmoji);
        viewPager.setAdapter(aAdapterEmoji);
        tab.setViewPager(viewPager);
        // The indicator colour comes from the static theme, which has to be loaded first, and must
        // be a string Color.parseColor accepts.
        tab.setIndicatorColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.color_icon_choose));
        ImageView imDownload = view.findViewById(R.id.im_download_emoji);
        imDownload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_download_emoji:
                Toast.makeText(getActivity(), "Update next version.", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public interface ResultEmoji {
        void clickEmoji(String uri);
    }

    /**
     * Receives the uri string of an emoji through clickEmoji. Set by the host before
     * onViewCreated.
     */
    public ResultEmoji resultEmoji;
}
