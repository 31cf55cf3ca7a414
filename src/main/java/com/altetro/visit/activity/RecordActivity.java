/*
 * Shows a visit's recordings and lets the user record, pause, resume, cancel and save new ones,
 * with the visit taken from the starting intent. The RecordUtil instance drives the recorder,
 * while mRecordTime, mRecordLength and the Chronometer keep the elapsed time across pauses. Saving
 * pauses the recorder, asks for a name, has RecordUtil write the file, converts AMR to MP3 with
 * FFmpeg, uploads it to OSS and then posts its URL to the server. Every server reply arrives in
 * onSuccess, keyed by a request id, and each reply that changes the list triggers a fresh list
 * fetch.
 */
package com.altetro.visit.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.altetro.visit.R;
import com.altetro.visit.adapter.RecordPlayerAdapter;
import com.altetro.visit.base.BaseActivity;
import com.altetro.visit.bean.RecordInfoBean;
import com.altetro.visit.bean.ResponseBean;
import com.altetro.visit.bean.VisitListBean;
import com.altetro.visit.utils.CommonUtil;
import com.altetro.visit.utils.JsonUtils;
import com.altetro.visit.utils.OSSUtils;
import com.altetro.visit.utils.RecordUtil;
import com.altetro.visit.utils.StringUtil;
import com.altetro.visit.utils.ToastUtils;
import com.altetro.visit.view.RenameRecordPoWindow;
import com.altetro.visit.view.SaveRecordPoWindow;
import com.altetro.visit.web.WebAuditActivity;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

import win.zwping.mediaplayer_lib.MpListUtils;

/**
 * Also receives the list rows' rename, re-upload and delete actions through
 * RecordPlayerAdapter.OnClickListener.
 */
public class RecordActivity extends BaseActivity implements RecordPlayerAdapter.OnClickListener {

    @BindView(R.id.iv_record_start_or_pause)
    ImageView ivRecordStartOrPause;
    @BindView(R.id.rv_record_player_list)
    RecyclerView rvRecordPlayerList;
    @BindView(R.id.cv_bottom_no_record)
    CardView cvBottomNoRecord;
    @BindView(R.id.cv_bottom_record_start)
    CardView cvBottomRecordStart;
    //录音工具类
    RecordUtil mRecordUtil = null;

    //计时器
    @BindView(R.id.ch_timer)
    Chronometer ch_timer;
    //本段录音计时起点
    private long mRecordTime = 0;

    /**
     * Non-null only while auto-save is scheduled, and stopTimerAutoSave uses it as its guard.
     */
    Timer timerAutoSave = null;

    /**
     * Created while the activity is built, so posts run on the main thread's looper; the auto-save
     * task relies on this to touch the recorder from the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Formats elapsed milliseconds as minutes and seconds; initRecordView pins it to GMT so that
     * the local offset does not shift a duration.
     */
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("mm:ss");

    /**
     * Required: the visit id for every list, upload and delete request comes from here.
     */
    private VisitListBean.DataBean dataBean;

    String visitId;
    /**
     * Same value as visitId, passed to RecordUtil.saveRecord to tie saved audio to this visit.
     */
    private String mOrderId = null;
    private RecordPlayerAdapter recordPlayerAdapter;

    /**
     * Views must be bound before any use, and dataBean must be read before getRecordList, which
     * dereferences it; the starting intent therefore has to carry a "dataBean" extra.
     */
    @Override
    protected void setContentView() {
        setView(R.layout.activity_record);
        ButterKnife.bind(this);
        setTitle("录音列表");

        Intent intent = getIntent();
        if (intent != null) {
            dataBean = (VisitListBean.DataBean) intent.getSerializableExtra("dataBean");

            visitId = dataBean.getVisitId();
            mOrderId = visitId;
        }

        initRecordView();

        initRecordListView();

        getRecordList();

        // While recording (status 1), the back arrow pauses and asks for confirmation instead of
        // leaving; in every other state it closes the screen.
        leftImag.setOnClickListener(v -> {
            if (mRecordUtil != null && mRecordUtil.getRecordStatus() == 1) {
                myPauseRecord();
                cancelRecord();
            } else {
                finish();
            }
        });
    }

    private void initRecordListView() {
        recordPlayerAdapter = new RecordPlayerAdapter(this, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvRecordPlayerList.setLayoutManager(layoutManager);
        rvRecordPlayerList.setAdapter(recordPlayerAdapter);
        // With a pool size of 0 for view type 0, scrolled-off rows are never reused, so each row
        // gets a fresh holder.
        rvRecordPlayerList.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recordPlayerAdapter.setOnClickListener(this);
    }

    /**
     * One handler for both bottom bars: the idle bar (normal buttons) and the recording bar
     * (start/pause, finish, cancel, order).
     */
    @OnClick({R.id.btn_record_normal, R.id.btn_record_start_or_pause, R.id.btn_record_finish,
            R.id.btn_order_normal, R.id.btn_order_record_start, R.id.btn_record_cancel})
    public void onClick(View view) {
        //双击检查
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }

        switch (view.getId()) {
            //开始录音
            case R.id.btn_record_normal:
                // Recording starts only when permissions are already granted and no leftover
                // segments exist; otherwise a prompt appears and the bar stays idle.
                if (tryCanRecord()) {
                    startOrPauseRecord();
                    setRecordState(2);
                }
                break;
            //准备生成工单（正常）
            case R.id.btn_order_normal:
                goOrderWeb();
                break;
            //开始暂停录音（录音中）
            case R.id.btn_record_start_or_pause:
                startOrPauseRecord();
                break;
            //准备生成工单（录音中）
            case R.id.btn_order_record_start:
                goOrderWeb();
                break;
            //结束录音（录音中）
            case R.id.btn_record_finish:
                // "00:00" on the Chronometer means less than one displayed second, which is
                // refused as too short.
                if (mRecordUtil != null) {
                    if (TextUtils.equals(ch_timer.getText().toString(), "00:00")) {
                        ToastUtils.showToasts("录音时间过短");
                    } else {
                        //结束录音 关闭定时器
                        myPauseRecord();
                        // Default name counts on from the list, e.g. three existing recordings
                        // give suffix 4.
                        String fileNormalName = "新建录音" + (recordPlayerAdapter.getListSize() + 1);
                        showSaveRecordPopupWindow(fileNormalName);
                    }
                }
                break;
            //取消录音（录音中）
            case R.id.btn_record_cancel:
                myPauseRecord();
                cancelRecord();
                break;
        }
    }

    /**
     * Pauses only if still recording, adding the last segment to mRecordLength, then always hands
     * off to doUpload; on the popup path myPauseRecord has already paused, so the pause branch is
     * skipped.
     */
    private void stopRecord(String normalRecordName) {
        // 结束录音
        if (mRecordUtil.getRecordStatus() == 1) {
            if (mRecordUtil.pauseRecord()) {
                mRecordLength += SystemClock.elapsedRealtime() - mRecordTime;
                mRecordTime = SystemClock.elapsedRealtime();
                stopTimerAutoSave();
                ch_timer.stop();
                ivRecordStartOrPause.setImageResource(R.mipmap.btn_record_start);
            }
        }
        doUpload(normalRecordName);
    }

    /**
     * Resets the clock and button, has RecordUtil write the recording for mOrderId, switches to
     * the idle bar, then uploads the file at RecordUtil's path under a new name.
     */
    private void doUpload(String normalRecordName) {
        mRecordTime = 0;
        ivRecordStartOrPause.setImageResource(R.mipmap.btn_record_start);
        ch_timer.stop();
        ch_timer.setBase(SystemClock.elapsedRealtime());
        mRecordUtil.saveRecord(mOrderId);
        setRecordState(1);
        String path = mRecordUtil.getPath();
        File file = new File(path);
        if (file.exists()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_hhmmssSSS");
            // Name is the current time down to milliseconds, plus one random digit 0-9, plus
            // whatever getFileType returns for the local file name.
            String fileName = dateFormat.format(new Date()) + new Random().nextInt(10) + getFileType(file.getName());
            uploadRecordToOss(fileName, path, normalRecordName);
        } else {
            ToastUtils.showToasts("录音文件丢失");
        }
    }

    /**
     * Opens the web screen for the same visit; the fixed bundle_suggest value is read there.
     */
    private void goOrderWeb() {
        Intent intent = new Intent(mContext, WebAuditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_suggest", 2);
        bundle.putSerializable("dataBean", dataBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Status 0 marks the shared recorder as idle on entry, so the first tap takes the start
     * branch.
     */
    private void initRecordView() {
        ch_timer.setFormat("%s");
        mRecordUtil = RecordUtil.getInstance(this);
        mRecordUtil.setRecordStatus(0);
        mTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    //1 代表显示无状态录音 2代表显示录音中状态
    private void setRecordState(int state) {
        if (state == 1) {
            cvBottomNoRecord.setVisibility(View.VISIBLE);
            cvBottomRecordStart.setVisibility(View.GONE);
        } else {
            cvBottomNoRecord.setVisibility(View.GONE);
            cvBottomRecordStart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the confirm button discards; the cancel button or an outside touch leaves the recorder
     * paused with the recording bar still shown, so the user can resume.
     */
    private void cancelRecord() {
        QuickPopupBuilder.with(getActivity())
                .contentView(R.layout.pop_cancel_record)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.CENTER)
                        .dismissOnOutSideTouch(true)
                        .withClick(R.id.btn_cancel, view -> {
                        }, true)
                        .withClick(R.id.btn_sure, view -> {
                            // Zeroing mRecordTime makes the next start count as a fresh recording
                            // rather than a resume.
                            mRecordTime = 0;
                            ch_timer.stop();
                            ch_timer.setBase(SystemClock.elapsedRealtime());
                            mRecordUtil.cancleRecord();
                            // 取消自动保存
                            stopTimerAutoSave();
                            setRecordState(1);
                        }, true))
                .show();
    }

    /**
     * Timer and task are both cancelled and cleared together, because a cancelled Timer or
     * TimerTask cannot be scheduled again; startTimerAutoSave always makes new ones.
     */
    private void stopTimerAutoSave() {
        if (timerAutoSave != null) {
            timerAutoSave.cancel();
            timerAutoSave = null;

            timerAutoSaveTask.cancel();
            timerAutoSaveTask = null;
        }
    }

    /**
     * Both checks may show UI (permission request, merge dialog) and return false, so the caller
     * simply does nothing this tap.
     */
    private boolean tryCanRecord() {
        //检查权限问题
        if (!tryHasRecordParams()) {
            return false;
        }
        //检查是否有未合成的文件
        if (hasTemporaryFile()) {
            return false;
        }
        return true;
    }

    /**
     * Toggles by recorder status: any status other than 1 tries to start or resume, and status 1
     * pauses.
     */
    private void startOrPauseRecord() {
        //开始录音
        if (mRecordUtil.getRecordStatus() != 1) {
            if (mRecordUtil.startRecord()) {
                // 自动保存
                startTimerAutoSave();

                // mRecordTime of 0 marks a fresh recording; any other value is the moment of the
                // last pause.
                if (mRecordTime == 0) {
                    // 计时开始
                    mRecordTime = SystemClock.elapsedRealtime();
                    ch_timer.setBase(SystemClock.elapsedRealtime());
                } else {
                    //继续上一个录音起始时间
                    ch_timer.setBase(ch_timer.getBase() + (SystemClock.elapsedRealtime() - mRecordTime));
                    mRecordTime = SystemClock.elapsedRealtime();
                }
                ch_timer.start();

                ivRecordStartOrPause.setImageResource(R.mipmap.btn_record_pause);
            } else {
                //当前录音状态 - 结束
                stopTimerAutoSave();
                setRecordState(1);
                mRecordTime = 0;
                mRecordLength = 0;
            }
        } else {//暂停录音
            // The length is only counted if the recorder really paused; e.g. segment started at
            // 1000 and paused at 5000 adds 4000 ms.
            if (mRecordUtil.pauseRecord()) {
                stopTimerAutoSave();
                mRecordLength += SystemClock.elapsedRealtime() - mRecordTime;
                mRecordTime = SystemClock.elapsedRealtime();
                ch_timer.stop();
                ivRecordStartOrPause.setImageResource(R.mipmap.btn_record_start);
            }
        }


    }

    /**
     * Holds the task for the current auto-save Timer so stopTimerAutoSave can cancel it along with
     * the timer.
     */
    TimerTask timerAutoSaveTask = new TimerTask() {
        @Override
        public void run() {
            if (mRecordUtil.getRecordStatus() == 1) {
                if (mRecordUtil.pauseRecord()) {
                    mRecordUtil.saveRecord(mOrderId);
                }
            }
        }
    };
    //录音自动保存
    private void startTimerAutoSave() {
        // A new Timer is needed each time, since a stopped one cannot be reused.
        timerAutoSave = new Timer();
        timerAutoSaveTask = new TimerTask() {
            @Override
            public void run() {
                // 录音自动保存 1分钟
                mHandler.post(() -> {
                    if (mRecordUtil.getRecordStatus() == 1) {
                        if (mRecordUtil.pauseRecord()) {
                            if (mRecordUtil.startRecord()) {
                                Log.i("TAG","执行一次自动保存了");
                            }
                        }
                    }
                });
            }
        };
        // The first run fires one minute after start and then every minute. Each run pauses and
        // restarts the recorder, which leaves a closed segment on disk. The task posts that work
        // to the UI thread, so it never runs between a pause there and its stopTimerAutoSave.
        timerAutoSave.schedule(timerAutoSaveTask, 60 * 1000, 60 * 1000);
    }

    /**
     * Same bookkeeping as the pause branch of startOrPauseRecord, but it acts only while status is
     * 1, so callers can use it whether or not recording is active.
     */
    private void myPauseRecord() {
        // 暂停录音
        if (mRecordUtil.getRecordStatus() == 1) {
            if (mRecordUtil.pauseRecord()) {
                mRecordLength += SystemClock.elapsedRealtime() - mRecordTime;
                mRecordTime = SystemClock.elapsedRealtime();
                stopTimerAutoSave();
                ch_timer.stop();
                ivRecordStartOrPause.setImageResource(R.mipmap.btn_record_start);
            }
        }
    }

    /**
     * Sum in milliseconds of the finished segments of the current recording; cleared when a new
     * recording passes the leftover-file check or when a start fails.
     */
    private long mRecordLength  = 0;
    /**
     * 检查麦克风电话卡读写权限
     */
    private boolean tryHasRecordParams() {
        XXPermissions.with(getActivity())
                .constantRequest() //可设置被拒绝后继续申请，直到用户授权或者永久拒绝
                .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,//内存读写
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)//内存读写
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (!isAll) {
                            ToastUtils.showToasts("获取权限成功，部分权限未正常授予");
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (quick) {
                            ToastUtils.showToasts("被永久拒绝授权，请手动授予权限");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(getActivity());
                        } else {
                            ToastUtils.showToasts("获取权限失败");
                        }
                    }
                });
        // Checked right after request() returns, not in its callbacks, so the result is the grant
        // state at this moment; a tap made before the user has answered returns false.
        boolean isHasPermission = XXPermissions.isHasPermission(this, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,//内存读写
                Manifest.permission.WRITE_EXTERNAL_STORAGE);//内存读写
        if (isHasPermission) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否有未合成的录制
     */
    private boolean hasTemporaryFile() {
        if (mRecordUtil.hasTemporaryFile()) {
            doTrans();
            return true;
        }
        mRecordLength = 0;
        return false;
    }

    /**
     * 合并或丢弃缓存录音
     */

    private void doTrans() {
        new AlertDialog.Builder(this)
                .setTitle("有缓存录音")
                .setMessage("您是否先合并该录音？")
                .setCancelable(false)
                .setPositiveButton("是", (DialogInterface dialogInterface, int i) -> {
                    if (mRecordUtil.saveTemporaryFile("临时缓存录音")) {
                        ToastUtils.showToasts("合并成功");
                        mRecordUtil.getPath();
                        File file = new File(mRecordUtil.getPath());
                        if (file.exists()) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_hhmmssSSS");
                            // Same name scheme as doUpload; the display name defaults to the next
                            // list number.
                            String fileName = dateFormat.format(new Date()) + new Random().nextInt(10) + getFileType(file.getName());
                            String fileNormalName = "新建录音" + (recordPlayerAdapter.getListSize() + 1);
                            new SaveRecordPoWindow(this, fileNormalName, new SaveRecordPoWindow.ClickListener() {
                                @Override
                                public void saveRecord(String recordingName) {
                                    uploadRecordToOss(fileName, mRecordUtil.getPath(), recordingName);
                                }

                                // Cancelling leaves the merged file on disk without uploading it.
                                @Override
                                public void cancel() {

                                }
                            }).showPopupWindow();
                        } else {
                            ToastUtils.showToasts("录音文件丢失");
                        }
                    }
                })
                .setNegativeButton("丢弃", (dialogInterface, i) -> {
                    if (mRecordUtil.deleteTemporary()) {
                        ToastUtils.showToasts("丢弃成功");
                    }
                })
                .show();
    }

    /**
     * Converts the local AMR file to 8 kHz mono MP3 with FFmpeg, reads its length, uploads it to
     * OSS, then registers the URL with the server; only paths that end in .amr are handled, and
     * any other type leads to no action.
     */
    final void uploadRecordToOss(String fileName, String filePath, String fileNormalName) {
        //fileName:上传文件名  filePath:本地录音路径  amr转为mp3后上传
        if (TextUtils.equals(".amr", StringUtil.getFileType(filePath)) || TextUtils.equals(".amr", StringUtil.getFileType(filePath))) {
            showProgressDialog();
            // Every ".amr" in the path is replaced, so the MP3 sits next to the source, e.g.
            // /x/a.amr becomes /x/a.mp3.
            String outputPath = filePath.replace(".amr", ".mp3");
            String text = "ffmpeg -y -i " + filePath + " -ar 8000 -ac 1 -f mp3 " + outputPath;
            Log.e("TAG", "trimFinish: " + text);
            // The command is split on single spaces, so the input and output paths must not
            // contain spaces or they turn into extra arguments.
            String[] commands = text.split(" ");
            RxFFmpegInvoke.getInstance().runCommandAsync(commands, new RxFFmpegInvoke.IFFmpegListener() {
                @Override
                public void onFinish() {
                    Log.e("TAG", "onFinish: ");
                    // The OSS object name follows the same rename as the local file.
                    final String fileMp3Name = fileName.replace(".amr", ".mp3");

                    MediaPlayer player = new MediaPlayer();
                    try {
                        player.setDataSource(outputPath);
                        player.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // getDuration gives milliseconds and integer division gives whole seconds,
                    // e.g. 65400 ms gives 65.
                    long duration = player.getDuration() / 1000;
                    Log.d("ACETEST", "### duration: " + duration);
                    player.release();

                    OSSUtils.getInstance().upRecord(RecordActivity.this, new OSSUtils.OssUpdateCallback() {
                        @Override
                        public void successImg(String imgPath, String url) {
                            // Back on the UI thread before dismissing the dialog, since the dialog
                            // and the next request are handled there.
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                uploadRecordToService(url, fileMp3Name, fileNormalName, duration);
                            });
                        }

                        @Override
                        public void successVideo(String video_url) {

                        }

                        @Override
                        public void inProgress(long progress, long l1) {

                        }

                        @Override
                        public void failureImg(String errorInfo) {
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                ToastUtils.showToasts(errorInfo);
                            });
                        }
                    }, fileMp3Name, outputPath);
                }

                @Override
                public void onProgress(int i, long l) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(String errorMsg) {
                    runOnUiThread(() -> {
                        dismissProgressDialog();
                        ToastUtils.showToasts("录音转码失败：" + errorMsg);
                    });
                }
            });
        }
    }

    /**
     * Save hands the chosen name to stopRecord; cancel calls startOrPauseRecord, which resumes
     * because the recorder was paused before the popup opened.
     */
    private void showSaveRecordPopupWindow(String fileNormalName) {
        new SaveRecordPoWindow(this, fileNormalName, new SaveRecordPoWindow.ClickListener() {
            @Override
            public void saveRecord(String recordingName) {
                stopRecord(recordingName);
            }

            @Override
            public void cancel() {
                startOrPauseRecord();
            }
        }).showPopupWindow();
    }

    //上传到自己的服务器
    private void uploadRecordToService(String url, String aliasName, String recordingName, long recordingDuration) {
        showProgressDialog();

        Map<String, String> params = new HashMap<>();
        params.put("aliasName", aliasName);
        params.put("businessId", dataBean.getVisitId());
        params.put("fileUrl", url);
        params.put("recordingDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        params.put("recordingDuration", recordingDuration + "");
        params.put("recordingName", recordingName);

        httpDao.post("https://gateway.example/v/api/v1/appOutbound/uploadSoundrecording", params, UPLOAD_RECORD);
    }


    /**
     * The reply arrives in onSuccess as GET_RECORD_LIST and replaces the whole adapter list.
     */
    private void getRecordList() {
        showProgressDialog();
        httpDao.get("https://gateway.example/v/api/v1/appOutbound/getSoundrecordingList/" + dataBean.getVisitId(), null, GET_RECORD_LIST);
    }

    /**
     * Checks the recording bar rather than recorder status, so a paused recording also asks to be
     * discarded before leaving.
     */
    @Override
    public void onBackPressed() {
        if (cvBottomRecordStart.getVisibility() == View.VISIBLE) {
            myPauseRecord();
            cancelRecord();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stops the auto-save timer so its thread does not keep posting recorder work after the screen
     * is gone.
     */
    @Override
    protected void onDestroy() {
        stopTimerAutoSave();
        super.onDestroy();
    }


    /**
     * Request ids passed to httpDao and handed back to onSuccess to route each reply.
     */
    private static final int UPLOAD_RECORD = 0X0C;
    private static final int GET_RECORD_LIST = 0X0D;
    private static final int DELETE_RECORD = 0X0E;
    private static final int RE_UPLOAD = 0X0F;
    private static final int RE_NAME = 0X10;

    /**
     * The dialog is dismissed before anything else, so every reply clears it; an empty body or a
     * failed ResponseBean only shows a toast.
     */
    @Override
    public void onSuccess(String response, int id) {
        dismissProgressDialog();
        super.onSuccess(response, id);
        //对返回信息进行处理
        if (TextUtils.isEmpty(response)) {
            ToastUtils.showToasts("网络接口出错,请稍后再试");
        } else {
            Gson gson = new Gson();
            ResponseBean responseBean = gson.fromJson(response, ResponseBean.class);
            if (responseBean.isSuccess()) {
                switch (id) {
                    case UPLOAD_RECORD://录音上传
                        ToastUtils.showToasts("录音已上传至外访反馈");
                        //获取录音列表数据
                        getRecordList();
                        break;
                    case GET_RECORD_LIST://获取录音列表数据
                        // The full response is parsed again as a list of records, separately from
                        // the ResponseBean wrapper.
                        List<RecordInfoBean> recordInfoBeans = JsonUtils.json2MyList(response, RecordInfoBean.class);
                        recordPlayerAdapter.setListData(recordInfoBeans);
                        break;
                    case DELETE_RECORD://删除录音
                        ToastUtils.showToasts("录音删除成功");
                        getRecordList();
                        break;
                    case RE_UPLOAD://重新已上传
                        // For re-upload and rename, success also needs the data field to read
                        // "true"; any other value is treated as refused.
                        String data_reupload = JsonUtils.getJsonCodeFromString(response, "data");
                        if (TextUtils.equals(data_reupload, "true")) {
                            ToastUtils.showToasts("录音重新上传成功");
                            getRecordList();
                        } else {
                            ToastUtils.showToasts("文件已存在不可重复上传");
                        }
                        break;
                    case RE_NAME://重命名
                        String data = JsonUtils.getJsonCodeFromString(response, "data");
                        if (TextUtils.equals(data, "true")) {
                            ToastUtils.showToasts("录音重命名成功");
                            getRecordList();
                        } else {
                            ToastUtils.showToasts(responseBean.getMessage());
                        }
                        break;
                }
            } else {
                ToastUtils.showToasts("接口请求出错");
            }
        }
    }

    /**
     * Every player in the list is paused before the popup opens, so no audio keeps playing behind
     * it.
     */
    @Override
    public void editRecordName(RecordInfoBean recordInfoBean) {
        MpListUtils.getInstance().pauseAllMp();
        showReNameRecord(recordInfoBean);
    }

    /**
     * Type 1 marks a rename; the popup returns the record, type and new name to
     * doReUploadSoundRecoding.
     */
    private void showReNameRecord(RecordInfoBean recordInfoBean) {
        new RenameRecordPoWindow(this, recordInfoBean, 1, recordInfoBean.getRecordingName(), (recordInfoBean1, type, recordingName) -> {
            doReUploadSoundRecoding(recordInfoBean1, type, recordingName);
        }).showPopupWindow();
    }

    @Override
    public void uploadRecordAgain(RecordInfoBean recordInfoBean) {
        MpListUtils.getInstance().pauseAllMp();
        doReUploadSoundRecoding(recordInfoBean, 0, null);
    }

    @Override
    public void deleteRecord(RecordInfoBean recordInfoBean) {
        MpListUtils.getInstance().pauseAllMp();
        showDeletePopupWindow(recordInfoBean);
    }

    /**
     * One endpoint serves two actions: type 0 re-uploads with the record's stored name and URL
     * under this visit, while type 1 renames with only the id and new name; each maps to its own
     * request id.
     */
    private void doReUploadSoundRecoding(RecordInfoBean recordInfoBean, int type, String recordingName) {
        showProgressDialog();
        if (type == 0) {
            Map<String, String> params = new HashMap<>();
            params.put("id", recordInfoBean.getId() + "");
            params.put("recordingName", recordInfoBean.getRecordingName());
            params.put("fileUrl", recordInfoBean.getFileUrl());
            params.put("businessId", visitId);
            params.put("type", "" + type);
            httpDao.post("https://gateway.example/v/api/v1/appOutbound/reUploadSoundrecording", params, RE_UPLOAD);
        } else if (type == 1) {
            Map<String, String> params = new HashMap<>();
            params.put("id", recordInfoBean.getId() + "");
            params.put("recordingName", recordingName);
            params.put("type", "" + type);
            httpDao.post("https://gateway.example/v/api/v1/appOutbound/reUploadSoundrecording", params, RE_NAME);
        }
    }

    /**
     * Only the confirm button sends the delete; cancel and outside touch close the popup with no
     * request.
     */
    private void showDeletePopupWindow(RecordInfoBean recordInfoBean) {
        QuickPopupBuilder.with(getActivity())
                .contentView(R.layout.pop_delete_record)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.CENTER)
                        .dismissOnOutSideTouch(true)
                        .withClick(R.id.btn_cancel, view -> {
                        }, true)
                        .withClick(R.id.btn_sure, view -> {
                            //删除录音
                            doDeleteRecord(recordInfoBean);
                        }, true))
                .show();
    }

    /**
     * The record id is appended to the path; the reply, keyed as DELETE_RECORD, reloads the list.
     */
    private void doDeleteRecord(RecordInfoBean recordInfoBean) {
        showProgressDialog();
        String recordId = recordInfoBean.getId() + "";
        httpDao.get("https://gateway.example/v/api/v1/appOutbound/delSoundrecording/" + recordId, null, DELETE_RECORD);
    }
}
