/* Stand-in for the Matisse library (not served by any registry): a check on each picked file. */
package com.zhihu.matisse.filter;

import android.content.Context;

import java.io.File;

public abstract class Filter {
    /** Returns the refusal text shown to the user, or null when the file is accepted. */
    public abstract String filter(Context context, File file);
}
