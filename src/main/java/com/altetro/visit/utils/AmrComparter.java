/*
 * Orders files with the oldest modification time first, and breaks ties by name so that equal
 * times still sort the same way.
 */
package com.altetro.visit.utils;

import java.io.File;
import java.util.Comparator;

/**
 * 录音片段排序：先按修改时间，再按文件名（片段名是录制时间 yyyyMMdd-HHmmss）
 */
public class AmrComparter implements Comparator<File> {

    @Override
    public int compare(File f1, File f2) {
        int c = Long.compare(f1.lastModified(), f2.lastModified());
        return c != 0 ? c : f1.getName().compareTo(f2.getName());
    }
}
