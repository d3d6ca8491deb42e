package com.selverel.libs.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.facebook.android.Facebook;
import com.selverel.libs.PhoneCameraHelper;
import com.selverel.libs.facebook.FacebookHelper;
import com.selverel.utils.ActivityPasser;
import com.selverel.utils.AppKeys;
import com.selverel.utils.DialogUtils;
import com.selverel.utils.Flurry;
import com.selverel.utils.GalleryUtils;

/**
 * Start screen for choosing a photo source: model, camera, album or Facebook. Hooks from Config
 * can override each step, and a chosen image is handed on through ActivityPasser.
 */
public class PhotoSelectActivity extends Flurry.Activity {
    private static final String TAG = "PhotoSelectActivity";

    public static Class<?> modelActivityClass = null;
    public enum Requests {Camera, Model, Album}

    public final static int MODEL_SELECT = 1;
    public final static int CAMERA_SELECT = 2;
    public final static int FACEBOOK_SELECT = 3;
    public final static int ALBUM_SELECT = 4;
    public final static int PICTURE_CHOSEN = 5;
    public final static int PUBLIC_MODEL_CHOSEN = 6;
    public final static int PRIVATE_MODEL_CHOSEN = 7;

    public enum Results {Bitmap }

    public final static int GET_LAYOUT = 9;

    //@TODO request - would be preferable to give access to subclass
    //of ModelPickerActivity so that public/private model management can
    //be customised
    public static void setModelActivityClass(Class<?> c) {
    	Log.d(TAG, "setModelActivityClass "+c);
        modelActivityClass = c;
    }

	private Facebook facebook; // needed for callback to facebook to return
		
	PhoneCameraHelper phoneCamHelper = null;


    public static Class<?> nextActivityClass =null ;

    public static void setNextActivityClass(Class<?> c) {
        nextActivityClass = c;
    }

    public boolean customLayout = false;

    /**
     * Button text size depends on density: 24 at low, 30 at high, 27 otherwise. It is skipped when
     * a custom layout from Config is used.
     */
    void basicInit() {
        if (customLayout == false) {
            DisplayMetrics metrics=new DisplayMetrics();
            WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);

            int textSize = 0;
            switch(metrics.densityDpi){
                case DisplayMetrics.DENSITY_LOW:
                    textSize = 24;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    textSize = 30;
                    break;
                default:
                    textSize = 27;
            }

            Button modelB = (Button) findViewById(R.id.modelBut);
            Button fbB = (Button) findViewById(R.id.fbBut);
            Button albumB = (Button) findViewById(R.id.albumBut);
            Button cameraB = (Button) findViewById(R.id.cameraBut);

            if (fbB != null)
                fbB.setTextSize(textSize);
            if (albumB != null)
                albumB.setTextSize(textSize);
            if (cameraB != null)
                cameraB.setTextSize(textSize);
            if (modelB != null)
                modelB.setTextSize(textSize);
        }
    }

    public boolean shouldUseDefaultLayout(){
    	return true;
    }
    
    public int getLayoutId() {
        // A nonzero value from Config is used as a custom layout id; 0 means the default
        // photoselect layout.
        int useLayout = Config.runInt(this, GET_LAYOUT);
        int layout = 0;

        if (useLayout != 0) {
            layout = useLayout;
            customLayout = true;
        } else {
            layout = R.layout.photoselect;
            customLayout = false;
        }
        return layout;
    }

    private static String APP_NAME;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //save name so we don't have to do this more than once
        final PackageManager pm = getPackageManager();
        ApplicationInfo inf = getApplicationInfo();
        APP_NAME = inf.loadLabel(pm).toString();


        boolean isHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;

        // Only non-tablet screens drop the title bar. The request must come before setContentView.
        if (!isHoneycomb)
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // When shouldUseDefaultLayout returns false no content view is set here, so basicInit
        // finds no buttons unless a subclass has already set one.
        if (shouldUseDefaultLayout()) {

            setContentView(getLayoutId());
            basicInit();
        } else {
            basicInit();
        }

    }

    @Override
    public void onResume() {
        super.onResume();  // Always call the superclass method first
    }
    
    
    /**
     * Treats Boolean as itself and Integer as nonzero; null or any other type is false.
     */
    public boolean getBoolean(Object c) {
        boolean result = false;
        if (c != null) {
            if (c instanceof Boolean)
                result = (Boolean) c;
            else if (c instanceof Integer)
                result = ((Integer)c) ==0 ? false : true;
        }
        return result;
    }

    
    /**
     * A Config result of true means the hook handled the tap. A Class result is launched as the
     * picker. Otherwise the registered modelActivityClass is used, and when that is null nothing
     * happens.
     */
    public void onModelButton(View v) {
        Object c = Config.run(this, MODEL_SELECT);
        if (c instanceof Boolean && (Boolean)c==true) {
            //do nothing!
        } else if (c instanceof Class) {
            Intent i = new Intent(PhotoSelectActivity.this, (Class<?>)c);
            // The request code is the enum ordinal; onActivityResult matches on the same ordinal.
            startActivityForResult(i, Requests.Model.ordinal());
        } else if (modelActivityClass !=null) {
            Intent i = new Intent(PhotoSelectActivity.this, modelActivityClass);
            startActivityForResult(i, Requests.Model.ordinal());
        }
    }

    public void onFacebookButton(View v) {
    	facebook = FacebookHelper.getFacebook();
    	FacebookHelper.beginGetPhoto(PhotoSelectActivity.this);
    	
    	
    }
    
    public void onAlbumButton(View v) {
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(i, getString(R.string.select_picture)), Requests.Album.ordinal()); // can implement processing resulting Intent to Bitmap in onActivityResult
    }
    
    
    public void onCameraButton(View v) {
        phoneCamHelper = new PhoneCameraHelper();
        phoneCamHelper.takePhoto(this);
    }

    public void onFeedback(View v) {
        Intent send=new Intent(Intent.ACTION_SEND);
        send.setType("plain/text");
        send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_for) + " " + 
        		APP_NAME + " " + getVersionName() + " " + "Android app");
        send.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@company.example"});
        String device = android.os.Build.MODEL;
        String msg = "1) " + getString(R.string.feedback_or_suggestions) + "\n\n\n2) " + getString(R.string.contact_you) + "\n\n\n3) "+ getString(R.string.has_crashed) + "\n\n\n" + getString(R.string.thank_feedback) + "\nThis is a "+ device + "\n" +AppKeys.getPackageName() +" "+ getVersionName() + " " + AppKeys.getVersionCode() + "\n" + getString(R.string.on_android) + " " + android.os.Build.VERSION.RELEASE;
        send.putExtra(Intent.EXTRA_TEXT, msg);
        startActivity(Intent.createChooser(send, getString(R.string.send_mail)));

    }

	private String getVersionName() {
		PackageManager pm = getPackageManager();
        String pn = getPackageName();
        String v = "";
        try {
        	PackageInfo pi;
        	pi = pm.getPackageInfo(pn, 0);        
        	v = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
		return v;
	}

    public void nextActivity() {

    }

    // handler using activitypasser and "image_file"
    public void onImageFile(String filename) {
        // The pass is cleared first, so only "image_file" is present when the PICTURE_CHOSEN hook
        // runs. If the hook returns false, the pass is cleared again and the file is opened as a
        // Uri in nextActivityClass, when one is registered. A file that could not be obtained
        // (null) is not opened.
        if (filename == null) {
            DialogUtils.makeToast("Could not open image");
            return;
        }
        ActivityPasser.clear();
        ActivityPasser.set("image_file", filename);
        if (!Config.runBoolean(this, PhotoSelectActivity.PICTURE_CHOSEN))
        {
            ActivityPasser.clear();
            if (nextActivityClass == null) return;
            Uri imageUri = Uri.parse(filename);
            Intent i = new Intent(PhotoSelectActivity.this, nextActivityClass);
            i.setData(imageUri);
            startActivity(i);
        }
    }

    // handler using activitypasser and "image"
    public void onCamera(PhoneCameraHelper helper, int requestCode, int resultCode) {
        // The bitmap comes from the helper saved in onCameraButton, not from the parameter.
        Bitmap bitmap = phoneCamHelper.getBitmap(this, requestCode, resultCode);
        if(bitmap != null) {
            ActivityPasser.set("image",bitmap);
            if (!Config.runBoolean(this, PhotoSelectActivity.PICTURE_CHOSEN))
            {
                // With no next activity the captured bitmap is recycled and the pass is cleared,
                // so it is not held in memory.
                if(nextActivityClass == null) {
                    Bitmap image = (Bitmap)ActivityPasser.get("image");
                    image.recycle();
                    ActivityPasser.clear();
                    return;
                }
                Intent i = new Intent(PhotoSelectActivity.this, nextActivityClass);
                startActivity(i);
            }
        }
    }


    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it. The <var>resultCode</var> will be
     * RESULT_CANCELED if the activity explicitly returned that, didn't return any result, or crashed
     * during its operation.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "resultCode = " + resultCode);
        // Facebook gets every result with data before the filtering below, since its login flow
        // returns through this activity.
        if (data!=null && facebook!=null) facebook.authorizeCallback(requestCode, resultCode, data); // facebook callback
        // A cancelled result is dropped, but only after Facebook has seen it.
        if (resultCode == RESULT_CANCELED) return;

        if ( (phoneCamHelper != null) && (requestCode == PhoneCameraHelper.TAKE_PICTURE) ) {
            onCamera(phoneCamHelper, requestCode, resultCode);
        } else if (requestCode == Requests.Model.ordinal() && resultCode == ModelPickerActivity.RESULT_OK) {
            // "modelInt" and "privateSelected" are the keys that ModelPickerActivity.select
            // writes; -1 marks a missing index.
            Bundle extras = data.getExtras();
            int modelInt = extras.getInt("modelInt", -1);
            boolean privateSelected = extras.getBoolean("privateSelected",false);
            ActivityPasser.putInt("model", modelInt);
            ActivityPasser.putBoolean("private", privateSelected);
            if(!privateSelected) {
                Config.run(this, PUBLIC_MODEL_CHOSEN);
            }else{
                Config.run(this, PRIVATE_MODEL_CHOSEN);
            }
        } else if (requestCode == Requests.Album.ordinal() && resultCode == RESULT_OK) {
            // The album result is resolved to a file path asynchronously; the listener passes it
            // to onImageFile.
            GalleryUtils album = new GalleryUtils(this, data, new GalleryUtils.OnFileObtainedListener() {
                @Override
                public void onFileObtained( String filename) {
                    onImageFile(filename);
                }
            });
            album.start();
        } else if (requestCode == FacebookHelper.REQUEST_CODE) {
            // onImageFile stores the new file before it asks the PICTURE_CHOSEN hook.
            onImageFile(data.getDataString());
        }
    }

    /**
     * Ends the whole process, not just this screen, so all static state, including the registered
     * activity classes, is lost.
     */
    public void onBackPressed() {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
