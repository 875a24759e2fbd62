/*
 * Declares the server's HTTP endpoints for Retrofit, grouped into account, home page, doctor,
 * hospital and search, personal center and wallet, and pharmacy calls. APIService.create builds an
 * implementation. Each method returns an RxJava Observable that sends its request only when
 * subscribed and emits one bean parsed by Gson, as checkUpdata does with appVersion. Most calls
 * post form-encoded fields, so each @Field name must match the name the server reads. Two calls
 * send a caller-built RequestBody, three pass a whole field map, and a few are plain GETs.
 * Depending on the endpoint, the user is identified by a token field or a userId field.
 */
package com.example.utli.retrofit;

import com.example.utli.retrofit.Bean.AddUserBean;
import com.example.utli.retrofit.Bean.AppVersionBean;
import com.example.utli.retrofit.Bean.AppealBean;
import com.example.utli.retrofit.Bean.AuthenticationBean;
import com.example.utli.retrofit.Bean.BankBean;
import com.example.utli.retrofit.Bean.BigColumnBean;
import com.example.utli.retrofit.Bean.CheckLoginBean;
import com.example.utli.retrofit.Bean.CheckiconcodeBean;
import com.example.utli.retrofit.Bean.DeleteTimeBean;
import com.example.utli.retrofit.Bean.DoctorInfoBean;
import com.example.utli.retrofit.Bean.DoctorTimeBean;
import com.example.utli.retrofit.Bean.FindCodeBean;
import com.example.utli.retrofit.Bean.FindKeMuBean;
import com.example.utli.retrofit.Bean.FindShengBean;
import com.example.utli.retrofit.Bean.FindShiBean;
import com.example.utli.retrofit.Bean.ForgetPasswordBean;
import com.example.utli.retrofit.Bean.GetAuthenticationInfoBean;
import com.example.utli.retrofit.Bean.GetAuthenticationResultBean;
import com.example.utli.retrofit.Bean.GetDoctorInfoBean;
import com.example.utli.retrofit.Bean.GetDoctorStateBean;
import com.example.utli.retrofit.Bean.GetUserInfoBean;
import com.example.utli.retrofit.Bean.HealthyBean;
import com.example.utli.retrofit.Bean.HomePageBean;
import com.example.utli.retrofit.Bean.HospitalSearchBean;
import com.example.utli.retrofit.Bean.IconcodeBean;
import com.example.utli.retrofit.Bean.IdentificationBean;
import com.example.utli.retrofit.Bean.LoginBean;
import com.example.utli.retrofit.Bean.MobileMatchingBean;
import com.example.utli.retrofit.Bean.MoneyBean;
import com.example.utli.retrofit.Bean.OpinionBean;
import com.example.utli.retrofit.Bean.PersonalCenterBean;
import com.example.utli.retrofit.Bean.PreTimeBean;
import com.example.utli.retrofit.Bean.RandomHealthyBean;
import com.example.utli.retrofit.Bean.RefundBean;
import com.example.utli.retrofit.Bean.SIdentificationBean;
import com.example.utli.retrofit.Bean.SearchBean;
import com.example.utli.retrofit.Bean.SelDTimeBean;
import com.example.utli.retrofit.Bean.SelectAppealBean;
import com.example.utli.retrofit.Bean.SelectBankBean;
import com.example.utli.retrofit.Bean.ShengBean;
import com.example.utli.retrofit.Bean.ShopCartAddBean;
import com.example.utli.retrofit.Bean.ShopCartBean;
import com.example.utli.retrofit.Bean.ShopCartDelBean;
import com.example.utli.retrofit.Bean.ShopCartSetBean;
import com.example.utli.retrofit.Bean.ShowAllDoctorBean;
import com.example.utli.retrofit.Bean.ShowAllHospitalBean;
import com.example.utli.retrofit.Bean.StateBean;
import com.example.utli.retrofit.Bean.SuperMarketBean;
import com.example.utli.retrofit.Bean.UpDataNickNameBean;
import com.example.utli.retrofit.Bean.UpDataPasswordBean;
import com.example.utli.retrofit.Bean.UpDataPhotoBean;
import com.example.utli.retrofit.Bean.UpdateTimeBean;
import com.example.utli.retrofit.Bean.VoucherBean;
import com.example.utli.retrofit.Bean.WXPayBean;
import com.example.utli.retrofit.Bean.WithdrawalsBean;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 服务器接口：每个方法一个路径，与方法同名。
 */
public interface APIInterface {

    //账号
    @FormUrlEncoded
    @POST("login")
    Observable<LoginBean> login(@Field("account") String account, @Field("password") String password);

    /**
     * Posts token and pushId; the reply carries rtoken and the user's nested Items.
     */
    @FormUrlEncoded
    @POST("getUserInfo")
    Observable<GetUserInfoBean> getUserInfo(@Field("token") String token, @Field("pushId") String pushId);

    /**
     * Posts seven fields in one form; type is the only int, and the reply exposes only a String
     * status.
     */
    @FormUrlEncoded
    @POST("addUserAndCheckCode")
    Observable<AddUserBean> addUserAndCheckCode(@Field("account") String account, @Field("password") String password,
                                                @Field("type") int type, @Field("invitationCode") String invitationCode,
                                                @Field("id") String id, @Field("mobile") String mobile, @Field("code") String code);

    /**
     * Posts mobile with codeAccount and sign as separate form fields.
     */
    @FormUrlEncoded
    @POST("mobileMatching")
    Observable<MobileMatchingBean> mobileMatching(@Field("mobile") String mobile, @Field("codeAccount") String codeAccount, @Field("sign") String sign);

    /**
     * Plain GET with no parameters, parsed into IconcodeBean.
     */
    @GET("iconcode")
    Observable<IconcodeBean> iconcode();

    /**
     * Posts id as a number along with token and code; the reply's status is an int.
     */
    @FormUrlEncoded
    @POST("checkiconcode")
    Observable<CheckiconcodeBean> checkiconcode(@Field("id") int id, @Field("token") String token, @Field("code") String code);

    /**
     * Posts mobile and the new password; the reply's status is an int, unlike FindCodeBean's
     * String.
     */
    @FormUrlEncoded
    @POST("forgetPassword")
    Observable<ForgetPasswordBean> forgetPassword(@Field("mobile") String mobile, @Field("password") String password);

    /**
     * Posts id, mobile and code; the reply's status is a String.
     */
    @FormUrlEncoded
    @POST("findCode")
    Observable<FindCodeBean> findCode(@Field("id") String id, @Field("mobile") String mobile, @Field("code") String code);

    /**
     * The path and method start with a capital U, unlike upDataNickName; the path is sent exactly
     * as written.
     */
    @FormUrlEncoded
    @POST("UpDataPassword")
    Observable<UpDataPasswordBean> UpDataPassword(@Field("token") String token, @Field("newPassword") String newPassword, @Field("oldPassword") String oldPassword);

    /**
     * Posts name and idCard under userId.
     */
    @FormUrlEncoded
    @POST("identification")
    Observable<IdentificationBean> identification(@Field("userId") String userId, @Field("name") String name, @Field("idCard") String idCard);

    /**
     * Needs only userId.
     */
    @FormUrlEncoded
    @POST("sidentification")
    Observable<SIdentificationBean> sidentification(@Field("userId") String userId);

    /**
     * GET with no parameters.
     */
    @GET("getAuthenticationInfo")
    Observable<GetAuthenticationInfoBean> getAuthenticationInfo();

    /**
     * Not form-encoded: the caller builds the whole RequestBody, including its content type, and
     * Retrofit sends it as given.
     */
    @POST("authentication")
    Observable<AuthenticationBean> authentication(@Body RequestBody body);

    /**
     * The reply's items carry result and time as strings.
     */
    @FormUrlEncoded
    @POST("getAuthenticationResult")
    Observable<GetAuthenticationResultBean> getAuthenticationResult(@Field("userId") String userId);

    /**
     * Both userId and state are sent as strings.
     */
    @FormUrlEncoded
    @POST("state")
    Observable<StateBean> state(@Field("userId") String userId, @Field("state") String state);

    /**
     * Sends token, userId and pushId together; the reply pairs an int status with a String state.
     */
    @FormUrlEncoded
    @POST("checkLogin")
    Observable<CheckLoginBean> checkLogin(@Field("token") String token, @Field("userId") String userId, @Field("pushId") String pushId);

    //首页
    @GET("homePage")
    Observable<HomePageBean> homePage();

    /**
     * num is an int field; information_s is sent as a string.
     */
    @FormUrlEncoded
    @POST("randomHealthy")
    Observable<RandomHealthyBean> randomHealthy(@Field("num") int num, @Field("information_s") String information_s);

    /**
     * Paged call: page and pageSize are ints sent alongside information_s.
     */
    @FormUrlEncoded
    @POST("healthy")
    Observable<HealthyBean> healthy(@Field("information_s") String information_s, @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * Posts title and content under userId.
     */
    @FormUrlEncoded
    @POST("opinion")
    Observable<OpinionBean> opinion(@Field("userId") String userId, @Field("title") String title, @Field("content") String content);

    /**
     * The reply is a JSON array, parsed straight into a List of ShengBean.
     */
    @GET("selsctShi")
    Observable<List<ShengBean>> selsctShi();

    /**
     * Called by SystemUtils.checkUpdata; the reply gives versionName and url.
     */
    @GET("appVersion")
    Observable<AppVersionBean> appVersion();

    //专家
    @FormUrlEncoded
    @POST("showAllDoctor")
    Observable<ShowAllDoctorBean> showAllDoctor(@FieldMap Map<String, String> map);

    /**
     * Posts doctorId alone.
     */
    @FormUrlEncoded
    @POST("selDTime")
    Observable<SelDTimeBean> selDTime(@Field("doctorId") String doctorId);

    /**
     * Both status and state in the reply are strings.
     */
    @FormUrlEncoded
    @POST("getDoctorState")
    Observable<GetDoctorStateBean> getDoctorState(@Field("doctorId") String doctorId);

    /**
     * Posts token, doctorId and userId together.
     */
    @FormUrlEncoded
    @POST("wxPay")
    Observable<WXPayBean> wxPay(@Field("token") String token, @Field("doctorId") String doctorId, @Field("userId") String userId);

    /**
     * Sends shanChang and intro together, the same two values that getDoctorInfo returns.
     */
    @FormUrlEncoded
    @POST("doctorInfo")
    Observable<DoctorInfoBean> doctorInfo(@Field("userId") String userId, @Field("shanChang") String shanChang, @Field("intro") String intro);

    /**
     * The reply's items carry intro and shanChang.
     */
    @FormUrlEncoded
    @POST("getDoctorInfo")
    Observable<GetDoctorInfoBean> getDoctorInfo(@Field("userId") String userId);

    /**
     * Same fields as doctorTime plus an id field.
     */
    @FormUrlEncoded
    @POST("updateTime")
    Observable<UpdateTimeBean> updateTime(@Field("userId") String userId, @Field("id") String id, @Field("startTime") String startTime, @Field("endTime") String endTime);

    /**
     * Posts userId and id.
     */
    @FormUrlEncoded
    @POST("deleteTime")
    Observable<DeleteTimeBean> deleteTime(@Field("userId") String userId, @Field("id") String id);

    /**
     * Posts startTime and endTime as strings under userId; the reply's status is an int.
     */
    @FormUrlEncoded
    @POST("doctorTime")
    Observable<DoctorTimeBean> doctorTime(@Field("userId") String userId, @Field("startTime") String startTime, @Field("endTime") String endTime);

    /**
     * GET with no parameters.
     */
    @GET("findKeMu")
    Observable<FindKeMuBean> findKeMu();

    /**
     * GET with no parameters; findShi below takes an int shengId.
     */
    @GET("findSheng")
    Observable<FindShengBean> findSheng();

    /**
     * shengId is sent as an int; the reply lists Shi items.
     */
    @FormUrlEncoded
    @POST("findShi")
    Observable<FindShiBean> findShi(@Field("shengId") int shengId);

    //医院与搜索
    @FormUrlEncoded
    @POST("showAllHospital")
    Observable<ShowAllHospitalBean> showAllHospital(@FieldMap Map<String, String> map);

    /**
     * distance, longitude and latitude are all sent as strings, so callers must format the numbers
     * themselves.
     */
    @FormUrlEncoded
    @POST("hospitalSearch")
    Observable<HospitalSearchBean> hospitalSearch(@Field("distance") String distance, @Field("longitude") String longitude, @Field("latitude") String latitude);

    /**
     * Uses the same map form and reply type as showAllDoctor.
     */
    @FormUrlEncoded
    @POST("doctorSearch")
    Observable<ShowAllDoctorBean> doctorSearch(@FieldMap Map<String, String> map);

    /**
     * Posts a single content field.
     */
    @FormUrlEncoded
    @POST("search")
    Observable<SearchBean> search(@Field("content") String content);

    //个人中心与钱包
    @FormUrlEncoded
    @POST("upDataNickName")
    Observable<UpDataNickNameBean> upDataNickName(@Field("token") String token, @Field("nickName") String nickName);

    /**
     * Posts userId alone.
     */
    @FormUrlEncoded
    @POST("personalCenter")
    Observable<PersonalCenterBean> personalCenter(@Field("userId") String userId);

    /**
     * Also sends a caller-built RequestBody, as authentication does.
     */
    @POST("upDataPhoto")
    Observable<UpDataPhotoBean> upDataPhoto(@Body RequestBody body);

    /**
     * Posts only the token.
     */
    @FormUrlEncoded
    @POST("money")
    Observable<MoneyBean> money(@Field("token") String token);

    /**
     * Posts only the token.
     */
    @FormUrlEncoded
    @POST("selectBank")
    Observable<SelectBankBean> selectBank(@Field("token") String token);

    /**
     * Posts bank and bankName under token; the reply's status is a String.
     */
    @FormUrlEncoded
    @POST("bank")
    Observable<BankBean> bank(@Field("token") String token, @Field("bank") String bank, @Field("bankName") String bankName);

    /**
     * money is sent as an int field.
     */
    @FormUrlEncoded
    @POST("withdrawals")
    Observable<WithdrawalsBean> withdrawals(@Field("token") String token, @Field("money") int money);

    /**
     * Paged by page and pageSize under userId.
     */
    @FormUrlEncoded
    @POST("voucher")
    Observable<VoucherBean> voucher(@Field("userId") String userId, @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * Sends order_N as a string and orderId as an int.
     */
    @FormUrlEncoded
    @POST("refund")
    Observable<RefundBean> refund(@Field("userId") String userId, @Field("order_N") String order_N, @Field("orderId") int orderId);

    /**
     * preTime is a string and orderId is an int.
     */
    @FormUrlEncoded
    @POST("preTime")
    Observable<PreTimeBean> preTime(@Field("userId") String userId, @Field("preTime") String preTime, @Field("orderId") int orderId);

    /**
     * Here orderId is a String, while refund, preTime and selectAppeal send it as an int.
     */
    @FormUrlEncoded
    @POST("appeal")
    Observable<AppealBean> appeal(@Field("userId") String userId, @Field("content") String content, @Field("title") String title, @Field("orderId") String orderId);

    /**
     * orderId is sent as an int here.
     */
    @FormUrlEncoded
    @POST("selectAppeal")
    Observable<SelectAppealBean> selectAppeal(@Field("userId") String userId, @Field("orderId") int orderId);

    //药店
    @GET("bigColumn")
    Observable<List<BigColumnBean>> bigColumn();

    /**
     * Posts userId alone.
     */
    @FormUrlEncoded
    @POST("shopCart")
    Observable<ShopCartBean> shopCart(@Field("userId") String userId);

    /**
     * ids and numbers are each sent as one string field; how several items are joined into it is
     * up to the caller.
     */
    @FormUrlEncoded
    @POST("shopCartSet")
    Observable<ShopCartSetBean> shopCartSet(@Field("userId") String userId, @Field("ids") String ids, @Field("numbers") String numbers);

    /**
     * Posts userId and an int id.
     */
    @FormUrlEncoded
    @POST("shopCartDel")
    Observable<ShopCartDelBean> shopCartDel(@Field("userId") String userId, @Field("id") int id);

    /**
     * number and superMarketId are both sent as strings here.
     */
    @FormUrlEncoded
    @POST("shopCartAdd")
    Observable<ShopCartAddBean> shopCartAdd(@Field("userId") String userId, @Field("number") String number, @Field("superMarketId") String superMarketId);

    /**
     * The path is capitalised exactly as written; page, pageSize, columnId and bigColumnId are all
     * ints.
     */
    @FormUrlEncoded
    @POST("SuperMarket")
    Observable<SuperMarketBean> SuperMarket(@Field("page") int page, @Field("pageSize") int pageSize, @Field("columnId") int columnId, @Field("bigColumnId") int bigColumnId);
}
