package com.selverel.hairmixer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.selverel.libs.widget.BarButton;
import com.selverel.libs.widget.BarMenu;
import com.selverel.utils.AdmobUtils;

public class PhotoSelectActivity extends com.selverel.libs.activities.PhotoSelectActivity
			implements BarMenu.BarMenuClicked {
	enum Options {
		Model,
		Facebook,
		Camera,
		Gallery
	}
	
	public static final int MODEL_REQUEST = 100;
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		
		AdmobUtils.setupAd(this, R.id.adview);
		
		BarMenu menu = (BarMenu)findViewById(R.id.barmenu);
		
		menu.delegate = this;
		// Each item's tag is an Options value that barPressed casts back, so every tag added here
		// must be an Options.
		menu.addItem(R.drawable.btn_model, "Model", PhotoSelectActivity.Options.Model);
		menu.addItem(R.drawable.btn_facebook, "Facebook", PhotoSelectActivity.Options.Facebook);
		menu.addItem(R.drawable.btn_camera, "Camera", PhotoSelectActivity.Options.Camera);
		menu.addItem(R.drawable.btn_gallery, "Gallery", PhotoSelectActivity.Options.Gallery);
		menu.rowReady();
		
		findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFeedback(v);
			}
		});
	}
	
	@Override
	public int getLayoutId() {
	    return R.layout.activity_photo_selector;
	}
	
	public void startModelSelect() {
		Intent modelSelect = new Intent(this, ModelPickerActivity.class);
		startActivityForResult(modelSelect, MODEL_REQUEST);
	}
	
	@Override
	public void barPressed(BarMenu menu, BarButton btn, Object obj) {
		Options opt = (Options)obj;
		
		switch (opt) {
		case Model:
			startModelSelect();
			break;
		case Facebook:onFacebookButton(null);
			break;
		case Camera: onCameraButton(null);
			break;
		case Gallery: onAlbumButton(null);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MODEL_REQUEST) {
			if (resultCode != RESULT_CANCELED) {
				//passes in the asset to work on.
				String assetUri = "assets://" + data.getDataString();
				Intent i = new Intent(this, nextActivityClass);
				i.setData(Uri.parse(assetUri));
				startActivity(i);
			}
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}
}
