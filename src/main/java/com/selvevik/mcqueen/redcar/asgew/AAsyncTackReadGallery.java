/*
 * Loads the file paths of every image in the device's external media store off the UI thread and
 * packs them into items holding a top and a bottom path. doInBackground fills those items in
 * cursor order and then puts a null at index 0 of the list. onPostExecute, which AsyncTask runs on
 * the UI thread, hands the list to the ReadGalleryComplete callback given to the constructor.
 */
package com.selvevik.mcqueen.redcar.asgew;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.selvevik.mcqueen.redcar.jsdgefsd.AItemGridViewGallery;

import java.util.ArrayList;

public class AAsyncTackReadGallery extends AsyncTask<Void, Void, ArrayList<AItemGridViewGallery>> {
    /**
     * Only the path column is requested, so getString(0) in the loop reads that path.
     */
    private final String[] COLUMN = {MediaStore.Images.Media.DATA};
    private Context context;
    private ReadGalleryComplete readGalleryComplete;

    public AAsyncTackReadGallery(Context context, ReadGalleryComplete readGalleryComplete) {
        this.context = context;
        this.readGalleryComplete = readGalleryComplete;
    }

    @Override
    protected ArrayList<AItemGridViewGallery> doInBackground(Void... voids) {
        ArrayList<AItemGridViewGallery> arrUri = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                COLUMN, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                String uri = cursor.getString(0);
                // Each path fills the bottom slot of the last item if it is still empty, else
                // starts a new item. Example: paths a, b, c, d, e give [a,b], [c,d], [e,null], so
                // an odd count leaves the final bottom null.
                if (arrUri.size() > 0) {
                    if (arrUri.get(arrUri.size() - 1).uriBottom == null) {
                        arrUri.get(arrUri.size() - 1).uriBottom = uri;
                    } else {
                        AItemGridViewGallery aItemGridViewGallery = new AItemGridViewGallery();
                        aItemGridViewGallery.uriTop = uri;
                        arrUri.add(aItemGridViewGallery);
                    }
                } else {
                    AItemGridViewGallery aItemGridViewGallery = new AItemGridViewGallery();
                    aItemGridViewGallery.uriTop = uri;
                    arrUri.add(aItemGridViewGallery);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        // Index 0 holds null after this insert even when the query returned null or no rows, so
        // with five images the list has four entries and callers must handle the first one.
        arrUri.add(0, null);
        return arrUri;
    }

    @Override
    protected void onPostExecute(ArrayList<AItemGridViewGallery> items) {
        super.onPostExecute(items);
        readGalleryComplete.loadComplete(items);
    }

    public interface ReadGalleryComplete {
        void loadComplete(ArrayList<AItemGridViewGallery> items);
    }
}
