/*
 * Checks whether a newer app build is available and walks the user through downloading and
 * installing it. The caller supplies a Version, either in the constructor or through setVersion,
 * and must do so before showRemindDialog, checkNeedUpdate, checkMinVersion or ignoreVersion runs.
 * Its lastVersion and minVersion are compared with the installed versionCode, and a version the
 * user chose to ignore is kept in SharedPreferences through DbConfig. One lazily built dialog is
 * shared by the remind, no-update and progress states. The APK is downloaded by the system
 * DownloadManager, and a ContentObserver on the downloads provider polls its status until success
 * starts installation. The context is cast to Activity to inflate the dialog and to request
 * permissions.
 */
package com.cydavio.library.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.cydavio.library.R;
import com.cydavio.library.activity.BaseUtils;
import com.cydavio.library.utils.log.LogUtil;
import com.cydavio.library.widget.HorizontalProgressBar;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 更新管理
 *
 */
public class UpdateManager<V extends UpdateManager.Version> {

    /**
     * Used both as the download destination directory type and, on success, to rebuild the install
     * path, so the two always point at the same public Downloads folder.
     */
    public static final String mSavePath = Environment.DIRECTORY_DOWNLOADS;

    // 安装包文件名
    private String mApkName = null;
    /**
     * Taken from the context's DOWNLOAD_SERVICE in the constructor and used to enqueue, query and
     * remove the single download tracked by mDownloadId.
     */
    private DownloadManager mDownloadManager;
    /**
     * Zero means nothing has been enqueued yet; the cancel button removes a download only when
     * this is non-zero, and queryDownloadStatus filters by it.
     */
    private long mDownloadId = 0;


    /**
     * Installed versionCode read in the constructor; if the package lookup fails it stays 0, so
     * any positive lastVersion counts as newer.
     */
    private int mVersionCode = 0;
    private String mVersionName;
    /**
     * Static cache for getVersionCode, shared by all instances; 0 means it has not been read
     * successfully yet.
     */
    private static int mCurrVersionCode;
    /**
     * Overwritten by every constructor call, so it holds the APK name of the most recently created
     * instance.
     */
    public static String APK_FILE_NAME;
    private String mAppName = "";
    private Drawable mIconDrawable;
    /**
     * Makes downloadForSys enqueue only once; later calls just poll status. Success and failure
     * both reset it so a new download can start.
     */
    private boolean isDownloading = false;//是否正在下载


    private Version mVersion;
    private Context mContext;

    private TextView mTitleTv;
    private Dialog mVersionDialog;
    private TextView mConfirmBtn, mCancelBtn;
    private TextView mContentTv;
    private HorizontalProgressBar mUpdateProgressBar;
    private UpdateListener checkVisonlistener;
    /**
     * The observer can fire several times after completion; this flag keeps the success branch,
     * and so installation, to a single run.
     */
    private boolean isSuccess = false;
    /**
     * Created once and reused; it is registered on each downloadForSys call and unregistered when
     * the download succeeds.
     */
    private ContentObserver downloadObserver;

    public UpdateManager(Context context) {
        this(context, null);
    }

    public UpdateManager(Context context, V version) {
        this.mContext = context;
        this.mVersion = version;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(mContext.getPackageName(), 0);

            mVersionCode = packageManager.getPackageInfo(mContext.getPackageName(), 0).versionCode;
            mVersionName = packageManager.getPackageInfo(mContext.getPackageName(), 0).versionName;
            mAppName = packageManager.getApplicationLabel(info).toString();
            mIconDrawable = info.loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        // Each instance stamps the name with a 14-digit yyyyMMddHHmmss time, so every instance
        // downloads to a new file name; the same name is used again when installing.
        mApkName = mAppName + "_" + TimeUtils.getNowString(new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())) + ".apk";
        UpdateManager.APK_FILE_NAME = mApkName;
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

    }

    public void setVersion(V version) {
        mVersion = version;
    }

    /**
     * 直接新建, 也可以通过setVersion设置
     */
    public void setVersion(int lastVersion, String lastVersionName, int minVersion, String url, String context) {

        // Replaces any earlier Version with a plain one built from the arguments.
        mVersion = new Version();
        mVersion.lastVersion = lastVersion;
        mVersion.lastVersionName = lastVersionName;

        mVersion.minVersion = minVersion;
        mVersion.updateUrl = url;
        mVersion.updateContext = context;
    }

    /**
     * 更新监听, 接收下载进度和失败信息
     */
    public void listener(UpdateListener listener) {
        // The listener receives percentage progress and failure messages; it also gets
        // onFail(null) when checkNeedUpdate runs with no Version set.
        checkVisonlistener = listener;
    }


    /**
     * 获取版本号
     */
    public final static int getVersionCode(Context context) {

        // The first successful read fills the static cache; if the lookup fails the value stays 0
        // and the next call tries again.
        if (mCurrVersionCode == 0) {
            try {
                mCurrVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.error(UpdateManager.class, e.getMessage());
            }
        }
        return mCurrVersionCode;
    }

    /**
     * When no update is needed, forced=true shows the "already newest" dialog and forced=false
     * returns silently.
     */
    public void showRemindDialog(boolean forced) {
        boolean needUpdate = checkNeedUpdate();
        if (!needUpdate) {
            if (forced) {
                showNoNewestDialog();
            }
            return;
        }

        // Builds the dialog and its view fields on first use; mTitleTv, mContentTv and the buttons
        // are null until this has run.
        getVersionDialog();
        Resources res = mContext.getResources();
        mTitleTv.setText(res.getString(R.string.update_title));
        if (TextUtils.isEmpty(mVersion.updateContext)) {
            mContentTv.setText(mContext.getResources().getString(R.string.update_content, mAppName));
        } else {
            mContentTv.setText(mVersion.updateContext);
        }
        // Installed below minVersion means the update is mandatory: cancel becomes exit, and
        // touches outside or the back key can no longer dismiss the dialog.
        if (checkMinVersion()) {
            mCancelBtn.setText(mContext.getString(R.string.update_exit));
            mVersionDialog.setCanceledOnTouchOutside(false);
            mVersionDialog.setCancelable(false);
        } else {
            mVersionDialog.setCanceledOnTouchOutside(true);
        }
        // Cancelling also removes any download already enqueued, and for a mandatory update it
        // asks the app to exit.
        mCancelBtn.setOnClickListener(v -> {
            getVersionDialog().dismiss();
            if (mDownloadId != 0) {
                mDownloadManager.remove(mDownloadId);
            }

            if (checkMinVersion()) {
                BaseUtils.requestExit(mContext);
            }
        });

        mConfirmBtn.setOnClickListener(v -> showDownloadDialog());

        // Routing the dialog's cancel event through the cancel button makes a back press run the
        // same cleanup and exit logic.
        getVersionDialog().setOnCancelListener(dialog -> mCancelBtn.performClick());

        getVersionDialog().show();
    }

    /**
     * Inflates the layout once and caches the dialog. If inflation or the Activity cast throws,
     * the error is only printed, and the method returns null with the view fields left unset.
     */
    private Dialog getVersionDialog() {

        if (mVersionDialog == null) {
            try {
                LayoutInflater mInflater = ((Activity) mContext).getLayoutInflater();
                View v = mInflater.inflate(R.layout.version_update_dialog, null);

                ImageView thumbnail_iv = (ImageView) v.findViewById(R.id.thumbnail_iv);
                thumbnail_iv.setImageDrawable(mIconDrawable);

                mTitleTv = (TextView) v.findViewById(R.id.title_tv);
                mContentTv = (TextView) v.findViewById(R.id.content_tv);
                mUpdateProgressBar = (HorizontalProgressBar) v.findViewById(R.id.update_pb);
                // The progress bar stays hidden in the remind state; showDownloadDialog makes it
                // visible.
                mUpdateProgressBar.setVisibility(View.INVISIBLE);
                mCancelBtn = (TextView) v.findViewById(R.id.cancel_btn);
                mConfirmBtn = (TextView) v.findViewById(R.id.confirm_btn);
                mConfirmBtn.setVisibility(View.VISIBLE);

                mVersionDialog = DialogUtil.createCustomDialog(mContext, v);
            } catch (Exception e) {
                System.out.print(e);
            }
        }
        return mVersionDialog;
    }

    /**
     * Reuses the shared dialog, replacing its title, text and both click listeners; the dialog is
     * shown first, then filled in.
     */
    private void showNoNewestDialog() {
        getVersionDialog().show();
        mTitleTv.setText(mContext.getResources().getString(R.string.update_not_newest));
        mContentTv.setText(mContext.getResources().getString(R.string.update_not_need_warn, mAppName, mVersionName));
        mConfirmBtn.setText(mContext.getResources().getString(R.string.yes));
        mConfirmBtn.setOnClickListener(v -> mVersionDialog.dismiss());
        mCancelBtn.setOnClickListener(v -> {
            // Cancel here also clears isDownloading, so a later downloadForSys enqueues a new
            // request.
            isDownloading = false;
            mVersionDialog.dismiss();
        });
    }

    /**
     * 检测软件更新
     * <p>
     * 1.本地版本号<服务器版本号
     */
    public boolean checkNeedUpdate() {
        // Without a Version no comparison is possible, so the listener is told with a null message
        // and false is returned.
        if (mVersion == null) {
            if (checkVisonlistener != null)
                checkVisonlistener.onFail(null);
            return false;
        }
        // An equal or lower remote version is not an update: installed 12 with lastVersion 12
        // returns false, while 13 goes on to the ignore check.
        if (mVersion.lastVersion <= mVersionCode)
            return false;
        // The ignored code defaults to 0. With ignored 13 and lastVersion 13 this returns false;
        // when lastVersion becomes 14 it returns true again.
        DbConfig ignoreConfig = new DbConfig(mContext);
        int ignoreVersionCode = ignoreConfig.getVersionIgnoreCode();
        return ignoreVersionCode < mVersion.lastVersion;
    }

    /**
     * First calls showRemindDialog(false) so the dialog exists, is filled in and is showing. Then
     * it switches the dialog into progress mode, overriding the confirm listener set there.
     */
    public void showDownloadDialog() {
        if (!checkNeedUpdate()) {
            return;
        }
        showRemindDialog(false);
        mUpdateProgressBar.setVisibility(View.VISIBLE);
        if (checkMinVersion()) {
            // A mandatory update hides confirm, so the user can only wait or use cancel, which
            // exits.
            mConfirmBtn.setVisibility(View.GONE);
        } else {
            // For an optional update the confirm button becomes "update in background": it only
            // dismisses the dialog, and progress keeps reaching the listener.
            mConfirmBtn.setText(mContext.getResources().getString(R.string.background_update));
            mConfirmBtn.setOnClickListener(v -> {
                ToastUtil.show(mContext, R.string.background_wait);
                mVersionDialog.dismiss();
            });
        }
        downloadForSys();
    }

    /**
     * 下载
     */
    private void downloadForSys() {
        // The first call builds and enqueues a request; while isDownloading is true, further calls
        // only refresh status from the existing download.
        if (!isDownloading) {
            isDownloading = true;
            Uri uri = Uri.parse(mVersion.updateUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // 设置允许使用的网络类型，这里是移动网络和wifi都可以
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(true);  //是否允许漫游
            //设置文件类型
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // The MIME type comes from the URL's file extension; MimeTypeMap returns null for an
            // unknown extension.
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(mVersion.updateUrl));
            request.setMimeType(mimeString);
            request.setShowRunningNotification(true);  //显示下载通知
            request.setVisibleInDownloadsUi(true);
            // Saved as Downloads/mApkName, which is the same path installApk is handed on success.
            request.setDestinationInExternalPublicDir(mSavePath, mApkName);//下载保存路径
            request.setTitle(mAppName);
            request.setDescription(mContext.getString(R.string.updated_form, mAppName));//附加描述信息
            // The request is enqueued only once WRITE_EXTERNAL_STORAGE is granted. On denial the
            // dialog closes and the URL is opened with ACTION_VIEW so another app can fetch it.
            PermissionUtil.with((Activity) mContext).listener((granted, requestCode) -> {
                if (granted) {
                    mDownloadId = mDownloadManager.enqueue(request);
                } else {
                    mVersionDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
            }).request(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        } else {  //已经在下载
            queryDownloadStatus();
        }
        // Runs in both branches, so the status observer is registered for a new download and also
        // for one already in progress.
        registerReceiver();
    }

    /**
     * Despite its name this registers a ContentObserver, not a broadcast receiver. The no-argument
     * Handler binds to the calling thread's Looper, so onChange and the status query run on that
     * thread.
     */
    private void registerReceiver() {
        if (downloadObserver == null)
            downloadObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    queryDownloadStatus();
                }
            };
        // notifyForDescendants is true, so a change to any row under this downloads URI triggers a
        // status query.
        mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
    }

    /**
     * Reads the single DownloadManager row for mDownloadId and updates the UI, the listener and
     * the install step; it returns quietly if no row matches.
     */
    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mDownloadId);

        Cursor cursor = null;
        try {
            cursor = mDownloadManager.query(query);
            if (cursor == null) return;

            if (!cursor.moveToFirst()) {
                return;
            }
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    LogUtil.info(getClass(), "STATUS_PAUSED");
                    break;
                case DownloadManager.STATUS_PENDING:
                    LogUtil.info(getClass(), "STATUS_PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    LogUtil.info(getClass(), "STATUS_RUNNING");
                    //下载中
                    long totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    long downloadedSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    // Percentage of bytes received, truncated to int: 512 of 2048 bytes gives 0.25
                    // × 100 = 25.
                    int progress = (int) (((float) downloadedSize / totalSize) * 100);
                    if (mVersionDialog != null && mVersionDialog.isShowing()) {
                        // The bar is updated only while the dialog is visible, but the listener
                        // gets progress even after a background dismiss.
                        mUpdateProgressBar.setProgress(progress);
                    }
                    if (checkVisonlistener != null)
                        checkVisonlistener.onProgress(progress);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // Repeated change notifications after completion stop here, so installation
                    // starts only once.
                    if (isSuccess)
                        return;
                    isSuccess = true;
                    LogUtil.info(getClass(), "STATUS_SUCCESSFUL");
                    //完成
                    isDownloading = false;
                    if (checkVisonlistener != null)
                        checkVisonlistener.onProgress(100);
                    if (mVersionDialog != null && mVersionDialog.isShowing()) {
                        mVersionDialog.dismiss();
                    }
                    // Unregistering here stops further status queries once the file is complete.
                    if (downloadObserver != null)
                        mContext.getContentResolver().unregisterContentObserver(downloadObserver);
                    // Rebuilds the same public Downloads path that the request used as its
                    // destination.
                    installApk(new File(Environment.getExternalStoragePublicDirectory(mSavePath), mApkName).getPath());

                    break;
                case DownloadManager.STATUS_FAILED:
                    LogUtil.info(getClass(), "STATUS_FAILED");
                    //清除已下载的内容
                    mDownloadManager.remove(mDownloadId);
                    isDownloading = false;

                    // A failed mandatory update leaves the app unusable, so it closes the dialog
                    // and exits.
                    if (checkMinVersion()) {
                        tryFinish();
                    }
                    // The failure message goes to the listener when one is set; otherwise it is
                    // shown as a toast.
                    if (checkVisonlistener != null)
                        checkVisonlistener.onFail(mContext.getString(R.string.update_fail));
                    else
                        Toast.makeText(mContext, mContext.getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
                    break;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Stores lastVersion as ignored only for an optional update (installed ≥ minVersion).
     * checkNeedUpdate then returns false until a higher lastVersion arrives. Needs mVersion set.
     */
    public void ignoreVersion() {
        if (mVersion.minVersion <= mVersionCode) {
            DbConfig ignoreConfig = new DbConfig(mContext);
            ignoreConfig.setVersionIgnoreCode(mVersion.lastVersion);
        }
    }

    public boolean checkMinVersion() {
        // True means a mandatory update: minVersion 10 with installed 9 gives true. Needs mVersion
        // set.
        return mVersion.minVersion > mVersionCode;
    }

    /**
     * Closes the dialog if it is showing, then requests application exit.
     */
    private void tryFinish() {
        if (mVersionDialog != null && mVersionDialog.isShowing()) {
            mVersionDialog.dismiss();
        }
        BaseUtils.requestExit(mContext);
    }


    private void installApk(String apkFile) {
        // Asks for the storage permission group at runtime and hands the file to
        // AppUtils.installApp only after it is granted.
        AndPermission.with(mContext).runtime().permission(Permission.Group.STORAGE).onGranted(permission -> {
            AppUtils.installApp(apkFile);
        }).start();
    }

    private void installApk(Context context, String apkPath) {
        // Returns without doing anything for a null context or an empty path.
        if (context == null || TextUtils.isEmpty(apkPath)) return;
        File apkFile = new File(apkPath);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // From Android N, file URIs cannot be shared with other apps, so a FileProvider content
        // URI with a temporary read grant is used; older versions take a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(
                    context, "com.cecep.witpark.fileprovider", apkFile);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(installIntent);
    }

    // 通过隐式意图调用系统安装程序安装APK
    private Intent getInstallIntent(String apkAbsolutePath) {
        // The path is parsed directly as a Uri. FLAG_ACTIVITY_NEW_TASK lets the intent be started
        // from a non-Activity context.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(apkAbsolutePath), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * onProgress receives a whole percentage; onFail receives null when there is no Version,
     * otherwise the localized failure text.
     */
    public interface UpdateListener {
        void onProgress(int progress);

        void onFail(String errorMsg);
    }

    /**
     * Server update description that can be parceled, for example to pass it through an Intent
     * into the generic UpdateManager.
     */
    public static class Version implements Parcelable {
        /**
         * 最新版本
         */
        public int lastVersion;

        public String lastVersionName;

        /**
         * 不更新的最低版本
         */
        public int minVersion;
        /**
         * 更新包地址
         */
        public String updateUrl;
        /**
         * 更新内容
         */
        public String updateContext;

        public Version() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (lastVersion, minVersion, updateUrl, lastVersionName, updateContext)
            // differs from field order; the Parcel constructor must read the fields in exactly
            // this sequence.
            dest.writeInt(this.lastVersion);
            dest.writeInt(this.minVersion);
            dest.writeString(this.updateUrl);
            dest.writeString(this.lastVersionName);
            dest.writeString(this.updateContext);
        }

        protected Version(Parcel in) {
            this.lastVersion = in.readInt();
            this.minVersion = in.readInt();
            this.updateUrl = in.readString();
            this.lastVersionName = in.readString();
            this.updateContext = in.readString();
        }

        public static final Creator<Version> CREATOR = new Creator<Version>() {
            @Override
            public Version createFromParcel(Parcel source) {
                return new Version(source);
            }

            @Override
            public Version[] newArray(int size) {
                return new Version[size];
            }
        };
    }

    /**
     * Keeps one value, the ignored version code, in a private SharedPreferences file; a new
     * instance is built for each read or write.
     */
    private class DbConfig {
        private static final String DB_NAME = "version_config";
        private static final String IGNORE_VERSION_CODE = "ignore_version_code";


        private Context context;

        public DbConfig(Context context) {
            this.context = context;
        }

        public int getVersionIgnoreCode() {
            SharedPreferences preferences = getPreferences();
            return preferences.getInt(IGNORE_VERSION_CODE, 0);
        }

        public void setVersionIgnoreCode(int versionCode) {
            SharedPreferences preferences = getPreferences();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(IGNORE_VERSION_CODE, versionCode);
            // apply updates the in-memory preferences at once and writes to disk later, so the
            // next checkNeedUpdate already sees the new value.
            editor.apply();
        }

        private SharedPreferences getPreferences() {
            return context.getSharedPreferences(DB_NAME, Activity.MODE_PRIVATE);
        }

    }
}
