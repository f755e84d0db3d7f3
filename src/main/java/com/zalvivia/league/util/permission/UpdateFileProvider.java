/*
 * Subclasses the support-library FileProvider with no changes, giving a separate provider class to
 * register.
 */
package com.zalvivia.league.util.permission;

import android.support.v4.content.FileProvider;

public class UpdateFileProvider extends FileProvider {


}
