/*
 * Records microphone audio as a series of AMR fragments in a temporary directory under external
 * storage, then joins them into one AMR file. startRecord opens a MediaRecorder on a new
 * time-named fragment. pauseRecord, saveRecord and cancleRecord stop it and either queue the
 * fragment in mLypdList or delete it when it ran shorter than limitTime. saveRecord concatenates
 * the queue into path/id/, cancleRecord deletes it, and saveTemporaryFile merges whatever the
 * temporary directory holds. The directory paths and the Context are static, so every getInstance
 * call resets them for all instances.
 */
package com.altetro.visit.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RecordUtil {

    /**
     * Replaced by each getInstance call; earlier instances keep working but share the static
     * fields below.
     */
    private static RecordUtil instance = null;
    /**
     * Used only to show Toasts; the most recent getInstance call decides which Context that is.
     */
    private static Context mContext = null;
    /**
     * Computed once at class load, while initData recomputes the root, so a change in storage
     * state between the two can make ROOTPATH and path point under different roots.
     */
    public static final String ROOTPATH = getRootPath();
    /**
     * Set by initData to the root plus /record; the merged files go in subdirectories of it.
     */
    private static String path = "";
    /**
     * Holds the fragments of the session in progress and anything left over from earlier sessions
     * until a save, cancel or deleteTemporary sweeps it.
     */
    private static String temporaryPath = "";
    /**
     * Time startRecord began the current fragment; subtracted from the clock to judge the fragment
     * against limitTime.
     */
    private long currentTime;
    /**
     * Full path of the fragment being recorded, set by startRecord.
     */
    private String fileName = null;
    /**
     * Full path of the last merged file, written by saveRecord or saveTemporaryFile and returned
     * by getPath.
     */
    private String hcfileName;
    /**
     * Name alone of that merged file, returned by getName.
     */
    private String fileRealName = null;
    private MediaRecorder mRecorder = null;
    //录制状态：0初始态，1录音中，2暂停

    private int mRecordStatus = 0;

    private boolean isPausePlay = false;
    //录好的音频片段
    private ArrayList<String> mLypdList = new ArrayList<>();

    private String deleteStr = null;
    //最短录音时长，少于此时长的片段会被删除
    private long limitTime = 1000;

    //存放的所有录音文件名
    private ArrayList<String> mLylist = new ArrayList<String>();
    /*
      获取实例，每次调用都会创建新实例
     */
    public static synchronized RecordUtil getInstance(Context context) {
        mContext = context;
        // A new instance starts with an empty mLypdList, so fragments queued by a previous
        // instance are reachable only through the temporary directory listing.
        instance = new RecordUtil();
        return instance;
    }

    private RecordUtil() {
        initData();
    }

    /**
     * Creates the record directory before its temporary child, since createFile makes only one
     * directory level at a time.
     */
    private void initData() {
        path = getRootPath() + "/record";
        temporaryPath = getRootPath() + "/record/temporary";
        createFile(path);
        createFile(temporaryPath);
    }

    /**
     * Uses the external storage directory plus /workorder when storage is mounted, otherwise the
     * fixed /sdcard/workorder.
     */
    public static String getRootPath() {
        String sdpath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            sdpath = Environment.getExternalStorageDirectory().getPath()
                    + "/workorder";
        } else {
            sdpath = "/sdcard/workorder";
        }
        return sdpath;
    }

    /**
     * mkdir makes a single level, so ROOTPATH is created first. Its boolean result is ignored, so
     * true means only that no exception was thrown.
     */
    public static boolean createFile(String path) {
        try{
            File root = new File(ROOTPATH);
            if (!root.exists()) {
                root.mkdir();
            }
            File sdfile = new File(path);
            if (!sdfile.exists()) {
                sdfile.mkdir();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Second resolution: two fragments or merged files created within the same second get the same
     * name.
     */
    private String getTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    private void logMsg(String msg) {
    }

    public int getRecordStatus() {
        return this.mRecordStatus;
    }

    public void setRecordStatus(int recordStatus) {
        this.mRecordStatus = recordStatus;
    }

    /**
     * 暂停录音
     */
    public boolean pauseRecord() {

        // The status becomes paused even when no recorder is running, and the method returns true
        // in every case.
        mRecordStatus = 2;
        // The recorder is null when recording never started or was already paused, so a second
        // pause leaves the fragment queue alone.
        if (mRecorder != null) {
            // Stopping finalizes the fragment before its length is judged. For example, pausing
            // 800 ms after startRecord gives 800 < limitTime 1000, so the file is deleted; 1500 ms
            // queues it in mLypdList.
            stopRecorder();
            //录音时长，如果小于最小点击时间，则删除这段录音
            if ((System.currentTimeMillis() - currentTime) < limitTime) {
                logMsg("录音少于一秒");
                File pdFile = new File(this.fileName);
                if (this.fileName != null && pdFile.exists()) {
                    pdFile.delete();
                }
            } else {
                if (this.fileName != null && this.mLypdList != null) {
                    mLypdList.add(this.fileName);
                }
                logMsg("片段:---->" + this.fileName);
            }
        }
        return true;
    }

    /**
     * 开始录音
     */
    public boolean startRecord() {
        // Storage is checked first, so on failure the status and files stay as they were and only
        // a Toast is shown.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mContext, "SD卡状态异常，请检查后重试！", Toast.LENGTH_LONG).show();
            return false;
        }
        // Marks recording before the recorder is prepared; the catch block below puts the status
        // back to 0 if starting fails.
        mRecordStatus = 1;
        currentTime = System.currentTimeMillis();
        // Each fragment gets its own time-named file in the temporary directory.
        this.fileName = temporaryPath + "/" + getTime() + ".amr";
        // A new recorder is built for every fragment. The setter order follows MediaRecorder's
        // state rules: source, then format, then output file and encoder, all before prepare.
        mRecorder = new MediaRecorder();
        //设置音频来源
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //设置写入格式
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        //指定输出文件
        mRecorder.setOutputFile(fileName);
        //设置编码
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            if (mRecorder != null) {
                mRecorder.prepare();
                mRecorder.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "录音器启动失败，请退出APP后重新进入！", Toast.LENGTH_LONG).show();
            // Releases the half-built recorder and removes any partly written fragment, so a
            // failed start leaves nothing queued.
            this.stopRecorder();
            mRecordStatus = 0;
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
            return false;
        }
        return true;
    }

    /**
     * 停止录音
     */
    private void stopRecorder() {
        //mRecorder == null防止报空
        if (mRecorder != null) {
            try {
                // stop() throws IllegalStateException when the recorder never started, and
                // RuntimeException when no audio was captured yet. release() below still runs on
                // this recorder either way.
                mRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Runs whether or not stop threw, so the native recorder is always freed.
            mRecorder.release();
            // Nulling makes later stopRecorder calls no-ops and tells pauseRecord there is no
            // fragment to judge.
            mRecorder = null;
        }
    }

    /**
     * 保存录音文件,将片段合成文件
     */
    public void saveRecord(String id) {
        // Stops first so the current fragment is finalized. When the status is 2, pauseRecord has
        // already queued or deleted that fragment, so only status 1 needs handling here.
        this.stopRecorder();
        //如果是录音中状态，将当前片段加入队列
        if (mRecordStatus == 1) {
            //录音时长，如果小于最小点击时间，则删除这段录音
            if ((System.currentTimeMillis() - currentTime) < limitTime) {
                File pdFile = new File(this.fileName);
                if (this.fileName != null && pdFile.exists()) {
                    pdFile.delete();
                }
            } else {
                if (this.fileName != null && this.mLypdList != null) {
                    mLypdList.add(this.fileName);
                }
            }
        }
        //先判断这个文件夹有没有 没有的话创建一个 有的话直接保存在里面


        File newDir = new File(path + "/" + id + "/");
        // Creates one level under path, which initData made, so the merged file has a directory to
        // land in.
        if (!newDir.exists()) {
            newDir.mkdir();
        }
        // The merged name is taken from the clock now, independently of the fragment names.
        fileRealName = getTime() + ".amr";
        hcfileName = path + "/" + id + "/" + fileRealName;
        FileOutputStream fileOutputStream = null;
        try {
            // If the file cannot be opened, the stream stays null and the merge loop fails into
            // the catch block.
            fileOutputStream = new FileOutputStream(hcfileName);

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        FileInputStream fileInputStream = null;
        try {
            // Concatenates the fragments in queue order. For fragments of 1000 and 1006 bytes, the
            // output holds 1000 + 1000 = 2000 bytes, with one file header at the front.
            for (int j = 0; j < this.mLypdList.size(); j++) {
                File file = new File(this.mLypdList.get(j));
                fileInputStream = new FileInputStream(file);
                // The buffer is sized from available(), so each fragment is read and written as a
                // single block.
                byte[] mByte = new byte[fileInputStream.available()];
                int length = mByte.length;

                //第一个片段保留文件头，后面的片段跳过6字节的文件头
                if (j == 0) {
                    while (fileInputStream.read(mByte) != -1) {
                        fileOutputStream.write(mByte, 0, length);
                    }
                } else {
                    while (fileInputStream.read(mByte) != -1) {
                        fileOutputStream.write(mByte, 6, length - 6);
                    }

                }
                fileInputStream.close();
            }
            // The merged name is recorded in mLylist only when at least one fragment was merged.
            if (mLypdList.size() > 0) {
                mLylist.add(fileRealName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "录音合成出错，请重试！", Toast.LENGTH_LONG).show();
            //发生错误时也要删除片段文件，防止录音文件过多
            for (int i = 0; i < mLypdList.size(); i++) {
                File file = new File(this.mLypdList.get(i));
                if (file.exists()) {
                    file.delete();
                }
            }
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after success or failure: the queued fragments are deleted, the queue is emptied
        // and the state goes back to idle.
        for (int i = 0; i < mLypdList.size(); i++) {
            File file = new File(this.mLypdList.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
        mLypdList.clear();
        mRecordStatus = 0;
        // Then every remaining entry in the temporary directory is deleted, including leftovers
        // from earlier sessions.
        File temporaryFiles = new File(temporaryPath);
        if (temporaryFiles.exists()) {  // 如果文件存在
            File[] innerTemporaryFiles = temporaryFiles.listFiles();
            for (File file : innerTemporaryFiles) {
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }


    /**
     * 取消录音文件
     */
    public void cancleRecord() {
        // Judges the current fragment the same way saveRecord does, but nothing is merged. Short
        // fragments are deleted at once and longer ones through the queue loop, so either way the
        // fragment ends up deleted.
        this.stopRecorder();
        //如果是录音中状态，将当前片段加入队列
        if (mRecordStatus == 1) {
            //录音时长，如果小于最小点击时间，则删除这段录音
            if ((System.currentTimeMillis() - currentTime) < limitTime) {
                File pdFile = new File(this.fileName);
                if (this.fileName != null && pdFile.exists()) {
                    pdFile.delete();
                }
            } else {
                if (this.fileName != null && this.mLypdList != null) {
                    mLypdList.add(this.fileName);
                }
            }
        }

        for (int i = 0; i < mLypdList.size(); i++) {
            File file = new File(this.mLypdList.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
        mLypdList.clear();
        mRecordStatus = 0;
        File temporaryFiles = new File(temporaryPath);
        if (temporaryFiles.exists()) {  // 如果文件存在
            File[] innerTemporaryFiles = temporaryFiles.listFiles();
            for (File file : innerTemporaryFiles) {
                if (file.exists()) {
                    file.delete();
                }
            }
        }

    }

    /**
     * 将多个录音文件合成一个文件
     */
    public String mergeRecord(ArrayList<String> lypdList) {
        // Writes to the root of path rather than a per-id subdirectory. It returns this path on
        // success and null when merging throws, and it leaves the input files in place.
        String hcfileMergeName = path + "/" + getTime() + ".amr";
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(hcfileMergeName);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        FileInputStream fileInputStream = null;
        try {
            //录音文件排序
            List<File> lylist = new ArrayList<File>();
            // Wraps each path as a File so the list can be ordered by AmrComparter instead of by
            // the caller's order.
            for (int i = 0; i < lypdList.size(); i++) {
                final File file = new File(lypdList.get(i));
                lylist.add(file);
            }
            Collections.sort(lylist, new AmrComparter());
            // Same header rule as saveRecord: the first sorted file is copied whole, and the
            // others are copied without their first 6 bytes.
            for (int j = 0; j < lylist.size(); j++) {
                File file = lylist.get(j);
                fileInputStream = new FileInputStream(file);
                byte[] mByte = new byte[fileInputStream.available()];
                int length = mByte.length;

                //第一个片段保留文件头，后面的片段跳过6字节的文件头
                if (j == 0) {
                    while (fileInputStream.read(mByte) != -1) {
                        fileOutputStream.write(mByte, 0, length);
                    }
                } else {
                    while (fileInputStream.read(mByte) != -1) {
                        fileOutputStream.write(mByte, 6, length - 6);
                    }

                }
                fileInputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null return is how callers learn the merge failed; the partial output file is
            // still closed in the finally block.
            hcfileMergeName = null;
            Toast.makeText(mContext, "录音合成出错，请重试！", Toast.LENGTH_LONG).show();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hcfileMergeName;
    }

    /**
     * Null until saveRecord or saveTemporaryFile has run on this instance.
     */
    public String getPath() {
        return hcfileName;
    }

    /**
     * Likewise null until a save has run.
     */
    public String getName() {
        return fileRealName;
    }

    public String getTemporaryPath(){
        return temporaryPath;
    }

    /**
     * 临时录音文件是否存在
     */
    public boolean hasTemporaryFile(){
        // False when the temporary path is missing or is not a directory; true when it holds any
        // entry at all.
        File f=new File(temporaryPath);
        if(!f.exists()) return false;
        if(!f.isDirectory()) return false;
        File[] innerTemporaryFiles = f.listFiles();
        return innerTemporaryFiles.length>0;
    }

    /**
     * 保存临时文件
     */
    public boolean saveTemporaryFile(String fileName){
        // Merges whatever files are in the temporary directory, including fragments left from an
        // earlier session, in the order AmrComparter gives, as mergeRecord does.
        this.stopRecorder();
        // Returns false without touching any file when there is nothing to merge.
        if(!hasTemporaryFile()){
            ToastUtils.showToasts("缓存文件夹内无数据");
            return false;
        }
        // This local list hides the field. Fragments queued in mLypdList are files in the
        // temporary directory, so they are merged from the listing; the field is cleared below.
        ArrayList<String> mLypdList = new ArrayList<>();
        // Collects the existing entries of the temporary directory, ordered by AmrComparter, as
        // the merge input.
        File f=new File(temporaryPath);
        File[] innerTemporaryFiles = f.listFiles();
        Arrays.sort(innerTemporaryFiles, new AmrComparter());
        for(File innerF:innerTemporaryFiles){
            if(innerF.exists()) {
                mLypdList.add(innerF.getPath());
            }
        }

        // The method's fileName parameter names the destination subdirectory, so the field of the
        // same name is not used here.
        File newDir = new File(path + "/" + fileName + "/");
        if (!newDir.exists()) {
            newDir.mkdir();
        }
        fileRealName = getTime() + ".amr";
        hcfileName = path + "/" + fileName + "/" + fileRealName;
        String mergedName = getTime() + ".amr";
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(hcfileName);

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        FileInputStream fileInputStream = null;
        try {
            // Same concatenation as saveRecord: the first listed file is copied whole, and later
            // ones are copied without their 6-byte header.
            for (int j = 0; j < mLypdList.size(); j++) {
                File file = new File(mLypdList.get(j));
                fileInputStream = new FileInputStream(file);
                byte[] mByte = new byte[fileInputStream.available()];
                int length = mByte.length;

                //第一个片段保留文件头，后面的片段跳过6字节的文件头
                if (j == 0) {
                    while (fileInputStream.read(mByte) != -1) {
                        fileOutputStream.write(mByte, 0, length);
                    }
                } else {
                    while (fileInputStream.read(mByte) != -1) {
                        fileOutputStream.write(mByte, 6, length - 6);
                    }

                }
                fileInputStream.close();
            }
            if (mLypdList.size() > 0) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "录音合成出错，请重试！", Toast.LENGTH_LONG).show();
            //发生错误时也要删除片段文件，防止录音文件过多
            for (int i = 0; i < mLypdList.size(); i++) {
                File file = new File(mLypdList.get(i));
                if (file.exists()) {
                    file.delete();
                }
            }
            // On failure the listed files are deleted and false is returned, so the field queue,
            // the status and the directory sweep below are left untouched.
            return false;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // this. reaches the field, which is cleared after a successful merge.
        this.mLypdList.clear();
        mRecordStatus = 0;
        // After a successful merge, sweeps the temporary directory so a later hasTemporaryFile
        // call reports false.
        File temporaryFiles = new File(temporaryPath);
        if (temporaryFiles!= null && temporaryFiles.exists()) {  // 如果文件存在
            File[] innerTemporaryFiles2 = temporaryFiles.listFiles();
            for (File file : innerTemporaryFiles2) {
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        return true;
    }


    /**
     * 删除临时文件
     */
    public boolean deleteTemporary(){
        // Deletes the entries of the temporary directory but keeps the directory itself; it
        // returns false only when an exception is thrown.
        try{
            File temporaryFiles = new File(temporaryPath);
            if (temporaryFiles.exists()) {  // 如果文件存在
                File[] innerTemporaryFiles = temporaryFiles.listFiles();
                for (File file : innerTemporaryFiles) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
