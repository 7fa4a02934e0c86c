/*
 * Attaches a FragmentPagerAdapter built from parallel lists of fragments and titles to a ViewPager
 * and opens it at a chosen page. setupViewPager pairs mData[i] with title[i]. ViewPagerAdapter
 * keeps its two lists in step through addFrag, so getItem and getPageTitle share positions.
 */
package com.valbelor.com.utils

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager

object Rankingutils {
    fun setupViewPager(viewPager: ViewPager, mData: ArrayList<Fragment>, title: ArrayList<String>, manager: FragmentManager, index: Int) {

        val adapter = ViewPagerAdapter(
                manager)

        // title must be at least as long as mData, or get(i) throws; extra titles are ignored.
        for (i in 0 until mData.size)
            adapter.addFrag(mData.get(i),title.get(i))

        viewPager.adapter = adapter
        viewPager.currentItem = index
    }

    class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFrag(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }
}
