/*
 * Subclasses the support FileProvider without changing any of its behaviour.
 */
package com.mivorio.dev230101.app322636;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {

    // Wrapper class
}
