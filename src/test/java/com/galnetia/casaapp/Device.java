package com.galnetia.casaapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import standin.StandInServer;

/**
 * What a test needs of the device: the web service up, the media store, a Download folder, and
 * time passing.
 */
public final class Device {

	private Device() {
	}

	public static void prepare() {
		StandInServer.start();
		// Media store queries resolve to MediaStoreStandIn.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		// mkdirs does nothing when the folder is already there.
		new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
	}

	/**
	 * Until closed, connections to an address holding the given text fail as on a dropped network
	 * (through a proxy that is not there), while the device still reports a connection.
	 */
	public static AutoCloseable failConnectionsTo(final String part) {
		// Kept so that closing puts the previous selector back.
		final ProxySelector before = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Every other address goes direct, unaffected.
				return Collections.singletonList(uri.toString().contains(part)
						? new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 9)) : Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		// Meant for try-with-resources, so the selector is restored even when the test fails.
		return () -> ProxySelector.setDefault(before);
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	public static void waitFor(BooleanSupplier condition) {
		// Background work gets up to 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling first delivers the results that background threads posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			try {
				// The pause lets background threads make progress between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
