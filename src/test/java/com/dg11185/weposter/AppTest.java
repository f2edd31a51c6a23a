/*
 * Base class for the app's Robolectric tests. Before each test it resets the fragment's static
 * first-run flag by reflection, starts a PosterServer, points NetClient at its base URL through a
 * system property and empties the DataModel singleton; after each test the server is stopped.
 * Every wait goes through await, and send and save build on it to issue real requests and block
 * until they are answered. The other helpers sign a user in, start the next activity and write
 * picture files.
 */
package com.dg11185.weposter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.dg11185.libs.network.NetClient;
import com.dg11185.libs.network.http.client.HttpRequest;
import com.dg11185.weposter.main.DataModel;
import com.dg11185.weposter.main.User;
import com.dg11185.weposter.myposter.MyPosterFragment;
import com.dg11185.weposter.support.SaveRequest;
import com.dg11185.weposter.support.bean.PageBaseBean;
import com.dg11185.weposter.support.bean.WorksBaseBean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import posterserver.PosterServer;

/** Base of the app's tests: a fresh server replacement on loopback for each test, an empty DataModel, a first run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected PosterServer server;

	@Before
	public void startServer() throws Exception {
		// as in a new process: the fragment's static first-run flag outlives a test in the same sandbox
		Field firstRun = MyPosterFragment.class.getDeclaredField("isFirstRun");
		firstRun.setAccessible(true);
		firstRun.set(null, true);
		server = new PosterServer(0);
		server.start();
		// NetClient gets the server's address through this property before any activity or request
		// is made.
		System.setProperty(NetClient.SERVER_PROPERTY, server.getBaseUrl());
		// DataModel is a process-wide singleton, so the user and cached lists left by an earlier
		// test are cleared here.
		DataModel model = DataModel.getInstance();
		model.setUser(null);
		model.setFormats(null);
		model.setMyPosters(null);
		model.setHotPoster(null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (network answers arrive on it). */
	protected static void await(String what, Callable<Boolean> condition) throws Exception {
		// A 10-second deadline; fail throws, which is what ends the loop on a timeout.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs every task already queued on the main looper, delivering any answer posted
			// since the last round.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			// The pause leaves time for work off the main thread to post its answer before the
			// next round.
			Thread.sleep(20);
		}
	}

	/** The text a screen's TextView shows. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				"COM.DG11185.WEPOSTER.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
	}

	/** Signs a seed user in as a saved session (prefs and DataModel). */
	protected static User signIn(String id, String name) {
		// commit writes the preferences before returning, so an activity built next reads this
		// session.
		prefs().edit().putString("PRE_KEY_USER_ID", id).putString("PRE_KEY_USER_NAME", name).commit();
		User user = new User();
		user.setUserId(id);
		user.setUserName(name);
		DataModel.getInstance().setUser(user);
		return user;
	}

	/** Builds and sets up the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T startNext(Activity from, Class<T> expected) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		// A null intent fails here before getComponent is reached.
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		// setup takes the new activity through its start-up lifecycle with the intent that was
		// started.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Writes a real w×h PNG picture to the file (as a camera or gallery would). */
	protected static File writePng(File file, int w, int h) throws Exception {
		// The parent directory is created first, since a camera output path may point into a
		// directory that does not exist yet.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Saves a one-page poster as the editor does; returns its id. */
	protected static String save(String userId, String name) throws Exception {
		WorksBaseBean works = new WorksBaseBean();
		works.setName(name);
		works.setUserId(Long.valueOf(userId));
		works.setPublicState(1);
		PageBaseBean page = new PageBaseBean();
		page.setFormatId(1);
		page.setOrderNum(1);
		works.setPages(Arrays.asList(page));
		// The id comes from the server's answer to the save request.
		return String.valueOf(send(new SaveRequest(works), true).getWorksId());
	}

	/** Sends a request of the app and waits for the answer (null on failure). */
	protected static <T> T send(HttpRequest<T> request, boolean post) throws Exception {
		List<T> answer = new ArrayList<>();
		// A one-element array and a list, so the anonymous listener can write results that the
		// waiting code reads.
		boolean[] done = { false };
		request.setActionListener(new HttpRequest.ActionListener<T>() {
			public void onSuccess(T result) {
				answer.add(result);
				done[0] = true;
			}

			public void onFailure(int code) {
				// A failure also ends the wait, leaving the answer list empty so null is returned.
				done[0] = true;
			}
		});
		if (post) {
			NetClient.httpPost(request);
		} else {
			NetClient.httpGet(request);
		}
		await(request.getPath(), () -> done[0]);
		return answer.isEmpty() ? null : answer.get(0);
	}
}
