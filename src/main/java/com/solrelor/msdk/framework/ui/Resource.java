package com.solrelor.msdk.framework.ui;

import android.util.Log;

public class Resource {

    /**
     * Reads the static int field name of the class packageName.R.type (for example
     * com.valvotia.en.R.string.td_cancel_button). Returns 0 when there is no such class or field.
     */
    public static int getResourseIdByName(String packageName, String type, String name) {
        try {
            // A nested class is named Outer$Inner, so R.string is looked up as R$string. The field
            // is static, so getInt takes null.
            return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            // Every failure is logged and returns 0, whether the class is missing or the field
            // name is wrong.
            Log.e("Resource_Tag", "no resource " + packageName + ".R." + type + "." + name, e);
            return 0;
        }
    }
}
