/*
 * Shows a portrait screen for picking a model from two horizontal galleries, one of public models
 * and one of private ones, above a large preview that fades between images. Both adapters come
 * from Config.run and are cast to ModelPickerAdapter. The private gallery and its labels are
 * hidden when that adapter is null or empty. A tap goes through setPosition or setPositionPrivate,
 * which update the shared position and privateSelected fields and swap the preview. select then
 * returns both fields with RESULT_OK, and back returns CANCELED.
 */
package com.selverel.libs.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.selverel.utils.Flurry;

public class ModelPickerActivity extends Flurry.Activity implements ViewSwitcher.ViewFactory {
    private static final String TAG = "ModelPicker";


    public static final int GET_PRIVATE_MODELS = 1;
    public static final int GET_PUBLIC_MODELS = 2;

    /**
     * Result code set by onBackPressed; 4 is distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int CANCELED = 4;

    /**
     * Subclasses supply the bitmaps and deletion, and getView wraps getBitmap in square image
     * views. setContext must run before the adapter is attached, because getView needs both the
     * context and itemBackground.
     */
    public static abstract class ModelPickerAdapter extends BaseAdapter {
        int itemBackground;


        Context context;

        public void setContext(Context c) {
            context = c;
            // Reads the theme's gallery item background, or 0 if it has none; the TypedArray is
            // recycled once the id is copied out.
            TypedArray attr1 = context.obtainStyledAttributes(R.styleable.Gallery1);
            itemBackground = attr1.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
            attr1.recycle();

        }

        public Context getContext() {
            return context;
        }

        // Return a bitmap for this item.
        public abstract Bitmap getBitmap(int position);

        public abstract Bitmap getBitmapUnscaled(int position);

        public abstract void deleteModel(int position);

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // Create a view for the Gallery display
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuse the given ImageView if possible, otherwise create a new one.
            ImageView v;
            // A recycled view is reused only if it is an ImageView, and its old drawable is
            // cleared before the new bitmap is set.
            if (convertView == null || !(convertView instanceof ImageView)) {
                v = new ImageView(getContext());
                v.setScaleType(ImageView.ScaleType.FIT_CENTER);
                v.setBackgroundResource(itemBackground);
            } else {
                v = (ImageView) convertView;
                v.setImageDrawable(null);
                v.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            // Fetch the thumb for this item and display it.
            Bitmap bitmap = getBitmap(position);
            v.setImageBitmap(bitmap);

            // Set the layout parameters for this item
            float size = convertDpToPixel(GALLERY_DIMENSIONS, getContext());
            // 100 dp becomes a square of device pixels, for example 150 x 150 on a 240 dpi screen.
            v.setLayoutParams(new Gallery.LayoutParams((int) size, (int) size));
            return v;
        }


        /**
         * Returns a bitmap that can be drawn on. An immutable one is copied as ARGB_8888 and then
         * recycled, so callers must not keep the bitmap from getBitmapUnscaled.
         */
        public Bitmap getMutableUnscaledBitmap(int position) {
            Bitmap bitmap = getBitmapUnscaled(position);
            if (!bitmap.isMutable()) {
                Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                bitmap.recycle();

                bitmap = mutableBitmap;
            }
            return bitmap;
        }
    }

    public static final int GALLERY_DIMENSIONS = 100;// in dp

    /**
     * Index into whichever gallery privateSelected points to.
     */
    private int position;
    ModelPickerAdapter modelAdapter;
    ModelPickerAdapter modelAdapter2;
    private ImageSwitcher imageSwitcher;
    private Gallery gallery;
    private Gallery gallery2;

    public boolean privateSelected = false;

    /**
     * Newest preview bitmap, and the one before it. The switcher's outgoing view may still show
     * prevBmp while it fades, so only the bitmap two swaps back is recycled.
     */
    Bitmap prevBmp = null;
    Bitmap prevBmp2 = null;
    boolean isHoneycomb;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // True only on API 11 or later with an xlarge screen.
        isHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modelpicker);

        imageSwitcher = (ImageSwitcher) findViewById(R.id.switcher1);
        imageSwitcher.setFactory(this);
        imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in));
        imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out));

        gallery = (Gallery) findViewById(R.id.gallery1);

        // Set the adapter to our custom adapter
        modelAdapter = (ModelPickerAdapter) Config.run(this, GET_PUBLIC_MODELS);
        // Context is set before setAdapter so the gallery's first getView call has it.
        modelAdapter.setContext(this);
        gallery.setAdapter(modelAdapter);


        // Set the click listener for each item i
        gallery.setOnItemClickListener(new Gallery.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                privateSelected = false;
                setPosition(position);
            }
        });


        gallery2 = (Gallery) findViewById(R.id.gallery2);
        modelAdapter2 = (ModelPickerAdapter) Config.run(this, GET_PRIVATE_MODELS);


        if (isHoneycomb) { // larger select button text on tablets
            ((Button)findViewById(R.id.selectBtn)).setTextSize(30.0f);
            ((Button)findViewById(R.id.selectBtn)).setPadding(20,20,20,20);
        }
        
        // Hides both section labels as well, leaving the public gallery alone with no headings.
        if (modelAdapter2 == null || modelAdapter2.getCount() <= 0) {
            gallery2.setVisibility(View.GONE);
            findViewById(R.id.public_text_holder).setVisibility(View.GONE);
            findViewById(R.id.private_text_holder).setVisibility(View.GONE);
        } else {
            modelAdapter2.setContext(this);
            gallery2.setAdapter(modelAdapter2);
            gallery2.setOnItemClickListener(new Gallery.OnItemClickListener() {
                public void onItemClick(AdapterView parent, View v, int position, long id) {
                    privateSelected = true;
                    setPositionPrivate(position);
                }
            });
        }

        // The preview starts on public model 0, matching the default position 0 and
        // privateSelected false. This bitmap is not put into prevBmp.
        imageSwitcher.setImageDrawable(new BitmapDrawable(getResources(),modelAdapter.getBitmap(0)));
    }



    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        privateSelected = false;
        this.position = position;
        Bitmap bmp = modelAdapter.getBitmap(position);

        // A null bitmap leaves the preview and the history unchanged, although position has
        // already moved.
        if (bmp != null) {
            BitmapDrawable dr = new BitmapDrawable(getResources(),bmp);
            imageSwitcher.setImageDrawable(dr);
            // The delete button is shown only for private models.
            findViewById(R.id.close_button).setVisibility(View.INVISIBLE);

            if (prevBmp2 != null) {
                prevBmp2.recycle();
                prevBmp2 = null;
                System.gc();
            }
            prevBmp2 = prevBmp;
            prevBmp = bmp;

        }
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // DENSITY_DEFAULT is 160, so 100 dp at 320 dpi gives 100 * 2 = 200 px.
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Unlike setPosition there is no null check, and the delete button is made visible.
     */
    public void setPositionPrivate(int position) {
        privateSelected = true;
        this.position = position;
        Bitmap bmp = modelAdapter2.getBitmap(position);
        BitmapDrawable dr = new BitmapDrawable(getResources(),bmp);
        imageSwitcher.setImageDrawable(dr);
        if (prevBmp2 != null) {
            prevBmp2.recycle();
            prevBmp2 = null;
            System.gc();
        }
        prevBmp2 = prevBmp;
        prevBmp = bmp;

        findViewById(R.id.close_button).setVisibility(View.VISIBLE);
    }

    /**
     * Both branches set the same result; the caller reads the "modelInt" and "privateSelected"
     * extras.
     */
    public void select(View v) {


        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("modelInt", position);
        bundle.putBoolean("privateSelected", privateSelected);
        returnIntent.putExtras(bundle);


        if (privateSelected) {
            setResult(RESULT_OK, returnIntent);
        } else {
            setResult(RESULT_OK, returnIntent);
        }
        finish();
    }


    /**
     * Deletes the private model at position, since the delete button is only visible after a
     * private pick. When none are left, the private section is hidden and the pick falls back to
     * public model 0. Otherwise the previous item is chosen, so deleting index 3 selects 2, and
     * deleting index 0 selects the new item 0.
     */
    public void deletePrivateModel(View v) {
        modelAdapter2.deleteModel(position);
        if (modelAdapter2.getCount() == 0) {
            gallery2.setVisibility(View.GONE);
            findViewById(R.id.public_text_holder).setVisibility(View.GONE);
            findViewById(R.id.private_text_holder).setVisibility(View.GONE);
            findViewById(R.id.close_button).setVisibility(View.GONE);
            setPosition(0);
        } else {
            if (position == 0 ) {
                setPositionPrivate(0);
            } else {
                setPositionPrivate(position-1);
            }
        }

    }

    /**
     * Returns CANCELED rather than RESULT_CANCELED.
     */
    public void onBackPressed() {
        setResult(CANCELED);
        finish();
    }


    /**
     * Called by the ImageSwitcher to build its views: black, filling the frame, and letterboxed by
     * FIT_CENTER.
     */
    public View makeView() {
        ImageView i = new ImageView(this);
        i.setBackgroundColor(Color.BLACK);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return i;
    }

}
