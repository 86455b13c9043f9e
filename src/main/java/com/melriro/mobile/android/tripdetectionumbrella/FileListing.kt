package com.melriro.mobile.android.tripdetectionumbrella

import java.io.File

/**
 * The files directly in [directory], without subdirectories (such as the upload queue's tmp/);
 * empty when the directory does not exist.
 */
internal fun getFiles(directory: File): List<File> =
    directory.listFiles()?.filter { it.isFile } ?: emptyList()
