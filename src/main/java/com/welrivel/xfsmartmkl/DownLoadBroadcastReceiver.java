/*
 * Finishes the in-app update flow when a download-complete broadcast arrives. It compares the
 * broadcast's download id with the one DownloadApk saved in the welrivel_download preferences. On
 * a match it either opens the package installer on the downloaded APK, or reports failure and
 * drops the download.
 */
package com.welrivel.xfsmartmkl;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

public class DownLoadBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        //通过广播监听下载完成，然后进行相应的处理
        long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        SharedPreferences shared = context.getSharedPreferences("welrivel_download",
                Context.MODE_PRIVATE);

        // A broadcast without the id extra yields -1, which differs from the 0 returned when
        // nothing is stored. Only the id saved last passes this check, so any other finished
        // download is ignored.
        if(downloadApkId == shared.getLong("welrivel_download_apk",0)){

            //获取下载管理器
            DownloadManager downloadManager = (DownloadManager)
                    context.getSystemService(Context.DOWNLOAD_SERVICE);

            //自动安装apk
            installAPK(downloadManager, downloadApkId, context);
        }
    }
    /**
     * 安装应用，下载失败时提示并移除下载任务
     */
    private void installAPK(DownloadManager downloadManager, long downloadApkId, Context context) {

        // getUriForDownloadedFile returns null unless the download succeeded, and that decides
        // between the install branch and the failure branch.
        if (downloadManager.getUriForDownloadedFile(downloadApkId) != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File apkfile = context.getExternalFilesDir("Download/downapp");
            // 由于没有在Activity环境下启动Activity,设置下面的标签
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //添加这一句表示对目标应用临时授权该Uri所代表的文件
                // The authority must equal the one the provider is declared under, or
                // getUriForFile throws.
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() +
                        ".DownloadFileProvider", apkfile); //通过FileProvider创建一个content类型的Uri
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            }
            // This is added after the version branch, with addFlags, because setFlags inside that
            // branch replaces all flags and would otherwise drop it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else{
            Toast.makeText(context,"下载失败",Toast.LENGTH_LONG).show();
            downloadManager.remove(downloadApkId);
        }
    }

}
