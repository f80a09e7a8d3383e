/*
 * Builds the memory cleaner's list of running user apps, each with its private dirty memory, label
 * and icon, from one of two sources: ActivityManager's running app processes or the ProcessManager
 * library. Both methods handle each process the same way. They measure its memory and drop it if
 * under 1 MB or if its base name matches a set of substrings or this app's own package. They then
 * resolve its label and icon, and merge entries that share a label by summing their memory. Every
 * returned entry starts checked.
 */
package com.brivanix.antivitus.antivitusapplication.clean.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.brivanix.antivitus.antivitusapplication.AntiVirusApplication;
import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.clean.memory.entity.ProcessInfo;
import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * 进程信息获取类
 */
public class ProcessInfoProvider {

    /**
     * 方法1，通过ActivityManager获取运行中的进程
     */
    public static List<ProcessInfo> getRunningProcessInfos(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        List<ProcessInfo> processInfos = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo info : infos) {

            ProcessInfo processInfo = new ProcessInfo();
            //进程名称
            String packname = info.processName;
            processInfo.setChecked(true);
            // getTotalPrivateDirty reports kilobytes, and multiplying by 1024L turns that into
            // bytes in long arithmetic. A process with 2048 kB gives 2,097,152 bytes and passes
            // the 1,048,576-byte (1 MB) cut below. One with 512 kB gives 524,288 and is skipped.
            long memSize = am.getProcessMemoryInfo(new int[] { info.pid })[0].getTotalPrivateDirty() * 1024L;

            //过滤系统进程
            if (memSize>=1024*1024) {
                processInfo.setMemSize(memSize);
                // Secondary processes are named package:suffix, so only the part before the first
                // colon is kept. com.example.app:remote becomes com.example.app, so its memory can
                // join the main process's entry.
                if (packname.contains(":")) {
                    packname = packname.split(":")[0];
                }
                // These are substring tests, not exact matches: a name containing any of these
                // words anywhere, or this app's own package, is dropped before any package lookup.
                if (packname.contains("com.android") || packname.contains("cm.security") || packname.contains("android") || packname.contains("launcher") || packname.contains("input") || packname.contains("home")||packname.contains(AntiVirusApplication.getContext().getPackageName()))
                    continue;
            }
            else {
                continue;
            }
            processInfo.setPackName(packname);

            // If the base name is not an installed package, the process name becomes the label and
            // the launcher drawable the icon, so every kept entry has a label for the merge test.
            try {
                //应用详情
                PackageInfo packInfo = pm.getPackageInfo(packname, 0);
                //应用图标
                Drawable appIcon = packInfo.applicationInfo.loadIcon(pm);
                processInfo.setAppIcon(appIcon);
                //应用名称
                String appName = packInfo.applicationInfo.loadLabel(pm).toString();
                processInfo.setAppName(appName);
            } catch (PackageManager.NameNotFoundException e) {
                processInfo.setAppName(packname);
                processInfo.setAppIcon(context.getResources().getDrawable(R.drawable.ic_launcher));
            }
            // Entries merge by label, not by package. A later process with the same label adds its
            // bytes to the first entry and is discarded, and the first entry keeps its package and
            // icon. Processes of 3 MB and 2 MB under one label give one 5 MB entry. The scan is
            // linear for each process.
            if (processInfos!=null&&processInfos.size()>0) {
                boolean isthesame = false;
                for (ProcessInfo beforeinfo:processInfos) {
                    if (beforeinfo.getAppName().equals(processInfo.getAppName())) {
                        isthesame = true;
                        beforeinfo.setMemSize(beforeinfo.getMemSize() + memSize);
                        break;
                    }
                }
                if (!isthesame) {
                    processInfos.add(processInfo);
                }
            }else {
                processInfos.add(processInfo);
            }
        }
        return processInfos;
    }

    /**
     * 方法2，通过ProcessManager获取运行中的进程
     */
    public static List<ProcessInfo> getAndroidAppProcessInfos(Context context) {
        // Same steps as getRunningProcessInfos. The process list comes from
        // ProcessManager.getRunningAppProcesses, and package data comes from getApplicationInfo
        // instead of getPackageInfo.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        List<AndroidAppProcess> processes = ProcessManager.getRunningAppProcesses();
        List<ProcessInfo> taskinfos = new ArrayList<ProcessInfo>();
        for (AndroidAppProcess process : processes) {
            ProcessInfo taskinfo = new ProcessInfo();
            //进程名称
            String packname = process.name;
            taskinfo.setChecked(true);
            // Memory is still read through ActivityManager by pid and scaled from kB to bytes,
            // with the same 1 MB cut.
            long memsize = am.getProcessMemoryInfo(new int[] { process.pid })[0].getTotalPrivateDirty() * 1024L;

            //过滤系统进程
            if (memsize>=1024*1024){
                taskinfo.setMemSize(memsize);

                if (packname.contains(":")) {
                    packname = packname.split(":")[0];
                }
                if (packname.contains("com.android") || packname.contains("cm.security") || packname.contains("android") || packname.contains("launcher") || packname.contains("input") || packname.contains("home")||packname.contains(AntiVirusApplication.getContext().getPackageName()))
                    continue;
            }
            else {
                continue;
            }
            taskinfo.setPackName(packname);

            try {
                //应用详情
                ApplicationInfo applicationInfo = pm.getApplicationInfo(packname, 0);
                //应用图标
                Drawable icon = applicationInfo.loadIcon(pm);
                taskinfo.setAppIcon(icon);
                // 获取应用名称
                String appname = applicationInfo.loadLabel(pm).toString();
                taskinfo.setAppName(appname);
            } catch (PackageManager.NameNotFoundException e) {
                // The missing package is logged, then handled as in the first method.
                e.printStackTrace();
                taskinfo.setAppName(packname);
                Drawable icon = context.getResources().getDrawable(R.drawable.ic_launcher);
                taskinfo.setAppIcon(icon);
            }
            // Merges by label as in the first method; the first entry seen for a label keeps its
            // package name and icon.
            if (taskinfos!=null&&taskinfos.size()>0) {
                boolean isthesame = false;
                for (ProcessInfo beforeinfo:taskinfos) {
                    if (beforeinfo.getAppName().equals(taskinfo.getAppName())) {
                        isthesame = true;
                        beforeinfo.setMemSize(beforeinfo.getMemSize() + memsize);
                        break;
                    }
                }
                if (!isthesame) {
                    if (taskinfo!=null){
                        taskinfos.add(taskinfo);
                    }
                }
            }else {
                if (taskinfo!=null){
                    taskinfos.add(taskinfo);
                }
            }
        }

        return taskinfos;
    }
}
