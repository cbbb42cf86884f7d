/*
 * Downloads up to 20 songs of a category one after another into the song cache, showing progress
 * as a percentage, then opens the game mode named by the "model" extra. The topic list request
 * starts the first download. Each successful download starts the next, and importedCount serves
 * both as the progress count and as the index of the next topic. A failed request, a non-2xx
 * response or a failed write shows a toast and closes the screen.
 */
package com.gartelin.toqutech.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.model.ArenaData;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.ParentType;
import com.gartelin.toqutech.model.Topic;
import com.gartelin.toqutech.util.FileUtil;
import com.gartelin.toqutech.util.PathUtil;
import com.gartelin.toqutech.util.StringUtil;
import com.gartelin.toqutech.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImportSongActivity extends BaseActivity {
    private TextView importHint;
    private ProgressBar progressBar;

    private ArrayList<Topic> topics;
    /**
     * Unlike the other import screens, the song type arrives as a Parcelable object that carries
     * both a category and an id.
     */
    private ParentType.Type songType;
    private ArenaData arenaData;

    /**
     * Counts finished downloads and doubles as the index of the next topic to fetch.
     */
    private int importedCount;
    /**
     * Set to the smaller of the list size and 20, so the loop stops there even when more topics
     * exist.
     */
    private int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_song);
        // readExtras comes after setContentView because it also looks up the progress views, and
        // before loadTopics, which needs songType.
        readExtras();
        loadTopics();
    }

    private void readExtras() {
        Intent intent = getIntent();
        songType = intent.getParcelableExtra("song_type");
        if(intent.hasExtra("arena_data")){
            arenaData = intent.getParcelableExtra("arena_data");
        }
        progressBar = (ProgressBar) findViewById(R.id.progress);
        importHint = (TextView) findViewById(R.id.import_data);
    }

    private void loadTopics() {
        // 获取歌曲类目
        JsonParams params = JsonParams.create();
        // Adds "mode" 2 only when the category equals the literal shown; otherwise the request has
        // no mode parameter.
        if (songType.getCat() != null && songType.getCat().equals("专辑")) {
            params.putInt("mode", 2);
        }
        params.putObject("type", songType.getId());
        Api.createService(ApiService.class).getSongItemList(params.toEncryptedString()).enqueue(new BaseCallback<List<Topic>>() {
            @Override
            protected void onSuccess(List<Topic> data) {
                topics = (ArrayList<Topic>) data;
                totalCount = topics == null ? 0 : topics.size() < 20 ? topics.size() : 20;
                importHint.setText("Loading...");
                // An empty or null list stops here, leaving the screen on its loading text with no
                // download and no navigation.
                if (totalCount == 0) {
                    return;
                }
                // 清理缓存
                FileUtil.clearDirectory(PathUtil.getSongCacheDir(getApplicationContext()));

                downloadSong(topics.get(0));
            }

            @Override
            protected void onError(Call<List<Topic>> call, HttpResult result) {
                ToastUtil.showToast(result.getMsg());
                finish();
            }
        });
    }

    private void downloadSong(final Topic topic) {
        // The download address is the audio base URL joined with the topic's relative URL.
        Api.createService(ApiService.class).fetchRawResponse(Api.getAudioBaseUrl() + topic.getUrl()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx response or a failed file write ends the import, as a failed request does.
                if (response.isSuccessful()) {
                    String tempName = StringUtil.getFileName(topic.getUrl());
                    if (FileUtil.downloadFile(response.body(), tempName)) {
                        importedCount += 1;
                        updateProgress();
                        // Example with totalCount 3: after the third write importedCount is 3, so
                        // the mode screen opens; after the first, topics.get(1) is fetched next.
                        if (importedCount >= totalCount) {
                            openModelActivity();
                        } else {
                            downloadSong(topics.get(importedCount));
                        }
                        // The log runs after the next download has been queued and uses the count
                        // that was just incremented.
                        logMessage("第" + importedCount + "首导入成功");
                        return;
                    }
                }
                // Routes non-2xx responses and failed writes into onFailure with a null throwable,
                // which onFailure does not read.
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.showToast("下载异常！");
                finish();
            }
        });
    }

    private void openModelActivity() {
        // Defaults to 1; a value other than 1, 2 or 3 opens no screen but still finishes.
        int model = getIntent().getIntExtra("model", 1);
        switch (model) {
            case 1:
                ModelRacingActivity.start(this, topics, model, importedCount);
                break;
            case 2:
                ModelMaximumActivity.start(this, topics, model, importedCount);
                break;
            case 3:
                ModelAreanActivity.start(this, topics, model, importedCount, arenaData);
                break;
        }
        finish();
    }

    private void updateProgress() {
        // Example: 3 of 20 gives 0.15, which the "##%" pattern formats as "15%"; totalCount is
        // above zero here because downloads start only when it is.
        double d = importedCount * 1.0 / (totalCount * 1.0);
        DecimalFormat df = new DecimalFormat("##%");
        String result = df.format(d);
        // The bar gets the raw count, not the percentage shown in the text.
        progressBar.setProgress(importedCount);
        importHint.setText(getString(R.string.import_progress, result));
    }

    private void logMessage(String message) {
        // Logged at error level under the class name tag.
        Log.e("ImportSongActivity", message);
    }
}
