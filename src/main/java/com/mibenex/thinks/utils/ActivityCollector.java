/*
 * Keeps a static, app-wide list of activities in the order they were added, and uses it to close
 * screens and open LoginActivity. Only addActivity and removeActivity change the list; the other
 * methods read it and treat the last entry as the top screen.
 */
package com.mibenex.thinks.utils;

import android.app.Activity;
import android.content.Intent;

import com.mibenex.thinks.activity.first.LoginActivity;
import com.mibenex.thinks.activity.first.MainActivity;
import com.mibenex.thinks.net.model.QzAccountModel;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollector {
    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    //finish所有的Activity，除了参数activity和MainActivity
    public static void finishOther(Activity activity) {
        for (int i = 0; i < activities.size(); i++) {
            Activity ac = activities.get(i);
            // The i-- makes the loop check the same slot again. The activity just finished now
            // reports isFinishing, so that second check passes over it and the loop moves on
            // instead of repeating.
            if (!ac.isFinishing() && activity != ac && !(ac instanceof MainActivity)) {
                ac.finish();
                //index减1，重新检查当前位置
                i--;
            }
        }
    }

    //用于在没有finish Activity的时候重定向到LoginActivity
    public static void redirect2Login() {
        //退出登录，销毁账户信息Bean
        QzAccountModel.get().destory();
        // The most recently added activity is the launch context, so the list must hold at least
        // one activity, or get throws IndexOutOfBoundsException.
        Activity activity = activities.get(activities.size() - 1);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(ConstantVariable.SOURCE, true);
        activity.startActivity(intent);
    }

    //从传入的activity重定向到LoginActivity
    public static void redirect2Login(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        intent.putExtra(ConstantVariable.SOURCE, true);
        activity.startActivity(intent);
    }

    /**
     * Order matters: other screens are finished first, then LoginActivity is started from the top
     * tracked activity, and the given activity is finished last.
     */
    public static void logout(Activity activity) {
        //结束Main面前的所有活动页面，然后重定向登录
        finishOther(activity);
        redirect2Login();
        activity.finish();
    }

    //获取当前栈的索引为List.size()-2的Activity；没有则getLastButOne返回null
    public static Activity getLastButOne() {
        // With three activities, size 3 gives index 1, the one just below the top; with zero or
        // one, the result is null.
        return activities.size() >= 2 ? activities.get(activities.size() - 2) : null;
    }
}
