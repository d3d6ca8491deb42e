/*
 * Shows a grid of the .jpg images under the assets folder libs/models. It returns the chosen
 * image's asset path as the result Intent's data with RESULT_OK. Cancel finishes without setting a
 * result. If the folder cannot be listed, it shows a toast and finishes.
 */
package com.selverel.hairmixer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selverel.libs.adapter.AssetImageAdapter;
import com.selverel.libs.drawable.RoundRectButtonDrawable;
import com.selverel.utils.DeviceInfo;
import com.selverel.utils.DialogUtils;

import java.io.IOException;

public class ModelPickerActivity extends Activity {
	String[] assetList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// do this before setting the content view. else it will throw an exception
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_model_picker);

		String[] list = null;
		try {
			list = getAssets().list("libs/models");
		} catch (IOException e) {
		}

		// list stays null only when listing throws.
		if (list == null) {
			DialogUtils.makeToast("major error loading models");
			finish();
			return;
		}
		else {
			//filter
			int count=0;

			// Two passes: the first counts matches to size the array, and the second fills it with
			// full paths such as "libs/models/a.jpg".
			for (int i = 0; i < list.length; i++) {
				if (list[i].endsWith(".jpg"))
					count++;
			}

			assetList = new String[count];
			count = 0;
			for (int i = 0; i < list.length; i++) {
				if (list[i].endsWith(".jpg")) {
					assetList[count] = "libs/models/"+list[i];
					count++;
				}
			}
		}

		AssetImageAdapter adapter = new AssetImageAdapter(this, assetList);

		GridView grid = (GridView)findViewById(R.id.gridView);
		grid.setAdapter(adapter);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				selected(arg2);
			}
		});
		
		grid.setColumnWidth((int)(2*DeviceInfo.ppc()));

		findViewById(R.id.cancelbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.cancelbtn).setBackgroundDrawable(new RoundRectButtonDrawable());
	}

	/**
	 * item is the grid position, which indexes the same array the adapter was given.
	 */
	public void selected(int item) {
		Intent ret = new Intent();
		ret.setData(Uri.parse(assetList[item]));
		setResult(RESULT_OK, ret);
		finish();
	}
}
