/*
 * Declares the server's endpoints for Retrofit, which turns each method into an HTTP call whose
 * response body is parsed into the type inside the returned Observable. Most calls are form POSTs
 * in which every map entry becomes one form field; a call that names a record also puts its id
 * into the path. One call is a GET that carries only a path id, and two send multipart bodies.
 * Several calls share a response class, so a change to that class changes how each of those
 * responses is read.
 */
package com.valbelor.com.api;

import com.valbelor.com.bean.AddressGecognitionbean;
import com.valbelor.com.bean.AfterSalebean;
import com.valbelor.com.bean.Authorbean;
import com.valbelor.com.bean.Basebean;
import com.valbelor.com.bean.Cartbean;
import com.valbelor.com.bean.Collectedbean;
import com.valbelor.com.bean.GoodsDetailsbean;
import com.valbelor.com.bean.Homebean;
import com.valbelor.com.bean.IsLoiginbean;
import com.valbelor.com.bean.Membersbean;
import com.valbelor.com.bean.Messagebean;
import com.valbelor.com.bean.MyAddressListbean;
import com.valbelor.com.bean.MyOrderbean;
import com.valbelor.com.bean.OpenOrderbean;
import com.valbelor.com.bean.Openmenberbean;
import com.valbelor.com.bean.OrderDetailsbean;
import com.valbelor.com.bean.PayZfbbean;
import com.valbelor.com.bean.Paybean;
import com.valbelor.com.bean.SearchHotbean;
import com.valbelor.com.bean.SelectPhoto;
import com.valbelor.com.bean.SellWellbean;
import com.valbelor.com.bean.SetOrderbean;
import com.valbelor.com.bean.Sharebean;
import com.valbelor.com.bean.ShopDetailsbean;
import com.valbelor.com.bean.Sortbean;
import com.valbelor.com.bean.Titlebean;
import com.valbelor.com.bean.Webbean;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/**
 * The shop server's calls. Each path is the method name, followed by "/{id}" where the call names one
 * record; forms carry platform and registrationId (HyjUtils.getHashMap) plus the call's own fields.
 * Relative paths, so each caller's base URL (it must end in "/") decides the host.
 */
public interface ApiService {

    /**
     * Form calls: each key and value of the map is sent as one url-encoded field; Retrofit rejects
     * a null map or a null key or value.
     */
    @FormUrlEncoded
    @POST("sendCode")
    Observable<Basebean> sendCode(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("login")
    Observable<Basebean> login(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("bindingTel")
    Observable<Basebean> bindingTel(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("logout")
    Observable<Basebean> logout(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("invitecode")
    Observable<Basebean> invitecode(@FieldMap Map<String, Object> map);

    /**
     * The one call parsed into IsLoiginbean; the account calls above it read only the shared
     * Basebean.
     */
    @FormUrlEncoded
    @POST("isLogin")
    Observable<IsLoiginbean> isLogin(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("changeName")
    Observable<Basebean> changeName(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("members")
    Observable<Membersbean> members(@FieldMap Map<String, Object> map);

    /**
     * openMember and openOrder take only form fields and are parsed into their own response types.
     */
    @FormUrlEncoded
    @POST("openMember")
    Observable<Openmenberbean> openMember(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("openOrder")
    Observable<OpenOrderbean> openOrder(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("getHome")
    Observable<Homebean> getHome(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("getSellWell")
    Observable<SellWellbean> getSellWell(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("getCollectList")
    Observable<Collectedbean> getCollectList(@FieldMap Map<String, Object> map);

    /**
     * getCollectList, getForwarded and getGoodsClassify all parse into Collectedbean, so the three
     * responses must keep the same shape.
     */
    @FormUrlEncoded
    @POST("getForwarded")
    Observable<Collectedbean> getForwarded(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("getGoodsClassify")
    Observable<Collectedbean> getGoodsClassify(@FieldMap Map<String, Object> map);

    /**
     * Calls with an "{id}" segment: Retrofit URL-encodes the id, so a "/" inside it becomes %2F
     * and stays one segment, and a null id is rejected before any request is made.
     */
    @FormUrlEncoded
    @POST("addCart/{id}")
    Observable<Basebean> addCart(@Path("id") String id, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("inquire/{id}")
    Observable<Basebean> inquire(@Path("id") String id, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("setCollect/{id}")
    Observable<Basebean> setCollect(@Path("id") String id, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("commentWrite/{id}")
    Observable<Basebean> commentWrite(@Path("id") String id, @FieldMap Map<String, Object> map);

    /**
     * Parsed into Sharebean rather than Basebean, unlike the other calls on a single goods id.
     */
    @FormUrlEncoded
    @POST("share/{id}")
    Observable<Sharebean> share(@Path("id") String id, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("getGoodsDetails/{id}")
    Observable<GoodsDetailsbean> getGoodsDetails(@Path("id") String id, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("getShopDetails/{id}")
    Observable<ShopDetailsbean> getShopDetails(@Path("id") String id, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("searchHot")
    Observable<SearchHotbean> searchHot(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("getSort")
    Observable<Sortbean> getSort(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("getTitle")
    Observable<Titlebean> getTitle(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("setAuthorClear")
    Observable<Basebean> setAuthorClear(@FieldMap Map<String, Object> map);

    /**
     * author parses into Authorbean, while setAuthorClear returns only the shared Basebean.
     */
    @FormUrlEncoded
    @POST("author")
    Observable<Authorbean> author(@FieldMap Map<String, Object> map);

    /** Path holds "/cart", which ShopCartInterceptor matches. */
    @FormUrlEncoded
    @POST("cart/getCart")
    Observable<Cartbean> getCart(@FieldMap Map<String, Object> map);

    /**
     * selGoods, selAddGoods, selRedGoods and setCartRemove each name one cart record by id and
     * share the Basebean response.
     */
    @FormUrlEncoded
    @POST("selGoods/{id}")
    Observable<Basebean> selGoods(@Path("id") String id, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("selAddGoods/{id}")
    Observable<Basebean> selAddGoods(@Path("id") String id, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("selRedGoods/{id}")
    Observable<Basebean> selRedGoods(@Path("id") String id, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("setCartRemove/{id}")
    Observable<Basebean> setCartRemove(@Path("id") String id, @FieldMap Map<String, Object> map);

    /**
     * Takes no id, only the form fields, unlike the per-record cart calls above it.
     */
    @FormUrlEncoded
    @POST("cartSellall")
    Observable<Basebean> cartSellall(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("setOrder")
    Observable<SetOrderbean> setOrder(@FieldMap Map<String, Object> map);

    /**
     * Both pay calls name the order in the path but parse into different response types, Paybean
     * here and PayZfbbean below.
     */
    @FormUrlEncoded
    @POST("payWxOrder/{id}")
    Observable<Paybean> payWxOrder(@Path("id") String id, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("payZfbOrder/{id}")
    Observable<PayZfbbean> payZfbOrder(@Path("id") String id, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("getMyOrder")
    Observable<MyOrderbean> getMyOrder(@FieldMap Map<String, Object> map);

    /**
     * cancel, dropOrder and confirm act on one order by id and share the Basebean response.
     */
    @FormUrlEncoded
    @POST("cancel/{id}")
    Observable<Basebean> cancel(@Path("id") String id, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("dropOrder/{id}")
    Observable<Basebean> dropOrder(@Path("id") String id, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("confirm/{id}")
    Observable<Basebean> confirm(@Path("id") String id, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("getOrderDetails/{id}")
    Observable<OrderDetailsbean> getOrderDetails(@Path("id") String id, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("getMyService")
    Observable<AfterSalebean> getMyService(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("getMyAddress")
    Observable<MyAddressListbean> getMyAddress(@FieldMap Map<String, Object> map);

    /**
     * setAddressDone sends its record only in the form fields, while setAddressDoneDel below names
     * the address in the path.
     */
    @FormUrlEncoded
    @POST("setAddressDone")
    Observable<Basebean> setAddressDone(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("setAddressDoneDel/{id}")
    Observable<Basebean> setAddressDoneDel(@Path("id") String id, @FieldMap Map<String, Object> map);

    /**
     * Parsed into AddressGecognitionbean; like the other form calls it sends only the map's
     * fields.
     */
    @FormUrlEncoded
    @POST("addressRecognition")
    Observable<AddressGecognitionbean> addressRecognition(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("getMessage")
    Observable<Messagebean> getMessage(@FieldMap Map<String, Object> map);

    /**
     * readMessage names one message in the path; readMessage1 below sends only form fields.
     */
    @FormUrlEncoded
    @POST("readMessage/{id}")
    Observable<Basebean> readMessage(@Path("id") String id, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("readMessage1")
    Observable<Basebean> readMessage1(@FieldMap Map<String, Object> map);

    /**
     * The only GET: it sends no form, so it carries just the path id and none of the common
     * fields.
     */
    @GET("selectPhoto/{id}")
    Observable<SelectPhoto> selectPhoto(@Path("id") String id);

    /**
     * Multipart calls: each map entry becomes one form-data part named by its key, sent with the
     * RequestBody's own content type.
     */
    @Multipart
    @POST("setFeed")
    Observable<Webbean> setFeed(@PartMap Map<String, RequestBody> map);

    /**
     * Same multipart form as setFeed, and also parsed into Webbean.
     */
    @Multipart
    @POST("setCard")
    Observable<Webbean> setCard(@PartMap Map<String, RequestBody> map);
}
