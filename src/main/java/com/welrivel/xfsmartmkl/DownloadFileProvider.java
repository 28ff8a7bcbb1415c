package com.welrivel.xfsmartmkl;

import android.support.v4.content.FileProvider;

/**
 * 自定义DownloadFileProvider，继承自FileProvider
 */
public class DownloadFileProvider extends FileProvider {
}
