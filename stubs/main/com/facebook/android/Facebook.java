// Stand-in for the Facebook Android SDK: sign-in and Graph API requests. Sign-in succeeds at once,
// and the Graph API is answered from a local folder named by the system property
// "facebook.graph.dir" (default: "facebook-graph" under java.io.tmpdir). A GET of a path returns
// the text of <folder>/<path>.json; a POST stores the "picture" bytes as <folder>/<path>/<n>.jpg
// and answers {"id":"<n>"}.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private static final long SESSION_LENGTH = 60 * 60 * 1000;

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/** Signs in at once and calls the listener's onComplete on the activity's UI thread. */
	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		// Permissions are ignored and no dialog appears; onComplete always follows, unlike the
		// SDK, where sign-in may be cancelled or fail.
		accessToken = "token-" + appId;
		accessExpires = System.currentTimeMillis() + SESSION_LENGTH;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				listener.onComplete(new Bundle());
			}
		});
	}

	/** Sign-in never goes through another activity here, so there is nothing to finish. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public void logout(Context context) throws MalformedURLException, IOException {
		// Only the local token is cleared; the SDK also ends the session with Facebook.
		accessToken = null;
		accessExpires = 0;
	}

	public String request(String graphPath, Bundle params) throws MalformedURLException, IOException {
		return request(graphPath, params, "GET");
	}

	public String request(String graphPath, Bundle params, String httpMethod) throws FileNotFoundException, MalformedURLException, IOException {
		File folder = graphFolder();
		if ("POST".equals(httpMethod)) {
			File dir = new File(folder, graphPath);
			dir.mkdirs();
			int n = 1;
			while (new File(dir, n + ".jpg").exists())
				n++;
			FileOutputStream out = new FileOutputStream(new File(dir, n + ".jpg"));
			try {
				out.write(params.getByteArray("picture"));
			} finally {
				out.close();
			}
			return "{\"id\":\"" + n + "\"}";
		}
		File file = new File(folder, graphPath + ".json");
		if (!file.isFile())
			throw new FileNotFoundException("no graph file " + file);
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	static File graphFolder() {
		String dir = System.getProperty("facebook.graph.dir");
		if (dir == null)
			dir = new File(System.getProperty("java.io.tmpdir"), "facebook-graph").getPath();
		return new File(dir);
	}
}
