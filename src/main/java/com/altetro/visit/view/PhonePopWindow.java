/*
 * A popup listing phone entries in a vertical list, where tapping an entry's call control opens
 * the system dialer with that number filled in. Only the constructor that takes a list fills and
 * wires the list.
 */
package com.altetro.visit.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetro.visit.R;
import com.altetro.visit.adapter.PhonePopAdapter;
import com.altetro.visit.bean.PhoneListBean;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class PhonePopWindow extends BasePopupWindow {

    private List<PhoneListBean.dataBean> phoneBeanList = new ArrayList<>();

    public PhonePopWindow(Context context) {
        super(context);
    }

    public PhonePopWindow(Context context, List<PhoneListBean.dataBean> phoneList) {
        super(context);
        // The list is stored before initRecycleView because the adapter is built from this field.
        this.phoneBeanList = phoneList;
        initRecycleView();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_call_phone);
    }

    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        PhonePopAdapter phonePopAdapter = new PhonePopAdapter(getContext(), phoneBeanList,R.layout.item_phone_list);
        // The lookup follows super(context), where the base popup has already built its content
        // from onCreateContentView.
        RecyclerView rvPhone = findViewById(R.id.rv_phone);
        rvPhone.setLayoutManager(linearLayoutManager);
        rvPhone.setAdapter(phonePopAdapter);
        phonePopAdapter.setToCall(new PhonePopAdapter.ToCall() {
            @Override
            public void onIvCallClickListener(String phone) {
                // ACTION_DIAL only opens the dialer with the number prefilled, for example
                // "tel:123" for phone "123", and places no call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                getContext().startActivity(intent);
            }
        });
    }
}
