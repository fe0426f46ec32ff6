package com.galnetia.casaapp;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

/**
 * Stand-in for the device's media provider (MediaStore, authority "media"), which Robolectric
 * lacks: it keeps the files added to it (a gallery's pictures) or scanned (MediaScannerConnection,
 * or the framework for a camera's output file), gives each a content Uri, answers the DATA column,
 * the file's path, for that Uri, and opens the file for it.
 */
public class MediaStoreStandIn extends ContentProvider {

	/**
	 * The id is the index plus 1. Entries are never removed, so ids stay stable.
	 */
	private final ArrayList<String> files = new ArrayList<String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Ids start at 1. They are appended to whatever Uri is given, so the Images and Files
		// tables share one list.
		files.add(values.getAsString(MediaStore.MediaColumns.DATA));
		return ContentUris.withAppendedId(uri, files.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
		// An id outside 1 to size gives an empty cursor, as for a picture the gallery no longer
		// holds.
		long id = ContentUris.parseId(uri);
		if (id >= 1 && id <= files.size())
			cursor.addRow(new Object[] { files.get((int) id - 1) });
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// An id that was never inserted throws IndexOutOfBoundsException, not
		// FileNotFoundException.
		return ParcelFileDescriptor.open(new File(files.get((int) ContentUris.parseId(uri) - 1)),
				ParcelFileDescriptor.parseMode(mode));
	}

	/** MediaStore.scanFile: the scanned file's content Uri, under EXTRA_STREAM. */
	@Override
	public Bundle call(String method, String path, Bundle extras) {
		Bundle out = new Bundle();
		// Other methods get an empty Bundle.
		if ("scan_file".equals(method)) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, path);
			out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Files.getContentUri("external"), values));
		}
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
