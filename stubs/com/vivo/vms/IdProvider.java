// Stand-in for the device's identifier content provider (authority com.vivo.vms.IdProvider): keeps inserted rows.
package com.vivo.vms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IdProvider extends ContentProvider {
    public final List<ContentValues> rows = new ArrayList<>();

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        Collections.addAll(rows, values);
        return values.length;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
