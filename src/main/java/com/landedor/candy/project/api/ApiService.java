/*
 * Retrofit interface behind ApiRetrofit.getInstance().getmApiService(). Each method returns a cold
 * Observable, so no request is sent until something subscribes, usually after
 * compose(RxUtil.normalSchedulers()). Paths have no leading '/', so they resolve under the base
 * URL's own path rather than the host root. @Body parameters are serialized to JSON by the Gson
 * converter, and @Query values are appended to the URL.
 */
package com.landedor.candy.project.api;

import com.landedor.candy.project.moudle.bean.ActiveBean;
import com.landedor.candy.project.moudle.bean.AllBean;
import com.landedor.candy.project.moudle.bean.AuthInfoBean;
import com.landedor.candy.project.moudle.bean.AuthTokenBean;
import com.landedor.candy.project.moudle.bean.BaseBean;
import com.landedor.candy.project.moudle.bean.CandyDetailBean;
import com.landedor.candy.project.moudle.bean.CandyGiveBean;
import com.landedor.candy.project.moudle.bean.EnergyBean;
import com.landedor.candy.project.moudle.bean.FriendsBean;
import com.landedor.candy.project.moudle.bean.LoginBean;
import com.landedor.candy.project.moudle.bean.MessageBean;
import com.landedor.candy.project.moudle.bean.MillBean;
import com.landedor.candy.project.moudle.bean.MyMachBean;
import com.landedor.candy.project.moudle.bean.NoticeDetailBean;
import com.landedor.candy.project.moudle.bean.PayVersionBean;
import com.landedor.candy.project.moudle.bean.TotalBean;
import com.landedor.candy.project.moudle.bean.UrlBean;
import com.landedor.candy.project.moudle.bean.VersionBean;
import com.landedor.candy.project.moudle.bean.VideoBean;
import com.landedor.candy.project.moudle.post.CertificationParam;
import com.landedor.candy.project.moudle.post.CodeParam;
import com.landedor.candy.project.moudle.post.NoticeParam;
import com.landedor.candy.project.moudle.post.OrderParam;
import com.landedor.candy.project.moudle.post.PagerParam;
import com.landedor.candy.project.moudle.post.UserIdParam;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Most calls map their reply to BaseBean, and the rest use a bean specific to that response.
     */
    @POST("api/AuthResult")
    Observable<BaseBean> AuthResult(@Body UserIdParam param);

    @POST("api/Certificaton")
    Observable<BaseBean> Certificaton(@Body CertificationParam param);

    @GET("api/ExitLogin")
    Observable<BaseBean> ExitLogin();

    @POST("api/GoLogin")
    Observable<LoginBean> GoLogin(@Body CodeParam param);

    @POST("api/LoginRegister")
    Observable<LoginBean> LoginRegister(@Body CodeParam param);

    @GET("api/MineInfo")
    Observable<BaseBean> MineInfo(@Query("userId") String userId);

    @POST("api/SendCandy")
    Observable<BaseBean> SendCandy(@Body CodeParam param);

    @POST("api/ToRegister")
    Observable<LoginBean> ToRegister(@Body CodeParam param);

    @POST("api/UpdataNick")
    Observable<BaseBean> UpdataNick(@Body CodeParam param);

    @POST("api/UpdateAvatar")
    Observable<BaseBean> UpdateAvatar(@Body CodeParam param);

    /**
     * The multipart body carries just the given part. The caller builds it with its own form name
     * and media type.
     */
    @Multipart
    @POST("api/UploadFile")
    Observable<UrlBean> UploadFile(@Part MultipartBody.Part file);

    @POST("api/UserSign")
    Observable<BaseBean> UserSign(@Body CodeParam param);

    @POST("api/buyMach")
    Observable<BaseBean> buyMach(@Body CodeParam param);

    @POST("api/getADEnergy")
    Observable<BaseBean> getADEnergy(@Body CodeParam param);

    @GET("api/getAccountInfo")
    Observable<BaseBean> getAccountInfo(@Query("userId") String userId);

    @POST("api/getActiveList")
    Observable<ActiveBean> getActiveList(@Body PagerParam param);

    @GET("api/getAuthInfo")
    Observable<AuthInfoBean> getAuthInfo(@Query("userId") String userId);

    @POST("api/getAuthToken")
    Observable<AuthTokenBean> getAuthToken(@Body CodeParam param);

    @POST("api/getCandyDeatil")
    Observable<CandyDetailBean> getCandyDeatil(@Body PagerParam param);

    /**
     * The list endpoints take userId, pageSize and page. With pageSize 20 and page 2, for example,
     * the URL gets ?userId=...&pageSize=20&page=2, and a null String query value is omitted rather
     * than sent.
     */
    @GET("api/getEnergy")
    Observable<EnergyBean> getEnergy(@Query("userId") String userId, @Query("pageSize") int pageSize, @Query("page") int page);

    @GET("api/getFriendList")
    Observable<FriendsBean> getFriendList(@Query("userId") String userId, @Query("pageSize") int pageSize, @Query("page") int page);

    /**
     * Same paging as getFriendList, plus a type filter that is sent as a number.
     */
    @GET("api/getFriendStatus")
    Observable<FriendsBean> getFriendStatus(@Query("userId") String userId, @Query("pageSize") int pageSize, @Query("page") int page, @Query("type") int type);

    @POST("api/getMill")
    Observable<MillBean> getMill(@Body CodeParam param);

    @POST("api/getMyActivity")
    Observable<BaseBean> getMyActivity(@Body CodeParam param);

    @POST("api/getMyBase")
    Observable<BaseBean> getMyBase(@Body CodeParam param);

    @POST("api/getMyCandy")
    Observable<BaseBean> getMyCandy(@Body CodeParam param);

    @POST("api/getMyMach")
    Observable<MyMachBean> getMyMach(@Body CodeParam param);

    @POST("api/getOrderInfo")
    Observable<UrlBean> getOrderInfo(@Body OrderParam param);

    @GET("api/getPayStatus")
    Observable<UrlBean> getPayStatus(@Query("userId") String userId);

    /**
     * Both addresses go in the query string, so each is URL-encoded by Retrofit.
     */
    @GET("api/getPayVersion")
    Observable<PayVersionBean> getPayVersion(@Query("giveAwayFromAddress") String giveAwayFromAddress, @Query("giveAwayToAddress") String giveAwayToAddress);

    /**
     * All three parameters are Strings, so a null one drops that parameter from the request.
     */
    @GET("api/getSMSCode")
    Observable<BaseBean> getSMSCode(@Query("areaNo") String areaNo, @Query("type") String type, @Query("phone") String phone);

    @GET("api/getSendCandy")
    Observable<CandyGiveBean> getSendCandy(@Query("userId") String userId, @Query("pageSize") int pageSize, @Query("page") int page);

    @GET("api/getVersionInfo")
    Observable<VersionBean> getVersionInfo();

    @GET("api/getVideo")
    Observable<VideoBean> getVideo();

    @POST("api/getVideoEnergy")
    Observable<BaseBean> getVideoEnergy(@Body CodeParam param);

    @GET("api/noticeDetail")
    Observable<NoticeDetailBean> noticeDetail(@Query("noticeId") String noticeId);

    @GET("api/noticeList")
    Observable<MessageBean> noticeList(@Query("userId") String userId, @Query("pageSize") int pageSize, @Query("page") int page);

    @GET("api/getProduct")
    Observable<TotalBean> getProduct();

    /**
     * The data type here is Object, so Gson fills it with its generic maps, lists, numbers or
     * strings.
     */
    @POST("api/seeNotice")
    Observable<AllBean<Object>> seeNotice(@Body NoticeParam param);
}
