/*
 * Downloads a given number of audio pages one after another, saving each to disk and showing the
 * share done, then hands off to a subclass. The subclass calls startImport with the count,
 * supplies each page path through getPageUrl, and gets onAllImported once every page is saved. The
 * saved-page count doubles as the index of the next page, so each request starts only after the
 * one before has been written. A failed request or write ends the activity.
 */
package com.gartelin.toqutech.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.util.FileUtil;
import com.gartelin.toqutech.util.PathUtil;
import com.gartelin.toqutech.util.StringUtil;
import com.gartelin.toqutech.util.ToastUtil;

import java.text.DecimalFormat;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseImportSongActivity extends BaseActivity {
	private ProgressBar progressBar;
	private TextView importTextView;
	/**
	 * Pages saved so far; its value after each save is the index of the next page requested.
	 */
	private int importedCount;
	private int totalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_import_song);

		// Views are found before initData, since startImport writes to the progress bar and may be
		// called from there.
		initViews();

		initData(savedInstanceState);
	}

	/**
	 * 初始化数据
	 *
	 * @param savedInstanceState
	 */
	protected abstract void initData(Bundle savedInstanceState);

	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.progress);
		importTextView = (TextView) findViewById(R.id.import_data);
	}

	/**
	 * 开始下载
	 * @param totalCount 歌曲数目
     */
	protected void startImport(int totalCount) {
		this.totalCount = totalCount;
		progressBar.setMax(totalCount);

		// 如果没有新数据
		if (totalCount == 0) {
			// With nothing to import, the cache is kept and neither a request nor onAllImported
			// follows.
			return;
		}
		// 清空音乐缓存
		FileUtil.clearDirectory(PathUtil.getSongCacheDir(getApplicationContext()));

		// 下载第一页
		downloadAndImport(getPageUrl(0));
	}

	/**
	 * 获取页面下载地址
	 * @param page
     * @return
     */
	protected abstract String getPageUrl(int page);

	private void downloadAndImport(String pageUrl) {
		ApiService service = Api.createService(ApiService.class);

		// The file name taken from this URL in onResponse is the name the body is saved under.
		String url = Api.getAudioBaseUrl() + pageUrl;
		service.fetchRawResponse(url).enqueue(new Callback<ResponseBody>() {

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// A failed status or a failed write falls through to onFailure with a null
				// throwable.
				if (response.isSuccessful()) {
					String diskName = StringUtil.getFileName(url);
					if (FileUtil.downloadFile(response.body(), diskName)) {
						importedCount++;
						updateProgress();

						// The next page is getPageUrl(importedCount), read after the increment
						// above.
						if (importedCount >= totalCount) {
							onAllImported(importedCount);
						} else {
							downloadAndImport(getPageUrl(importedCount));
						}

						logError("第" +importedCount+ "首导入成功");
						return;
					}
				}
				onFailure(call, null);
			}

			/**
			 * A failed download or write ends the import, since BACK is blocked here.
			 */
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				ToastUtil.showToast("下载异常！");
				finish();
			}
		});
	}

	/**
	 * 所有音频文件下载完成后回调此方法
     */
	protected abstract void onAllImported(int totalCount);

	/**
	 * 更新进度
	 */
	private void updateProgress() {
		// For 1 of 3 this gives 0.333, which the "##%" pattern shows as "33%"; totalCount is not 0
		// here, because startImport returns before any download.
		double progress = importedCount * 1.0 / (totalCount * 1.0);
		DecimalFormat numberFormat = new DecimalFormat("##%");
		String progressPercent = numberFormat.format(progress);

		progressBar.setProgress(importedCount);
		importTextView.setText(getString(R.string.import_progress, progressPercent));
	}

	/**
	 * 打印错误信息
	 */
	private void logError(String message) {
		Log.e("ImportSongActivity", message);
	}

	/**
	 * 拦截BACK键
	 *
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first BACK press returns false without reaching super; repeated key events still go
		// to super.
		if (event.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
