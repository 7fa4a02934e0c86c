/*
 * Hosts five tab fragments under a bottom navigation bar and opens a material picker from links
 * arriving by intent or by clipboard. initView builds or recovers the fragments, wires tab taps to
 * showHideFragment, binds the badge to the cart tab, sets the push alias and reads the launch URI.
 * onStart checks the clipboard the same way, and both routes end in getSelectPhoto, which fetches
 * material for an id and starts SelectPhotoActivity with the result. rxBusEvent, annotated for
 * RxBus code 0, either switches to the cart tab or updates the badge count, and a second back
 * press within two seconds exits.
 */
package com.valbelor.com.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.google.gson.Gson
import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.RxBusbean
import com.valbelor.com.bean.SelectPhoto
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.jpush.ExampleUtil
import com.valbelor.com.jpush.TagAliasOperatorHelper
import com.valbelor.com.ui.activity.SelectPhotoActivity
import com.valbelor.com.ui.fragment.HomeFragment
import com.valbelor.com.ui.fragment.MyFragment
import com.valbelor.com.ui.fragment.ShoppingCartFragment
import com.valbelor.com.ui.fragment.SortFragment
import com.valbelor.com.ui.fragment.TitleFragment
import com.valbelor.com.utils.Hyj
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.SpUtils
import com.sanchuan.hyj.comm.rxbus.RxBus
import com.sanchuan.hyj.comm.rxbus.Subscribe

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_main.*

import me.yokeyword.fragmentation.SupportFragment

import q.rorbin.badgeview.QBadgeView

import telnefen.guanjia.com.base.activity.BaseCompatActivity

class MainActivity : BaseCompatActivity() {


    /**
     * Slots indexed by FIRST..FIVE. The code treats index FOUR as the ShoppingCartFragment in this
     * array, in the menu items and in the menu's tab views alike. They are filled in initView
     * before the tab listener or rxBusEvent can read them.
     */
    private val mFragments = arrayOfNulls<SupportFragment>(5)
    val FIRST = 0
    val SECOND = 1
    val THREE = 2
    val FOUR=3
    val FIVE=4




    /**
     * Created at the start of initView; the !! uses in showBadgeView and rxBusEvent depend on
     * initView having run first.
     */
    var qBadgeView: QBadgeView?=null
    override fun initView(savedInstanceState: Bundle?) {
        qBadgeView= QBadgeView(this)


        // A null bundle means a fresh start, so new fragments are created and loaded. After
        // recreation the fragment manager still holds the old ones, so they are looked up by class
        // and reused.
        if (savedInstanceState == null) {
            mFragments[FIRST] = com.valbelor.com.ui.fragment.HomeFragment.newInstance()
            mFragments[SECOND] = com.valbelor.com.ui.fragment.SortFragment.newInstance()
            mFragments[THREE] = TitleFragment.newInstance()
            mFragments[FOUR]= com.valbelor.com.ui.fragment.ShoppingCartFragment.newInstance()
            mFragments[FIVE] = com.valbelor.com.ui.fragment.MyFragment.newInstance()

            // Adds all five fragments to fl_container, with FIRST (HomeFragment) shown and the
            // rest hidden.
            loadMultipleRootFragment(R.id.fl_container, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[THREE],
                    mFragments[FOUR],
                    mFragments[FIVE])
        } else {
            // 这里咱们需要拿到mFragments的引用,用下面的方法查找



            mFragments[FIRST] = findFragment(com.valbelor.com.ui.fragment.HomeFragment::class.java)
            mFragments[SECOND] = findFragment(com.valbelor.com.ui.fragment.SortFragment::class.java)
            mFragments[THREE] = findFragment(com.valbelor.com.ui.fragment.TitleFragment::class.java)
            mFragments[FOUR]=findFragment(com.valbelor.com.ui.fragment.ShoppingCartFragment::class.java)
            mFragments[FIVE] = findFragment(com.valbelor.com.ui.fragment.MyFragment::class.java)
        }

        bnve.setOnNavigationItemSelectedListener(object :BottomNavigationView.OnNavigationItemSelectedListener{
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when(item.itemId){
                    R.id.i_home -> showHideFragment(mFragments[FIRST])
                    R.id.i_classification -> showHideFragment(mFragments[SECOND])
                    R.id.i_title -> showHideFragment(mFragments[THREE])
                    // Before the cart or my tab is shown, an RxBusbean with a refresh flag is sent
                    // on RxBus code 1 or 4, so subscribers on that code are told to refresh. The
                    // other tabs only switch fragments.
                    R.id.i_shop -> {
                        val busbean = RxBusbean()
                        busbean.setUpdataCart(true)
                        RxBus.get().send(1, busbean)
                        showHideFragment(mFragments[FOUR])
                    }
                    R.id.i_my -> {
                        val busbean = RxBusbean()
                        busbean.setUpDataThree(true)
                        RxBus.get().send(4, busbean)
                        showHideFragment(mFragments[FIVE])
                    }
                }
                // Returning true for every id, unknown ones included, keeps the tapped item marked
                // as selected.
                return true

            }
        })


        // Only attaches the badge to tab index FOUR; the number on it is set later by rxBusEvent.
        showBadgeView(FOUR)
        initJpush()
        // The id is the last /-separated segment, so a URI ending in /abc/123 gives 123. A
        // trailing slash leaves an empty segment, and then no request is made.
        val data: Uri? = intent.data
        data?.let{

            Hyj.L("路由", data.toString())
            val s = data.toString()
            val split = s.split("/")
            val result = split[split.size - 1]
            if (!result.isEmpty()){
                getSelectPhoto(result)
            }



        }



    }


    /**
     * Sets the push alias to the user_mobile value stored through SpUtils, using the helper's
     * current sequence number.
     */
    private fun initJpush(){
        val aliasBean: TagAliasOperatorHelper.TagAliasBean = TagAliasOperatorHelper.TagAliasBean()
        aliasBean.action = TagAliasOperatorHelper.ACTION_SET
        aliasBean.alias = SpUtils.getString(mContext,"user_mobile","")
        aliasBean.isAliasAction = true

        TagAliasOperatorHelper.getInstance().handleAction(applicationContext, TagAliasOperatorHelper.sequence, aliasBean)
    }

    /**
     * Splits on commas and drops trailing empty pieces. It returns null as soon as any piece fails
     * isValidTagAndAlias, or when no tags remain. The LinkedHashSet removes duplicates and keeps
     * first-seen order, so a,b,a, gives {a, b}.
     */
    private fun getInPutTags(tag: String): Set<String>? {
        val strings = tag.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val filteredTags = LinkedHashSet<String>()
        for (s in strings) {
            if (!ExampleUtil.isValidTagAndAlias(s)) {
                return null
            }
            filteredTags.add(s)
        }
        return if (!filteredTags.isEmpty()) filteredTags else null
    }


    /**
     * The navigation view's first child is its menu view, whose children are the tab item views.
     * An index at or past the tab count does nothing.
     */
    fun showBadgeView(viewIndex: Int) {
        val menuView = bnve.getChildAt(0) as BottomNavigationMenuView
        if (viewIndex < menuView.childCount) {
            val bnvTabView = menuView.getChildAt(viewIndex)
            val icon = bnvTabView.findViewById<View>(R.id.icon)
            val iconW = icon.width
            val itemW = bnvTabView.width / 2
            qBadgeView!!.bindTarget(bnvTabView).setGravityOffset(10f, 1f, true).setBadgePadding(4f, true)
                    .setBadgeTextSize(12f, true)
        }
    }




  /**
   * Handles RxBus events sent with code 0. isUpdataCart is checked first, so a bean with both
   * flags only switches tabs.
   */
  @Subscribe(code = 0)
    fun rxBusEvent(bean:RxBusbean) {
        if (bean.isUpdataCart){
            // Setting selectedItemId also fires the navigation listener, which sends the code 1
            // refresh and shows the cart fragment. The showHideFragment call after it repeats that
            // last step.
            bnve.selectedItemId=bnve.menu.getItem(FOUR).itemId
            showHideFragment(mFragments[FOUR])


        }else if (bean.isUpdataBadge){
            qBadgeView!!.setBadgeNumber(bean.badgeNumber)
            // The count is also saved under user_cart_number, so it outlives this activity.
            SpUtils.putInt(mContext,"user_cart_number",bean.badgeNumber)
        }


    }





    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }


    /**
     * Runs every time the activity comes to the foreground. If the clipboard text contains the
     * shop link marker, its mid parameter becomes the id. getSelectPhoto clears the clipboard only
     * after a successful response, so the same link is not handled again on the next onStart.
     */
    override fun onStart() {
        super.onStart()
        //  获取剪贴板信息

        var clipText = HyjUtils.paste(this)!!
        if ( clipText.contains("http://sell.shop.example/goApp")){
            val result = HyjUtils.getParamByUrl(clipText, "mid")
            if (!result.isEmpty()){
                getSelectPhoto(result)
            }

        }




    }
    /**
     * A reused buffer, cleared at the start of each successful response so entries from an earlier
     * id are not carried over.
     */
    var  savePhoto=ArrayList<SelectPhoto.DataBean.MaterialBean.PictureBean>()
    /**
     * On a true status, the material is flattened into PictureBean entries, pictures first.
     * Pictures get status 1 with their address and thumbnail. Videos get status 2, with video_url
     * as the address and cover_img_url as the thumbnail. For example, 2 pictures and 1 video give
     * 3 entries with statuses 1, 1, 2.
     */
    fun getSelectPhoto(id:String) {


        RetrofitCreateHelper.createApi(ApiService::class.java,"https://app.shop.example/v4/api/")
                .selectPhoto(id)
                .compose<SelectPhoto>(RxHelper.rxSchedulerHelper<SelectPhoto>())
                .subscribe(object :Consumer<SelectPhoto>{
                    override fun accept(t: SelectPhoto) {
                        hideProgressDialog()
                        if (t.isStatus()) {
                            val picture = t.data.material.picture
                            val video = t.data.material.video

                            savePhoto.clear()
                            for (i in 0..picture.size-1){
                                val pictureBean=SelectPhoto.DataBean.MaterialBean.PictureBean()
                                pictureBean.address=picture.get(i).address
                                pictureBean.thumb_url=picture.get(i).thumb_url
                                pictureBean.status=1

                                savePhoto.add(pictureBean)

                            }


                            for (i in 0..video.size-1){

                                val pictureBean=SelectPhoto.DataBean.MaterialBean.PictureBean()
                                pictureBean.address=video.get(i).video_url
                                pictureBean.thumb_url=video.get(i).cover_img_url
                                pictureBean.status=2
                                savePhoto.add(pictureBean)
                                Hyj.L("XXXXXXXAA",video.get(i).cover_img_url)

                            }


                            // The list goes to SelectPhotoActivity as a JSON string under json,
                            // with the goods name under name.
                            val intent = Intent(mContext, SelectPhotoActivity::class.java)
                            intent.putExtra("json",Gson().toJson(savePhoto))
                            intent.putExtra("name",t.data.material.goods_name)
                            startActivity(intent)

                            HyjUtils.clearClipboard(this@MainActivity)

                        } else {
                            // A false status only shows the server message: nothing is started and
                            // the clipboard is kept.
                            showToast(t.msg)
                        }
                    }
                }, object :RxManager.ConsumerError<Throwable>(){
                    override fun onError(errorCode: Int, message: String) {
                        // errors are ignored here
                    }
                } )
    }

    /**
     * Stays true for two seconds after the first back press.
     */
    private var isExit = false



    /**
     * The first back press sets isExit and shows a toast. A Handler resets it after 2000 ms, so
     * only a second press inside that window calls finish.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isExit) {
                finish()
            } else {
                isExit = true
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        isExit = false
                    }

                }, 2000)//2秒内再次按下 ，则到run里面把isExit=false，isExit为false时则if不成立
            }
        }
        // Back is consumed here; every other key (volume and the rest) goes on to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

}
