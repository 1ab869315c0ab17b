/*
 * Shows a PDF guide, downloading it once into the app cache. start() passes the guide address as
 * an intent extra; onCreate binds the views and, if the cached file already exists, displays it at
 * once. Otherwise it derives a Retrofit base URL from the address, enqueues the DownloadService
 * call and streams a successful body to a temporary file on a separate thread. On completion it
 * renames that file to the cached name on the UI thread and shows it. Every failure dismisses the
 * wait dialog and shows the same network-failure toast.
 */
package com.videogo.add.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.videogo.add.R;
import com.videogo.add.dowloader.DownloadService;
import com.videogo.add.dowloader.FileUtils;
import com.videogo.main.RootActivity;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

import java.io.File;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 显示Pdf的文件的activity
 */
public class ShowPdfActivity extends RootActivity {

    static final String TAG = ShowPdfActivity.class.getSimpleName();

    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.pdfView)
    PDFView mPdfView;

    File pdfFile;

    /**
     * The extra key written here must match the one onCreate reads back.
     */
    public static void start(Context context, String pdfUrl) {
        Intent intent = new Intent(context, ShowPdfActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_URL", pdfUrl);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show_pdf_view_activity);
        ButterKnife.bind(this);


        mTitleBar.setTitle(R.string.chime_detaile_introduce);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The cache name is fixed, so every address passed to start() shares one file, and once
        // that file exists no download is attempted.
        pdfFile = FileUtils.getCacheFile(this, "HSDB2_QSG_00-min.pdf");
        if (pdfFile.exists()){
            showPdf(pdfFile);
        }else {
            // 下载到临时文件，完成后再重命名
            final File tempFile = FileUtils.getCacheFile(this, "HSDB2_QSG_00-min.pdf.temp");
            // The guide's address comes from the caller; the service asks for chime_setup/<file>
            // under its folder's parent.
            HttpUrl pdfUrl = HttpUrl.parse(String.valueOf(getIntent().getStringExtra("com.homeldlc.EXTRA_URL")));
            // A missing extra becomes the text "null" through String.valueOf, which HttpUrl.parse
            // rejects. That case lands here and shows the failure toast without sending any
            // request.
            if (pdfUrl == null) {
                showToast(R.string.download_failed_net);
                return;
            }
            showWaitDialog();
            // resolve("../") drops the file name and the folder holding it: an address whose path
            // is /a/b/guide.pdf gives base /a/. That result also ends in the slash Retrofit
            // requires of a base URL.
            new Retrofit.Builder()
                    .baseUrl(pdfUrl.resolve("../"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(DownloadService.class).downloadGuide()
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                            // Retrofit delivers this callback on the main thread on Android, so
                            // writing the body to disk moves to a new thread, and UI work after it
                            // is posted back with runOnUiThread.
                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();
                                    // A non-2xx response or a missing body ends here without
                                    // touching tempFile.
                                    if (!response.isSuccessful() || response.body() == null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissWaitDialog();
                                                showToast(R.string.download_failed_net);
                                            }
                                        });
                                        return;
                                    }
                                    FileUtils.saveResponse(response, tempFile, new FileUtils.HttpCallBack() {

                                        @Override
                                        public void onProgress() {
                                            LogUtil.infoLog("vivi"," runOnUiThread  "+Thread.currentThread().getName());
                                        }

                                        @Override
                                        public void onComplete() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissWaitDialog();
                                                    // Renaming only after saveResponse completes means
                                                    // an interrupted download never leaves a partial
                                                    // file under the cached name, which onCreate would
                                                    // otherwise display as if it were complete.
                                                    tempFile.renameTo(pdfFile);
                                                    showPdf(pdfFile);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissWaitDialog();
                                                    showToast(R.string.download_failed_net);
                                                }
                                            });
                                        }
                                    });
                                }
                            }.start();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Network failures arrive on the main thread, so the dialog and toast
                            // are handled directly, without runOnUiThread.
                            dismissWaitDialog();
                            LogUtil.debugLog(TAG, t.getMessage());
                            showToast(R.string.download_failed_net);
                        }
                    });

        }

    }

    /**
     * Loads the file into mPdfView scrolling vertically from the first page, with double-tap and
     * antialiasing enabled, annotation rendering off, and no gap between pages.
     */
    final void showPdf(File file) {
        mPdfView.fromFile(file)
                .enableSwipe(true) //是否允许翻页
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false)
                .enableAntialiasing(true)
                .spacing(0)
                .load();
    }
}
