package mediautil;

import android.os.Build;

public class Platform {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
}
