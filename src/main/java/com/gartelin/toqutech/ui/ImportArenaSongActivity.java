/*
 * Fetches the song list for the arena song type and passes up to 20 songs to
 * BaseImportSongActivity through startImport. The base class gets each song's address through
 * getPageUrl. Once it reports the import count through onAllImported, this activity opens
 * ModelAreanActivity with the topics, the model and the optional arena data, then closes.
 */
package com.gartelin.toqutech.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.model.ArenaData;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.Topic;
import com.gartelin.toqutech.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ImportArenaSongActivity extends BaseImportSongActivity {
    private String songType;
    
    private ArrayList<Topic> topics;
    /**
     * Stays null when the intent carries no "arena_data" extra, and is passed through to
     * ModelAreanActivity as is.
     */
    private ArenaData arenaData;

    public static final void start(Context context, String songType, int model, ArenaData arenaData) {
        Intent intent = new Intent(context, ImportArenaSongActivity.class);
        intent.putExtra("arena_data", arenaData);
        intent.putExtra("song_type", songType);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // readExtras must run first, because loadTopics sends songType in its request.
        readExtras();
        loadTopics();
    }

    private void readExtras() {
        Intent intent = getIntent();
        songType = intent.getStringExtra("song_type");
        if(intent.hasExtra("arena_data")){
            arenaData = intent.getParcelableExtra("arena_data");
        }
    }

    private void loadTopics() {
        // 获取歌曲类目
        JsonParams params = JsonParams.create();
        params.putString("type", songType);
        Api.createService(ApiService.class).getSongItemList(params.toEncryptedString()).enqueue(new BaseCallback<List<Topic>>() {
            @Override
            protected void onSuccess(List<Topic> data) {
                topics = (ArrayList<Topic>) data;
                // Caps the import at 20 songs: a 35-song list gives 20, a 7-song list gives 7, and
                // a null list gives 0.
                int count = topics == null ? 0 : topics.size() < 20 ? topics.size() : 20;
                startImport(count);
            }

            @Override
            protected void onError(Call<List<Topic>> call, HttpResult result) {
                // On a failed request the server message is shown and the activity closes without
                // importing anything.
                ToastUtil.showToast(result.getMsg());
                finish();
            }
        });
    }

    @Override
    protected String getPageUrl(int index) {
        // Only valid after the topic list has arrived; an index past the list size throws
        // IndexOutOfBoundsException.
        return topics.get(index).getUrl();
    }

    @Override
    protected void onAllImported(int importCount) {
        // The model defaults to 1 when the extra is missing.
        int model = getIntent().getIntExtra("model", 1);
        ModelAreanActivity.start(this, topics, model, importCount, arenaData);
        finish();
    }
}
