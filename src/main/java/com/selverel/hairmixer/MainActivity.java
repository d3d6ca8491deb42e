/*
 * Lets the user try hairstyles on a photo: the photo's face is found, a chosen hairstyle image
 * (bundled asset, gallery, camera or Facebook) becomes the base bitmap, and a cropped, recolored
 * and edge-blended copy of the photo's face is laid over the hairstyle's face box. Three stacked
 * BitmapViews (base, face overlay, accessories overlay) share one transform through a common
 * matrix listener. Two ItemDisplay drawables hold the face item and the accessory items. The
 * screen moves between hairstyle and accessory selection, and the final composite goes to the
 * photo filters activity through ActivityPasser. Hairstyle and model metadata come from plist
 * assets whose child nodes are read by fixed index.
 */
package com.selverel.hairmixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.facebook.android.Facebook;
import com.selverel.Filters;
import com.selverel.JNIHelper;
import com.selverel.libs.PhoneCameraHelper;
import com.selverel.libs.RequestCodes;
import com.selverel.libs.data.PListParser;
import com.selverel.libs.drawable.ButtonDrawable;
import com.selverel.libs.drawable.ItemDisplay;
import com.selverel.libs.drawable.ReloadableBitmapDrawable;
import com.selverel.libs.facebook.FacebookHelper;
import com.selverel.libs.widget.BarButton;
import com.selverel.libs.widget.BarMenu;
import com.selverel.libs.widget.VerticalSeekBar;
import com.selverel.math.MFRect;
import com.selverel.utils.ActivityPasser;
import com.selverel.utils.AdmobUtils;
import com.selverel.utils.AppKeys;
import com.selverel.utils.BitmapUtils;
import com.selverel.utils.DeviceInfo;
import com.selverel.utils.DialogUtils;
import com.selverel.utils.FaceDetectorUtils;
import com.selverel.utils.GalleryUtils;
import com.selverel.widgets.BitmapView;
import com.selverel.widgets.ScrollZoomView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Also receives the bar menu presses, the face-radius seek bar events and change reports from the
 * face display.
 */
public class MainActivity extends Activity implements BarMenu.BarMenuClicked, SeekBar.OnSeekBarChangeListener, ItemDisplay.OnChangedListener {

    private static final String TAG = "MainActivity";

    /**
     * Drawn from RequestCodes.nextCode when the class loads; onActivityResult compares against
     * them to route gallery and filters results.
     */
    static int REQUEST_GALLERY = RequestCodes.nextCode();
    static int REQUEST_CAMERA = RequestCodes.nextCode();
    static int REQUEST_FILTERS = RequestCodes.nextCode();

    /**
     * True only while the radius seek bar is being dragged; progress changes then run the cheaper
     * face update without recoloring.
     */
    boolean quickUpdate = false;
    /**
     * Face box in the original photo, set by detection or from the matched model plist entry, and
     * read by cropOutFace.
     */
    MFRect facebox;
    /**
     * Blend radius handed to Filters.outwardBlend, taken from the seek bar as a fraction of its
     * maximum.
     */
    float faceRadius;
    VerticalSeekBar radiusSeekBar;

    /**
     * original is the photo from the intent and is restored by Clear; face is the cropped face
     * bitmap, reused across resetFace calls while its size stays the same.
     */
    Bitmap original, face;
    BitmapView mainBitmap, accessoriesView, faceView; // mainBitmap contains the current bitmap

    ItemDisplay accessories, faceDisplay;
    Facebook facebook;
    /**
     * Holds the Models.plist root after parsing and is replaced by the child whose name matches
     * the asset file; if no child matches it stays the root.
     */
    Node modelNode;

    public static final String HAIR_DIR = "libs/hairstyles";

    /**
     * The hairstyle currently shown as the base bitmap, with its face box in hair bitmap
     * coordinates.
     */
    HairItem selectedHair = new HairItem();

    /**
     * node is set only for bundled hairstyles and stays null for gallery, camera and Facebook
     * images; finishHairSetup runs face detection in that case.
     */
    static class HairItem {
        float x;
        float y;
        float w;
        float h;
        Bitmap hair;
        String assetName = null;
        String assetPath = null;
        Node node;

        /**
         * Reads a hairstyle entry by child index: 1 is the hair image file name under HAIR_DIR,
         * and 3 to 6 are the face box x, y, width and height. Index 0, the thumbnail name, is read
         * by imageViewForHair instead.
         */
        public void extractFrom(Node node) {
            final NodeList items = node.getChildNodes();
            this.x = getFloat(items, 3);
            this.y = getFloat(items, 4);
            this.w = getFloat(items, 5);
            this.h = getFloat(items, 6);
            this.assetName = node.getChildNodes().item(1).getFirstChild().getNodeValue();
            this.assetPath = HAIR_DIR + "/" + this.assetName;
            this.node = node;
        }

        public void setFace(float x, float y, float w, float h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        /**
         * Recycles the hair bitmap, so no view may keep drawing it afterwards. x, y, w and h are
         * left as they were.
         */
        public void clear() {
            if (this.hair != null)
                this.hair.recycle();
            this.hair = null;
            this.assetName = null;
            this.assetPath = null;
            this.node = null;
        }
    }

    public Bitmap getIntentBitmap() {
        Intent intent = getIntent();
        String file = intent.getDataString();
        Bitmap bmp = null;
        modelNode = null;

        if (ActivityPasser.get("image") != null)
            bmp = (Bitmap)(ActivityPasser.get("image"));
        ActivityPasser.clear();

        if (file != null) {
            try {
                bmp = PhoneCameraHelper.decodeFileForIP(file);
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
        }

        final String prefix = "assets://";
        if (file != null && file.startsWith(prefix)) {

            file = file.substring(prefix.length());

            BitmapUtils.AssetReopenableStream rstream = new BitmapUtils.AssetReopenableStream(this.getAssets(), file);
            bmp = null;
            try {
                bmp = BitmapUtils.makeMutableRGBA(BitmapUtils.decode(rstream, Bitmap.Config.ARGB_8888, PhoneCameraHelper.defaultMaxPicSize));
            } catch (IOException e) {
            } catch (OutOfMemoryError e) {
                DialogUtils.makeToast("not enough memory");
                bmp = null;
            }

            // Drops everything up to the last slash, so the model is matched by bare file name,
            // ignoring case, in the loop below.
            String modelName = file.replaceAll("^.*\\/", "");

            InputStream modelstream = null;
            try {
                modelstream = this.getAssets().open("libs/models/Models.plist");
                modelNode = PListParser.parse(modelstream);
                modelstream.close();
            } catch (IOException e) {
                // On a read or parse failure modelNode stays null, and the stream is closed only
                // if it was opened.
                try {
                    if (modelstream != null )
                        modelstream.close();
                } catch (IOException e2) {}
            }

            if (modelNode != null) {
                // Each child's entry at index 0 is the model name; indexes 1 to 4 hold its face
                // box, which resetFace reads later.
                for (Node child = modelNode.getFirstChild(); child != null; child = child.getNextSibling()) {
                    NodeList nodes = child.getChildNodes();
                    String name = getPString(nodes, 0);
                    if (name.equalsIgnoreCase(modelName)) {
                        modelNode = child;
                        Log.d(TAG, "found model " + modelName);
                        break;
                    }
                }
            }

        }

        return bmp;
    }

    /**
     * Sizes a selector button to a square of DeviceInfo.ppc() rounded to whole pixels, with 2 dp
     * margins on every side.
     */
    public void setLayerParamsForHair(ImageView iv) {
        int size = (int) Math.round(DeviceInfo.ppc());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        int margin = DeviceInfo.dpToPixels(2);
        int top = margin;
        int left = margin;
        int bottom = margin;
        int right = margin;
        params.setMargins(left, top, right, bottom);
        iv.setLayoutParams(params);
        iv.setClickable(true);
        iv.setBackgroundDrawable(null);
    }

    /**
     * Returns the lock badge only in the free version; otherwise it returns null.
     */
    public static Drawable getLockDrawable() {
        if (Application.isFreeVersion) {
            return AppKeys.getContext().getResources().getDrawable(R.drawable.lock);
        } else {
            return null;
        }
    }

    /**
     * Locking only applies in the free version. Unlocked buttons get ButtonDrawable.layerOnTop.
     * Locked ones stack the thumbnail, the lock badge and a ButtonDrawable in that drawing order.
     * If the lock drawable is null, the result is null.
     */
    public static LayerDrawable layerButton(Drawable drawable, boolean locked) {
        LayerDrawable layerDr = null;

        locked = Application.isFreeVersion ? locked : false;

        if (!locked) {
            layerDr = ButtonDrawable.layerOnTop(drawable);
        } else {
            Drawable lock = getLockDrawable();
            if (lock != null) {
                Drawable[] layers = new Drawable[3];
                layers[0] = drawable;
                layers[1] = lock;
                layers[2] = new ButtonDrawable();
                layerDr = new LayerDrawable(layers);
            }
        }

        return layerDr;
    }

    /**
     * Builds a thumbnail button for a hairstyle node. The image named at index 0 is loaded through
     * a reopenable asset stream, so the scroller can unload it and reload it later.
     */
    ImageView imageViewForHair(final Node node, boolean locked) {
        final NodeList nodes = node.getChildNodes();
        String thumbName = nodes.item(0).getFirstChild().getNodeValue();
        thumbName = HAIR_DIR + "/" + thumbName;
        Log.d(TAG, "hairname = [" + thumbName + "]");
        ImageView iv = new ImageView(this);

        ReloadableBitmapDrawable drawable = new ReloadableBitmapDrawable();
        BitmapUtils.AssetReopenableStream rstream = new BitmapUtils.AssetReopenableStream(this.getAssets(), thumbName);
        drawable.setReopenable(rstream);

        LayerDrawable layerDr = layerButton((Drawable)drawable, locked);

        iv.setImageDrawable(layerDr);
        setLayerParamsForHair(iv);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hairSelected(node);
            }
        });

        // A view holds one click listener, so this replaces the hairSelected listener; a locked
        // style only prompts for the full version.
        if (locked) {
            iv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    lockedClicked();
                }
            });
        }

        return iv;
    }

    /**
     * Button for a built-in action drawable; the caller attaches its click listener.
     */
    ImageView imageViewForHair(int id) {
        Drawable drawable = getResources().getDrawable(id);
        drawable = ButtonDrawable.layerOnTop(drawable);
        ImageView iv = new ImageView(this);
        iv.setImageDrawable(drawable);
        setLayerParamsForHair(iv);
        return iv;
    }

    /**
     * These helpers read the text of the child at index, so an entry that is missing or empty at
     * that index throws. getInt and getFloat also throw NumberFormatException on non-numeric text.
     */
    static String getPString(NodeList nodes, int index) {
        return nodes.item(index).getFirstChild().getNodeValue();
    }

    static int getInt(NodeList nodes, int index) {
        final String num = nodes.item(index).getFirstChild().getNodeValue();
        return Integer.parseInt(num);
    }

    static float getFloat(NodeList nodes, int index) {
        final String num = nodes.item(index).getFirstChild().getNodeValue();
        return Float.parseFloat(num);
    }

    /**
     * Loads the full hair image named at node index 1, capped at
     * PhoneCameraHelper.defaultMaxPicSize, and copies it to a mutable RGBA bitmap. Decode or
     * memory failures leave hair null and only show a toast, so the current hairstyle stays in
     * place.
     */
    void hairSelected(Node node) {
        final NodeList nodes = node.getChildNodes();
        String fileName = nodes.item(1).getFirstChild().getNodeValue();
        fileName = HAIR_DIR + "/" + fileName;
        Bitmap hair = null;

        try {
            BitmapUtils.AssetReopenableStream rstream = new BitmapUtils.AssetReopenableStream(this.getAssets(), fileName);
            Bitmap bmp = BitmapUtils.decode(rstream, null, PhoneCameraHelper.defaultMaxPicSize);
            hair = BitmapUtils.makeMutableRGBA(bmp);
        } catch (OutOfMemoryError e) {
        } catch (IOException e) {
        }

        if (hair == null)
            DialogUtils.makeToast("Not enough memory to perform action");
        else {
            // reset face model item, and hair transform
            selectedHair.clear();
            selectedHair.extractFrom(node);
            finishHairSetup(hair);
        }
    }

    /**
     * Decodes an image file from the gallery or Facebook and treats it as a hairstyle with no
     * metadata.
     */
    void hairSelected(String file) {
        Bitmap bmp = null;
        // the gallery hands over null when it could not obtain the file
        if (file == null) {
            DialogUtils.makeToast("Error: Image file not found");
            return;
        }
        try {
            bmp = PhoneCameraHelper.decodeFileForIP(file);
        } catch (FileNotFoundException e) {
            bmp = null;
            DialogUtils.makeToast("Error: Image file not found");
        } catch (IOException e) {
            bmp = null;
            DialogUtils.makeToast("Error loading images");
        } catch (OutOfMemoryError e) {
            bmp = null;
            DialogUtils.makeToast("Could not load image. Out of memory");
        }

        if (bmp != null) {
            hairSelected(bmp);
        }
    }

    /**
     * Clearing first drops the node, so finishHairSetup finds the face in this bitmap instead of
     * reading plist numbers.
     */
    void hairSelected(Bitmap hair) {
        selectedHair.clear();
        finishHairSetup(hair);
    }

    /**
     * The face box comes from plist indexes 3 to 6 for bundled styles; otherwise it comes from
     * face detection on the hair bitmap, expanded by 30% per side. The box is stored in
     * selectedHair so that radius changes can rebuild the face overlay later.
     */
    void finishHairSetup(Bitmap hair) {
        // set the face box, and add new item
        float x, y, w, h;
        if (selectedHair.node != null) {
            final Node node = selectedHair.node;
            NodeList items = node.getChildNodes();
            x = getFloat(items, 3);
            y = getFloat(items, 4);
            w = getFloat(items, 5);
            h = getFloat(items, 6);
        } else {
            Rect faceBox = getFaceBoxAdjusted(hair, null);
            // Without a face in the hair image, the screen goes back to the original photo with no
            // overlay.
            if (faceBox == null) {
                DialogUtils.makeToast("Could not find face");
                onClearButton();
                return;
            }
            x = faceBox.left;
            y = faceBox.top;
            w = faceBox.width();
            h = faceBox.height();
        }
        selectedHair.setFace(x, y, w, h);

        // Builds this.face from the original photo, recolored toward the hair bitmap, before the
        // overlay item is created from it.
        resetFace(hair, (int) x, (int) y, (int) w, (int) h);

        // set the main bitmap
        selectedHair.hair = hair;
        mainBitmap.setBitmap(hair);
        faceDisplay.clear();
        faceDisplay.addItem(face);

        // With scale and scaley at 0, ex and ey are 0 and w is multiplied by 1. The face item
        // therefore sits at the box's top-left with the box's width; a box at (120, 80) of width
        // 200 places it there at 200.
        float scale = 0;
        float scaley = 0;
        int ex = Math.round(facebox.width * scale);
        int ey = Math.round(facebox.height * scaley);
        x -= ex;
        y -= ey;
        w *= 1 + 2 * scale;
        faceDisplay.getItem(0).setMatrix(x, y, Math.round(w));

        // The radius control is shown only once a face overlay exists.
        radiusSeekBar.setVisibility(View.VISIBLE);

    }

    /**
     * Full rebuild with recoloring, run when a seek bar drag ends; it does nothing before a
     * hairstyle is selected.
     */
    void updateFaceRadius() {
        if (selectedHair.hair != null) {
            resetFace(selectedHair.hair, (int) selectedHair.x, (int) selectedHair.y, (int) selectedHair.w, (int) selectedHair.h);
            faceDisplay.getItem(0).setBitmap(face);
            faceDisplay.invalidateSelf();
        }
    }

    /**
     * Same rebuild without recoloring, run on each progress change during a drag.
     */
    void updateFaceRadiusQuick() {
        if (selectedHair.hair != null) {
            resetFace(selectedHair.hair, (int) selectedHair.x, (int) selectedHair.y, (int) selectedHair.w, (int) selectedHair.h, false);
            faceDisplay.getItem(0).setBitmap(face);
            faceDisplay.invalidateSelf();
        }
    }

    /**
     * Accessory button at twice the hairstyle button size. Each click decodes the asset again and
     * adds it as a new item, so repeated clicks add separate copies.
     */
    ImageView imageViewForAccessories(final String fileName, boolean locked) {

        ReloadableBitmapDrawable rdrawable = new ReloadableBitmapDrawable();
        BitmapUtils.ReopenableStream rstream = new BitmapUtils.AssetReopenableStream(this.getAssets(), fileName);
        rdrawable.setReopenable(rstream);

        Drawable drawable = layerButton((Drawable)rdrawable, locked);

        ImageView iv = new ImageView(this);
        iv.setImageDrawable(drawable);

        setLayerParamsForHair(iv);
        // override: accessories button are square
        int size = (int) Math.round(DeviceInfo.ppc() * 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        int margin = DeviceInfo.dpToPixels(2);
        int top = margin;
        int left = margin;
        int bottom = margin;
        int right = margin;
        params.setMargins(left, top, right, bottom);
        iv.setLayoutParams(params);

        iv.setClickable(true);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bmp = null;
                try {
                    BitmapUtils.AssetReopenableStream rstream = new BitmapUtils.AssetReopenableStream(MainActivity.this.getAssets(),fileName);
                    bmp = BitmapUtils.decode(rstream, null, PhoneCameraHelper.defaultMaxPicSize);
                } catch (OutOfMemoryError e) {
                    bmp = null;
                    DialogUtils.makeToast("Not enough memory to add accessory. You can try again.");
                } catch (IOException e) {
                    bmp = null;
                    DialogUtils.makeToast("Could not load accessory");
                }
                if (bmp != null)
                    accessories.addItem(bmp);
            }
        });

        if (locked) {
            iv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    lockedClicked();
                }
            });
        }

        return iv;
    }

    /**
     * Hands off to the app-wide prompt to buy the full version.
     */
    void lockedClicked() {
        Application.self.askBuyFull(this);
    }

    /**
     * Order of setup: the no-title feature is requested before setContentView, and the photo and
     * face box are checked before any view is wired, so a failure finishes the activity early. The
     * overlay views take the main view's content size so items are laid out in photo pixels.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        JNIHelper.init(this);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        state = State.HairStyles;

        Bitmap bmp = getIntentBitmap();
        if (bmp == null) {
            DialogUtils.makeToast("Could not open image");
            finish();
            return;
        }

        original = bmp;
        faceDetect();
        if (facebox == null) {
            DialogUtils.makeToast("Could not find face");
            // Recycled here because the activity finishes without ever showing it.
            original.recycle();
            finish();
            return;
        }

        mainBitmap = (BitmapView) findViewById(R.id.mainbitmap);
        accessoriesView = (BitmapView) findViewById(R.id.accessoriesview);
        faceView = (BitmapView) findViewById(R.id.faceview);

        mainBitmap.setBitmap(bmp);
        mainBitmap.setBackgroundDrawable(null);
        accessoriesView.setBackgroundDrawable(null);
        faceView.setBackgroundDrawable(null);

        accessories = new ItemDisplay(getResources());
        accessoriesView.setDrawable(accessories);
        accessoriesView.setOnTouchListener(accessories);
        accessories.setAllowMovement(false);

        faceDisplay = new ItemDisplay(getResources());
        faceView.setDrawable(faceDisplay);
        faceView.setOnTouchListener(faceDisplay);
        faceDisplay.setAllowMovement(false);
        faceDisplay.canCloseItem = false;

        accessoriesView.setContentSize(mainBitmap.getContentWidth(),mainBitmap.getContentHeight());
        faceView.setContentSize(mainBitmap.getContentWidth(),mainBitmap.getContentHeight());

        // Any of the three views can report a pan or zoom. The listener copies its matrix and the
        // main view's sizes to all three views and both item displays, so the layers stay aligned.
        ScrollZoomView.OnMatrixChangedListener onMatrix = new ScrollZoomView.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(ScrollZoomView who, Matrix matrix) {
                mainBitmap.setInnerTransformMatrix(matrix);
                accessoriesView.setInnerTransformMatrix(matrix);
                faceView.setInnerTransformMatrix(matrix);
                accessories.setMatrix(matrix);
                faceDisplay.setMatrix(matrix);
                accessories.setSuperDimensions(mainBitmap.getWidth(),mainBitmap.getHeight());
                faceDisplay.setSuperDimensions(mainBitmap.getWidth(),mainBitmap.getHeight());
                accessories.setContentSize(mainBitmap.getContentWidth(),mainBitmap.getContentHeight());
                faceDisplay.setContentSize(mainBitmap.getContentWidth(),mainBitmap.getContentHeight());
                // a new base bitmap (hairstyle or Clear) refits the main view, so its size reaches the overlays here
                accessoriesView.setContentSize(mainBitmap.getContentWidth(),mainBitmap.getContentHeight());
                faceView.setContentSize(mainBitmap.getContentWidth(),mainBitmap.getContentHeight());
            }
        };

        mainBitmap.setOnMatrixChangedListener(onMatrix);
        accessoriesView.setOnMatrixChangedListener(onMatrix);
        faceView.setOnMatrixChangedListener(onMatrix);
        accessories.setContentSize(mainBitmap.getContentWidth(),mainBitmap.getContentHeight());
        faceDisplay.setContentSize(mainBitmap.getContentWidth(),mainBitmap.getContentHeight());

        // View.setLayerType exists only from API 11, hence the level check.
        if (DeviceInfo.getAPILevel() >= Build.VERSION_CODES.HONEYCOMB)
            findViewById(R.id.selectorcontainer).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        {
            try {
                final InputStream hairStyles = this.getAssets().open("libs/HairStyles.plist");
                final Node topNode = PListParser.parse(hairStyles);
                hairStyles.close();
                final NodeList children = topNode.getChildNodes();

                final int childrenCount = topNode.getChildNodes().getLength();
                ViewGroup row1 = (ViewGroup)findViewById(R.id.hairstyles_row1);
                ViewGroup row2 = (ViewGroup)findViewById(R.id.hairstyles_row2);
                ImageView view;

                // Row layout: Clear and Facebook go on row 1, Gallery and Camera on row 2, then
                // the plist styles alternate between the rows.
                view = imageViewForHair(R.drawable.btn_hair_clear);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClearButton();
                    }
                });
                row1.addView(view);

                view = imageViewForHair(R.drawable.btn_hair_fb);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFacebookButton();
                    }
                });
                row1.addView(view);

                view = imageViewForHair(R.drawable.btn_hair_gallery);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAlbumButton();
                    }
                });
                row2.addView(view);

                view = imageViewForHair(R.drawable.btn_hair_camera);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCameraButton();
                    }
                });
                row2.addView(view);

                Log.d(TAG, "hairStyles =" + childrenCount);

                // Even indexes go to row 1 unlocked and odd indexes to row 2 locked; for example,
                // index 3 lands on row 2, locked.
                for (int i = 0; i < childrenCount; ++i) {
                    final Node node = children.item(i);
                    boolean topRow = (i & 1) == 0 ? true : false;
                    ImageView iv = imageViewForHair(node,!topRow);
                    ViewGroup row = topRow ? row1 : row2;
                    row.addView(iv);
                }

                // Lets the thumbnails in this scroller load and unload as they scroll, using the
                // reopenable streams attached above.
                ReloadableBitmapDrawable.makeScrollReloadable((ViewGroup)findViewById(R.id.hairstyles_scroller));
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        {
            try {
                // Every file in libs/accessory becomes a button in listing order, with odd indexes
                // locked.
                String[] files = this.getAssets().list("libs/accessory");
                ViewGroup row = (ViewGroup)findViewById(R.id.accessories);

                int i, n = files.length;
                for (i = 0; i < n; ++i) {
                    String fileName = "libs/accessory/" + files[i];
                    ImageView iv = imageViewForAccessories(fileName, (i & 1) == 1);
                    row.addView(iv);
                }

                ReloadableBitmapDrawable.makeScrollReloadable((ViewGroup)findViewById(R.id.accessories_scroller));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        BarMenu menu = (BarMenu)findViewById(R.id.barmenu);
        menu.addItem(R.drawable.btn_bar_restart,"Restart", BarButtonEnum.Restart);
        menu.addItem(R.drawable.btn_bar_prev,"Back", BarButtonEnum.Prev);
        menu.addItem(R.drawable.btn_bar_next,"Next", BarButtonEnum.Next);
        menu.rowReady();
        menu.setBackgroundResource(R.drawable.bg_bar);
        menu.delegate = this;

        // The bar starts at half its range and stays hidden until a hairstyle is placed.
        VerticalSeekBar seekbar = (VerticalSeekBar) findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(this);
        seekbar.setPercentOfMax(0.5);
        this.radiusSeekBar = seekbar;
        this.radiusSeekBar.setVisibility(View.GONE);
        // Moves or resizes of the face item are reported to OnChanged.
        faceDisplay.setOnChangedListener(this);

        if (findViewById(R.id.adview) != null) {
            AdmobUtils.setupAd(this, R.id.adview);
        }

        // Applies the hairstyle-state visibility and movement flags before the first display.
        gotoState(State.HairStyles);

    }

    /**
     * Leaves facebox null when no face is found; onCreate treats that as fatal.
     */
    void faceDetect() {
        facebox = FaceDetectorUtils.findFaceBox(original);
    }

    /**
     * Grows the rect by amountx on left and right and by amounty on top and bottom, so the width
     * rises by 2 × amountx. Edges can go negative.
     */
    void expandRect(Rect rect, int amountx, int amounty) {
        rect.left -= amountx;
        rect.right += amountx;
        rect.top -= amounty;
        rect.bottom += amounty;
    }

    /**
     * Rounds the box, widens it by 30% of its size on each side, and clamps only left and top to
     * 0. Example: x 50, y 40, size 100 by 80 gives 50,40,150,120, which expands by 30 and 24 to
     * 20,16,180,144. A non-null rect argument is reused.
     */
    Rect getFaceBoxAdjusted(MFRect mrect, Rect rect) {

        if (rect == null)
            rect = new Rect();

        rect.set(Math.round(mrect.x), Math.round(mrect.y), Math.round(mrect.right()), Math.round(mrect.bottom()));
        expandRect(rect, Math.round(mrect.width * 0.3f), Math.round(mrect.height * 0.3f));

        if (rect.left < 0)
            rect.left = 0;
        if (rect.top < 0)
            rect.top = 0;

        return rect;
    }

    /**
     * Finds a face in image and also clamps right and bottom to width−1 and height−1. It returns
     * null when no face is found, whatever rect was passed.
     */
    Rect getFaceBoxAdjusted(Bitmap image, Rect rect) {

        MFRect mrect = FaceDetectorUtils.findFaceBox(image);

        if (mrect == null)
            rect = null;
        else {

            rect = getFaceBoxAdjusted(mrect, rect);

            if (rect.right >= image.getWidth())
                rect.right = image.getWidth() - 1;
            if (rect.bottom >= image.getHeight())
                rect.bottom = image.getHeight() - 1;
        }

        return rect;
    }

    /**
     * Copies the expanded face region of the original photo 1:1 into a bitmap of the same size.
     * reuseFace is kept when its size matches and recycled otherwise. Regions of 10 pixels or
     * fewer return null.
     */
    Bitmap cropOutFace(Bitmap reuseFace) {
        Rect faceBoxAdjusted = new Rect();
        faceBoxAdjusted.left = Math.round(facebox.x);
        faceBoxAdjusted.right = Math.round(facebox.right());
        faceBoxAdjusted.top = Math.round(facebox.y);
        faceBoxAdjusted.bottom = Math.round(facebox.bottom());
        expandRect(faceBoxAdjusted, Math.round(facebox.width * 0.3f), Math.round(facebox.height * 0.3f));
        if (faceBoxAdjusted.width() * faceBoxAdjusted.height() > 10) {
            Bitmap face;
            if (reuseFace == null || reuseFace.getWidth() != faceBoxAdjusted.width() || reuseFace.getHeight() != faceBoxAdjusted.height()) {
                if (reuseFace != null)
                    reuseFace.recycle();
                face = Bitmap.createBitmap(faceBoxAdjusted.width(), faceBoxAdjusted.height(), Bitmap.Config.ARGB_8888);
            } else
                face = reuseFace;
            Canvas canvas = new Canvas(face);
            Rect dst = new Rect();
            dst.set(0, 0, face.getWidth(), face.getHeight());
            canvas.drawBitmap(original, faceBoxAdjusted, dst, null);
            return face;
        } else
            return null;
    }

    /**
     * The default path recolors the face.
     */
    Bitmap resetFace(Bitmap hair, int x, int y, int w, int h) {
        return resetFace(hair,x,y,w,h,true);
    }

    /**
     * Makes sure facebox has an area, taken from detection or from the model entry's indexes 1 to
     * 4. It then crops the face and filters it in place.
     */
    Bitmap resetFace(Bitmap hair, int x, int y, int w, int h, boolean recolorFace) {

        if (facebox == null || facebox.width * facebox.height <= 0) {
            if (modelNode == null)
                faceDetect();
            else {
                if (facebox == null)
                    facebox = new MFRect();
                NodeList nodes = modelNode.getChildNodes();
                this.facebox.x = getFloat(nodes, 1);
                this.facebox.y = getFloat(nodes, 2);
                this.facebox.width = getFloat(nodes, 3);
                this.facebox.height = getFloat(nodes, 4);
            }
        }

        this.face = cropOutFace(this.face);

        // The recolor sample is the central half of the hair face box; for example, x 100 and w
        // 200 give innerX 150 and innerW 100.
        int innerX = x + w / 4;
        int innerY = y + h / 4;
        int innerW = w / 2;
        int innerH = h / 2;

        // cropOutFace has just redrawn the original pixels, so on a quick update the face shows
        // without recoloring until the full update at drag end.
        if (recolorFace)
            Filters.recolorFace(face, hair, innerX, innerY, innerW, innerH);
        Filters.outwardBlend(face, faceRadius);

        return face;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    /**
     * Flattens the base, the face overlay and the accessories, in that order, into a new ARGB
     * bitmap the size of the base.
     */
    public Bitmap getFinalBitmap() {
        Bitmap bmp = mainBitmap.getBitmap();
        Bitmap out = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(bmp, 0, 0, null);

        faceDisplay.drawFinal(canvas);
        accessories.drawFinal(canvas);

        return out;
    }

    enum State {
        HairStyles,
        Accessories
    }

    State state;

    /**
     * Only one display accepts movement at a time: the face in HairStyles, the accessories in
     * Accessories. The accessory overlay is hidden, not cleared, so placed accessories survive a
     * return. All reloadable thumbnails are unloaded on each switch.
     */
    public void gotoState(State state) {
        switch (state) {
            case HairStyles:
                accessories.setAllowMovement(false);
                faceDisplay.setAllowMovement(true);
                accessoriesView.setVisibility(View.INVISIBLE);
                findViewById(R.id.hairstyles_scroller).setVisibility(View.VISIBLE);
                findViewById(R.id.accessories_scroller).setVisibility(View.GONE);
                break;
            case Accessories:
                findViewById(R.id.hairstyles_scroller).setVisibility(View.GONE);
                findViewById(R.id.accessories_scroller).setVisibility(View.VISIBLE);
                accessoriesView.setVisibility(View.VISIBLE);
                accessories.setAllowMovement(true);
                faceDisplay.setAllowMovement(false);
                break;
        }
        ReloadableBitmapDrawable.unloadAll();
        this.state = state;
    }

    /**
     * Hands the composite over in ActivityPasser under "image", the same key getIntentBitmap
     * reads. REQUEST_FILTERS lets onActivityResult catch a restart result.
     */
    public void gotoPhotoFiltersActivity() {
        Intent intent = new Intent(this, com.selverel.photofilters.MainActivity.class);
        Bitmap bmp = getFinalBitmap();
        ActivityPasser.clear();
        ActivityPasser.set("image", bmp);
        startActivityForResult(intent, REQUEST_FILTERS);
    }

    /**
     * Next moves from HairStyles to Accessories, then from Accessories to the filters screen.
     */
    public void next() {
        switch (state) {
            case HairStyles:
                gotoState(State.Accessories);
                break;
            case Accessories:
                gotoPhotoFiltersActivity();
                break;
        }
    }

    /**
     * Back from HairStyles asks to restart; from Accessories it returns to HairStyles.
     */
    public void prev() {
        switch (state) {
            case HairStyles:
                askRestart(this);
                break;
            case Accessories:
                gotoState(State.HairStyles);
                break;
        }
    }

    public static void askRestart(final Activity caller) {
        DialogUtils.showAlert(caller, "You will loose all your changes. Are you sure?", "Restart", "Stay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // RESULT_RESTART means restart; onActivityResult finishes this activity too when
                // the filters screen returns it, so the restart reaches the start of the chain.
                caller.setResult(com.selverel.photofilters.MainActivity.RESULT_RESTART);
                caller.finish();
            }
        });
    }

    /**
     * The system back key takes the same path as the Back bar button.
     */
    @Override
    public void onBackPressed() {
        prev();
    }

    enum BarButtonEnum {
        Restart,
        Prev,
        Next
    }

    /**
     * The id is the BarButtonEnum passed to addItem in onCreate.
     */
    @Override
    public void barPressed(BarMenu barMenu, BarButton button, Object id) {
        BarButtonEnum which = (BarButtonEnum) id;
        switch (which) {
            case Restart:
                askRestart(this);
                break;
            case Prev:
                prev();
                break;
            case Next:
                next();
                break;
        }
    }

    /**
     * Always stores the new radius, but the filters run here only during a drag.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        VerticalSeekBar bar = (VerticalSeekBar)seekBar;
        faceRadius = (float) bar.getPercentOfMax();
        if (quickUpdate)
            updateFaceRadiusQuick();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        quickUpdate = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        quickUpdate = false;
        updateFaceRadius();
    }

    String wrapPString(float x, float y) {
        return "<string>" + x + "," + y +  "</string>";
    }

    /**
     * Formats a float as a plist real element; for example, 12.5 becomes <real>12.5</real>.
     */
    String wrapPReal(float x) {
        return "<real>" + x + "</real>";
    }

    /**
     * Writes data to file as bytes in the platform default charset, logging on success and
     * printing the stack trace on failure.
     */
    static class SaveString extends RunLater {
        String data;
        File file;

        @Override
        public void run() {

            try {
                OutputStream stream = new FileOutputStream(file);
                stream.write(data.getBytes());
                stream.close();
                Log.d(TAG, "facebox saved to " + file.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Created on the first face change, with its target file in the external cache directory;
     * later changes only replace its data.
     */
    SaveString saveLater = null;

    /**
     * Serializes the face item's bounding rectangle as a plist fragment: the hair asset name, then
     * x, y, width and height as reals. For non-bundled hair, assetName is null and string
     * concatenation writes "null".
     */
    public void OnChanged(ItemDisplay item) {
        if (saveLater == null) {
            saveLater = new SaveString();
            File cacheDir = this.getExternalCacheDir();
            File boxFile = new File(cacheDir, "facebox");
            saveLater.file = boxFile;
        }
        RectF bounds = item.getItem(0).getBoundingRect(null);
        String data = "<string>" + selectedHair.assetName + "</string>\n";
        data += wrapPReal(bounds.left)   + "\n";
        data += wrapPReal(bounds.top)    + "\n";
        data += wrapPReal(bounds.width())  + "\n";
        data += wrapPReal(bounds.height()) + "\n";

        Log.d(TAG, "facebox = \n\n" + data + "\n\n");
        saveLater.data = data;

    }

    /**
     * Restores the photo before selectedHair.clear recycles the hair bitmap, so the view is never
     * left drawing a recycled bitmap.
     */
    public void onClearButton() {
        mainBitmap.setBitmap(original);
        faceDisplay.clear();
        selectedHair.clear();
    }

    /**
     * Keeps the Facebook instance so that onActivityResult can forward the authorization callback
     * to it.
     */
    public void onFacebookButton() {
        facebook = FacebookHelper.getFacebook();
        FacebookHelper.beginGetPhoto(this);
    }

    /**
     * Lets the user pick any image through a chooser; the result arrives under REQUEST_GALLERY.
     */
    public void onAlbumButton() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, this.getString(R.string.select_picture)), REQUEST_GALLERY);
    }

    PhoneCameraHelper phoneCamera = null;

    /**
     * Kept in a field so that onActivityResult can ask it for the captured photo.
     */
    public void onCameraButton() {
        phoneCamera = new PhoneCameraHelper();
        phoneCamera.takePhoto(this);
    }

    /**
     * Order: Facebook callback, then the camera helper, then dispatch by request code. A
     * phoneCamera left from an earlier photo is asked first on every non-cancelled result, and a
     * null from it falls through to the gallery, Facebook and filters branches.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        Bitmap bmp = null;
        if (facebook != null)
            facebook.authorizeCallback(requestCode, resultCode, data);

        if (resultCode != RESULT_CANCELED) {

            if (phoneCamera != null)
                bmp = phoneCamera.getBitmap(this, requestCode, resultCode);

            if (bmp != null) {
                hairSelected(bmp);
            }

            else if (requestCode == REQUEST_GALLERY) {
                // The gallery helper hands over the file name through a callback;
                // hairSelected(String) deals with a null name.
                GalleryUtils gallery = new GalleryUtils(this, data, new GalleryUtils.OnFileObtainedListener() {
                    @Override
                    public void onFileObtained(String fileName) {
                        hairSelected(fileName);
                    }}
                );
                gallery.start();
            } else if (requestCode == FacebookHelper.REQUEST_CODE) {
                final String file = data.getDataString();
                hairSelected(file);
            } else if (requestCode == REQUEST_FILTERS) {
                if (resultCode == com.selverel.photofilters.MainActivity.RESULT_RESTART) {
                    finish();
                }
            }

        }

    }
}
