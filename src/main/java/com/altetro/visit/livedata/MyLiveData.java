/*
 * Holds three lazily created MutableLiveData instances in one shared object: two carry strings and
 * one carries VisitedListBeanDemo. Callers reach them through getInstance, so every caller
 * observes and posts to the same instances.
 */
package com.altetro.visit.livedata;

import androidx.lifecycle.MutableLiveData;

import com.altetro.visit.bean.VisitedListBeanDemo;

public class MyLiveData {
    /*信息*/
    private MutableLiveData<String> info;

    public MutableLiveData<String> getInfo() {
        // Created on first access, and the same instance is returned on every later call.
        if (info == null)
            info = new MutableLiveData<>();
        return info;
    }

    /*选择*/
    private MutableLiveData<String> select;

    public MutableLiveData<String> getSelect() {
        if (select == null)
            select = new MutableLiveData<>();
        return select;
    }

    private MutableLiveData<VisitedListBeanDemo> listBeanDemoMutableLiveData;

    public MutableLiveData<VisitedListBeanDemo> getListDemo() {
        if (listBeanDemoMutableLiveData == null)
            listBeanDemoMutableLiveData = new MutableLiveData<>();
        return listBeanDemoMutableLiveData;
    }

    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final MyLiveData liveData = new MyLiveData();

    public static MyLiveData getInstance() {
        return liveData;
    }

}
