/*
 * Collects a repayment application for the visit passed in as visitBean. The type options, the
 * monthly dates and the uploaded pictures each come back through onSuccess, told apart by request
 * id. They fill typeList, monthlyDateList and picPaths/picFiles. Choosing the monthly type shows
 * the date list and loads dates for the visit's contract. Choosing any other type hides that list
 * and clears the date. Pictures are uploaded as soon as they are picked and appear only once the
 * upload succeeds. submit checks the amount and the type, then posts everything, including the
 * server's file entries, and closes on success.
 */
package com.altetro.visit.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.altetro.visit.R;
import com.altetro.visit.adapter.BottomOptionNotWheelItemAdapter;
import com.altetro.visit.api.Interface;
import com.altetro.visit.application.AppContext;
import com.altetro.visit.base.BaseActivity;
import com.altetro.visit.bean.RepaymentTypeBean;
import com.altetro.visit.bean.ResponseBean;
import com.altetro.visit.bean.VisitListBean;
import com.altetro.visit.bean.WheelListBean;
import com.altetro.visit.utils.CommonUtil;
import com.altetro.visit.utils.GlideEngine;
import com.altetro.visit.utils.Judge;
import com.altetro.visit.utils.JsonUtil;
import com.altetro.visit.utils.SharePreferenceUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Repayment application for the visit passed in as visitBean: type, monthly date for the monthly
 * type, amount, payment date and pictures, then submit.
 */
public class RepaymentApplyActivity extends BaseActivity {

    /**
     * Request ids passed with each call and matched in onSuccess; each must stay distinct.
     */
    private static final int LISTBYCODE = 19;
    private static final int REPAYMENTDATE = 20;
    private static final int UPLOADFILE = 21;
    private static final int REPAYMENTAPPLY = 22;
    /**
     * Upper limit on pictures. It caps both the picker's selection and the grid's add cell.
     */
    private static final int MAX_PIC = 3;
    @BindView(R.id.ed_repaymentApply_paymentAmount)
    EditText edRepaymentApplyPaymentAmount;
    @BindView(R.id.ed_repaymentApply_paymentType)
    EditText edRepaymentApplyPaymentType;
    @BindView(R.id.ed_repaymentApply_monthlyDate)
    EditText edRepaymentApplyMonthlyDate;
    @BindView(R.id.ed_repaymentApply_paymentDate)
    EditText edRepaymentApplyPaymentDate;
    @BindView(R.id.ll_repaymentApply_top)
    LinearLayout llRepaymentApplyTop;
    @BindView(R.id.btn_repaymentApply_submit)
    Button btnRepaymentApplySubmit;
    @BindView(R.id.rv_repaymentApply_pic)
    RecyclerView rvRepaymentApplyPic;
    @BindView(R.id.ll_repaymentApply_monthlyDate)
    LinearLayout llRepaymentApplyMonthlyDate;
    @BindView(R.id.rv_repaymentApply_monthlyDate)
    RecyclerView rvRepaymentApplyMonthlyDate;
    @BindView(R.id.v_repaymentApply_monthlyDate)
    View vRepaymentApplyMonthlyDate;

    private VisitListBean.DataBean visitBean;
    private List<WheelListBean> typeList = new ArrayList<>();
    private List<WheelListBean> monthlyDateList = new ArrayList<>();
    private BottomOptionNotWheelItemAdapter monthlyDateAdapter;
    private PicAdapter picAdapter;
    private TimePickerView mPvCustomTime;
    private String paymentTypeCode;
    /**
     * Stays empty unless the monthly type is chosen, so it is sent as an empty string for other
     * types.
     */
    private String monthlyDate = "";
    /**
     * Local paths that have been uploaded; the grid shows these.
     */
    private List<String> picPaths = new ArrayList<>();
    /**
     * Paths of the current upload; they move to picPaths only when the upload succeeds.
     */
    private List<String> pendingPaths = new ArrayList<>();
    /**
     * The server's "data" entries for uploaded files, appended per upload and sent as fileList on
     * submit.
     */
    private JsonArray picFiles = new JsonArray();

    @Override
    protected void setContentView() {
        setView(R.layout.activity_repayment_apply);
        setTitle("回款申请");
        visitBean = (VisitListBean.DataBean) getIntent().getSerializableExtra("visitBean");
        // Picking a date shows its label, keeps its value for submission, and closes the inline
        // list.
        monthlyDateAdapter = new BottomOptionNotWheelItemAdapter(this, monthlyDateList, R.layout.item_bottom_option, (view, position) -> {
            edRepaymentApplyMonthlyDate.setText(monthlyDateList.get(position).getLabel());
            monthlyDate = monthlyDateList.get(position).getValue();
            rvRepaymentApplyMonthlyDate.setVisibility(View.GONE);
        });
        rvRepaymentApplyMonthlyDate.setLayoutManager(new LinearLayoutManager(this));
        rvRepaymentApplyMonthlyDate.setAdapter(monthlyDateAdapter);
        picAdapter = new PicAdapter();
        rvRepaymentApplyPic.setLayoutManager(new GridLayoutManager(this, 4));
        rvRepaymentApplyPic.setAdapter(picAdapter);
        // The date picker is built once here; tapping the payment-date field only shows it.
        changePaymentDate();
        JsonArray codesArr = new JsonArray();
        codesArr.add("38000");   // 回款类型
        // The repayment types are loaded at start; the type dialog lists whatever has arrived by
        // the time it opens.
        httpDao.post(Interface.GET_LISTBYCODE, codesArr, LISTBYCODE);
    }

    @OnClick({R.id.ed_repaymentApply_paymentType, R.id.ed_repaymentApply_monthlyDate, R.id.ed_repaymentApply_paymentDate, R.id.btn_repaymentApply_submit})
    public void onViewClicked(View view) {
        CommonUtil.closeKeyboard(this);
        switch (view.getId()) {
            case R.id.ed_repaymentApply_paymentType:
                showTypeDialog();
                break;
            case R.id.ed_repaymentApply_monthlyDate:
                // The monthly-date field toggles its inline list rather than opening a dialog.
                rvRepaymentApplyMonthlyDate.setVisibility(rvRepaymentApplyMonthlyDate.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.ed_repaymentApply_paymentDate:
                mPvCustomTime.show(edRepaymentApplyPaymentDate);
                break;
            case R.id.btn_repaymentApply_submit:
                submit();
                break;
            default:
                break;
        }
    }

    //回款类型，底部列表
    private void showTypeDialog() {
        Dialog dialog = new Dialog(this, R.style.ObscurationDialogStyle);
        RecyclerView rv = new RecyclerView(this);
        rv.setBackgroundColor(Color.WHITE);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The dialog reads the same typeList instance that onSuccess fills.
        rv.setAdapter(new BottomOptionNotWheelItemAdapter(this, typeList, R.layout.item_bottom_option, (view, position) -> {
            dialog.dismiss();
            chooseType(typeList.get(position));
        }));
        dialog.setContentView(rv);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void chooseType(WheelListBean type) {
        edRepaymentApplyPaymentType.setText(type.getLabel());
        paymentTypeCode = type.getValue();
        // A new type discards any earlier monthly date, so a date picked for the monthly type is
        // not sent with another type.
        edRepaymentApplyMonthlyDate.setText("");
        monthlyDate = "";
        rvRepaymentApplyMonthlyDate.setVisibility(View.GONE);
        // 月供才有月供日期
        if ("月供".equals(type.getLabel())) {
            llRepaymentApplyMonthlyDate.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            params.put("contractNo", visitBean.getContractNo());
            // Dates are requested per contract; each reply replaces the whole list.
            httpDao.get(Interface.GET_REPAYMENTDATE, params, REPAYMENTDATE);
        } else {
            llRepaymentApplyMonthlyDate.setVisibility(View.GONE);
        }
    }

    //回款日期控件
    private void changePaymentDate() {
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so this is 1 January 1960, the earliest selectable date;
        // the latest is today.
        startDate.set(1960, 0, 1);
        mPvCustomTime = new TimePickerBuilder(this, (date, v) -> edRepaymentApplyPaymentDate.setText(getTimes(date)))
                .setDate(Calendar.getInstance())
                .setOutSideColor(Color.parseColor("#59000000"))
                .setRangDate(startDate, Calendar.getInstance())
                .setLayoutRes(R.layout.pickerview_custom_time, v -> {
                    TextView tvSubmit = v.findViewById(R.id.tv_finish);
                    TextView tvCancel = v.findViewById(R.id.tv_cancel);
                    tvSubmit.setOnClickListener(v1 -> {
                        // returnData fires the builder's callback, which writes the chosen date
                        // into the field before the picker is dismissed.
                        mPvCustomTime.returnData();
                        mPvCustomTime.dismiss();
                    });
                    tvCancel.setOnClickListener(v12 -> mPvCustomTime.dismiss());
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setOutSideCancelable(false)
                .setDecorView(getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
    }

    private void choosePictures() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(MAX_PIC - picPaths.size())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 选好的图片上传，成功后才显示
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PictureConfig.CHOOSE_REQUEST || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Cleared, so only this selection is attached on upload success.
        pendingPaths.clear();
        Map<String, Object> params = new HashMap<>();
        for (LocalMedia m : PictureSelector.obtainMultipleResult(data)) {
            // The real path is preferred when Judge.p accepts it; otherwise the picker's path is
            // used.
            String path = Judge.p(m.getRealPath()) ? m.getRealPath() : m.getPath();
            // Keys follow the list's growing size: file0, file1, and so on.
            params.put("file" + pendingPaths.size(), new File(path));
            pendingPaths.add(path);
        }
        if (pendingPaths.isEmpty()) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        // The upload goes through postFile with explicit token and clientId headers read from
        // preferences.
        headers.put("token", SharePreferenceUtils.getString(AppContext.getInstance(), "token"));
        headers.put("clientId", SharePreferenceUtils.getString(AppContext.getInstance(), "applicationId"));
        showProgressDialog();
        httpDao.postFile(Interface.UPLOAD_FEED_BACK_FILE, params, headers, UPLOADFILE);
    }

    private void submit() {
        String amount = edRepaymentApplyPaymentAmount.getText().toString().trim();
        // The amount is checked first, then the type; the first failing check shows its prompt and
        // nothing is sent.
        if (Judge.n(amount)) {
            showToast("请输入回款金额");
            return;
        }
        if (Judge.n(paymentTypeCode)) {
            showToast("请选择回款类型");
            return;
        }
        JsonObject object = new JsonObject();
        object.addProperty("visitId", visitBean.getVisitId());
        object.addProperty("contractNo", visitBean.getContractNo());
        object.addProperty("paymentAmount", amount);
        object.addProperty("paymentType", paymentTypeCode);
        object.addProperty("monthlyDate", monthlyDate);
        // Sent exactly as the field shows it.
        object.addProperty("paymentDate", edRepaymentApplyPaymentDate.getText().toString());
        object.add("fileList", picFiles);
        showProgressDialog();
        httpDao.post(Interface.POST_REPAYMENTAPPLY, object, REPAYMENTAPPLY);
    }

    @Override
    public void onSuccess(String response, int id) {
        super.onSuccess(response, id);
        // Called for every reply, including ones for requests that showed no progress dialog.
        dismissProgressDialog();
        ResponseBean responseBean = new Gson().fromJson(response, ResponseBean.class);
        // Every reply is first read as a ResponseBean; an unsuccessful one shows its message and
        // skips all cases below.
        if (!responseBean.isSuccess()) {
            showToast(responseBean.getMessage());
            return;
        }
        switch (id) {
            case LISTBYCODE:
                RepaymentTypeBean repaymentTypeBean = new Gson().fromJson(response, RepaymentTypeBean.class);
                if (Judge.p(repaymentTypeBean.getData())) {
                    // Only the children of the first data entry become type options, each holding
                    // name as label and code as value.
                    for (RepaymentTypeBean.DataBean.ChildrenBean child : repaymentTypeBean.getData().get(0).getChildren()) {
                        WheelListBean wheelListBean = new WheelListBean();
                        wheelListBean.setLabel(child.getName());
                        wheelListBean.setValue(child.getCode());
                        typeList.add(wheelListBean);
                    }
                }
                break;
            case REPAYMENTDATE:
                // Cleared first, so that choosing the monthly type again does not duplicate dates.
                monthlyDateList.clear();
                List<WheelListBean> dates = JsonUtil.getJsonList(response, WheelListBean.class, "data");
                if (Judge.p(dates)) {
                    monthlyDateList.addAll(dates);
                }
                monthlyDateAdapter.notifyDataSetChanged();
                break;
            case UPLOADFILE:
                // Paths and server entries are appended on the same success, so picPaths and
                // picFiles grow together.
                picPaths.addAll(pendingPaths);
                picFiles.addAll(JsonParser.parseString(response).getAsJsonObject().getAsJsonArray("data"));
                picAdapter.notifyDataSetChanged();
                break;
            case REPAYMENTAPPLY:
                showToast("提交成功");
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 回款凭证：已上传的图片，未满时最后一格为添加
     */
    private class PicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_repayment_pic, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The add cell comes just past the last picture, e.g. position 2 when two pictures are
            // shown.
            boolean add = position == picPaths.size();
            ImageView ivPic = holder.itemView.findViewById(R.id.iv_repaymentApply_picItem);
            holder.itemView.findViewById(R.id.tv_repaymentApply_picAdd).setVisibility(add ? View.VISIBLE : View.GONE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, to save memory in the small cells.
            options.inSampleSize = 4;
            ivPic.setImageBitmap(add ? null : BitmapFactory.decodeFile(picPaths.get(position), options));
            // Only the add cell opens the picker; picture cells get a null listener, which clears
            // one left by a reused view.
            holder.itemView.setOnClickListener(add ? v -> choosePictures() : null);
        }

        @Override
        public int getItemCount() {
            // An add cell is counted while there is room: 2 pictures give 3 items, while 3
            // pictures give just 3.
            return picPaths.size() < MAX_PIC ? picPaths.size() + 1 : picPaths.size();
        }
    }
}
