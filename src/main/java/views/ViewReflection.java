package views;

import java.lang.reflect.Field;

public class ViewReflection {
    public static Field cachedField;
}
