/*
 * Fetches the song list for a challenge's song type and has BaseImportSongActivity import up to 20
 * of those songs. The base class gets each song's address through getPageUrl and reports the
 * number imported to onAllImported. That method then starts the racing or the maximum challenge
 * screen, chosen by the "model" extra, with the topics, the count and the challenge. This activity
 * closes after that.
 */
package com.gartelin.toqutech.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.model.Challenge;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.Topic;
import com.gartelin.toqutech.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@SuppressWarnings("Convert2Diamond")
public class ImportChallengeActivity extends BaseImportSongActivity {
    private String songType;
    
    private ArrayList<Topic> topics;
    /**
     * Not used here, only carried from the intent to the challenge screen; ChallengeRacingActivity
     * needs it non-null when a round ends.
     */
    private Challenge challenge;

    public static final void start(Context context, Challenge challenge, String songType, int model) {
        Intent intent = new Intent(context, ImportChallengeActivity.class);
        intent.putExtra("song_type", songType);
        intent.putExtra("model", model);
        intent.putExtra("challenge", challenge);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reading the extras first guarantees that songType is set before the request is built.
        readExtras();
        loadTopics();
    }

    private void readExtras() {
        Intent intent = getIntent();
        songType = intent.getStringExtra("song_type");
        challenge = intent.getParcelableExtra("challenge");
    }

    private void loadTopics() {
        // 获取歌曲类目
        JsonParams params = JsonParams.create();
        params.putString("type", songType);
        Api.createService(ApiService.class).getSongItemList(params.toEncryptedString()).enqueue(new BaseCallback<List<Topic>>() {
            @Override
            protected void onSuccess(List<Topic> data) {
                topics = (ArrayList<Topic>) data;
                // Caps the import at 20 songs: 35 topics give 20, 7 give 7, and a null list gives
                // 0.
                int count = topics == null ? 0 : topics.size() < 20 ? topics.size() : 20;
                startImport(count);
            }

            @Override
            protected void onError(Call<List<Topic>> call, HttpResult result) {
                // A failed request shows the server message and closes without starting any
                // challenge.
                ToastUtil.showToast(result.getMsg());
                finish();
            }
        });
    }

    @Override
    protected String getPageUrl(int index) {
        // Index into the fetched topics; it must stay below the list size or get throws.
        return topics.get(index).getUrl();
    }

    @Override
    protected void onAllImported(int importCount) {
        int model = getIntent().getIntExtra("model", 1);
        // Model 1 opens the racing challenge and model 2 the maximum challenge; any other value
        // opens nothing, yet the activity still finishes.
        switch (model){
            case 1:
                ChallengeRacingActivity.start(this, topics, importCount, model,challenge);
                break;
            case 2:
                ChallengeMaximumActivity.start(this, topics, importCount, model,challenge);
                break;
        }
        finish();
    }
}
