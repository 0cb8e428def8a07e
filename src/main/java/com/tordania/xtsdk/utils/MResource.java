/*
 * Looks up Android resource ids at run time. One method asks the context's Resources for the app's
 * own package. The other two use reflection to read static fields of the package's generated
 * R$styleable class.
 */
package com.tordania.xtsdk.utils;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public class MResource {
    public static int getIdByName(Context context, String className, String name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no resource of that type and name exists in the context's
        // package.
        return resources.getIdentifier(name, className, context.getPackageName());
    }

    public static int getStyleable(String packageName, String name) {
        try {
            Class styleableClass = Class.forName(packageName + ".R$styleable");

            Field field = styleableClass.getField(name);
            return field.getInt(null);
        } catch (Throwable ex) { }
        // A failure at any reflective step is swallowed: a missing class, a missing field or a
        // failed int read all end here with 0.
        return 0;
    }

    /**
     * Scans the public fields for an exact name match and returns that field's int array. Returns
     * null when no field matches or any reflective step fails.
     */
    public static int[] getStyleables(String packageName, String name) {
        try {
            Class styleableClass = Class.forName(packageName + ".R$styleable");

            Field[] fields = styleableClass.getFields();
            for (Field field: fields){
                if(field.getName().equals(name)){
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable ex) { }
        return null;
    }
}
