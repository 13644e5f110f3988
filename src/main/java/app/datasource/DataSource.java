package app.datasource;

import android.net.Uri;

public class DataSource {
    public Uri uri;
}
