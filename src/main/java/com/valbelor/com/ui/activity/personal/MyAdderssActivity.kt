/*
 * Lets the user fill in or edit a shipping address and send it to the server. initView wires the
 * click handlers and, when the intent carries a "bean" JSON extra, pre-fills the form and the
 * province, city, district and addressId state. The region picker and the recognition request both
 * write those same three region fields. setAddress reads them along with the text fields,
 * validates, and posts the map. On a true status it broadcasts an RxBus event with code 1 and
 * finishes.
 */
package com.valbelor.com.ui.activity.personal

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dravibex.pihu.R
import com.google.gson.Gson
import com.kyleduo.switchbutton.SwitchButton
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityConfig
import com.lljjcoder.style.cityjd.JDCityPicker
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.AddressGecognitionbean
import com.valbelor.com.bean.Basebean
import com.valbelor.com.bean.MyAddressListbean
import com.valbelor.com.bean.RxBusbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.view.ClearableEditTextWithIcon
import com.valbelor.com.view.RxTitle
import com.sanchuan.hyj.comm.rxbus.RxBus
import com.sanchuan.hyj.comm.utils.StringUtils
import io.reactivex.functions.Consumer
import telnefen.guanjia.com.base.activity.BaseCompatActivity

class MyAdderssActivity : BaseCompatActivity(), View.OnClickListener {

    /**
     * Holds the selected region. It starts empty and is filled by the picker, by address
     * recognition or from the intent bean; setAddress refuses to submit while province is empty.
     */
    var province: String = ""
    var city: String = ""
    var district: String = ""
    /**
     * Stays empty for a new address. When filled from the intent bean, setAddress sends it as
     * address_id.
     */
    var addressId: String = ""
    override fun onClick(v: View?) {
        // The non-null assertion throws if this is ever called with a null view.
        when (v!!.id) {
            R.id.tv_city -> {
                // A new picker is built on each tap. PRO_CITY_DIS asks for three levels, so
                // onSelected receives a province, a city and a district.
                var cityPicker = JDCityPicker()
                val cityConfig = JDCityConfig.Builder().build()
                cityConfig.showType = JDCityConfig.ShowType.PRO_CITY_DIS
                cityPicker.init(this)
                cityPicker.setConfig(cityConfig)
                cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    override fun onSelected(provinceBean: ProvinceBean, cityBean: CityBean, districtBean: DistrictBean) {
                        this@MyAdderssActivity.province = provinceBean.name
                        this@MyAdderssActivity.city = cityBean.name
                        this@MyAdderssActivity.district = districtBean.name
                        // The names are joined after the prefix with no separator, so names A, B
                        // and C display as the prefix followed by "ABC".
                        findViewById<TextView>(com.valbelor.com.R.id.tv_city).text = "所在地区：" + this@MyAdderssActivity.province + this@MyAdderssActivity.city + this@MyAdderssActivity.district
                    }

                    // Cancelling leaves the previously chosen region unchanged.
                    override fun onCancel() {}
                })
                cityPicker.showCityPicker()
            }
            R.id.tv_discern -> {//识别地址
                // The free text from et_content goes under "address", added to whatever entries
                // HyjUtils.getHashMap returns.
                val map = HyjUtils.getHashMap(mContext)
                map["address"] = findViewById<EditText>(com.valbelor.com.R.id.et_content).text.toString()
                showProgressDialog("请稍后...")
                RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
                        .addressRecognition(map)
                        .compose(RxHelper.rxSchedulerHelper())
                        .subscribe(object : Consumer<AddressGecognitionbean> {
                            // On success this overwrites name, phone and street, and updates the
                            // region fields along with the label, so a later submit sends the
                            // recognized region.
                            override fun accept(gecognitionbean: AddressGecognitionbean) {
                                hideProgressDialog()
                                findViewById<ClearableEditTextWithIcon>(com.valbelor.com.R.id.et_name).setText(gecognitionbean.data.name)
                                findViewById<ClearableEditTextWithIcon>(com.valbelor.com.R.id.et_phone).setText(gecognitionbean.data.mobile)
                                findViewById<ClearableEditTextWithIcon>(com.valbelor.com.R.id.et_address).setText(gecognitionbean.data.address)
                                findViewById<TextView>(com.valbelor.com.R.id.tv_city).text = "所在地区：" + gecognitionbean.data.province + gecognitionbean.data.city + gecognitionbean.data.district
                                this@MyAdderssActivity.province = gecognitionbean.data.province
                                this@MyAdderssActivity.city = gecognitionbean.data.city
                                this@MyAdderssActivity.district = gecognitionbean.data.district
                            }
                        }, object : RxManager.ConsumerError<Throwable>() {
                            // Any failure hides the dialog and shows the same format toast; the
                            // form keeps its earlier contents.
                            override fun onError(errorCode: Int, message: String) {
                                showToast("有误，请检查格式要求！")
                                hideProgressDialog()
                            }
                        });
            }
            R.id.tv_sure -> {//设置地址
                setAddress()
            }

        }

    }

    /**
     * Checks run in order: street address, name, phone via StringUtils.isPhoneNumberValid, then
     * province. The first failure shows a toast and returns before any request. City and district
     * are not checked on their own.
     */
    fun setAddress() {
        val address = findViewById<ClearableEditTextWithIcon>(com.valbelor.com.R.id.et_address).text.toString().trim()
        val name = findViewById<ClearableEditTextWithIcon>(com.valbelor.com.R.id.et_name).text.toString().trim()
        val phone = findViewById<ClearableEditTextWithIcon>(com.valbelor.com.R.id.et_phone).text.toString().trim()
        if (address.isEmpty()) {
            showToast("请输入收货人相关信息！")
            return
        }
        if (name.isEmpty()) {
            showToast("请输入昵称！")
            return
        }
        if (!StringUtils.isPhoneNumberValid(phone)) {
            showToast("请输入正确手机号！")
            return
        }
        if (province.isEmpty()) {
            showToast("请选择所在地区！")
            return
        }
        val map = HyjUtils.getHashMap(mContext)
        map["address"] = address
        map["city"] = city
        map["district"] = district
        map["mobile"] = phone
        map["province"] = province
        map["realname"] = name
        // Sends "1" when the switch is on and "0" otherwise, matching initView, which turns the
        // switch on only for is_first == 1.
        map["is_first"] = if (findViewById<SwitchButton>(com.valbelor.com.R.id.swb).isChecked) "1" else "0"
        // Only an edited address has an id, so a new address is posted without address_id.
        if (addressId.length > 0) {
            map["address_id"] = addressId
        }
        showProgressDialog("请稍后...")
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
                .setAddressDone(map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(object : Consumer<Basebean> {
                    override fun accept(basebean: Basebean) {
                        hideProgressDialog()
                        // On a true status, an RxBusbean with isUpdataCart set is sent under code
                        // 1 before the screen closes. Otherwise the server's msg is shown and the
                        // form stays open.
                        if (basebean.isStatus) {
                            var busbean = RxBusbean()
                            busbean.isUpdataCart = true
                            RxBus.get().send(1, busbean)
                            finish()
                        } else {
                            showToast(basebean.msg)
                        }
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    // Unlike recognition, a failed save only hides the dialog and shows no
                    // message.
                    override fun onError(errorCode: Int, message: String) {
                        hideProgressDialog()
                    }
                });
    }

    override fun getLayoutId(): Int = com.valbelor.com.R.layout.ac_my_adderss


    override fun initView(savedInstanceState: Bundle?) {
        //标题
        findViewById<RxTitle>(com.valbelor.com.R.id.rx_title).setTitle("我的地址")
        findViewById<RxTitle>(com.valbelor.com.R.id.rx_title).setLeftFinish(this)
        findViewById<TextView>(com.valbelor.com.R.id.tv_city).setOnClickListener(this)
        findViewById<TextView>(com.valbelor.com.R.id.tv_discern).setOnClickListener(this)
        findViewById<TextView>(com.valbelor.com.R.id.tv_sure).setOnClickListener(this)
        // The extra is optional; null or empty leaves a blank form for a new address.
        val beanJson = intent.getStringExtra("bean")
        if (!beanJson.isNullOrEmpty()) {
            val bean = Gson().fromJson(beanJson, MyAddressListbean.DataBean::class.java)
            this.province = bean.province
            this.city = bean.city
            this.district = bean.district
            findViewById<TextView>(com.valbelor.com.R.id.tv_city).text = "所在地区：" + this.province + this.city + this.district
            findViewById<ClearableEditTextWithIcon>(com.valbelor.com.R.id.et_address).setText(bean.address)
            findViewById<ClearableEditTextWithIcon>(com.valbelor.com.R.id.et_phone).setText(bean.mobile)
            findViewById<ClearableEditTextWithIcon>(com.valbelor.com.R.id.et_name).setText(bean.realname)
            // Any is_first value other than 1 leaves the switch off.
            findViewById<SwitchButton>(com.valbelor.com.R.id.swb).isChecked = bean.is_first == 1
            this.addressId = bean.address_id
        }
    }
}
