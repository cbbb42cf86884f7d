/*
 * Requests the song item list for the song type named in the intent; on error it shows the server
 * message and closes. Page addresses for the base import come from the smallPasses list. When the
 * base class reports that importing is done, the activity just finishes.
 */
package com.gartelin.toqutech.ui;

import android.os.Bundle;

import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.model.BigPass;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.Topic;
import com.gartelin.toqutech.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ImportLevelModelActivity extends BaseImportSongActivity {
    private String songType;

    private ArrayList<BigPass.SmallPass> smallPasses;

    @Override
    protected void initData(Bundle savedInstanceState) {
        readExtras();
        loadTopics();
    }

    private void readExtras() {
        // Reads "song_type" as a plain string, which is sent unchanged as the "type" request
        // parameter.
        songType = getIntent().getStringExtra("song_type");
    }

    private void loadTopics() {
        // 获取歌曲类目
        JsonParams params = JsonParams.create();
        params.putString("type", songType);
        Api.createService(ApiService.class).getSongItemList(params.toEncryptedString()).enqueue(new BaseCallback<List<Topic>>() {
            @Override
            protected void onSuccess(List<Topic> data) {
            }

            @Override
            protected void onError(Call<List<Topic>> call, HttpResult result) {
                // Error handling matches the other import screens: show the server message, then
                // close.
                ToastUtil.showToast(result.getMsg());
                finish();
            }
        });
    }


    @Override
    protected String getPageUrl(int index) {
        // Indexes smallPasses, so that list must hold an entry at each index the base class
        // requests.
        return smallPasses.get(index).getUrl();
    }

    @Override
    protected void onAllImported(int importCount) {
        finish();
    }
}
