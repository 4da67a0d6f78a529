/*
 * Shows a horizontal RecyclerView whose position 0 opens the camera or the image picker and whose
 * later positions are gallery columns. Taps arrive through the ARecycleViewAdapter.ClickItem
 * callback, and camera or picker results come back through onActivityResult. Every path ends in
 * sendResult, which calls the public resultUri field, so the caller must set it before any image
 * can be chosen. fileCamera is set by takePicture and read back when the camera returns.
 */
package com.selvevik.mcqueen.redcar.jsdgefsd;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.aesss.ARecycleViewAdapter;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AConstant;
import com.selvevik.mcqueen.redcar.asgew.AAsyncTackReadGallery;

import java.io.File;
import java.util.ArrayList;

/**
 * The camera tab: a horizontal strip whose first item holds the camera and gallery tiles,
 * followed by the phone's images two per column. The chosen image comes back through ResultUri
 * with type true.
 */
public class AFragmentImage extends Fragment implements ARecycleViewAdapter.ClickItem {
    /**
     * Used by sendResult with no null check, so it must be assigned before the user taps anything.
     */
    public ResultUri resultUri;
    /**
     * Index 0 is always the null header item (camera and gallery tiles).
     */
    private ArrayList<AItemGridViewGallery> arrGallery = new ArrayList<>();
    /**
     * Holds a reference to arrGallery itself, so list changes appear only after
     * notifyDataSetChanged.
     */
    private ARecycleViewAdapter adapter;
    /**
     * The file the camera is asked to write the photo to.
     */
    private File fileCamera;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.rv_fragment_image);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The tiles show at once; the images are added when the gallery has been read.
        arrGallery.clear();
        // A null entry at position 0 stands for the tile column; clickImage handles that position
        // without reading the list.
        arrGallery.add(null);
        adapter = new ARecycleViewAdapter(getActivity(), arrGallery, this);
        recyclerView.setAdapter(adapter);
        new AAsyncTackReadGallery(getActivity(), new AAsyncTackReadGallery.ReadGalleryComplete() {
            @Override
            public void loadComplete(ArrayList<AItemGridViewGallery> items) {
                // The same list object is refilled, so the adapter's reference stays valid;
                // clickImage still treats position 0 as the tiles whatever items holds there.
                arrGallery.clear();
                arrGallery.addAll(items);
                adapter.notifyDataSetChanged();
            }
        }).execute();
    }

    @Override
    public void clickImage(int position, boolean isTop) {
        // Checked before arrGallery.get, so the null header entry is never dereferenced.
        if (position == 0) {
            if (isTop) {
                takePicture();
            } else {
                pickImage();
            }
            return;
        }
        AItemGridViewGallery item = arrGallery.get(position);
        // For example, tapping the bottom image of a column uses uriBottom; in a one-image column
        // that is null and the tap does nothing.
        String path = isTop ? item.uriTop : item.uriBottom;
        if (path != null) {
            sendResult(Uri.fromFile(new File(path)));
        }
    }

    private void takePicture() {
        File folder = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The timestamp gives each photo its own file, and the field keeps it so onActivityResult
        // knows where the camera wrote.
        fileCamera = new File(folder, "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera gets a content: uri of the app's FileProvider (res/xml/file_paths.xml).
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                getActivity().getPackageName() + ".fileprovider", fileCamera));
        startActivityForResult(intent, AConstant.TAKE_PICTURE);
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, AConstant.SELECT_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera or picker sends nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case AConstant.TAKE_PICTURE:
                if (fileCamera != null) {
                    // Reported as a file: uri of the path, not the content: uri handed to the
                    // camera.
                    sendResult(Uri.fromFile(fileCamera));
                }
                break;
            case AConstant.SELECT_IMAGE:
                if (data != null) {
                    // The picker's uri is passed on unchanged.
                    sendResult(data.getData());
                }
                break;
        }
    }

    private void sendResult(Uri uri) {
        // This fragment always reports type true.
        resultUri.resultUri(uri, true);
    }

    public interface ResultUri {
        void resultUri(Uri uri, boolean type);
    }
}
