/*
 * Robolectric tests that tap the home tiles of MainActivity and check what each starts: a browser
 * intent for a fixed URL, an installed app by component name, or, for an app that is not
 * installed, an offer dialog whose cancel and download paths are tested. setUp builds the activity
 * before each test. The download tests start a DownloadServer that serves a temporary folder and
 * leave it in the server field, where tearDown stops it. They poll the main looper until the
 * background download posts its result.
 */
package com.jalvavia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import example.saga.DownloadServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Gives each test a fresh root folder, and downloadsAndInstalls puts the served APK in it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private MainActivity activity;
	/**
	 * Only the download tests set this, so in other tests tearDown finds null and skips the stop.
	 * Stopping it frees the listening port for the next test's server.
	 */
	private DownloadServer server;

	@Before
	public void setUp() {
		// Never destroy it: onDestroy calls System.exit(0)
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Returns null when the tap started no activity, for example when the activity showed a dialog
	 * instead. getNextStartedActivity takes the intent off the shadow's queue, so later calls see
	 * only intents started after it.
	 */
	private Intent click(int tile) {
		activity.findViewById(tile).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Registers the package with the shadow package manager so the activity treats the app as
	 * installed. Without this, the ticket and car tiles take the missing-app path.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void launchShowsFourTiles() {
		assertTrue(activity.getApplication() instanceof SoftApp);
		assertTrue(activity.findViewById(R.id.home_index_nav).isShown());
		assertTrue(activity.findViewById(R.id.home_index_shopping).isShown());
		assertTrue(activity.findViewById(R.id.home_index_ticket).isShown());
		assertTrue(activity.findViewById(R.id.home_index_car).isShown());
	}

	@Test
	public void navTileOpensBrowser() {
		Intent intent = click(R.id.home_index_nav);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://nav.saga.example/"), intent.getData());
	}

	@Test
	public void shoppingTileOpensBrowser() {
		Intent intent = click(R.id.home_index_shopping);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://m.etao.com/"), intent.getData());
	}

	@Test
	public void ticketTileOpensInstalledApp() {
		install("com.ticket");
		Intent intent = click(R.id.home_index_ticket);
		assertEquals("com.ticket/com.ticket.Splash", intent.getComponent().flattenToString());
	}

	@Test
	public void carTileOpensInstalledApp() {
		install("com.listen.activity");
		Intent intent = click(R.id.home_index_car);
		assertEquals("com.listen.activity/com.listen.activity.SplashScreenActivity",
				intent.getComponent().flattenToString());
	}

	@Test
	public void missingAppOfferCanBeCancelled() {
		// Null because nothing was launched: the activity showed the download offer dialog
		// instead.
		assertNull(click(R.id.home_index_ticket));
		AlertDialog offer = (AlertDialog)ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		Button cancel = offer.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("取消", cancel.getText().toString());
		cancel.performClick();
		// Runs the queued main-looper work so that the dismissal has happened before isShowing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(offer.isShowing());
		// Cancelling must download nothing and start no installer.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "BookTicket.apk").exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backKeyFinishes() {
		// A true return means the key was handled. The test only checks finishing because
		// destroying the activity would exit the JVM.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
	}

	private void downloadsAndInstalls(int tile, String apk) throws Exception {
		// The server maps a request path onto its root, so this file is answered at /Soft/
		// followed by the APK name.
		File served = new File(folder.newFolder("Soft"), apk);
		// Contents that differ per APK, so the byte comparison shows the right file was saved.
		byte[] bytes = ("bytes of " + apk).getBytes(StandardCharsets.UTF_8);
		Files.write(served.toPath(), bytes);
		server = new DownloadServer(folder.getRoot());

		assertNull(click(tile));
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent intent = null;
		// Polls every 20 ms for up to 10 seconds. The download runs off the main thread, so each
		// pass idles the main looper to deliver what it posted. If the deadline passes, intent
		// stays null and the assertions below fail.
		for (long end = System.currentTimeMillis() + 10000; intent == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(activity).getNextStartedActivity();
		}
		File saved = new File(Environment.getExternalStorageDirectory(), apk);
		assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
		// The progress dialog shown after the positive click is still the latest dialog, and it
		// must be dismissed once the download finishes.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(progress.isShowing());
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(saved), intent.getData());
		// This MIME type makes the view intent open the package installer on the saved file.
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}

	@Test
	public void ticketTileDownloadsAndInstallsMissingApp() throws Exception {
		downloadsAndInstalls(R.id.home_index_ticket, "BookTicket.apk");
	}

	@Test
	public void carTileDownloadsAndInstallsMissingApp() throws Exception {
		downloadsAndInstalls(R.id.home_index_car, "EasyGo.apk");
	}

	private void failsToDownload(int tile) throws Exception {
		assertNull(click(tile));
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the progress dialog be shown before it is fetched as the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		// Waits up to 10 seconds for the failed download to dismiss the progress dialog.
		for (long end = System.currentTimeMillis() + 10000; progress.isShowing() && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void failedDownloadClosesProgressAndInstallsNothing() throws Exception {
		// No server: the connection is refused
		failsToDownload(R.id.home_index_ticket);
		// The server has no such file: 404
		server = new DownloadServer(folder.getRoot());
		// The server is now running, but no Soft folder was created, so the car APK request gets
		// 404.
		failsToDownload(R.id.home_index_car);
	}
}
