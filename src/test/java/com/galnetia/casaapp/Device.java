package com.galnetia.casaapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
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
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
