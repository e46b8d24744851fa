/*
 * Reuses the AndroidX FileProvider unchanged, under this library's class name.
 */
package cn.dalrolix.libbasic.utils;

import androidx.core.content.FileProvider;

public class BasicFileProvider extends FileProvider {

}
