/*
 * Looks up resource ids by name, either through the Resources table or by reflection on the
 * R$styleable class of a named package.
 */
package com.dorsator.sdk.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class MResource {
    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }

    public static int getStyleable(String c, String name) {
        int id = 0;
        try {
            Field f = Class.forName(c + ".R$styleable").getField(name);
            // Any error, such as a missing class or field, is swallowed and leaves the result at
            // 0.
            id = (Integer)f.get(null);
        } catch (Throwable t) {}
        return id;
    }

    public static int[] getStyleables(String c, String name) {
        int[] id = null;
        try {
            final Field[] fields = Class.forName(c + ".R$styleable").getFields();
            for (Field f : fields) {
                if (f.getName().equals(name)) {
                    // Takes the first field whose name matches exactly; no match or any error
                    // returns null.
                    id = (int[]) f.get(null);
                    break;
                }
            }
        } catch (Throwable t) {}
        return id;
    }
}
