/*
 * Stand-in for the device's media store (the provider behind MediaStore, authority "media"): the
 * media scanner's "scan_file" call indexes a file and gives its content Uri, and a query of that
 * Uri tells the file's path (column _data), as the picker, the camera and the mail apps need.
 */
package com.galnetia.casaapp;

import java.io.File;
import java.util.ArrayList;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

public class MediaStoreStandIn extends ContentProvider {

	private final ArrayList<String> paths = new ArrayList<String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method))
			return null;
		String path = new File(arg).getAbsolutePath();
		if (!paths.contains(path))
			paths.add(path);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM,
				MediaStore.Files.getContentUri("external", paths.indexOf(path) + 1));
		return out;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String[] columns = projection != null ? projection
				: new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA };
		MatrixCursor cursor = new MatrixCursor(columns);
		long id = ContentUris.parseId(uri);
		if (id >= 1 && id <= paths.size()) {
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++)
				row[i] = MediaStore.MediaColumns.DATA.equals(columns[i]) ? paths.get((int) id - 1) : id;
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
