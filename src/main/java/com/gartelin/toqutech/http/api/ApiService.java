/*
 * Declares the Retrofit endpoints the app calls, grouped by path into users, tasks, comments,
 * arena, challenges, song types, passes and props. Retrofit turns each method into an HTTP request
 * against a base URL set when the service is built. Most methods send one pre-built string named
 * "str": FormUrlEncoded POST methods send it in the form body, and GET methods send it in the
 * query string. Callers execute or enqueue the returned Call, and the declared result type is what
 * the converter must produce from the response body.
 */
package com.gartelin.toqutech.http.api;

import com.gartelin.toqutech.http.annotation.ResponseMode;
import com.gartelin.toqutech.model.ActivityBag;
import com.gartelin.toqutech.model.Arena;
import com.gartelin.toqutech.model.ArenaAward;
import com.gartelin.toqutech.model.ArenaInfo;
import com.gartelin.toqutech.model.BigPass;
import com.gartelin.toqutech.model.BigType;
import com.gartelin.toqutech.model.BuyCount;
import com.gartelin.toqutech.model.Challenge;
import com.gartelin.toqutech.model.ChallengeProcess;
import com.gartelin.toqutech.model.CommentAward;
import com.gartelin.toqutech.model.CommentRecord;
import com.gartelin.toqutech.model.FightTop;
import com.gartelin.toqutech.model.MyProp;
import com.gartelin.toqutech.model.PanPlay;
import com.gartelin.toqutech.model.ParentType;
import com.gartelin.toqutech.model.PassModelInfo;
import com.gartelin.toqutech.model.PassRecord;
import com.gartelin.toqutech.model.PassWeekTop;
import com.gartelin.toqutech.model.Prop;
import com.gartelin.toqutech.model.RestCount;
import com.gartelin.toqutech.model.SubmitScore;
import com.gartelin.toqutech.model.Tasks;
import com.gartelin.toqutech.model.TopList;
import com.gartelin.toqutech.model.Topic;
import com.gartelin.toqutech.model.Update;
import com.gartelin.toqutech.model.Users;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {
    /**
     * Retrofit rejects a FormUrlEncoded method that has no Field parameter, so each such method
     * here keeps its single "str" field.
     */
    @FormUrlEncoded
    @POST("user/register")
    Call<Users> registerUser(@Field("str") String params);
    @FormUrlEncoded
    @POST("charge/record")
    Call<Users> recordCharge(@Field("str") String params);
    /**
     * On GET methods the same "str" string goes into the query string, where Retrofit URL-encodes
     * it, instead of into a body.
     */
    @GET("task/list")
    Call<Tasks> getTaskList(@Query("str") String params);
    @FormUrlEncoded
    @POST("task/award")
    Call<MyProp> awardTask(@Field("str") String params);
    @FormUrlEncoded
    @POST("bigPass/award")
    Call<MyProp> awardBigPass(@Field("str") String params);
    @FormUrlEncoded
    @POST("comment/award")
    Call<CommentAward> awardComment(@Field("str") String params);
    @GET("comment/getRecord")
    Call<CommentRecord> getCommentRecord(@Query("str")String params);
    @FormUrlEncoded
    @POST("comment/addRecord")
    Call<CommentRecord> addCommentRecord(@Field("str")String params);
    /**
     * 拉取竞技场信息
     */
    @GET("arena/rank")
    Call<Arena> getArenaRank(@Query("str")String params);
    /**
     * 竞技场应战
     */
    @FormUrlEncoded
    @POST("arena/fight")
    Call<Users.Money> fightArena(@Field("str")String params);
    /**
     * 竞技场信息
     */
    @GET("arena/info")
    Call<ArenaInfo> getArenaInfo(@Query("str")String params);
    /**
     *排行榜奖励领取
     */
    @FormUrlEncoded
    @POST("award/get_award")
    Call<MyProp> claimAward(@Field("str")String params);
    /**
     * 奖励列表
     */
    @GET("award/list")
    Call<List<ArenaAward>> getAwardList(@Query("str")String params);
    /**
     * 挑战进度
     */
    @GET("challenge/process")
    Call<List<Challenge>> getChallengeProcess(@Query("str")String params);
    /**
     * 挑战回合信息
     */
    @GET("challenge/rest_count")
    Call<RestCount> getChallengeRestCount(@Query("str")String params);
    /**
     * 购买挑战回合次数
     */
    @FormUrlEncoded
    @POST("challenge/buy_count")
    Call<BuyCount> buyChallengeCount(@Field("str")String params);
    /**
     * Deserializes into BigPass.SmallPass, the nested type whose status, award and score fields
     * BigPass.update fills in locally.
     */
    @GET("pass/random")
    Call<List<BigPass.SmallPass>> getRandomPass(@Query("str")String params);
    /**提交排位赛记录
     *
     */
    @FormUrlEncoded
    @POST("challenge/record")
    Call<ChallengeProcess> submitChallengeRecord(@Field("str")String params);
     /**
      * Returns a list of bags, while newer/bag below returns a single ActivityBag of the same
      * shape.
      */
     @GET("activity/bags")
    Call<List<ActivityBag>> getActivityBags(@Query("str")String params);
    @GET("newer/bag")
    Call<ActivityBag> getNewerBag(@Query("str")String params);
    /**
     * 转盘抽奖
     */
    @FormUrlEncoded
    @POST("pan/play")
   Call<PanPlay> playPan(@Field("str")String params);
    /**
     * 转盘抽奖剩余抽奖
     */
    @ResponseMode(10)
    @GET("pan/freeCount")
    Call<String> getPanFreeCount(@Query("str")String params);
    /**
     * Shares ResponseMode 10 and a String result with getPanFreeCount, getServerTime, getMyPass
     * and resetPass, so any handling keyed on that annotation value applies to all of them alike.
     */
    @ResponseMode(10)
    @GET("version/ad_turn")
    Call<String> getAdTurn(@Query("str")String params);
    /**
     * The only endpoint tagged ResponseMode -1, which sets it apart from both the untagged model
     * methods and the String methods tagged 10.
     */
    @ResponseMode(-1)
    @GET("version/check")
    Call<Update> checkVersion(@Query("str")String params);
    /**
     * 转盘道具列表
     */
    @GET("pan/list")
    Call<List<Prop>> getPanList();
    /**
     * 用户详细信息
     */
    @GET("user/detail")
    Call<Users> getUserDetail(@Query("str")String params);
    /**
     * 系统时间
     */
    @ResponseMode(10)
    @GET("now")
    Call<String> getServerTime();
    /**
     * 拉取道具列表
     */
    @GET("good/list")
    Call<List<Prop>> getGoodList(@Query("str") String params);

    /**
     * 拉取所有类型歌库
     */
    @GET("songType/list")
    Call<ParentType> getSongTypeList(@Query("str") String params);
    /**
     * 拉取已有类型歌库
     */
    @GET("songType/mine")
    Call<ParentType> getMySongTypes(@Query("str")String params);

    /**
     * 购买歌库
     */
    @FormUrlEncoded
    @POST("songType/buyType")
    Call<Users.Money> buySongType(@Field("str") String params);
    /**
     * 拉取歌库题目信息
     */
    @GET("songItem/list")
    Call<List<Topic>> getSongItemList(@Query("str")String params);
    /**
     * 拉取大通关闯关内容
     */
    @GET("bigPass/list")
    Call<List<BigPass>> getBigPassList(@Query("str")String params);
    @FormUrlEncoded
    @POST("prop/buy")
    Call<Users>  buyProp(@Field("str") String params);

    @GET("songType/bigType")
    Call<List<BigType>> getBigTypeList(@Query("str") String params);

    @FormUrlEncoded
    @POST("giftBag/use")
    Call<Users.Money> useGiftBag(@Field("str")String params);

    /**
     * Retrofit ignores annotation order, so POST and FormUrlEncoded act here exactly as on the
     * other form methods.
     */
    @POST("game/action")
    @FormUrlEncoded
    Call<Users.Money> postGameAction(@Field("str")String params);

    @GET("score/myRank")
    Call<List<FightTop>> getMyScoreRank(@Query("str")String params);

    @GET("pass/rank")
    Call<PassWeekTop> getPassRank(@Query("str")String params);

    @GET("score/songTypeRank")
    Call<List<TopList>> getSongTypeRank(@Query("str")String params);

    @FormUrlEncoded
    @POST("score/record")
    Call<SubmitScore> submitScore(@Field("str")String params);
    @FormUrlEncoded
    @POST("pass/record")
    Call<PassRecord> submitPassRecord(@Field("str")String params);
    /**
     * Result comes back as the raw body String, not a parsed model.
     */
    @ResponseMode(10)
    @GET("pass/mine")
    Call<String> getMyPass(@Query("str")String params);
    /**
     * The leading slash makes Retrofit resolve this path against the host root instead of
     * appending it to any path in the base URL.
     */
    @GET("/pass/myRecord")
    Call<List<PassModelInfo.PassRecord>> getPassMyRecord(@Query("str")String params);
    /**
     * Also root-relative, and the only POST here whose body comes back as a plain String.
     */
    @ResponseMode(10)
    @FormUrlEncoded
    @POST("/pass/resetV36")
    Call<String> resetPass(@Field("str")String params);
    /**
     * Both prop endpoints return bare Prop lists, the same type used inside ActivityBag and
     * BigPass award lists.
     */
    @GET("prop/canCarry")
    Call<List<Prop>> getCarryableProps(@Query("str")String params);
    @GET("prop/mine")
    Call<List<Prop>> getMyProps(@Query("str")String params);
    @GET
    Call<ResponseBody> fetchRawResponse(@Url String url);
    /**
     * Same raw fetch, but wrapped in an RxJava 1 Observable, which needs an RxJava call adapter
     * registered on the Retrofit instance.
     */
    @GET
    Observable<ResponseBody> fetchRawObservable(@Url String url);
}
