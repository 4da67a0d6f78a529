package com.selvevik.mcqueen.redcar.jsdgefsd;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.aesss.ShareController;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AMyPaint;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.APointPaint;
import com.selvevik.mcqueen.redcar.sehdfhd.AOtherUntil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The paint tab: a white drawing pad, a row of colour swatches (the list stored in
 * ShareController's JsonArrColor, the chosen one in ChooseColor), Clear and Send. Send hands the
 * recorded strokes to SentMedia.sentMedia with image id 0, as the pad is drawn on plain white.
 */
public class AFragmentPaint extends Fragment implements View.OnClickListener {
    /**
     * Palette stored the first time, when none is stored yet.
     */
    private static final String[] DEFAULT_COLORS = {"#000000", "#F44336", "#FF9800", "#4CAF50", "#2196F3", "#9C27B0"};
    /**
     * The pad has no image behind it: 0 stands for plain white in AMyPaint.paintImage.
     */
    private static final int ID_IMAGE = 0;

    /**
     * The conversation the drawing is made for, set by the caller.
     */
    public long threadId;
    private SentMedia sentMedia;
    private AMyPaint aMyPaint;
    private LinearLayout llColors;
    private ArrayList<Integer> arrColor = new ArrayList<>();
    private int chooseColor;
    private ShareController shareController;

    public void setSentMedia(SentMedia sentMedia) {
        this.sentMedia = sentMedia;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paint, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareController = ShareController.init(getActivity());
        aMyPaint = view.findViewById(R.id.paint_pad);
        aMyPaint.setTouchActive(true);
        llColors = view.findViewById(R.id.paint_ll_colors);
        view.findViewById(R.id.paint_tv_clear).setOnClickListener(this);
        view.findViewById(R.id.paint_tv_send).setOnClickListener(this);
        loadColors();
        chooseColor = shareController.getChooseColor();
        initSwatches();
        aMyPaint.setColor(arrColor.get(chooseColor));
    }

    /**
     * Reads the stored palette; when none is stored the default one is stored and used.
     */
    private void loadColors() {
        arrColor.clear();
        String json = shareController.getJsonArrColor();
        if (json.isEmpty()) {
            json = AOtherUntil.arrToString(new ArrayList<>(Arrays.asList(DEFAULT_COLORS)));
            shareController.putJsonArrColor(json);
        }
        for (String s : AOtherUntil.stringToArr(json)) {
            arrColor.add(Color.parseColor(s));
        }
    }

    private void initSwatches() {
        llColors.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (28 * density);
        int margin = (int) (4 * density);
        for (int i = 0; i < arrColor.size(); i++) {
            View swatch = new View(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            swatch.setLayoutParams(params);
            final int index = i;
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseColor(index);
                }
            });
            llColors.addView(swatch);
        }
        updateSwatches();
    }

    /**
     * Draws each swatch as a dot of its colour; the chosen one gets a dark ring.
     */
    private void updateSwatches() {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < llColors.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(arrColor.get(i));
            if (i == chooseColor) {
                shape.setStroke((int) (3 * density), Color.parseColor("#424242"));
            } else {
                shape.setStroke((int) density, Color.parseColor("#BDBDBD"));
            }
            View swatch = llColors.getChildAt(i);
            swatch.setBackground(shape);
            swatch.setSelected(i == chooseColor);
        }
    }

    private void chooseColor(int index) {
        chooseColor = index;
        shareController.putChooseColor(index);
        aMyPaint.setColor(arrColor.get(index));
        updateSwatches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paint_tv_clear:
                aMyPaint.setArrPointPaint(new ArrayList<APointPaint>());
                break;
            case R.id.paint_tv_send:
                sentMedia.sentMedia(aMyPaint.getArrPointPaint(), ID_IMAGE);
                break;
        }
    }

    public interface SentMedia {
        void sentMedia(ArrayList<APointPaint> arrPointPaint, int idImage);

        void sentImage(Uri uri);
    }
}
