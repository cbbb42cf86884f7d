/*
 * Reads a song type from the intent, asks the server for that type's topics, and hands at most
 * twenty of them to the inherited import flow through startImport. getPageUrl gives the URL for an
 * index into the loaded topics. onAllImported passes the topics and total to the screen chosen by
 * the "model" extra. The lifecycle overrides report each event to the NetworkBench agent before
 * calling super.
 */
package com.gartelin.toqutech.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.ParentType;
import com.gartelin.toqutech.model.Topic;
import com.gartelin.toqutech.util.ToastUtil;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@NBSInstrumented
public class ImportSongTypeActivity extends BaseImportSongActivity implements TraceFieldInterface {

    /**
     * Set by readExtras from the "song_type" extra; loadTopics dereferences it, so it must be
     * non-null by then.
     */
    private ParentType.Type songType;

    /**
     * Null until the topic request succeeds; getPageUrl and onAllImported both index into it.
     */
    private ArrayList<Topic> topics;


    /**
     * The two extras are read back by readExtras and onAllImported. A model of 1 opens the racing
     * screen, 2 opens the maximum screen, and any other value just closes this page.
     */
    public static final void start(Context context, ParentType.Type type,int model) {
        Intent intent = new Intent(context, ImportSongTypeActivity.class);
        intent.putExtra("song_type", type);
        intent.putExtra("model",model);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // readExtras must run first, because loadTopics reads songType and would fail on a null
        // type.
        readExtras();
        loadTopics();
    }

    private void readExtras() {
        Intent intent = getIntent();
        songType = intent.getParcelableExtra("song_type");
    }


    private void loadTopics() {
        final JsonParams params = JsonParams.create();
        // Only the type id is always sent; the mode field is added just for the one category
        // string checked below.
        params.putObject("type", songType.getId());
        if (songType.getCat() != null && songType.getCat().equals("专辑")) {
            params.putInt("mode", 2);
        }
        ApiService service = Api.createService(ApiService.class);
        // The parameters go to the server as a single encrypted string, not as separate fields.
        Call<List<Topic>> call = service.getSongItemList(params.toEncryptedString());
        call.enqueue(new BaseCallback<List<Topic>>() {

            @Override
            protected void onSuccess(List<Topic> data) {
                // The cast requires the parsed list to be an ArrayList.
                topics = (ArrayList<Topic>) data;
                // at most 20 topics are imported
                int len = topics == null ? 0 : topics.size() < 20 ? topics.size() : 20;
                startImport(len);
            }

            @Override
            protected void onError(Call<List<Topic>> call, HttpResult result) {
                // Any failure shows the server's message and closes the page, so nothing is
                // imported.
                ToastUtil.showToast(result.getMsg());
                finish();
            }
        });
    }


    @Override
    protected String getPageUrl(int i) {
        // i must be a valid index into topics.
        return topics.get(i).getUrl();
    }

    @Override
    protected void onAllImported(int total) {
        // A missing extra defaults to 1, which opens the racing screen.
        int model=getIntent().getIntExtra("model",1);
        switch (model){
            case 1:
                ModelRacingActivity.start(this,topics,model,total);
                break;
            case 2:
                ModelMaximumActivity.start(this,topics,model,total);
                break;
        }

        // Runs in every case, after the next screen has been started.
        finish();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
